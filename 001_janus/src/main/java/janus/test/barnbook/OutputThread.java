/*
 * Runs a consumer thread that takes plotting results from a bounded queue and writes each one as a
 * landscape A4 page of a PDF built with iText. Results may arrive in any order. They are held in a
 * map until the result for the expected key is present, and pages are then written in the order
 * given by the navigator's getNextItemByMT. The bookmark tree is built in createDocument before
 * any page exists, and it links to page numbers that the navigator gives for each key. Each page
 * stacks a header table, a navigation table, two replayed plots, optional integral-data and
 * Q-value tables, and a footer, with vertical positions built up from the heights those tables
 * return.
 */
package janus.test.barnbook;

import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.PageSize;
import com.lowagie.text.Phrase;
import com.lowagie.text.Utilities;
import com.lowagie.text.pdf.FontMapper;
import com.lowagie.text.pdf.PdfAction;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfDestination;
import com.lowagie.text.pdf.PdfOutline;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import janus.database.ChartableMaterialId;
import janus.database.IsomereCodesMaterialId;
import janus.database.IsotopeMaterialId;
import janus.database.MaterialId;
import janus.database.local.endf.ENDFMaterialIntegralData;
import janus.filters.UnicodeFontMapper;
import janus.format.tools.ConsumerProducerQueue;
import janus.math.units.DoubleValue;
import janus.math.units.NuclearUnit;
import janus.math.units.Prefix;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.SortedMap;

import org.apache.log4j.Logger;

/**
 * Producers get the queue through getQueue and push PlotterResult objects into it. Once the queue
 * is closed, run flushes any remaining pages and closes the document.
 */
public class OutputThread extends Thread {
	private static final Logger logger = Logger.getLogger(OutputThread.class);

	/**
	 * These titles also serve as lookup keys: getOrInsertOutline matches children by title, so
	 * buildOutline reuses the two top-level nodes made in createDocument instead of adding
	 * duplicates.
	 */
	private static final String OUTLINE_BY_NUCLIDE_TITLE = "By nuclide";
	private static final String OUTLINE_BY_MT_TITLE = "By reaction (MT)";
	/**
	 * Light grey fill used behind navigation cells and behind the string cells of the data tables.
	 */
	private static final Color BCK_HEADER = new Color(0xE7, 0xE7, 0xE7);
	private static final Color BCK_INTDATA_HEADER = new Color(0xE7, 0xE7, 0xE7);

	private PdfWriter writer;
	private Document document;
	private FontMapper fontMapper;
	private Font font;
	private Font fontBold;
	private BarnBookOptions options;
	private BarnBookMainThread.Listener output;
	private BarnBookItemNavigator navigator;
	/**
	 * Results received but not yet written, keyed by BarnBookItemKey; insertPages removes each
	 * entry as its page is written.
	 */
	private Map plotterResults;
	/**
	 * Key whose page must be written next; it becomes null once the navigator has no next key,
	 * after which insertPages does nothing.
	 */
	private BarnBookItemKey currentKey;
	/**
	 * Bounds how many results producers can have pending before the queue stops accepting more.
	 */
	private static final int QUEUE_CAPACITY = 10;
	private ConsumerProducerQueue queue;

	/**
	 * 
	 * @param items
	 *            SortedMap keyed by BarnBookItemKey
	 */
	public OutputThread(String threadName, BarnBookOptions options, SortedMap items, BarnBookMainThread.Listener output) {
		super(threadName);
		this.options = options;
		this.output = output;

		// create the queue

		queue = new ConsumerProducerQueue(QUEUE_CAPACITY);

		plotterResults = new HashMap();

		// Keys keep the sorted-map order, and the first one starts the page sequence; an empty map
		// makes keys.get(0) throw IndexOutOfBoundsException.
		List keys = new ArrayList(items.keySet());
		navigator = new BarnBookItemNavigator(keys);
		currentKey = (BarnBookItemKey) keys.get(0);
		fontMapper = new UnicodeFontMapper();

		// The page fonts come from the plotter scheme's top text box font, forced to plain with a
		// bold variant, then mapped to PDF fonts at 10 points.
		java.awt.Font awtFont = options.getPlotterSettings().getScheme().getTopTextBox().getFont().deriveFont(java.awt.Font.PLAIN);
		java.awt.Font awtFontBold = awtFont.deriveFont(java.awt.Font.BOLD);
		this.font = new Font(
			 fontMapper.awtToPdf(awtFont), 10);
		this.fontBold = new Font(
			fontMapper.awtToPdf(awtFontBold), 10);
	}

