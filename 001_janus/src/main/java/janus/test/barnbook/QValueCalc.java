/*
 * Computes reaction Q-values from stored mass excesses. loadMassExcess fills a map from isotope id
 * to mass excess, read over a database connection. generateAllEjectilesCombinations lists every
 * way to split the particles left over, once the residual is taken from target plus projectile,
 * into ejectiles. computeQValue turns one such split into a Q-value from atomic masses, and
 * computeQValues ties these steps into Reaction objects sorted by Q-value. loadMassExcess must run
 * first on the same instance, otherwise every mass lookup yields NaN.
 */
package janus.test.barnbook;

import janus.Versions;
import janus.connection.HelloAnswer;
import janus.connection.JanisConnectionException;
import janus.connection.JanisConnectionId;
import janus.connection.JanisReadConnection;
import janus.connection.JanisThreadSafeReadConnection;
import janus.connection.pool.JanisConnectionsPool;
import janus.database.CategoryId;
import janus.database.DataSetId;
import janus.database.DataTypeId;
import janus.database.IsotopeMaterialId;
import janus.database.MaterialDatablockId;
import janus.database.MaterialId;
import janus.db.AbsoluteRefs;
import janus.db.JanisIdSet;
import janus.format.nubase.data.NubaseLine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.brametro.settings.FactorySettings;
import org.brametro.settings.PersistentSettings;
import org.brametro.settings.Settings;

public class QValueCalc {

	/**
	 * getAtomicMass divides a mass excess by 1000 and by this constant, and computeQValue
	 * multiplies by both, so Q-values come out in the same unit as the stored mass excesses.
	 */
	static private double AMU = 931.494013;

	/**
	 * Immutable record of one reaction channel with its Q-value, as built by computeQValues.
	 */
	static public class Reaction {
		private final IsotopeMaterialId	targetId;
		private final IsotopeMaterialId	projectileId;
		private final IsotopeMaterialId	residualId;
		private final EjectilesCombination ejectiles;
		private final double			qValue;
		
		public Reaction(IsotopeMaterialId targetId,
				IsotopeMaterialId projectileId, IsotopeMaterialId residualId,
				EjectilesCombination ejectiles, double qValue) {
			this.targetId = targetId;
			this.projectileId = projectileId;
			this.residualId = residualId;
			this.ejectiles = ejectiles;
			this.qValue = qValue;
		}

		/**
		 * @return Returns the target.
		 */
		public IsotopeMaterialId getTargetId() {
			return targetId;
		}
		/**
		 * @return Returns the projectile.
		 */
		public IsotopeMaterialId getProjectileId() {
			return projectileId;
		}
		/**
		 * @return Returns the residual.
		 */
		public IsotopeMaterialId getResidualId() {
			return residualId;
		}
		/**
		 * @return Returns the ejectiles.
		 */
		public EjectilesCombination getEjectiles() {
			return ejectiles;
		}
		/**
		 * @return Returns the qValue.
		 */
		public double getQValue() {
			return qValue;
		}

		/* (non-Javadoc)
		 * @see java.lang.Object#toString()
		 */
		public String toString() {
			return toString(false);
		}

		/**
		 * Writes the reaction as target(projectile,ejectiles)residual; the flag only reaches the
		 * particle formatting of projectile and ejectiles, while target and residual always use
		 * the short form.
		 */
		public String toString(boolean unicode) {
			StringBuffer sb = new StringBuffer();
			sb.append(targetId.toShortString());
			sb.append('(');
			sb.append(projectileId.toParticleString(unicode));
			sb.append(',');
			sb.append(ejectiles.toString(unicode));
			sb.append(')');
			sb.append(residualId.toShortString());
			return sb.toString();
		}
		
		
	}
	
	/**
	 * Orders Reactions ascending by Q-value through Double.compare; computeQValues reverses it so
	 * the largest Q comes first. Both arguments are cast, so any non-Reaction element raises
	 * ClassCastException.
	 */
	static public class QValuesComparator implements Comparator {
		public final static QValuesComparator INSTANCE = new QValuesComparator();
		private QValuesComparator() {}
		/**
		 * Compare two Reaction objects by there q-value 
		 */
		public int compare(Object v1,Object v2)
		{
			Reaction r1 = (Reaction)v1;
			Reaction r2 = (Reaction)v2;
			return Double.compare(r1.getQValue(), r2.getQValue());
		}
	}	
	
