/*
 * Wraps an Info in a read-only editor pane shown as a tab of the main frame. The pane is set to
 * HTML when the Info is an InfoHTML and to plain text otherwise. The same pane serves three roles:
 * it is shown, its document gives the plain-text export, and it is painted for printing. The refs,
 * null for an Info of no data, decide which data the tab is said to display.
 */
package janus.gui.viewer.text;

import janus.db.AbsoluteRefs;
import janus.db.AbsoluteRefsHashSet;
import janus.db.AbsoluteRefsSet;
import janus.filters.TextExportable;
import janus.gui.module.mframe.TabbedComponent;
import janus.gui.module.mframe.TabbedComponentEventSender;
import janus.gui.module.mframe.TabbedComponentListener;
import janus.printing.Printing;
import janus.view.text.Info;
import janus.view.text.InfoException;
import janus.view.text.InfoHTML;
import janus.view.text.InfoProducer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.lang.reflect.InvocationTargetException;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;

import org.apache.log4j.Logger;
import org.brametro.tools.HtmlToolbox;

/**
 * Shows an {@link Info}: an HTML document, or a plain text. It can be saved as a text and
 * printed, scaled to the width of the page and cut into pages.
 */
public class InfoViewer extends JPanel implements TabbedComponent, TextExportable, Printable
{
	public static final long serialVersionUID = 5350643909130537284L;

	private static final Logger logger = Logger.getLogger(InfoViewer.class);

	private final Info info;
	/** The refs of the data shown, null for an Info of no data (a search report). */
	private final AbsoluteRefs refs;
	private final JEditorPane jEditorPane;
	private final TabbedComponentEventSender tabbedComponentEventSender;

	/**
	 * Shows the information of a data.
	 * 
	 * @throws InfoException if the producer can't give it
	 */
	public InfoViewer(InfoProducer infoProducer, AbsoluteRefs refs) throws InfoException
	{
		// The producer's HTML info is used, so this viewer always shows an InfoHTML.
		this(infoProducer.getInfoHTML(), refs);
	}

	/**
	 * Shows an information of no data.
	 */
	public InfoViewer(Info info)
	{
		this(info, null);
	}

	private InfoViewer(Info info, AbsoluteRefs refs)
	{
		super(new BorderLayout());
		this.info = info;
		this.refs = refs;
		this.tabbedComponentEventSender = new TabbedComponentEventSender(this);
		setName("InfoViewer");

		jEditorPane = new JEditorPane();
		jEditorPane.setName("JEditorPaneInfo");
		jEditorPane.setEditable(false);
		if (info instanceof InfoHTML)
		{
			jEditorPane.setContentType("text/html");
			jEditorPane.setText(((InfoHTML) info).getHtml());
		}
		else
		{
			jEditorPane.setContentType("text/plain");
			jEditorPane.setText(info.getText());
		}
		// Puts the caret at the start, so the pane opens scrolled to the top of the text.
		jEditorPane.setCaretPosition(0);
		add(new JScrollPane(jEditorPane), BorderLayout.CENTER);
	}

	// TabbedComponent

	public Icon getTabIcon()
	{
		// A new icon is loaded from the classpath on each call.
		return new ImageIcon(getClass().getResource("/images/info.gif"));
	}

	public String getTabName()
	{
		return info.getTitle();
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
		return "Info viewer";
	}

	public String getPrintSettingsString()
	{
		return "info";
	}

	/**
	 * A text has no property to edit.
	 */
	public JPanel getPropertyEditor()
	{
		return null;
	}

	public boolean isDisplaying(AbsoluteRefs aRefs)
	{
		// An Info of no data displays nothing, whatever refs are asked for.
		return refs != null && refs.equals(aRefs);
	}

	public AbsoluteRefsSet getDisplayedRefs()
	{
		// A new set is made on each call; it is empty when there are no refs.
		return (refs == null) ? new AbsoluteRefsHashSet() : new AbsoluteRefsHashSet(refs);
	}

	// TextExportable

