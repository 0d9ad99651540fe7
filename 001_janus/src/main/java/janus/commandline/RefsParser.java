/*
 * Turns command-line tokens into reference objects that name a database connection and then, by
 * position, a datatype, dataset, category, material, datablock and any number of data ids, and
 * turns references back into strings. The connection token is first matched against the labels in
 * the JanisConnectionsPool, which may open that connection; if no label matches, the id is built
 * from the text. Data ids are decoded by trying, in a fixed order, a static decode(String) method
 * on each class in registeredDataIds through reflection. That list is filled by the static
 * initializer when the class loads, so a listed class that cannot be found stops RefsParser itself
 * from loading. parseRelativesRefsSet splits the tokens into groups at SEPARATOR, and in relative
 * parsing a WILDCARD token stands for an unset (null) level.
 */
package janus.commandline;

import janus.connection.JanisConnectionException;
import janus.connection.JanisConnectionId;
import janus.connection.JanisConnectionIdFactory;
import janus.connection.pool.JanisConnectionsPool;
import janus.data.DataId;
import janus.database.CategoryId;
import janus.database.DataBlockId;
import janus.database.DataSetId;
import janus.database.DataTypeId;
import janus.database.MaterialId;
import janus.database.UnknownDatabaseLevelId;
import janus.db.AbsoluteRefs;
import janus.db.JanisId;
import janus.db.Refs;
import janus.db.RelativesRefs;
import janus.db.RelativesRefsHashSet;
import janus.db.RelativesRefsSet;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Utilities for the parsing command line arguments.
 */
public class RefsParser {


	/**
	 * Used only by decodeDataId, to report registered classes whose decode method cannot be used
	 * or returns a value of the wrong type.
	 */
	private static final Logger logger = Logger.getLogger(RefsParser.class);
	

	/**
	 * A token equal to this exact string ends one group in parseRelativesRefsSet. Tokens are not
	 * trimmed before the comparison, so " ! " does not count as a separator.
	 */
	public final static String SEPARATOR = "!";
	/**
	 * In parseRelativesRefs a level given as this token is stored as null. parseAbsoluteRefs has
	 * no such case and passes the token to the matching decode or factory method.
	 * codeRelativesRefs writes null levels as empty strings, not as this token.
	 */
	public final static String WILDCARD = "#";


	/**
	 * Every member is static, so the class is never instantiated.
	 */
	private RefsParser(){
		// no instances
	}


	/**
	 * Parses references of several datalevel objects and returns a RelativesRefsSet.<BR>
	 *
	 * @param iterator : an iterator of java.lang.String objects
	 * @return a RelativesRefsSet
	 * @throws CommandLineException 
				 */
	public static RelativesRefsSet parseRelativesRefsSet(final Iterator iterator) throws CommandLineException {
		// The only checked failure from parseRelativesRefs that is caught is
		// UnknownDatabaseLevelId. It is rethrown as a CommandLineException carrying just the
		// message, so the original stack trace is not kept.
		try {
			RelativesRefsSet result = new RelativesRefsHashSet();
			String arg;
			// One list is reused for every group. parseRelativesRefs reads all of it into a new
			// RelativesRefs before returning, so clearing it afterwards does not change refs
			// already added.
			List currentArgs = new ArrayList();
			while (iterator.hasNext()) {		
				arg = (String) iterator.next();
				// Example: tokens "db1", "!", "db2", "T" give two groups, ["db1"] and ["db2",
				// "T"]. A leading separator or two separators in a row pass an empty list, which
				// yields a RelativesRefs with no level set.
				if (SEPARATOR.equals(arg)) {
					RelativesRefs refs = RefsParser.parseRelativesRefs(currentArgs);
					result.add(refs);
					currentArgs.clear();
				} else {
					currentArgs.add(arg);
				}
			}
			// The last group has no separator after it, so it is parsed here, otherwise it would
			// be lost. Because of the emptiness check, a trailing separator adds no extra empty
			// refs.
			if (!currentArgs.isEmpty()) {
				RelativesRefs refs = RefsParser.parseRelativesRefs(currentArgs);
				result.add(refs);			
			}
			return result;
		} catch (UnknownDatabaseLevelId e) {
			throw new CommandLineException(e.getMessage());
		}
	}

	/**
	 * Parses references of a datalevel object and returns a RelativesRefs.<BR>
	 *
	 * @param args : an array of java.lang.String
	 * @return a RelativesRefs
	 * @throws CommandLineException 
	 * @throws UnknownDatabaseLevelId
	 */
	public static RelativesRefs parseRelativesRefs(final String[] args) throws CommandLineException, UnknownDatabaseLevelId{
		// Copies the array into a list and delegates, so both overloads parse in the same way.
		List argsList = new ArrayList();
		for (int i = 0; i < args.length; i++) {
			argsList.add(args[i]);
		}
		return parseRelativesRefs(argsList);
	}

