package janus.database;

import java.util.HashMap;
import java.util.Map;

/**
 * Ids for some special materials
 */
public class SpecialMaterialId
		extends MaterialId
{
	public static final long serialVersionUID = 5350643909130537284L;
	
	/**
	 * This map must stay declared above the constants: static fields initialise in source order,
	 * so if it came later each constructor would call put on a null map and class initialisation
	 * would fail with a NullPointerException.
	 */
	private static Map<String,SpecialMaterialId> knownCodes = new HashMap<String,SpecialMaterialId>();
			
	//CINDA		
	public static final SpecialMaterialId CINDA_MANY    = new SpecialMaterialId("MNY","Reference with many target elements");
	public static final SpecialMaterialId CINDA_FPROD   = new SpecialMaterialId("LPF","Lumped fission products");

	//EXFOR
	public static final SpecialMaterialId EXFOR_ELEM_MASS = new SpecialMaterialId("ELEM/MASS","Variable nucleus");
	public static final SpecialMaterialId EXFOR_ELEM      = new SpecialMaterialId("ELEM","Variable nucleus (Z)");
	public static final SpecialMaterialId EXFOR_MASS      = new SpecialMaterialId("MASS","Variable nucleus (A)");
	public static final SpecialMaterialId EXFOR_NPART     = new SpecialMaterialId("NPART","Number of particle emitted");
	// Particles
	public static final SpecialMaterialId EXFOR_0_AK_1    = new SpecialMaterialId("0-AK-1","Anti-kaon");
	public static final SpecialMaterialId EXFOR_0_AN_1    = new SpecialMaterialId("0-AN-1","Anti-neutron");
	public static final SpecialMaterialId EXFOR_0_ET_0    = new SpecialMaterialId("0-ET-0","eta");
	public static final SpecialMaterialId EXFOR_0_G_0     = new SpecialMaterialId("0-G-0","Gamma-ray");
	public static final SpecialMaterialId EXFOR_0_K0_0    = new SpecialMaterialId("0-K0-0","K0");
	public static final SpecialMaterialId EXFOR_0_LM_1    = new SpecialMaterialId("0-LM-1","Lambda baryon");
	public static final SpecialMaterialId EXFOR_0_NN_1    = new SpecialMaterialId("0-NN-1","Neutron");
	public static final SpecialMaterialId EXFOR_0_P0_0    = new SpecialMaterialId("0-P0-0","pi0");
	public static final SpecialMaterialId EXFOR_0_ZN_0    = new SpecialMaterialId("0-ZN-0","Z- boson");
	public static final SpecialMaterialId EXFOR_1_AP_1    = new SpecialMaterialId("1-AP-1","Anti-proton");
	public static final SpecialMaterialId EXFOR_1_KN_0    = new SpecialMaterialId("1-KN-0","K-");
	public static final SpecialMaterialId EXFOR_1_KP_0    = new SpecialMaterialId("1-KP-0","K+");
	public static final SpecialMaterialId EXFOR_1_PN_0    = new SpecialMaterialId("1-PN-0","pi-");
	public static final SpecialMaterialId EXFOR_1_PP_0    = new SpecialMaterialId("1-PP-0","pi+");
	public static final SpecialMaterialId EXFOR_1_WN_0    = new SpecialMaterialId("1-WN-0","W- boson");
	public static final SpecialMaterialId EXFOR_1_WP_0    = new SpecialMaterialId("1-WP-0","W+ boson");
	
	private final String code;
	private final String explanation;

	/**
	 * Create a special material id and register its code
	 * @param code     the code for the special material, in uppercase
	 * @param explanation explanation of the special material
	 */
	private SpecialMaterialId(String code, String explanation)
	{
		// Codes must be uppercase because lookups uppercase their argument first, so a lowercase
		// code could be registered but never found. A null code throws NullPointerException here.
		if (!code.toUpperCase().equals(code))
			throw new IllegalArgumentException("code must be in uppercase");
		this.code = code;
		this.explanation = explanation;
		// Registration happens only while the class initialises. A second constant with the same
		// code would silently replace the first in the map.
		knownCodes.put(code,this);
	}
	
	public String getCode()
	{
		return code;
	}
	
	public int getType()
	{
		return 5;
	}

	protected int getClassOrder()
	{
		return 5;
	}
	
	public int compareToSameClass(MaterialId id)
	{
		// Throws ClassCastException if id is another MaterialId subclass. Ordering is plain String
		// order on the code, so "0-AK-1" sorts before "ELEM".
		SpecialMaterialId other = (SpecialMaterialId) id;
		return this.code.compareTo(other.code);
	}
	
	/**
	 * Hash depends only on the code, which is unique per registered instance.
	 */
	public int hashCode()
	{
		return code.hashCode();
	}
	
	/**
	 * Get the explanation of the special material
	 * @return explanation of the special material
	 */
	public String getLongName()
	{
		return explanation;
	}
	
	public String toShortString()
	{
		return code;
	}
	
	public String toString()
	{
		return code;
	}
	
	public String code()
	{
		return code;
	}

	/**
	 * Is the code part of the known codes for special materials
	 * @param str
	 * @return boolean true or false depending on whether the code is present or not.
	 */
	public static boolean isKnownSpecialCode(String str)
	{
		// Case-insensitive: "mny" finds CINDA_MANY. A null argument throws NullPointerException.
		// Calling this initialises the class, so all constants are registered before the map is
		// read.
		return knownCodes.containsKey(str.toUpperCase());
	}

	/**
	 * getFromCode
	 * @param code
	 * @return an instance with the right code
	 * @throws IllegalArgumentException if the code is not part of the known codes for SpecialMaterialId
	 */
	public static SpecialMaterialId getFromCode(String code)
	{
		// Same case folding as isKnownSpecialCode, so "lpf" returns CINDA_FPROD.
		SpecialMaterialId r = knownCodes.get(code.toUpperCase());
		if (r==null)
			throw new IllegalArgumentException("Unknown special material code ["+code+"]");
		return r;
	}	
}
