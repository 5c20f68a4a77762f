/*
 * Reads a dBase table one record at a time through a read-only RandomAccessFile, and hands field
 * bytes to ReadRecord for decoding along with the path of a memo file that shares the table's base
 * name. The constructor reads the header and finds where record data starts. Each record's
 * position is then that start plus its index times the record length. A cursor index moves through
 * hasMoreRecord or getARowRecord, and per-row state (the end or deleted flag, decoded values and
 * null flags) is cached in flags that resetInitStatus clears whenever the cursor moves. When a
 * _NULLFLAGS field exists, its bits turn stored values into null.
 */
package com.eldalio.util.dbf;

import com.mellavex.util.ExceptionHandler;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * DBFReader is a class to read dBase files with the assistance of the DBFField class.
 *
 */
public class DBFReader extends DBFBase {
    /**
     * Guards field lookups and record reads; it is true until the file opens, and true again after
     * close or a failed open.
     */
    private boolean isClosed;

    private RandomAccessFile dataInputStream;

    private DBFHeader header;

    private String fptFilePath;


    /**
     * Opens the table, reads its header and positions the file on the first record; an IOException
     * is rethrown as a DBFException with the same message.
     */
    public DBFReader(String filePath) throws DBFException {
        isClosed = true;
        try {
            dataInputStream = new RandomAccessFile(filePath, "r");// windows兼容
            filelength = dataInputStream.length();
            isClosed = false;
            header = new DBFHeader();
            header.read(dataInputStream);

            // 建立FPTreader，扩展名.fpt或.FPT，哪个存在用哪个
            // If the file name has no '.', the memo path is the whole path plus the extension.
            int dot = filePath.lastIndexOf('.');
            // A dot at or before the last '/' or '\\' belongs to a directory name and is ignored,
            // so "data.v1/t" gets the memo path "data.v1/t.fpt".
            if (dot <= Math.max(filePath.lastIndexOf('/'), filePath.lastIndexOf('\\'))) {
                dot = filePath.length();
            }
            fptFilePath = new StringBuffer().append(filePath.substring(0, dot)).append(".fpt")
                    .toString();
            if (!new File(fptFilePath).exists()) {
                // Only the lower-case name is tested for existence; when it is absent, the
                // upper-case name is used as it is.
                fptFilePath = fptFilePath.substring(0, fptFilePath.length() - 4) + ".FPT";
            }
            record = new ReadRecord(fptFilePath, this);
            // 定位起始位置
            int t_dataStartIndex = header.getHeaderLength() - (32 + (32 * getNumberOfField())) - 1;
            // The header length, minus the 32-byte file header, 32 bytes per field descriptor and
            // one more byte, gives the bytes still to pass before the first record: a header
            // length of 296 with 8 fields leaves 296 - 288 - 1 = 7 bytes to skip.
            if (t_dataStartIndex > 0) {
                // A short skip means the file ends before record data; this RuntimeException is
                // not turned into a DBFException by the IOException catch below.
                if (t_dataStartIndex != skipBytes(t_dataStartIndex)) {
                    throw new RuntimeException("文件无法定位到第一条记录");
                }
            }
            // Every record offset computed by startPosition is measured from this pointer.
            recordStartPos = dataInputStream.getFilePointer();
        } catch (IOException ioException) {
            throw new DBFException(ioException.getMessage());
        } finally {
            // A file that could not be opened as a table is closed again.
            if (recordStartPos == 0 && dataInputStream != null) {
                // recordStartPos is still 0 only when the try block stopped before setting it, so
                // a table that opened completely stays open.
                isClosed = true;
                try {
                    dataInputStream.close();
                } catch (IOException e) {
                    // the open has already failed
                }
            }
        }
    }

    /**
     * Length of the table file, taken right after it was opened.
     */
    private long filelength;

    public long getFileLength() {
        return filelength;
    }

    /**
     * Marks the reader closed first, then closes the table file and, even if that fails, the memo
     * reader; a failure is passed to ExceptionHandler.rethrowRuntimeException.
     */
    public void close() {
        isClosed = true;
        try {
            try {
                getReader().close();
            } finally {
                record.close();
            }
        } catch (Exception e) {
            ExceptionHandler.rethrowRuntimeException(e);
        }
    }

    /**
     * Returns the only string representation of this DBFReader object.
     */
    public String toString() {
        // Lists the header date, record count and header length, then one line per field name,
        // with the count leaving out the null-flag field.
        StringBuffer sb = new StringBuffer(new StringBuffer().append(header.getDate()).append("\n")
                .append("Total records: ").append(header.getRecordCount()).append("\nHEader length: ")
                .append(header.getHeaderLength()).append("").toString());
        int count = 0;
        try {
            // On a closed reader the count throws, and the exception is wrapped in a
            // RuntimeException because toString cannot throw checked exceptions.
            count = getFieldCountExcNullFlag();
        } catch (DBFException e) {
            throw new RuntimeException(e);
        }
        for (int i = 0; i < count; i++) {
            sb.append(header.getField(i).getName());
            sb.append("\n");
        }
        return sb.toString();
    }

