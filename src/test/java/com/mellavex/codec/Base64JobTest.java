/*
 * Checks the project's Base64 codec both ways: the stream pair round-trips UTF-8 text, and the
 * static and instance helpers encode to a writer and decode from a string that holds whitespace.
 */
package com.mellavex.codec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.CharArrayWriter;

import org.junit.Test;

import com.mellavex.util.StmFunc;

public class Base64JobTest {

  /** Encode bytes through the stream (flush ends the text), decode them through the other stream. */
  @Test
  public void streamRoundTrip() throws Exception {
    byte[] src = "报表数据 0123456789".getBytes("UTF-8");
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    Base64OutputStream out = new Base64OutputStream(buf);
    out.write(src);
    // flush must already emit the whole text, padding included, because the next assert compares
    // the buffer before close.
    out.flush();
    String text = buf.toString("ISO-8859-1");
    assertEquals(new String(Base64.encodeBase64(src), "ISO-8859-1"), text);
    out.close();
    // close after flush must add no bytes, so the text is unchanged.
    assertEquals(text, buf.toString("ISO-8859-1"));
    Base64InputStream in = new Base64InputStream(new ByteArrayInputStream(buf.toByteArray()));
    assertArrayEquals(src, StmFunc.stm2bytes(in));
    in.close();
  }

  @Test
  public void writerAndStreamHelpers() throws Exception {
    byte[] src = { 0, -1, 7, 'a' };
    CharArrayWriter w = new CharArrayWriter();
    Base64.encodeBase64(src, w);
    // Four bytes make one full 3-byte group and one leftover byte, giving 4 + 4 characters with
    // two '=' pads.
    assertEquals("AP8HYQ==", w.toString());
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // Spaces, tabs and line breaks inside the input are skipped while decoding.
    Base64.decodeBase64("\n\t AP8H\r\nYQ==", out);
    assertArrayEquals(src, out.toByteArray());
    assertArrayEquals(src, new Base64().decode(new Base64().encode(src)));
  }
}
