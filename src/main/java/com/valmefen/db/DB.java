/*
 * Wraps a single MIDP record store, identified by the name passed to the constructor, and forwards
 * reads, writes and deletions to it. Mutating methods `add`, `edit` and `enumerate` are
 * synchronized; the others are not. Most query and delete methods swallow exceptions and fall back
 * to 0, null or no effect. `close`, `delete` and `deleteRecordData` all close the store first.
 * Only `deleteRecordData` reopens it afterwards.
 */
package com.valmefen.db;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class DB {

    private RecordStore recordStore = null;
    private String storeName = "";
    
    public DB() {
    }
    
    /**
     * The `true` flag creates the store if it is absent; if opening fails, `recordStore` stays
     * null.
     */
    public DB(String name) {
        storeName = name;
        try {
            recordStore = RecordStore.openRecordStore(name, true);
        } catch (RecordStoreException ex) {
            ex.printStackTrace();
        }
    }

    public void close() throws RecordStoreException {

        // An emptied store is removed from the device on close, so a later open with create
        // recreates it empty.
        if(recordStore.getNumRecords() == 0){ // automatic delete store if empty
            recordStore.closeRecordStore();
            RecordStore.deleteRecordStore(storeName);
        } else {
            recordStore.closeRecordStore();
        }
        
    }

    /**
     * Returns the ID chosen by `addRecord`; 0 signals failure, since MIDP record IDs start at 1.
     */
    public synchronized int add(byte data[]) {
        int id = 0;
        try {
            id = recordStore.addRecord(data, 0, data.length);
        } catch (RecordStoreException ex) {
            System.out.println(ex);
            ex.printStackTrace();
        }
        return id;
    }
    
    /**
     * Overwrites the whole record with `data`; the ID must already exist or a
     * `RecordStoreException` is raised.
     */
    public synchronized void edit(int id, byte data[]) throws RecordStoreException {
        recordStore.setRecord(id, data, 0, data.length);
    }
    
    public synchronized RecordEnumeration enumerate() throws RecordStoreException {
        // No filter, no comparator and no live updates, so this is a snapshot of all records in
        // unspecified order.
        return recordStore.enumerateRecords (null, null, false);
    }
    
     /**
      * Yields null when the ID is invalid or the record was deleted.
      */
     public byte []getRecord(int id){
         byte []data = null;
        try {
            data = recordStore.getRecord(id);
        } catch (Exception ignore) {
        }
        return data;
    }
    
     public int count(){
         int size = 0;
        try {
            size = recordStore.getNumRecords();
        } catch (Exception ignore) {
        }
        return size;
    }
     
     /**
      * The ID the next `add` will receive.
      */
     public int getNextRecordID(){
         int id = 0;
        try {
            id = recordStore.getNextRecordID();
        } catch (Exception ignore) {
        }
        return id;
    }

    public int getSize(){
         int size = 0;
        try {
            size = recordStore.getSize();
        } catch (Exception ignore) {
        }
        return size;
    }

    public int getSizeAvailable(){
         int size = 0;
        try {
            size = recordStore.getSizeAvailable();
        } catch (Exception ignore) {
        }
        return size;
    }

    /**
     * Milliseconds since the epoch, or 0 on failure.
     */
    public long getLastModified(){
         long date = 0;
        try {
            date = recordStore.getLastModified();
        } catch (Exception ignore) {
        }
        return date;
    }

    /**
     * IDs of deleted records are not reused by later adds.
     */
    public void deleteRecord(int id){
        try {
            recordStore.deleteRecord(id);
        } catch (Exception ignore) {
        }
    }

    public void delete(){
        try {
            // A store can only be deleted once it is closed.
            recordStore.closeRecordStore();
            recordStore.deleteRecordStore(storeName);
        } catch (Exception ignore) {
        }
    }

    public void deleteRecordData(){
        // remove all records by deleting and re-creating the data store
        try {
            recordStore.closeRecordStore();
            recordStore.deleteRecordStore(storeName);
            // Reopening with create yields a fresh empty store, so record IDs start over at 1.
            recordStore = RecordStore.openRecordStore(storeName, true);
        } catch (Exception ignore) {
        }
    }
    
}
