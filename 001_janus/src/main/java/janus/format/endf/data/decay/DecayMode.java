package janus.format.endf.data.decay;

import janus.database.IsotopeMaterialId;
import janus.database.MaterialId;
import janus.math.bd.BigDecimal;

import java.io.Serializable;
import java.util.Comparator;

/**
 * 
 * <p><b> represents a decay mode </b>
 *
 * @see janus.format.endf.data.decay.DecayGeneralInfo
 */
public class DecayMode implements Serializable {

  public static final long
    serialVersionUID = 5350643909130537284L;

  /**
   * array containing the individual digits of RTYP .
   * For example, if RTYP is the floating point number 0.0030,
   * then <code>RTYPdigits</code> is the array (0, 0, 0, 3)
   */
  private final int[]
    RTYPdigits;
  /**
   * Excitation level of the product, stored as an int; the constructor converts it with an exact
   * conversion, so a fractional value is not silently truncated.
   */
  private final int
    RFS;
  private final BigDecimal
    Q;
  private final BigDecimal
    deltaQ;
  private final BigDecimal
    BR;
  private final BigDecimal
    deltaBR;

  /**
   * <p><b> Compare branching ratios (decreasing) </b>
   */
  public static class ComparatorDecreasingBranching implements Comparator {
    private static ComparatorDecreasingBranching instance;

    public int compare(Object o1, Object o2) {
      DecayMode dm1 = (DecayMode) o1;
      DecayMode dm2 = (DecayMode) o2;
      // Negated so that larger branching ratios sort first.
      return -dm1.BR.compareTo( dm2.BR );
    }

    /**
     * Lazily created shared instance; the comparator holds no state, so one instance serves every
     * caller.
     */
    public static ComparatorDecreasingBranching getInstance() {
      if ( instance == null ) {
        instance = new ComparatorDecreasingBranching();
      }
      return instance;
    }
  }

  /**
   * <p><b> creates a DecayMode object </b>
   * @param RTYP
   * @param RFS is actually an excitation level (an int)
   * @param Q
   * @param deltaQ
   * @param BR
   * @param deltaBR
   */
  public DecayMode( BigDecimal RTYP, BigDecimal RFS, BigDecimal Q,
                    BigDecimal deltaQ, BigDecimal BR, BigDecimal deltaBR ) {
    // BR is a fraction, so only values from 0 to 1 inclusive are accepted; a percentage such as 25
    // is rejected. A null BR fails here with a NullPointerException.
    if ( BR.signum() < 0 || BR.compareTo( BigDecimal.ONE ) > 0 ) {
      throw
        new IllegalArgumentException( "Illegal BR : "+BR );
    }
    // RTYP may have at most four decimal places with non-zero digits; see extractRTYPDigits.
    this.RTYPdigits = extractRTYPDigits( RTYP );
    this.RFS        = RFS.intValueExact();
    this.Q          = Q;
    this.deltaQ     = deltaQ;
    this.BR         = BR;
    this.deltaBR    = deltaBR;
  }

  /**
   * <p><b> extract the individual digits of RTYP </b>
   * 
   * <p>For example, if RTYP is the floating point number 0.0030,
   * then <code>extractRTYPDigits(RTYP)</code> should return
   * the array (0, 0, 0, 3).
   * 
   * <p>If RTYP is 10.
   * then <code>extractRTYPDigits(RTYP)</code> should return
   * the array (10).
   * 
   * @param RTYP
   */
  private
  static int[] extractRTYPDigits( BigDecimal RTYP ) {
    // Scaling by 10^(NB-1) turns the four decimal places into integer digits. For example, 4.002
    // becomes 40020, which gives (4,0,0,2,0) before the trailing zeros are dropped.
    int
      NB        = 5; // 5 digits at most !
    BigDecimal
      RTYPmult  = RTYP.scaleByPowerOfTen( NB-1 );
    // An RTYP with a non-zero fifth decimal digit does not scale to an integer, so the exact
    // conversion fails here.
    long
      RTYPl     = RTYPmult.longValueExact();
    int[]
      RTYPdigitsTmp = new int[ NB ];
    long[]
      pows = new long[] { 
        1, 
        10,
        100,
        1000,
        10000
      };

      // Digits are peeled off from the most significant place. The first slot takes everything at
      // or above 10^4, so RTYP 10 scales to 100000 and yields a first element of 10. For a
      // non-negative RTYP, the later elements are always 0 to 9.
      for ( int i = 0; i < RTYPdigitsTmp.length; i++ ) {
      RTYPdigitsTmp[ i ]  = (int)( RTYPl/pows[NB-i-1] );
      RTYPl              -= RTYPdigitsTmp[ i ]*pows[NB-i-1];
      }
    int
      iNonZero; // find the index of the last non-zero digit
      // Trailing zeros are dropped. An RTYP of 0 has no non-zero digit, so the result is an empty
      // array.
      for ( iNonZero = RTYPdigitsTmp.length-1; 
        iNonZero >= 0 && RTYPdigitsTmp[ iNonZero ] == 0; iNonZero-- );
    // don't save zeros at the end :
    int[]
      digits = new int[ iNonZero+1 ];
      for ( int i = 0; i <= iNonZero; i++ ) {
      digits[ i ] = RTYPdigitsTmp[ i ];
      }
    return digits;
  }

