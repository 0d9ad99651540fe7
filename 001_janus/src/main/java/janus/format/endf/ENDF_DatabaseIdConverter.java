/*
 * Translates between the database's identifiers and ENDF numbering: data types to and from NSUB
 * numbers, category/datablock pairs to and from MF/MT pairs, material ids to and from ZA numbers,
 * and a reaction's MT to the ZA of its residual nucleus. All methods are static and keep no state.
 * The two nested value classes carry MF/MT and category/datablock pairs and define equals and
 * hashCode, so the conversion methods can collect them in hash sets that drop duplicates.
 * Unsupported input yields an empty array, -1 or an ENDF_Exception, depending on the method.
 */
package janus.format.endf;

import janus.database.CategoryId;
import janus.database.ChartableMaterialId;
import janus.database.CompoundMaterialId;
import janus.database.DataBlockId;
import janus.database.DataTypeId;
import janus.database.IsotopeMaterialId;
import janus.database.MaterialDatablockId;
import janus.database.MaterialId;
import janus.database.NaturalMaterialId;
import janus.database.endf.ReactionId;
import janus.database.endf.ThermalScatteringMATs;
import janus.debug.Assertion;
import janus.format.endf.problems.ENDF_Exception;

import java.util.HashSet;
import java.util.Set;

