/*
 * Checks that GameSettings stores the score and sound setting in record 1 of the store "NRK
 * SCORE", an int followed by a boolean. Both tests use the same in-memory store, and a new
 * GameSettings loads from it in its constructor.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

public class GameSettingsTest {
    @BeforeClass
    public static void boot() throws Exception {
        Phone.boot();
    }

    @Test
    public void saveKeepsOneRecordThatLoadReadsBack() throws Exception {
        GameSettings settings = new GameSettings();
        settings.score = 7;
        settings.soundEnabled = false;
        // Saving twice must overwrite record 1 instead of adding a second record.
        settings.save();
        settings.save();
        assertEquals(1, RecordStore.openRecordStore("NRK SCORE", false).getNumRecords());
        GameSettings loaded = new GameSettings();
        assertEquals(7, loaded.score);
        assertFalse(loaded.soundEnabled);
    }

    @Test
    public void aShortRecordOrASecondRecordGiveTheDefaults() throws Exception {
        GameSettings settings = new GameSettings();
        settings.score = 7;
        settings.save();
        // A one-byte record is too short for the int and boolean that loading reads.
        RecordStore.openRecordStore("NRK SCORE", false).setRecord(1, new byte[] {1}, 0, 1);
        settings = new GameSettings();
        assertEquals(0, settings.score);
        assertTrue(settings.soundEnabled);
        // Loading a bad record also writes the defaults back: score 0 and sound on.
        assertArrayEquals(new int[] {0, 1}, Phone.saved());

        settings.score = 7;
        settings.save();
        // A second record in the store is also rejected; loading returns defaults and leaves the
        // store with a single record again.
        RecordStore.openRecordStore("NRK SCORE", false).addRecord(new byte[5], 0, 5);
        settings = new GameSettings();
        assertEquals(0, settings.score);
        assertEquals(1, RecordStore.openRecordStore("NRK SCORE", false).getNumRecords());
    }
}
