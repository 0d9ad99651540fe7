package janus.gui.viewer.map;

import janus.math.units.DoubleValue;
import janus.math.units.Unit;
import janus.view.map.MapColorMode;
import janus.view.map.MapPlotGrid;
import janus.view.map.MapPlotProperty;
import janus.view.map.MapPlotVisitor;
import janus.view.plot.Scale;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 * Paints a MapPlotGrid as colored cells inside a plot rectangle. As a visitor, it maps the grid's
 * x and y cell boundaries through the two scales to pixel offsets, rounds them to whole pixels,
 * and fills one rectangle per cell. Each cell gets the color the property's color mode returns for
 * its z value. The graphics context, scales, area and property are fixed at construction.
 */
public class MapPlotDrawer implements MapPlotVisitor {

	private Graphics2D g2d;
	private Scale xScale;
	private Scale yScale;
	private Rectangle plotArea;
	private MapPlotProperty mapPlotProperty;
	
	public MapPlotDrawer(Graphics2D g2d, Scale xScale, Scale yScale, Rectangle plotArea, MapPlotProperty mapPlotProperty) {
		this.g2d=g2d;
		this.xScale=xScale;
		this.yScale=yScale;
		this.plotArea=plotArea;
		this.mapPlotProperty=mapPlotProperty;
	}
	
	/* (non-Javadoc)
	 * @see janus.view.map.MapPlotVisitor#visitMapPlotGrid(janus.view.map.MapPlotGrid)
	 */
	public void visitMapPlotGrid(MapPlotGrid mapPlotGrid) {
		boolean useIntPrimitives=true;
		
		// All work is skipped when the plot area lies entirely outside the current clip.
		if(!g2d.hitClip(plotArea.x,plotArea.y, plotArea.width, plotArea.height)) return;
		
		//clip the draw
		Shape oldClip=g2d.getClip();
		// clipRect intersects with the existing clip, so cells reaching past the plot area are cut
		// off; the old clip is saved above and restored at the end.
		g2d.clipRect(plotArea.x, plotArea.y, plotArea.width, plotArea.height);
		
		double[] xBounds=mapPlotGrid.getXBounds();
		double[] yBounds=mapPlotGrid.getYBounds();
		double[][] zValues=mapPlotGrid.getZValues();
		
		Unit xUnit=mapPlotGrid.getXUnit();
		Unit yUnit=mapPlotGrid.getYUnit();
		
        Scale.Transform xTransform=xScale.getTransform(plotArea.width, xUnit);
        Scale.Transform yTransform=yScale.getTransform(plotArea.height, yUnit);
		// Pixel bounds are offsets from the plot area's left edge and bottom edge, as the y flip
		// below shows.
		float[] pixelXBounds=xTransform.doublesToPixels(xBounds, xUnit);
		float[] pixelYBounds=yTransform.doublesToPixels(yBounds, yUnit);
		
		int[] pixelXBoundsI=null;
		int[] pixelYBoundsI=null;
		
		if(useIntPrimitives)
		{
			pixelXBoundsI=new int[pixelXBounds.length];
			pixelYBoundsI=new int[pixelYBounds.length];

			for(int i=0;i<pixelXBoundsI.length;i++)
				pixelXBoundsI[i]=(int)Math.round(pixelXBounds[i]);
			for(int i=0;i<pixelYBoundsI.length;i++)
				pixelYBoundsI[i]=(int)Math.round(pixelYBounds[i]);
		}
		
		
		MapColorMode colorMode=mapPlotProperty.getColorMode();

		// n boundaries define n-1 cells per axis, and zValues is indexed [x cell][y cell], so it
		// must be at least that size in both dimensions.
		for(int iX=0;iX<pixelXBounds.length-1;iX++)
			for(int iY=0;iY<pixelYBounds.length-1;iY++)
			{
				Color color=colorMode.colorFor(new DoubleValue(zValues[iX][iY],Unit.DIMENSIONLESS));

				if(useIntPrimitives)
				{
					int x=plotArea.x+pixelXBoundsI[iX];
					// Screen y grows downward, so a cell's top comes from its upper boundary: with
					// plot y 10, height 100 and bounds 20 and 50, the cell starts at y=60 and is
					// 31 pixels tall.
					int y=plotArea.y+plotArea.height-pixelYBoundsI[iY+1];
					// The +1 makes neighbouring cells overlap by one pixel at their shared
					// boundary, so rounding leaves no unpainted seam.
					int width=pixelXBoundsI[iX+1]-pixelXBoundsI[iX]+1;
					int height=pixelYBoundsI[iY+1]-pixelYBoundsI[iY]+1;
					
					g2d.setColor(color);
					g2d.fillRect(x, y, width, height);
				}
				else
				{
					float x=plotArea.x+pixelXBounds[iX];
					float y=plotArea.y+plotArea.height-pixelYBounds[iY+1];
					float width=pixelXBounds[iX+1]-pixelXBounds[iX];
					float height=pixelYBounds[iY+1]-pixelYBounds[iY];
					
					g2d.setColor(color);
					g2d.fill(new Rectangle2D.Float(x, y, width, height));
				}
			}
			
		//restore clip 
		g2d.setClip(oldClip);
	}

}