	/**
	 * Returns the results queue.
	 * 
	 * @return ConsumerProducerQueue
	 */
	public ConsumerProducerQueue getQueue() {
		return this.queue;
	}

	public void run() {
		try {
			createDocument();
			// A null pull is skipped. Each stored result triggers insertPages, which writes as
			// many consecutive pages as are now available, so an early result for a later key just
			// waits in the map.
			while (this.queue.isOpen()) {
				PlotterResult pr = (PlotterResult) this.queue.pull();
				if (pr != null) {
					BarnBookItemKey key = pr.getKey();
					this.output.message("Received page " + key.toString());
					plotterResults.put(key, pr);
					insertPages();
				}
			}
			// Writes whatever became writable after the last pull before the document is finished.
			// On an exception the listener is told and the document is not closed.
			insertPages();
			closeDocument();
		} catch (DocumentException ex) {
			this.output.checkerException(this.getName() + " " + ex.getMessage(), ex);
		} catch (FileNotFoundException ex) {
			this.output.checkerException(this.getName() + " " + ex.getMessage(), ex);
		}
	}

	/**
	 * Opens barnbook.pdf in the working directory and must run before any page is written, because
	 * it also builds the whole bookmark tree.
	 */
	public void createDocument() throws DocumentException, FileNotFoundException {
		// step 1: creation a document-object
		document = new Document();

		// step 2: we create a writer to write the pdf
		writer = PdfWriter.getInstance(document, new FileOutputStream("barnbook.pdf"));
		// Opens the viewer with the bookmark panel showing.
		writer.setViewerPreferences(PdfWriter.PageModeUseOutlines);

		// step 3: open the document
		document.addTitle("JEFF-3.2T1 JANIS-Book");
		document.addAuthor("OECD/NEA Data Bank - JANIS");
		document.addSubject("JANIS");
		document.addCreationDate();
		document.addCreator("OECD/NEA Data Bank - JANIS - developped by Jane Roe and John Doe");
		document.open();
		// Set after open; iText applies a new page size to the next page, so the landscape size is
		// taken up by pages begun with newPage.
		document.setPageSize(PageSize.A4.rotate());

		// step 4: we add the content in the document
		PdfContentByte cb = writer.getDirectContent();
		// Both top-level entries point at page 1 and stay collapsed; their children are added by
		// buildOutline.
		PdfOutline root = cb.getRootOutline();
		PdfOutline outlineByNuclide = new PdfOutline(
			root,
			PdfAction.gotoLocalPage("1", false), OUTLINE_BY_NUCLIDE_TITLE);
		outlineByNuclide.setOpen(false);
		PdfOutline outlineByMT = new PdfOutline(
			root,
			PdfAction.gotoLocalPage("1", false), OUTLINE_BY_MT_TITLE);
		outlineByMT.setOpen(false);
		buildOutline();
	}

	public void closeDocument() {
		// step 5: we close the document
		document.close();
	}

