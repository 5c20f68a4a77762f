/*
 * Holds one image of a flowchart image table: its format, pixel width and height, and raw bytes.
 * All are set once by the constructor and read back through getters.
 */
package com.mellavex.util.flowchart;

/**
 * 流程图图片表中的一个图片：格式、像素大小和图片数据，由ImageShape按id引用
 */
public class ImageObjInShape {

  private String format;

  private int width;

  private int height;

  private byte[] data;

  /**
   * @param format 图片格式，如"JPG"、"PNG"
   * @param width 宽(像素)
   * @param height 高(像素)
   * @param data 图片文件的数据
   */
  public ImageObjInShape(String format, int width, int height, byte[] data) {
    this.format = format;
    this.width = width;
    this.height = height;
    this.data = data;
  }

  public String getFormat() {
    return format;
  }

  public int getWidth() {
    return width;
  }

  public int getHeight() {
    return height;
  }

  /**
   * Returns the stored array itself, not a copy, so a caller that changes it changes this image.
   */
  public byte[] getData() {
    return data;
  }
}
