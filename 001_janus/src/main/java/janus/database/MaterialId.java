package janus.database;

import janus.db.RelativesRefs;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class MaterialId implements DatabaseLevelId, Serializable, Comparable {

    public static final long serialVersionUID = 5350643909130537284L;

    /* Resource keys.
     */
    private static final String KEY_PREFIX = "z";
    private static final String KEY_NAME_SUFFIX = ".n";
    private static final String KEY_SYMBOL_SUFFIX = ".s";
    private static final String KEY_COMPOUNDS_CODES = "compounds";

    /* Elements names and symbols.
     */
    private static String[] names;
    private static String[] symbols;

    /* Valid compound code.
     */
    private static String[] validCompoundCodes;

    /* Limits and MaterialId types.
     */
    public static final int Z_MAX = 999;
    public static final int A_MAX = 999;
    public static final int STATE_MAX = 99;
    public static final int NATURAL = 1;
    public static final int ISOTOPIC = 2;
    public static final int ISOMERECODES = 3;
    public static final int COMPOUND = 4;
    public static final int SPECIAL = 5;
    public static final int ENDF_MAT = 6;

    /* Orders for sorting.
     */
    protected static final int ORDER_NATURAL = 1;
    protected static final int ORDER_ISOTOPIC = 2;
    protected static final int ORDER_ISOMERECODES = 3;
    protected static final int ORDER_COMPOUND = 4;
    protected static final int ORDER_SPECIAL = 5;
    protected static final int ORDER_ENDF_MAT = 6;

    /* Loading of static data when class is loaded.
     */
    static {
	loadResource();
    }


    public abstract int getType();

    protected abstract int getClassOrder();




    public boolean equals(Object otherId) {
	if(otherId == this)
	    return true;
	if(!(otherId instanceof MaterialId))
	    return false;
	MaterialId another = (MaterialId)otherId;
	// Ids of different types are never equal, even if their comparison would give 0.
	if(getType() != another.getType())
	    return false;
	return compareToSameClass(another) == 0;
    }

    public abstract int hashCode();


    // implementation of Comparable interface
    public int compareTo(Object arg0) {
	// An argument that is not a MaterialId throws ClassCastException.
	return MaterialIdComparator.compare(this, (MaterialId)arg0);
    }

    /**
     * Only called by equals once both ids report the same type; hashCode must agree with it
     * returning 0.
     */
    protected abstract int compareToSameClass(MaterialId another);


    public void completeRefs(RelativesRefs refs) {
        refs.setMaterialId(this);
    }


    /**
     * Returns the long name of the material.
     * @return a String containing materialId long name.
     */
    public abstract String getLongName();


    /**
     * Return a string formated for output readings.
     * @return a String.
     */
    public abstract String toShortString();
    public abstract String toString();

    /**
     * Return an unique string identifier.
     * @return a String containing identifier.
     */
    public abstract String code();



    /**
     * String decoding. Return a full allocated
     * subclass of the static MaterialId present.
     * If unknown material Id is present try to
     * take a look to the materials symbols mapping.
     * @param str - the String to decode
     * @return - A MaterialId
     * @throws IllegalArgumentException if the string doesn't match any material Id.
     */
    public static MaterialId decode(String str) throws IllegalArgumentException {
	// Order of checks matters: the isotope pattern is tried first, so anything shaped as symbol
	// plus digits (a symbol and 0 aside, which is natural) is read as an isotope before the
	// natural, ENDF, special, compound or isomere forms are tried.
	Pattern patternIsotope = Pattern.compile("([A-Z]+)(\\d+)(|G|M|N|P|Q|R|X|ST\\d+)");
	Pattern patternNatural = Pattern.compile("([A-Z]+)(NAT|0)");
	Pattern patternEndf = Pattern.compile("MAT(\\d+)");
	Pattern patternCompound = Pattern.compile("([A-Z]+)-([A-Z]{1,3})");
	Pattern patternIsomeres = Pattern.compile("([A-Z]+)(\\d+)-([A-Z]{1,3})");

	String strUpper = str.toUpperCase();

	// Compared against the original string, not the uppercased one, so only lowercase "n" gives
	// the Z=0, A=1 entry; "N" goes on to the patterns and the symbol lookup.
	if("n".equals(str))
	    return new IsotopeMaterialId(0,1,0);

	Matcher matchIsotope = patternIsotope.matcher(strUpper);
	if(matchIsotope.matches() && !patternNatural.matcher(strUpper).matches()) {
	    // isotopic ?
	    String symb = matchIsotope.group(1);
	    int a = Integer.parseInt(matchIsotope.group(2));
	    String state = matchIsotope.group(3);
	    int intState;
	    if(state.length() == 0)
		intState = 0;
	    else if("M".equals(state))
		intState = 1;
	    else if("N".equals(state))
		intState = 2;
	    else if("P".equals(state))
		intState = 3;
	    else if("Q".equals(state))
		intState = 4;
	    else if("R".equals(state))
		intState = 5;
	    else if("X".equals(state))
		intState = 6;
	    else if("G".equals(state))
		intState = 0;
	    else
		intState = Integer.parseInt(state.substring(2));
	    // compute Z from symbol using the resource bundle file...
	    int z = getZFromSymbol(symb);
	    if(z < 0)
		throw new IllegalArgumentException("Bad material Id : [" + str + "], unknown symbol : [" + symb + "]");
	    // The second argument is A minus Z, not A: for a symbol with Z=92 and A=235 this passes
	    // 143.
	    return new IsotopeMaterialId(z, (a-z), intState);
	}

	Matcher matchNatural = patternNatural.matcher(strUpper);
	if(matchNatural.matches()) {
	    // natural ?
	    String symb = matchNatural.group(1);
	    int z = getZFromSymbol(symb);
	    if(z < 0)
		throw new IllegalArgumentException("Bad material Id : [" + str + "], unknown symbol : [" + symb + "]");
	    return new NaturalMaterialId(z);
	}

	Matcher matchEndf = patternEndf.matcher(strUpper);
	if(matchEndf.matches()) {
	    int mat = Integer.parseInt(matchEndf.group(1));
	    return new MATMaterialId(mat);
	}

	// Checked before the compound pattern, so a known special code that also fits the
	// symbol-dash-code shape is returned as special.
	if(SpecialMaterialId.isKnownSpecialCode(strUpper))
	    return SpecialMaterialId.getFromCode(str);

	// compound ?
	Matcher matchCmp = patternCompound.matcher(strUpper);
	if(matchCmp.matches()) {
	    String symb = matchCmp.group(1);
	    String compoundCode = matchCmp.group(2);
	    int z = getZFromSymbol(symb);
	    if(z < 0)
		throw new IllegalArgumentException("Bad material Id : [" + str + "], unknown symbol : [" + symb + "]");
	    return new CompoundMaterialId(z, compoundCode);
	}

	// isomeres codes ?
	Matcher matchIsomeres = patternIsomeres.matcher(strUpper);
	if(matchIsomeres.matches()) {
	    String symb = matchIsomeres.group(1);
	    int a = Integer.parseInt(matchIsomeres.group(2));
	    String isotopicId = matchIsomeres.group(3);
	    int z = getZFromSymbol(symb);
	    if(z < 0)
		throw new IllegalArgumentException("Bad material Id : [" + str + "], unknown symbol : [" + symb + "]");
	    return new IsomereCodesMaterialId(z, a, isotopicId);
	}

	// bad id
	throw new IllegalArgumentException("Bad Material Id : [" + str + "]");

    }


    private static void loadResource() {
	ResourceBundle resource = ResourceBundle.getBundle("materials");

	// Building allocated array.
	int zMax = 0;
	Enumeration keys = resource.getKeys();
	while(keys.hasMoreElements()) {
	    String key = (String) keys.nextElement();
	    // Only keys shaped "z<digits>.<suffix>" count towards the array size; the arrays are
	    // indexed by Z and have zMax+1 slots.
	    if(key.matches(KEY_PREFIX + "\\d+\\..*")) {
		int z = Integer.parseInt(key.substring(KEY_PREFIX.length(), key.indexOf('.')));
		zMax = Math.max(zMax, z);
	    }
	}
	names = new String[zMax+1];
	symbols = new String[zMax+1];

	// Fill the array with values found.
	for(int z=0;z<=zMax;z++) {
	    String key = KEY_PREFIX + Integer.toString(z);
	    try {
		String n = resource.getString(key + KEY_NAME_SUFFIX);
		names[z] = n;
	    }
	    catch(MissingResourceException ex) { }
	    try {
		String s = resource.getString(key + KEY_SYMBOL_SUFFIX);
		symbols[z] = s;
	    }
	    catch(MissingResourceException ex) { }
	}

        // Loading valid compound codes, listed as pairs of tokens where the second one is the code.
        String codesList = resource.getString(KEY_COMPOUNDS_CODES);
        StringTokenizer st = new StringTokenizer(codesList, ",");
        // Tokens come in pairs and only the second of each is kept, so four tokens yield two
        // codes.
        validCompoundCodes = new String[st.countTokens() / 2];
        int index = 0;
        while(st.hasMoreTokens()) {
            String oxidationStateStr = st.nextToken();
            String code = st.nextToken().trim();
            validCompoundCodes[index++] = code;
        }

    }


    /**
     * Returns the Element name referenced by Z.
     * @param Z - atomic number.
     * @return a String
     */
    public static String getNameFromZ(int Z) {
	if(Z>=0 && Z<names.length && names[Z] != null)
	    return names[Z];
	// Z from 101 to 999 that has no bundle entry gets a generated name instead of "NoName".
	if(Z > 100 && Z < 1000)
	    return IUPAC.generateName(Z);
	return "NoName";
    }


    /**
     * Returns the Element symbol referenced by Z.
     * @param Z - atomic number.
     * @return a String
     */
    public static String getSymbolFromZ(int Z) {
	if(Z>=0 && Z<symbols.length && symbols[Z] != null)
	    return symbols[Z];
	if(Z > 100 && Z < 1000)
	    return IUPAC.generateSymbol(Z);
	// Unknown Z outside the generated range gives a placeholder, e.g. Z=1000 gives "(Z=1000)".
	return new StringBuffer().append("(Z=").append(Z).append(")").toString();
    }


    /**
     * Returns Z referenced by the name string passed.
     * @param origName - Element name.
     * @return int, Integer.MIN_VALUE if none found.
     */
    public static int getZFromName(String origName) {
	// Matching is case-insensitive after trimming; bundle names are tried before generated ones.
	String name = origName.trim();
	for(int i=0; i<names.length; i++)
	    if(names[i] != null && names[i].equalsIgnoreCase(name))
		return i;
        int z = IUPAC.getZFromName(name);
        if(z >= 0)
            return z;
	// Not found is Integer.MIN_VALUE here, unlike getZFromSymbol which returns -1.
	return Integer.MIN_VALUE;
    }


    /**
     * Returns Z referenced by the symbol string passed.
     * @param origSymbol - Element symbol.
     * @return if found, the Z int value. Else -1.
     */
    public static int getZFromSymbol(String origSymbol) {
	String symbol = origSymbol.trim();

        // These case-sensitive checks run before the case-insensitive scan, which would otherwise
        // give "n" and "N" the same Z. Decode uppercases its input, so a symbol reaching here from
        // decode never hits the "n" case.
        if(symbol.equals("n"))
            // "n" doit avant toute chose designer l'element 0.
            return 0;
        if(symbol.equals("N"))
            // "N" doit avant toute chose designer l'azote.
            return 7;

	for(int i=0; i<=symbols.length-1; i++)
	    if(symbols[i] != null && symbols[i].equalsIgnoreCase(symbol))
		return i;
        int z = IUPAC.getZFromSymbol(symbol);
        if(z >= 0)
            return z;
	return -1;
    }


    public static boolean isValidCompoundCode(String code) {
        // Compared trimmed and ignoring case against the codes loaded from the bundle.
        String c = code.trim();
        for(int i=0;i<validCompoundCodes.length;i++)
            if(validCompoundCodes[i].equalsIgnoreCase(c))
                return true;
        return false;
    }


}