  public int getRFS() {
    return RFS;
  }

  /**
   * returns the branching ratio for this decay mode, as a value between 0 and 1. 
   * This number must be multiplied by 100
   * to get a percentage.
   * @return BigDecimal
   */
  public BigDecimal getBR() {
    return BR;
  }

  public BigDecimal getDeltaBR() {
    return deltaBR;
  }

  /**
   * returns the Q value for this decay mode, in eV
   * dividing by 10<sup>6</sup> converts to MeV
   * @return BigDecimal
   */
  public BigDecimal getQValue() {
    return Q;
  }

  public BigDecimal getDeltaQValue() {
    return deltaQ;
  }

  /**
   * Rebuilds the decimal with the point after the first element: (4,0,0,2) gives 4.002 and (10)
   * gives 10. Trailing zeros of the input RTYP are not restored, so 0.0030 comes back as 0.003.
   */
  public BigDecimal getRTYP() {
    StringBuffer
      sb  = new StringBuffer();
    for ( int i = 0; i < RTYPdigits.length; i++ ) {
      if ( i == 1 ) {
        sb.append( '.' );
      }
      sb.append( RTYPdigits[i] );
    }
    return new BigDecimal( sb.toString() );
  }

  /**
   * <p><b> returns an array, giving the component of RTYP </b>
   * 
   * <p>For example, if RTYP = 10, this method returns the array
   * (10)<br>
   * if RTYP = 6, this method returns the array
   * (6)<br>
   * if RTYP = 4.002, this method returns the array
   * (4, 0, 0, 2)<br>
   * finally, if RTYP = 0.4010, this method returns the array
   * (0, 4, 0, 1).<br>
   * 
   * @return int[]
   */
  public int[] getDecayTypes() {
    // Returns a copy so callers cannot alter the digits of this mode.
    int[]
      result  = new int[ RTYPdigits.length ];
    System.arraycopy( RTYPdigits, 0, result, 0, RTYPdigits.length );
    return result;
  }

  /**
   * Needs at least one element; an RTYP of 0 leaves the array empty.
   */
  public int getPrimaryDecayType() {
    return RTYPdigits[ 0 ];
  }

  /**
   * Only the particle emissions take a plural. Codes outside the table fall back to showing the
   * raw number.
   */
  private static String getModeName( int RTYPpart, int multiplicity ) {
    switch ( RTYPpart ) {
      case 0: return "Gamma-ray";
      case 1: return "Beta-";
      case 2: return "Beta+ and/or e.c.";
      case 3: return "Isomeric transition";
      case 4: return "Alpha"+( multiplicity > 1 ? "s" : "" );
      case 5: return "Neutron"+( multiplicity > 1 ? "s" : "" );
      case 6: return "Spontaneous fission";
      case 7: return "Proton"+( multiplicity > 1 ? "s" : "" );
      case 10: return "Unknown origin";
      default: return "RTYPpart="+RTYPpart;
    }
  }

  /**
   * <p><b> returns a nice description of the RTYP code. </b>
   * 
   * @param RTYP
   * @return String
   */
  public static String getLongName( BigDecimal RTYP ) {
    return getLongName( extractRTYPDigits( RTYP ) );
  }