    /**
     * 得到dbf文件中的总记录数
     * 
     * @return
     */
    public int getRecordCount() {
        return header.getRecordCount();
    }

    /**
     * 得到dbf文件的版本
     * 
     * @return
     */
    public String getVersion() {
        return header.getVersion();
    }

    /**
     * Returns the field at the specified index.
     * 
     * @param index index of field
     * 
     * @return Field
     * @throws DBFException <{@link DBFField}>
     */
    public DBFField getField(int index) throws DBFException {
        if (isClosed) {
            throw new DBFException("Source is not open");
        }
        return header.getField(index);
    }

    /**
     * Returns the field with the specified name.
     * 
     * @param name <String>
     * @throws DBFException if the dbf file has been closed
     * @return Field <{@link DBFField}>
     */
    public DBFField getField(String name) throws DBFException {
        checkOpen();
        return header.getField(name);
    }

    /**
     * 判断文件时候打开
     * 
     * @throw DBFException 如果文件已经关闭
     * @throws DBFException
     */
    private void checkOpen() throws DBFException {
        if (isClosed) {
            throw new DBFException("Source is not open");
        }
    }

    /**
     * getFieldRecord 通过字段索引获取一行记录中字段的值
     * 
     * @param i 字段索引 <int>
     * @return Object 字段的值 <{@link Object}>
     * @throws IOException
     */

    public Object getFieldRecord(int i) throws IOException {
        return getFieldRecord(getField(i));
    }

    /**
     * getFieldRecord 通过字段名获取一行记录中字段的值
     * 
     * @param name 字段名 <String>
     * @return Object 字段的值 <{@link Object}>
     * @throws IOException
     */
    public Object getFieldRecord(String name) throws IOException {
        DBFField field = getField(name);
        return getFieldRecord(field);
    }

    /**
     * 通过DBFField对象获取该字段在一行记录中的值
     * 
     * @param field
     * @return
     * @throws IOException
     */

    public Object getFieldRecord(DBFField field) throws IOException {
        // Sets up the row status of the current record, then reads just this field's bytes from
        // the file rather than loading the whole row.
        initARowStatus(getCurrentRecordIndex());
        Object obj = readField(field);
        if (obj == null) {
            return null;
        }
        // Null flags are decoded once per row and reused until resetInitStatus clears them.
        initNullFlag();
        int[] nullflagvalue = this.nullflagvalue;
        // A field whose bit in _NULLFLAGS is set comes back as null even though its bytes were
        // read; with no null-flag field, every value passes through.
        return nullflagvalue == null ? obj : nullflagvalue[field.getFieldJ()] == 1 ? null : obj;
    }

    private boolean isinitnullflag;

    private int[] nullflagvalue;

    private void initNullFlag() throws IOException {
        if (isinitnullflag) {
            return;
        }
        DBFField nullfield = getNullFlagField();
        if (nullfield != null) {
            Object obj = readNullField(nullfield);
            nullflagvalue = getNullValueIndex(obj);
        }
        isinitnullflag = true;
    }

    private Object readField(DBFField field) throws IOException {
        // The +1 skips the record's leading flag byte, so with record start 296, record length 50,
        // current index 2 and field offset 14 the read begins at 296 + 100 + 1 + 14 = 411.
        int pos = getFieldBypepos(field);
        RandomAccessFile din = getReader();
        int len = field.getFieldLength();
        din.seek(startPosition(getCurrentRecordIndex()) + 1 + pos);
        byte[] b = new byte[len];
        din.read(b);
        return record.read(b, len, field.getDataType());
    }

    private Object readNullField(DBFField field) throws IOException {
        int pos = getFieldBypepos(field);
        RandomAccessFile din = getReader();
        int len = field.getFieldLength();
        din.seek(startPosition(getCurrentRecordIndex()) + 1 + pos);
        byte[] b = new byte[len];
        din.read(b);
        // Same read as readField, but the bytes go to readNullFlag instead of being decoded by
        // data type.
        return record.readNullFlag(b, len);
    }

    /**
     * 获取字段在行记录中的偏移位置
     * 
     * @param field
     * @return
     * @throws DBFException <{@link DBFField}>
     */
    private int getFieldBypepos(DBFField field) throws DBFException {
        // The offset is the sum of the lengths of all fields before this one, found through its
        // getFieldJ index: with lengths 10, 4 and 8, the third field sits at offset 14.
        int pos = 0;
        int k = field.getFieldJ();
        for (int i = 0; i < k; i++) {
            pos += getField(i).getFieldLength();
        }
        return pos;
    }

