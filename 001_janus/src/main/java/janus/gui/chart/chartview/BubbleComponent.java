/*
 * Draws a detail bubble for one mini material: its symbol with the A, Z and N strings around it,
 * then text lines for the ground state and, when one exists, the first metastable state, each
 * coloured by a filter. setMiniMaterial resizes the component to a 300-pixel width and a height of
 * 150 plus one text line per chart string, with at least three lines. paintComponent draws nothing
 * until both a material and a filter are set. When there is a metastable state, the lower area is
 * split: that state goes on the left half and the ground state on the right.
 */
package janus.gui.chart.chartview;

import janus.database.minimaterials.MiniMaterial;
import janus.database.minimaterials.MiniMaterialState;
import janus.gui.chart.colors.MiniMaterialFilter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import javax.swing.JComponent;

import org.apache.log4j.Logger;
import org.brametro.tools.ColorToolbox;
import org.brametro.tools.FontToolbox;

public class BubbleComponent extends JComponent {

	private static final Logger logger = Logger.getLogger(BubbleComponent.class);

	/**
	 * This is the bubble width, and also the side of the square reference rectangle used to pick
	 * text fonts, so text size does not follow the component's actual size.
	 */
	private static final int PANEL_WIDTH = 300;

	private MiniMaterial miniMaterial;
	private MiniMaterialFilter filter;

	public BubbleComponent() {
		super();
		init();
	}

	public MiniMaterialFilter getFilter() {
		return filter;
	}

	public MiniMaterial getMiniMaterial() {
		return miniMaterial;
	}

	private void init() {
		// With no material the component is sized 0x0 until setMiniMaterial receives one.
		setMiniMaterial(null);
		updatePanelDimension();
	}