  /**
   * Consecutive equal codes are grouped into one phrase with a count: (4,4,1) gives "2 Alphas
   * followed by Beta-". Only adjacent repeats merge, so (1,4,1) yields three phrases. An empty
   * array gives an empty string.
   */
  private static String getLongName( int[] RTYPdigits ) {
    StringBuffer
      sb  = new StringBuffer();
    int
      currentMultiplicity = 0,
      currentRTYPcode     = -1;
    for ( int i = 0; i < RTYPdigits.length; i++ ) {
      if ( currentMultiplicity == 0 ) {
        currentRTYPcode     = RTYPdigits[ i ];
        currentMultiplicity = 1;
      } else if ( RTYPdigits[ i ] == currentRTYPcode ) {
        currentMultiplicity++;
      } else {
        if ( sb.length() > 0 ) {
          sb.append( " followed by " );
        }
        if ( currentMultiplicity > 1 ) {
          sb.append( currentMultiplicity );
          sb.append( ' ' );
        }
        sb.append( getModeName( currentRTYPcode, currentMultiplicity ) );
        currentMultiplicity = 1;
        currentRTYPcode     = RTYPdigits[ i ];
      }
    }
    // Flushes the last run, which the loop itself never emits.
    if ( currentMultiplicity > 0 ) {
      if ( sb.length() > 0 ) {
        sb.append( " followed by " );
      }
      if ( currentMultiplicity > 1 ) {
        sb.append( currentMultiplicity );
        sb.append( ' ' );
      }
      sb.append( getModeName( currentRTYPcode, currentMultiplicity ) );
    }
    return sb.toString();
  }

  public String getLongName() {
    return getLongName( RTYPdigits );
  }

  private static String getModeSymbol( int RTYPpart, boolean unicode ) {
    switch ( RTYPpart ) {
      case 0: return unicode ? "\u03b3" : "G";
      case 1: return unicode ? "\u03b2-" : "B-";
      case 2: return unicode ? "\u03b5/\u03b2+" : "EC/B+";
      case 3: return "IT";
      case 4: return unicode ? "\u03b1" : "A";
      case 5: return "n";
      case 6: return "SF";
      case 7: return "p";
      case 10: return "?";
      default: return Integer.toString( RTYPpart );
    }
  }

  public String getSymbol() {
    return getSymbol( true );
  }

  /**
   * Same grouping as getLongName, but comma-separated and with the count placed directly before
   * the symbol: (4,4,1) gives "2A,B-" when unicode is false.
   */
  public String getSymbol( boolean unicode ) {
    StringBuffer
      sb                  = new StringBuffer();
    int
      currentMultiplicity = 0,
      currentRTYPcode     = -1;
    for ( int i = 0; i < RTYPdigits.length; i++ ) {
      if ( currentMultiplicity == 0 ) {
        currentRTYPcode     = RTYPdigits[ i ];
        currentMultiplicity = 1;
      } else if ( RTYPdigits[ i ] == currentRTYPcode ) {
        currentMultiplicity++;
      } else {
        if ( sb.length() > 0 ) {
          sb.append( ',' );
        }
        if ( currentMultiplicity > 1 ) {
          sb.append( currentMultiplicity );
        }
        sb.append( getModeSymbol( currentRTYPcode, unicode ) );
        currentMultiplicity = 1;
        currentRTYPcode     = RTYPdigits[ i ];
      }
    }
    if ( currentMultiplicity > 0 ) {
      if ( sb.length() > 0 ) {
        sb.append( ',' );
      }
      if ( currentMultiplicity > 1 ) {
        sb.append( currentMultiplicity );
      }
      sb.append( getModeSymbol( currentRTYPcode, unicode ) );
    }
    return sb.toString();
  }

