/*
 * Wraps a process of the process codes dictionary as a reaction code, keeping its key as the code
 * and its expansion for display.
 */
package janus.database.exfor;

/**
 * A process (SF3 of an EXFOR reaction) of the process codes dictionary, e.g. "F" (fission).
 */
public class ProcessCode extends ReactionCode
{
    public static final long serialVersionUID = 5350643909130537284L;

    public ProcessCode(janus.data.dictionaries.codes.ProcessCode processCode)
    {
        super(processCode.getKey(), processCode.getExpansion());
    }
}
