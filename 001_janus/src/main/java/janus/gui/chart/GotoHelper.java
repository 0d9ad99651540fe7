package janus.gui.chart;

import janus.database.IsotopeMaterialId;
import janus.database.MaterialId;
import janus.database.NaturalMaterialId;
import janus.database.search.MaterialIdCriteria;

import java.util.Collection;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A Helpper Class for the goto scrolling methods. 
 */
public class GotoHelper
{

    /**
     * Static helper only, never instantiated.
     */
    private GotoHelper()
    {
    }

    /** Find a MaterialId in a collection which matches a given search criteria.<BR>
     * The criteria may be significant, so that a MaterialId is search in a collection which
     * is big enoug (eg. 16O-as-gas in the collection of the vapors of an element).<BR>
     * Conversely, the criteria may be unsignificant, and a significant MaterialId must be found 
     * (eg. "O" string to find the material "Ashes of oxygen").<BR>
     * To try handling this two cases, the following method is empty a strict {@link janus.database.search.MaterialIdCriteria}
     * and conducts an exact or approximate search depending of the resting input criteria.
     * @param materialIds the collection to search into
     * @param criteria the free text search expression string
     * @return one MaterialId matching the criteria ; may return <CODE>null</CODE> if the parsed criteria dis'nt match
     * any MaterialId in the collection.
     * @throws IllegalArgumentException if the search expression is implausible, giving a concrete hint of what 
     * jas been found and unparsable
     * @see #parseFreeTextMaterialIdCriteria(String)
     */
    public static MaterialId findMatchingMaterial(final Collection materialIds, final String criteria)
            throws IllegalArgumentException
    {
        // Parse the criteria
        final MaterialIdCriteria crit = parseFreeTextMaterialIdCriteria(criteria);

        // First pass : exact match
        final SortedSet matching = new TreeSet();
        {
            // The TreeSet has no comparator, so the MaterialIds must be mutually Comparable.
            // Elements that compare equal are kept once.
            final Iterator it = materialIds.iterator();
            while (it.hasNext())
            {
                final MaterialId matId = (MaterialId) it.next();
                if (crit.materialIdMatch(matId))
                {
                    matching.add(matId);
                }
            }
        }
        
        // Second pass, if needed : approximate match
        if (matching.isEmpty() && !crit.getA().isEmpty() && crit.getA().isSingleValue())
        {
            // The approximate pass widens a single A into every A with the same last digit. a=6
            // yields 6, 16, 26 ... 986 (i from 0 to 98). a=16 yields 16, 26 ... 96 (i from 0 to
            // 8). Only the candidates are kept.
            final int a = crit.getA().getSingleValue();
            crit.getA().reset();
            if (0 <= a && a < 10)
            {
                for (int i = 0 ; i < 99 ; i++)
                {
                    crit.getA().addPoint(i * 10 + a);
                }
            }
            else if (0 <= a && a < 100)
            {
                for (int i = 0 ; i < 9 ; i++)
                {
                    crit.getA().addPoint(i * 10 + a);
                }
            }
            else
            {
                // For A outside 0..99 the A constraint is only reset and no candidate is added.
                crit.getA().reset();
            }
            // The second pass fills the same set, which is still empty at this point, so only
            // approximate matches end up in it.
            final Iterator matIt = materialIds.iterator();
            while (matIt.hasNext())
            {
                final MaterialId matId = (MaterialId) matIt.next();
                if (crit.materialIdMatch(matId))
                {
                    matching.add(matId);
                }
            }
        }
        // Reached with an empty set when neither pass matched. A criteria that parses correctly
        // but names nothing present gives null, not an exception.
        if (matching.isEmpty())
        {
            // Nothing found...
            return null;
        }
        // Else select the median value
        final MaterialId[] matchingArray = (MaterialId[]) 
            matching.toArray(new MaterialId[matching.size()]);
        // Picks the middle of the sorted matches: index 2 of 5, index 2 of 4 (the upper middle),
        // and the only element when there is one.
        return matchingArray[matchingArray.length / 2];
    }
    
