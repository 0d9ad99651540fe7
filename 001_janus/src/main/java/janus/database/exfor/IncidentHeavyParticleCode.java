/*
 * Offers a heavy ion as an incident projectile, keyed by its SF2 text, with the material's
 * toString shown as its expansion.
 */
package janus.database.exfor;

import janus.database.MaterialId;

/**
 * An incident heavy ion, written Z-S-A in the reaction, e.g. "6-C-12".
 */
public class IncidentHeavyParticleCode extends IncidentProjectileCode
{
    public static final long serialVersionUID = 5350643909130537284L;

    public IncidentHeavyParticleCode(String sf2, MaterialId materialId)
    {
        super(sf2, materialId.toString());
    }
}