	/**
	 * Writes pages while the result for currentKey is in the map, removing each one so it is
	 * written once. Example: if currentKey is K1 and only K2 has arrived, nothing is written until
	 * K1 arrives, and then both pages follow in one call.
	 */
	private void insertPages() throws DocumentException {
		if (currentKey == null) {
			return;
		}
		PlotterResult pr = (PlotterResult) plotterResults.get(currentKey);
		while (pr != null && currentKey != null) {
			pr = (PlotterResult) plotterResults.remove(currentKey);
			if (pr != null && currentKey != null) {
				this.output.message("Add page " + currentKey);
				this.document.newPage();

				PdfContentByte cb = writer.getDirectContent();

				// A4 is portrait (595 × 842 pt), so on the rotated page A4.getWidth() is the page
				// height and A4.getHeight() is the page width. Ten mm is about 28.3 pt and five mm
				// about 14.2 pt.
				float pageMargin = Utilities.millimetersToPoints(10);
				float internalSpacing = Utilities.millimetersToPoints(5);

				// Header table
				float headerTableHeight = insertHeaderTable();

				// Navigation table
				float tableHeight =
					insertNavigationTable(
						pr.getKey(),
						PageSize.A4.getWidth() - pageMargin - headerTableHeight - internalSpacing);

				// prepare images
				float plotWidth = (PageSize.A4.getHeight() - 2 * pageMargin - internalSpacing) / 2;
				// Each plot gets half the width left after the margins and one gap: (842 − 56.7 −
				// 14.2) / 2 ≈ 385.6 pt. The image is scaled uniformly from the configured image
				// width, so an 800-pixel-wide image gets a scale of about 0.48.
				float scale = plotWidth / options.getImageWidth();
				float plotHeight = scale * options.getImageHeight();

				float plotLeft_leftX = pageMargin;
				float plotLeft_rightX = plotLeft_leftX + plotWidth;
				float plotRight_leftX = plotLeft_rightX + internalSpacing;
				float plotRight_rightX = plotRight_leftX + plotWidth;

				// Measured from the top of the page, because the Graphics2D from createGraphics
				// has its origin at top-left with y pointing down.
				float plotTopY_fromTop =
					pageMargin + headerTableHeight + internalSpacing + tableHeight + internalSpacing;

				float plotTopY = PageSize.A4.getWidth() - plotTopY_fromTop;
				float plotBottomY = plotTopY - plotHeight;

				Graphics2D g2d =
					cb.createGraphics(
						PageSize.A4.getHeight(),
						PageSize.A4.getWidth(),
						this.fontMapper);
				// The clip is restored before the right plot so that a clip left behind by the
				// left replay cannot cut it off.
				Shape initialClip = g2d.getClip();

				// plot graphics - left
				if (pr.getG2dBufferLeft() != null) {
					AffineTransform oldAt = g2d.getTransform();
					AffineTransform at = new AffineTransform();
					at.translate(plotLeft_leftX, plotTopY_fromTop);
					at.scale(scale, scale);
					g2d.transform(at);
					// A failing replay is printed and the page is still finished with whatever was
					// drawn.
					try {
						pr.getG2dBufferLeft().replay(g2d);
					} catch (Throwable e) {
						e.printStackTrace();
					}
					g2d.setTransform(oldAt);
				} else {
					this.output.message("Empty left plot: " + pr.getKey().toString());
				}
				// plot graphics - right
				g2d.setClip(initialClip);
				if (pr.getG2dBufferRight() != null) {
					AffineTransform oldAt = g2d.getTransform();
					AffineTransform at = new AffineTransform();
					at.translate(plotRight_leftX, plotTopY_fromTop);
					at.scale(scale, scale);
					g2d.transform(at);
					try {
						pr.getG2dBufferRight().replay(g2d);
					} catch (Throwable e) {
						e.printStackTrace();
					}
					g2d.setTransform(oldAt);
				} else {
					this.output.message("Empty right plot: " + pr.getKey().toString());
				}
				// Dispose completes the Graphics2D drawing into the page content.
				g2d.dispose();

				// Top of the first data table in PDF coordinates (y upward): 595 minus the margin,
				// header, gap, navigation table, gap, plot height and gap.
				float tableTopY =
					PageSize.A4.getWidth() - (pageMargin + tableHeight + 2 * internalSpacing + plotHeight + headerTableHeight + internalSpacing);

				// Each optional table is drawn only when it has rows and lowers tableTopY by its
				// height plus one gap, so the tables stack downward.
				if (pr.getInterRows() != null && pr.getInterRows().size() > 0) {
					// Integral data table
					float interTableHeight = insertIntegralDataTable(pr, tableTopY);
					// next table goes below this one
					tableTopY -= interTableHeight + internalSpacing;
				}
				if (pr.getQValuesRows() != null && pr.getQValuesRows().size() > 0) {
					// QValues table
					float qValuesTableHeight = insertQValuesTable(pr, tableTopY);
					tableTopY -= qValuesTableHeight + internalSpacing;
				}
				// Footer table
				insertFooterTable();
				// Advances in MT order; a null result ends the sequence for good.
				currentKey = navigator.getNextItemByMT(currentKey);
			}
		}
	}

	private PdfPCell createCell(String s, int horizontalAlignment, int verticalAlignment, Color backgroundColor) {
		return createCell(s, horizontalAlignment, verticalAlignment, backgroundColor, false, PdfPCell.LEFT | PdfPCell.RIGHT | PdfPCell.TOP | PdfPCell.BOTTOM, -1);
	}

