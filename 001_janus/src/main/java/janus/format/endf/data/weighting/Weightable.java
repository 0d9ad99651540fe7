package janus.format.endf.data.weighting;

/**
 * Marks a data that can be weighted by a spectrum over energy groups (group-averaged).
 */
public interface Weightable {
}
