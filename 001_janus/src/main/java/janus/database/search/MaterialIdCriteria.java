/*
 * Holds a search filter over material ids on three axes: Z (atomic number or special code), A
 * (mass number or compound code) and state (state number or isomeric codes). Each axis keeps an
 * integer criteria and a string criteria as a pair, and every setter for one side of a pair resets
 * both sides. The filter is filled from text by setZString, setAString and setStateString, from
 * command-line arguments, or from an existing id by initWith. materialIdMatch then sends each id
 * to a per-type matcher that checks only the axes that id type carries. When one side of an axis
 * pair is set, ids that cannot satisfy that side are rejected.
 */
package janus.database.search;

import janus.database.CompoundMaterialId;
import janus.database.IsomereCodesMaterialId;
import janus.database.IsotopeMaterialId;
import janus.database.MaterialId;
import janus.database.NaturalMaterialId;
import janus.database.SpecialMaterialId;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import org.brametro.tools.StringToolbox;

public class MaterialIdCriteria 
        implements SearchCriteria {

	public static final long serialVersionUID = 5350643909130537284L;
	
	/**
	 * Token separators for the text setters: a comma or a semicolon splits one value into several
	 * points, ranges or codes.
	 */
	private static final String SEPARATORS_Z = ",;";
	private static final String SEPARATORS_A = ",;";
	private static final String SEPARATORS_STATE = ",;";

	/**
	 * Axis pairs: Z with specialCode, A with compoundCode, and state with isomerCodes; each setter
	 * clears both members of its pair.
	 */
	private IntegerCriteria Z = new IntegerCriteria(0, 999);
	private StringCriteria specialCode = new StringCriteria(SEPARATORS_Z, 2, true);
	private IntegerCriteria A = new IntegerCriteria(0, 999);
	private StringCriteria compoundCode = new StringCriteria(SEPARATORS_A, 2, true);
	private IntegerCriteria state = new IntegerCriteria(0, 99);
	private StringCriteria isomerCodes = new StringCriteria(SEPARATORS_STATE, 2, true);
	
	
	/**
	 * Consumes matching arguments: each recognised "z=", "a=" or "state=" argument (or
	 * "<prefix>_z=" and so on when a prefix is given) is parsed into this filter and removed from
	 * args through the iterator. Arguments it does not recognise stay in the list for other
	 * parsers.
	 */
	public void fromCommandLine(String prefix, List args) {
		
		// Both the prefix and the argument are lowercased, so "Data_Z=Fe" matches the prefix
		// "data"; the value is passed lowercased, and each setter uppercases it again.
		prefix = (prefix == null) ? null : prefix.toLowerCase();
		
		for(Iterator it = args.iterator(); it.hasNext(); )
		{
			String arg = (String) it.next();
			String argLower = arg.toLowerCase();
			
			if((prefix != null) && (argLower.startsWith(prefix + "_z=")))
			{
				String str = argLower.substring((prefix + "_z=").length());
				setZString(str);
				it.remove();
			}
			else if( (prefix == null) && argLower.startsWith("z="))
			{
				String str = argLower.substring(("z=").length());
				setZString(str);
				it.remove();
			}
			
			else if((prefix != null) && (argLower.startsWith(prefix + "_a=")))
			{
				String str = argLower.substring((prefix + "_a=").length());
				setAString(str);
				it.remove();
			}
			else if( (prefix == null) && argLower.startsWith("a="))
			{
				String str = argLower.substring(("a=").length());
				setAString(str);
				it.remove();
			}
			
			else if((prefix != null) && (argLower.startsWith(prefix + "_state=")))
			{
				String str = argLower.substring((prefix + "_state=").length());
				setStateString(str);
				it.remove();
			}
			else if( (prefix == null) && argLower.startsWith("state="))
			{
				String str = argLower.substring(("state=").length());
				setStateString(str);
				it.remove();
			}
		}
	}
	

	public boolean equals(Object o) {
		if(o == this) {
			return true;
		}
		if(!(o instanceof MaterialIdCriteria)) {
			return false;
		}

		MaterialIdCriteria other = (MaterialIdCriteria) o;

		// Compares all six criteria, which keeps equals consistent with hashCode below.
		return Z.equals(other.Z)
				&& specialCode.equals(other.specialCode)
				&& A.equals(other.A)
				&& compoundCode.equals(other.compoundCode)
				&& state.equals(other.state)
				&& isomerCodes.equals(other.isomerCodes);
	}

	public int hashCode() {
		int result = 37;
		result = 37 * result + Z.hashCode();
		result = 37 * result + specialCode.hashCode();
		result = 37 * result + A.hashCode();
		result = 37 * result + compoundCode.hashCode();
		result = 37 * result + state.hashCode();
		result = 37 * result + isomerCodes.hashCode();
		return result;
	}

	/**
	 * True only when no axis has anything set; materialIdMatch treats such a filter as matching
	 * every id.
	 */
	public boolean isEmpty() {
		return Z.isEmpty()
				&& specialCode.isEmpty()
				&& A.isEmpty()
				&& compoundCode.isEmpty()
				&& state.isEmpty()
				&& isomerCodes.isEmpty();
	}

	
	public String toString() {
		return toString(null);
	}
	public String toString(String label) {
		List parts = new ArrayList();
		// With label "from", the parts read "from Z ...", "from A ..." and so on; empty criteria
		// are left out, so an empty filter gives an empty string.
		String prefix = (label != null) ? (label + " ") : "";

		if(!Z.isEmpty()) {
			parts.add(Z.toString(prefix + "Z"));
		}
		if(!specialCode.isEmpty()) {
			parts.add(specialCode.toString(prefix + "special"));
		}
		if(!A.isEmpty()) {
			parts.add(A.toString(prefix + "A"));
		}
		if(!compoundCode.isEmpty()) {
			parts.add(compoundCode.toString(prefix + "compound"));
		}
		if(!state.isEmpty()) {
			parts.add(state.toString(prefix + "state"));
		}
		if(!isomerCodes.isEmpty()) {
			parts.add(isomerCodes.toString(prefix + "isomeres"));
		}

		return StringToolbox.join(" ", parts);
	}

	
	/**
	 * Rebuilds the filter so that it matches the given id. All six criteria are cleared first, so
	 * nothing from a previous filter survives. When keepState is false, the state axis stays empty
	 * and any state matches.
	 */
	public void initWith(MaterialId materialId, boolean keepState) {

		Z.reset();
		specialCode.reset();
		A.reset();
		compoundCode.reset();
		state.reset();
		isomerCodes.reset();

		// type codes: 1 natural, 2 isotope, 3 isomeric codes, 4 compound, 5 special
		switch(materialId.getType())
		{
			case 1:
				NaturalMaterialId natId = (NaturalMaterialId) materialId;
				setZ(natId.getZ());
				// A natural id is encoded with A = 0, the same value "NAT" produces in setAString
				// and the value naturalIdMatch tests.
				setA(0);
				break;

			case 2:
				IsotopeMaterialId isoId = (IsotopeMaterialId) materialId;
				setZ(isoId.getZ());
				setA(isoId.getA());
				if(keepState) {
					setState(isoId.getState());
				}
				break;

			case 3:
				IsomereCodesMaterialId isoCodesId = (IsomereCodesMaterialId) materialId;
				setZ(isoCodesId.getZ());
				setA(isoCodesId.getA());
				if(keepState) {
					// Isomeric codes go through the text parser, so they land in isomerCodes when
					// they are known codes and are otherwise decoded as a state range.
					setStateString(isoCodesId.getIsomericCodes());
				}
				break;

			case 4:
				CompoundMaterialId compoundId = (CompoundMaterialId) materialId;
				setZ(compoundId.getZ());
				setCompoundCode(compoundId.getCompoundCode());
				break;

			case 5:
				SpecialMaterialId specialId = (SpecialMaterialId) materialId;
				setSpecialCode(specialId.getCode());
				break;

			default:
				throw new IllegalArgumentException("Unexpected materialId : " + materialId);
		}
	}
	
	

	public IntegerCriteria getZ() {
		return Z;
	}
	public StringCriteria getSpecialCode() {
		return specialCode;
	}
	public IntegerCriteria getA() {
		return A;
	}
	public StringCriteria getCompoundCode() {
		return compoundCode;
	}
	public IntegerCriteria getState() {
		return state;
	}
	public StringCriteria getIsomerCodes() {
		return isomerCodes;
	}

	public void setZ(int z) {
		Z.reset();
		specialCode.reset();

		Z.addPoint(z);
	}

	public void setSpecialCode(String code) {
		Z.reset();
		specialCode.reset();

		specialCode.addPattern(code);
	}

	public void setA(int a) {
		A.reset();
		compoundCode.reset();

		A.addPoint(a);
	}

	public void setCompoundCode(String code) {
		A.reset();
		compoundCode.reset();

		compoundCode.addPattern(code);
	}

	public void setState(int s) {
		state.reset();
		isomerCodes.reset();

		state.addPoint(s);
	}

	public void setIsomerCodes(String isomers) {
		state.reset();
		isomerCodes.reset();

		isomerCodes.addPattern(isomers);
	}


	/**
	 * An empty filter accepts any id without checking its type. Otherwise the id's type code
	 * selects the matcher, and an unknown code throws IllegalArgumentException.
	 */
	public boolean materialIdMatch(MaterialId id) {
		
		if(isEmpty()) {
			return true;
		}
		
		// type codes: 1 natural, 2 isotope, 3 isomeric codes, 4 compound, 5 special
		switch(id.getType())
		{
			case 1:
				return naturalIdMatch((NaturalMaterialId)id);
				
			case 2:
				return isotopeIdMatch((IsotopeMaterialId)id);					
				
			case 3:
				return isomerCodesIdMatch((IsomereCodesMaterialId)id);
				
			case 4:
				return compoundIdMatch((CompoundMaterialId)id);

			case 5:				
				return specialIdMatch((SpecialMaterialId)id);

			default:
				throw new IllegalArgumentException("Unexpected materialId : " + id);
		}
	}

	private boolean isotopeIdMatch(IsotopeMaterialId id) {
		
		// An isotope has no special code, so a filter holding only a special code on the Z axis
		// rejects it. When Z is set, only Z is checked, even if a special code is also set.
		if( (!Z.isEmpty()) || (!specialCode.isEmpty()) ) {
			
			if( Z.isEmpty() && (!specialCode.isEmpty()) ) {
				return false;
			}
			
			// For example, Z point 26 with the A and state axes empty accepts an isotope with Z 26
			// and any A or state.
			if( !Z.intMatch(id.getZ()) ) {
				return false;
			}
		}
		
		if( (!A.isEmpty()) || (!compoundCode.isEmpty()) ) {
			
			if( A.isEmpty() && (!compoundCode.isEmpty()) ) {
				return false;
			}
			
			if( !A.intMatch(id.getA()) ) {
				return false;
			}
		}
		
		if( (!state.isEmpty()) || (!isomerCodes.isEmpty()) ) {
			
			if( state.isEmpty() && (!isomerCodes.isEmpty()) ) {
				return false;
			}
			
			if( !state.intMatch(id.getState()) ) {
				return false;
			}
		}

		return true;
	}

	/**
	 * A natural id is tested as if its A were 0, and it has no state, so any criterion on the
	 * state axis rejects it.
	 */
	private boolean naturalIdMatch(NaturalMaterialId id) {
		
		if( (!Z.isEmpty()) || (!specialCode.isEmpty()) ) {
			
			if( Z.isEmpty() && (!specialCode.isEmpty()) ) {
				return false;
			}
			
			if( !Z.intMatch(id.getZ()) ) {
				return false;
			}
		}
		
		if( (!A.isEmpty()) || (!compoundCode.isEmpty()) ) {
			
			if( A.isEmpty() && (!compoundCode.isEmpty()) ) {
				return false;
			}
			
			if( !A.intMatch(0) ) {
				return false;
			}
		}

		if( state.isEmpty() && isomerCodes.isEmpty() ) {
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * A compound id is checked on its compound code instead of A: a filter with only an A value
	 * rejects it, and any state criterion rejects it.
	 */
	private boolean compoundIdMatch(CompoundMaterialId id) {
		
		if( (!Z.isEmpty()) || (!specialCode.isEmpty()) ) {
			
			if( Z.isEmpty() && (!specialCode.isEmpty()) ) {
				return false;
			}
			
			if( !Z.intMatch(id.getZ()) ) {
				return false;
			}
		}
		
		if( (!A.isEmpty()) || (!compoundCode.isEmpty()) ) {
			
			if( compoundCode.isEmpty() && (!A.isEmpty()) ) {
				return false;
			}
			
			if( !compoundCode.stringMatch(id.getCompoundCode(), false) ) {
				return false;
			}
		}

		if( state.isEmpty() && isomerCodes.isEmpty() ) {
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * A special id is judged by its code. A Z-only filter rejects it. When a special code is set,
	 * the string match alone decides, and the A and state axes are not consulted.
	 */
	private boolean specialIdMatch(SpecialMaterialId id) {
		
		if( (!Z.isEmpty()) || (!specialCode.isEmpty()) ) {
			
			if( specialCode.isEmpty() && (!Z.isEmpty()) ) {
				return false;
			}
			
			if( !specialCode.isEmpty() ) {
				return specialCode.stringMatch(id.getCode(), false);
			}
		}
		
		
		// With no special code set, any criterion on the A or state axis rejects a special id,
		// since it has neither.
		if( A.isEmpty() && compoundCode.isEmpty() ) {
			
			if( state.isEmpty() && isomerCodes.isEmpty() ) {
				return true;
			}
			else {
				return false;
			}
		}
		else {
			return false;
		}		
	}

	/**
	 * On the state axis this id type only answers to isomeric codes: a filter with a state number
	 * but no codes rejects it, and a filter with codes is string-matched against the id's codes.
	 */
	private boolean isomerCodesIdMatch(IsomereCodesMaterialId id) {
		
		if( (!Z.isEmpty()) || (!specialCode.isEmpty()) ) {
			
			if( Z.isEmpty() && (!specialCode.isEmpty()) ) {
				return false;
			}
			
			if( !Z.intMatch(id.getZ()) ) {
				return false;
			}
		}
		
		if( (!A.isEmpty()) || (!compoundCode.isEmpty()) ) {
			
			if( A.isEmpty() && (!compoundCode.isEmpty()) ) {
				return false;
			}
			
			if( !A.intMatch(id.getA()) ) {
				return false;
			}
		}
		
		if( (!state.isEmpty()) || (!isomerCodes.isEmpty()) ) {
			
			if( (!state.isEmpty()) && (isomerCodes.isEmpty()) ) {
				return false;
			}
			
			if( isomerCodes.isEmpty() ) {
				return true;
			}
			else {
				return isomerCodes.stringMatch(id.getIsomericCodes(), false);
			}
		}
		
		return true;
	}

	
	/**
	 * Replaces the Z axis from text. A null or blank string leaves both Z and specialCode empty.
	 * Each token is tried in order as an element symbol, an element name, a known special code,
	 * and finally a Z number or range; if the last attempt throws, an IllegalArgumentException
	 * naming the token is raised.
	 */
	public void setZString(String ZStr) 
		throws IllegalArgumentException {
		
		String ZStrTrim = (ZStr == null) ? "" : ZStr.trim().toUpperCase();
		
		Z.reset();
		specialCode.reset();
		
		StringTokenizer st = new StringTokenizer(ZStrTrim, SEPARATORS_Z);
		while(st.hasMoreTokens()) {
			String token = st.nextToken().trim();
			
			if(token.length() <= 0) {
				continue;
			}
			
			if(MaterialId.getZFromSymbol(token) >= 0) {
				Z.addPoint(MaterialId.getZFromSymbol(token));
			}
			else if(MaterialId.getZFromName(token) >= 0) {
				Z.addPoint(MaterialId.getZFromName(token));
			}
			else if(SpecialMaterialId.isKnownSpecialCode(token)) {
				specialCode.addPattern(token);
			}
			else {
				
				try
				{
					Z.addRange(IntegerRangeCriteria.decode(token));
				}
				catch(IllegalArgumentException e) {
					throw new IllegalArgumentException(
							"Cannot decode Z (neither Z number, nor Z range, nor element symbol, nor element name) : ["
							+ token + "]");
				}
			}
		}
	}
	
	public String getZString() {
		
		List parts = new ArrayList();
		
		if( !Z.isEmpty() ) {
			parts.add( Z.getCodeStr() );
		}
		
		if( !specialCode.isEmpty() ) {
			parts.add( specialCode.getCodeStr() );
		}
		
		return StringToolbox.join(",", parts);
	}
	

	
	/**
	 * Replaces the A axis from text. "NAT" is tested first because it would also fit the compound
	 * pattern, and it adds the point 0. A token with a letter, then a letter, digit or underscore,
	 * then at least one letter or digit, such as "H2O", becomes a compound code pattern. Anything
	 * else, such as "56", is decoded as a number or range.
	 */
	public void setAString(String AStr) {

		String AStrTrim = (AStr == null) ? "" : AStr.trim().toUpperCase();
		
		A.reset();
		compoundCode.reset();

		StringTokenizer st = new StringTokenizer(AStrTrim, SEPARATORS_A);
		while(st.hasMoreTokens()) {
			String token = st.nextToken().trim();

			if(token.length() <= 0) {
				continue;
			}

			if(token.equalsIgnoreCase("NAT")) {
				A.addPoint(0);
			}
			else if( token.matches("[A-Z][_A-Z0-9][A-Z0-9]+") ) {
				compoundCode.addPattern(token);
			}
			else
			{
				try
				{
					IntegerRangeCriteria r = IntegerRangeCriteria.decode(token);
					A.addRange(r);
				}
				catch(NumberFormatException e) {
					throw new IllegalArgumentException(
						"Cannot decode A (neither a number, nor 'Nat', nor compound, nor special code) : ["
						+ token + "]");
				}
			}
		}
	}

	public String getAString() {
		
		List parts = new ArrayList();
		
		if( !A.isEmpty() ) {
			parts.add( A.getCodeStr() );
		}
		
		if( !compoundCode.isEmpty() ) {
			parts.add( compoundCode.getCodeStr() );
		}
		
		return StringToolbox.join(",", parts);
	}

	/**
	 * Replaces the state axis from text. A token accepted as known isomeric codes goes to
	 * isomerCodes; anything else must decode as a state number or range, or an
	 * IllegalArgumentException naming the token is thrown.
	 */
	public void setStateString(String stateStr) {

		String stateStrTrim = (stateStr == null) ? "" : stateStr.trim().toUpperCase();
		
		state.reset();
		isomerCodes.reset();

		StringTokenizer st = new StringTokenizer(stateStrTrim, SEPARATORS_STATE);
		while(st.hasMoreTokens()) {
			String token = st.nextToken().trim();

			if(token.length() <= 0) {
				continue;
			}

			if( IsomereCodesMaterialId.isKnownIsomerCodes(token, true) ) {
				isomerCodes.addPattern(token);
			}
			else
			{
				try
				{
					state.addRange(IntegerRangeCriteria.decode(token));
				}
				catch(IllegalArgumentException e) {
					throw new IllegalArgumentException(
							"Cannot decode State (neither state number, nor isomeric codes or codes combination) : ["
							+ token + "]");
				}
			}
		}
	}
	
	/**
	 * Joins the integer part and the code part with a comma, in that order; when both are empty,
	 * the result is an empty join.
	 */
	public String getStateString() {
		
		List parts = new ArrayList();
		
		if( !state.isEmpty() ) {
			parts.add( state.getCodeStr() );
		}
		
		if( !isomerCodes.isEmpty() ) {
			parts.add( isomerCodes.getCodeStr() );
		}
		
		return StringToolbox.join(",", parts);
	}
}
