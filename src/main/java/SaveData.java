/*
 * Keeps game progress and settings in one record of a record store, read and written through data
 * streams. The constructor sets defaults and tries load; if load fails it opens or creates the
 * store and appends a record holding those defaults, remembering its id. save then overwrites the
 * record at recordId with the current public fields and sets status to 1. Each operation opens the
 * store and closes it again before returning.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Holds one record: a status byte, level int, points int, then the sound and music booleans.
 * load, save and the default write must keep this field order.
 */
public final class SaveData
// SAVE DATA CLASS
// ------------------------------------------------------------------
// This class stores the game progress and user preferences.
// ------------------------------------------------------------------
{
    private String fileName;
    /**
     * Id of the record that save overwrites: set by load to the last record it enumerates, or by
     * the constructor to the id the new default record is about to receive.
     */
    private int recordId;

    // DATA TOKEN
    public byte status = 0;
    public int level = 1;
    public int points = 0;

    public boolean soundOn = false;
    public boolean musicOn = false;

    public SaveData() {
        status = 0;
        level = 1;
        points = 0;
        soundOn = false;
        // On first run, music defaults to on, unlike the field initializer.
        musicOn = true;

        // OPEN SAVE
        fileName = "ee17.dat";
        // load returns false when the store has no records or an open, enumerate, read or close
        // step fails, and only then is a default record written.
        if (!load()) {
            // CREATE DEFAULT DATA
            RecordStore rstore = null;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream ds = new DataOutputStream(baos);
            int id = 0;

            // CREATE SAVE FILE
            try {
                rstore = RecordStore.openRecordStore(fileName, true);
            } catch (RecordStoreException e) {
                System.out.println(e);
                e.printStackTrace();
            }

            // GET NEW ID
            try {
                // getNextRecordID gives the id the following addRecord will assign, so recordId
                // matches the new record without reading it back.
                id = rstore.getNextRecordID();
            } catch (RecordStoreException e) {
                System.out.println(e);
                e.printStackTrace();
            }
            recordId = id;

            // WRITE DATA
            try {
                // The record is 11 bytes: one status byte, two 4-byte ints and two 1-byte
                // booleans.
                ds.writeByte(status);
                ds.writeInt(level);
                ds.writeInt(points);
                ds.writeBoolean(soundOn);
                ds.writeBoolean(musicOn);
                ds.flush();
            } catch (IOException e) {
                System.out.println(e);
                e.printStackTrace();
            }
            byte[] data = baos.toByteArray();

            // ADD RECORD
            try {
                rstore.addRecord(data, 0, data.length);
                baos.reset();
            } catch (RecordStoreException e) {
                System.out.println(e);
                e.printStackTrace();
            }
            // CLOSE
            try {
                rstore.closeRecordStore();
            } catch (RecordStoreException e) {
                System.out.println(e);
                e.printStackTrace();
            }
        }
    }

    private boolean load()
    // LOAD METHOD
    // ================================================================
    {
        RecordStore rstore = null;
        RecordEnumeration renum = null;
        boolean success = true;

        // OPEN SAVE
        try {
            // With create set to true a missing store is made empty here, which then fails the
            // record count check below.
            rstore = RecordStore.openRecordStore(fileName, true);
        } catch (RecordStoreException e) {
            System.out.println(e);
            e.printStackTrace();
            success = false;
        }

        // CHECK DATA
        int numRec = 0;
        try {
            numRec = rstore.getNumRecords();
        } catch (RecordStoreException e) {
            System.out.println(e);
            e.printStackTrace();
        }

        if (numRec > 0) {
            // GET DATA
            try {
                // Without a comparator the enumeration order is unspecified, so if several records
                // exist each is read in turn and the fields and recordId end up from whichever
                // comes last.
                renum = rstore.enumerateRecords(null, null, false);
            } catch (RecordStoreException e) {
                System.out.println(e);
                e.printStackTrace();
                success = false;
            }

            try {
                while (renum.hasNextElement()) {
                    int thisId = renum.nextRecordId();
                    ByteArrayInputStream bais = new ByteArrayInputStream(rstore.getRecord(thisId));
                    DataInputStream ds = new DataInputStream(bais);

                    // READ DATA
                    try {
                        recordId = thisId;
                        // readByte and the later reads throw EOFException on a record shorter than
                        // 11 bytes, leaving the fields already read with their new values.
                        status = ds.readByte();
                        level = ds.readInt();
                        points = ds.readInt();
                        soundOn = ds.readBoolean();
                        musicOn = ds.readBoolean();
                    } catch (EOFException e) {
                        System.out.println(e);
                        e.printStackTrace();
                        success = false;
                    }
                }
            } catch (RecordStoreException e) {
                System.out.println(e);
                e.printStackTrace();
                success = false;
            } catch (IOException e) {
                System.out.println(e);
                e.printStackTrace();
                success = false;
            }
        } else {
            success = false;
        }

        // CLOSE
        try {
            // A failure to close also counts as a failed load.
            rstore.closeRecordStore();
        } catch (RecordStoreException e) {
            System.out.println(e);
            e.printStackTrace();
            success = false;
        }
        return success;
    }

    public final void save()
// SAVE METHOD
// ================================================================
    {
        RecordStore rstore = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream ds = new DataOutputStream(baos);

        // OPEN SAVE
        try {
            rstore = RecordStore.openRecordStore(fileName, true);
        } catch (RecordStoreException e) {
            System.out.println(e);
            e.printStackTrace();
        }

        // WRITE DATA
        try {
            // Status becomes 1 on every save, whereas the default record stores 0.
            status = 1;
            ds.writeByte(status);
            ds.writeInt(level);
            ds.writeInt(points);
            ds.writeBoolean(soundOn);
            ds.writeBoolean(musicOn);
            ds.flush();
        } catch (IOException e) {
            System.out.println(e);
            e.printStackTrace();
        }
        byte[] data = baos.toByteArray();

        // SAVE RECORD
        try {
            // setRecord replaces the record in place, so repeated saves keep a single record as
            // long as recordId names an existing one.
            rstore.setRecord(recordId, data, 0, data.length);
            baos.reset();
        } catch (RecordStoreException e) {
            System.out.println(e);
            e.printStackTrace();
        }
        // CLOSE
        try {
            rstore.closeRecordStore();
        } catch (RecordStoreException e) {
            System.out.println(e);
            e.printStackTrace();
        }

    }

}
