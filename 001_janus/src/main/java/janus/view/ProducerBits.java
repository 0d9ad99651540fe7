/*
 * Records, for one data node, which producer kinds can render it, as a BitSet indexed by
 * ProducerBit bit numbers. It also keeps three flags: weightable, computable and computed.
 * Instances are built from explicit bit arrays or by inspecting a JanisNode. In the node case,
 * each producer class is loaded by name once, cached in a static field, and passed to the data's
 * isProducer check. mergeWith ORs two instances' bitsets and flags, while equals compares the
 * bitset and all flags.
 */
package janus.view;

import janus.data.ComputableData;
import janus.data.Data;
import janus.data.DataFunction;
import janus.data.Variable;
import janus.data.VariableDimension;
import janus.data.calculus.DataFunctionVirtual;
import janus.db.JanisNode;
import janus.format.endf.data.weighting.Weightable;

import java.io.Serializable;
import java.util.BitSet;

/**
 * The idea is to bit encode the type of producer that can render a given dataref and store it in a bitset.
 *
 */
public class ProducerBits implements Serializable {

    public static final long     serialVersionUID        = 5350643909130537284L;
    /**
     * Shared instance with no producer bits set and all three flags false.
     */
    public static final ProducerBits EMPTY               = new ProducerBits(new ProducerBit[] {}, false, false,
	    false);

    private final BitSet             bitSet;
    private final boolean            weightable;
    private final boolean            computable;
    private final boolean            computed;

    /**
     * Takes the given BitSet itself without copying; mergeWith passes it a freshly built set.
     */
    private ProducerBits(final BitSet bitSet, final boolean weightable, final boolean computable,
	    final boolean computed) {
	this.bitSet = bitSet;
	this.weightable = weightable;
	this.computable = computable;
	this.computed = computed;
    }

    /**
     * A repeated ProducerBit in the array just sets the same index again, so duplicates have no
     * extra effect.
     */
    public ProducerBits(final ProducerBit[] bits, final boolean weightable, final boolean computable,
	    final boolean computed) {
	this.bitSet = new BitSet();
	for (int i = 0; i < bits.length; i++) {
	    bitSet.set(bits[i].getBit());
	}
	this.weightable = weightable;
	this.computable = computable;
	this.computed = computed;
    }

    public ProducerBits(final ProducerBit[] bits) {
	this.bitSet = new BitSet();
	for (int i = 0; i < bits.length; i++) {
	    bitSet.set(bits[i].getBit());
	}
	this.weightable = false;
	this.computable = false;
	this.computed = false;
    }

    /**
     * A node that is not a Data gets an empty bitset and all flags false, the same content as
     * EMPTY.
     */
    public ProducerBits(final JanisNode node) {
	bitSet = new BitSet();
	if (node instanceof Data) {
	    final Data data = (Data)node;
	    // Each ternary loads the class on its first use and reuses the cached static afterward. A
	    // class that cannot be found surfaces as NoClassDefFoundError from classForName.
	    if (data.isProducer(plotProducerClass == null ? (plotProducerClass = classForName("janus.view.plot.PlotProducer")) : plotProducerClass))
		bitSet.set(ProducerBit.PLOT_PRODUCER_BIT.getBit());
	    if (data.isProducer(tableProducerClass == null ? (tableProducerClass = classForName("janus.view.table.TableProducer")) : tableProducerClass))
		bitSet.set(ProducerBit.TABLE_PRODUCER_BIT.getBit());
	    if (data.isProducer(infoProducerClass == null ? (infoProducerClass = classForName("janus.view.text.InfoProducer")) : infoProducerClass))
		bitSet.set(ProducerBit.INFO_PRODUCER_BIT.getBit());
	    if (data.isProducer(decayPathProducerClass == null ? (decayPathProducerClass = classForName("janus.view.decaypath.DecayPathProducer")) : decayPathProducerClass))
		bitSet.set(ProducerBit.DECAYPATH_PRODUCER_BIT.getBit());
	    if (data.isProducer(tableSimpleProducerClass == null ? (tableSimpleProducerClass = classForName("janus.view.tablesimple.TableSimpleProducer")) : tableSimpleProducerClass))
		bitSet.set(ProducerBit.TABLESIMPLE_PRODUCER_BIT.getBit());
          if ( data.isProducer( mapPlotProducerClass == null ? (mapPlotProducerClass = classForName("janus.view.map.MapPlotProducer")) :  mapPlotProducerClass ) )
              bitSet.set(ProducerBit.MAPPLOT_PRODUCER_BIT.getBit() );

          computable = data instanceof ComputableData;
          computed = data instanceof DataFunctionVirtual;
          // Being Weightable takes precedence. Otherwise a DataFunction is weightable only with
          // exactly one x dimension whose variable equals Variable.E. A function of two x
          // dimensions is therefore not weightable even if one of them is E.
          if ( data instanceof Weightable ) {
              weightable = true;
          } else if (data instanceof DataFunction) {
              final DataFunction df = (DataFunction)data;
              final VariableDimension[] xDims = df.getXDimensions();
              weightable = xDims.length == 1 && xDims[0].getVariable().equals(Variable.E);
          } else {
              weightable = false;
          }
      } else {
          weightable = false;
          computable=false;
          computed=false;
      }
  }

