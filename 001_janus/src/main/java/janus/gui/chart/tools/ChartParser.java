/*
 * Loads a text file where each useful line reads "symbol : value" and turns it into a chart model.
 * parse reads every line, keeps the set of distinct values and one ParsedMiniMaterialState per
 * line, and decodes the symbol into an IsotopeMaterialId. It then builds a MiniMaterialMatrix
 * whose single ColorModeParsed gives each distinct value its own color. It builds the filter model
 * from that matrix's color modes. Both results are kept in fields and read back through the
 * accessors after parse returns.
 */
package janus.gui.chart.tools;

import janus.database.ChartableMaterialId;
import janus.database.IsotopeMaterialId;
import janus.database.MiniMaterialMatrix;
import janus.database.minimaterials.MiniMaterialState;
import janus.database.minimaterials.colormodes.ColorMode;
import janus.gui.chart.colors.MiniMaterialFilterModel;

import java.awt.Color;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.SortedSet;
import java.util.TreeSet;

/** Parse text files and extract data */
public class ChartParser {
	// Model
	private MiniMaterialMatrix minimaterialMatrix;
	/**
	 * Both fields stay null until parse reaches their assignments, and each later parse replaces
	 * them.
	 */
	private MiniMaterialFilterModel minimaterialFilterModel;

	/** MiniMaterialState */
	public static class ParsedMiniMaterialState extends MiniMaterialState {
		public final static long serialVersionUID = 5350643909130537284L;
		/**
		 * When built by parse, this is the trimmed text after the colon, always a String.
		 */
		private Object value;

		public ParsedMiniMaterialState(ChartableMaterialId m, Object value) {
			super(m, false);
			this.value = value;
		}
		/** Strings describing the state to display on a chart */
		public String[] getChartStrings() { return new String[] { String.valueOf(value) }; }

		public Object getValue() {
			return value;
		}
	}

	/** ColorMode */
	public static class ColorModeParsed extends ColorMode {
		public final static long serialVersionUID = 5350643909130537284L;
		/**
		 * Sorted distinct values; index i here matches color i and description i passed to the
		 * superclass.
		 */
		private final Object[] values;

		public ColorModeParsed(String name, Object[] values) {
			super(
				name,
				generateColors(values),
				generateDescriptions(values)
			);
			this.values = values;
		}

		/**
		 * One random RGB color per value, seeded with the current time, so the same file may get
		 * different colors on each run.
		 */
		private static Color[] generateColors(Object[] values) {
			final Random random = new Random(System.currentTimeMillis());
			final Color[] colors = new Color[values.length];
			for( int i=0; i<colors.length; ++i )
				colors[i] = new Color( random.nextFloat(), random.nextFloat(), random.nextFloat() );
			return colors;
		}

		private static String[] generateDescriptions(Object[] values) {
			final String[] descrs = new String[values.length];
			for( int i=0; i<descrs.length; ++i )
				descrs[i] = String.valueOf( values[i] );
			return descrs;
		}

		/**
		 * Accepts only states created by this parser, since getStateColor casts to
		 * ParsedMiniMaterialState.
		 */
		public boolean support(MiniMaterialState miniMatState) {
			return miniMatState instanceof ParsedMiniMaterialState;
		}

		/**
		 * Finds the state's value by a linear equals search and returns the color at the same
		 * index. A value absent from the list throws IllegalStateException.
		 */
		public Color getStateColor(MiniMaterialState miniMatState) {
			final ParsedMiniMaterialState m = (ParsedMiniMaterialState)miniMatState;
			final Object value = m.getValue();
			for( int i=0; i<values.length; ++i )
				if( (values[i]==null && value==null) || (values[i].equals(value)) )
					return getColor(i);
			throw new IllegalStateException("Value ["+value+"] not found");
		}
	}

