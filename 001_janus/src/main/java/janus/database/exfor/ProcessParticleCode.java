/*
 * Builds a process code from a particle of the particles dictionary, either as it is or prefixed
 * by a multiplicity that appears in both the code and the expansion.
 */
package janus.database.exfor;

import janus.data.dictionaries.codes.ParticleCode;

/**
 * A process (SF3 of an EXFOR reaction) giving out particles of the particles dictionary, e.g. "P"
 * or, with a multiplicity, "2N".
 */
public class ProcessParticleCode extends ReactionCode
{
    public static final long serialVersionUID = 5350643909130537284L;

    public ProcessParticleCode(ParticleCode particleCode)
    {
        super(particleCode.getKey(), particleCode.getExpansion());
    }

    /**
     * @param multiplicity the number of particles, written before the particle code
     */
    public ProcessParticleCode(ParticleCode particleCode, int multiplicity)
    {
        // Example: multiplicity 2 with key "N" gives code "2N" and expansion "2 x " followed by
        // the particle's expansion; the int is concatenated, not added, since a String follows it.
        super(multiplicity + particleCode.getKey(), multiplicity + " x " + particleCode.getExpansion());
    }
}
