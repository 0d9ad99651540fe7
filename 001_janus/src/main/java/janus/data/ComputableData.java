package janus.data;

/**
 * Marks a data that can be an operand of the computations (equations).
 */
public interface ComputableData {
} // ComputableData