  /**
   * <p><b> returns the reaction product, after the decay. </b>
   * 
   * <p>For example, if this DecayMode represents an
   * alpha decay and parentId is the id of <sup>238</sup>U,
   * this method will return the id of <sup>234</sup>Th <br>
   * The product's excitation level is RFS.
   * 
   * @param parentId
   * @return IsotopeMaterialId, or null if the product cannot be determined
   */
  public IsotopeMaterialId getProduct( MaterialId parentId ) {
    // Other material types yield null; the cast below relies on this check.
    if ( parentId.getType() != 2 ) { // only isotopes
      return null;
    }
    IsotopeMaterialId
      id          = (IsotopeMaterialId)parentId;
    Integer[]
      zVariations = new Integer[ RTYPdigits.length ],
      nVariations = new Integer[ RTYPdigits.length ];
    // Every step is checked before any is applied. A single step whose change is unknown (codes 6
    // or 10) makes the whole product unknown. A code outside the handled set throws from
    // getDecayZ.
    for ( int i = 0; i < RTYPdigits.length; i++ ) {
      zVariations[ i ] = getDecayZ( RTYPdigits[ i ] );
      nVariations[ i ] = getDecayN( RTYPdigits[ i ] );
      if ( zVariations[ i ] == null || nVariations[ i ] == null ) {
        // a null value means that the variation of Z or N
        // is not known for this radiation,
        // hence we cannot give a definite answer
        return null;
      }
    }
    int
      productZ = id.getZ(),
      productN = id.getN();
    // Example: an alpha step (4) from Z=92, N=146 gives Z=90, N=144.
    for ( int i = 0; i < RTYPdigits.length; i++ ) {
      productZ += zVariations[ i ].intValue();
      productN += nVariations[ i ].intValue();
    }
    // RFS is attached to the final product, whatever the number of steps.
    return new IsotopeMaterialId( productZ, productN, RFS );
  }

  /**
   * <p><b> returns a variation of N due to the specified radiation. </b>
   * 
   * @return Integer
   */
  private static Integer getDecayN( int rtypPart ) {
    // Codes 6 and 10 return null because the product is not fixed. Callers treat null as
    // "unknown", not as zero.
    switch ( rtypPart ) {
      case 0: // gamma-ray
      case 3: // isomeric transition
      case 7: // proton
        return new Integer( 0 );
      case 1: // beta-
      case 5: // neutron
        return new Integer( -1 );
      case 2: // beta+ and/or e.c.
        return new Integer( 1 );
      case 4: // alpha
        return new Integer( -2 );
      case 6: // spontaneous fission
      case 10: // origin unknown
        return null;
      default:
        throw
        new RuntimeException(
          "getDecayN(decayType = "+rtypPart+") : unknown type !"
        );
    }
  }

  /**
   * <p><b> returns a variation of Z due to the specified radiation. </b>
   * 
   * @return Integer
   */
  private static Integer getDecayZ( int rtypPart ) {
    // Beta- raises Z by 1 while getDecayN lowers N by 1, so the mass number stays the same; beta+
    // and e.c. do the reverse.
    switch ( rtypPart ) {
      case 0: // gamma-ray
      case 3: // isomeric transition
      case 5: // neutron
        return new Integer( 0 );
      case 1: // beta-
        return new Integer( 1 );
      case 2: // beta+ and/or e.c.
      case 7: // proton
        return new Integer( -1 );
      case 4: // alpha
        return new Integer( -2 );
      case 6: // spontaneous fission
      case 10: // origin unknown
        return null;
      default:
        throw
        new RuntimeException(
          "getDecayZ(decayType = "+rtypPart+") : unknown type !"
        );
    }

  }

  public String getFormattedBranchingRatio() {
    StringBuffer
      sb  = new StringBuffer();
    // Example: a BR of 0.253 is shown as "25.3 %".
    sb.append( BR.scaleByPowerOfTen( 2 ).stripTrailingZeros().toPlainString()
               +" %" );
    // The uncertainty is appended only when it is strictly positive.
    if ( deltaBR.signum() > 0 ) {
      sb.append( " +/- " );
      sb.append( 
        deltaBR.scaleByPowerOfTen( 2 ).stripTrailingZeros()
      );
      sb.append( " %" );
    }
    return sb.toString();
  }

  public String getFormattedDecayEnergy() {
    StringBuffer
      sb  = new StringBuffer();
    // Q is in eV, and shifting by -6 gives MeV. Unlike deltaQ, this value is not stripped of
    // trailing zeros.
    sb.append( Q.scaleByPowerOfTen( -6 ) );
    sb.append( " MeV" );
    if ( deltaQ.signum() > 0 ) {
      sb.append( " +/- " );
      sb.append( 
          deltaQ.scaleByPowerOfTen( -6 ).stripTrailingZeros()
      );
      sb.append( " MeV" );
    }
    return sb.toString();
  }
}
