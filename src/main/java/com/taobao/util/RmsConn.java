/*
 * Treats one record of a MIDP record store as a connection. On construction it opens the store
 * named by RMS_NAME, and if the store is empty it fills it with 128 one-byte records; recordId
 * then picks the record each call touches. The id comes from the url after its first six
 * characters, or from setId, and should be set before reading or writing. getBytes reads the
 * record, and getBodyStream, getBodyString, getImage and getHashtable turn those bytes into a
 * stream, text in charset, an image or key/value pairs. rmsWrite and rmsWStream replace the
 * record's bytes, and every read and write reopens the store itself.
 */
package com.taobao.util;

import com.sun.lwuit.Image;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

public class RmsConn implements Conn {
    
    /**
     * Name of the one record store that every instance shares; because it is a non-final static,
     * changing it sends all later opens, reads, writes and deletes to another store.
     */
    public static String RMS_NAME = com.taobao.parse.VStatic.RMS_NAME;
    /**
     * Handle from the most recent openStore; it is replaced on every open and set to null only by
     * a successful close.
     */
    private RecordStore recordStore;
    private String url;
    private String charset = "UTF-8";
    /**
     * Record to read or write, checked to lie in 0..128 before each use; it defaults to the first
     * of the 128 prefilled records.
     */
    private int recordId = 1;
    
    
    public RmsConn() {
        super();
        initStore();
    }
    
    /**
     * Parses the record number from url with Integer.parseInt, so a url shorter than six
     * characters, or with non-digit text after them, throws instead of falling back to record 1.
     * Example: a url whose characters after the sixth are "12" selects record 12.
     */
    public RmsConn(String url) {
        super();
        initStore();
        this.url = url;
        // 记录号位于前6个字符之后
        String id = url.substring(6);
        if (null != id) {
            recordId = Integer.parseInt(id);
        }
    }
    
    /**
     * Prepares the store so that record ids 1 to 128 exist: only a store with no records gets 128
     * one-byte placeholders, and a store that already has records is left as it is. Any failure
     * while counting or adding deletes the whole store; if opening fails, nothing else happens.
     */
    private void initStore() {
        int num = 0;
        byte[] bytes = new byte[1];
        bytes[0] = 1;
        if (openStore(RmsConn.RMS_NAME)) {
            try {
                num = recordStore.getNumRecords();
                if (num <= 0) {//为空时，初始化128条记录
                    // These placeholders let setRecord work later, since rmsWrite only writes when
                    // the store holds at least recordId records.
                    for (int i = 0; i < 128; i++) {
                        recordStore.addRecord(bytes, 0, bytes.length);
                    }
                } else {
                    return;
                }
            } catch (RecordStoreNotOpenException e) {
                deleteRecordStore();
                return;
            } catch (RecordStoreFullException e) {
                deleteRecordStore();
                return;
            } catch (RecordStoreException e) {
                deleteRecordStore();
                return;
            } catch (Exception e) {
                deleteRecordStore();
                return;
            }
        }
    }
    
    /**
     * Opens the store, creating it when absent, and keeps the handle in recordStore; any exception
     * is reported only as false. Under MIDP, opening a store that is already open returns the same
     * object and counts one more open, and the store stays open until closeRecordStore has been
     * called as many times.
     */
    private boolean openStore(String rmsName) {
        try {
            recordStore = RecordStore.openRecordStore(rmsName, true);
            return true;
        } catch (RecordStoreNotFoundException e) {
            return false;
        } catch (RecordStoreFullException e) {
            return false;
        } catch (RecordStoreException e) {
            return false;
        } catch (Exception e) {
            return false;
        }
    }
    
    public byte[] getBytes() {
        return readRecord(RmsConn.RMS_NAME, recordId);
    }
    
    public InputStream getBodyStream() {
        byte[] bytes = getBytes();
        if (null == bytes) {
            return null;
        }
        return new ByteArrayInputStream(bytes);
    }
    
    /**
     * Decodes the record with charset; a null record, an unsupported charset or any other failure
     * gives null.
     */
    public String getBodyString() {
        byte[] bytes = getBytes();
        if (null == bytes) {
            return null;
        }
        try {
            return new String(bytes, charset);
        } catch (UnsupportedEncodingException e) {
        } catch (Exception e) {
            return null;
        }
        return null;
    }
    
    /**
     * Decodes the record bytes as an image; bytes that do not form a valid image give null instead
     * of an exception.
     */
    public Image getImage() {
        byte[] bytes = getBytes();
        if (null == bytes) {
            return null;
        }
        try {
            return Image.createImage(bytes, 0, bytes.length);
        } catch (Exception e) {
            return null;
        }
    }
    
    /**
     * Returns the raw bytes of the record, or null when the id is outside 0..128, the store cannot
     * be opened, the store has no records or getRecord fails. Id 0 passes the range check but is
     * not a valid MIDP record id, so getRecord throws and the result is null.
     */
    private byte[] readRecord(String rmsName, int recordId) {
        if (recordId > 128 || recordId < 0) {
            return null;
        }
        byte[] inputBytes = null;
        if (openStore(rmsName)) {
            try {
                int num = recordStore.getNumRecords();
                if (num > 0) {
                    inputBytes = recordStore.getRecord(recordId);
                }
            } catch (RecordStoreException e) {
                inputBytes = null;
            } catch (Exception e) {
                inputBytes = null;
            }
        } else {
            inputBytes = null;
        }
        return inputBytes;
    }
    
