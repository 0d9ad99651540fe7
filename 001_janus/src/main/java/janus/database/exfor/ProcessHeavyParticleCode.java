/*
 * Holds a process code that gives out a heavy particle, taking the material id's string as its
 * expansion, so lists show the code in brackets followed by that id.
 */
package janus.database.exfor;

import janus.database.MaterialId;

/**
 * A process (SF3 of an EXFOR reaction) giving out a heavy particle, written Z-S-A, e.g. "6-C-12".
 */
public class ProcessHeavyParticleCode extends ReactionCode
{
    public static final long serialVersionUID = 5350643909130537284L;

    public ProcessHeavyParticleCode(String code, MaterialId materialId)
    {
        super(code, materialId.toString());
    }
}
