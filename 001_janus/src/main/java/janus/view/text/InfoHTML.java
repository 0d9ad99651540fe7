package janus.view.text;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;

import org.apache.log4j.Logger;
import org.brametro.tools.HtmlToolbox;

/**
 * HTML implementation of an Info.
 */
public class InfoHTML extends Info {
    /** cached class object of InfoHTML */
    static Class infoHtmlClass;

    /** logger */
    private static final Logger logger
        = Logger.getLogger(infoHtmlClass == null ? 
            (infoHtmlClass = classForName("janus.view.text.InfoHTML")) : infoHtmlClass);
    
    /** buffer for the html text */
    private StringBuffer htmlBuffer = new StringBuffer();

    /**
     * default CSS definitions used to layout the Info 
     */
    private static String defaultCss = 
        "body"
        + "  {"
        + "    font-size: 14pt;"
        + "    font-family: arial,serif"
        + "}\n"
        + ".heading {"
        + "    background-color:#88FFFFF;"
        + "}\n"
        + ".odd {"
        + "    background-color:#FFFF88;"
        + "}\n"
        + ".even {"
        + "    background-color:#FFFFCC;"
        + "}\n"
        + ".errorMessage {"
        + "    font-weight: bold;"
        + "    font-size: 14pt;"
        + "    color: red; " 
        + "    font-family: arial,serif;"
        + "    text-align: center"
        + "}\n"
        + "table.janis-infohtml {"
        + "    border-collapse: collapse;"
        + "}\n"
        + "table.janis-infohtml td {" 
        + "       border-style:  solid;"
        + "    border-width: 1px;"
        + "    border-color: #CCCCCC;"
        + "    padding: 2px;"
        + "    vertical-align: top;"
        + "}\n";

    /**
     * Creates a new InfoHTML using the default CSS.
     * 
     * @param title
     *            title for the header
     */
    public InfoHTML(String title) {
        this(title, defaultCss);
    }

    /**
     * Create a new InfoHTML. css is added in header.
     * 
     * @param title
     *            title for the header
     * @param css
     *            CSS definitions 
     */
    public InfoHTML(String title, String css) {
        // Writes the doctype, a head holding the CSS verbatim and the escaped title, then opens
        // body. The caller must call close() for a complete document.
        super(title);
        add("<!DOCTYPE html PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" "
                + "\"http://www.w3.org/TR/html4/loose.dtd\">");
        add("<html>");
        add("<head>");
        add("<style type='text/css'>");
        add(css);
        add("</style>");
        addMarkup("title", title, true);
        add("</head>");
        add("<body>");
    }

    /**
     * loads a css description from a resource located in
     * the same package as cl.
     * 
     * @return css as String
     */
    public static String loadCSSResource(Class cl, String resourceName) {
        // readLine strips line ends and lines are joined with nothing between them. For example,
        // "a {" and " color: red }" become "a { color: red }".
        StringBuffer sbCss = new StringBuffer();
        try {
            InputStream cssIs = cl.getResourceAsStream(resourceName);
            // A missing resource or a read error falls back to the default CSS, so the caller
            // always gets CSS. The bytes are decoded with the platform default charset.
            if (cssIs == null) {
                logger.error("CSS resource not found: " + resourceName);
                return defaultCss;
            }
            LineNumberReader cssReader = new LineNumberReader(
                    new InputStreamReader(cssIs));

            String cssLine;
            while ((cssLine = cssReader.readLine()) != null) {
                sbCss.append(cssLine);
            }
            cssReader.close();
            return sbCss.toString();
        } catch (IOException e) {
            logger.error(e);
            return defaultCss;
        }
    }

    /**
     * {@inheritDoc}
     */
    public void add(String htmlCode) {
        // Appended verbatim with no escaping. Plain text must go through escapeHtml or a non-HTML
        // variant first.
        htmlBuffer.append(htmlCode);
        htmlBuffer.append('\n');
    }

    /**
     * Helper method for markup tag generation.
     * @param markup the tag to use
     * @param raw text to embed in markup
     * @param escape true if text must be HTML-escaped
     */
    private void addMarkup(String markup, String raw, boolean escape) {
        // Only the content may be escaped. The tag name is inserted as given.
        htmlBuffer.append( "<" + markup + ">"
                + (escape ? escapeHtml(raw) : raw)
                + "</" + markup + ">");
        htmlBuffer.append('\n');
    }
    
    /**
     * {@inheritDoc}
     */
    public void addPre(String raw) {
        addMarkup("pre", raw, true);
    }

    /**
     * {@inheritDoc}
     */
    public void addPreHTML(String html) {
        addMarkup("pre", html, false);
    }
    
    /**
     * {@inheritDoc}
     */
    public void addHeader(String text, int level) {
        // HTML defines only h1 to h6, so level 7 or 0 throws.
        if ((level<1) || (level>6)) {
            throw new IllegalArgumentException("HTML header level [" + level
                    + "] not between 1 and 6");
            
        }
        addMarkup("h"+level, text, true);
    }

