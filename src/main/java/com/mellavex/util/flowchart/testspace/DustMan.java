/*
 * Empties a test directory tree. clean deletes every entry whose name is not on a fixed ignore
 * list, descending into directories first. watchdog then walks what is left and prints a warning
 * for each non-ignored file that survived. Names are matched alone, without their path, at every
 * depth of the tree.
 */
package com.mellavex.util.flowchart.testspace;

import java.io.File;
import java.util.ArrayList;

/**
 * 清理testspace中的文件
 */
public class DustMan {

  //需删除文件的目录名
  public static void clean(File dir) {
    
    File[] fl = dir.listFiles();
    ArrayList ignorelist = new ArrayList();
    ignorelist.add("DustMan.java");//此文件不能删除
    ignorelist.add(".svn");//svn目录
    
    ignorelist.add("test_flowchartparser.xml");
    ignorelist.add("test_flowchartparser_withrtf.xml");
    
    ignorelist.add("test_wmf.xml");
    ignorelist.add("test_vml.html");
    ignorelist.add("target.html");
    ignorelist.add("images");
    
    ignorelist.add("test_rectangle_with_macro.xml");
    ignorelist.add("test_FlowChartToVMLCanvas.html");
    ignorelist.add("test_FlowChartToVMLCanvas_test.html");
    
    ignorelist.add("test_VMLCanvas_image.gif");
    ignorelist.add("test_VMLCanvas_richtext.rtf");
    ignorelist.add("test_VMLCanvas_richtext_macro.rtf");
    
    ignorelist.add("dupontanalysis.xml");
    ignorelist.add("dupontanalysis.html");
    ignorelist.add("testLine1.xls");
    ignorelist.add("test_FlowChartToExcelCanvas_test.xls");
    ignorelist.add("test_FlowChartToExcelCanvas.xls");
    ignorelist.add("test_FlowChartToImageCanvas_test.png");
    ignorelist.add("test_FlowChartToImageCanvas.png");
    ignorelist.add("test_JEditorPanelWithImage.rtf");
    ignorelist.add("test_flowchart_new.xml");
    ignorelist.add("testWriteToDoc.xml");
    ignorelist.add("test.xml");
    ignorelist.add("test.html");
    ignorelist.add("plaintextrichtextshape.xml");
    
    // A failed delete is not an error here, since File.delete only returns false; watchdog reports
    // such leftovers afterwards.
    for (int i = 0; i < fl.length; i++) {
      if (!ignorelist.contains(fl[i].getName())) {
        // A directory is emptied by the recursive call before its own delete, because File.delete
        // cannot remove a directory that still holds entries.
        if ( fl[i].isDirectory())
          clean(fl[i]);
        fl[i].delete();
      }
    }
    // 如果testspace下面还有其他文件，提示手工删除
    watchdog(dir, ignorelist);
  }

  private static void watchdog(File dir, ArrayList ignorelist) {
    File[] fl = dir.listFiles();
    for (int i = 0; i < fl.length; i++) {
      // A non-ignored directory that survives is searched rather than reported, so only its
      // leftover files are named in warnings.
      if (!ignorelist.contains(fl[i].getName())) {
        if ( fl[i].isDirectory())
          watchdog(fl[i], ignorelist);
        else
          System.out.println("警告：文件" + fl[i].getName() + "无法删除，请检查流是否释放，并手动删除本文件!");

      }
    }

  }
}
