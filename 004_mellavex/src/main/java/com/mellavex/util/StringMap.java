/*
 * Stores string keys with any values in a private HashMap and converts them to and from delimited
 * text such as a=1\r\nb=2, using a separator and equal sign fixed per instance (default \r\n and
 * =). Text comes in through loadFromString, which picks either a char-based parser or a general
 * substring parser. Both read a value that starts with a double quote as quoted text and store
 * each pair through setValue, so a repeated name keeps its last value. Text goes out through
 * toString, writeTo, toUrlParams and toJSON, which quote or encode values that would clash with
 * the format. Typed getters and setters convert values through StrFunc and ColorHex, while the Map
 * methods delegate to the backing HashMap.
 */
package com.mellavex.util;

import com.mellavex.swing.ColorHex;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.Serializable;
import java.io.Writer;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 存放键值串的Map实现<br>
 * 一个StringMap对象可以装入HashMap对象。<br>
 * 一个StringMap对象也可以装入相同格式的字符串。<br>
 * StringMap内的键各不相同，相同的键会被覆盖 <br>
 * 
 */

public class StringMap implements Cloneable, Serializable,Map {

      /**
       * 加入默认的分隔符和等号
       */  
      public StringMap() {
    	  this(SEPARATOR_RN,STRING_EQUAL);
      }
      
      /**
       * @param str hashtable的字符串
       */
      public StringMap(String str){
    	  this(str,SEPARATOR_RN,STRING_EQUAL);
      }
      
      /**
       * @param s hashtable的字符串 
       * @param separator 分隔符
       * @param equal 等号
       */
      public StringMap(String s,String separator,String equal){
    	  this(separator,equal);
    	  loadFromString(s);
      }

      /**
       * Separator and equal must be assigned before anything is parsed, because loadFromString
       * splits the text on them; the parsing constructor calls this one first for that reason.
       */
      public StringMap(String separator,String equal) {

            this.separator=separator;
            this.equal=equal;
            map = new HashMap();

      }

      /**
       * Keeps the defaults \r\n and = but presizes the backing HashMap.
       */
      public StringMap(int initialCapacity) {
    	  this.separator=SEPARATOR_RN;
          this.equal=STRING_EQUAL;
    	  map=new HashMap(initialCapacity);
      }
      
      public final String getSeparator(){
      	return this.separator;
      }
      public final String getEqual(){
    	  return this.equal;
      }
	/**
	 * 获取该StringMap是否为空.
	 * @return true:空,false:非空.
	 */
	public boolean isEmpty() {
		return map.isEmpty();
	}
	
    private static final String STRING_EQUAL = "=";
    private static final String SEPARATOR_RN = "\r\n";
    /**
     * Used both to split text in loadFromString and to join pairs in toString and writeTo; they
     * are only assigned in the constructors and in clone(boolean), which keeps the same values.
     */
    private String separator;
    private String equal;
    /**
     * super.clone copies the fields, then the copy gets its own HashMap, so puts and removes on
     * one object don't reach the other; the value objects themselves are shared.
     */
    public Object clone() {
        try {
            StringMap r = (StringMap) super.clone();
            r.map = (HashMap) map.clone();
            return r;
        } catch (CloneNotSupportedException ex) {
        }
        return this;
    }
   
    /**
     * 克隆一个Object.
     * @param needDeepClone
     * boolean,是否需要克隆map.<br>
     * @return Object,克隆结果.
     * true:使用本类自己的clone方法.<br>
     * false:调用clone()的无参方法.<br>
     *
     */
    public Object clone(boolean needDeepClone){
    	if(!needDeepClone){
    		return clone();
    	}
        // Builds the new HashMap by copying each key and value, which gives the same result as
        // clone(): a separate map holding the same value objects.
        try {
            StringMap r = (StringMap) super.clone();
            Set aset=map.keySet();
            int cnt=aset.size();
            HashMap hm=new HashMap(cnt);
            String key;
            for(Iterator itt=aset.iterator();itt.hasNext();){
            	key=(String)itt.next();
            	hm.put(key,map.get(key));
            }
            r.map = hm;
            r.equal=equal;
            r.separator=separator;
            return r;
        } catch (CloneNotSupportedException ex) {
        }
        return this;
    }

