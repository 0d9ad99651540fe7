package janus.format.packed.gendf;

import janus.format.packed.PackAbstract;
import janus.format.packed.PackedPath;
import janus.format.packed.endf.ENDFIndex;
import janus.format.packed.endf.PackENDFLike;

import java.io.File;
import java.io.IOException;

/**
 * Converts a GENDF formatted file to a
 * "packed GENDF" file.
 */
public class PackGENDF extends PackENDFLike {
   
   public static final String PACKGENDF_ZIP_COMMENT_MARKER = "JANIS Packed GENDF";

   public static void main(String[] args) {
      // The class object is looked up once and kept in packGENDFClass.
      PackAbstract.mainLoop(args, "GENDF", packGENDFClass==null ? (packGENDFClass=classForName("janus.format.packed.gendf.PackGENDF")) : packGENDFClass);
   }
   static Class packGENDFClass;

   /**
    * Source files are not checked before packing.
    */
   protected void checkSourcesFiles(File[] srcFiles) throws IOException {
      // no GENDF-specific checks available
   }

   /**
    * Constructs a new <code>PackGENDF</code> instance which will make
    * the specified <i>jpk</i> file as the first part of the JPK file.
    * @param dstJPKFileBase first "*.jpk" part of the JPK file
    */
   public PackGENDF(File dstJPKFileBase) {
      super(dstJPKFileBase, PACKGENDF_ZIP_COMMENT_MARKER, true);
   }
   
   /**
    * Each index entry becomes one packed path built from its Nsub, MAT, MF and MT values.
    */
   protected PackedPath createPackedPathForIndexEntry(ENDFIndex.Entry indexEntry) {
      return new PackedGENDFPath(indexEntry.getNsub(), indexEntry.getMat(), indexEntry.getMf(), indexEntry.getMt());
   }
   
   static Class classForName(String className) {
      try {
         return Class.forName(className);
      } catch (ClassNotFoundException e) {
         throw new NoClassDefFoundError(e.getMessage());
      }
   }
}
