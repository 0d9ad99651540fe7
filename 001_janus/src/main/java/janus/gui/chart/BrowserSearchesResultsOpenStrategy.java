/*
 * Opens relative reference sets in a single Renderer window that is reused between calls. The
 * window is held only through a WeakReference, and showRenderer makes a fresh Renderer when the
 * old one has been garbage collected or is no longer displayable. openRefsSet then passes the set
 * to whichever Renderer is shown.
 */
package janus.gui.chart;

import janus.db.RelativesRefsSet;
import janus.gui.module.mframe.Renderer;
import janus.gui.search.SearchesResultsOpenStrategyDefault;

import java.lang.ref.WeakReference;

import org.apache.log4j.Logger;

public class
BrowserSearchesResultsOpenStrategy
    extends
        SearchesResultsOpenStrategyDefault {

    // a single Renderer is reused, referenced by a weakReference

    private final static Logger logger =
        Logger.getLogger(BrowserSearchesResultsOpenStrategy.class);

    /**
     * A WeakReference lets the Renderer be garbage collected once nothing else refers to it. It
     * stays null until the first call.
     */
    private WeakReference rendererWeakRef = null;

    public void openRefsSet(RelativesRefsSet relRefsSet) {
        showRenderer().openRefs(relRefsSet);
    }

    /**
     * Creates a new Renderer as needed (and keeps a weak reference)
     * or shows the existing one from the weak reference.
     */
    private Renderer showRenderer() {
        Renderer renderer;
        if (rendererWeakRef == null) {
            logger.debug("Create new Renderer");
            renderer = new Renderer();
            rendererWeakRef = new WeakReference(renderer);
        } else {
            renderer = (Renderer) rendererWeakRef.get();
            if (renderer == null) {
                logger.debug("Renderer has been GCed");
                renderer = new Renderer();
                rendererWeakRef = new WeakReference(renderer);
            } else {
                // A disposed window is no longer displayable, so a closed Renderer is replaced
                // rather than reopened.
                if (!renderer.isDisplayable()) { // has been discarded
                    logger.debug("Renderer was disposed");
                    renderer = new Renderer();
                    rendererWeakRef = new WeakReference(renderer);
                } else {
                    logger.debug("Renderer still available");
                }
            }
        }

        // Every call makes the chosen Renderer visible, whether it is new or reused.
        renderer.setVisible(true);

        return renderer;
    }

}