	private PdfPCell createCell(String s, int horizontalAlignment, int verticalAlignment, Color backgroundColor, boolean bold) {
		return createCell(s, horizontalAlignment, verticalAlignment, backgroundColor, bold, PdfPCell.LEFT | PdfPCell.RIGHT | PdfPCell.TOP | PdfPCell.BOTTOM, -1);
	}

	/**
	 * A targetPage above zero turns the text into a link to that page. A border of 0 draws no
	 * frame, and a null background leaves the cell unfilled.
	 */
	private PdfPCell createCell(String s, int horizontalAlignment, int verticalAlignment, Color backgroundColor, boolean bold, int border, int targetPage) {
		Chunk chunk = new Chunk(s, bold ? fontBold : font);
		if (targetPage > 0) {
			chunk.setAction(PdfAction.gotoLocalPage(targetPage, new PdfDestination(PdfDestination.XYZ, -1, -1, 0), writer));
		}
		PdfPCell c = new PdfPCell(new Phrase(chunk));
		c.setHorizontalAlignment(horizontalAlignment);
		c.setVerticalAlignment(verticalAlignment);
		if (backgroundColor != null) {
			c.setBackgroundColor(backgroundColor);
		}
		c.setBorder(border);
		return c;
	}

	/**
	 * Three columns of 1/4, 1/2 and 1/4 of the usable width (about 196, 393 and 196 pt). Locking
	 * the total width lets iText compute the height before and after writeSelectedRows draws all
	 * rows with the table's top-left corner at the top margin. The returned height positions
	 * everything below it.
	 */
	public float insertHeaderTable() throws DocumentException {
		float pointsPageMargin = Utilities.millimetersToPoints(10);

		float width = PageSize.A4.getHeight() - 2 * pointsPageMargin;
		PdfPTable table = new PdfPTable(3);
		table.setTotalWidth(new float[] { width / 4, width / 2, width / 4 });
		table.setLockedWidth(true);
		table.addCell(createCell(this.options.getHeaderLeft(), Element.ALIGN_LEFT, Element.ALIGN_MIDDLE, null, false, 0, -1));
		table.addCell(createCell(this.options.getHeaderCenter(), Element.ALIGN_CENTER, Element.ALIGN_MIDDLE, null, false, 0, -1));
		table.addCell(createCell(this.options.getHeaderRight(), Element.ALIGN_RIGHT, Element.ALIGN_MIDDLE, null, false, 0, -1));

		PdfContentByte cb = writer.getDirectContent();
		float tableTopRightCornerX = pointsPageMargin;
		float tableTopRightCornerY = PageSize.A4.getWidth() - pointsPageMargin;
		table.writeSelectedRows(0, -1, tableTopRightCornerX, tableTopRightCornerY, cb);
		return table.getTotalHeight();
	}

	/**
	 * The top is set to margin plus the table's own height, so the bottom edge rests on the bottom
	 * margin.
	 */
	public float insertFooterTable() throws DocumentException {
		float pointsPageMargin = Utilities.millimetersToPoints(10);
		float width = PageSize.A4.getHeight() - 2 * pointsPageMargin;
		PdfPTable table = new PdfPTable(3);
		table.setTotalWidth(new float[] { width / 4, width / 2, width / 4 });
		table.setLockedWidth(true);
		table.addCell(createCell(this.options.getFooterLeft(), Element.ALIGN_LEFT, Element.ALIGN_MIDDLE, null, false, 0, -1));
		table.addCell(createCell(this.options.getFooterCenter(), Element.ALIGN_CENTER, Element.ALIGN_MIDDLE, null, false, 0, -1));
		table.addCell(createCell(this.options.getFooterRight(), Element.ALIGN_RIGHT, Element.ALIGN_MIDDLE, null, false, 0, -1));

		float tableHeight = table.getTotalHeight();

		PdfContentByte cb = writer.getDirectContent();
		float tableTopRightCornerX = pointsPageMargin;
		float tableTopRightCornerY = tableHeight + pointsPageMargin;
		table.writeSelectedRows(0, -1, tableTopRightCornerX, tableTopRightCornerY, cb);
		return table.getTotalHeight();
	}