	/** Parse a file, returning a specific exception on unrecoverable error */
	public void parse(File file) throws IOException, ChartParserException {
		LineNumberReader reader = null;
		try {
			// A TreeSet sorts the value strings and drops duplicates, so ten lines reading "high"
			// give one entry and one color.
			final SortedSet valuesSet = new TreeSet();
			final List miniMaterialStates = new ArrayList();
			reader = new LineNumberReader(new FileReader(file));
			for( String line; (line=reader.readLine())!= null; ) {
				// For "26-Fe-56 : high" the symbol is "26-Fe-56" and the value is "high". Lines
				// with no colon, or with the colon first, are skipped.
				final int iSeparator = line.indexOf(':');
				if( iSeparator <= 0 ) continue;
				final String symbol = line.substring(0, iSeparator).trim();
				final String value = line.substring(iSeparator+1).trim();
				valuesSet.add(value);
				// A malformed symbol throws ChartParserException out of parse, leaving the fields
				// as they were before this call.
				final IsotopeMaterialId materialId = parseZSymbolAState(symbol);
				final MiniMaterialState miniMaterialState = new ParsedMiniMaterialState(materialId, value);
				miniMaterialStates.add(miniMaterialState);
			}

			// The color mode is built only after every line is read, because it needs the complete
			// set of values. It is named after the file.
			minimaterialMatrix = new MiniMaterialMatrix(
				new ColorModeParsed(file.getName(), valuesSet.toArray())
			);
			for( Iterator it=miniMaterialStates.iterator(); it.hasNext(); ) {
				final MiniMaterialState miniMaterialState = (MiniMaterialState)it.next();
				minimaterialMatrix.setMiniMaterialState(miniMaterialState);
			}
			minimaterialFilterModel = new MiniMaterialFilterModel(
				minimaterialMatrix.getColorModes()
			);
		} finally {
			// Runs on success and on any exception, so the reader is closed either way.
			if( reader!= null ) reader.close();
		}
	}

	/**
	 * Splits "Z-symbol-Astate" at its first two dashes. For "26-Fe-56m", z=26, the text after the
	 * second dash is "56m", the suffix gives state 1, a=56, and the result is
	 * IsotopeMaterialId(26, 30, 1).
	 */
	private IsotopeMaterialId parseZSymbolAState(String zSymbolAState) throws ChartParserException {
		final int iFirstDash = zSymbolAState.indexOf('-');
		if( iFirstDash <= 0 )
			throw new ChartParserException("Cannot find first dash in ["+zSymbolAState+"]");
		// A first dash that is the last character leaves nothing after it, which is reported as a
		// missing second dash.
		if( iFirstDash >= zSymbolAState.length()-1 )
			throw new ChartParserException("Cannot find second dash in ["+zSymbolAState+"]");
		// indexOf returns -1 when no dash follows, so "26-Fe" is rejected here.
		final int iSecondDash = zSymbolAState.indexOf('-', iFirstDash+1);
		if( iSecondDash <= 0 )
			throw new ChartParserException("Cannot find second dash in ["+zSymbolAState+"]");
		final String zStr = zSymbolAState.substring(0, iFirstDash).trim();
		zSymbolAState.substring(iFirstDash+1, iSecondDash).trim();
		final String aStateStr = zSymbolAState.substring(iSecondDash+1).trim().toLowerCase();
		int z;
		try {
			z = Integer.parseInt(zStr);
		} catch( NumberFormatException e) {
			throw new ChartParserException("Cannot parse Z in ["+zSymbolAState+"]");
		}
		String aStr = aStateStr;
		// The suffixes m, n and o map to states 1, 2 and 3. No suffix means state 0. The text was
		// lowercased above, so "56M" also gives state 1.
		int state = 0;
		if( aStateStr.endsWith("m") ) { state = 1; aStr = aStr.substring(0, aStateStr.length()-1); }
		else if( aStateStr.endsWith("n") ) { state = 2; aStr = aStr.substring(0, aStateStr.length()-1); }
		else if( aStateStr.endsWith("o") ) { state = 3; aStr = aStr.substring(0, aStateStr.length()-1); }
		int a;
		try {
			a = Integer.parseInt(aStr);
		} catch( NumberFormatException e) {
			throw new ChartParserException("Cannot parse A in ["+zSymbolAState+"]");
		}
		// The second argument is a minus z, not a itself.
		return new IsotopeMaterialId(z, a-z, state);
	}

	// Accessors
	/** Get last parsed model */
	public MiniMaterialMatrix getMinimaterialMatrix() { return minimaterialMatrix; }
	/** Get last parsed model */
	public MiniMaterialFilterModel getMinimaterialFilterModel() { return minimaterialFilterModel; }
}
