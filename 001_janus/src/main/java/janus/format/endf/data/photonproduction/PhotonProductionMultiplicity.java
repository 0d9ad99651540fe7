package janus.format.endf.data.photonproduction;

import janus.data.ComputableData;
import janus.data.DataFunctionStored;
import janus.data.DataId;
import janus.data.DataLeafId;
import janus.data.Variable;
import janus.data.VariableDimension;
import janus.format.endf.data.ENDF_PhysDimensionFactory;
import janus.format.endf.data.ENDF_Tabulated1;
import janus.format.endf.records.ENDF_TAB1;
import janus.gui.module.data.DataPaneLabel;
import janus.gui.module.data.DataPaneText;
import janus.gui.module.data.DataPaneValue;
import janus.math.units.AbstractValue;
import janus.math.units.BigDecimalValue;
import janus.math.units.NuclearUnit;
import janus.math.units.Unit;
import janus.view.plot.ContinuousPlotProperty;
import janus.view.plot.Plot;
import janus.view.plot.PlotProducer;
import janus.view.plot.PlotProperty;
import janus.view.plot.PlotType;
import janus.view.plot.PlottingDataParameters;
import janus.view.plot.PlottingException;
import janus.view.plot.PlottingPlotterParameters;
import janus.view.plot.ScaleType;
import janus.view.table.Table;
import janus.view.table.TableProducer;
import janus.view.table.TableType;
import janus.view.table.TablingDataParameters;
import janus.view.table.TablingException;
import janus.view.table.TablingTablerParameters;

import java.util.ArrayList;
import java.util.List;

/**
 * Leaf of the JanusTree which represents multiplicities of
 * photon production data (ENDF file 12 or 16) within a
 * {@link janus.data.Subject Subject}.
 * It also represents the total multiplicity.
 *
 * <P>Multiplicities are a function of incident projectile energy (variable
 * <code>Variable.E</code>); neither secondary photons emission angles
 * nor direction are considered.
 */
