/*
 * Receives parsed data one at a time and writes each one straight into a serialized base. It finds
 * or creates each level down to the datablock, and saves that datablock after every put. Data of a
 * material that arrive with no category are remembered, and copied into every category of that
 * material, whether the category comes before or after them. GENDF input takes two steps: the
 * groups data is kept, then each raw section is rebuilt with it and fed back through putImpl.
 * commit and close both save the base file; rollback has nothing to undo.
 */
package janus.database.serialized;

import janus.data.Data;
import janus.data.DataId;
import janus.data.dictionaries.ArcDicProvider;
import janus.data.dictionaries.ArcDicResourceProvider;
import janus.database.AbstractBaseFormatFilterOutput;
import janus.database.BaseException;
import janus.database.CategoryId;
import janus.database.DataBlock;
import janus.database.MATMaterialId;
import janus.database.gendf.TemperatureId;
import janus.db.AbsoluteRefs;
import janus.format.FormatFilterOutputException;
import janus.format.FormatRefs;
import janus.format.Location;
import janus.format.endf.ENDF_Refs;
import janus.format.gendf.GENDF_Refs;
import janus.format.gendf.data.GENDF_Builder2;
import janus.format.gendf.data.GENDF_GroupsData;
import janus.format.gendf.data.GENDF_RawSection;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Import output of a serialized base: each data is written at once into the datablock file of
 * its refs, the levels above being created as needed.
 */
public class SerializationFilterOutput extends AbstractBaseFormatFilterOutput {

	private static final Logger logger = Logger.getLogger(SerializationFilterOutput.class);

	/**
	 * All storing goes through this base, and commit and close save it.
	 */
	private final SerializedBase base;

	/** Data of a material put with no category (e.g. ENDF general information), by material key */
	private final Map materialDatas = new HashMap();

	/** Categories met, by material key */
	private final Map materialCategories = new HashMap();

	/** Groups of the GENDF material being read (its MF1/MT451 comes before its sections) */
	private GENDF_GroupsData gendfGroups;

	public SerializationFilterOutput(SerializedBase base) {
		this.base = base;
	}

	/**
	 * A null data (a section without data) is not stored. With ENDF refs, the MAT of the material
	 * is recorded, so that the material can also be found by its MAT. A data put with no category
	 * belongs to the material: it is stored in each of its categories. A GENDF section is stored
	 * as the sections and fluxes built from it, in the datablock of its temperature.
	 */
	public void putImpl(AbsoluteRefs refs, Data data, FormatRefs formatRefs, Location location) throws FormatFilterOutputException {
		if (data == null)
			return;
		// The groups data is kept, not stored. It must arrive before the raw sections of its
		// material, because each section is built from the last groups seen.
		if (data instanceof GENDF_GroupsData) {
			gendfGroups = (GENDF_GroupsData) data;
			return;
		}
		if (data instanceof GENDF_RawSection) {
			try {
				double temperature = ((GENDF_RawSection) data).getTEMP().doubleValue();
				// A new builder is made for each section, so getResult holds only what this
				// section built, keyed by temperature.
				GENDF_Builder2 builder = new GENDF_Builder2(gendfGroups);
				builder.addRawSection((GENDF_RawSection) data, ((GENDF_Refs) formatRefs).getMT(), temperature);
				DataBlock built = (DataBlock) builder.getResult().get(new TemperatureId(temperature));
				// A new refs is built, so the caller's refs keep their own datablock id. The built
				// datablock's id replaces it, which places the data under its temperature.
				refs = new AbsoluteRefs(refs);
				refs.setDatablockId(built.getDatablockId());
				// Each built data re-enters putImpl as ordinary data, so it goes through the
				// category handling below.
				for (Iterator it = built.getDatasIds().iterator(); it.hasNext();)
					putImpl(refs, built.getData(new DataId[] { (DataId) it.next() }), formatRefs, location);
			} catch (BaseException e) {
				throw new FormatFilterOutputException(e);
			}
			return;
		}
		MATMaterialId matMaterialId = null;
		// Only ENDF refs carry a MAT; with any other format the material is stored with a null MAT
		// id.
		if (formatRefs instanceof ENDF_Refs)
			matMaterialId = new MATMaterialId(((ENDF_Refs) formatRefs).getMAT());
		// The material key holds the datatype, dataset and material ids. Lists compare by content,
		// so a fresh list with equal ids finds the same map entry.
		List key = Arrays.asList(new Object[] { refs.getDatatypeId(), refs.getDatasetId(), refs.getMaterialId() });
		Set categories = (Set) materialCategories.get(key);
		if (categories == null)
			materialCategories.put(key, categories = new HashSet());
		List datas = (List) materialDatas.get(key);
		// With no category, the data is kept for categories still to come, and it is stored at
		// once in every category already met.
		if (refs.getCategoryId() == null) {
			if (datas == null)
				materialDatas.put(key, datas = new ArrayList());
			datas.add(new Object[] { refs, data });
			for (Iterator it = categories.iterator(); it.hasNext();)
				store(refs, (CategoryId) it.next(), data, matMaterialId);
			return;
		}
		// A category seen for the first time first receives every category-less data already met
		// for this material, each with the refs it came with.
		if (categories.add(refs.getCategoryId()) && datas != null) {
			for (Iterator it = datas.iterator(); it.hasNext();) {
				Object[] materialData = (Object[]) it.next();
				store((AbsoluteRefs) materialData[0], refs.getCategoryId(), (Data) materialData[1], matMaterialId);
			}
		}
		store(refs, refs.getCategoryId(), data, matMaterialId);
	}

	private void store(AbsoluteRefs refs, CategoryId categoryId, Data data, MATMaterialId matMaterialId) throws FormatFilterOutputException {
		try {
			// Each level is found or created on the way down, so the first data of a material
			// builds its whole path.
			SerializedDatablock datablock = base.getOrCreateDataType(refs.getDatatypeId())
				.getOrCreateDataset(refs.getDatasetId())
				.getOrCreateCategory(categoryId)
				.getOrCreateMaterial(refs.getMaterialId(), matMaterialId)
				.getOrCreateDatablock(refs.getDatablockId());
			datablock.addDataTree(data);
			// The datablock is saved on every put, which is why rollback cannot undo anything.
			datablock.save();
		} catch (BaseException e) {
			throw new FormatFilterOutputException(e);
		}
	}

	public ArcDicProvider getDicProvider() {
		return ArcDicResourceProvider.INSTANCE;
	}

	/**
	 * Saves the base file, which lists the categories met.
	 */
	public void commit() throws BaseException {
		// Datablocks are already saved at each put, so only the base file is left to write.
		base.save();
	}

	/**
	 * Every put is already written: nothing can be undone.
	 */
	public void rollback() {
		logger.warn("rollback : the data already put stay in " + base.getBaseId());
	}

	public void close() throws BaseException {
		base.save();
	}

	public File getLogPath() {
		return ((SerializedBaseId) base.getBaseId()).getLogPath();
	}

}