    private HashMap map;

    /**
     * 由s指定的一个对应列表的字符串,向hashtable中增加内容
     * 如果名称已经存在，则新添加的内容将覆盖老的.
     * 以"开头的值按引号串解析.
     */
    public final void loadFromString(String s){
        // Null or empty text adds nothing and leaves existing entries as they are.
        if(s==null || s.length()==0){
            return;
        }
        //整个串使用单字符分隔符(或\r\n)和单字符等号时走快速解析
        if((separator.equals(SEPARATOR_RN) || separator.length()==1) && equal.length()==1 ){
            loadFromString(s,separator.charAt(separator.length()-1),equal.charAt(0));
            return;
        }
        
        // General path for multi-char separators or equal signs: each name runs from pos to the
        // next equal sign, so names can't contain it but values can. For example, with separator
        // && and equal := the text a:=1&&b:=2 yields a→1 and b→2, and the loop ends once no equal
        // sign follows pos.
        int pos=0;
        int idx=s.indexOf(equal,pos);
        String name;
        String value;
        VarInt endPos=null;
        while(idx!=-1){
           name=s.substring(pos,idx);
           pos=idx+equal.length();
           
           if(pos<s.length() && s.charAt(pos)=='"'){
	           if(endPos==null){
	        	   endPos=new VarInt();
	           }
               // StrFunc.extractQuotedStr reports through endPos where the quoted text ends, and
               // pos then moves one separator length beyond that.
               value=StrFunc.extractQuotedStr(s, pos, '"', endPos);
               pos=endPos.get()+separator.length();
           }else{
	           idx=s.indexOf(separator,pos);
	           if(idx==-1){
	        	   idx=s.length();
	           }
	           value=s.substring(pos,idx);
	           pos=idx+separator.length();
           }
           idx=s.indexOf(equal,pos);
           // Stored through setValue, so a repeated name overwrites the earlier value.
           this.setValue(name,value);
        }
    }


    /**
     * Before each name this parser skips separator chars and '\r', so blank lines and \r\n breaks
     * don't end up inside names.
     */
    private void loadFromString(String s,char separator,char equal){
        int pos=0;
        int idx=s.indexOf(equal,pos);
        String name;
        String value;
        VarInt endPos=null;
        while(idx!=-1){
           //丢弃 \r或\n等字符
           while(pos<idx && (s.charAt(pos)==separator || s.charAt(pos)=='\r') ){
               pos++;
           }
           name=s.substring(pos,idx);
           pos=idx+1;
           if(pos<s.length() && s.charAt(pos)=='"'){
	           if(endPos==null){
	        	   endPos=new VarInt();
	           }
               value=StrFunc.extractQuotedStr(s, pos, '"', endPos);
               pos=endPos.get()+ 1;
           }else{
	           idx=s.indexOf(separator,pos);
	           if(idx==-1){
	        	   idx=s.length();
	           }
	           // When splitting on '\n', a '\r' just before the break is cut from the value, so
	           // a=1\r\nb=2 gives a="1" rather than "1\r", and b="2" runs to the end of the text.
	           value=s.substring(pos,separator=='\n'&& s.charAt(idx-1)=='\r'?idx-1:idx);
	           pos=idx+1;
           }

           idx=s.indexOf(equal,pos);
           this.setValue(name,value);
        }
    }
    public void load(Reader in)throws IOException{
    }
    /** 将HashMap中每项的值取出并在其间加分隔符的方式输出它的字符串表示。<br>
     * @return java.lang.String
     */
    public final String toString(){
    	return toString(false);
    }

