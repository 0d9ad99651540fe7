/*
 * Stores one category as a directory inside its parent level, holding category.dat for the
 * material index and chart.dat for the mini-material matrix. category.dat holds the category id, a
 * map from MAT material ids to the ids they stand for, a count and then the material ids. Material
 * lookups first resolve a MAT id through that map, then check the material set, and take
 * SerializedMaterial objects from a soft cache that rebuilds entries on demand. Creating a
 * material registers a chartable one in the matrix and saves both files.
 */
package janus.database.serialized;

import janus.JanisObjectInputStream;
import janus.JanisObjectOutputStream;
import janus.database.BaseException;
import janus.database.Category;
import janus.database.CategoryId;
import janus.database.ChartableMaterialId;
import janus.database.InvalidBaseVersionException;
import janus.database.MATMaterialId;
import janus.database.Material;
import janus.database.MaterialId;
import janus.database.MiniMaterialMatrix;
import janus.database.minimaterials.GenericMiniMaterialState;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectStreamException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.brametro.tools.SoftHashMap;

public class SerializedCategory extends SerializedDatabaseLevel implements
    Category {

  private static final Logger logger = Logger
      .getLogger(SerializedCategory.class);

  private static final String CATEGORY_FILE = "category.dat";

  private static final String CHART_FILE = "chart.dat";

  private java.util.Set materials;

  private SoftHashMap materialsMap;

  /**
   * Maps a MATMaterialId to the material id it is stored under, so both ids reach the same
   * material.
   */
  private java.util.Map matMaterialsMap;

  private SerializedMiniMaterialMatrix miniMatMatrix;

  public SerializedCategory(CategoryId id, SerializedDatabaseLevel dataset)
      throws BaseException {

    // The directory name comes from OSNamesFactory and sits inside the parent level's directory.
    super(id, dataset, OSNamesFactory.getOSName(id));

    logger
        .debug("..constructor (dataset=[" + dataset + "], id=[" + id + "])");
  }

  protected void create() throws BaseException {

    logger.debug("create()");

    materials = new HashSet();
    materialsMap = new SoftHashMap(0);
    matMaterialsMap = new HashMap();

    if (!location.exists()) {
      location.mkdir();
    }

    // Creation of minimatrix
    miniMatMatrix = new SerializedMiniMaterialMatrix(getCategoryId(), new File(
        location, CHART_FILE));

    miniMatMatrix.save();
  }

  protected void load() throws BaseException {

    logger.debug("load()");

    try {
      File f = new File(location, CATEGORY_FILE);

      JanisObjectInputStream in = new JanisObjectInputStream(
          new FileInputStream(f));

      // Replaces the id given to the constructor with the one stored in the file.
      id = (CategoryId) in.readObject();

      matMaterialsMap = (java.util.Map) in.readObject();

      materials = new HashSet();
      materialsMap = new SoftHashMap(0);

      // Material ids follow an int count, in the order that save() writes them.
      int nbMaterials = in.readInt();

      for (int i = 0; i < nbMaterials; i++) {
        materials.add((MaterialId) in.readObject());
      }

      in.close();

      // Loading the minimaterialmatrix

      miniMatMatrix = new SerializedMiniMaterialMatrix(getCategoryId(),
          new File(location, CHART_FILE));

    } catch (ClassNotFoundException e) {
      // A class or stream-format mismatch is reported as an invalid base version, while other I/O
      // failures become a SerializedBaseException.
      throw new InvalidBaseVersionException(e.toString());
    } catch (ObjectStreamException e) {
      throw new InvalidBaseVersionException(e.toString());
    } catch (IOException e) {
      throw new SerializedBaseException(e);
    }
  }

  public void save() throws BaseException {

    logger.debug("save()");

    try {
      File f = new File(location, CATEGORY_FILE);

      JanisObjectOutputStream out = new JanisObjectOutputStream(
          new FileOutputStream(f));

      // The write order (id, map, count, ids) must stay in step with load().
      out.writeObject(id);
      out.writeObject(matMaterialsMap);

      out.writeInt(materials.size());

      for (Iterator it = materials.iterator(); it.hasNext();) {
        MaterialId matId = (MaterialId) it.next();
        out.writeObject(matId);
      }

      out.close();

    } catch (IOException e) {
      throw new SerializedBaseException(e);
    }

    // MiniMatrix
    miniMatMatrix.save();
  }

  public CategoryId getCategoryId() {
    return (CategoryId) id;
  }

  public MiniMaterialMatrix getMiniMaterialMatrix() throws BaseException {
    return miniMatMatrix;
  }

  public Set getMaterialsIds() {
    return materials;
  }

  public boolean isMaterialPresent(MaterialId id) {
    // True for a stored id, or for a MAT id that has an alias in the map, whether or not the
    // aliased id is stored.
    return materials.contains(id) || matMaterialsMap.containsKey(id);
  }

  public Material getMaterial(MaterialId materialId) throws BaseException {

    logger.debug("getMaterial(" + materialId + ")");

    // A MAT id with an alias is swapped for it; for example MAT id M mapped to A makes the lookup
    // below use A. An unmapped MAT id is looked up as it is.
    if (materialId instanceof MATMaterialId) {
      MaterialId convertedMatId = (MaterialId) matMaterialsMap.get(materialId);

      if (convertedMatId != null) {
        materialId = convertedMatId;
      }
    }

    if (!materials.contains(materialId)) {
      throw new BaseException("Material [" + materialId + "] not present");
    }

    SerializedMaterial r = (SerializedMaterial) materialsMap.get(materialId);

    if (r == null) {
      materialsMap.put(materialId, r = new SerializedMaterial(materialId, this));
    }

    return r;
  }

  public SerializedMaterial getOrCreateMaterial(MaterialId materialId,
      MATMaterialId matMaterialId) throws BaseException {

    logger.debug("getOrCreateMaterial(materialId=[" + materialId + "])");

    if (materialId instanceof MATMaterialId) {
      MaterialId convertedMatId = (MaterialId) matMaterialsMap.get(materialId);

      if (convertedMatId != null) {
        materialId = convertedMatId;
      }
    }

    // The alias is recorded only when the resolved id is not itself a MAT id, so a MAT id never
    // maps to another MAT id.
    if (matMaterialId != null && !(materialId instanceof MATMaterialId)) {
      matMaterialsMap.put(matMaterialId, materialId);
    }

    SerializedMaterial r;

    if (!materials.contains(materialId)) {
      materials.add(materialId);
      materialsMap.put(materialId, r = new SerializedMaterial(materialId, this));
      // New chartable materials get a default state in the mini-material matrix before save()
      // writes both files.
      if (materialId instanceof ChartableMaterialId) {
        miniMatMatrix.setMiniMaterialState(new GenericMiniMaterialState(
            (ChartableMaterialId) materialId));
      }
      save();
    } else {
      // An existing material is not saved again; a new alias added above stays in memory until the
      // next save().
      r = (SerializedMaterial) materialsMap.get(materialId);
      if (r == null) {
        materialsMap.put(materialId, r = new SerializedMaterial(materialId,
            this));
      }
    }

    return r;
  }
}
