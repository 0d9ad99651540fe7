/*
 * Presents one decay path as a tab. The constructor builds a DecayPathState from the producer's
 * decay path and the given refs, puts a lazily created DecayPathPanel inside a scroll pane, then
 * hands the state to that panel. Printing and image export do not draw through the on-screen
 * panel: each call makes a DecayPathPainter from the state's string manager, lays the decay path
 * out with a copy of the current settings and draws into a target rectangle. Throwables raised
 * during setup, printing or export go to JanisErrorHandler instead of reaching the caller.
 */
package janus.gui.viewer.decaypath;

import janus.JanisErrorHandler;
import janus.db.AbsoluteRefs;
import janus.db.AbsoluteRefsHashSet;
import janus.db.AbsoluteRefsSet;
import janus.filters.ImageExportable;
import janus.gui.module.mframe.TabbedComponent;
import janus.gui.module.mframe.TabbedComponentEventSender;
import janus.gui.module.mframe.TabbedComponentListener;
import janus.gui.viewer.decaypath.settings.DecayPathSettings;
import janus.view.decaypath.DecayPathProducer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.apache.log4j.Logger;
import org.brametro.tools.fillchooser.Fill;

/**
 * Viewer for the decay path
 */
public class DecayPathViewer extends JPanel implements TabbedComponent, Printable, ImageExportable
{
	private static final Logger logger = Logger.getLogger(DecayPathViewer.class);

	//scroll pane holding the decay path panel
	private JScrollPane jScrollPane;

	private DecayPathPanel decayPathPanel;

	// CONNECTIONS with TabbedComponentsListeners
	private TabbedComponentEventSender tabbedComponentEventSender;

	private final DecayPathState state;

	public DecayPathViewer(DecayPathProducer decayPathProducer, AbsoluteRefs refs)
	{
		state = new DecayPathState(refs, decayPathProducer.getDecayPath());

		this.tabbedComponentEventSender = new TabbedComponentEventSender(this);
		initialize();
		// The panel already exists here, created by initialize through getJScrollPane, so it
		// receives the state after it has been put in the scroll pane.
		getDecayPathPanel().setState(state);
	}

	public DecayPathState getState()
	{
		return state;
	}

	//-----------------------------------------------------
	// TabbedComponent Implementation
	//-----------------------------------------------------

	public Icon getTabIcon()
	{
		return new ImageIcon(getClass().getResource("/images/decaypathviewer.gif"));
	}

	public String getTabName()
	{
		// The tab title is the string form of the decay path's initial material id.
		return state.getDecayPath().getInitialMaterialId().toString();
	}

	public String getTabTip()
	{
		return null;
	}

	public void addTabbedComponentListener(TabbedComponentListener aListener)
	{
		tabbedComponentEventSender.addListener(aListener);
	}

	public void removeTabbedComponentListener(TabbedComponentListener aListener)
	{
		tabbedComponentEventSender.removeListener(aListener);
	}

	public String getHashString()
	{
		return "DecayPath viewer";
	}

	public String getPrintSettingsString()
	{
		return "decaypathviewer";
	}

	public JPanel getPropertyEditor()
	{
		// A new editor bound to this viewer is built on every call.
		DecayPathViewerPropertyEditor result = new DecayPathViewerPropertyEditor(this);
		return result;
	}

	public boolean isDisplaying(AbsoluteRefs refs)
	{
		return state.isDisplaying(refs);
	}

	public AbsoluteRefsSet getDisplayedRefs()
	{
		// The state's set is a singleton, so its first element is its only one; the cast is needed
		// because that set is untyped.
		AbsoluteRefs refs = (AbsoluteRefs)state.getDisplayedRefs().iterator().next();
		return new AbsoluteRefsHashSet(refs);
	}

	private void initialize()
	{
		try
		{
			setName("DecayPathViewer");
			setLayout(new BorderLayout());
			setSize(486, 409);
			// "Center" is the BorderLayout center constraint, so the scroll pane fills the viewer.
			add(getJScrollPane(), "Center");
		}
		catch (Throwable ivjExc)
		{
			// A failure is reported, and the constructor still goes on to give the state to the
			// panel.
			handleException(ivjExc);
		}
	}