    /**
     * Orders entries by key regardless of case for toString(true), so output doesn't follow
     * HashMap order; keys must be Strings or the cast throws ClassCastException.
     */
    private static final Comparator HASHENGTY_COMPARATOR=new Comparator(){
	   public int compare(Object o1, Object o2) {
		   Map.Entry e1=(Map.Entry)o1;
		   Map.Entry e2=(Map.Entry)o2;
		   return String.CASE_INSENSITIVE_ORDER.compare((String)e1.getKey(),(String)e2.getKey());
	   }
   };
   public final String toString(boolean ordered){
	   return toString(ordered,separator,equal);
   }
   /**
    * An empty map gives null, not an empty string, and saveToFile checks for that. With ordered
    * true the pairs are sorted by key; otherwise they follow HashMap iteration order.
    */
   public final String toString(boolean ordered,String separator,String equal){
	   if(map.size()==0){
		   return null;
	   }
		Map.Entry[] entrys=new Map.Entry[map.size()];
	    map.entrySet().toArray(entrys);
	    if(ordered){
	    	Arrays.sort(entrys, HASHENGTY_COMPARATOR);
	    }
	    StringBuffer result=new StringBuffer(entrys.length*128);
	    for(int i=0;i< entrys.length;i++){
	    	Map.Entry entry=entrys[i];
	        if(result.length()>0) result.append(separator);
	        result.append(entry.getKey());
	        result.append(equal);
	        entry.getValue();
	        // Quoting is decided with the separator and equal sign passed in.
	        String s=formatValue4Export(entry,separator,equal);
	        result.append(s);
	    }
	    return result.toString();
   }
   /**
    * Streams the pairs in HashMap order without building a String. A null separator falls back to
    * this object's own, while the equal sign is always this object's, and an empty map writes
    * nothing.
    */
   public final void writeTo(Writer writer,String separator)throws IOException{
	   if(map.size()==0){
		   return;
	    }
	    if(separator==null){
	    	separator=this.separator;
	    }
	    boolean appendLn=false;
	    for(Iterator i=map.entrySet().iterator();i.hasNext();){
	    	Map.Entry entry=(Map.Entry)i.next();
	        if(appendLn){
	        	writer.write(separator);
	        }else{
	        	appendLn=true;
	        }
	        writer.write(entry.getKey().toString());
	        writer.write(equal);
	        Object v=entry.getValue();
	        String s=v==null?"":v.toString();
	        writeQuotedStr(writer, s, equal, separator);
	    }
   }

   /**
 * 将一个字符串用quote按special和separator指定的规则来写入到输出流中去
 */
	public final static void writeQuotedStr(Writer writer, String s, String special, String separator) throws IOException {
		// Null or empty text writes nothing, so the pair appears as just the key and the equal
		// sign.
		if (s == null || s.length() == 0) {
			return;
		}
		// Quotes only when the text holds the separator, the special string, a double quote or a
		// newline; inside the quotes each double quote is doubled, so a"b is written as "a""b".
		if (s.indexOf(separator) != -1 || s.indexOf(special) != -1 || s.indexOf('"') != -1 || s.indexOf('\n') != -1) {
			writer.write('"');
			int len = s.length();
			char c;
			for (int i = 0; i < len; i++) {
				c = s.charAt(i);
				if (c == '"') {
					writer.write('"');
				}
				writer.write(c);
			}
			writer.write('"');
		} else {
			writer.write(s);
		}
	}
   private String formatValue4Export(Map.Entry entry,String separator,String equal){
        // A null or empty separator or equal sign falls back to this object's own.
        if(StrFunc.isNull(separator)) separator=this.separator;
        if(StrFunc.isNull(equal)) equal=this.equal;
        // A null value is exported as an empty string.
        Object v=entry.getValue();
        String s=v==null?"":v.toString();
        if (s==null) return s;
        // Same quoting test as writeQuotedStr, but the quoting itself is done by
        // StrFunc.quotedStr.
        if (s.indexOf(separator)!=-1||s.indexOf(equal)!=-1||s.indexOf('"')!=-1||s.indexOf('\n')!=-1)
            s = StrFunc.quotedStr(s, '"');
        return s;
   }

   /**
    * 转成Map.
    * @return
    */
   public final Map toMap(){
	   // Returns a new HashMap, so adding or removing keys in it leaves this object unchanged; the
	   // values are shared.
	   return new HashMap(map);
   }
   /**
    * 把当前对象的key=value的形式转成URL参数形式.
    * value的字符串用encodeURIComponent编码.
    * @return String,返回例：id=33&name=33%3Dabc.
    */
   public final String toUrlParams(){
	    // An empty map gives null. Only values are encoded, keys are appended as they are, and a
	    // null value becomes an empty parameter such as name=.
	    if(map.size()==0){
		    return null;
	    }
		Map.Entry[] entrys=new Map.Entry[map.size()];
	    map.entrySet().toArray(entrys);
	    StringBuffer result=new StringBuffer(entrys.length*128);
	    for(int i=0;i< entrys.length;i++){
	    	Map.Entry entry=entrys[i];
	        if(result.length()>0) result.append("&");
	        result.append(entry.getKey());
	        result.append("=");
	        Object v=entry.getValue();
	        String s=v==null?"":v.toString();
	        result.append(StrFunc.encodeURIComponent(s));
	    }
   	    return result.toString();   
   }
   
