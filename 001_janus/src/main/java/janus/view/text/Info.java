/*
 * Accumulates a titled text in a StringBuffer as plain text: each piece becomes one line, and a
 * table becomes tab-separated cells with one line per row. Style, header level, colspan, rowspan
 * and CSS arguments are accepted but ignored, so richer writers can override the same calls.
 * addTable drives the begin, row, cell and end calls, so overriding those alone changes how whole
 * tables come out.
 */
package janus.view.text;

/**
 * A titled text built piece by piece: headers, strings, tables. This class writes plain text,
 * one piece per line and table cells separated by tabs; {@link InfoHTML} writes HTML. The
 * methods named ...HTML take markup that plain text keeps as it is.
 */
public class Info {

    private final String title;
    private final StringBuffer text = new StringBuffer();

    public Info(String title) {
	this.title = title;
    }

    public String getTitle() {
	return title;
    }

    /**
     * The text written so far.
     */
    public String getText() {
	return text.toString();
    }

    /**
     * Adds a line.
     */
    public void add(String line) {
	// Every piece ends with a newline, so two pieces never share a line.
	text.append(line).append('\n');
    }

    /**
     * Adds preformatted text.
     */
    public void addPre(String raw) {
	add(raw);
    }

    public void addPreHTML(String html) {
	add(html);
    }

    /**
     * Adds a header, level 1 being the highest.
     */
    public void addHeader(String text, int level) {
	// The level is ignored, so a header is written as an ordinary line.
	add(text);
    }

    public void addHeaderHTML(String html, int level) {
	add(html);
    }

    /**
     * @param style "bold", "italic", "fixedWidth" or any other for normal text
     */
    public void addString(String stringToAdd, String style) {
	add(stringToAdd);
    }

    /**
     * Adds an empty line.
     */
    public void addSpace() {
	// Appends only a newline, which leaves an empty line after the last piece.
	text.append('\n');
    }

    /**
     * Adds a whole table, cells[row][column].
     */
    public void addTable(String[][] cells) {
	beginTable();
	// Rows may differ in length, and each row is written with as many cells as it holds. For
	// example, {{"a","b"},{"c"}} gives "a\tb\t\nc\t\n", and an empty array writes nothing.
	for (int r = 0; r < cells.length; r++) {
	    beginTableRow();
	    for (int c = 0; c < cells[r].length; c++)
		addTableCell(cells[r][c], 1);
	    endTableRow();
	}
	endTable();
    }

    /**
     * Plain text has no table start: rows simply follow.
     */
    public void beginTable() {
    }

    public void beginTableRow() {
    }

    public void addTableCell(String cellText, int colspan) {
	// Each cell is followed by a tab, including the last cell of its row. Colspan is ignored.
	text.append(cellText).append('\t');
    }

    public void addTableCellHTML(String html, int colspan, int rowspan) {
	// Rowspan is dropped and the markup is kept as it is.
	addTableCell(html, colspan);
    }

    public void addTableCell(String cellText, int colspan, String cssStyle) {
	addTableCell(cellText, colspan);
    }

    public void addTableCellHTML(String html, int colspan, int rowspan, String cssStyle) {
	addTableCell(html, colspan);
    }

    public void endTableRow() {
	// Ends the row's line; without it, the cells of consecutive rows would run together on one
	// line.
	text.append('\n');
    }

    public void endTable() {
    }
}
