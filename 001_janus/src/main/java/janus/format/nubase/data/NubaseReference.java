/*
 * Text field kept as written and shown as the last row of the information table.
 */
package janus.format.nubase.data;

/**
 * Reference of a NUBASE line, for example "1999Wa29".
 */
public class NubaseReference extends NubaseStringCode {

	public static final long serialVersionUID = 5350643909130537284L;

	public NubaseReference(String nubaseString) {
		super(nubaseString);
	}
}
