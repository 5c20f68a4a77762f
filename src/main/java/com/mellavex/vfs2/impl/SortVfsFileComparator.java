/*
 * Orders files so that children of the configured parent named in the order array come first, in
 * array position; every other file sorts by name, ignoring case. The parent and the order are
 * shared fields, so setSortOrder must be called before sorting each directory's children.
 */
package com.mellavex.vfs2.impl;

import com.mellavex.vfs2.VfsFile2;
import com.mellavex.util.ArrayFunc;
import com.mellavex.util.StrFunc;

import java.util.Comparator;

/**
 * 排序文件,在指定顺序中的子文件排在前面,其他没有排序的文件,按字母顺序排好<br>
 * 由于资源文件之间必须要有父子关系才排序,故需要在外面的一层循环中设置父目录参数
 */
public class SortVfsFileComparator implements Comparator{
    //父目录
    private VfsFile2 parent;
    //文件顺序
    private String[] order;

    public SortVfsFileComparator(){
    }

    /**
     * 设置当前要排序文件的父目录,设置文件的顺序
     */
    public void setSortOrder(VfsFile2 parent,String[] order){
        this.parent=parent;
        this.order=order;
    }

    /**
     * 比较指定的两个对象<br>
     * 在指定顺序中的父目录子文件排在前面,按指定顺序比较<br>
     * 其他文件按照名字的字母顺序(忽略大小写)进行比较
     */
    public int compare(Object o1,Object o2){
        VfsFile2 f1=(VfsFile2)o1;
        VfsFile2 f2=(VfsFile2)o2;
        //首先判断这两个文件是不是当前要排序文件的父目录的子文件,并取得在顺序中的位置
        int i1=getFileIndex(f1);
        int i2=getFileIndex(f2);
        if(i1!=-1){
            // Worked example: with order {"b","a"}, b gets 0 and a gets 1, so 0-1 puts b first. A
            // listed file always precedes an unlisted one.
            return i2==-1?-1:i1-i2;
        }else if(i2!=-1){
            return 1;//只有f2在指定顺序中,f2优先
        }

        //都不在指定顺序中,按照文件名字的顺序来排列
        return f1.getName().compareToIgnoreCase(f2.getName());
    }

    /**
     * 返回file在指定顺序中的索引,不是父目录的子文件或不在顺序中时返回-1
     */
    private int getFileIndex(VfsFile2 file){
        // A file that is not a direct child of parent counts as unlisted, even if its name appears
        // in order.
        if(!isParent(parent,file)){
            return -1;
        }
        return ArrayFunc.find(order,file.getName(),true,-1);
    }

    /**
     * 判断f是不是p的子文件
     */
    private boolean isParent(VfsFile2 p,VfsFile2 f){
        // When the parent is the root, membership is decided by whether the file's own parent is
        // the root, instead of by comparing path text.
        if(isRoot(p)){
            return isRoot(f.getParent());
        }
        
        // A file is a direct child when its absolute path equals the parent's path plus "/" plus
        // its name; for example, parent "/a" and name "x" require "/a/x".
        return StrFunc.compareText(f.getAbsolutePath(),p.getAbsolutePath()+"/"+f.getName());
    }

    /**
     * 判断f是不是虚拟文件系统的根目录
     */
    private boolean isRoot(VfsFile2 file){
        // A null file is never the root; the root is the file with no parent.
        return file==null?false:file.getParent()==null;
    }

}