	/**
	 * Parses references of a datalevel object and returns a RelativesRefs.<BR>
	 *
	 * @param args : a List of java.lang.String
	 * @return a RelativesRefs
	 * @throws CommandLineException 
				 */
	public static RelativesRefs parseRelativesRefs(final List args) throws CommandLineException, UnknownDatabaseLevelId {

		// Tokens are read by position: 0 is the connection, 1 to 5 are datatype, dataset,
		// category, material and datablock, and every token after that is a data id, numbered from
		// 0. With fewer tokens, the later levels are never set.
		RelativesRefs refs=new RelativesRefs();

		Iterator iterator = args.iterator();           

		String arg;

		if (iterator.hasNext()) {
			arg = (String) iterator.next();
			// Only the connection token is trimmed. The later tokens go to their decode methods
			// exactly as given.
			arg = arg.trim();
			// A blank first token leaves the connection unset and skips the pool lookup, but it
			// still uses up position 0, so the next token is read as the datatype.
			if (arg.length()>0) {
				// The pool is initialised from settings on every call that has a non-blank
				// connection token, and before the connection ids are queried.
				JanisConnectionsPool.getInstance().initFromSettings(false);

				Set availableConnections = JanisConnectionsPool.getInstance().getConnectionsIds(-1);
				Iterator iteratorCnx = availableConnections.iterator();
				while (iteratorCnx.hasNext()) {
					JanisConnectionId connId = (JanisConnectionId) iteratorCnx.next();
					// Labels must match exactly, case included. If several ids share a label, the
					// first one met in the set's iteration order is used.
					if (connId.getLabel().equals(arg)) {
						refs.setConnectionId(connId);

						// connect is called only when getState returns 1; in any other state the
						// connection is left as it is. A failure to connect becomes a
						// CommandLineException built from the exception's toString.
						if (JanisConnectionsPool.getState(connId)==1) {
							try {
								JanisConnectionsPool.connect(connId,false);
							} catch (JanisConnectionException e) {
								throw new CommandLineException(e.toString());
							}

						}
						// Stops at the first match, so only one pool entry is taken and connected
						// at most.
						break;
					}
				}
				// Runs only if no label matched. The wildcard test comes after the label search,
				// so a pool connection whose label is "#" is still selected above; otherwise "#"
				// gives a null connection and any other text goes to the factory.
				if (refs.getConnectionId()==null) {
					refs.setConnectionId((WILDCARD.equals(arg)) ? null : JanisConnectionIdFactory.buildFromString(arg));

				}
			}
		}
		if (iterator.hasNext()) {
			arg = (String) iterator.next();
			// Each of the five levels is either null for the wildcard or the result of that
			// level's decode. Errors from decode propagate to the caller.
			refs.setDatatypeId(WILDCARD.equals(arg) ? null : DataTypeId.decode(arg));
		}
		if (iterator.hasNext()) {
			arg = (String) iterator.next();
			refs.setDatasetId(WILDCARD.equals(arg) ? null : DataSetId.decode(arg));
		}
		if (iterator.hasNext()) {
			arg = (String) iterator.next();
			refs.setCategoryId(WILDCARD.equals(arg) ? null : CategoryId.decode(arg));
		}
		if (iterator.hasNext()) {
			arg = (String) iterator.next();
			refs.setMaterialId(WILDCARD.equals(arg) ? null : MaterialId.decode(arg));
		}
		if (iterator.hasNext()) {
			arg = (String) iterator.next();
			refs.setDatablockId(WILDCARD.equals(arg) ? null : DataBlockId.decode(arg));
		}

		// Numbers the trailing data ids by their order. Example: tokens c, t, s, k, m, b, d0, d1
		// lead to setDataId(0, decode of d0) and then setDataId(1, decode of d1).
		int iDataId =0;
		// Takes every remaining token as a data id, so the list has no upper length.
		while (iterator.hasNext()) {
			arg = (String) iterator.next();
			refs.setDataId(iDataId++,WILDCARD.equals(arg) ? null : decodeDataId(arg));
		}

		if (iterator.hasNext()) {
			arg = (String) iterator.next();
			throw new CommandLineException("Unexpected arguments : [" + arg+"]");
		}

		return refs;
	}

	/**
	 * Parses references of a datalevel object and returns a AbsoluteRefs.<BR>
	 *
	 * @param args : an array of java.lang.String
	 * @return an AbsoluteRefs
	 * @throws CommandLineException 
	 * @throws UnknownDatabaseLevelId
	 */
	public static AbsoluteRefs parseAbsoluteRefs(final String[] args) throws CommandLineException, UnknownDatabaseLevelId{
		// Copies the array into a list and delegates to the List overload.
		List argsList = new ArrayList();
		for (int i = 0; i < args.length; i++) {
			argsList.add(args[i]);
		}
		return parseAbsoluteRefs(argsList);
	}
	/**
	 * Parses references of a datalevel object and returns a AbsoluteRefs.<BR>
	 *
	 * @param args : a List of java.lang.String
	 * @return an AbsoluteRefs
	 * @throws CommandLineException 
	 * @throws UnknownDatabaseLevelId
	 */

	public static AbsoluteRefs parseAbsoluteRefs(final List args) throws CommandLineException, UnknownDatabaseLevelId {

		// Uses the same positions as parseRelativesRefs, but has no wildcard: every level that is
		// present is decoded, and an unmatched connection token is always given to the factory,
		// "#" included.
		AbsoluteRefs refs=new AbsoluteRefs();

		Iterator iterator = args.iterator();           

		String arg;
		if (iterator.hasNext()) {
			arg = (String) iterator.next();
			// Only the connection token is trimmed here as well.
			arg = arg.trim();
		// A blank first token leaves the connection unset, and the next token is still taken as
		// the datatype.
		if (arg.length()>0) {
				JanisConnectionsPool.getInstance().initFromSettings(false);

				Set availableConnections = JanisConnectionsPool.getInstance().getConnectionsIds(-1);
				Iterator iteratorCnx = availableConnections.iterator();
				while (iteratorCnx.hasNext()) {
					JanisConnectionId connId = (JanisConnectionId) iteratorCnx.next();
					if (connId.getLabel().equals(arg)) {
						refs.setConnectionId(connId);

						// As in relative parsing, only state 1 causes a connect. A connection
						// failure is reported as a CommandLineException.
						if (JanisConnectionsPool.getState(connId)==1) {
							try {
								JanisConnectionsPool.connect(connId,false);
							} catch (JanisConnectionException e) {
								throw new CommandLineException(e.toString());
							}

						}
						break;
					}
				}
				// Runs only when no pool label matched the token. The factory then builds the id
				// from the trimmed text.
				if (refs.getConnectionId()==null) {
					refs.setConnectionId(JanisConnectionIdFactory.buildFromString(arg));

				}

			}
		}
		if (iterator.hasNext()) {
			arg = (String) iterator.next();
			// Each level token is decoded directly, so a "#" here reaches DataTypeId.decode and
			// the later level decoders like any other text.
			refs.setDatatypeId(DataTypeId.decode(arg));
		}
		if (iterator.hasNext()) {
			arg = (String) iterator.next();
			refs.setDatasetId(DataSetId.decode(arg));
		}
		if (iterator.hasNext()) {
			arg = (String) iterator.next();
			refs.setCategoryId(CategoryId.decode(arg));
		}
		if (iterator.hasNext()) {
			arg = (String) iterator.next();
			refs.setMaterialId(MaterialId.decode(arg));
		}
		if (iterator.hasNext()) {
			arg = (String) iterator.next();
			refs.setDatablockId(DataBlockId.decode(arg));
		}

		// Data ids are numbered from 0 in the order they appear after the datablock token.
		int iDataId =0;
		while (iterator.hasNext()) {
			arg = (String) iterator.next();
			refs.setDataId(iDataId++,decodeDataId(arg));
		}

		if (iterator.hasNext()) {
			arg = (String) iterator.next();
			throw new CommandLineException("Unexpected arguments : [" + arg+"]");
		}

		return refs;
	}