	/**
	 * @param tableTopRightCornerY
	 *            Y position of the top of the table
	 * @return Table height
	 * @throws DocumentException
	 */
	public float insertNavigationTable(BarnBookItemKey key, float tableTopRightCornerY) throws DocumentException {
		float pointsPageMargin = Utilities.millimetersToPoints(10);
		float width = PageSize.A4.getHeight() - 2 * pointsPageMargin;

		PdfPTable table = new PdfPTable(3);
		table.setTotalWidth(new float[] { width / 4, width / 2, width / 4 });
		table.setLockedWidth(true);
		table.addCell(createCellPreviousByNuclide(key));
		table.addCell(createCellNuclide(key));
		table.addCell(createCellNextByNuclide(key));
		table.addCell(createCellPreviousByMT(key));
		table.addCell(createCellMT(key));
		table.addCell(createCellNextByMT(key));

		PdfContentByte cb = writer.getDirectContent();
		float tableTopRightCornerX = pointsPageMargin;
		table.writeSelectedRows(0, -1, tableTopRightCornerX, tableTopRightCornerY, cb);
		return table.getTotalHeight();
	}

	private PdfPCell createCellNuclide(BarnBookItemKey key) {
		return createCell(getTitleByNuclide(key.getMaterialId()), Element.ALIGN_CENTER, Element.ALIGN_MIDDLE, BCK_HEADER, true);
	}

	private PdfPCell createCellMT(BarnBookItemKey key) {
		return createCell(getTitleByMT(key.getReactionId().getMT()), Element.ALIGN_CENTER, Element.ALIGN_MIDDLE, BCK_HEADER, true);
	}

	/**
	 * The navigator returns page −1 when there is no target, and a blank cell then keeps the
	 * three-column row complete.
	 */
	private PdfPCell createCellPreviousByNuclide(BarnBookItemKey key) {
		BarnBookItemKey previousKeyByNuclide = navigator.getPreviousItemByNuclide(key);
		int page = navigator.getPage(previousKeyByNuclide);
		if (page != -1) {
			return createCell("<< " + getTitleByNuclide(previousKeyByNuclide.getMaterialId()), Element.ALIGN_LEFT, Element.ALIGN_MIDDLE, BCK_HEADER, false, PdfPCell.LEFT | PdfPCell.RIGHT | PdfPCell.TOP | PdfPCell.BOTTOM, page);
		} else {
			return createCell("", Element.ALIGN_LEFT, Element.ALIGN_MIDDLE, BCK_HEADER);
		}
	}

	private PdfPCell createCellNextByNuclide(BarnBookItemKey key) {
		BarnBookItemKey nextKeyByNuclide = navigator.getNextItemByNuclide(key);
		int page = navigator.getPage(nextKeyByNuclide);
		if (page != -1) {
			return createCell(getTitleByNuclide(nextKeyByNuclide.getMaterialId()) + " >>", Element.ALIGN_RIGHT, Element.ALIGN_MIDDLE, BCK_HEADER, false, PdfPCell.LEFT | PdfPCell.RIGHT | PdfPCell.TOP | PdfPCell.BOTTOM, page);
		}
		return createCell("", Element.ALIGN_RIGHT, Element.ALIGN_MIDDLE, BCK_HEADER);
	}

	private PdfPCell createCellPreviousByMT(BarnBookItemKey key) {
		BarnBookItemKey previousKeyByMT = navigator.getPreviousItemByMT(key);
		int page = navigator.getPage(previousKeyByMT);
		if (page != -1) {
			return createCell("<< " + getTitleByMT(previousKeyByMT.getReactionId().getMT()), Element.ALIGN_LEFT, Element.ALIGN_MIDDLE, BCK_HEADER, false, PdfPCell.LEFT | PdfPCell.RIGHT | PdfPCell.TOP | PdfPCell.BOTTOM, page);
		} else {
			return createCell("", Element.ALIGN_RIGHT, 0, BCK_HEADER);
		}
	}

	private PdfPCell createCellNextByMT(BarnBookItemKey key) {
		BarnBookItemKey nextKeyByMT = navigator.getNextItemByMT(key);
		int page = navigator.getPage(nextKeyByMT);
		if (page != -1) {
			return createCell(getTitleByMT(nextKeyByMT.getReactionId().getMT()) + " >>", Element.ALIGN_RIGHT, Element.ALIGN_MIDDLE, BCK_HEADER, false, PdfPCell.LEFT | PdfPCell.RIGHT | PdfPCell.TOP | PdfPCell.BOTTOM, page);
		} else {
			return createCell("", Element.ALIGN_RIGHT, Element.ALIGN_MIDDLE, BCK_HEADER);
		}
	}

