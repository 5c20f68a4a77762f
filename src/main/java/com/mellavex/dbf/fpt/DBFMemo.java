/*
 * Reads one memo entry from the memo file that belongs to a DBF table and exposes its content as a
 * stream. The one-argument constructor only takes the header, which supplies the block size, from
 * the DBF. The two-argument constructor also seeks the DBF's shared memo file to the block and
 * reads an 8-byte entry header holding type and length. It then wraps the file in a
 * MemoInputStream given the offset just past the content. getInputStream rewinds that stream
 * before each return, so repeated callers start from the beginning.
 */
package com.mellavex.dbf.fpt;

import com.mellavex.dbf.DBF;
import com.mellavex.dbf.DBFRuntimeException;
import com.mellavex.dbf.io.BufferedRandomAccessFile;
import com.mellavex.dbf.io.MemoInputStream;
import com.mellavex.util.i18n.I18N;

import java.io.InputStream;

/**
 * Memo内容
 * 
 */
public class DBFMemo {
	
	
	/**
	 * 图片数据
	 */
	public static final int MEMO_TYPE_PICTURE = 0x0;
	
	
	/**
	 * 文本数据
	 */
	public static final int MEMO_TYPE_TEXT = 0x01;
	
	/**
	 * 以FPT作为后缀
	 */
	public static final String str_FPT = ".FPT";
	
	/**
	 * Memo文件的头部信息
	 */
	private MemoHeader memoHeader;
	
	
	
	/**
	 * MEMO内容
	 */
	private InputStream memoInputStream;
	
	
	/**
	 * 数据类型,默认为MEMO_TYPE_TEXT
	 */
	private int dataType = MEMO_TYPE_TEXT;
	
	
	/**
	 * 所在memo中的块号
	 */
	private int blockNum;
	
	
	/**
	 * 当前Memo的长度
	 */
	private int memoLength; 
	
	private boolean readable = true;
	
	public DBFMemo(DBF dbfObject) {
		this.memoHeader = dbfObject.getMemoHeader();
	}
	
	public DBFMemo(DBF dbfObject, int blockNum) {
		this(dbfObject);
		this.blockNum = blockNum;
		initMemo(dbfObject, blockNum);
	}
	
	
	
	/**
	 * 根据块号读取Memo
	 */
	private void initMemo(DBF dbfObject, int blockNum){
		try {
			String fileName = dbfObject.getFile().getCanonicalPath();
			fileName = fileName.substring(0, fileName.lastIndexOf('.')) + str_FPT;
			BufferedRandomAccessFile memoraf = dbfObject.getMemoraf();
			// Block numbers count whole blocks from the start of the file, e.g. block 3 with
			// 512-byte blocks starts at byte 1536.
			int position = blockNum * memoHeader.getBlockSize();
			if (position > memoraf.length()) {
				throw new DBFRuntimeException(I18N.getString("com.mellavex.dbf.fpt.dbfmemo.exp1", "Memo中块位置大于文件长度，请检测异常！！！"));
			}
			readable = true;
			memoraf.seek(position);
			this.dataType = memoraf.readInt();
			this.memoLength = memoraf.readInt();
			// The content follows the 8 bytes of type and length, so with position 1536 and length
			// 100 it ends before offset 1644.
			int memoLastPosition = memoLength + position + 8;
			this.memoInputStream = new MemoInputStream(memoraf, memoLastPosition);
		} catch (Exception e) {
			throw new DBFRuntimeException(I18N.getString("com.mellavex.dbf.fpt.dbfmemo.exp2", "系统找不到指定的文件。"));
		}
	
	}
	
	public InputStream getInputStream() {
		if (readable) {
			try {
				// Rewinds so each call starts at the content's first byte; a stream that cannot
				// reset is returned as it is.
				this.memoInputStream.reset();
			} catch (Exception e) {
			}
			return this.memoInputStream;
		} else {
			return null;
		}
	}
	
	public void setInputStream(InputStream inputStream) {
		this.memoInputStream = inputStream;
	}
	
	

	public int getDataType() {
		return dataType;
	}


	public void setDataType(int dataType) {
		this.dataType = dataType;
	}


	public int getBlockNum() {
		return blockNum;
	}


	public void setBlockNum(int blockNum) {
		this.blockNum = blockNum;
	}
	
	

	public int getMemoLength() {
		return memoLength;
	}

	@Override
	public String toString() {
		// Type 0 gets the picture label and every other type the second label; both show the
		// length in bytes.
		return this.dataType == 0 ? I18N.getString("com.mellavex.dbf.fpt.dbfmemo.exp3", "图片数据(长度{0}字节)",memoLength+"") : I18N.getString("com.mellavex.dbf.fpt.dbfmemo.exp4", "二进制数据(长度{0}字节)",memoLength+"");
	}

}