    /**
     * Reads the whole stream into memory, closing it, through Tools.streamToBytes. The write
     * result is dropped, and a null or failing stream gives null data, which rmsWrite turns into
     * false.
     */
    public void rmsWStream(InputStream is) {
        byte[] data = Tools.streamToBytes(is);
        rmsWrite(data);
    }
    
    /**
     * Replaces the record with all of data. It returns true even when the store holds fewer than
     * recordId records and nothing is written: with the 128 placeholders, id 128 is written, but a
     * store with only 10 records skips id 20 and still reports true. Null data throws inside the
     * try and gives false.
     */
    public boolean rmsWrite(byte data[]) {
        if (recordId > 128 || recordId < 0) {
            return false;
        }
        if (openStore(RmsConn.RMS_NAME)) {
            try {
                int num = recordStore.getNumRecords();
                if (num >= recordId) {
                    recordStore.setRecord(recordId, data, 0, data.length);
                }
                return true;
            } catch (RecordStoreException e) {
                return false;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }
    
    /**
     * Works like the one-argument form but writes numBytes bytes of data starting at offset; an
     * offset or length outside data makes setRecord throw, which is reported as false.
     */
    public boolean rmsWrite(byte data[], int offset, int numBytes) {
        if (recordId > 128 || recordId < 0) {
            return false;
        }
        if (openStore(RmsConn.RMS_NAME)) {
            try {
                int num = recordStore.getNumRecords();
                if (num >= recordId) {
                    recordStore.setRecord(recordId, data, offset, numBytes);
                }
                return true;
            } catch (RecordStoreException e) {
                return false;
            } catch (Exception e) {
                return false;
            }
        } else {
            return false;
        }
    }
    
    /**
     * Closes the handle once and clears it, so a second close returns false. Because every read
     * and write opened the store again, one close may not bring the MIDP open count to zero.
     */
    public boolean close() {
        
        if (recordStore == null) {
            return false;
        }
        try {
            recordStore.closeRecordStore();
        } catch (RecordStoreException e) {
            return false;
        } catch (Exception e) {
            return false;
        }
        recordStore = null;
        return true;
    }
    
    /**
     * Removes the whole named store and all its records, for every instance. MIDP refuses to
     * delete a store that is still open, and that refusal shows up as false.
     */
    public boolean deleteRecordStore() {
        try {
            RecordStore.deleteRecordStore(RmsConn.RMS_NAME);
            return true;
        } catch (RecordStoreNotFoundException e) {
            return false;
        } catch (RecordStoreException e) {
            return false;
        } catch (Exception e) {
            return false;
        }
    }
    
    public void setTimeout(int i) {
    }
    
    /**
     * Takes the record id from the url the same way the url constructor does, with the same
     * exceptions for short or non-numeric urls.
     */
    public void setUrl(String url) {
        
        this.url = url;
        // 记录号位于前6个字符之后
        String id = url.substring(6);
        if (null != id) {
            recordId = Integer.parseInt(id);
        }
    }
    
    /**
     * Zero is ignored and keeps the current id. Any other value is stored, even a negative one or
     * one above 128, and reads and writes then reject it by returning null or false.
     */
    public void setId(int id) {
        
        if (0 == id) {
            return;
        }
        recordId = id;
    }
    
    public String getUrl() {
        return url;
    }
    
    public void setCharset(String charset) {
        this.charset = charset;
    }
    
    public String getCharset() {
        return charset;
    }
    
    public String getXmlString() {
        return null;
    }
    
    /**
     * Parses the record text as key=value lines after skipping everything up to and including the
     * first newline. A key runs from the end of the previous line to the first '=', and the value
     * runs to the next newline, so a value may itself contain '='. Returns null when the record
     * cannot be read.
     */
    public Hashtable getHashtable() {
        boolean goKey = true;
        Hashtable table = new Hashtable(32);
        String method = getBodyString();
        
        if (null == method) {
            return null;
        }
        if (method.startsWith("")) {
        } else if (method.startsWith("error")) {
            return null;
        }
        
        // If the text has no newline, indexOf gives -1 and parsing starts at index 0, so the first
        // line is read as a pair too.
        int t = method.indexOf('\n');
        String value = null;
        String key = null;
        int tmpT = t + 1;
        t = tmpT;
        // Example: for "ok\na=1\nb=2", t starts at 3; the '=' at 4 gives key "a", the newline at 6
        // stores a=1, the '=' at 8 gives key "b", and the loop ends with t at 9, leaving "2" for
        // the step after the loop.
        while (tmpT < method.length()) {
            if (goKey) {
                if (method.charAt(tmpT) == '=') {
                    key = method.substring(t, tmpT);
                    t = tmpT + 1;
                    goKey = false;
                }
            } else {
                if (method.charAt(tmpT) == '\n') {
                    value = method.substring(t, tmpT);
                    t = tmpT + 1;
                    table.put(key, value);
                    goKey = true;
                }
            }
            tmpT++;
        }
        // Stores a final pair that has no trailing newline; only this key is trimmed, while keys
        // stored inside the loop keep any surrounding spaces. When the text ends with a newline, t
        // equals the length and nothing more is added.
        if (null != key && t < method.length()) {
            table.put(key.trim(), method.substring(t));
        }
        method = null;
        value = null;
        key = null;
        return table;
    }
}