	public static final char QUOTE='"';
	/**
 * 把当前对象的key=value形式转成 json 的格式.(形如{:})
 */
	public final StringBuffer toJSON(StringBuffer sb) {
		// A null buffer is replaced by a new one, and the buffer actually written to is returned,
		// so callers must use the result.
		if (sb == null){
			sb = new StringBuffer(map.size() * 128 + 2);
		}
		if (map.size() == 0) {
			sb.append("{}");
			return sb;
		}
		sb.append('{');
		// Each pair is followed by a comma and the last one is later overwritten with '}'; that is
		// why the empty map is handled apart, since it has no comma to replace.
		for (Iterator entrys = map.entrySet().iterator(); entrys.hasNext();) {
			Map.Entry entry = (Map.Entry) entrys.next();
			sb.append(entry.getKey());
			sb.append(':');
			Object v = entry.getValue();
			sb.append(StrFunc.formatJsValue(v));
			sb.append(",");
		}
		sb.setCharAt(sb.length() - 1, '}');// 替换最后的逗号
		return sb;
	}

   /**
    * Writes one assignment per entry, such as o.x=<formatted value>;\r\n for jsobj "o" and key x.
    * An empty map returns sb untouched, even when it is null.
    */
   public final StringBuffer toJSON(StringBuffer sb,String jsobj){
	   if(map.size()==0){
		   return sb;
	   }
	   if(sb==null){
		   sb=new StringBuffer(map.size()*128);
	   }
	    for(Iterator entrys=map.entrySet().iterator();entrys.hasNext();){
	    	Map.Entry entry=(Map.Entry)entrys.next();
	    	sb.append(jsobj).append('.');
	    	sb.append(entry.getKey());
	    	sb.append('=');
	        Object v=entry.getValue();
	        sb.append(StrFunc.formatJsValue(v));
	        sb.append(";\r\n");
	    }
	    return sb;
   }


   public final String toString(String separator,String equal){
	   return toString(false,separator,equal);
   }

   /**
    * 返回key对应的Object值.
    */
   public final Object get(String key){
       return map.get(key);
   }
   /**
    * 根据key值删除相应的值.
    */
   public final Object remove(String key){
       return map.remove(key);
   }
   /**
    * 忽略大小写获取主关键字值
    * @param name String
    * @param def Object 若没有该名字的值则返回此值
    * @return Object
    */
   public final Object getIgnoreCase(String name, Object def) {
       // An exact match wins first, and an exact key mapped to null falls through to the scan. The
       // scan follows HashMap order, so if several keys match name under StrFunc.compareText,
       // which value is returned depends on that order.
       Object r;
       if((r=map.get(name))!=null){
           return r;
       }
       Set set=map.entrySet();
       Map.Entry entry;
       for(Iterator itt=set.iterator();itt.hasNext();){
           entry=(Map.Entry)itt.next();
           if(StrFunc.compareText((String)entry.getKey(),name)){
               return entry.getValue();
           }
       }
       return def;
   }
   /**
    * 忽略大小写删除,并且返回值.
    */
   public final Object removeValueIgnoreCase(String name, String def) {
       Object r;
       if((r=map.remove(name))!=null){
           return r;
       }
       Set set=map.entrySet();
       Map.Entry entry;
       for(Iterator itt=set.iterator();itt.hasNext();){
           entry=(Map.Entry)itt.next();
           if(StrFunc.compareText((String)entry.getKey(),name)){
                r = entry.getValue();
                // Removes the matched entry through the iterator it is positioned on, then returns
                // at once.
                itt.remove();
                return r;
           }
       }
       return def;
   }
   /**
    * 获取键值为字符串类型.
    * @param name 键值.
    * @return 如果值为空时,返回null.
    */
   public final String getValue(String name) {
       Object o=map.get(name);
       // A String value is returned as is, any other non-null value is converted with
       // StrFunc.object2str, and a missing key gives null.
       return (String)(o==null||o instanceof String?o:StrFunc.object2str(o));
   }
   /**
    * 获取键值的字符串,值须为String类型.
    * (推荐使用get(String)).
    * @param name 键名
    * @return 如果值为空时,返回null.
    */
   public final String getString(String name){
   		// Unlike getValue this does no conversion: a non-String value, such as the Integer stored
   		// by setValue(String,int), makes the cast throw ClassCastException.
   		return (String)(map.get(name));
   }
   /**
    * 删除并返回key值为name的字符串.
    * @param name 键名
    * @return
    * 如果值为null时,返回null.
    */
   public final String removeString(String name){
	   return (String)map.remove(name);
   }
   /**
    * 忽略大小写获取name对应的值.
    * @param name String 关键名（名字）
    * @param def String 若没有该名字的值则返回此值
    * @return String 该名字的值
    */
   public final String getValueIgnoreCase(String name, String def) {
       // def goes through getIgnoreCase and then object2str, so it is used only when no key
       // matches.
       return StrFunc.object2str(getIgnoreCase(name, def));
   }

