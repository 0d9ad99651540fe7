package janus.view.text;

/**
 * Data shown as a text by the info viewer.
 */
public interface InfoProducer {

    /**
     * The information as an HTML document (usually an {@link InfoHTML}).
     */
    public Info getInfoHTML() throws InfoException;
}
