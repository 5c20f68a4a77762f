/*
 * Parses an XML configuration into lookup tables and uses them to render a file's values as
 * display text. load parses the document, and init then fills, in order, the sysprop table, the
 * fieldmapping, displayfield and fieldprop attribute lists, the name-to-mapping properties, and
 * finally the forward and reverse field maps. Rendering runs getDisplayFieldValue or
 * getFilePropValue, then getFormatFileValue, then getFileValue for the raw object and
 * getObjectValue for number or date formatting. getFileValue depends on the reverse map that init
 * builds, so a display call only works after load. Nothing is cleared, so a second load into the
 * same instance appends to the lists.
 */
package com.eldalio.fs;

import com.eldalio.fs.impl.AbstractVfs;
import com.eldalio.util.MiniProperties;
import com.mellavex.util.StrFunc;
import com.eldalio.util.XmlFunc;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class VfsProps {
	public static final String DISPLAYSEPTYPE_ALL="all";
	public static final String DEFAULTSEP=" ";
	/**
	 * One MiniProperties per fieldmapping element, holding all of that element's attributes.
	 */
	private ArrayList fieldmappings;
	/**
	 * Holds the same MiniProperties objects as displayfields, limited to elements whose direct
	 * parent is named main.
	 */
	private ArrayList maindisplayfields;
	private ArrayList displayfields;
	private ArrayList fieldprops;
	/**
	 * Maps a built-in field name to its configured name. After init, every name in
	 * AbstractVfs.FIELD_ARRAY has an entry, and an unmapped name maps to itself.
	 */
	private MiniProperties props;
	private HashMap fields;//key=字段名,val=映射名
	private HashMap reversefields;//反向查找
	/**
	 * Attributes of all sysprop elements merged into one table, so a later element overrides an
	 * earlier one with the same attribute name.
	 */
	private MiniProperties sys;
	public VfsProps(){
		fieldmappings=new ArrayList();
		maindisplayfields=new ArrayList();
		displayfields=new ArrayList();
		fieldprops=new ArrayList();
		props=new MiniProperties();
		fields=new HashMap();
		reversefields=new HashMap();
		sys=new MiniProperties();
	}
	/**
	 * Decodes the stream with the given charset and delegates to the Reader overload.
	 */
	public void load(InputStream in,String charset) throws Exception {
		InputStreamReader read=new InputStreamReader(in,charset);
		load(read);
	}
	public void load(Reader read) throws Exception{
		Document doc=XmlFunc.getDocument(read);
		init(doc);
	}
	/**
	 * Order matters: initProperties reads fieldmappings, and initDefaultFields reads the props
	 * that initProperties fills.
	 */
	private void init(Document doc) {
		initSysProps(doc);
		initFieldMappings(doc);
		initDisplayFields(doc);
		initFieldProps(doc);
		initProperties();
		initDefaultFields();
	}
	private void initSysProps(Document doc) {
		// getElementsByTagName matches at any depth, so sysprop elements anywhere in the document
		// are merged.
		NodeList fms=doc.getElementsByTagName("sysprop");
		int len=fms==null?0:fms.getLength();
		for(int i=0;i<len;i++){
			Element e=(Element)fms.item(i);
			NamedNodeMap att=e.getAttributes();
			for(int j=0;j<att.getLength();j++){
				Node n=att.item(j);
				String name=n.getNodeName();
				String value=n.getNodeValue();
				sys.setProperty(name,value);
			}
		}
	}
	private void initFieldMappings(Document doc) {
		NodeList fms=doc.getElementsByTagName("fieldmapping");
		int len=fms==null?0:fms.getLength();
		for(int i=0;i<len;i++){
			Element e=(Element)fms.item(i);
			MiniProperties mp=new MiniProperties();
			NamedNodeMap att=e.getAttributes();
			for(int j=0;j<att.getLength();j++){
				Node n=att.item(j);
				String name=n.getNodeName();
				String value=n.getNodeValue();
				mp.setProperty(name,value);
			}
			fieldmappings.add(mp);
		}
	}
	private void initDisplayFields(Document doc){
		NodeList fms=doc.getElementsByTagName("displayfield");
		int len=fms==null?0:fms.getLength();
		for(int i=0;i<len;i++){
			Element e=(Element)fms.item(i);
			MiniProperties mp=new MiniProperties();
			NamedNodeMap att=e.getAttributes();
			for(int j=0;j<att.getLength();j++){
				Node n=att.item(j);
				String name=n.getNodeName();
				String value=n.getNodeValue();
				mp.setProperty(name,value);
			}
			displayfields.add(mp);
			initMainDisplayFields(e,mp);
		}
	}
	/**
	 * Only the immediate parent is checked. A displayfield directly inside main qualifies; one
	 * nested one level deeper inside main does not.
	 */
	private void initMainDisplayFields(Element e, MiniProperties mp) {
		Node parent=e.getParentNode();
		String nodename=parent==null?null:parent.getNodeName();
		if(!"main".equalsIgnoreCase(nodename))
			return;
		maindisplayfields.add(mp);
	}
	private void initFieldProps(Document doc) {
		NodeList fms=doc.getElementsByTagName("fieldprop");
		int len=fms==null?0:fms.getLength();
		for(int i=0;i<len;i++){
			Element e=(Element)fms.item(i);
			MiniProperties mp=new MiniProperties();
			NamedNodeMap att=e.getAttributes();
			for(int j=0;j<att.getLength();j++){
				Node n=att.item(j);
				String name=n.getNodeName();
				String value=n.getNodeValue();
				mp.setProperty(name,value);
			}
			fieldprops.add(mp);
		}
	}
	public ArrayList getFieldMappings(){
		return fieldmappings;
	}
	public ArrayList getDisplayFields(){
		return displayfields;
	}
	public ArrayList getMainDisplayFields(){
		return maindisplayfields;
	}
	public ArrayList getFieldProps(){
		return fieldprops;
	}
	/**
	 * Trims name and mapping, and skips the entry if StrFunc.isNull rejects either one. A later
	 * fieldmapping with the same name overwrites an earlier one.
	 */
	private void initProperties(){
		ArrayList list=getFieldMappings();
		for(int i=0;i<list.size();i++){
			MiniProperties pp=(MiniProperties)list.get(i);
			String name=pp.getProperty("name");
			String mapping=pp.getProperty("mapping");
			if(name!=null)
				name=name.trim();
			if(mapping!=null)
				mapping=mapping.trim();
			if(StrFunc.isNull(name)||StrFunc.isNull(mapping))
				continue;
			props.setProperty(name,mapping);
		}
	}
	/**
	 * Each built-in field takes its configured name or keeps its own. For example, field F mapped
	 * to "size" gives fields F→size and reversefields size→F. If two fields share one configured
	 * name, the later field wins in reversefields.
	 */
	private void initDefaultFields() {
		String[] arr=AbstractVfs.FIELD_ARRAY;
		for(int i=0;i<arr.length;i++){
			String name=arr[i];
			String value=props.containsKey(name)?props.getProperty(name):name;
			fields.put(name,value);
			reversefields.put(value,name);
			props.put(name,value);
		}
	}
	public String getProperty(String name){
		return this.props.getProperty(name);
	}
	public String getSysProperty(String name){
		return this.sys.getProperty(name);
	}
	public HashMap getFields(){
		return this.fields;
	}
	private HashMap getReverseFields() {
		return this.reversefields;
	}
	/**
	 * The name attribute is a comma-separated list of configured names, each rendered separately.
	 * For example, name="a,b" with sep=" | " gives "<a> | <b>".
	 */
	public String getDisplayFieldValue(MiniProperties mp, VfsFile file) {
		String name=mp.getProperty("name");
		String[] fs=name.split(",");
		if(fs==null||fs.length==0){
			throw new VfsException("显示字段不能为空");
		}
		String sep=mp.getProperty("sep");
		String type=mp.getProperty("type");
		String[] seps=getSepStr(sep,type,fs.length);
		StringBuffer buf=new StringBuffer(100);
		for(int i=0;i<fs.length;i++){
			// seps holds one entry fewer than fs, so separator i-1 sits before value i. With a
			// single field, seps is null and this branch is never reached.
			if(i!=0)
				buf.append(seps[i-1]);
			buf.append(getFormatFileValue(fs[i],mp,file));
		}
		return buf.toString();
	}
	public String getFilePropValue(MiniProperties mp, VfsFile file) {
		String name=mp.getProperty("name");
		return getFormatFileValue(name,mp,file);
	}
	/**
	 * Fixed text takes priority: dirvalue for directories and filevalue for files, both using the
	 * existence-aware checks. Otherwise the raw value is fetched, formatted, and wrapped with any
	 * prefix and suffix.
	 */
	private String getFormatFileValue(String name, MiniProperties mp, VfsFile file) {
		String dirvalue=mp.getProperty("dirvalue");
		String filevalue=mp.getProperty("filevalue");
		String value=null;
		if(dirvalue!=null&&file.isDirectory()){
			value=dirvalue;
		}
		else if(filevalue!=null&&file.isFile()){
			value=filevalue;
		}
		else{
			String prefix=mp.getProperty("prefix");
			String suffix=mp.getProperty("suffix");
			String type=mp.getProperty("type");
			String format=mp.getProperty("format");
			Object obj=getFileValue(name,mp,file);
			value=getObjectValue(obj,format,type,mp);
			value=StrFunc.isNull(prefix)?value:prefix+value;
			value=StrFunc.isNull(suffix)?value:value+suffix;
		}
		value=StrFunc.isNull(value)?StrFunc.null2blank(value):value;
		return value;
	}

	/**
	 * Translates the configured name back to its built-in field through reversefields and
	 * upper-cases it. Names with no matching branch fall back to file.getProperty with the
	 * configured name as given.
	 */
	private Object getFileValue(String name, MiniProperties mp, VfsFile file) {
		HashMap fs=getReverseFields();//key=映射名 val=字段名
		String fieldname=(String)fs.get(name);
		fieldname=fieldname==null?null:fieldname.toUpperCase();
		String value=null;
		if("PARENTDIR".equals(fieldname)){
			String path=file.getAbsolutePath();
			String ppath=AbstractVfs.extractParentDir(path);
			return AbstractVfs.includeSeparatorHeadExcludeTrail(ppath);
		}
		else if("FILENAME".equals(fieldname)){
			return file.getName();
		}
		else if("ISFILE".equals(fieldname)){
			// Yields the literal "file" or "dir"; anything for which isFile is false reads as
			// "dir".
			return file.isFile()?"file":"dir";
		}
		else if("LINK_".equals(fieldname)){
			return file.getLinkType();
		}
		else if("OWNER_".equals(fieldname)){
			return file.getOwner();
		}
		else if("PERMISSION_".equals(fieldname)){
			return null;//TODO 权限读取
		}
		else if("CONTENT_".equals(fieldname)){
			return null;//TODO 内容读取
		}
		else if("SIZE_".equals(fieldname)){
			// Size and modification time are returned as Long so getObjectValue can apply number
			// or date formatting to them.
			return new Long(file.length());
		}
		else if("LASTMODIFY_".equals(fieldname)){
			return new Long(file.getLastModified());
		}
		else if("CHAESET_".equals(fieldname)){
			return file.getCharset();
		}
		else if("MIME_TYPE".equals(fieldname)){
			return file.getMimeType();
		}
		else{
			return file.getProperty(name);
		}
	}
	/**
	 * Without both format and type, returns plain toString. For type number, the format
	 * "formatsize" short-circuits; otherwise the value is multiplied, divided, has add added and
	 * minus subtracted, then passed to DecimalFormat. Absent attributes read as NaN and are
	 * skipped, and div=0 is skipped. For example, 2048 with div=1024, add=0.5 and format "0.0"
	 * gives "2.5". A mismatched type falls through to toString.
	 */
	private String getObjectValue(Object obj,String format,String type,MiniProperties mp) {
		if(obj==null||StrFunc.isNull(format)||StrFunc.isNull(type))
			return obj==null?null:obj.toString();
		if("number".equalsIgnoreCase(type)&&obj instanceof Number){
			Number n=(Number)obj;
			double d=n.doubleValue();
			if("formatsize".equalsIgnoreCase(format)){
				return StrFunc.formatSize(d);
			}
			double multi=mp.getDouble("multi",Double.NaN);
			double div=mp.getDouble("div",Double.NaN);
			double add=mp.getDouble("add",Double.NaN);
			double minus=mp.getDouble("minus",Double.NaN);
			d=Double.isNaN(multi)?d:d*multi;
			d=(div!=0&&!Double.isNaN(div))?d/div:d;
			d=Double.isNaN(add)?d:d+add;
			d=Double.isNaN(minus)?d:d-minus;
			DecimalFormat df=new DecimalFormat(format);
			return df.format(d);
		}
		else if("date".equalsIgnoreCase(type)){
			Date d=getDateObj(obj);
			if(d!=null){
				SimpleDateFormat df=new SimpleDateFormat(format);
				return df.format(d);
			}
		}
		return obj==null?null:obj.toString();
	}
	/**
	 * Builds len-1 separators from the comma-split sep, so a comma itself cannot be a separator.
	 * With type all, the first entry repeats; otherwise entries are positional and gaps are filled
	 * with DEFAULTSEP. For example, sep="-" with three fields gives ["-"," "], or ["-","-"] when
	 * type is all.
	 */
	private String[] getSepStr(String sepstr,String type, int len) {
		String[] seps=sepstr==null?null:sepstr.split(",");
		if(len<=1)
			return null;
		String[] s=new String[len-1];
		if(VfsProps.DISPLAYSEPTYPE_ALL.equalsIgnoreCase(type)){
			String sep=seps!=null&&seps.length!=0?seps[0]:DEFAULTSEP;
			for(int i=0;i<s.length;i++){
				s[i]=sep;
			}
		}
		else{
			for(int i=0;i<s.length;i++){
				s[i]=seps!=null&&seps.length-1>=i?seps[i]:DEFAULTSEP;
			}
		}
		return s;
	}
	private Date getDateObj(Object obj){
		// A Long is read as milliseconds since the epoch. Other unsupported objects give null,
		// which makes the caller fall back to toString.
		if(obj instanceof Long){
			Long l=(Long)obj;
			return new Date(l.longValue());
		}
		else if(obj instanceof Date){
			return (Date)obj;
		}
		else if(obj instanceof Time){
			Time t=(Time)obj;
			return new Date(t.getTime());
		}
		else if(obj instanceof Timestamp){
			Timestamp t=(Timestamp)obj;
			return new Date(t.getTime());
		}
		return null;
	}
}