  public void paintComponent(Graphics g) {
    super.paintComponent(g);
		MiniMaterial miniMat = getMiniMaterial();
		if (miniMat == null) {
			return;
		}
		MiniMaterialFilter filter = getFilter();
		if (filter == null) {
			return;
		}
		// Enables antialiasing
		Object oldAntialiasingHint = null;
		if (g instanceof Graphics2D) {
			// The previous antialiasing hint is kept so it can be restored at the end, because the
			// Graphics object is shared with other painting.
			oldAntialiasingHint = ((Graphics2D)g).getRenderingHint(RenderingHints.KEY_ANTIALIASING);
			((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		}

		// Init variables
		Rectangle r = new Rectangle(getSize());
		Color colTmp = g.getColor();
		Font fontTmp = g.getFont();
		MiniMaterialState groundState = miniMat.getGroundState();
		MiniMaterialState metaState = miniMat.getFirstMetastableState();
		// A null colour from the filter means that state gets no fill and no text.
		Color gndStateBackground = filter.getGroundColor(miniMat);
		Color metaStateBackground = filter.getFisrtMetastableColor(miniMat);

		// Draw GS background
		if (gndStateBackground != null) {
			g.setColor(gndStateBackground);
			g.fillRect(r.x+1, r.y+1, r.width-2, r.height-2);
		}

		// Draw border
		if (gndStateBackground != null || (metaState != null && metaStateBackground != null)) {
			g.setColor(Color.black);
			g.drawRect(r.x+1, r.y+1, r.width-2, r.height-2);
		}

		// Draw material symbol and A on top
		int symPartHeight = 0;
		if (gndStateBackground != null || (metaState != null && metaStateBackground != null)) {
			g.setColor(ColorToolbox.getContrastColor(gndStateBackground));
			// Symbol
			String sym = miniMat.getSymbol();
			g.setFont(FontFactory.getSymbolFont(r));
			FontMetrics fm = g.getFontMetrics();
			int symW = fm.stringWidth(sym);
			int symX = r.x + (r.width - symW)/2;
			int symY = r.y+fm.getAscent();
			// The height of the symbol line; every area below starts at this offset, and it stays
			// 0 when nothing is visible.
			symPartHeight = fm.getHeight();
 			g.drawString(sym, symX, symY);

			// A
			// Try drawing superscripts on the left
			String aString = miniMat.getAString();
			// Measured with the symbol font before switching fonts, so that aY places the top of A
			// level with the top of the symbol's capitals.
			int ascent = FontToolbox.getStringHeight(g, "H", g.getFont());
			g.setFont(FontFactory.getNumberFont(r));
			fm = g.getFontMetrics();
			// A and Z are right-aligned 2 pixels left of the symbol, with Z on the symbol baseline
			// and A raised; N sits 4 pixels right of the symbol on the baseline.
			int aX = symX - fm.stringWidth(aString) - 2;
			int aY = symY - ascent + FontToolbox.getStringHeight(g, "0", g.getFont());
			g.drawString(aString, aX, aY);
			String zString = miniMat.getZString();
			int zX = symX - fm.stringWidth(zString) - 2;
			g.drawString(zString, zX, symY);
			String nString = miniMat.getNString();
			int nX = symX + symW + 4;
			g.drawString(nString, nX, symY);
		}

		// Draw metastable state background
		if (metaState != null) {
 			// The left half below the symbol; with a width of 300, a height of 210 and
 			// symPartHeight 40, it is (2, 40, 148, 168).
 			Rectangle miniRect = new Rectangle(r.x+2, r.y+symPartHeight, r.width/2-2, r.height-symPartHeight-2);
			if (metaStateBackground != null) {
				g.setColor(metaStateBackground);
				g.fillRect(miniRect.x, miniRect.y, miniRect.width, miniRect.height);
				g.setColor(Color.black);
				g.drawRect(miniRect.x, miniRect.y, miniRect.width, miniRect.height);
			}
		}

		// Draw states info
		if (metaState == null) {
			if (gndStateBackground != null) {
				g.setColor(ColorToolbox.getContrastColor(gndStateBackground));
				g.setFont(FontFactory.getTextFont(r));
				paintStateInfo(g, groundState, new Rectangle(r.x, r.y+symPartHeight, r.width, r.height-symPartHeight), false);
			}
		} else {
			g.setFont(FontFactory.getShrinkedTextFont(r));
			if (gndStateBackground != null) {
				g.setColor(ColorToolbox.getContrastColor(gndStateBackground));
 				paintStateInfo(g, groundState, new Rectangle(r.x+r.width/2, r.y+symPartHeight, r.width/2, r.height-symPartHeight), true);
			}
			if (metaStateBackground != null) {
				g.setColor(ColorToolbox.getContrastColor(metaStateBackground));
 				paintStateInfo(g, metaState, new Rectangle(r.x, r.y+symPartHeight, r.width/2, r.height-symPartHeight), true);
			}
		}

		// restore former graphic objects
		g.setFont(fontTmp);
		g.setColor(colTmp);
		if (g instanceof Graphics2D) {
			((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldAntialiasingHint);
		}
  }

	private void paintStateInfo(Graphics g, MiniMaterialState miniMatState, Rectangle r, boolean preferShrinkedFont) {
		String[] lines = null;
		// A missing state is shown as a single "No data" line.
		if (miniMatState == null) {
			lines = new String[1];
			lines[0] = "No data";
		} else {
			lines = miniMatState.getChartStrings();
		}
		paintStrings(g, r, lines, preferShrinkedFont);
	}

	/**
	 * Draws each string centred across area. The first baseline is one ascent below area.y, and
	 * each later line steps down by the normal font's height. A line uses the shrunk font if
	 * preferShrinkedFont is set or its normal width exceeds area.width. Both fonts come from a
	 * fixed 300x300 rectangle, not from area.
	 */
	private static void paintStrings(Graphics g, Rectangle area, String[] texts, boolean preferShrinkedFont) {
		// Backup old font
		Font oldFont = g.getFont();

		// Retrieve needed fonts
		Font f1 = FontFactory.getTextFont(new Rectangle(PANEL_WIDTH, PANEL_WIDTH));
		Font f2 = FontFactory.getShrinkedTextFont(new Rectangle(PANEL_WIDTH, PANEL_WIDTH));

		// Retrieve fonts metrics
		FontMetrics fm1 = g.getFontMetrics(f1);
		FontMetrics fm2 = g.getFontMetrics(f2);

		// Compute line height and first line y
		int fontHeight = fm1.getHeight();
		int lineY = area.y + fm1.getAscent();

		// Draw each line
 		for (int line = 0; line < texts.length; line++) {
			int w1 = fm1.stringWidth(texts[line]);
			int w2 = fm2.stringWidth(texts[line]);
			int w;
			if (preferShrinkedFont || w1 > area.width) {
				g.setFont(f2);
				w = w2;
			} else {
				g.setFont(f1);
				w = w1;
			}
			// Center lines
			g.drawString(texts[line], area.x + (area.width-w)/2, lineY);
			lineY += fontHeight;
		}

		// Restore old font
		g.setFont(oldFont);
	}

	public void setFilter(MiniMaterialFilter newFilter){
		filter = newFilter;
	}

  public void setMiniMaterial(MiniMaterial newMiniMaterial) {
		miniMaterial = newMiniMaterial;
		updatePanelDimension();
  }

	private void updatePanelDimension() {
		if (miniMaterial == null) {
			// Both preferred and actual size are set, so the change takes effect even before a
			// layout pass.
			setPreferredSize(new Dimension(0, 0));
			setSize(new Dimension(0, 0));
			return;
		}
		// Retrieve states
		MiniMaterialState groundState = miniMaterial.getGroundState();
		MiniMaterialState metaState = miniMaterial.getFirstMetastableState();

		// Compute needed number of lines
		final int NB_LINES_MIN = 3;
		int nbLinesGround = 0;
		int nbLinesMeta = 0;
		if (groundState != null) {
			nbLinesGround = groundState.getChartStrings().length;
		}
		if (metaState != null) {
			nbLinesMeta = metaState.getChartStrings().length;
		}
		// For example, a ground state with 2 lines and a metastable state with 5 give 5; no states
		// at all give the minimum of 3.
		int nbLines = Math.max(NB_LINES_MIN, Math.max(nbLinesGround, nbLinesMeta));

		// Compute needed number of pixels
		FontMetrics fm = getFontMetrics(FontFactory.getTextFont(new Rectangle(PANEL_WIDTH, PANEL_WIDTH)));
		int fontHeight = fm.getHeight();
		// 150 pixels are reserved for the symbol part; with a font height of 12 and 5 lines, the
		// bubble is 150 + 60 = 210 pixels tall.
		int bubbleHeight = 150;
		bubbleHeight += nbLines * fontHeight;
		setPreferredSize(new Dimension(PANEL_WIDTH, bubbleHeight));
		setSize(new Dimension(PANEL_WIDTH, bubbleHeight));
	}

}