	/**
	 * One multiset of ejected particles, where ejectiles[i] occurs multiplicities[i] times; the
	 * two arrays are parallel, which the constructor enforces by comparing lengths.
	 */
	static public class EjectilesCombination {
		private final int[] 						multiplicities;
		private final IsotopeMaterialId	ejectiles[]; 
	
		public EjectilesCombination(int[] multiplicities,
				IsotopeMaterialId[] ejectiles) {
			super();
			if (multiplicities.length != ejectiles.length)
				throw new IllegalArgumentException("Arrays lengths mismatch");
			this.multiplicities = multiplicities;
			this.ejectiles = ejectiles;
		}
		/**
		 * @return Returns the multiplicities.
		 */
		public int[] getMultiplicities() {
			return multiplicities;
		}
		/**
		 * @return Returns the ejectiles.
		 */
		public IsotopeMaterialId[] getEjectiles() {
			return ejectiles;
		}
		
		/**
		 * Expands each particle by its multiplicity and prints its (Z,N) pairs separated by
		 * spaces; multiplicities [2,3] of (0,1) and (1,0) give (0,1) (0,1) (1,0) (1,0) (1,0).
		 */
		public String toDebugString() {
			StringBuffer sb = new StringBuffer();
			for (int i=0; i<ejectiles.length; i++) {
				if (i>0) sb.append(' ');
				for(int j=0; j<multiplicities[i]; j++) {
					if (j>0) sb.append(' ');
					sb.append('(').append(ejectiles[i].getZ());
					sb.append(',').append(ejectiles[i].getN());
					sb.append(')');
				}
			}
			return sb.toString();
		}
		
		/* (non-Javadoc)
		 * @see java.lang.Object#toString()
		 */
		public String toString() {
			return toString(false);
		}

