package janus.gui.viewer.map;

import janus.events.JanusEvent;

/**
 * Type is one of the constants below; value holds the new range or scale type, or null for size
 * and settings events.
 */
public class MapEvent extends JanusEvent
{
	//XScaleType changed
	public static final int X_SCALE_CHANGED=1;
	//YScaleType changed
	public static final int Y_SCALE_CHANGED=2;
	//XRange changed
	public static final int X_RANGE_CHANGED=3;
	//YRange changed
	public static final int Y_RANGE_CHANGED=4;
	
	//Screen size changed
	public static final int SIZE_CHANGED=5;
	
	//Publicly visible settings changed
	public static final int SETTINGS_CHANGED=6;

	
	public MapEvent(Object source, int type, Object value)
	{
		super(source, type, value);
	}
}