    /**
     * 从dbf文件中获取该表的字段个数
     * 
     * @return
     * @throws DBFException 如果dbf文件尚未被打开，抛出异常
     */

    public int getFieldCount() throws DBFException {
        checkOpen();
        // Returns -1 when the header has no fields; otherwise returns the count without the
        // null-flag field.
        if (!header.isFieldsEmpty()) {
            return getFieldCountExcNullFlag();
        }
        return -1;
    }

    private static String _NULLFLAGS = "_NULLFLAGS";

    private DBFField getNullFlagField() throws DBFException {
        return getField(_NULLFLAGS);
    }

    private boolean isBitNotZero(byte b, int index) {
        // The bit index counts from the least significant bit, so index 0 tests 0x01 and index 7
        // tests 0x80.
        return (b & (0x1 << index)) == 0 ? false : true;
    }

    private int[] getNullValueIndex(Object obj) throws DBFException {
        if (obj == null) {
            return null;
        }
        // 去掉_NULLFLAGS字段
        int count = getNumberOfField() - 1;
        // There is one entry per field besides _NULLFLAGS, and field i uses bit i % 8 of byte i /
        // 8: field 9 reads bit 1 of the second flag byte, and an entry of 1 means null.
        int[] nindex = new int[count];
        byte[] flag = (byte[]) obj;
        for (int i = 0; i < count; i++) {
            int n = i / 8;
            int m = i % 8;
            byte b = flag[n];
            nindex[i] = isBitNotZero(b, m) ? 1 : 0;
        }
        return nindex;

    }

    /**
     * Takes the null-flag bytes from orios, so the result belongs to whichever record readRecord
     * decoded last.
     */
    private Object getNullValueObj() throws DBFException {
        DBFField nullfield = getNullFlagField();
        if (nullfield == null) {
            return null;
        }
        return orios[nullfield.fieldJ];
    }

    private void initRecord() throws IOException {
        if (isinitobj) {
            return;
        }
        // A cursor that has not moved yet is treated as record 0.
        if (recordindex < 0) {
            recordindex = 0;
        }
        initARowStatus(recordindex);
        // The end of the table and a deleted row both give a null row.
        if (isend || isdelete) {
            os = null;
        } else {
            if (getRecordByIndex(recordindex) == null) {
                os = null;
            } else {
                // The row holds getFieldCount values, so the _NULLFLAGS value is left out; each
                // value is copied from orios at the same index and set to null where its flag bit
                // is set.
                os = new Object[getFieldCount()];
                // 初始化null
                for (int i = 0; i < os.length; i++) {
                    int[] nindex = getNullValueIndex(getNullValueObj());
                    os[i] = nindex == null ? orios[i] : nindex[i] == 1 ? null : orios[i];
                }
            }
        }
        // The row stays cached until the cursor moves.
        isinitobj = true;
    }

    private Object[] os;

    /**
     * Returns the cached row at the cursor, reading it on the first call after a move; a deleted
     * or past-end row gives null.
     */
    public Object[] getRecord() throws IOException {
        initRecord();
        return os;
    }

    private boolean isinitobj = false;

    /**
     * Moves the cursor to index i and clears cached state only when the index changes; a negative
     * index returns null without moving the cursor.
     */
    public Object[] getARowRecord(int i) throws IOException {
        if (i < 0) {
            return null;
        }
        if (recordindex != i) {
            resetInitStatus();
            recordindex = i;
        }
        return getRecord();
    }

    private void resetInitStatus() {
        isinitstatus = false;
        isinitobj = false;
        isinitnullflag = false;
    }

    private boolean isinitstatus = false;

    private ReadRecord record;

    private int recordindex = -1;

    private long recordStartPos;

    /**
     * The index is widened to long before multiplying, so large tables do not overflow int: index
     * 3, record length 50 and start 296 give 446.
     */
    private long startPosition(int index) {
        long idx = index;
        return recordStartPos + idx * getRecordLength();
    }

    /**
     * Reads the data part of a record into the shared buffer and decodes every field into orios; a
     * short read marks the end of the data.
     */
    private Object[] getRecordByIndex(int index) throws IOException {

        if (isClosed) {
            throw new DBFException("Source is not open");
        }
        initARowStatus(index);
        if (isend || isdelete) {
            return null;
        }
        RandomAccessFile din = getReader();
        din.seek(startPosition(index) + 1);
        byte[] b_array = getDataArray();
        int r = din.read(b_array);
        if (r != b_array.length) {
            // 到文件尾
            isend = true;
            return null;
        }
        return readRecord(b_array);
    }