	/**
	 * Decode a String into a DataId, trying each registered DataId class in turn.
	 * @param text
	 * @throws UnknownDatabaseLevelId 
	 */
	public static DataId decodeDataId(String text) throws UnknownDatabaseLevelId {
		// Classes are tried in the order they were registered, and the first one that returns a
		// DataId wins. A class near the front whose decode accepts a string therefore hides any
		// later class that would also accept it.
		for (Iterator it = registeredDataIds.iterator(); it.hasNext();) {
			Class dataIdClass = (Class)it.next();
			try {
				// getMethod finds only a public decode(String), inherited ones included.
				// StringClass is filled on the first call and reused on later calls.
				Method decodeMthd = dataIdClass.getMethod("decode",((StringClass==null)?(StringClass=loadClass("java.lang.String")):StringClass));
				// The null target requires decode to be static. For an instance method, invoke
				// throws NullPointerException, which none of the catches below handle.
				Object result = decodeMthd.invoke(null, text);
				if (result == null) {
					// A null result means this class does not recognise the text, so the next
					// class is tried.
					continue; // This class does not handle this id format
				}
				if (!(result instanceof DataId)) {
					// A result that is not a DataId is logged and skipped, so decoding goes on
					// with the next class instead of failing.
					logger.error("DataId class decode method has returned a " + result.getClass() + " instance");
					continue;
				}
				return (DataId) result;
			} catch (NoSuchMethodException e) {
				// Reflection failures are logged, and the loop goes on with the next class rather
				// than ending the decode.
				logger.error("Registered DataId class do not implement decode method : "+dataIdClass);
			} catch (SecurityException e) {
				logger.error("Cannot retrieve decode method of "+ dataIdClass, e);
			} catch (IllegalAccessException e) {
				logger.warn("Cannot call decode method of class "+ dataIdClass+" (IllegalAccessException)");
			} catch (InvocationTargetException e) {
				// An exception thrown inside decode arrives here wrapped. It is logged without its
				// cause and the next class is tried, so a decode that rejects text by throwing
				// acts like one that returns null, apart from the log entry.
				logger.warn("Cannot call decode method of class "+ dataIdClass+" (InvocationTargetException)");
			}
		}
		// Reached only when no registered class gave a DataId. The message quotes the full text.
		throw new UnknownDatabaseLevelId("Cannot decode '"+text+"'");
	}

	
	/**
	 * Decode a String into a Janis id
	 * @param depth
	 * @param text
	 * @throws UnknownDatabaseLevelId 
	 */
	public static JanisId decodeJanisId(int depth, String text) throws UnknownDatabaseLevelId {

		JanisId janisId;	
		// depth is the position of a level in a reference: 0 is the connection and is rejected, 1
		// to 5 are the fixed levels, and every other value, including 6 and up and any negative
		// number, goes to decodeDataId. Example: depth 3 uses CategoryId.decode, and depth 8 tries
		// the registered DataId classes.
		switch (depth) {
			case 0:
				throw new IllegalArgumentException("ConenctionId not unsupported");
			case 1:
				janisId = DataTypeId.decode(text);
				break;
			case 2:
				janisId = DataSetId.decode(text);
				break;
			case 3:
				janisId = CategoryId.decode(text);
				break;
			case 4:
				janisId =MaterialId.decode(text);
				break;
			case 5:
				janisId =DataBlockId.decode(text);
				break;
			default:
				janisId = decodeDataId(text);
				break;
		}

		return janisId;
		
	}
	/**
	 * Returns a String representation of a Refs
	 * @param refs the refs to be encoded
	 * @param separator the string to be used as separator
	 * @return the encoded references
	 */

	public static String codeRelativesRefs(final Refs refs, String separator) {
		// Appends each level's label or code, with null levels written as empty strings. A
		// separator after position k is written only when refs.length() > k+1. Example: with
		// length 3 and separator "!", the output is label!datatype!dataset, and any later levels
		// are added with no separator in between.
		StringBuffer sb=new StringBuffer();
		
		// The connection is written by its label, not by a code, which is the form the label match
		// in the parsers compares against.
		sb.append(refs.getConnectionId()==null?"":refs.getConnectionId().getLabel());
		if (refs.length()>1)
			sb.append(separator);
		sb.append(refs.getDatatypeId()==null?"":refs.getDatatypeId().code());
		if (refs.length()>2)
			sb.append(separator);
		sb.append(refs.getDatasetId()==null?"":refs.getDatasetId().code());
		if (refs.length()>3)
			sb.append(separator);
		sb.append(refs.getCategoryId()==null?"":refs.getCategoryId().code());
		if (refs.length()>4)
			sb.append(separator);
		sb.append(refs.getMaterialId()==null?"":refs.getMaterialId().code());
		if (refs.length()>5)
			sb.append(separator);
		sb.append(refs.getDatablockId()==null?"":refs.getDatablockId().code());
		// Data ids come after the datablock, at positions 6 and up in the length count.
		DataId[] dataIds = refs.getDataIds();
		for (int i = 0; i < dataIds.length; i++) {

			// A separator goes before data id i only if the length passes 6+i. Example: length 7
			// with one data id adds a single separator before it.
			if (refs.length()>6+i)
				sb.append(separator);
			// Null entries are written as empty strings, like the other levels.
			sb.append(dataIds[i]==null?"":dataIds[i].code());
			
		}

		return sb.toString();
}