    /**
     * {@inheritDoc}
     */
    public void addHeaderHTML(String html, int level) {
        if ((level<1) || (level>6)) {
            throw new IllegalArgumentException("HTML header level [" + level
                    + "] not between 1 and 6");
        }
        addMarkup("h"+level, html, false);        
    }
    
    /**
     * {@inheritDoc}
     */
    public void addString(String stringToAdd, String style) {
        // Any other style, including null, becomes escaped plain text. Every string is followed by
        // a line break.
        if ("bold".equals(style)) {
            addMarkup("b", stringToAdd, true);
        } else if ("italic".equals(style)) {
            addMarkup("i", stringToAdd, true);
        } else if ("fixedWidth".equals(style)) {
            addMarkup("pre", stringToAdd, true);
        } else {
            add(escapeHtml(stringToAdd));
        }
        addSpace();
    }

    /**
     * {@inheritDoc}
     */
    public void addSpace() {
        htmlBuffer.append("<br>");
        htmlBuffer.append('\n');
    }
 
    /**
     * {@inheritDoc}
     */
    public void addTable(String[][] cells) {
        // Each cell is escaped. An empty cell gives an empty td, unlike addTableCellHTML, which
        // inserts &nbsp;.
        add("<table width='100%' class='janis-infohtml'>");
        for (int r=0; r<cells.length; r++) {
            add("  <tr>");
            for (int c=0; c<cells[r].length; c++) {
                int iLine=0;
                add("    <td>");
                add(escapeHtml(cells[r][c]));
                add("    </td>");
            }
            add("  </tr>");
        }
        add("</table>");
    }
    
    /**
     * {@inheritDoc}
     */
    public void beginTable() {
        add("<table class='janis-infohtml'>");
    }
    
    /**
     * {@inheritDoc}
     */
    public void beginTableRow() {
        beginTableRow(null);
    }
    
    /**
     * begin a table row
     */
    public void beginTableRow(String cssStyle) {
        // A null style writes a bare tr with no class attribute.
        add("  <tr"
                + (cssStyle!=null ? " class='" + cssStyle  + "'" : "")
                + ">");
    }

    /**
     * write table cell
     */
    public void addTableCell(String text) {
        addTableCell(text, 1);
    }
    
    /**
     * write table cell with HTML
     */
    public void addTableCellHTML(String html) {
        addTableCellHTML(html, 1, 1);
    }
    
    /**
     * {@inheritDoc}
     */
    public void addTableCell(String text, int colspan) {
        addTableCell(text, colspan, null);
    }
    
    /**
     * {@inheritDoc}
     */
    public void addTableCellHTML(String html, int colspan, int rowspan) {
        addTableCellHTML(html, colspan, rowspan, null);
    }
    
    /**
     * {@inheritDoc}
     */
    public void addTableCell(String text, int colspan, String cssStyle) {
        // Escape first, then let the HTML variant build the attributes.
        addTableCellHTML(escapeHtml(text), colspan, 1, cssStyle);
    }
    
    /**
     * {@inheritDoc}
     */
    public void addTableCellHTML(String html, int colspan, 
            int rowspan, String cssStyle) {
        StringBuffer sb = new StringBuffer();
        sb.append("    <td");
        // A span of 1 is the HTML default, so it is omitted. For example, colspan 2 and rowspan 1
        // give <td colspan="2">.
        if (colspan != 1) {
            sb.append(" colspan=\"").append(colspan).append("\"");
        }
        if (rowspan != 1) {
            sb.append(" rowspan=\"").append(rowspan).append("\"");
        }
        if (cssStyle != null) {
            sb.append(" class=\"").append(cssStyle).append("\"");
        }
        sb.append('>');
        // An empty cell gets a non-breaking space so it is not left empty. A null html throws
        // NullPointerException here.
        if (html.length() == 0) {
            sb.append("&nbsp;");
        } else {
            sb.append(html);
        }
        sb.append("    </td>");
        add(sb.toString());
    }
    
    /**
     * {@inheritDoc}
     */
    public void endTableRow() {
        add("  </tr>");
    }

    /**
     * {@inheritDoc}
     */
    public void endTable() {
        add("</table>");
    }
    
    /**
     * close the document
     */
    public void close() {
        // Calling close more than once repeats the closing tags. Nothing stops content being added
        // after them.
        add("</body>");
        add("</html>");
    }

    /**
     * HTML text of complete Info.
     * @return the HTML code
     */
    public String getHtml() {
        // Returns the buffer as it stands. Before close() the body and html tags are still open.
        return htmlBuffer.toString();
    }

    /**
     * escapes a string for html output.
     * @param raw the raw text
     * @return the HTML-escaped text
     */
    private String escapeHtml(String raw) {
        return HtmlToolbox.escape(raw);
    }

    /**
     * Helper: loads the class object for the given class name.
     * @param className the name of the class to obtain
     * @return the class object
     * @throws NoClassDefFoundError if the class is not found
     */
    static Class classForName(String className) {
        // Used to resolve this class for the logger. A missing class becomes NoClassDefFoundError,
        // an Error, so static initialisation fails.
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