    /**
     * 判断是否还有多余记录
     * 
     * @return 如果有更多记录返回true, 否则返回false
     */
    public boolean hasMoreRecord() {
        // Unless the end was already reached, it clears the cached state and steps the cursor
        // forward, from -1 to 0 or by one, skipping deleted rows; it stops on the first live
        // record and returns true there.
        resetInitStatus();
        while (!isend) {
            if (recordindex < 0) {
                recordindex = 0;
            } else {
                recordindex++;
            }
            initARowStatus(recordindex);
            if (isend || isdelete) {
                resetInitStatus();
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * 获得当前记录的索引
     * 
     * @return
     */
    public int getCurrentRecordIndex() {
        return recordindex < 0 ? 0 : recordindex;
    }

    /**
     * Decides once per row whether the index is past the record count, at the 0x1A end marker, or
     * on a row whose first byte is '*' (deleted), reading only that first byte.
     */
    private void initARowStatus(int index) {
        if (isinitstatus) {
            return;
        }
        isend = false;
        isdelete = false;
        if (index >= getRecordCount()) {
            isend = true;
        } else {
            try {
                getRecordLength();
                RandomAccessFile din = getReader();
                din.seek(startPosition(index));
                int r = din.read(flag);
                if (r != flag.length) {
                    // 到文件尾
                    isend = true;
                } else {
                    byte b = flag[0];
                    if (isEnd(b)) {
                        isend = true;
                    } else if (isDelete(b)) {
                        isdelete = true;
                    }
                }
            } catch (Exception e) {
                // A read failure is passed on through ExceptionHandler.rethrowRuntimeException.
                ExceptionHandler.rethrowRuntimeException(e);
            }
        }
        isinitstatus = true;
    }

    private RandomAccessFile getReader() {
        return dataInputStream;
    }

    private byte[] array;

    /**
     * A single buffer of record length minus the flag byte is created on first use and reused for
     * every record.
     */
    private byte[] getDataArray() {
        if (array == null) {
            array = new byte[getRecordLength() - 1];
        }
        return array;
    }

    /**
     * read a line
     * 
     * @param b
     * @return
     * @throws IOException
     */
    private Object[] readRecord(byte[] b) throws IOException {
        // Decodes fields in declaration order, advancing the byte position by each field's length.
        // The _NULLFLAGS field keeps its raw flag bytes through readNullFlag, while other fields
        // are decoded by data type. The result is the shared orios array, which is overwritten for
        // each record.
        ReadRecord rd = record;
        rd.setRecordByte(b);
        Object[] oris = getOriObject();
        int numberOfField = getNumberOfField();
        int position = 0;
        DBFField nullfield = getNullFlagField();
        int nullflagindex = nullfield == null ? -1 : nullfield.getFieldJ();
        for (int i = 0; i < numberOfField; i++) {
            DBFField field = getField(i);
            int lth = field.getFieldLength();
            byte type = field.getDataType();
            if (nullflagindex == i) {// 为标识字段
                oris[i] = rd.readNullFlag(lth, position);
            } else {// 非标识字段
                oris[i] = rd.read(lth, position, type);
            }
            position += lth;
        }
        return oris;
    }

    /**
     * skipBytes
     * 
     * @param len long
     * @return long
     * @throws IOException
     */
    private long skipBytes(long len) throws IOException {
        // Repeats RandomAccessFile.skipBytes until len bytes are skipped or a call skips nothing
        // at end of file; the returned total tells the caller how far it got.
        if (len <= 0) {
            return 0;
        }
        int t = 0;
        int r = 0;
        RandomAccessFile in = getReader();
        while ((r = in.skipBytes((int) len - t)) != 0) {
            t += r;
            if (t == len) {
                break;
            }
        }
        return t;
    }

    private boolean isDelete(byte b) {
        return b == '*';
    }

    private boolean isEnd(byte b) {
        return b == END_OF_DATA;
    }

    private int getRecordLength() {
        return header.getRecordLength();
    }

    /**
     * One-byte buffer for a record's deleted or end marker.
     */
    private byte[] flag = new byte[1];

    private boolean isdelete;
    private boolean isend;

    /**
     * Counts every field in the header, _NULLFLAGS included.
     */
    private int getNumberOfField() throws DBFException {
        return header.getFieldCount();
    }

    /**
     * 从dbf文件中获取该表的字段个数(去null标示字段)
     * 
     * @return
     * @throws DBFException 如果dbf文件尚未被打开，抛出异常
     */
    private int getFieldCountExcNullFlag() throws DBFException {
        int count = header.getFieldCount();
        return getNullFlagField() == null ? count : count - 1;
    }

    /**
     * Raw values of the last record read, one per header field including _NULLFLAGS; readRecord,
     * initRecord and getNullValueObj all share this array.
     */
    private Object[] orios;

    private Object[] getOriObject() throws DBFException {
        if (orios == null) {
            orios = new Object[getNumberOfField()];
        }
        return orios;
    }

}