	/**
	 * Returns the code of a JanisId
	 * @param id the id to be encoded
	 * @return the encoded id
	 */	
	public static String codeJanisId(JanisId id) {
		// Tests each type in turn and calls its own code() method. A null id matches no
		// instanceof, so it ends in the IllegalStateException with "Unexpected id : null".
		if (id instanceof DataTypeId)
			return ((DataTypeId) id).code();
		if (id instanceof DataSetId)
			return ((DataSetId) id).code();
		if (id instanceof CategoryId)
			return ((CategoryId) id).code();
		if (id instanceof MaterialId)
			return ((MaterialId) id).code();
		if (id instanceof DataBlockId)
			return ((DataBlockId) id).code();
		// DataId is tested after the five fixed level types, so any object that is also one of
		// those types is coded by that type's branch.
		if (id instanceof DataId)
			return ((DataId) id).code();
		throw new IllegalStateException("Unexpected id : "+id);
	}

	/**
	 * Class handles are filled by loadClass as the static initializer runs and then reused.
	 * StringClass is the exception: it stays null until the first decodeDataId call. The fields
	 * are static and not final, so code in the same package can replace them.
	 */
	static Class DataFunctionComputedIdClass,DataFunctionEquationIdClass,DataFunctionLinkIdClass,ENDFMaterialIntegralDataIdClass,ENDF_TextualInformationsIdClass,NeutronProductionDataIdClass,ENDF_DelayedNeutronDecayConstantsIdClass,ENDF_FissionEnergyReleaseIdClass,ENDF_FissionEnergyReleaseComponentIdClass,MaterialResonancesDataIdClass,IsotopeResonancesDataIdClass,ResolvedRangeResonancesDataIdClass,UnresolvedRangeResonancesDataIdClass,ENDF_CrossSectionIdClass,ENDF_CrossSectionDamageIdClass,ENDF_CrossSectionHeatingIdClass,AbstractAngularDistributionIdClass,TransformationMatrixIdClass,PartialEnergyDistributionIdClass,FractionnalProbabilityIdClass,EnergyDistributionComposantIdClass,CompleteEnergyDistributionIdClass,ProductEnergyAngleDistributionIdClass,ProductYieldIdClass,AbstractEnergyAngleDistributionIdClass,ContinuumEnergyAngleDiscreteEnergiesIdClass,DecayGeneralInfoIdClass,RuntimeDecayPathDataIdClass,RadiationSpectraIdClass,DecayContinuousSpectrumIdClass,DecayDiscreteSpectrumIdClass,DecayEmptySpectrumIdClass,DecayBTSPECBetaSpectrumIdClass,DecayBTSPECBetaIntensityIntegralsIdClass,DecayBTSPECBetaLineShapesSpectrumIdClass,ENDF_FissionYieldsIdClass,ParentFissionYieldsIdClass,ParentFissionYieldsDistribAIdClass,ParentFissionYieldsDistribZIdClass,ParentFissionYieldsDistribNIdClass,ParentFissionYieldsModeAbstractIsotopicIdClass,ParentFissionYieldsModeAbstractIsobaricIdClass,ParentFissionYieldsModeAbstractIsotonicIdClass,ProductFissionYieldsIdClass,RadioNuclideProductionIdClass,RadioNuclideProductionReactionIdClass,ActivationProductsNodeIdClass,ActivationYieldIdClass,ActivationCrossSectionIdClass,PhotonProductionMultiplicitiesIdClass,PhotonProductionMultiplicityIdClass,PhotonProductionMultiplicityTotalIdClass,TransitionProbabilityArrayIdClass,PhotonProductionCrossSectionsIdClass,PhotonProductionCrossSectionIdClass,PhotonProductionCrossSectionTotalIdClass,PhotonAngularDistributionsIdClass,PhotonAngDistAllIsotropicIdClass,PhotonAngDistAbstractIdClass,PhotonEnergyDistributionsIdClass,PhotonEnergDistComponentIdClass,PhotonEnergDistFractionnalProbabilityIdClass,PhotonEnergDistPartialIdClass,ENDF_CrossSectionVariancesRuntimeIdClass,ENDF_CovariancesDataIdClass,CovarianceMatrixIdClass,BOXER_DataNodeIdClass,BOXER_EnergyGroupsIdClass,BOXER_CrossSectionIdClass,BOXER_RelStdDevIdClass,BOXER_RelCovarianceMatrixIdClass,BOXER_CorrelationMatrixIdClass,ERRORR_GroupsDataIdClass,ERRORR_AveragedSectionIdClass,ERRORR_MatricesIdClass,ERRORR_MatrixIdClass,ENDF_WeightedDataNodeIdClass,ENDF_WeightedDataIdClass,ENDF_SpectrumDataIdClass,GENDF_GroupsDataIdClass,GENDF_RawSectionIdClass,GENDF_DilutionDatanodeIdClass,GENDF_SectionIdClass,GENDF_SectionIdLegendreClass,GENDF_FluxIdClass,GENDF_FluxIdLegendreClass,EXFOR_DataIdClass,EXFOR_DataPartIdClass,EXFOR_SubentryIdClass,INTER_LineIdClass,NubaseLineIdClass,CINDA_LineIdClass,StringClass;