	/**
	 * Integral data table.
	 * 
	 * @return Table height
	 * @throws DocumentException
	 */
	public float insertIntegralDataTable(PlotterResult pr, float tableTopY) throws DocumentException {
		float pointsPageMargin = Utilities.millimetersToPoints(10);
		float width = PageSize.A4.getHeight() - 2 * pointsPageMargin;

		PdfPTable table = new PdfPTable(8);
		table.setTotalWidth(
			new float[] {
				width / 8,
				width / 8,
				width / 8,
				width / 8,
				width / 8,
				width / 8,
				width / 8,
				width / 8 });
		table.setLockedWidth(true);

		String headers[] =
			{
				"Library",
				"Sig(2200)",
				"Sig(E0)",
				"Avg-Sigma",
				"G-fact",
				"Res Integ",
				"Sig(Fiss)",
				"Sig(E14)" };
		for (int i = 0; i < headers.length; i++) {
			table.addCell(createCellString(headers[i]));
		}
		List rows = pr.getInterRows();
		for (Iterator itRow = rows.iterator(); itRow.hasNext();) {
			ENDFMaterialIntegralData.Row r = (ENDFMaterialIntegralData.Row) itRow.next();
			this.options.getLibraries();
			// keep only libraries from options
			for (Iterator itLib = this.options.getLibraries().iterator(); itLib.hasNext();) {
				BarnBookOptions.Library lib = (BarnBookOptions.Library) itLib.next();
				if (lib.getDatasetId().getName().equals(r.libraryName)) {
					table.addCell(createCellString(r.libraryName));
					table.addCell(createCellNumeric(r.sig2200));
					table.addCell(createCellNumeric(r.sigE0));
					table.addCell(createCellNumeric(r.avgSig));
					table.addCell(createCellNumeric(r.gFact));
					table.addCell(createCellNumeric(r.resInteg));
					table.addCell(createCellNumeric(r.sigFiss));
					table.addCell(createCellNumeric(r.sigE14));

				}
			}
		}
		PdfContentByte cb = writer.getDirectContent();
		float tableRightX = pointsPageMargin;
		table.writeSelectedRows(0, -1, tableRightX, tableTopY, cb);
		return table.getTotalHeight();
	}

	/**
	 * Prints the Q-Values.
	 */
	public float insertQValuesTable(PlotterResult pr, float tableTopY) throws DocumentException {
		List rows = pr.getQValuesRows();

		final int nbRowsMax = 8;
		int nbColumns = 1;
		int nbRows = rows.size();
		if (rows.size() > nbRowsMax) {
			nbColumns = 2;
			nbRows = nbRowsMax;
		}
		float pointsPageMargin = Utilities.millimetersToPoints(10);
		float width = PageSize.A4.getHeight() - 2 * pointsPageMargin;

		PdfPTable table = new PdfPTable(2 * nbColumns);
		float[] columnsWidth = new float[2 * nbColumns];
		for (int c = 0; c < nbColumns; c++) {
			// Each pair splits its share of the width 40 % / 60 %, so two pairs halve both widths.
			columnsWidth[c * 2] = width * 0.4f / nbColumns;
			columnsWidth[c * 2 + 1] = width * 0.6f / nbColumns;
		}
		table.setTotalWidth(columnsWidth);
		table.setLockedWidth(true);

		for (int c = 0; c < nbColumns; c++) {
			table.addCell(createCellString("Reaction"));
			table.addCell(createCellString("Q-Value"));
		}
		// Values are labelled as keV and printed with two decimals and a dot separator whatever
		// the default locale is.
		DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
		// Every list element must be a QValueCalc.Reaction, or toArray throws ArrayStoreException.
		QValueCalc.Reaction [] reactions = (QValueCalc.Reaction[]) rows.toArray(new QValueCalc.Reaction[0]);

		for (int r = 0; r < nbRows; r++) {
			for (int c = 0; c < nbColumns; c++) {
				int idx = c * nbRows + r;
				if (idx < reactions.length) {
					QValueCalc.Reaction reac = reactions[idx];
					table.addCell(createCellString(reac.toString(true)));
					table.addCell(
						createCellNumeric(
							new DoubleValue(
								reac.getQValue(),
								Prefix.KILO.unit(NuclearUnit.ELECTRONVOLT)),
							df));
				} else {
					table.addCell(createCellString(""));
					table.addCell(createCellEmpty());
				}
			}
		}
		PdfContentByte cb = writer.getDirectContent();
		float tableRightX = pointsPageMargin;
		table.writeSelectedRows(0, -1, tableRightX, tableTopY, cb);
		return table.getTotalHeight();
	}