		public String toString(boolean unicode) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < ejectiles.length; i++) {
				if (i > 0)
					sb.append('+');
				int z = ejectiles[i].getZ();
				int n = ejectiles[i].getN();
				// A multiplicity of one is left implicit, so the same example prints 2 and the
				// (0,1) particle, a plus sign, then 3 and the (1,0) particle.
				if (multiplicities[i] != 1)
					sb.append(multiplicities[i]);
				sb.append(ejectiles[i].toParticleString(unicode));
			}
			return sb.toString();
		}
	}
	
	/**
	 * Mass excess per isotope id, stored as Double and filled by loadMassExcess; ids never loaded
	 * are absent and read back as NaN.
	 */
	private Map massExcessMap = new HashMap();

	/**
	 * Maps an interaction data type to its incoming particle as (Z, N): neutron (0,1), proton
	 * (1,0), deuteron (1,1), triton (1,2), helium-3 (2,1), alpha (2,2). Gamma, electron and any
	 * other type give null, so callers must handle a missing projectile.
	 */
	public static IsotopeMaterialId DatatypeId2IncidentProjectile(DataTypeId datatypeId) {
		if (datatypeId.equals(DataTypeId.INTER_NEUTRON)) {
			return new IsotopeMaterialId(0, 1,0);
		} else if (datatypeId.equals(DataTypeId.INTER_PROTON)) { 
			return new IsotopeMaterialId(1, 0, 0);
		} else if (datatypeId.equals(DataTypeId.INTER_ALPHA)) {
			return new IsotopeMaterialId(2, 2, 0); 
		} else if (datatypeId.equals(DataTypeId.INTER_DEUTERON)) {
			return new IsotopeMaterialId(1, 1, 0); 
		} else if (datatypeId.equals(DataTypeId.INTER_GAMMA)) {
			return null; 
		} else if (datatypeId.equals(DataTypeId.INTER_HE3)) { 
			return new IsotopeMaterialId(2, 1,0);
		} else if (datatypeId.equals(DataTypeId.INTER_TRITON)) { 
			return new IsotopeMaterialId(1, 2,0);
		} else if (datatypeId.equals(DataTypeId.INTER_ELECTRON)) { 
			return null;
		} else {
			return null;
		}

	}
	
	/**
	 * Reads every material under the nuclear-properties data type, the named evaluation data set
	 * and the basic category, and stores the mass excess of each isotope found; other material ids
	 * are skipped. Calling again adds to the map and overwrites entries for ids already present.
	 */
	public void loadMassExcess(JanisReadConnection conn,String nubaseEvaluation)
		throws JanisConnectionException
	{
		AbsoluteRefs catRefs = new AbsoluteRefs();
		catRefs.setConnectionId(conn.getConnectionId());
		catRefs.setDatatypeId(DataTypeId.NUCLEAR_PROPERTIES);
		catRefs.setDatasetId(new DataSetId(nubaseEvaluation));
		catRefs.setCategoryId(CategoryId.BASIC);
		JanisIdSet matIds = conn.getChildren(catRefs);
		Iterator it = matIds.iterator();
		while(it.hasNext()) {
			MaterialId matId = (MaterialId) it.next();
			if (matId instanceof IsotopeMaterialId) {
				IsotopeMaterialId isotopeId = (IsotopeMaterialId) matId;
				AbsoluteRefs r = new AbsoluteRefs(catRefs);
				r.setMaterialId(isotopeId);
				r.setDatablockId(MaterialDatablockId.NUBASE_INFO);
				r.setDataId(0,new NubaseLine.Id(isotopeId));
				NubaseLine nubase = (NubaseLine) conn.getJanisNode(r);
				double massExcess = nubase.getMassExcess().getValue();
				massExcessMap.put(isotopeId,new Double(massExcess));
			}
		}	
	}

	/**
	 * Conserves Z and N, so the ejectiles carry exactly target plus projectile minus residual. For
	 * each ejectile count from 1 up to that total, fresh basket arrays go to distributeZN. In
	 * main's example, (48,62) plus (1,1) minus (46,61) leaves Z=3, N=2, so counts 1 to 5 are
	 * tried. A total of zero or less gives an empty list.
	 */
	public List generateAllEjectilesCombinations(IsotopeMaterialId targetId,IsotopeMaterialId projectileId,IsotopeMaterialId residualId) {
		int nbZ = targetId.getZ() + projectileId.getZ(); // Total  Z of input particles
		int nbN = targetId.getN() + projectileId.getN(); // Total  N of input particles
		int resZ = residualId.getZ(); 
		int resN = residualId.getN();
		int ejectilesZ = nbZ - resZ; // Total Z of output particles
		int ejectilesN = nbN - resN; // Total N of output particles
		
		// Maximal size of partition
		int nbEjectilesMax = ejectilesZ + ejectilesN; 
		
		List result = new ArrayList();
		for(int nbEjectiles=1;nbEjectiles<=nbEjectilesMax;nbEjectiles++) {
			int[] basketsZ = new int[nbEjectiles];
			int[] basketsN = new int[nbEjectiles];
			result.addAll(distributeZN(basketsZ,basketsN,0,0,ejectilesZ,ejectilesN));
		}
		return result;
	}
	
	/**
	 * Gives basket iBasketZ each Z from 0 to what remains, and the last basket takes the whole
	 * remainder so Z always sums exactly; then distributeN does the same for N. The basket arrays
	 * are shared and overwritten across branches, which works because distributeN builds new
	 * objects from them before returning. iBasketN passes through unchanged and is 0 from the
	 * caller.
	 */
	private List distributeZN(int[] basketsZ,int[] basketsN,int iBasketZ,int iBasketN,int nbRemainZ,int nbRemainN) {
		if (iBasketZ == basketsZ.length-1) {
			basketsZ[iBasketZ] = nbRemainZ;
			return distributeN(basketsZ,basketsN,iBasketN,nbRemainN);
		} else {
			List result = new ArrayList();
			for(int i=0;i<=nbRemainZ;i++) {
				basketsZ[iBasketZ] = i; //Fill one basket
				result.addAll(distributeZN(basketsZ,basketsN,iBasketZ+1,iBasketN,nbRemainZ-i,nbRemainN));
			}
			return result;
		}
	}
	
	/**
	 * Fills N the same way and, at the last basket, keeps only one canonical ordering: no basket
	 * empty, Z+N never decreasing from one basket to the next, and Z never decreasing among equal
	 * totals. With Z=3, N=2 and two baskets, Z=(1,2), N=(1,1) is kept as (1,1)+(2,1), while
	 * Z=(2,1), N=(1,1) is dropped because its totals 3,2 decrease, so each multiset appears once.
	 */
	private List distributeN(int[] basketsZ,int[] basketsN,int iBasketN,int nbRemainN) {
		int nbBaskets = basketsZ.length;
		if (iBasketN == basketsN.length-1) {
			basketsN[iBasketN] = nbRemainN;
			// Test basket's consistency
			boolean keep = true;
			for(int i=0;i<nbBaskets;i++) {
				if (basketsZ[i] == 0 && basketsN[i] == 0) {
					keep = false;
					break;
				}
				if (i<nbBaskets-1 && (basketsZ[i]+basketsN[i]) > basketsZ[i+1]+basketsN[i+1]) {
					keep = false;
					break;
				}
				if (i<nbBaskets-1 && (basketsZ[i]+basketsN[i]) == basketsZ[i+1]+basketsN[i+1] &&
					basketsZ[i] > basketsZ[i+1]) {
					keep = false;
					break;
				}
			}
			if (!keep) {
				return Collections.EMPTY_LIST;
			} else {
				// Match 1 to multiples
				int iEjectiles = 0;
				int[] tmpMultiplicities = new int[nbBaskets];
				IsotopeMaterialId[] tmpEjectiles = new IsotopeMaterialId[nbBaskets];
				// Because the filter leaves baskets sorted, equal particles sit next to each
				// other; i advances over each run of equal baskets and the run length becomes the
				// multiplicity. Z=(0,0,1,1,1), N=(1,1,0,0,0) collapse to multiplicities [2,3] of
				// (0,1) and (1,0).
				for(int i=0;i<nbBaskets; i++) {
					int j = i;
					while(i+1<nbBaskets && basketsZ[i+1]==basketsZ[j] & basketsN[i+1]==basketsN[j])
						i++;
					tmpMultiplicities[iEjectiles] = i-j+1;
					tmpEjectiles[iEjectiles] = new IsotopeMaterialId(basketsZ[j],basketsN[j],0);
					iEjectiles++;
				}
				// Trims the temporary arrays, sized for every basket being distinct, down to the
				// number of distinct particles.
				int[] multiplicities = new int[iEjectiles];
				IsotopeMaterialId[] ejectiles = new IsotopeMaterialId[iEjectiles];
				System.arraycopy(tmpMultiplicities,0,multiplicities,0,iEjectiles);
				System.arraycopy(tmpEjectiles,0,ejectiles,0,iEjectiles);
				EjectilesCombination comb = new EjectilesCombination(multiplicities,ejectiles);
				return Collections.singletonList(comb);
			}
		} else {
			List result = new ArrayList();
			for(int i=0;i<=nbRemainN;i++) {
				basketsN[iBasketN] = i;
				result.addAll(distributeN(basketsZ,basketsN,iBasketN+1,nbRemainN-i));
			}
			return result;
		}
 	}	
	 

	/**
	 * NaN for an isotope with no loaded mass excess lets callers detect it without an exception.
	 */
	public double getMassExcess(IsotopeMaterialId isotopeId) throws JanisConnectionException {
		Double d = (Double) massExcessMap.get(isotopeId);
		return (d == null ? Double.NaN : d.doubleValue());
	}

	/**
	 * Mass number plus the mass excess scaled by 1/1000 and 1/AMU; a NaN mass excess makes the
	 * result NaN.
	 */
	public double getAtomicMass(IsotopeMaterialId isotopeId) throws JanisConnectionException {
		double massNumber = (double) isotopeId.getA();
		double massExcess = getMassExcess(isotopeId) / 1000.0;
		return massNumber + massExcess / AMU;
	}	

	/**
	 * Sums the masses on each side, counting each ejectile once per multiplicity, and scales the
	 * difference back by AMU and 1000. The result is positive when the products are lighter than
	 * target plus projectile, and NaN if any particle has no loaded mass excess.
	 */
	public double computeQValue(IsotopeMaterialId targetId, IsotopeMaterialId projectileId, IsotopeMaterialId residualId,
			EjectilesCombination ejectiles) throws JanisConnectionException {
		double restMassLeft = getAtomicMass(targetId) + getAtomicMass(projectileId);
		double restMassRight = getAtomicMass(residualId);
		int mults[] = ejectiles.getMultiplicities();
		IsotopeMaterialId[] ejecs = ejectiles.getEjectiles();
		for(int i=0;i<ejecs.length;i++) {
			restMassRight += mults[i] * getAtomicMass(ejecs[i]);
		}
		
		return (restMassLeft - restMassRight) * AMU * 1000.0;
	}
	
	public List computeQValues(IsotopeMaterialId targetId, IsotopeMaterialId projectileId,IsotopeMaterialId residualId) 
		throws JanisConnectionException 
	{
		List result = new ArrayList();
		List combs = generateAllEjectilesCombinations(targetId,projectileId,residualId);
		Iterator it = combs.iterator();
		while(it.hasNext()) {
			EjectilesCombination ejectiles = (EjectilesCombination)it.next();
			double qValue = computeQValue(targetId,projectileId,residualId,ejectiles);
			// Channels involving an isotope of unknown mass are dropped rather than reported.
			if (Double.isNaN(qValue)) continue;
			result.add(new Reaction(targetId, projectileId, residualId, ejectiles, qValue));
		}
		// Sorted descending, so the channel with the highest Q-value comes first.
		Collections.sort(result, Collections.reverseOrder(QValuesComparator.INSTANCE));
		return result;
	}
	
	/**
	 * Demonstration run that needs a pooled connection named XE and the Nubase 2003 data set. It
	 * prints the atomic mass of (92,144), then every combination for (48,62) plus (1,1) to (46,61)
	 * with its Q-value, including NaN, since this path does not filter.
	 */
	public static void main(String[] args) {
		try {
			// Set default settings
			settingsInitialization();						
			String connectionStr = "XE";
			// Initialize connections pool
			JanisConnectionsPool.getInstance().initFromSettings(false);
			JanisConnectionId connId = JanisConnectionsPool.getInstance().getConnectionId(connectionStr);
			// A missing connection id ends the process with a nonzero status.
			if (connId == null) {
				System.err.println("Connection ["+connectionStr+"] not found");
				System.exit(-1);
			}
			
			JanisReadConnection conn = openConnection(connId);

			IsotopeMaterialId targetId = new IsotopeMaterialId(48,62,0);
			IsotopeMaterialId projectileId = new IsotopeMaterialId(1,1,0);
			IsotopeMaterialId residualId = new IsotopeMaterialId(46,61,0);
			
			QValueCalc qCalc = new QValueCalc();
			qCalc.loadMassExcess(conn,"Nubase 2003");
			IsotopeMaterialId u236 = new IsotopeMaterialId(92,144,0);
			System.out.println(u236.toShortString()+":"+qCalc.getAtomicMass(u236));
			List combs = qCalc.generateAllEjectilesCombinations(targetId,projectileId,residualId);
			Iterator it = combs.iterator();
			while(it.hasNext()) {
				EjectilesCombination ejectiles = (EjectilesCombination)it.next();
				double qValue = qCalc.computeQValue(targetId,projectileId,residualId,ejectiles);
				System.out.println(ejectiles.toDebugString()+" = "+ejectiles.toString()+" -> Q-Value="+qValue);
			}
			System.out.println(combs.size()+" combinations");
			conn.shutdown();
		} catch(Throwable t) {
			// Any failure is printed to standard error and main then returns normally.
			t.printStackTrace(System.err);
		}
	}
	

	/**
	 * Runs the hello exchange on the raw connection and prints its message if present. It then
	 * registers the data type and category ids the answer reports, before returning the raw
	 * connection wrapped in a JanisThreadSafeReadConnection.
	 */
	private static JanisReadConnection openConnection(JanisConnectionId connectionId) throws JanisConnectionException {
		System.out.println("Open connection "+connectionId.toString());

		JanisReadConnection rawConnection = connectionId.openConnection();

		HelloAnswer helloAnswer = rawConnection.hello();
		if (helloAnswer.getMessage() != null) {
			System.out.println(helloAnswer.getMessage());
		}
		DataTypeId.register(helloAnswer.getDatatypeIds());
		CategoryId.register(helloAnswer.getCategoryIds());

		JanisReadConnection connection = new JanisThreadSafeReadConnection(rawConnection);

		return connection;
	}
	 
	
	/**
	 * Chains settings through setSuccessor: persistent settings from a version-named file, then
	 * the barnbook defaults, then the general factory defaults. It installs the head of that chain
	 * with Settings.initialize, and main calls it before initializing the connection pool.
	 */
	public static void settingsInitialization(){
		FactorySettings factorySettings = new FactorySettings("janis_default_settings");
		FactorySettings barnbookSettings = new FactorySettings("janus.test.barnbook.janis_barnbook_settings");
		PersistentSettings persistentSettings = new PersistentSettings("janis_"+Versions.getVersionSettings()+"_settings.txt");
		persistentSettings.setSuccessor(barnbookSettings);
		barnbookSettings.setSuccessor(factorySettings);
		
		Settings.initialize(persistentSettings);
	}
}
