/*
 * Maps file extensions to charset names taken from properties. Keys are lowercased at construction
 * and lookups lowercase the extension, so matching ignores case.
 */
package com.mellavex.vfs2.impl;

import com.mellavex.util.ArrayFunc;
import com.mellavex.util.StrFunc;

import java.util.Properties;

/**
 * 文件的字符编码管理器<br>
 * 文件可能具有的多个编码,使用一个properties文件进行配置
 */
public class VfsCharsetMgr{
	//扩展名--->编码
	private Properties charset=new Properties();
	
	/**
	 * Passing null props throws NullPointerException from keySet. Keys differing only in case
	 * collapse to one entry, and whichever the key set yields last wins.
	 */
	public VfsCharsetMgr(Properties props){
		//对扩展名进行小写处理
		String[] keys=ArrayFunc.list2array(props.keySet(),String.class);
		int len=keys==null?0:keys.length;
		for(int i=0;i<len;i++){
			String key=keys[i];
			if(!StrFunc.isNull(key)){
				charset.put(key.toLowerCase(),props.getProperty(key));
			}
		}
	}
	
	/**
	 * 根据文件名的扩展名返回对应的编码,如file.txt取txt对应的编码
	 */
	public String getCharset(String name){
		if(name==null||name.length()==0)return null;
		String ext; //扩展名
		// Only the text after the last dot counts: "a.tar.GZ" looks up "gz", while "file." looks
		// up the empty extension.
		int i=name.lastIndexOf('.');
		// A name without any dot has no extension and yields null.
		if(i<0)return null;
		ext=name.substring(i+1);
		ext=ext.toLowerCase(); //使用小写
		return charset.getProperty(ext);
	}
}