	/**
	 * Returns an empty cell.
	 * 
	 * @return PdfPCell
	 */
	private PdfPCell createCellEmpty() {
		return createCell("", Element.ALIGN_CENTER, Element.ALIGN_MIDDLE, null);
	}

	/**
	 * Returns a cell with a String.
	 * 
	 * @param s
	 *            String
	 * @return PdfPCell
	 */
	private PdfPCell createCellString(String s) {
		return createCell(s, Element.ALIGN_CENTER, Element.ALIGN_MIDDLE, BCK_INTDATA_HEADER);
	}

	/**
	 * Returns a cell with a DoubleValue.
	 * 
	 * @param v
	 *            DoubleValue
	 * @return PdfPCell
	 */
	private PdfPCell createCellNumeric(DoubleValue v) {
		return createCell(v.toString(), Element.ALIGN_RIGHT, Element.ALIGN_MIDDLE, null);
	}

	/**
	 * Returns a cell with a DoubleValue.
	 * 
	 * @param v
	 *            DoubleValue
	 * @param df
	 *            DecimalFormat
	 * @return PdfPCell
	 */
	private PdfPCell createCellNumeric(DoubleValue v, DecimalFormat df) {
		return createCell(v.toString(df), Element.ALIGN_RIGHT, Element.ALIGN_MIDDLE, null);
	}

	/**
	 * The first pass builds By nuclide → element (Z-symbol) → nuclide → reaction for every key.
	 * The second pass goes through each MT, scans all keys with that MT, creates its node on the
	 * first match, and nests element and nuclide entries under it. Reused nodes keep the link of
	 * the key that first created them.
	 */
	private void buildOutline() {
		for (Iterator it = navigator.iterator(); it.hasNext();) {
			BarnBookItemKey key = (BarnBookItemKey) it.next();
			insertOutlineByNuclide(key);
		}
		for (Iterator it = navigator.iteratorByMt(); it.hasNext();) {
			Integer mt = (Integer) it.next();
			PdfOutline elementOutline = null;
			for (Iterator itByNuclide = navigator.iterator(); itByNuclide.hasNext();) {
				BarnBookItemKey key = (BarnBookItemKey) itByNuclide.next();
				if (mt.intValue() == key.getReactionId().getMT()) {
					if (elementOutline == null) {
						elementOutline = insertOutlineByMt(mt, key);
					}
					PdfOutline outlineElement =
						getOrInsertOutline(elementOutline, key, getElementTitle(key.getMaterialId()));
					insertOutline(outlineElement, key, key.getMaterialId().toShortString());
				}
			}
		}
	}

	/**
	 * Inserts the <code>outlineByNuclide</code> outliner.
	 * 
	 * @param key
	 *            BarnBookItemKey
	 */
	private void insertOutlineByNuclide(BarnBookItemKey key) {
		// The material must be a ChartableMaterialId, or the cast throws ClassCastException.
		int z = ((ChartableMaterialId) key.getMaterialId()).getZ();
		String symbol = MaterialId.getSymbolFromZ(z);

		PdfContentByte cb = writer.getDirectContent();
		PdfOutline outlineRoot = cb.getRootOutline();
		PdfOutline outlineByNuclide = getOrInsertOutline(outlineRoot, key, OUTLINE_BY_NUCLIDE_TITLE);
		PdfOutline outlineElement =
			getOrInsertOutline(outlineByNuclide, key, String.valueOf(z) + "-" + symbol);
		PdfOutline outlineNuclide =
			getOrInsertOutline(outlineElement, key, getTitleByNuclide(key.getMaterialId()));
		insertOutline(
			outlineNuclide,
			key,
			getTitleByMT(key.getReactionId().getMT()));
	}

