/*
 * Common base of the projectile choices; it passes SF2 and expansion unchanged to ReactionCode,
 * and its protected constructor limits creation to subclasses.
 */
package janus.database.exfor;

/**
 * An incident projectile (SF2 of an EXFOR reaction) offered in the EXFOR search form: a particle
 * or a heavy ion.
 */
public abstract class IncidentProjectileCode extends ReactionCode
{
    public static final long serialVersionUID = 5350643909130537284L;

    protected IncidentProjectileCode(String sf2, String expansion)
    {
        super(sf2, expansion);
    }
}