    /** Parse a free input text and make a MaterialIdCriteria in view to a future search.<BR>
     * The expected input is an set of natural language expression, located inside a string, and separated
     * by spaces.<BR>
     * Each expressions can be an element name radical (ex: ........), a symbol 
     * (ex: ..........), an A-number (ex: .....) or a Z-number (ex: .....).<BR>
     * However, given this flexible entrance format, any uncomprehensible entry will leed to a parsing
     * exception.<BR>
     * <B>Note:</B> result may be incomplete or doesn't match any material Id ; the parsing only assess
     * the plausibility of the expression, not it's actual significance !
     * @param criteria the free text to parse
     * @return a corresponding MaterialIdCriteria which can be used for a search
     * @throws IllegalArgumentException if the parsing miserably failed, giving a concrete hint of what 
     * jas been found and unparsable
     */
    public static MaterialIdCriteria parseFreeTextMaterialIdCriteria(final String criteria)
        throws IllegalArgumentException
    {
        // 3 parameters are potentially handled : the Z, the A and the state of a material ;
        // all of theses are numbers, wich is not represented by a polyvalent NumbercodeAttribute collection.
        // Thus, we parse the result in ordinary Integer objects.
        // We still keep the original iformation "this parameter change" instead of using 0, -1 and
        // whatsoever as "meaningless value".
        Integer parsedZ = null, parsedA = null, parsedState = null;
        // for information : where this parameter was initialized
        // That way, if a syntax error is detected we know exactly what is wrong.
        // Setting each parameter here is redundant, but allows us to detect double or unplausible parsing.
        // With the notable exception that it assumes that "A" and "Z" play the same part : it is a
        // sequence which defines theses numbers, not a term.
        String tokenGivingZ = null, tokenGivingA = null, tokenGivingState = null;
        
        // pattern1 : string / optional Nat(ural)
         final Pattern patStrNat = Pattern.compile("([a-z]+?)-?(Nat(ural)?)?", Pattern.CASE_INSENSITIVE);
        // pattern2 : Nat(ural)? / string
        final Pattern patNatStr = Pattern.compile("(Nat(ural)?)-?([a-z]+)", Pattern.CASE_INSENSITIVE);
        
        // pattern2 : string / natural
        final Pattern patStrA = Pattern.compile("([a-z]+)-?([0-9]+)", Pattern.CASE_INSENSITIVE);

        // pattern3 : natural / string / natural or "Nat(ural)?"
        final Pattern patZStrA = Pattern.compile("([0-9]+)-?([a-z]+)-?([0-9]+|(Nat(ural)?))", Pattern.CASE_INSENSITIVE);
        
        // pattern4 : natural / string
        final Pattern patZAStr = Pattern.compile("([0-9]+)-?([a-z]+)", Pattern.CASE_INSENSITIVE);

        // The most explicit of all : "Z=n°" or "A=n°"
        // Use z|a ou "a"|"z" for selecting a parameter
        final Pattern patExplicit = Pattern.compile("([az])=([0-9]+)", Pattern.CASE_INSENSITIVE);
        
        // parse free text
        // Parsing can be non sequential : [Z-element]^n [A][Z|A][(state)]
        final StringTokenizer st = new StringTokenizer(criteria, " \t");
        // Tokens are split on spaces and tabs only. Empty or blank input yields no token and ends
        // at the "Nothing to parse" check.
        while (st.hasMoreTokens())
        {
            final String token = st.nextToken();
            
            // explicit Z-nbr or A-nbr
            {
                // Every pattern below is tried on every token, not only the first that matches. A
                // token may therefore set values through several branches, and the checks against
                // earlier values catch any disagreement. The flag only records that at least one
                // branch recognised the token.
                boolean parsed = false;
                
                // Check on Z or A
                final Matcher matExplicit = patExplicit.matcher(token);
                if (matExplicit.matches())
                {
                    parsed = true;
                    final String azn = matExplicit.group(1);
                    // Digits beyond the int range raise NumberFormatException, an
                    // IllegalArgumentException, so it still fits the declared contract.
                    final int value = Integer.parseInt(matExplicit.group(2));
                    // The character class admits only the letters a and z, in either case, before
                    // the equals sign.
                    if ("A".equalsIgnoreCase(azn))
                    {
                        // Repeating the same value is allowed, and only a different value throws.
                        // The message names both tokens so the user sees which ones clash.
                        if (parsedA != null && parsedA.intValue() != value)
                        {
                            throw new IllegalArgumentException(
                                "More than one A number : "
                                + tokenGivingA
                                + " -> " + parsedA
                                + " and " + token 
                                + " -> " + value);
                        }
                        parsedA = new Integer(value);
                        tokenGivingA = token;
                    }
                    else if ("Z".equalsIgnoreCase(azn))
                    {
                        if (parsedZ != null && parsedZ.intValue() != value)
                        {
                            throw new IllegalArgumentException(
                                "More than one Z number : "
                                + tokenGivingZ
                                + " -> " + parsedZ
                                + " and " + token 
                                + " -> " + value);
                        }
                        parsedZ = new Integer(value);
                        tokenGivingZ = token;
                    }
                }
                
                // pattern1 ?
                final Matcher matStrNat = patStrNat.matcher(token);
                // The reluctant letter group lets a trailing Nat be split off: "X-Nat" and "XNat"
                // give the letters "X" plus the Nat flag.
                if (matStrNat.matches())
                {
                    final boolean nat = (matStrNat.group(2) != null);
                    // Is it a symbol ?
                    int z = MaterialId.getZFromSymbol(matStrNat.group(1));
                    // A negative Z means the letters are not a symbol. The name lookup is then
                    // tried, and a negative result from it too leaves this branch without effect.
                    if (z < 0)
                    {
                        // Is it a name ?
                        z = MaterialId.getZFromName(matStrNat.group(1));
                    }
                    // Letters that resolve to no Z do not mark the token as parsed here, so the
                    // later branches or the final check decide.
                    if (z >= 0)
                    {
                        // Yes - do an identity check
                        parsed = true;
                        if (parsedZ != null && parsedZ.intValue() != z)
                        {
                            throw new IllegalArgumentException(
                                "More than one Z number : "
                                + tokenGivingZ
                                + " -> " + parsedZ
                                + " and " + token 
                                + " -> " + z);
                        }
                        parsedZ = new Integer(z);
                        tokenGivingZ = token;
                        // Nat is stored as A=0. It conflicts with any earlier non-zero A, but not
                        // with an earlier Nat.
                        if (nat)
                        {
                            if (parsedA != null && parsedA.intValue() != 0)
                            {
                                throw new IllegalArgumentException(
                                    "More than one A number : "
                                    + tokenGivingA
                                    + " -> " + parsedA
                                    + " and " + token 
                                    + " -> Nat");
                            }
                            parsedA = new Integer(0);
                            tokenGivingA = token;
                        }
                    }
                }
                
                // pattern2 ?
                final Matcher matNatStr = patNatStr.matcher(token);
                // The "Nat-X" form always sets both Z and A=0.
                if (matNatStr.matches())
                {
                    // Is it a symbol ?
                    int z = MaterialId.getZFromSymbol(matNatStr.group(3));
                    if (z < 0)
                    {
                        // Is it a name ?
                        z = MaterialId.getZFromName(matNatStr.group(3));
                    }
                    if (z >= 0)
                    {
                        // Yes - do an identity check
                        parsed = true;
                        if (parsedZ != null && parsedZ.intValue() != z)
                        {
                            throw new IllegalArgumentException(
                                "More than one Z number : "
                                + tokenGivingZ
                                + " -> " + parsedZ
                                + " and " + token 
                                + " -> " + z);
                        }
                        // Both values are checked before either is assigned, so a conflict throws
                        // before any state changes.
                        if (parsedA != null && parsedA.intValue() != 0)
                        {
                            throw new IllegalArgumentException(
                                "More than one A number : "
                                + tokenGivingA
                                + " -> " + parsedA
                                + " and " + token 
                                + " -> Nat");
                        }
                        parsedZ = new Integer(z);
                        tokenGivingZ = token;
                        parsedA = new Integer(0);
                        tokenGivingA = token;
                    }
                }
                
                // pattern3 ?
                final Matcher matStrA = patStrA.matcher(token);
                // This covers letters followed by an A, as in "X56" or "X-56".
                if (matStrA.matches())
                {
                    // Is it a symbol ?
                    int z = MaterialId.getZFromSymbol(matStrA.group(1));
                    if (z < 0)
                    {
                        // Is it a name ?
                        z = MaterialId.getZFromName(matStrA.group(1));
                    }
                    // The A digits are parsed before the letters are checked. Digits beyond the
                    // int range raise NumberFormatException here even for unknown letters, and
                    // that exception is an IllegalArgumentException as declared.
                    final int a = Integer.parseInt(matStrA.group(2));
                    if (z >= 0)
                    {
                        // Yes - do an identity check
                        parsed = true;
                        if (parsedZ != null && parsedZ.intValue() != z)
                        {
                            throw new IllegalArgumentException(
                                "More than one Z number : "
                                + tokenGivingZ
                                + " -> " + parsedZ
                                + " and " + token 
                                + " -> " + z);
                        }
                        if (parsedA != null && parsedA.intValue() != a)
                        {
                            throw new IllegalArgumentException(
                                "More than one A number : "
                                + tokenGivingA
                                + " -> " + parsedA
                                + " and " + token 
                                + " -> " + a);
                        }
                        parsedZ = new Integer(z);
                        parsedA = new Integer(a);
                        tokenGivingZ = token;
                        tokenGivingA = token;
                    }
                }
                
                // pattern4 ?
                final Matcher matZStrA = patZStrA.matcher(token);
                // This covers "Z letters A" forms such as "26X56", "26-X-56" and "26-X-Nat".
                // Unknown letters leave the token to the other branches.
                if (matZStrA.matches())
                {
                    final int zNumber = Integer.parseInt(matZStrA.group(1));
                    // Is it a symbol ?
                    int zFromStr = MaterialId.getZFromSymbol(matZStrA.group(2));
                    if (zFromStr < 0)
                    {
                        // Is it a name ?
                        zFromStr = MaterialId.getZFromName(matZStrA.group(2));
                    }
                    // The third part : either natural, either a A-nbr
                    final int a;
                    // The third group is either digits or the Nat/Natural word, matched ignoring
                    // case. The word is stored as A=0, as everywhere else in this parser.
                    if (matZStrA.group(3).equalsIgnoreCase("Nat")
                        || matZStrA.group(3).equalsIgnoreCase("Natural"))
                    {
                        a = 0;
                    }
                    else
                    {
                        a = Integer.parseInt(matZStrA.group(3)); 
                    }

                    if (zFromStr >= 0)
                    {
                        // Yes - do an identity check
                        parsed = true;
                        // The leading number must equal the Z the letters resolve to. "26-X-56" is
                        // accepted only when X resolves to 26, otherwise the token is rejected
                        // even if other values agree.
                        if (zFromStr != zNumber)
                        {
                            throw new IllegalArgumentException(
                                "Mismatch between Z number [" + zNumber + "] and Z from [" + matZStrA.group(2) + "] -> " + zFromStr);
                        }
                        if (parsedZ != null && parsedZ.intValue() != zNumber)
                        {
                            throw new IllegalArgumentException(
                                "More than one Z number : "
                                + tokenGivingZ
                                + " -> " + parsedZ
                                + " and " + token 
                                + " -> " + zNumber);
                        }
                        if (parsedA != null && parsedA.intValue() != a)
                        {
                            throw new IllegalArgumentException(
                                "More than one A number : "
                                + tokenGivingA
                                + " -> " + parsedA
                                + " and " + token 
                                + " -> " + a);
                        }
                        parsedZ = new Integer(zNumber);
                        parsedA = new Integer(a);
                        tokenGivingZ = token;
                        tokenGivingA = token;
                    }
                }
                
                // pattern5 ?
                final Matcher matZAStr = patZAStr.matcher(token);
                // A number before the letters is ambiguous. If it equals the Z of the letters it
                // is read as Z, otherwise as A. With letters resolving to 26, "26X" sets only Z=26
                // and "56X" sets Z=26, A=56. So an isotope whose A equals its Z, written this way,
                // sets no A.
                if (matZAStr.matches())
                {
                    final int nbr = Integer.parseInt(matZAStr.group(1));
                    // Is it a symbol ?
                    int zFromStr = MaterialId.getZFromSymbol(matZAStr.group(2));
                    if (zFromStr < 0)
                    {
                        // Is it a name ?
                        zFromStr = MaterialId.getZFromName(matZAStr.group(2));
                    }

                    if (zFromStr >= 0)
                    {
                        // Yes - do an identity check
                        parsed = true;
                        if (zFromStr != nbr)
                        {
                            // A = nbr
                            if (parsedZ != null && parsedZ.intValue() != zFromStr)
                            {
                                throw new IllegalArgumentException(
                                    "More than one Z number : "
                                    + tokenGivingZ
                                    + " -> " + parsedZ
                                    + " and " + token 
                                    + " -> " + zFromStr);
                            }
                            if (parsedA != null && parsedA.intValue() != nbr)
                            {
                                throw new IllegalArgumentException(
                                    "More than one A number : "
                                    + tokenGivingA
                                    + " -> " + parsedA
                                    + " and " + token 
                                    + " -> " + nbr);
                            }
                            parsedZ = new Integer(zFromStr);
                            parsedA = new Integer(nbr);
                            tokenGivingZ = token;
                            tokenGivingA = token;
                        }
                        else
                        {
                            // A = Z
                            if (parsedZ != null && parsedZ.intValue() != nbr)
                            {
                                throw new IllegalArgumentException(
                                    "More than one Z number : "
                                    + tokenGivingZ
                                    + " -> " + parsedZ
                                    + " and " + token 
                                    + " -> " + nbr);
                            }
                            parsedZ = new Integer(nbr);
                            tokenGivingZ = token;
                        }
                    }
                }
                
                // "Nat(ural)?" ?
                if (token.equalsIgnoreCase("Nat")
                    || token.equalsIgnoreCase("Natural"))
                {
                    // A standalone Nat sets only A=0. Z must come from another token, as in "X
                    // Nat".
                    parsed = true;
                    if (parsedA != null && parsedA.intValue() != 0)
                    {
                        throw new IllegalArgumentException(
                            "More than one A number : "
                            + tokenGivingA
                            + " -> " + parsedA
                            + " and " + token 
                            + " -> Nat");
                    }
                    parsedA = new Integer(0);
                    tokenGivingA = token;
                }
                
                // Number ?
                if (token.matches("[0-9]+"))
                {
                    // A bare number is Z while no Z has been parsed, and A afterwards, so token
                    // order matters. "26 56" gives Z=26, A=56, and "X 56" gives A=56 once X
                    // resolved Z. "56 X" sets Z=56 first and then throws if X resolves to another
                    // Z. "26 26" gives Z=26, A=26.
                    parsed = true;
                    final int nbr = Integer.parseInt(token); 
                    if (parsedZ == null)
                    {
                        parsedZ = new Integer(nbr);
                        tokenGivingZ = token;
                    }
                    else
                    {
                        if (parsedA != null && parsedA.intValue() != nbr)
                        {
                            throw new IllegalArgumentException(
                                "More than one A number : "
                                + tokenGivingA
                                + " -> " + parsedA
                                + " and " + token 
                                + " -> " + nbr);
                        }
                        parsedA = new Integer(nbr);
                        tokenGivingA = token;
                    }
                }
                
                // Only tokens that no branch recognised get here, and one such token rejects the
                // whole expression.
                if (! parsed)
                {
                    // Too bad
                    throw new IllegalArgumentException("Cannot parse [" + token + "]");
                }
            }
        }
        if (parsedZ == null && parsedA == null && parsedState == null)
        {
            throw new IllegalArgumentException("Nothing to parse");
        }
        
        // Fill the corresponding criteria
        final MaterialIdCriteria crit = new MaterialIdCriteria();
        // Only the parameters actually parsed are set, and the others keep the defaults of a new
        // criteria.
        if (parsedZ != null)
        {
            crit.setZ(parsedZ);
        }
        if (parsedA != null)
        {
            crit.setA(parsedA);
        }
        if (parsedState != null)
        {
            crit.setState(parsedState);
        }
        return crit;
    }
    
