/*
 * A rectangular shape that shows an image stored in its owner chart's image table, referring to it
 * by the imgid attribute it loads and writes. It reports no border, so the painter sets no border
 * pen for it.
 */
package com.mellavex.util.flowchart;

import com.mellavex.util.XmlFunc;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ImageShape extends RectShape {

  static final int PNG = 1;

  static final int JPEG = 2;

  static final int SVG = 3;
  
  static final int BMP = 4;
  
  private String imgid = null;

  public String getImgid() {
    return imgid;
  }

   public ImageShape(FlowChart owner, byte style) {
    super(owner, style);
  }

  void loadFromDoc(Element node) {
    super.loadFromDoc(node);
    this.imgid = node.getAttribute("imgid");
  }

  void writeToDoc(Document doc, Element ele) {
    Element shape = doc.createElement("shape");
    super.writeToDoc(doc, shape);
    XmlFunc.setElementAttribute(shape, "imgid", this.imgid);
    ele.appendChild(shape);
  }

  public ImageObjInShape getImageObj() {
    return owner.getImageObj(imgid);
  }

  public ShapeBorder getBorder() {
    //image shapes have no border
    return null;
  }
}