  /* (non-Javadoc)
   * @see java.lang.Object#equals(java.lang.Object)
   */
  @Override
	public boolean equals(final Object obj) {
      if (obj == this) {
        return true;
      } else if (!(obj instanceof ProducerBits)) {
        return false;
      } else {
        final ProducerBits o = (ProducerBits)obj;
        return bitSet.equals(o.bitSet) && weightable == o.weightable && computable==o.computable && computed==o.computed;
      }
  }

  /* (non-Javadoc)
   * @see java.lang.Object#hashCode()
   */
  @Override
	public int hashCode() {
    // The flags are left out of the hash, so instances differing only in flags collide but still
    // satisfy the equals/hashCode contract.
    return bitSet.hashCode();
  }

  /* (non-Javadoc)
   * @see java.lang.Object#toString()
   */
  @Override
	public String toString() {
    // Letters follow the fixed order of these checks, not the order of construction. Example: plot
    // and table bits with weightable set print as "ProducerBits[PTW]".
    final StringBuffer sb = new StringBuffer();
    sb.append("ProducerBits[");
    if ( bitSet.get(ProducerBit.PLOT_PRODUCER_BIT.getBit()))
	sb.append(ProducerBit.PLOT_PRODUCER_BIT.getLabel());
    if ( bitSet.get(ProducerBit.TABLE_PRODUCER_BIT.getBit()))
	sb.append(ProducerBit.TABLE_PRODUCER_BIT.getLabel());
    if ( bitSet.get(ProducerBit.INFO_PRODUCER_BIT.getBit()))
	sb.append(ProducerBit.INFO_PRODUCER_BIT.getLabel());
    if ( bitSet.get(ProducerBit.DECAYPATH_PRODUCER_BIT.getBit()))
	sb.append(ProducerBit.DECAYPATH_PRODUCER_BIT.getLabel());
    if ( bitSet.get(ProducerBit.TABLESIMPLE_PRODUCER_BIT.getBit()))
	sb.append(ProducerBit.TABLESIMPLE_PRODUCER_BIT.getLabel());
    if ( bitSet.get(ProducerBit.MAPPLOT_PRODUCER_BIT.getBit()))
      sb.append(ProducerBit.MAPPLOT_PRODUCER_BIT.getLabel());
    if ( weightable)
      sb.append("W");
    if (computable)
        sb.append("C");
    if (computed)
        sb.append("c");
    sb.append("]");
    return sb.toString();
  }

  /**
   * Return true if this type of producer is associated with the current data.
   * @param pb the type of producer we wonder if it can render the data.
   * @return true if this type of producer is associated with the current data.
   */
  public boolean isProducer(final ProducerBit pb) {
    return bitSet.get(pb.getBit());
  }

  /**
   * Returns the internal set itself, so changes made by a caller alter this instance, including
   * its equality and hash.
   */
  public BitSet getBitSet() {
    return bitSet;
  }

  public boolean isWeightable() {
    return weightable;
  }

  public boolean isComputable() {
    return computable;
  }


  /**
   * Determine if the current data is a computed object, as opposed
   * to a computable object or raw data.
   */
  public boolean isComputed() {
     return computed;
  }

  /**
   * Neither input is modified. Example: [PT] with weightable merged with [I] with computed gives
   * [PTI] with W and c both set.
   */
  public ProducerBits mergeWith(final ProducerBits pb) {
    final BitSet bs = new BitSet();
    bs.or(bitSet);
    bs.or(pb.bitSet);
    return new ProducerBits(bs, weightable || pb.weightable, computable || pb.computable, computed
	    || pb.computed);
  }

  /**
   * Loads a class by name, turning a ClassNotFoundException into a NoClassDefFoundError.
   */
  static Class classForName(final String className) {
    // Class.forName also initializes the class the first time it is loaded.
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
  static Class plotProducerClass;
  static Class tableProducerClass;
  static Class infoProducerClass;
  static Class decayPathProducerClass;
  static Class tableSimpleProducerClass;
  static Class mapPlotProducerClass;
}
