/*
 * Runs MiniProperties through loading text, typed getters and setters, saving and reloading. Keys
 * keep the order of insertion, and escapes in keys and values are undone when read and written
 * back when saved. The saved file starts with a charset line and the comment, and loading it again
 * gives an equal object. Typed getters fall back to the default when the text does not parse as
 * that type.
 */
package com.mellavex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MiniPropertiesJobTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /** Load settings text, change typed values, save with a charset header, load the file again. */
  @Test
  public void loadEditSaveReload() throws Exception {
    MiniProperties mp = new MiniProperties();
    // "\\ " keeps the space inside the key, "\\:" becomes ':', '#' lines are skipped and spaces
    // around '=' are trimmed.
    mp.load("z=1\npass\\ word=a\\:b\n# comment\n用户名=小王\nratio = 2.5\n");
    assertEquals("[z, pass word, 用户名, ratio]", mp.keySet().toString());
    assertEquals("a:b", mp.getProperty("pass word"));
    assertEquals(2.5, mp.getDouble("ratio"), 0);
    assertEquals(1, mp.setInt("count", 1));
    // setString returns the previous value; the key itself stays and appears again after reload.
    assertEquals("小王", mp.setString("用户名", null));
    mp.setBoolean("on", true);
    String fn = tmp.getRoot() + "/s.properties";
    mp.saveToFile(fn, "设置", "GBK");

    String text = FileFunc.file2str(fn, "GBK");
    String[] lines = text.split("\r\n");
    assertEquals("#charset GBK", lines[0]);
    assertEquals("#设置", lines[1]);
    // The escapes read from the input are written back the same way.
    assertEquals("pass\\ word=a\\:b", lines[4]);

    MiniProperties again = new MiniProperties();
    FileInputStream in = new FileInputStream(fn);
    again.load(in);
    in.close();
    assertEquals(mp, again);
    assertEquals("[z, pass word, 用户名, ratio, count, on]", again.keySet().toString());
    assertTrue(again.getBoolean("on"));
  }

  @Test
  public void typedGetterRules() {
    MiniProperties mp = new MiniProperties();
    mp.setString("d", "-4521.39");
    mp.setString("big", "439782567922136");
    mp.setString("minus", "-");
    mp.setString("text", "34*fuy");
    mp.setString("empty", null);
    // getInt cuts -4521.39 to -4521, but getLong on the same text gives the default.
    assertEquals(-4521, mp.getInt("d"));
    // Too big for an int, so the default is used.
    assertEquals(7, mp.getInt("big", 7));
    // A lone "-" gives 0 and not the default.
    assertEquals(0, mp.getInt("minus", 7));
    assertEquals(7, mp.getInt("text", 7));
    assertEquals(7, mp.getLong("d", 7));
    assertEquals(1.5, mp.getDouble("text", 1.5), 0);
    assertEquals(9, mp.getFloat("empty", 9), 0);
    assertEquals("x", mp.getString("empty", "x"));
    // With no default an empty value reads as "".
    assertEquals("", mp.getString("empty"));
    assertTrue(mp.getBoolean("empty", true));
    mp.setString("empty", "", true);
    // With the extra true flag, setting "" removes the entry.
    assertNull(mp.get("empty"));
  }

  @Test
  public void loadIfExistsIgnoresMissing() throws Exception {
    MiniProperties mp = new MiniProperties();
    // Null, a folder and a missing path are all skipped without error.
    mp.loadIfExists(null);
    mp.loadIfExists(tmp.getRoot().getPath());
    mp.loadIfExists(new File(tmp.getRoot(), "none").getPath());
    assertTrue(mp.isEmpty());
  }
}
