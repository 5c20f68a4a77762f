/*
 * Holds the two header fields of a memo file, the next free block and the block size. They are
 * either built from defaults or read from the file beside a DBF table, and toBytes writes them
 * back as a 512-byte header block.
 */
package com.mellavex.dbf.fpt;

import com.mellavex.dbf.DBF;
import com.mellavex.dbf.DBFRuntimeException;
import com.mellavex.dbf.utils.Utils;
import com.mellavex.util.i18n.I18N;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Memo文件的头部信息
 * 
 */
public class MemoHeader {

	/**
	 * 默认块大小, 也是头部字节数组的长度
	 */
	public static final int DEFAULT_BLOCK_SIZE = 512;

	/**
	 * 偏移位置 0-3(4 bytes)---下一个空闲块的位置 {添加数据时依据此数字确定添加位置}
	 */
	private int locationOfNextFreeBlock;

	/**
	 * 偏移位置 6-7(2 bytes)----块大小
	 */
	private int blockSize;

	public MemoHeader() {
		this(DEFAULT_BLOCK_SIZE);
	}

	public MemoHeader(int blockSize) {
		this.blockSize = blockSize;
		locationOfNextFreeBlock = 1;
	}

	public MemoHeader(DBF dbfObject) {
			initFromDBF(dbfObject);
	}
	
	private void initFromDBF(DBF dbfObject) {
		DataInputStream ins = null;
		try {
			String fileName = dbfObject.getFile().getCanonicalPath();
			// The memo path is the table's canonical path with everything from the last '.'
			// replaced by ".FPT".
			fileName = fileName.substring(0, fileName.lastIndexOf('.'))
					+ DBFMemo.str_FPT;
			// 读取Memo头部信息
			ins = new DataInputStream(new FileInputStream(new File(fileName)));
			// DataInputStream reads big-endian, the same order toBytes writes: 4 bytes of next
			// free block, 2 skipped bytes, then 2 bytes of block size.
			this.locationOfNextFreeBlock = ins.readInt();
			ins.skipBytes(2);
			this.blockSize = ins.readShort();
		} catch (IOException e) {
			throw new DBFRuntimeException(
					I18N.getString("com.mellavex.dbf.fpt.memoheader.exp", "系统找不到指定的文件。"), e);
		} finally {
			try {
				if (ins != null) {
					ins.close();
				}
			} catch (IOException e) {
				// A failed close is only printed, so the values already read are kept.
				e.printStackTrace();
			}
		}
	}

	public int getLocationOfNextFreeBlock() {
		return locationOfNextFreeBlock;
	}

	public void setLocationOfNextFreeBlock(int locationOfNextFreeBlock) {
		this.locationOfNextFreeBlock = locationOfNextFreeBlock;
	}

	public int getBlockSize() {
		return blockSize;
	}

	public void setBlockSize(int blockSize) {
		this.blockSize = blockSize;
	}


	/**
	 * 返回当前头部信息的字节形式
	 */
	public byte[] toBytes(String encoding) {

		byte[] bytes = new byte[DEFAULT_BLOCK_SIZE];

		Utils.intToBytesBigEndian(locationOfNextFreeBlock, bytes, 0);

		// Only the low 16 bits of the block size fit at offsets 6-7; all other header bytes stay
		// zero.
		Utils.shortToBytesBigEndian((short) blockSize, bytes, 6);

		return bytes;
	}

}
