package janus.data.calculus;

import janus.commandline.CommandLineException;
import janus.commandline.RefsParser;
import janus.connection.JanisConnectionException;
import janus.connection.JanisReadConnection;
import janus.data.ComputableData;
import janus.data.Data;
import janus.data.DataFunction;
import janus.data.DataId;
import janus.data.DataLeafId;
import janus.data.Function;
import janus.data.VariableDimension;
import janus.database.UnknownDatabaseLevelId;
import janus.db.AbsoluteRefs;
import janus.db.RelativesRefs;
import janus.math.units.Unit;

/**
 * A DataFunction used to store a link to another data, given by refs
 * relative to the origin of this data.
 */
public class DataFunctionLink extends DataFunctionVirtual implements
		ComputableData {

	// -----------------------------------------------------------------------
	// 1. Attributes
	// -----------------------------------------------------------------------

	public final static long serialVersionUID = 5350643909130537284L;

	/**
	 * The link, relative to the origin of this data.
	 */
	private RelativesRefs relativeRefs;

	// -----------------------------------------------------------------------
	// 2. Class Id.
	// -----------------------------------------------------------------------

	/** The implementation of an Id. */
	public static class Id extends DataLeafId {

		public final static long serialVersionUID = 5350643909130537284L;

		/** The relative refs of that link. */
		private RelativesRefs relativeRefs;

		/** Constructor. */
		public Id(RelativesRefs relativeRefs) {
			this.relativeRefs = relativeRefs;
		}

		/**
		 * Equality of Id's. Returns <i>true</i> if and only if o is an
		 * instance of DataFunctionLink.Id whose link is equal to this Id link.
		 */
		public boolean equals(Object o) {
			if (o == this)
				return true;
			else if (!(o instanceof Id))
				return false;
			Id oId = (Id) o;
			// Ids are equal exactly when their relative refs are equal; a null refs throws here.
			return relativeRefs.equals(oId.relativeRefs);
		}

		/** String representation. */
		public String toString() {
			return "Link to " + relativeRefs.toShortString();
		}

		/** Encodes the link for export. */
		public String code() {
			// The refs are coded with "~" as separator, and decode splits on that same separator,
			// so the two must stay in step.
			String code = RefsParser.codeRelativesRefs(relativeRefs, "~");
			return "link[" + code + "]";
		}

		/** Try to decode this Id and returns it. */
		public static DataId decode(String value) {
			if (value.startsWith("link[") && value.endsWith("]")) {
				// Any parse failure gives null, the same answer as an unknown prefix, so callers
				// cannot tell the two apart.
				String RelativesRefsStr = value.substring("link[".length(),
						value.length() - 1);
				try {
					RelativesRefs refs = RefsParser
							.parseRelativesRefs(RelativesRefsStr.split("~"));
					return new Id(refs);
				} catch (CommandLineException e) {
					return null;
				} catch (UnknownDatabaseLevelId e) {
					return null;
				} catch (IllegalArgumentException e) {
					return null;
				}
			}
			return null;
		}
	}

	// -----------------------------------------------------------------------
	// 3. Constructors
	// -----------------------------------------------------------------------

	/**
	 * Constructor.
	 */
	public DataFunctionLink(RelativesRefs relativeRefs,
			VariableDimension[] xDimensions, Unit yUnit) {
		super(new Id(relativeRefs), xDimensions, yUnit);
		// The id and this field share the same refs object.
		this.relativeRefs = relativeRefs;
	}

	/**
	 * Constructor. Equivalent to the previous one with only one xDimensions.
	 */
	public DataFunctionLink(RelativesRefs relativeRefs,
			VariableDimension xDimension, Unit yUnit) {
		// A single abscissa dimension is wrapped into a one-element array.
		this(relativeRefs, new VariableDimension[] { xDimension }, yUnit);
	}

	// -----------------------------------------------------------------------
	// 4. Compute the function
	// -----------------------------------------------------------------------

	/**
	 * Returns the function of the target data.
	 */
	public Function getFunction() throws MissingOperandException {
		if (function == null) {
			// The target is resolved again on every call until a function is cached. A failure is
			// not remembered.
			DataFunction dataFunction = getTargetData();
			// State 3 marks a computing error, state 2 a computed function
			if (dataFunction == null) {
				setState(3);
				// State 3 is set before throwing, so the error state is visible even if the
				// exception is caught.
				throw new MissingOperandException("Can't find "
						+ relativeRefs);
			}
			// If the target returns null, state 2 is still set but nothing is cached, so the next
			// call resolves again.
			function = dataFunction.getFunction();
			setState(2);
		}
		return function;
	}

	/** Retrieves the target of the link. */
	private DataFunction getTargetData() {
		AbsoluteRefs originRefs = getOriginRefs();
		// The link is resolved relative to this data's origin, so the same link can point
		// elsewhere under another origin.
		AbsoluteRefs absoluteRefs = relativeRefs
				.computeAbsoluteRefs(originRefs);
		try {
			JanisReadConnection connection = getOriginConnection();
			Data data = (Data) connection.getJanisNode(absoluteRefs);
			// A target that is not a DataFunction throws ClassCastException here rather than
			// returning null.
			return (DataFunction) data;
		} catch (JanisConnectionException e) {
			// Connection errors are only printed. The null return becomes a
			// MissingOperandException in getFunction.
			e.printStackTrace();
		}
		return null;
	}
}