public class PhotonProductionMultiplicity
	extends DataFunctionStored
	implements PlotProducer, TableProducer, ComputableData {

	/**
	 * Code string, used by the memento and identifying photon production
	 * multiplicities. Contains the two parameters of its superclass.
	 */
	public static class Id extends AbstractPhotonId {

		/**
		 * Serialization id.
		 */
		public static final long serialVersionUID = 5350643909130537284L;


		/**
		 * Constructor.
		 *
		 * @param ESk incident projectile energy.
		 * @param EGk secondary photon energy.
		 */
		public Id(BigDecimalValue ESk, BigDecimalValue EGk) {
			super(ESk, EGk);
		}


		/* (non-Javadoc)
		 * @see janus.format.endf.data.photonproduction.AbstractPhotonId#compareTo(java.lang.Object)
		 */
		public int compareTo(final Object o) {
			// Ids of any other class are ordered by the superclass; only this Id and TotalId are
			// ordered here.
			if (!(o instanceof Id) && !(o instanceof TotalId)) {
				return super.compareTo(o);
			}
			// Mirrors TotalId.compareTo, which returns -1 against an Id, so the ordering stays
			// antisymmetric and the total always sorts first.
			if (o instanceof TotalId) { // 'this' is always after 'total'
				return 1;
			}
			Id other = (Id) o;
			// Incident energy ESk is the primary key and photon energy EGk breaks ties. For
			// example, (ESk 0, EGk 2 eV) sorts before (ESk 1 eV, EGk 0). Two Ids with both
			// energies equal compare as 0.
			int r = ESk.compareTo(other.ESk);
			if (r != 0) {
				return r;
			}
			r = EGk.compareTo(other.EGk);
			return r;
		}


		/* (non-Javadoc)
		 * @see janus.format.endf.data.photonproduction.AbstractPhotonId
		 */
		public String code() {
			// The "multiplicity" tag must match the one passed in decode, or a code written by the
			// memento would not read back.
			return code("multiplicity");
		}


		/**
		 * Retrieves the unique instance of this class,
		 * given its code string.
		 *
		 * @param value code string to be decoded.
		 * @return the corresponding unique instance of this class.
		 * If the given value does not represent a valid code, this
		 * method should return <code>null</code>.
		 */
		public static DataId decode(String value) {
			// Same "multiplicity" tag as code(). The cross-section Id uses "xs", which keeps the
			// two kinds of Id apart when decoding.
			return decode("multiplicity", value, Id.class);
		}

	} // class Id


	/**
	 * Code string, used by the memento and identifying
	 * the total photon production multiplicity.
	 * Contains no additional parameter.
	 */
	public static class TotalId extends DataLeafId {

		/**
		 * Serialization id.
		 */
		public static final long serialVersionUID = 5350643909130537284L;


		/**
		 * No parameter.
		 */
		private TotalId() {
		}


		/* (non-Javadoc)
		 * @see janus.data.DataId#equals(java.lang.Object)
		 */
		public boolean equals(Object o) {
			if (o == this) {
				return true;
			}
			// A type test suffices because the private constructor makes TOTAL_ID the only
			// instance created.
			if (!(o instanceof TotalId)) {
				return false;
			}
			return true;
		}


		/* (non-Javadoc)
		 * @see janus.data.DataId#compareTo(java.lang.Object)
		 */
		public int compareTo(Object o) {

			// Left to the superclass if o is not an Id of this class
			if (!(o instanceof Id) && !(o instanceof TotalId)) {
				return super.compareTo(o);
			}
			// A TotalId sorts before every Id, matching the 1 returned by Id.compareTo.
			if (o instanceof Id) { // 'this' is always before sections
				return -1;
			}
			// All TotalIds compare as 0, consistent with equals.
			return 0;
		}


		/* (non-Javadoc)
		 * @see janus.data.DataId#toString()
		 */
		public String toString() {
			return "Total multiplicity";
		}


		/* (non-Javadoc)
		 * @see janus.data.DataLeafId#code()
		 */
		public String code() {
			return "total_multiplicity";
		}


		/**
		 * Retrieves the unique instance of this class,
		 * given its code string.
		 *
		 * @param value the code string to be decoded.
		 * @return the corresponding unique instance of this class.
		 * If code is not a valid representation of this class,
		 * this method returns <code>null</code>.
		 */
		public static DataId decode(String value) {
			// Must match code(). Any other string, null included, gives null.
			return "total_multiplicity".equals(value) ? TOTAL_ID : null;
		}

	} // class TotalId


	/**
	 * Serialization id.
	 */
	public static final long serialVersionUID = 5350643909130537284L;

	/**
	 * Unique Id of the total photon production multiplicity.
	 */
	public static final TotalId TOTAL_ID = new TotalId();

	/**
	 * Incident projectile energy, given by the TAB1 record.
	 */
	private BigDecimalValue ESk;

	/**
	 * Secondary photon energy, given by the TAB1 record.
	 */
	private BigDecimalValue EGk;

	/**
	 * Photon emission designator, given by the TAB1 record.
	 */
	private int LP;

	/**
	 * Photon distribution flag, given by the TAB1 record.
	 */
	private int LF;


	/**
	 * Constructor.
	 *
	 * @param totalFlag whether this is the total photon production
	 * multiplicity (<code>true</code>) or not (<code>false</code>).
	 * @param tab1 record of ENDF file 12 or 16 we are interested in.
	 */
	public PhotonProductionMultiplicity(boolean totalFlag, ENDF_TAB1 tab1) {
		// The id has to be chosen inside the super call, so the energies are read from the record
		// there too. C2 is the incident energy ESk and C1 the photon energy EGk; swapping them
		// would change both the ordering and the codes. The data is a function of E in eV, with
		// dimensionless values.
		super(totalFlag ? TOTAL_ID :
			new Id(
				new BigDecimalValue(tab1.getC2(), NuclearUnit.ELECTRONVOLT),
				new BigDecimalValue(tab1.getC1(), NuclearUnit.ELECTRONVOLT)),
			new VariableDimension[] { new VariableDimension(Variable.E, NuclearUnit.ELECTRONVOLT)},
			Unit.DIMENSIONLESS);
		function = new ENDF_Tabulated1(Variable.E, tab1);
		// The same energies are kept in fields, even for the total, because nothing can be
		// assigned before super returns. They must agree with the Id.
		ESk = new BigDecimalValue(tab1.getC2(), NuclearUnit.ELECTRONVOLT);
		EGk = new BigDecimalValue(tab1.getC1(), NuclearUnit.ELECTRONVOLT);
		// L1 holds LP and L2 holds LF; only getDataPaneElements reads them.
		LP = tab1.getL1();
		LF = tab1.getL2();
	}


	/**
	 * Tells whether this multiplicity corresponds to the total one.
	 *
	 * @return whether this multiplicity corresponds to the total one.
	 */
	private boolean isTotal() {
		// Whether this is the total is read back from the id, not kept from totalFlag.
		return TOTAL_ID.equals(id);
	}


	/**
	 * Tells whether this multiplicity corresponds to a continuum.
	 *
	 * @return whether this multiplicity corresponds to a continuum.
	 */
	private boolean isContinuum() {
		// A continuum is a non-total entry whose two energies are both zero. The total test comes
		// first, so a total record with zero C1 and C2 is never labelled a continuum.
		return !isTotal() && (EGk.getSign() == 0) &&
			(ESk.getSign() == 0);
	}


	/* (non-Javadoc)
	 * @see janus.data.DataFunctionStored#getDataPaneElements()
	 */
	public List getDataPaneElements() {

		// All that is defined in superclass
		List result = new ArrayList<Object>(super.getDataPaneElements());

		// This multiplicity either corresponds to the total one
		if (isTotal()) {
			result.add(new DataPaneLabel("Total multiplicity"));
		}

		// Or to a continuum
		else if (isContinuum()) {
			result.add(new DataPaneLabel("Photon continuum"));
		}

		// Discrete photon line: display energies and distribution flag
		else {

			// Origin of photon.
			switch (LP) {

				// Undetermined nature (may or not be primary,
				// nobody knows...)
				case 0:
					// For LP 0 and 1, EGk is shown as the photon energy. For LP 2, the same value
					// is shown as a binding energy.
					result.add(new DataPaneLabel("Origin of photons is\nnot designated or not known"));
					result.add(new DataPaneValue("Photon energy :", EGk));
					break;

				// Non primary ray
				case 1:
					result.add(new DataPaneLabel("Non-primary photons"));
					result.add(new DataPaneValue("Photon energy :", EGk));
					break;

				// Primary ray
				case 2:
					result.add(new DataPaneLabel("Primary photons"));
					result.add(new DataPaneValue("Binding energy :", EGk));
					break;

				// Unknown nature
				default:
					// An unexpected LP gives a label only, with no energy and no exception.
					result.add(new DataPaneLabel("Unknown LP option : " + LP + " !"));
					break;
			}

			// Energy distribution indication
			switch (LF) {

				// Normalized tabulated photon energy distribution,
				// i.e. file 15
				case 1:
					result.add(new DataPaneText("Photon energy distribution", "LF=1: Normalized tabulated (MF15)"));
					break;

				// Discrete photon energy
				case 2:
					result.add(new DataPaneText("Photon energy distribution", "LF=2: Discrete photon energy"));
					break;

				// Unknown option
				default:
					// An unknown LF value is echoed in the text rather than rejected.
					result.add(new DataPaneText("Photon energy distribution", "LF=" + LF + ": Unknown option !"));
					break;
			}
		}

		return result;
	}


	/* (non-Javadoc)
	 * @see janus.view.plot.PlotProducer#getPlotTypeNeeded()
	 */
	public PlotType getPlotTypeNeeded() throws PlottingException {
		// The "photonYield" dimension key is also used in getTable. Both must change together so
		// that plots and tables agree.
		PlotType result = new PlotType(function.getVariables(), ENDF_PhysDimensionFactory.get("photonYield", yUnit));
		result.setTitle("Photon production multiplicities");
		result.setSqrtModeAllowed(true);
		// Both axes default to a logarithmic scale, and square-root mode may be chosen instead.
		result.setXScaleType(ScaleType.LOG_SCALE);
		result.setYScaleType(ScaleType.LOG_SCALE);
		return result;
	}


	/* (non-Javadoc)
	 * @see janus.view.plot.PlotProducer#getDefaultPlotProperty()
	 */
	public PlotProperty getDefaultPlotProperty() throws PlottingException {
		return new ContinuousPlotProperty();
	}


	/* (non-Javadoc)
	 * @see janus.view.plot.PlotProducer#getPlot(janus.view.plot.PlottingPlotterParameters, janus.view.plot.PlottingDataParameters)
	 */
	public Plot getPlot(PlottingPlotterParameters plotterParams, PlottingDataParameters dataParams)
		throws PlottingException {
		// The plot takes the y unit directly, while the table is given the full dimension from the
		// factory.
		return function.getPlot(plotterParams, dataParams, getXDimensions(), getYUnit());
	}


	/* (non-Javadoc)
	 * @see janus.view.table.TableProducer#getTableTypeNeeded()
	 */
	public TableType getTableTypeNeeded() {
		TableType result = new TableType(function.getVariables(), false);
		result.setTitle("Photon production multiplicities");
		return result;
	}


	/* (non-Javadoc)
	 * @see janus.view.table.TableProducer#getDataXValues(janus.view.table.TablingTablerParameters, janus.view.table.TablingDataParameters)
	 */
	public AbstractValue[] getDataXValues(TablingTablerParameters tablerParams, TablingDataParameters dataParams) {
		return function.getDataXValues(tablerParams, dataParams, getXDimensions());
	}


	/* (non-Javadoc)
	 * @see janus.view.table.TableProducer#getTable(janus.view.table.TablingTablerParameters, janus.view.table.TablingDataParameters)
	 */
	public Table getTable(TablingTablerParameters tablerParams, TablingDataParameters dataParams)
		throws TablingException {
		return function.getTable(tablerParams, dataParams, getXDimensions(), ENDF_PhysDimensionFactory.get("photonYield", yUnit));
	}

} 	// class PhotonProductionMultiplicity