    /** Match the MaterialIds in the collection
     * @param materialIds materials colection to check
     * @param parsedZ the parsed Z number
     * @param parsedA the parsed A number (null if not parsed)
     * @param parsedState the parsed state (null if not parsed)
     * @return the set of matching materials Ids. The result may :
     * <UL>
     * <LI>be empty, if nothing found
     * <LI>contain one matId if a neat match is possible
     * <LI>contain several matId if a temptative, approximative match is done 
     * (ie what appears could be expected)
     * </UL>
     */
    private static SortedSet matchMaterialIds(final Collection materialIds, 
        final Integer parsedZ, final Integer parsedA, final Integer parsedState)
    {
        // Neat match material list
        final SortedSet matchExact = new TreeSet();
        final SortedSet matchApprox = new TreeSet();
        
        final Iterator it = materialIds.iterator();
        while (it.hasNext())
        {
            final MaterialId matId = (MaterialId) it.next();
            // Assume for now match
            boolean exact = true;
            // Assume for now approximate match
            boolean approx = true;
            switch (matId.getType())
            {
                case 1:
                    final NaturalMaterialId natId = (NaturalMaterialId) matId;
                    // NatId : A must be "Nat" AND Z must match
                    if (parsedZ != null && natId.getZ() != parsedZ.intValue())
                    {
                        approx = false;
                        exact = false;
                    }
                    if (parsedA != null && parsedA.intValue() != 0)
                    {
                        approx = false;
                        exact = false;
                    }
                    if (parsedState != null && parsedState.intValue() != 0)
                    {
                        approx = false;
                        exact = false;
                    }
                    break;
                    
                case 2:
                    final IsotopeMaterialId isoId = (IsotopeMaterialId) matId;
                    if (parsedZ != null && isoId.getZ() != parsedZ.intValue())
                    {
                        approx = false;
                        exact = false;
                    }
                    if (parsedA != null && isoId.getA() != parsedA.intValue())
                    {
                        exact = false;
                    }
                    if (parsedA != null && isoId.getA() % 10 != parsedA.intValue())
                    {
                        approx = false;
                    }
                    if (parsedState != null && isoId.getState() != parsedState.intValue())
                    {
                        approx = false;
                        exact = false;
                    }
                    break;

                default:
                    // Not handled
                    break;
            }
            if (exact)
            {
                matchExact.add(matId);
            }
            else
            {
                if (approx)
                {
                    matchApprox.add(matId);
                }
            }
        }
        if (!matchExact.isEmpty())
        {
            return matchExact;
        }
        // else
        return matchApprox;
    }
    
}
