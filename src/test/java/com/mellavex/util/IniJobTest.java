/*
 * Reads ini text written as GBK from a file and as UTF-8 from a stream, then looks values up.
 * Section names match whatever their case, and lines starting with ';' are skipped.
 */
package com.mellavex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class IniJobTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /** Read a GBK ini file and look values up by section and key. */
  @Test
  public void readIniFile() throws Exception {
    String text = "; 注释\r\n[Option]\r\nTitle=多维分析\r\nFilter=a=b;c=\"d\"\r\n\r\n[zb0]\r\nZbName=K01->C4\r\nFields=\r\n";
    File f = tmp.newFile("a.ini");
    FileOutputStream out = new FileOutputStream(f);
    out.write(text.getBytes("GBK"));
    out.close();
    Ini ini = new Ini(f.getPath(), "GBK");
    assertEquals("多维分析", ini.getSection("option").getString("Title"));
    // Only the first '=' splits key from value, so the rest, quotes included, is the value.
    assertEquals("a=b;c=\"d\"", ini.getValue("OPTION", "Filter", null));
    // An empty value is returned as "" and not replaced by the default; only a missing key gives
    // the default.
    assertEquals("", ini.getValue("zb0", "Fields", "def"));
    assertEquals("def", ini.getValue("zb0", "none", "def"));
    assertNull(ini.getSection("none"));

    Ini other = new Ini(new ByteArrayInputStream("[zb0]\nCalc=求和\n".getBytes("UTF-8")), "UTF-8");
    assertEquals("求和", other.getSection("ZB0").getValue("Calc"));
  }
}
