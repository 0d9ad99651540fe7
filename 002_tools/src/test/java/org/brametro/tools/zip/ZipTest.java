/*
 * Checks the gzip and zip helpers on files written in a temporary folder. GZIPFile must report the
 * uncompressed size and give a new stream from the start on each call. ZipToolbox must read the
 * archive comment and look up entries by name.
 */
package org.brametro.tools.zip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.brametro.tools.FileToolbox;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ZipTest
{
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  private static final String TEXT = " 9.223500+4 2.330248+2          0          0          0          69228 1451    1\n";

  @Test
  public void gzipFileContentAndSize() throws Exception
  {
    File file = folder.newFile("tape.endf.gz");
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < 1000; i++)
    {
      sb.append(TEXT);
    }
    byte[] content = sb.toString().getBytes("US-ASCII");
    // close() finishes the gzip stream; without it the file would be incomplete, and neither the
    // size nor the content checks could hold.
    GZIPOutputStream out = new GZIPOutputStream(new FileOutputStream(file));
    out.write(content);
    out.close();

    GZIPFile gzipFile = new GZIPFile(file);
    // The expected size is 1000 copies of TEXT as ASCII bytes, one byte per character.
    assertEquals(content.length, gzipFile.getUncompressedSize());
    // each call reads from the start
    for (int i = 0; i < 2; i++)
    {
      InputStream in = gzipFile.getInputStream();
      ByteArrayOutputStream read = new ByteArrayOutputStream();
      FileToolbox.copy(in, read, true);
      assertEquals(sb.toString(), read.toString("US-ASCII"));
    }
  }

  @Test
  public void zipCommentAndEntryLookup() throws Exception
  {
    // The file is written with ZipOutputStream, so it carries both an archive comment and an entry
    // inside a folder.
    File file = folder.newFile("dicts.jpk");
    ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file));
    out.setComment("JANIS Packed ENDF");
    out.putNextEntry(new ZipEntry("DICTS/DICT_ARC.227"));
    out.write("dictionary".getBytes("US-ASCII"));
    out.closeEntry();
    out.close();

    assertEquals("JANIS Packed ENDF", ZipToolbox.getZIPComment(file));
    ZipFile zipFile = new ZipFile(file);
    // The ZipFile is closed in finally, so a failed assertion does not leave the archive open.
    try
    {
      // With false, a lower-case name without the DICTS/ folder still finds the entry; with true,
      // the same name finds nothing. A name that differs by one character finds nothing either
      // way.
      assertEquals("DICTS/DICT_ARC.227", ZipToolbox.findEntry(zipFile, "dict_arc.227", false).getName());
      assertNull(ZipToolbox.findEntry(zipFile, "dict_arc.227", true));
      assertNull(ZipToolbox.findEntry(zipFile, "DICT_ARC.228", false));
    }
    finally
    {
      zipFile.close();
    }
  }
}