	/**
	 * The HTML document; a plain text is given as preformatted text.
	 */
	public String getExportHTML()
	{
		if (info instanceof InfoHTML)
			return ((InfoHTML) info).getHtml();
		// The title and the text go through HtmlToolbox.escape before they are placed in the title
		// and pre elements.
		return "<html>\n<head><title>" + HtmlToolbox.escape(info.getTitle()) + "</title></head>\n<body>\n<pre>"
			+ HtmlToolbox.escape(info.getText()) + "</pre>\n</body>\n</html>\n";
	}

	/**
	 * The text as the viewer shows it, the HTML markup left out.
	 */
	public String getExportPlainText()
	{
		try
		{
			return jEditorPane.getDocument().getText(0, jEditorPane.getDocument().getLength());
		}
		catch (BadLocationException e)
		{
			// The whole document is asked for, which is always there.
			throw new IllegalStateException(e.toString());
		}
	}

	// Printable

	/**
	 * Lays the text out at this width and the height it then needs. Printing runs on its own
	 * thread, and the layout is done on the event thread, as Swing requires.
	 */
	private void layoutAtWidth(final int width) throws PrinterException
	{
		Runnable layout = new Runnable()
		{
			public void run()
			{
				// The height is opened up first so that the preferred height is worked out at the
				// given width; the second setSize keeps that width and takes that height.
				jEditorPane.setSize(width, Short.MAX_VALUE);
				Dimension preferred = jEditorPane.getPreferredSize();
				jEditorPane.setSize(width, preferred.height);
			}
		};
		if (SwingUtilities.isEventDispatchThread())
			layout.run();
		else
		{
			try
			{
				// invokeAndWait blocks the printing thread until the layout is done, so the sizes
				// read after it are final. An interrupt, or a failure inside the layout, becomes a
				// PrinterException.
				SwingUtilities.invokeAndWait(layout);
			}
			catch (InterruptedException e)
			{
				throw new PrinterException("Printing interrupted");
			}
			catch (InvocationTargetException e)
			{
				throw new PrinterException("Can't lay the text out : " + e.getTargetException());
			}
		}
	}

	/**
	 * The text is scaled down to the width of the page when wider, and cut into pages of the
	 * imageable height.
	 */
	public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) throws PrinterException
	{
		Graphics2D g2 = Printing.getGraphics2D(graphics, pageFormat);
		double pageWidth = pageFormat.getImageableWidth();
		double pageHeight = pageFormat.getImageableHeight();

		// A viewer never laid out (printed from a frame not shown) takes the width of the page.
		if (jEditorPane.getWidth() <= 0)
			layoutAtWidth((int) pageWidth);
		double textWidth = jEditorPane.getWidth();
		double textHeight = jEditorPane.getHeight();
		// Take a text 800 wide and 3000 high on a page 400 by 600. The scale is then 0.5 and the
		// printed height 1500, which gives ceil(2.5) = 3 pages, indexes 0 to 2. A text of no
		// height has no page.
		double scale = (textWidth > pageWidth) ? pageWidth / textWidth : 1.0;
		int totalNumPages = (int) Math.ceil(textHeight * scale / pageHeight);
		if (pageIndex >= totalNumPages)
			return Printable.NO_SUCH_PAGE;

		// The order matters: the origin moves to the imageable area and the clip keeps one page.
		// The shift of pageIndex page heights comes before the scaling, so it is in page units. In
		// the example above, page 1 shows the part of the scaled text between 600 and 1200.
		g2.translate(pageFormat.getImageableX(), pageFormat.getImageableY());
		g2.clipRect(0, 0, (int) Math.ceil(pageWidth), (int) Math.ceil(pageHeight));
		g2.translate(0, -pageIndex * pageHeight);
		g2.scale(scale, scale);
		g2.setColor(Color.black);
		jEditorPane.print(g2);
		logger.debug("printed page " + (pageIndex + 1) + "/" + totalNumPages);
		return Printable.PAGE_EXISTS;
	}
}