   /**
    * 判断是否包含某个键(忽略大小写)
    */
   public boolean containsKeyIgnoreCase(String name) {
        if(map.containsKey(name)){
            return true;
        }
        Set set = map.entrySet();
        Map.Entry entry;
        for (Iterator itt = set.iterator(); itt.hasNext(); ) {
            entry = (Map.Entry) itt.next();
            if (StrFunc.compareText((String) entry.getKey(), name)) {
                return true;
            }
        }
        return false;
   }

   /** 根据key得到一个值，该值为String型
    * @param key String 关键名（名字）
    * @param def String 若没有该名字的值则返回此值
    * @return String 该关键名的值（字符串表示）
    */
   public final String getValue(String key, String def) {
       Object s = map.get(key);
       // Only a missing key or a null value yields def; any other value is converted by
       // StrFunc.object2str.
       return s == null ? def : StrFunc.object2str(s);
   }
   /** 删除并返回key的字符串值
    * @param key String 关键名（名字）
    * @return String 该关键名的值（字符串表示）
    */
   public final String removeValue(String key) {
       Object s = map.remove(key);
       return StrFunc.object2str(s);
   }
   /**
    * 删除并且返回key的字符串值
    * @param key String 关键名（名字）
    * @param def String 若没有该名字的值则返回此值
    * @return String 该名字的值
    */
   public final String removeValue(String key, String def) {
       Object s = map.remove(key);
       String t = StrFunc.object2str(s);
       // def replaces a null result of StrFunc.object2str.
       return t == null ? def : t;
   }

   /** 设置key的int值
    * @param key String 关键名（名字）
    * @param value int
    */
   public final void setValue(String key, int value) {
       set(key,new Integer(value));
   }
   /**
    * 设置key的double值.
    * @param key String 关键名（名字）
    * @param value double
    */
   public final void setValue(String key, double value) {
	   set(key,new Double(value));
   }
   /** 设置key和value
    * @param key String
    * @param o Object
    */
   public final Object set(String key,Object o){
       // Returns the previous value, or null if the key was absent.
       return map.put(key, o);
   }
   /** 设置key和value
    * @param key String
    * @param value String
    */
   public final Object setValue(String key, String value) {
	   return map.put(key, value);
   }
   /**
    * 当value为空时删除已经存在的key项目
    * @param key String 关键名（名字）
    * @param value String 要设置的值
    */
   public final Object setValueIfNotNull(String key, String value) {
       // When StrFunc.isNull holds for value, the key is removed instead of stored, and the value
       // that was there is returned.
       if (StrFunc.isNull(value)) {
          return map.remove(key);
       }else{
    	   return map.put(key, value);
       }
   }
   /** 设置key和value
    * @param key String
    * @param value boolean
    * @return boolean 原来的值
    */
   public final boolean setValue(String key, boolean value) {
       // Stores Boolean.TRUE or Boolean.FALSE and returns the previous value, read by
       // StrFunc.parseBoolean with default false.
       return StrFunc.parseBoolean(map.put(key, value ? Boolean.TRUE: Boolean.FALSE), false);
   }
   /**
    * 设置颜色,以颜色的字符串格式存放.
    */
   public final void setColor(String name,int color){

	   // Stored as the text from ColorHex.color2str, so getColor and getColorRGB read it back from
	   // a string.
	   setValue(name, ColorHex.color2str(color));
   }