public class ENDF_DatabaseIdConverter
	{
		/**
		 * An MF number with an inclusive MT range; a single MT is stored as a range with equal
		 * bounds, so MF 8 with MT 457 has mtFrom = mtTo = 457.
		 */
		public static class MfMt
			{
				private final int mf;
				private final int mtFrom;
				private final int mtTo;
				/**
				 * Constructor for a single value of MT
				 */
				public MfMt(int mf, int mt)
					{
						this(mf, mt, mt);
					}
				/**
				 * Constructor for a range of MT values (both values included in range)
				 */
				public MfMt(int mf, int mtFrom, int mtTo)
					{
						// Rejecting reversed bounds keeps mtFrom <= mtTo true for every instance.
						if (mtTo < mtFrom) throw new IllegalArgumentException("mtTo < mtFrom");
						this.mf = mf;
						this.mtFrom = mtFrom;
						this.mtTo = mtTo;
					}
				public int getMf()
					{
						return mf;
					}
				public boolean isSingleMtValue()
					{
						return mtFrom == mtTo;
					}
				public int getSingleMtValue()
					{
						// Callers should test isSingleMtValue first; a range such as 1 to 450 has
						// no single value and throws here.
						if (mtFrom != mtTo) throw new IllegalStateException("MT is a range");
						return mtFrom;
					}
				public int getMtFrom()
					{
						return mtFrom;
					}
				public int getMtTo()
					{
						return mtTo;
					}
				/**
				 * Equality and hash use all three fields, so ranges with the same MF but different
				 * bounds are distinct set entries.
				 */
				public boolean equals(Object o)
					{
						if (!(o instanceof MfMt)) return false;
						MfMt other = (MfMt) o;
						return (mf == other.mf && mtFrom == other.mtFrom && mtTo == other.mtTo);
					}
				public int hashCode()
					{
						return 17 * mf + 39 * mtFrom + 7 * mtTo;
					}
			}

		/**
		 * Pairs a category with a datablock; equality delegates to the two ids' own equals, which
		 * lets MfMt2CategoryIdDatablockId collapse duplicates in a HashSet.
		 */
		public static class CategoryIdDatablockId
			{
				private CategoryId categoryId;
				private DataBlockId datablockId;

				public CategoryIdDatablockId(CategoryId categoryId, DataBlockId datablockId)
					{
						this.categoryId = categoryId;
						this.datablockId = datablockId;
					}

				public CategoryId getCategoryId()
					{
						return categoryId;
					}

				public DataBlockId getDatablockId()
					{
						return datablockId;
					}

				public boolean equals(Object o)
					{
						if (!(o instanceof CategoryIdDatablockId)) return false;
						CategoryIdDatablockId other = (CategoryIdDatablockId) o;
						return (this.categoryId.equals(other.categoryId) && this.datablockId.equals(other.datablockId));
					}
				public int hashCode()
					{
						return 47 * categoryId.hashCode() + datablockId.hashCode();
					}
			}

		/**
		 * A type is supported exactly when DatatypeId2NSUB maps it to at least one NSUB.
		 */
		public static boolean isDatatypeIdSupported(DataTypeId datatypeId)
			{
				int[] nsubs = DatatypeId2NSUB(datatypeId);
				return nsubs.length > 0;
			}

		/**
		 * Returns an empty array if there are no NSUB values matching
		 * the given datatypeId; an array with one NSUB (size 1) if there is one NSUB
		 * value for the given datatypeId; an array with more than one NSUB (size >1)
		 * if there are multiple NSUB values for the given datatypeId
		 */
		public static int[] DatatypeId2NSUB(DataTypeId datatypeId)
			{
				// for radioactivity, either NSUB 4 or NSUB 5 could be returned (no way to know which one)
				if (datatypeId.equals(DataTypeId.RADIO)) return new int[] {4, 5};
				// Each interacting-particle type maps to a fixed list of NSUB values;
				// INTER_ELECTRON has the single value 113.
				if (datatypeId.equals(DataTypeId.INTER_NEUTRON)) return new int[] {10, 11, 12};
				if (datatypeId.equals(DataTypeId.INTER_PROTON)) return new int[] {10010, 10011};
				if (datatypeId.equals(DataTypeId.INTER_ALPHA)) return new int[] {20040, 20041};
				if (datatypeId.equals(DataTypeId.INTER_DEUTERON)) return new int[] {10020, 10021};
				if (datatypeId.equals(DataTypeId.INTER_GAMMA)) return new int[] {0, 1};
				if (datatypeId.equals(DataTypeId.INTER_HE3)) return new int[] {20030, 20031};
				if (datatypeId.equals(DataTypeId.INTER_TRITON)) return new int[] {10030, 10031};
				if (datatypeId.equals(DataTypeId.INTER_ELECTRON)) return new int[] {113};

				// Any other type gives an empty array, which isDatatypeIdSupported reads as
				// unsupported.
				return new int[] {};
			}

		/**
		 * Gives one NSUB per type for covariance data, always the first entry of the matching
		 * DatatypeId2NSUB list (neutron 10, proton 10010); RADIO and INTER_ELECTRON are not
		 * covered and, like any other type, return -1.
		 */
		public static int DatatypeId2NSUBCovariances(DataTypeId datatypeId)
			{
				if (datatypeId.equals(DataTypeId.INTER_NEUTRON)) return 10;
				if (datatypeId.equals(DataTypeId.INTER_PROTON)) return 10010;
				if (datatypeId.equals(DataTypeId.INTER_ALPHA)) return 20040;
				if (datatypeId.equals(DataTypeId.INTER_DEUTERON)) return 10020;
				if (datatypeId.equals(DataTypeId.INTER_GAMMA)) return 0;
				if (datatypeId.equals(DataTypeId.INTER_HE3)) return 20030;
				if (datatypeId.equals(DataTypeId.INTER_TRITON)) return 10030;
				return -1;
			}

		/**
		 * Inverse of DatatypeId2NSUB: every NSUB listed there maps back to its type, e.g. 11 to
		 * INTER_NEUTRON.
		 */
		public static DataTypeId NSUB2DatatypeId(int nsub)
			{
				switch (nsub)
					{
						case 0:
						case 1:
							return DataTypeId.INTER_GAMMA;

						case 4:
						case 5:
							return DataTypeId.RADIO;

						case 10:
						case 11:
						case 12:
							return DataTypeId.INTER_NEUTRON;

						case 113:
							return DataTypeId.INTER_ELECTRON;

						case 10010:
						case 10011:
							return DataTypeId.INTER_PROTON;

						case 10020:
						case 10021:
							return DataTypeId.INTER_DEUTERON;

						case 10030:
						case 10031:
							return DataTypeId.INTER_TRITON;

						case 20030:
						case 20031:
							return DataTypeId.INTER_HE3;

						case 20040:
						case 20041:
							return DataTypeId.INTER_ALPHA;
					}
				// An NSUB outside the known set does not throw; it yields a type from
				// DataTypeId.getInstance labelled "NSUB=" plus the number, e.g. "NSUB=7".
				return DataTypeId.getInstance("NSUB=" + nsub, "NSUB=" + nsub, "NSUB=" + nsub, 999);
			}

		/**
		 * Returns a non null array of non null MfMt
		 */
		public static MfMt[] CategoryIdDatablockId2MfMt(CategoryId categoryId, DataBlockId blockId) throws ENDF_Exception
			{
				// A raw HashSet collects the pairs, so the returned array holds no duplicates and
				// its order is not defined.
				Set result = new HashSet();

				if (blockId instanceof MaterialDatablockId)
					{
						// General information covers MF1 MT451 plus MF8 with every MT outside 451
						// to 460, expressed as the two ranges 1-450 and 461-999.
						if (blockId.equals(MaterialDatablockId.GENERAL_INFORMATION))
							{
								result.add(new MfMt(1, 451));
								result.add(new MfMt(8, 1, 450));
								result.add(new MfMt(8, 461, 999));
							}
						else
						if (blockId.equals(MaterialDatablockId.DECAY))
							{
								result.add(new MfMt(8, 457));
							}
						else
						if (blockId.equals(MaterialDatablockId.FISSION_YIELDS))
							{
								result.add(new MfMt(8, 454));
								result.add(new MfMt(8, 459));
							}
						else
						if (blockId.equals(MaterialDatablockId.RESONANCES))
							{
								result.add(new MfMt(2, 151));
							}
						else
							throw new ENDF_Exception("Unexpected MaterialDatablockId", blockId.toShortString());
					}
				else
				if (blockId instanceof ReactionId)
					{
						ReactionId reactionId = (ReactionId) blockId;
						// For reactions the MF set depends on the category, while the MT is always
						// the reaction's own.
						int MT = reactionId.getMT();
						if (categoryId.equals(CategoryId.CROSS))
							{
								// These four MTs live in MF1 rather than MF3, so the cross
								// category maps them to MF1 alone; any other MT fans out to six
								// MFs, e.g. MT 102 gives MF 3, 9, 10, 12, 13 and 33.
								if (MT == 452 || MT == 455 || MT == 456 || MT == 458)
									{
										result.add(new MfMt(1, MT));
									}
								else
									{
										result.add(new MfMt(3, MT));
										result.add(new MfMt(9, MT));
										result.add(new MfMt(10, MT));
										result.add(new MfMt(12, MT));
										result.add(new MfMt(13, MT));
										result.add(new MfMt(33, MT));
									}
							}
						else
						if (categoryId.equals(CategoryId.ANGULAR))
							{
								result.add(new MfMt(4, MT));
								result.add(new MfMt(14, MT));
							}
						else
						if (categoryId.equals(CategoryId.ENERGETIC))
							{
								result.add(new MfMt(5, MT));
								result.add(new MfMt(15, MT));
							}
						else
						if (categoryId.equals(CategoryId.ENERGYANGLE))
							{
								result.add(new MfMt(6, MT));
							}
						else
							throw new ENDF_Exception("Unexpected MT", MT);
					}
				else
					throw new ENDF_Exception("Unexpected DatablockId class", blockId.getClass().toString());

				return (MfMt[]) result.toArray(new MfMt[0]);
			}

		/**
		 * Returns a non null array of non null CategoryIdDatablockId
		 */
		public static CategoryIdDatablockId[] MfMt2CategoryIdDatablockId(int mf, int mt, boolean returnMF1MT451) throws ENDF_Exception
			{
				// Works in the opposite direction to CategoryIdDatablockId2MfMt; the set collapses
				// duplicate pairs.
				Set result = new HashSet();

				switch (mf)
					{
						case 1 :
							switch (mt)
								{
									case 452:
									case 455:
									case 456:
									case 458:
										result.add(new CategoryIdDatablockId(CategoryId.CROSS, new ReactionId(mt)));
										break;

									case 451 :
										// With the flag off, MF1 MT451 adds nothing and the method
										// returns an empty array rather than throwing; with it on,
										// the general-information block is reported under all six
										// categories.
										if (returnMF1MT451)
											{
												result.add(new CategoryIdDatablockId(CategoryId.CROSS, MaterialDatablockId.GENERAL_INFORMATION));
												result.add(new CategoryIdDatablockId(CategoryId.ANGULAR, MaterialDatablockId.GENERAL_INFORMATION));
												result.add(new CategoryIdDatablockId(CategoryId.ENERGETIC, MaterialDatablockId.GENERAL_INFORMATION));
												result.add(new CategoryIdDatablockId(CategoryId.ENERGYANGLE, MaterialDatablockId.GENERAL_INFORMATION));
												result.add(new CategoryIdDatablockId(CategoryId.DECAY, MaterialDatablockId.GENERAL_INFORMATION));
												result.add(new CategoryIdDatablockId(CategoryId.FISSION, MaterialDatablockId.GENERAL_INFORMATION));
											}
										break;

									default:
										throw new ENDF_Exception("Don't know how to handle MF/MT combination", "MF=" + mf + " MT=" + mt);
								} // MT
							break;

						case 8 :
							// MT 454 and 459 both map to fission yields and MT 457 to decay; other
							// MTs from 451 to 460 throw, and every remaining MF8 MT, e.g. 100 or
							// 470, is filed as general information under the cross category,
							// mirroring the two MF8 ranges produced by CategoryIdDatablockId2MfMt.
							if (mt == 459 || mt == 454)
								result.add(new CategoryIdDatablockId(CategoryId.FISSION, MaterialDatablockId.FISSION_YIELDS));
							else if (mt == 457)
								result.add(new CategoryIdDatablockId(CategoryId.DECAY, MaterialDatablockId.DECAY));
							else
								{ // MT normally reserved for MF1
									if (mt >= 451 && mt <= 460)
										{
											throw new ENDF_Exception("Don't know how to handle MF/MT combination", "MF=" + mf + " MT=" + mt);
										}
									result.add(new CategoryIdDatablockId(CategoryId.CROSS, MaterialDatablockId.GENERAL_INFORMATION));
								}
							break;

						case 2:
							switch (mt)
								{
									case 151 :
										result.add(new CategoryIdDatablockId(CategoryId.CROSS, MaterialDatablockId.RESONANCES));
										break;

									default:
										throw new ENDF_Exception("Don't know how to handle MF/MT combination", "MF=" + mf + " MT=" + mt);
								}
							break;

						// All six MFs carry the MT as a reaction under the cross category,
						// matching the six-MF fan-out in the opposite direction.
						case 3:
						case 9:
						case 10:
						case 12:
						case 13:
						case 33:
							result.add(new CategoryIdDatablockId(CategoryId.CROSS, new ReactionId(mt)));
							break;

						case 4:
							result.add(new CategoryIdDatablockId(CategoryId.ANGULAR, new ReactionId(mt)));
							break;

						case 5:
							result.add(new CategoryIdDatablockId(CategoryId.ENERGETIC, new ReactionId(mt)));
							break;

						case 6:
							result.add(new CategoryIdDatablockId(CategoryId.ENERGYANGLE, new ReactionId(mt)));
							break;

						// MF14 joins MF4 as angular and MF15 joins MF5 as energetic, so two
						// different MFs can yield the same pair.
						case 14:
							result.add(new CategoryIdDatablockId(CategoryId.ANGULAR, new ReactionId(mt)));
							break;

						case 15:
							result.add(new CategoryIdDatablockId(CategoryId.ENERGETIC, new ReactionId(mt)));
							break;

						// Any MF not listed, including MF 7, throws.
						default:
							throw new ENDF_Exception("Don't know how to handle MF/MT combination", "MF=" + mf + " MT=" + mt);

					} // MF

				return (CategoryIdDatablockId[]) result.toArray(new CategoryIdDatablockId[0]);
			}

		/**
		 * Builds ZA as 1000 * Z + A, e.g. Z 92 with A 235 gives 92235; a natural material uses A =
		 * 0, so Z 26 gives 26000.
		 */
		public static int MaterialId2ZA(MaterialId id) throws ENDF_Exception
			{
				switch (id.getType())
					{
						case 4: // compound material
							CompoundMaterialId compId = (CompoundMaterialId) id;
							// Compound materials are looked up in ThermalScatteringMATs and only a
							// positive number is accepted; it is offset by 100, which
							// ZA2MaterialId subtracts again.
							int mat = ThermalScatteringMATs.compoundMaterialIdToMat(compId);
							if (mat > 0)
								return mat + 100;
							else
								throw new ENDF_Exception("Can't convert materialId to ZA", id.toShortString());

						case 2: // isotope material
							IsotopeMaterialId isoId = (IsotopeMaterialId) id;
							return 1000 * isoId.getZ() + isoId.getA();

						case 1: // natural material
							NaturalMaterialId natId = (NaturalMaterialId) id;
							return 1000 * natId.getZ();

						default:
							throw new ENDF_Exception("Can't convert materialId to ZA", id.toShortString());

					}
			}

		public static ChartableMaterialId ZA2MaterialId(int ZA, int IS) throws ENDF_Exception
			{
				// test if we have a compound material id
				if (ZA >= 1000 || ZA == 1)
					{
						int Z = ZA / 1000;
						int A = ZA % 1000;
						return ZA2MaterialId(Z, A, IS);
					}
				else
					{ // we have a compound for ENDF
						// Smaller values are compound codes: the 100 offset added by MaterialId2ZA
						// is removed, so ZA 126 gives MAT 26, and a MAT unknown to
						// ThermalScatteringMATs throws.
						int MAT = ZA % 1000 - 100;
						CompoundMaterialId compoundMaterialId = ThermalScatteringMATs.matToCompoundMaterialId(MAT);
						if (compoundMaterialId != null)
							return compoundMaterialId;
						throw new ENDF_Exception("Unknown ENDF compound : MAT=" + MAT);
					}
			}

		public static ChartableMaterialId ZA2MaterialId(int Z, int A, int IS)
			{
				// A of 0 marks a natural material; otherwise the isotope id receives A - Z as its
				// second argument along with the state IS, e.g. Z 26 and A 56 pass 30.
				boolean natural = A == 0;
				if (natural)
					return new NaturalMaterialId(Z);
				else
					return new IsotopeMaterialId(Z, A - Z, IS);
			}

		/**
		 * Adds the projectile's ZA to the target's to get the compound ZA, then subtracts the
		 * difference from the first table row whose MT range holds MT; e.g. a neutron on 26056
		 * with MT 16 gives 26057 - 2 = 26055.
		 */
		public static int determineZAProduct(int ZATarget, DataTypeId datatypeId, int MT) throws ENDF_Exception
			{
				int ZAC = ZATarget + getZAIncidentParticle(datatypeId);

				// The three arrays are parallel: row i covers MT from MTmin[i] to MTmax[i] and
				// subtracts ZAdiff[i]; most rows cover one MT, while ranges such as 50 to 91 or
				// 600 to 649 share one difference.
				int[] MTmin = {4, 16, 17, 22, 23, 24, 25, 28, 29, 30, 32, 33, 34, 35, 36, 37, 41, 42, 50, 103, 104, 105, 106, 107, 108, 109, 111, 112, 113, 114, 115, 116, 600, 650, 700, 750, 800, 2, 4, 102, 44, 45, 117, 11, 875, 201, 203, 204, 205, 206, 207};
				int[] MTmax = {4, 16, 17, 22, 23, 24, 25, 28, 29, 30, 32, 33, 34, 35, 36, 37, 41, 42, 91, 103, 104, 105, 106, 107, 108, 109, 111, 112, 113, 114, 115, 116, 649, 699, 749, 799, 849, 2, 4, 102, 44, 45, 117, 11, 891, 201, 203, 204, 205, 206, 207};
				int[] ZAdiff = {1, 2, 3, 2005, 6013, 2006, 2007, 1002, 4009, 4010, 1003, 1004, 2004, 6011, 6012, 4, 1003, 1004, 1, 1001, 1002, 1003, 2003, 2004, 4008, 6012, 2002, 3005, 6011, 6010, 2003, 2004, 1001, 1002, 1003, 2003, 2004, 0, 1, 0, 2003, 3006, 3006, 1004, 2, 1, 1001, 1002, 1003, 2003, 2004};
				// A length mismatch would misalign the rows, so it is checked before any lookup.
				Assertion.verify(MTmin.length == MTmax.length, "Problem in tables");
				Assertion.verify(MTmin.length == ZAdiff.length, "Problem in tables");

				// Rows are scanned in order and the first match wins; an MT in no row throws.
				for (int i = 0; i < MTmin.length; i++)
					{
						if (MTmin[i] <= MT && MT <= MTmax[i])
							return ZAC - ZAdiff[i];
					}
				throw new ENDF_Exception("Can't determine residual nucleus for MT", MT);
			}

		/**
		 * Returns the projectile's ZA as 1000 * Z + Z + N, that is 1000 * Z + A: alpha gives 2004,
		 * neutron 1, proton 1001, gamma 0; electrons and other types throw.
		 */
		public static int getZAIncidentParticle(DataTypeId id) throws ENDF_Exception
			{
				int Z,N;

				if (id.equals(DataTypeId.INTER_ALPHA))
					{
						Z = 2;
						N = 2;
					}
				else
				if (id.equals(DataTypeId.INTER_DEUTERON))
					{
						Z = 1;
						N = 1;
					}
				else
				if (id.equals(DataTypeId.INTER_HE3))
					{
						Z = 2;
						N = 1;
					}
				else
				if (id.equals(DataTypeId.INTER_NEUTRON))
					{
						Z = 0;
						N = 1;
					}
				else
				if (id.equals(DataTypeId.INTER_PROTON))
					{
						Z = 1;
						N = 0;
					}
				else
				if (id.equals(DataTypeId.INTER_TRITON))
					{
						Z = 1;
						N = 2;
					}
				else
				if (id.equals(DataTypeId.INTER_GAMMA))
					{
						Z = 0;
						N = 0;
					}
				else
					throw new ENDF_Exception("Can't determine ZA incident particle for datatypeId", id.toShortString());

				return 1000 * Z + Z + N;
			}
	}
