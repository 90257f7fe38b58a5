import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * The local Top Score table and the best level reached, kept in RMS.
 */
final class ScoreTable {

    /** Names of the table; the sixth slot takes a new score before the table is sorted. */
    static String[] scoreNames = new String[6];
    static int[] scores = new int[6];
    static int bestLevel;

    private static final String STORE_NAME = "ChristmasMaze";

    static {
        load(scoreNames, scores);
    }

    /**
     * Reads the table and the best level from the record store; an empty
     * store gives placeholder names with 0.
     */
    static void load(String[] names, int[] values) {
        try {
            RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
            if (store.getNumRecords() == 0) {
                for (int i = 0; i < names.length; i++) {
                    names[i] = "---";
                    values[i] = 0;
                }
            } else {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
                bestLevel = in.readInt();
                for (int i = 0; i < names.length; i++) {
                    names[i] = in.readUTF();
                    values[i] = in.readInt();
                }
            }
            store.closeRecordStore();
        } catch (Exception e) {
            System.out.println("Exception caught " + e);
        }
    }

    /**
     * Writes the table and the best level to the record store.
     */
    static void save() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(bestLevel);
            for (int i = 0; i < scoreNames.length; i++) {
                out.writeUTF(scoreNames[i]);
                out.writeInt(scores[i]);
            }
            byte[] data = bytes.toByteArray();
            RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
            if (store.getNumRecords() == 0) {
                store.addRecord(data, 0, data.length);
            } else {
                store.setRecord(1, data, 0, data.length);
            }
            store.closeRecordStore();
        } catch (Exception e) {
            System.out.println("Exception caught " + e);
        }
    }
}
