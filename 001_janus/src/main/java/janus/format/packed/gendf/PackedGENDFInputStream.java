package janus.format.packed.gendf;

import janus.format.packed.PackedFile;
import janus.format.packed.PackedFormatInputStream;
import janus.format.packed.endf.PackedENDFLikeInputStream;
import janus.format.packed.endf.PackedENDFPath;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;

public class PackedGENDFInputStream extends PackedENDFLikeInputStream {

   public static void main(String[] args) {
      PackedFormatInputStream.mainLoop(args, "GENDF", packedGENDFInputStreamClass==null ? (packedGENDFInputStreamClass = classForName("janus.format.packed.gendf.PackedGENDFInputStream")) : packedGENDFInputStreamClass);
   }
   static Class packedGENDFInputStreamClass;
   
   public PackedGENDFInputStream(PackedFile packedFile) throws IOException {
      super(packedFile);
   }
   
   public PackedGENDFInputStream(PackedGENDFPath gendfPath, InputStream entryZIPInputStream) throws IOException {
      super(gendfPath, entryZIPInputStream);
   }

   /**
    * Chooses the next line from currentLineType. It is either a real line from the current ZIP
    * entry or a generated SEND, FEND, MEND or TEND line at section, file, material and tape
    * boundaries. Case 6 ends the stream.
    */
   protected void nextENDFLine() throws IOException {
      switch(currentLineType) {
      case 1:
         // switch to next subsection, or TEND 
         if(zipEntries.hasMoreElements()) {
            currentEntry = (ZipEntry)zipEntries.nextElement();
            currentENDFPath = PackedENDFPath.zipEntryToPath(currentEntry.getName());
            currentEntryInputStream = zipFile.getInputStream(currentEntry);
            nextSectionFirstLine();
         }
         else
            generateTEND();
         break;
      case 2:
         boolean eos = readOneENDFLine();
         // A stream over one ZIP entry only closes its section with SEND. Case 3 then ends the
         // stream instead of looking for more entries.
         if(zipEntries==null) {
            // special case for an instance constructed to read only a single ZIP entry out of a packed ZIP file  
            if(eos) generateSEND(currentENDFPath.getMat(), currentENDFPath.getMf());
         }
         else
         if(eos) {
            if(zipEntries!=null) {
               if(zipEntries.hasMoreElements()) {
                  // switch to next part, entry, section or subsection  
                  previousENDFPath = currentENDFPath;
                  currentEntry = (ZipEntry)zipEntries.nextElement();
                  currentENDFPath = PackedENDFPath.zipEntryToPath(currentEntry.getName());
                  currentEntryInputStream = zipFile.getInputStream(currentEntry);
                  // MEND is needed when MAT changes between consecutive entries. FEND is needed
                  // when MF or MAT changes between consecutive entries.
                  needMEND = previousENDFPath.getMat()!=currentENDFPath.getMat();
                  needFEND = needMEND || previousENDFPath.getMf()!=currentENDFPath.getMf();
               }
               else
               if(hasNextPart()) {
                  // switch to next part, entry, section or subsection  
                  openNextPart();
                  previousENDFPath = currentENDFPath;
                  currentEntry = (ZipEntry)zipEntries.nextElement();
                  currentENDFPath = PackedENDFPath.zipEntryToPath(currentEntry.getName());
                  currentEntryInputStream = zipFile.getInputStream(currentEntry);
                  needMEND = previousENDFPath.getMat()!=currentENDFPath.getMat();
                  needFEND = needMEND || previousENDFPath.getMf()!=currentENDFPath.getMf();
               }
               else {
                  // end of file(s)
                  previousENDFPath = currentENDFPath;
                  needFEND = true ;
                  needTEND = true ;
                  needMEND = true ;
               }
            }
            else {
               // end of file
               needFEND = previousENDFPath.getMf()==1 && previousENDFPath.getMt()==451;
               needTEND = true ;
               needMEND = true ;
            }
            // end of section reached
            if(previousENDFPath.getMf()==1 && previousENDFPath.getMt()==451)
               generateFEND(previousENDFPath.getMat());
            else
               generateSEND(previousENDFPath.getMat(), previousENDFPath.getMf());
         }
         break;
      case 3:
         if(zipEntries==null) {
            /* special case for PackedGENDFInputStream constructed to read only a single ZIP entry out of a packed GENDF ZIP file */ 
            eof = true ; 
         }
         else 
         if(needFEND) {
            generateFEND(previousENDFPath.getMat());
         }
         else
         if(needMEND)
            generateMEND();
         else
            nextSectionFirstLine();
         break;
      case 4:
         // switch to MEND
         if(needMEND)
            generateMEND();
         else
            nextSectionFirstLine();
         break;
      case 5:
         // switch to TEND
         if(needTEND)
            generateTEND();
         else
            nextSectionFirstLine();
         break;
      case 6:
         eof = true ;
         break;
      default: 
         throw new IllegalStateException("Unexpected currentENDFLineType : "+currentLineType);
      }
      // Every case resets indexCurrentLine, so reading starts at the first byte of the new line.
      indexCurrentLine=0;
   }
   
   static Class classForName(String className) {
      try {
         return Class.forName(className);
      } catch (ClassNotFoundException e) {
         throw new NoClassDefFoundError(e.getMessage());
      }
   }
}
