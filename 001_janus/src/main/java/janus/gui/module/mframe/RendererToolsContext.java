/*
 * Immutable holder handed to renderer tools. It bundles the renderer, its writable connections
 * pool and its selection component, so a tool gets all three through one argument.
 */
package janus.gui.module.mframe;

import janus.connection.pool.JanisWritableConnectionsPool;

/**
 * What a tool launched from a renderer works on: the renderer, its writable connections and its
 * selection component.
 */
public class RendererToolsContext {

	private final Renderer renderer;
	private final JanisWritableConnectionsPool rwConnections;
	private final RendererSelectionComponent selectionComponent;

	/**
	 * The references are stored as given, with nothing checked or copied.
	 */
	public RendererToolsContext(Renderer renderer, JanisWritableConnectionsPool rwConnections,
			RendererSelectionComponent selectionComponent) {
		this.renderer = renderer;
		this.rwConnections = rwConnections;
		this.selectionComponent = selectionComponent;
	}

	public Renderer getRenderer() {
		return renderer;
	}

	public JanisWritableConnectionsPool getRwConnections() {
		return rwConnections;
	}

	public RendererSelectionComponent getSelectionComponent() {
		return selectionComponent;
	}
}
