/*
 * Holds a process combination as a bare code; having no expansion, it lists and shows as the code
 * alone.
 */
package janus.database.exfor;

/**
 * A combination of processes (SF3 of an EXFOR reaction), e.g. "N+P".
 */
public class ProcessCombinationCode extends ReactionCode
{
    public static final long serialVersionUID = 5350643909130537284L;

    public ProcessCombinationCode(String code)
    {
        super(code, null);
    }
}
