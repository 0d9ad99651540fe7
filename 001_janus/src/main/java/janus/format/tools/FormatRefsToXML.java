/*
 * Prints one self-closing formatrefs element per visited FormatRefs at the current indent. The
 * format attribute is the simple class name of the refs object, refs is its toString, and
 * XMLToolbox quotes both.
 */
package janus.format.tools;

import janus.format.FormatRefs;

import org.brametro.tools.XMLToolbox;
import org.brametro.tools.io.IndentedPrintWriter;

/**
 * Writes {@link FormatRefs} as XML elements, for the import logs:
 * &lt;formatrefs format="ENDF_Refs" refs="..."/&gt;.
 */
public class FormatRefsToXML {
	private final IndentedPrintWriter writer;
	private int indent;

	public FormatRefsToXML(IndentedPrintWriter writer, int indent) {
		this.writer = writer;
		this.indent = indent;
	}

	public void setIndent(int indent) {
		this.indent = indent;
	}

	public void visitFormatRefs(FormatRefs formatRefs) {
		// Keeps the text after the last dot, so a.b.ENDF_Refs becomes ENDF_Refs; with no dot,
		// lastIndexOf gives -1 and the whole name is kept.
		String className = formatRefs.getClass().getName();
		writer.println(indent, "<formatrefs format=" + XMLToolbox.doubleQuoted(className.substring(className.lastIndexOf('.') + 1))
				+ " refs=" + XMLToolbox.doubleQuoted(formatRefs.toString()) + "/>");
	}
}