   /** 根据key得到一个boolean值
    * @param key String 关键名（名字）
    * @return boolean 该关键名的值
    */
   public final boolean getBool(String key) {
       return getBool(key, false);
   }
   /**
    * 获得boolean值
    * @param key String
    * @param def boolean
    * @return boolean
    */
   public final boolean getBool(String key, boolean def) {
       return StrFunc.parseBoolean(get(key), def);
   }
   /**
    * 获取并且删除该值.
    * @param name String
    * @param def boolean
    * @return boolean
    */
   public final boolean removeBool(String name, boolean def) {
       return StrFunc.parseBoolean(remove(name), def);
   }
   public final int removeInt(String name, int def){
       return StrFunc.parseInt(remove(name),def);
   }
   /**
    *
    * @param name String
    * @param def int
    * @return int
    */
   public final int getInt(String name, int def) {
       return StrFunc.parseInt(get(name), def);
   }
   /**
    * 取一个long值
    * @param name String
    * @param def long
    * @return long
    */
   public final long getLong(String name, long def) {
       // Parsed as a double and then cast, so a value read as 3.9 gives 3.
       return (long)StrFunc.parseDouble(get(name),def);
   }
   /** 根据key得到一个颜色值
    * @param name String 关键名（名字）
    * @param def int 若没有该名字的值则返回此值
    * @return int 颜色值
    */
   public final int getColor(String name,int def){
       String s=getValue(name);
       if(s==null || s.length()==0) return def;
       // A leading '#' marks a hex color that is passed to ColorHex.str2colorBGR. Anything else is
       // read as a number and truncated, and text that isn't numeric throws NumberFormatException
       // from Double.parseDouble.
       if(s.charAt(0)=='#') return ColorHex.str2colorBGR(s.substring(1));
       else return (int)Double.parseDouble(s);
   }
   /**
    * 获取color字符串并且转成RGB颜色.
    */
   public final int getColorRGB(String name, int def){
   	String s=getValue(name);
   	return ColorHex.str2colorRGB(s,def);
   }

