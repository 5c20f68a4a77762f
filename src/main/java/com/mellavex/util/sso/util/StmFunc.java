/*
 * Reads input streams fully into bytes or strings. It also serializes a DOM Document to bytes or a
 * string in a chosen encoding through an identity XSLT transform. stm2Str and stm2bytes build on
 * stmTryCopyFrom, and document2str and document2bytes build on saveDocument.
 */
package com.mellavex.util.sso.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

public class StmFunc {

    public StmFunc() {
    }
    
    private static final int BUF_SIZE = 65536;
    
    public static final String stm2Str(InputStream in,String charsetName) throws IOException {
    	return new String(stm2bytes(in),charsetName);
    }
    
    public static final byte[] stm2bytes(InputStream in) throws IOException {
        // available() only sizes the initial buffer: when it reports 0 or less, 5*1024 = 5120
        // bytes are reserved, and the buffer grows as needed.
        int available = in.available();
        if(available<=0){
        	available = 5*1024;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream(available);
        // The stream is read to its end but not closed; the caller keeps it.
        stmTryCopyFrom(in,out);
        return out.toByteArray();
    }
    
    public static final int stmTryCopyFrom(InputStream in,OutputStream out) throws IOException{
        int sz = 0;
    	byte[] buf = new byte[BUF_SIZE];
        int readCount ;
        // Blocks until read returns -1, then returns the total number of bytes copied.
        while( (readCount = in.read(buf)) != -1 ){
            sz += readCount;
            out.write(buf,0,readCount);
        }
        return sz;
    }
    
    /**
     * 将Document以字符串形式返回
     * @param doc Document
     * @param encoding 指定的编码格式
     * @throws Exception
     * @return String
     */
    public static final String document2str(Document doc,String encoding) throws Exception{
        byte[] b = document2bytes(doc,encoding);
        // The bytes are decoded with the same encoding the XML was written in, so the text matches
        // its declared encoding.
        return new String(b,encoding);
    }

    /**
     * 将Document以字节形式返回
     * @param doc
     * @param encoding
     * @throws Exception
     * @return byte[]
     */
    public static final byte[] document2bytes(Document doc,String encoding) throws Exception{
        // The initial capacity is 4*1024*4 = 16384 bytes, and output is always indented.
        ByteArrayOutputStream buf = new ByteArrayOutputStream(4*1024*4);
        Result result = new StreamResult(buf);
        saveDocument(doc,result,encoding,true);
        return buf.toByteArray();
    }
    /**
     * 将Document对象写入到指定的输出流中
     * @param doc Document 要写入的Document
     * @param result Result 输出流
     * @param encoding String 指定文档的编码格式
     * @param indent 是否缩进输出
     * @throws TransformerConfigurationException
     * @throws TransformerFactoryConfigurationError
     * @throws TransformerException
     */
    private static void saveDocument(Document doc, Result result,String encoding,boolean indent)
            throws TransformerConfigurationException,
    TransformerFactoryConfigurationError, TransformerException {
        // newTransformer() without a stylesheet copies the DOM to the result as it is. The
        // transformer's default output properties are kept, and only encoding and indent are
        // overridden. A null or empty encoding falls back to GB2312.
        Transformer tf = TransformerFactory.newInstance().newTransformer();
        Properties properties = tf.getOutputProperties();
        if(encoding==null||encoding.length()==0)encoding = "GB2312";
        properties.setProperty("encoding", encoding);
        properties.setProperty("indent", indent?"yes":"no");
        tf.setOutputProperties(properties);
        Source xmlSource = new DOMSource(doc);
        tf.transform(xmlSource,result);
    }
}
