/*
 * Stand-in for the LWUIT browser add-on, which no registry serves: written from the calls of
 * 006_valmefen (see README); not the add-on's own code.
 */
package com.sun.lwuit.browser;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * The lightweight browser's settings, kept in a record store of their own: whether pages show their
 * images. csettings() loads them (the default the first time), saveToRMS() writes them.
 */
public class BrowserSettings {
    private static final String STORE = "BrowserSettings";
    private boolean showImages = true;

    public void csettings() {
        try {
            RecordStore rs = RecordStore.openRecordStore(STORE, true);
            if (rs.getNumRecords() > 0) showImages = rs.getRecord(1)[0] != 0;
            rs.closeRecordStore();
        } catch (RecordStoreException e) {
            showImages = true;
        }
    }

    public void saveToRMS() {
        try {
            RecordStore rs = RecordStore.openRecordStore(STORE, true);
            byte[] data = {(byte) (showImages ? 1 : 0)};
            if (rs.getNumRecords() > 0) rs.setRecord(1, data, 0, 1);
            else rs.addRecord(data, 0, 1);
            rs.closeRecordStore();
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
    }
}