	/**
	 * Inserts the <code>outlineByMt</code> outliner.
	 * 
	 * @param mt
	 *            Integer
	 * @param key
	 *            BarnBookItemKey
	 */
	private PdfOutline insertOutlineByMt(Integer mt, BarnBookItemKey key) {
		PdfContentByte cb = writer.getDirectContent();
		PdfOutline outlineRoot = cb.getRootOutline();
		PdfOutline outlineByMT = getOrInsertOutline(outlineRoot, key, OUTLINE_BY_MT_TITLE);
		return getOrInsertOutline(outlineByMT, key, getTitleByMT(mt.intValue()));
	}

	/**
	 * Always adds a new child, collapsed, linking to the key's navigator page, or to page 1 when
	 * the key is null.
	 */
	private PdfOutline insertOutline(PdfOutline parentOutline, BarnBookItemKey key, String name) {
		PdfDestination destination = new PdfDestination(PdfDestination.XYZ, -1, -1, 0);
		int page = key == null ? 1 : navigator.getPage(key);
		PdfOutline o = new PdfOutline(parentOutline, PdfAction.gotoLocalPage(
			page,
			destination, writer), name);
		o.setOpen(false);
		return o;
	}

	/**
	 * Linear search of the direct children by exact title. A match is returned unchanged, so its
	 * link stays on the page of whichever key created it.
	 */
	private PdfOutline getOrInsertOutline(PdfOutline parentOutline, BarnBookItemKey key, String name) {
		List kids = parentOutline.getKids();
		for (Iterator itKids = kids.iterator(); itKids.hasNext();) {
			PdfOutline kidOutline = (PdfOutline) itKids.next();
			if (name.equals(kidOutline.getTitle())) {
				return kidOutline;
			}
		}
		return insertOutline(parentOutline, key, name);
	}

	/**
	 * For example, Z = 26 gives "26-" followed by the symbol from MaterialId.getSymbolFromZ.
	 */
	private String getElementTitle(MaterialId matId) {
		int z = ((ChartableMaterialId) matId).getZ();
		String symbol = MaterialId.getSymbolFromZ(z);
		return String.valueOf(z) + "-" + symbol;
	}

	/**
	 * Type 1 yields mass "Nat", type 2 gives mass and isomeric state, and type 3 gives mass only;
	 * other types throw. For example, Z 95, A 242, state 1 gives "95-<symbol>-242m". State 2
	 * appends 'n', and any state above 2 throws IllegalStateException.
	 */
	private String getTitleByNuclide(MaterialId matId) {
		int z = ((ChartableMaterialId) matId).getZ();
		int massNumber = 0;
		int state = 0;
		if (matId.getType() == 1) {
			massNumber = 0;
		} else if (matId.getType() == 2) {
			massNumber = ((IsotopeMaterialId) matId).getA();
			state = ((IsotopeMaterialId) matId).getState();
		} else if (matId.getType() == 3) {
			massNumber = ((IsomereCodesMaterialId) matId).getA();
		} else {
			throw new IllegalArgumentException("Unexpected material type [" + matId.getType() + "]");
		}
		StringBuffer sb = new StringBuffer();
		sb.append(z);
		sb.append('-');
		sb.append(MaterialId.getSymbolFromZ(z));
		sb.append('-');
		if (massNumber == 0) {
			sb.append("Nat");
		} else {
			sb.append(massNumber);
		}
		switch (state) {
			case 0 :
				break;
			case 1 :
				sb.append('m');
				break;
			case 2 :
				sb.append('n');
				break;
			default :
				throw new IllegalStateException("Unexpected state [" + state + "]");
		}
		return sb.toString();
	}

	/**
	 * Searches the configured reactions in order, so for MT 102 with label L the title is "MT102
	 * L". Every key's MT must be configured, or building the outline or a page throws
	 * IllegalStateException.
	 */
	private String getTitleByMT(int mt) {
		for (Iterator it = this.options.getReactions().iterator(); it.hasNext();) {
			BarnBookOptions.Reaction reaction = (BarnBookOptions.Reaction) it.next();
			if (mt == reaction.getMt()) {
				return "MT" + reaction.getMt() + " " + reaction.getLabel();
			}
		}
		throw new IllegalStateException("Unknown MT [" + mt + "]");
	}

}
