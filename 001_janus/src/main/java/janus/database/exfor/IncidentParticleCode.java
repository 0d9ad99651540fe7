/*
 * Offers a dictionary particle as an incident projectile, using the particle code's key as SF2 and
 * its expansion as the shown text.
 */
package janus.database.exfor;

import janus.data.dictionaries.codes.ParticleCode;

/**
 * An incident particle of the particles dictionary, e.g. "N" (neutron).
 */
public class IncidentParticleCode extends IncidentProjectileCode
{
    public static final long serialVersionUID = 5350643909130537284L;

    public IncidentParticleCode(ParticleCode particleCode)
    {
        super(particleCode.getKey(), particleCode.getExpansion());
    }
}