	// DataId classes whose decode method is tried by decodeDataId, in order
	private final static List registeredDataIds = new ArrayList();
	static {
		// Every field is still null when the initializer runs, so each loadClass call happens
		// exactly once. The order of these lines is the order decodeDataId tries the classes, and
		// so sets which class takes a string that several classes accept.
		registeredDataIds.add((DataFunctionComputedIdClass==null)?(DataFunctionComputedIdClass = loadClass("janus.data.calculus.DataFunctionComputed$Id")):DataFunctionComputedIdClass);
		registeredDataIds.add((DataFunctionEquationIdClass==null)?(DataFunctionEquationIdClass = loadClass("janus.data.calculus.DataFunctionEquation$Id")):DataFunctionEquationIdClass);
		registeredDataIds.add((DataFunctionLinkIdClass==null)?(DataFunctionLinkIdClass = loadClass("janus.data.calculus.DataFunctionLink$Id")):DataFunctionLinkIdClass);
		registeredDataIds.add((ENDFMaterialIntegralDataIdClass==null)?(ENDFMaterialIntegralDataIdClass = loadClass("janus.database.local.endf.ENDFMaterialIntegralData$Id")):ENDFMaterialIntegralDataIdClass);
		registeredDataIds.add((ENDF_TextualInformationsIdClass==null)?(ENDF_TextualInformationsIdClass = loadClass("janus.format.endf.data.ENDF_TextualInformations$Id")):ENDF_TextualInformationsIdClass);
		registeredDataIds.add((NeutronProductionDataIdClass==null)?(NeutronProductionDataIdClass = loadClass("janus.format.endf.data.neutronproduction.NeutronProductionData$Id")):NeutronProductionDataIdClass);
		registeredDataIds.add((ENDF_DelayedNeutronDecayConstantsIdClass==null)?(ENDF_DelayedNeutronDecayConstantsIdClass = loadClass("janus.format.endf.data.neutronproduction.ENDF_DelayedNeutronDecayConstants$Id")):ENDF_DelayedNeutronDecayConstantsIdClass);
		registeredDataIds.add((ENDF_FissionEnergyReleaseIdClass==null)?(ENDF_FissionEnergyReleaseIdClass = loadClass("janus.format.endf.data.fissionenergyrelease.ENDF_FissionEnergyRelease$Id")):ENDF_FissionEnergyReleaseIdClass);
		registeredDataIds.add((ENDF_FissionEnergyReleaseComponentIdClass==null)?(ENDF_FissionEnergyReleaseComponentIdClass = loadClass("janus.format.endf.data.fissionenergyrelease.ENDF_FissionEnergyReleaseComponent$Id")):ENDF_FissionEnergyReleaseComponentIdClass);
		registeredDataIds.add((MaterialResonancesDataIdClass==null)?(MaterialResonancesDataIdClass = loadClass("janus.format.endf.data.resonances.MaterialResonancesData$Id")):MaterialResonancesDataIdClass);
		registeredDataIds.add((IsotopeResonancesDataIdClass==null)?(IsotopeResonancesDataIdClass = loadClass("janus.format.endf.data.resonances.IsotopeResonancesData$Id")):IsotopeResonancesDataIdClass);
		registeredDataIds.add((ResolvedRangeResonancesDataIdClass==null)?(ResolvedRangeResonancesDataIdClass = loadClass("janus.format.endf.data.resonances.ResolvedRangeResonancesData$Id")):ResolvedRangeResonancesDataIdClass);
		registeredDataIds.add((UnresolvedRangeResonancesDataIdClass==null)?(UnresolvedRangeResonancesDataIdClass = loadClass("janus.format.endf.data.resonances.UnresolvedRangeResonancesData$Id")):UnresolvedRangeResonancesDataIdClass);
		registeredDataIds.add((ENDF_CrossSectionIdClass==null)?(ENDF_CrossSectionIdClass = loadClass("janus.format.endf.data.cross.ENDF_CrossSection$Id")):ENDF_CrossSectionIdClass);
		// The cross-section classes register three nested id types, and the plain Id is tried
		// before the damage and heating variants.
		registeredDataIds.add((ENDF_CrossSectionDamageIdClass==null)?(ENDF_CrossSectionDamageIdClass = loadClass("janus.format.endf.data.cross.ENDF_CrossSection$DamageId")):ENDF_CrossSectionDamageIdClass);
		registeredDataIds.add((ENDF_CrossSectionHeatingIdClass==null)?(ENDF_CrossSectionHeatingIdClass = loadClass("janus.format.endf.data.cross.ENDF_CrossSection$HeatingId")):ENDF_CrossSectionHeatingIdClass);
		registeredDataIds.add((AbstractAngularDistributionIdClass==null)?(AbstractAngularDistributionIdClass = loadClass("janus.format.endf.data.angular.AbstractAngularDistribution$Id")):AbstractAngularDistributionIdClass);
		registeredDataIds.add((TransformationMatrixIdClass==null)?(TransformationMatrixIdClass = loadClass("janus.format.endf.data.angular.TransformationMatrix$Id")):TransformationMatrixIdClass);
		registeredDataIds.add((PartialEnergyDistributionIdClass==null)?(PartialEnergyDistributionIdClass = loadClass("janus.format.endf.data.energydistrib.PartialEnergyDistribution$Id")):PartialEnergyDistributionIdClass);
		registeredDataIds.add((FractionnalProbabilityIdClass==null)?(FractionnalProbabilityIdClass = loadClass("janus.format.endf.data.energydistrib.FractionnalProbability$Id")):FractionnalProbabilityIdClass);
		registeredDataIds.add((EnergyDistributionComposantIdClass==null)?(EnergyDistributionComposantIdClass = loadClass("janus.format.endf.data.energydistrib.EnergyDistributionComposant$Id")):EnergyDistributionComposantIdClass);
		registeredDataIds.add((CompleteEnergyDistributionIdClass==null)?(CompleteEnergyDistributionIdClass = loadClass("janus.format.endf.data.energydistrib.CompleteEnergyDistribution$Id")):CompleteEnergyDistributionIdClass);
		registeredDataIds.add((ProductEnergyAngleDistributionIdClass==null)?(ProductEnergyAngleDistributionIdClass = loadClass("janus.format.endf.data.energyangledistrib.ProductEnergyAngleDistribution$Id")):ProductEnergyAngleDistributionIdClass);
		registeredDataIds.add((ProductYieldIdClass==null)?(ProductYieldIdClass = loadClass("janus.format.endf.data.energyangledistrib.ProductYield$Id")):ProductYieldIdClass);
		registeredDataIds.add((AbstractEnergyAngleDistributionIdClass==null)?(AbstractEnergyAngleDistributionIdClass = loadClass("janus.format.endf.data.energyangledistrib.AbstractEnergyAngleDistribution$Id")):AbstractEnergyAngleDistributionIdClass);
		registeredDataIds.add((ContinuumEnergyAngleDiscreteEnergiesIdClass==null)?(ContinuumEnergyAngleDiscreteEnergiesIdClass = loadClass("janus.format.endf.data.energyangledistrib.ContinuumEnergyAngleDiscreteEnergies$Id")):ContinuumEnergyAngleDiscreteEnergiesIdClass);
		registeredDataIds.add((DecayGeneralInfoIdClass==null)?(DecayGeneralInfoIdClass = loadClass("janus.format.endf.data.decay.DecayGeneralInfo$Id")):DecayGeneralInfoIdClass);
		registeredDataIds.add((RuntimeDecayPathDataIdClass==null)?(RuntimeDecayPathDataIdClass = loadClass("janus.format.endf.data.decay.RuntimeDecayPathData$Id")):RuntimeDecayPathDataIdClass);
		registeredDataIds.add((RadiationSpectraIdClass==null)?(RadiationSpectraIdClass = loadClass("janus.format.endf.data.decay.RadiationSpectra$Id")):RadiationSpectraIdClass);
		registeredDataIds.add((DecayContinuousSpectrumIdClass==null)?(DecayContinuousSpectrumIdClass = loadClass("janus.format.endf.data.decay.DecayContinuousSpectrum$Id")):DecayContinuousSpectrumIdClass);
		registeredDataIds.add((DecayDiscreteSpectrumIdClass==null)?(DecayDiscreteSpectrumIdClass = loadClass("janus.format.endf.data.decay.DecayDiscreteSpectrum$Id")):DecayDiscreteSpectrumIdClass);
		registeredDataIds.add((DecayEmptySpectrumIdClass==null)?(DecayEmptySpectrumIdClass = loadClass("janus.format.endf.data.decay.DecayEmptySpectrum$Id")):DecayEmptySpectrumIdClass);
		registeredDataIds.add((DecayBTSPECBetaSpectrumIdClass==null)?(DecayBTSPECBetaSpectrumIdClass = loadClass("janus.format.endf.data.decay.btspec.DecayBTSPECBetaSpectrum$Id")):DecayBTSPECBetaSpectrumIdClass);
		registeredDataIds.add((DecayBTSPECBetaIntensityIntegralsIdClass==null)?(DecayBTSPECBetaIntensityIntegralsIdClass = loadClass("janus.format.endf.data.decay.btspec.DecayBTSPECBetaIntensityIntegrals$Id")):DecayBTSPECBetaIntensityIntegralsIdClass);
		registeredDataIds.add((DecayBTSPECBetaLineShapesSpectrumIdClass==null)?(DecayBTSPECBetaLineShapesSpectrumIdClass = loadClass("janus.format.endf.data.decay.btspec.DecayBTSPECBetaLineShapesSpectrum$Id")):DecayBTSPECBetaLineShapesSpectrumIdClass);
		registeredDataIds.add((ENDF_FissionYieldsIdClass==null)?(ENDF_FissionYieldsIdClass = loadClass("janus.format.endf.data.fission.ENDF_FissionYields$Id")):ENDF_FissionYieldsIdClass);
		registeredDataIds.add((ParentFissionYieldsIdClass==null)?(ParentFissionYieldsIdClass = loadClass("janus.format.endf.data.fission.ParentFissionYields$Id")):ParentFissionYieldsIdClass);
		registeredDataIds.add((ParentFissionYieldsDistribAIdClass==null)?(ParentFissionYieldsDistribAIdClass = loadClass("janus.format.endf.data.fission.ParentFissionYieldsDistribA$Id")):ParentFissionYieldsDistribAIdClass);
		registeredDataIds.add((ParentFissionYieldsDistribZIdClass==null)?(ParentFissionYieldsDistribZIdClass = loadClass("janus.format.endf.data.fission.ParentFissionYieldsDistribZ$Id")):ParentFissionYieldsDistribZIdClass);
		registeredDataIds.add((ParentFissionYieldsDistribNIdClass==null)?(ParentFissionYieldsDistribNIdClass = loadClass("janus.format.endf.data.fission.ParentFissionYieldsDistribN$Id")):ParentFissionYieldsDistribNIdClass);
		// The isotopic, isobaric and isotonic ids are nested in the same outer class and are tried
		// in this order.
		registeredDataIds.add((ParentFissionYieldsModeAbstractIsotopicIdClass==null)?(ParentFissionYieldsModeAbstractIsotopicIdClass = loadClass("janus.format.endf.data.fission.ParentFissionYieldsModeAbstract$IsotopicId")):ParentFissionYieldsModeAbstractIsotopicIdClass);
		registeredDataIds.add((ParentFissionYieldsModeAbstractIsobaricIdClass==null)?(ParentFissionYieldsModeAbstractIsobaricIdClass = loadClass("janus.format.endf.data.fission.ParentFissionYieldsModeAbstract$IsobaricId")):ParentFissionYieldsModeAbstractIsobaricIdClass);
		registeredDataIds.add((ParentFissionYieldsModeAbstractIsotonicIdClass==null)?(ParentFissionYieldsModeAbstractIsotonicIdClass = loadClass("janus.format.endf.data.fission.ParentFissionYieldsModeAbstract$IsotonicId")):ParentFissionYieldsModeAbstractIsotonicIdClass);
		registeredDataIds.add((ProductFissionYieldsIdClass==null)?(ProductFissionYieldsIdClass = loadClass("janus.format.endf.data.fission.ProductFissionYields$Id")):ProductFissionYieldsIdClass);
		registeredDataIds.add((RadioNuclideProductionIdClass==null)?(RadioNuclideProductionIdClass = loadClass("janus.format.endf.data.cross.activation.RadioNuclideProduction$Id")):RadioNuclideProductionIdClass);
		registeredDataIds.add((RadioNuclideProductionReactionIdClass==null)?(RadioNuclideProductionReactionIdClass = loadClass("janus.format.endf.data.cross.activation.RadioNuclideProductionReaction$Id")):RadioNuclideProductionReactionIdClass);
		registeredDataIds.add((ActivationProductsNodeIdClass==null)?(ActivationProductsNodeIdClass = loadClass("janus.format.endf.data.cross.activation.ActivationProductsNode$Id")):ActivationProductsNodeIdClass);
		registeredDataIds.add((ActivationYieldIdClass==null)?(ActivationYieldIdClass = loadClass("janus.format.endf.data.cross.activation.ActivationYield$Id")):ActivationYieldIdClass);
		registeredDataIds.add((ActivationCrossSectionIdClass==null)?(ActivationCrossSectionIdClass = loadClass("janus.format.endf.data.cross.activation.ActivationCrossSection$Id")):ActivationCrossSectionIdClass);
		registeredDataIds.add((PhotonProductionMultiplicitiesIdClass==null)?(PhotonProductionMultiplicitiesIdClass = loadClass("janus.format.endf.data.photonproduction.PhotonProductionMultiplicities$Id")):PhotonProductionMultiplicitiesIdClass);
		registeredDataIds.add((PhotonProductionMultiplicityIdClass==null)?(PhotonProductionMultiplicityIdClass = loadClass("janus.format.endf.data.photonproduction.PhotonProductionMultiplicity$Id")):PhotonProductionMultiplicityIdClass);
		registeredDataIds.add((PhotonProductionMultiplicityTotalIdClass==null)?(PhotonProductionMultiplicityTotalIdClass = loadClass("janus.format.endf.data.photonproduction.PhotonProductionMultiplicity$TotalId")):PhotonProductionMultiplicityTotalIdClass);
		registeredDataIds.add((TransitionProbabilityArrayIdClass==null)?(TransitionProbabilityArrayIdClass = loadClass("janus.format.endf.data.photonproduction.TransitionProbabilityArray$Id")):TransitionProbabilityArrayIdClass);
		registeredDataIds.add((PhotonProductionCrossSectionsIdClass==null)?(PhotonProductionCrossSectionsIdClass = loadClass("janus.format.endf.data.photonproduction.PhotonProductionCrossSections$Id")):PhotonProductionCrossSectionsIdClass);
		registeredDataIds.add((PhotonProductionCrossSectionIdClass==null)?(PhotonProductionCrossSectionIdClass = loadClass("janus.format.endf.data.photonproduction.PhotonProductionCrossSection$Id")):PhotonProductionCrossSectionIdClass);
		registeredDataIds.add((PhotonProductionCrossSectionTotalIdClass==null)?(PhotonProductionCrossSectionTotalIdClass = loadClass("janus.format.endf.data.photonproduction.PhotonProductionCrossSection$TotalId")):PhotonProductionCrossSectionTotalIdClass);
		registeredDataIds.add((PhotonAngularDistributionsIdClass==null)?(PhotonAngularDistributionsIdClass = loadClass("janus.format.endf.data.photonproduction.PhotonAngularDistributions$Id")):PhotonAngularDistributionsIdClass);
		registeredDataIds.add((PhotonAngDistAllIsotropicIdClass==null)?(PhotonAngDistAllIsotropicIdClass = loadClass("janus.format.endf.data.photonproduction.PhotonAngDistAllIsotropic$Id")):PhotonAngDistAllIsotropicIdClass);
		registeredDataIds.add((PhotonAngDistAbstractIdClass==null)?(PhotonAngDistAbstractIdClass = loadClass("janus.format.endf.data.photonproduction.PhotonAngDistAbstract$Id")):PhotonAngDistAbstractIdClass);
		registeredDataIds.add((PhotonEnergyDistributionsIdClass==null)?(PhotonEnergyDistributionsIdClass = loadClass("janus.format.endf.data.photonproduction.PhotonEnergyDistributions$Id")):PhotonEnergyDistributionsIdClass);
		registeredDataIds.add((PhotonEnergDistComponentIdClass==null)?(PhotonEnergDistComponentIdClass = loadClass("janus.format.endf.data.photonproduction.PhotonEnergDistComponent$Id")):PhotonEnergDistComponentIdClass);
		registeredDataIds.add((PhotonEnergDistFractionnalProbabilityIdClass==null)?(PhotonEnergDistFractionnalProbabilityIdClass = loadClass("janus.format.endf.data.photonproduction.PhotonEnergDistFractionnalProbability$Id")):PhotonEnergDistFractionnalProbabilityIdClass);
		registeredDataIds.add((PhotonEnergDistPartialIdClass==null)?(PhotonEnergDistPartialIdClass = loadClass("janus.format.endf.data.photonproduction.PhotonEnergDistPartial$Id")):PhotonEnergDistPartialIdClass);
		registeredDataIds.add((ENDF_CrossSectionVariancesRuntimeIdClass==null)?(ENDF_CrossSectionVariancesRuntimeIdClass = loadClass("janus.format.endf.data.cross.covariances.ENDF_CrossSectionVariancesRuntime$Id")):ENDF_CrossSectionVariancesRuntimeIdClass);
		registeredDataIds.add((ENDF_CovariancesDataIdClass==null)?(ENDF_CovariancesDataIdClass = loadClass("janus.format.endf.data.cross.covariances.ENDF_CovariancesData$Id")):ENDF_CovariancesDataIdClass);
		registeredDataIds.add((CovarianceMatrixIdClass==null)?(CovarianceMatrixIdClass = loadClass("janus.format.endf.data.cross.covariances.CovarianceMatrix$Id")):CovarianceMatrixIdClass);
		// The names use binary form, with "$" before a nested class, because Class.forName needs
		// that form for nested types.
		registeredDataIds.add((BOXER_DataNodeIdClass==null)?(BOXER_DataNodeIdClass = loadClass("janus.format.boxer.data.BOXER_DataNode$Id")):BOXER_DataNodeIdClass);
		registeredDataIds.add((BOXER_EnergyGroupsIdClass==null)?(BOXER_EnergyGroupsIdClass = loadClass("janus.format.boxer.data.BOXER_EnergyGroups$Id")):BOXER_EnergyGroupsIdClass);
		registeredDataIds.add((BOXER_CrossSectionIdClass==null)?(BOXER_CrossSectionIdClass = loadClass("janus.format.boxer.data.BOXER_CrossSection$Id")):BOXER_CrossSectionIdClass);
		registeredDataIds.add((BOXER_RelStdDevIdClass==null)?(BOXER_RelStdDevIdClass = loadClass("janus.format.boxer.data.BOXER_RelStdDev$Id")):BOXER_RelStdDevIdClass);
		registeredDataIds.add((BOXER_RelCovarianceMatrixIdClass==null)?(BOXER_RelCovarianceMatrixIdClass = loadClass("janus.format.boxer.data.BOXER_RelCovarianceMatrix$Id")):BOXER_RelCovarianceMatrixIdClass);
		registeredDataIds.add((BOXER_CorrelationMatrixIdClass==null)?(BOXER_CorrelationMatrixIdClass = loadClass("janus.format.boxer.data.BOXER_CorrelationMatrix$Id")):BOXER_CorrelationMatrixIdClass);
		registeredDataIds.add((ERRORR_GroupsDataIdClass==null)?(ERRORR_GroupsDataIdClass = loadClass("janus.format.errorr.data.ERRORR_GroupsData$Id")):ERRORR_GroupsDataIdClass);
		registeredDataIds.add((ERRORR_AveragedSectionIdClass==null)?(ERRORR_AveragedSectionIdClass = loadClass("janus.format.errorr.data.ERRORR_AveragedSection$Id")):ERRORR_AveragedSectionIdClass);
		registeredDataIds.add((ERRORR_MatricesIdClass==null)?(ERRORR_MatricesIdClass = loadClass("janus.format.errorr.data.ERRORR_Matrices$Id")):ERRORR_MatricesIdClass);
		registeredDataIds.add((ERRORR_MatrixIdClass==null)?(ERRORR_MatrixIdClass = loadClass("janus.format.errorr.data.ERRORR_Matrix$Id")):ERRORR_MatrixIdClass);
		registeredDataIds.add((ENDF_WeightedDataNodeIdClass==null)?(ENDF_WeightedDataNodeIdClass = loadClass("janus.format.endf.data.weighting.ENDF_WeightedDataNode$Id")):ENDF_WeightedDataNodeIdClass);
		registeredDataIds.add((ENDF_WeightedDataIdClass==null)?(ENDF_WeightedDataIdClass = loadClass("janus.format.endf.data.weighting.ENDF_WeightedData$Id")):ENDF_WeightedDataIdClass);
		registeredDataIds.add((ENDF_SpectrumDataIdClass==null)?(ENDF_SpectrumDataIdClass = loadClass("janus.format.endf.data.weighting.ENDF_SpectrumData$Id")):ENDF_SpectrumDataIdClass);
		registeredDataIds.add((GENDF_GroupsDataIdClass==null)?(GENDF_GroupsDataIdClass = loadClass("janus.format.gendf.data.GENDF_GroupsData$Id")):GENDF_GroupsDataIdClass);
		registeredDataIds.add((GENDF_RawSectionIdClass==null)?(GENDF_RawSectionIdClass = loadClass("janus.format.gendf.data.GENDF_RawSection$Id")):GENDF_RawSectionIdClass);
		registeredDataIds.add((GENDF_DilutionDatanodeIdClass==null)?(GENDF_DilutionDatanodeIdClass = loadClass("janus.format.gendf.data.GENDF_DilutionDatanode$Id")):GENDF_DilutionDatanodeIdClass);
		registeredDataIds.add((GENDF_SectionIdClass==null)?(GENDF_SectionIdClass = loadClass("janus.format.gendf.data.GENDF_Section$Id")):GENDF_SectionIdClass);
		registeredDataIds.add((GENDF_SectionIdLegendreClass==null)?(GENDF_SectionIdLegendreClass = loadClass("janus.format.gendf.data.GENDF_Section$IdLegendre")):GENDF_SectionIdLegendreClass);
		registeredDataIds.add((GENDF_FluxIdClass==null)?(GENDF_FluxIdClass = loadClass("janus.format.gendf.data.GENDF_Flux$Id")):GENDF_FluxIdClass);
		registeredDataIds.add((GENDF_FluxIdLegendreClass==null)?(GENDF_FluxIdLegendreClass = loadClass("janus.format.gendf.data.GENDF_Flux$IdLegendre")):GENDF_FluxIdLegendreClass);
		// These two entries name top-level classes, so they have no "$" in their names, unlike
		// most other entries.
		registeredDataIds.add((EXFOR_DataIdClass==null)?(EXFOR_DataIdClass = loadClass("janus.format.exfor.data.EXFOR_DataId")):EXFOR_DataIdClass);
		registeredDataIds.add((EXFOR_DataPartIdClass==null)?(EXFOR_DataPartIdClass = loadClass("janus.format.exfor.data.EXFOR_DataPartId")):EXFOR_DataPartIdClass);
		registeredDataIds.add((EXFOR_SubentryIdClass==null)?(EXFOR_SubentryIdClass = loadClass("janus.format.exfor.data.EXFOR_Subentry$Id")):EXFOR_SubentryIdClass);
		registeredDataIds.add((INTER_LineIdClass==null)?(INTER_LineIdClass = loadClass("janus.format.inter.data.INTER_Line$Id")):INTER_LineIdClass);
		registeredDataIds.add((NubaseLineIdClass==null)?(NubaseLineIdClass = loadClass("janus.format.nubase.data.NubaseLine$Id")):NubaseLineIdClass);
		// This is the last class tried before decodeDataId gives up. A new DataId type needs a
		// field and a line here, and where that line goes decides its precedence.
		registeredDataIds.add((CINDA_LineIdClass==null)?(CINDA_LineIdClass = loadClass("janus.format.cinda.data.CINDA_Line$Id")):CINDA_LineIdClass);
	}

	/**
	 * Class.forName also initialises the loaded class, so every registered id class is initialised
	 * when RefsParser loads. A missing class becomes a NoClassDefFoundError carrying only the
	 * message. Being an Error, it leaves the static initializer as it is and makes RefsParser
	 * unusable.
	 */
	static Class loadClass( String className ){
		try{
			return Class.forName( className );
		}
		catch( ClassNotFoundException e ){
			throw new NoClassDefFoundError( e.getMessage() );
		}
	}
}
