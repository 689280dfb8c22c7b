/*
 * Keeps the score and the sound setting in the record store NRK SCORE as a single record: an int
 * followed by a boolean. The constructor opens or creates the store and loads the record when
 * exactly one exists; otherwise it writes the defaults, score 0 with sound on. A failed read also
 * falls back to these defaults, and close releases the store.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public final class GameSettings {
    private RecordStore store = null;
    public int score;
    public boolean soundEnabled = true;

    public GameSettings() throws Exception {
        store = RecordStore.openRecordStore("NRK SCORE", true);
        int recordCount = store.getNumRecords();
        // Zero records, as on a first run, or more than one record both lead to a fresh default
        // record.
        if (recordCount != 1) {
            reset();
            return;
        }
        load();
    }

    public final void load() {
        try {
            // Always reads record id 1; save keeps this valid by recreating the store before each
            // write.
            int size = store.getRecordSize(1);
            if (size > 0) {
                ByteArrayInputStream byteStream = new ByteArrayInputStream(store.getRecord(1));
                DataInputStream dataStream = new DataInputStream(byteStream);
                score = dataStream.readInt();
                soundEnabled = dataStream.readBoolean();
                dataStream.close();
                byteStream.close();
            }
        } catch (Exception e) {
            reset();
        }
    }

    public final void reset() {
        try {
            // The defaults are set before save, so they hold in memory even if writing fails.
            score = 0;
            soundEnabled = true;
            save();
        } catch (Exception e) {
        }
    }

    public final void close() throws Exception {
        if (store != null) {
            store.closeRecordStore();
        }
    }

    public final void save() throws Exception {
        try {
            String recordName = "NRK SCORE";
            // Recreate the store so it only ever holds a single record
            if (store.getNumRecords() > 0) {
                store.closeRecordStore();
                RecordStore.deleteRecordStore(recordName);
                store = RecordStore.openRecordStore(recordName, true);
            }
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            DataOutputStream dataStream = new DataOutputStream(byteStream);
            dataStream.writeInt(score);
            dataStream.writeBoolean(soundEnabled);
            dataStream.flush();
            byte[] data = byteStream.toByteArray();
            // In a freshly created store, this first record gets id 1, which load expects.
            store.addRecord(data, 0, data.length);
            dataStream.close();
            byteStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