	private void handleException(Throwable exception)
	{
		JanisErrorHandler.catchError(exception);
	}
	/**
	* Get the jScrollPane property value.
	*
	* @return JScrollPane
	*/
	private JScrollPane getJScrollPane()
	{
		if (jScrollPane == null)
		{
			try
			{
				jScrollPane = new JScrollPane();
				jScrollPane.setName("JScrollPane");
				jScrollPane.setViewportView(getDecayPathPanel());
			}
			catch (Throwable ivjExc)
			{
				handleException(ivjExc);
			}
		}
		return jScrollPane;
	}

	/**
	* Return the DecayPathPanel item.
	*
	* @return DecayPathPanel
	*/
	public DecayPathPanel getDecayPathPanel()
	{
		if (decayPathPanel == null)
		{
			decayPathPanel = new DecayPathPanel();
		}
		return decayPathPanel;
	}

	/**
	 * Maps the two flags to a fit mode code: both true gives 3, only horiz gives 1, only vertic
	 * gives 2 and neither gives 0.
	 */
	public void fitPanelToViewport(boolean horiz, boolean vertic)
	{
		if (horiz && vertic)
		{
			getDecayPathPanel().setFitMode(3);
		}
		else if (horiz)
		{
			getDecayPathPanel().setFitMode(1);
		}
		else if (vertic)
		{
			getDecayPathPanel().setFitMode(2);
		}
		else
		{
			getDecayPathPanel().setFitMode(0);
		}
	}
	/**
	* Printable method
	*/
	public int print(Graphics g, PageFormat pageFormat, int pageIndex) throws PrinterException
	{
		// The whole decay path is drawn on page 0. Any later index answers NO_SUCH_PAGE, which
		// tells the print system the document has ended.
		if (pageIndex >= 1)
			return NO_SUCH_PAGE;
		try
		{
			Graphics2D g2d = (Graphics2D)g;
			// The imageable bounds are doubles truncated to ints; for example, an X of 72.9
			// becomes 72.
			Rectangle drawingArea =
				new Rectangle((int)pageFormat.getImageableX(),
					(int)pageFormat.getImageableY(),
					(int)pageFormat.getImageableWidth(),
					(int)pageFormat.getImageableHeight());
			// The painter works on a new settings object made by the copy constructor rather than
			// on the state's own one.
			DecayPathSettings settings = new DecayPathSettings(state.getSettings());
			DecayPathPainter painter = new DecayPathPainter(state.getStringsManager());
			DecayPathPainter.Layout layout = painter.layout(g2d, state.getDecayPath(), settings);
			// A null margin color is passed when printing, while imageRender passes the page
			// background color.
			painter.draw(g2d, drawingArea, null, true, layout);
			return PAGE_EXISTS;
		} catch (Throwable t)
		{
			JanisErrorHandler.catchError(t);
			// On failure the page is reported as missing, so nothing is printed for it.
			return NO_SUCH_PAGE;
		}
	}

	//-----------------------------------------------------
	// ImageExportable implementation
	//-----------------------------------------------------

	public Color getExportMarginColor()
	{
		//get the color of the page background
		Fill bckFill = state.getSettings().getScheme().getPageBox().getBackground().getFill();
		// Returns null when the page background has no fill.
		return bckFill != null ? bckFill.getColor() : null;
	}

	public Dimension getPreferredExportDimension()
	{
		// Export defaults to the panel's current size on screen.
		return getDecayPathPanel().getSize();
	}

	public void imageRender(Graphics g, Dimension dimension)
	{
		logger.debug("imageRender");
		try
		{
			Graphics2D g2d = (Graphics2D)g;
			Rectangle drawingArea =
				new Rectangle(0, 0, dimension.width, dimension.height);
			DecayPathSettings settings = new DecayPathSettings(state.getSettings());
			DecayPathPainter painter = new DecayPathPainter(state.getStringsManager());
			DecayPathPainter.Layout layout = painter.layout(g2d, state.getDecayPath(), settings);
			painter.draw(g2d, drawingArea, getExportMarginColor(), true, layout);
		} catch (Throwable t)
		{
			JanisErrorHandler.catchError(t);
		}
	}

}