   /**
    * 删除并且返回一个浮点数
    * @param name String
    * @param def double
    * @return double
    */
   public final double removeDouble(String name, double def) {
       return StrFunc.parseDouble(remove(name), def);
   }
   /** 根据key得到一个浮点数
    * @param name String 关键名（名字）
    * @param def double 若没有该名字的值则返回此值
    * @return double 该名字的值
    */
   public final double getDouble(String name, double def) {
	   return StrFunc.parseDouble(get(name),def);
   }
   public final Calendar getCalendar(String name,Calendar def){
       return StrFunc.parseCalendar(get(name),def);
   }
   /**
    * 获取Map的项目数
    * @return int
    */
   public final int size() {
       return map.size();
   }
   /**
    * 获取所有的键
    * @return String[]
    */
   public final String[] getKeys() {
       // Returns a new array, so changing it doesn't change the map's keys.
       String[] keys=new String[map.size()];
       map.keySet().toArray(keys);
       return keys;
   }
   /**
    * 合并其它StringMap,对于有相同主关键字的用other的替换
    * @param other StringMap
    */
   public final void merge(StringMap other){
      if(other==null) return;
      // Entries of other replace same-named ones here; the separators of the two maps aren't
      // compared.
      map.putAll(other.map);
   }
   /**
    * 合并map表
    * @param other java.util.Map
    */
   public final void merge(Map other){
      map.putAll(other);
   }
   /**
    * 对于有相同主关键字的用other的替换
    * 解析other到map中.
    * @param other String
    */
   public final void merge(String other){
      // Parsed with this object's separator and equal sign, so the text must use them.
      loadFromString(other);
   }
   /**
    * 清空
    */
   public final void clear() {
       map.clear();
   }
   /**
    * 判断是否包含某个键
    * @param key String
    * @return boolean
    */
   public boolean containsKey(String key) {
      return map.containsKey(key);
   }
   /**
    * 判断该key是否有实质内容，即key存在并且有值（非空）<br>
    * @param key String
    * @return boolean
    */
   public boolean containsKeyWithValue(String key){
       // True only when the key exists and its string form is not judged empty by StrFunc.isNull.
       return !StrFunc.isNull(getValue(key));
   }
   /**
    * 判断是否包含某个值
    * @param key String
    * @return boolean
    */
   public boolean containsValue(String key){
      return map.containsValue(key);
   }
   /**
    * 由文件名从文件中载入设置
    */
   public final void loadFromFile(String fn) throws Exception{
		FileInputStream in=new FileInputStream(fn);
   		try{
   			// Reads in one call as many bytes as available() reports and decodes them with the
   			// platform default charset.
   			int sz=in.available();
   			byte[] buf=new byte[sz];
   			int readed=in.read(buf);
   			if(readed>0){
   				String s=new String(buf,0,readed);
   				loadFromString(s);
   			}
   		}finally{
   			in.close();
   		}
   }
   public final void loadFromStream(InputStream in) throws Exception{
	   String s=StmFunc.stm2Str(in);
	   loadFromString(s);
   }
   /**
    * 保存到文件
    */
   public final void saveToFile(String fn) throws Exception{
   		// An empty map gives null from toString, so nothing is written and no file is created;
   		// bytes use the platform default charset.
   		String s=toString();
   		if(StrFunc.isNull(s)) return;
   		FileOutputStream out=new FileOutputStream(fn);
   		try{
   			out.write(s.getBytes());
   		}finally{
   			out.close();
   		}
   }
   /**
    * 判断和 p 是否相等.
    */
   public boolean compareTo(StringMap p){
   		// The maps count as equal only with the same separator, equal sign and size, and with
   		// every key of this map having an equal string value in p under StrFunc.strEquals; a key
   		// missing from p is compared as null.
   		if(this==p) return true;
   		if(!separator.equals(p.separator) || !equal.equals(p.equal)){
   			return false;
   		}
   		if(size()!=p.size()){
   			return false;
   		}
   		String[] keys=getKeys();
   		if(keys==null || keys.length==0){return true;}
   		String key;
   		for(int i=0;i<keys.length;i++){
   			key=keys[i];
   			if(!StrFunc.strEquals(getValue(key), p.getValue(key))){
   				return false;
   			}
   		}
   		return true;
   }
   
   /**
    * 重命名字名.
    *
    */
   public void renameKey(String origon,String with){
    	// The entry under origon is always removed; its value moves to with only when with isn't
    	// already a key, and is dropped otherwise.
    	Object v=remove(origon);
    	if(v!=null){
    		if(!containsKey(with)){
    			set(with,v);
    		}
    	}
   }

   /**
    * 字符串中转义字符转换成为文本.
    * @param k
    */
   public void text2strItem(String k){
	   String txt = getValue(k);
	   // Values that are null, shorter than two chars or without a backslash are left as they are.
	   if(txt==null || txt.length()<2 ||txt.indexOf('\\')==-1){
		   return;
	   }
	   this.setValue(k,StrFunc.text2Str(txt));
	   return;
   }
   /**
    * 文本转换成为字符串
    * @param k
    */
   public void str2textItem(String k){
	   String str=getValue(k);
	   if(StrFunc.isNotNeedStr2Text(str)){
		   return;
	   }
	   this.setValue(k,StrFunc.str2Text(str));
   }
   /* 以下为实现Map接口的方法
    */
   public boolean containsKey(Object key) {
	   return map.containsKey(key);
   }
   public boolean containsValue(Object value) {
	   return map.containsValue(value);
   }
   /**
    * Returns the backing HashMap's view, so removing through it also removes from this map.
    */
   public Set entrySet() {
	   return map.entrySet();
   }
   public Object get(Object key) {
	   return map.get(key);
   }
   public Set keySet() {
	   return map.keySet();
   }
   public Object put(Object key, Object value) {
	   return map.put(key, value);
   }
   public void putAll(Map t) {
	   map.putAll(t);
   }
   public Object remove(Object key) {
	   return map.remove(key);
   }
   public Collection values() {
	   return map.values();
   }

}
