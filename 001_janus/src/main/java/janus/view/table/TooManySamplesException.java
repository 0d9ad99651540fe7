package janus.view.table;

/**
 * This exception is thrown when a sampler must generate a great 
 * number of samples.
 */
public class TooManySamplesException extends TablingException {

    static final public long serialVersionUID = 5350643909130537284L;
    
    /**
     * Creates a new <code>TooManySamplesException</code>.
     * @param limit Maximum number of samples.
     * @param nbSamples Expected number of samples.
     */
    public TooManySamplesException(int limit, int nbSamples) {
	// For example, limit 1000 and 2500 expected samples give "More than 1000 samples [2500]".
	super("More than " + limit + " samples [" + String.valueOf(nbSamples) + "]");
    }

    /**
     * Creates a new <code>TooManySamplesException</code>.
     * @param limit Maximum number of samples.
     */
    public TooManySamplesException(int limit) {
	// Variant without the expected count, for example "More than 1000 samples".
	super("More than " + limit + " samples");
    }
    

}
