/*
 * Source from which the decay path viewer takes the DecayPath it draws.
 */
package janus.view.decaypath;

/**
 * Data shown by the decay path viewer.
 */
public interface DecayPathProducer {

    public DecayPath getDecayPath();
}
