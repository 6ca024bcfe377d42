/*
 * Maps one row of the phm_PlatformHasMob link table, which pairs a mob row ID (ID1) with a
 * platform row ID (ID2), through the IDBRelationship contract. populate reads the link's _id, its
 * UUID and both foreign IDs from a Cursor row. getContentValues writes the UUID and both IDs back.
 * The mob and platform UUID fields live only in memory, since neither method maps them to a
 * column.
 */
package com.garlero.rsorca.lib.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.garlero.db.IDBRelationship;
import com.garlero.db.IdAlreadySetException;
import com.garlero.db.NoUUIDException;

import java.util.UUID;

public class PlatformHasMob implements IDBRelationship {
    
    private long m_ID = -1;
    private UUID m_UUID = null;
    /**
     * Both foreign IDs default to -1, and getContentValues writes them unchanged if they were
     * never set.
     */
    private long m_mobID = -1;
    /**
     * Set and read only through the ID1UUID and ID2UUID accessors, with no column behind it.
     */
    private UUID m_mobUUID = null;
    private long m_platformID = -1;
    private UUID m_platformUUID = null;
    
    /// Constructor
    public PlatformHasMob() {
        super();
    }
    
    public long getID() {
        return m_ID;
    }
    
    public void setID(long ID) {
        m_ID = ID;
    }
    
    public UUID getUUID() {
        return m_UUID;
    }
    
    public void setUUID(UUID uuid) {
        m_UUID = uuid;
    }
    
    public UUID getID1UUID() {
        return m_mobUUID;
    }
    
    public void setID1UUID(UUID mobUUID) {
        m_mobUUID = mobUUID;
    }
    
    public UUID getID2UUID() {
        return m_platformUUID;
    }
    
    public void setID2UUID(UUID platformUUID) {
        m_platformUUID = platformUUID;
    }
    
    @Override public String getTableName() {
        return "phm_PlatformHasMob";
    }
    
    @Override public String getKeyIDName() {
        return "_id";
    }
    
    @Override public String getKeyUUIDName() throws NoUUIDException {
        return "phm_UUID";
    }
    
    /**
     * The link columns that hold the mob and the platform row IDs.
     */
    @Override public String getKeyID1Name() {
        return "phm_mobID";
    }
    
    @Override public String getKeyID2Name() {
        return "phm_plaID";
    }
    
    /**
     * Overwrites the mob ID each time; nothing here throws the declared exception.
     */
    @Override public void setID1(long ID) throws IdAlreadySetException {
        m_mobID = ID;
    }
    
    @Override public long getID1() {
        return m_mobID;
    }
    
    @Override public void setID2(long ID) throws IdAlreadySetException {
        m_platformID = ID;
    }
    
    @Override public long getID2() {
        return m_platformID;
    }
    
    @Override public String[] getKeyAllsName() {
        return DatabaseSchema.PlatformHasMobTable.KEYS_ALL;
    }
    
    @Override public PlatformHasMob create() {
        return new PlatformHasMob();
    }
    
    @Override public ContentValues getContentValues() {
        ContentValues initialValues = new ContentValues();
        // If getUUID returns null, toString throws NullPointerException; the mob ID fills ID1's
        // column and the platform ID fills ID2's.
        initialValues.put("phm_UUID", this.getUUID().toString());
        initialValues.put("phm_mobID", this.getID1());
        initialValues.put("phm_plaID", this.getID2());
        return initialValues;
    }
    
    @Override public PlatformHasMob populate(Cursor cursor) throws Exception {
        // Every column is found by name, and a malformed UUID string makes UUID.fromString throw
        // IllegalArgumentException.
        setID(cursor.getLong(cursor.getColumnIndex("_id")));
        setUUID(UUID.fromString(cursor.getString(cursor.getColumnIndex("phm_UUID"))));
        setID1(cursor.getLong(cursor.getColumnIndex("phm_mobID")));
        setID2(cursor.getLong(cursor.getColumnIndex("phm_plaID")));
        
        return this;
    }
    
}
