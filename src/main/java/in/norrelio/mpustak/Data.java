package in.norrelio.mpustak;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Keeps the results of finished rounds in RMS. Each round appends one record to the store
 * "scores": the score as an int, then the time taken in milliseconds as a long.
 */
public class Data {

    static final String STORE = "scores";

    public void pushLastScore(int score, long elapsedMillis) {
        RecordStore rs = null;
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(score);
            out.writeLong(elapsedMillis);
            out.close();
            byte[] record = bytes.toByteArray();
            rs = RecordStore.openRecordStore(STORE, true);
            rs.addRecord(record, 0, record.length);
        } catch (IOException e) {
        } catch (RecordStoreException e) {
        } finally {
            try {
                if (rs != null) {
                    rs.closeRecordStore();
                }
            } catch (RecordStoreException e) {
            }
        }
    }
}
