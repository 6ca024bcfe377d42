/*
 * Maps one row of the phb_PlatformHasBlock link table, which pairs a block row ID (ID1) with a
 * platform row ID (ID2), through the IDBRelationship contract. populate reads the link's own _id
 * and UUID and both foreign IDs from a Cursor row. getContentValues writes the UUID and both IDs
 * back. The block and platform UUID fields travel only in memory, because neither method reads or
 * writes them.
 */
package com.garlero.rsorca.lib.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.garlero.db.IDBRelationship;
import com.garlero.db.IdAlreadySetException;
import com.garlero.db.NoUUIDException;

import java.util.UUID;

public class PlatformHasBlock implements IDBRelationship {
    
    private long m_ID = -1;
    private UUID m_UUID = null;
    /**
     * Defaults of -1 stay in place until setID1 and setID2 or populate supply real IDs;
     * getContentValues writes whatever value is held.
     */
    private long m_blockID = -1;
    /**
     * Held only through the ID1UUID and ID2UUID accessors; no column in getContentValues or
     * populate maps to it.
     */
    private UUID m_blockUUID = null;
    private long m_platformID = -1;
    private UUID m_platformUUID = null;
    
    /// Constructor
    public PlatformHasBlock() {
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
        return m_blockUUID;
    }
    
    public void setID1UUID(UUID blockUUID) {
        m_blockUUID = blockUUID;
    }
    
    public UUID getID2UUID() {
        return m_platformUUID;
    }
    
    public void setID2UUID(UUID platformUUID) {
        m_platformUUID = platformUUID;
    }
    
    @Override public String getTableName() {
        return "phb_PlatformHasBlock";
    }
    
    @Override public String getKeyIDName() {
        return "_id";
    }
    
    @Override public String getKeyUUIDName() throws NoUUIDException {
        return "phb_UUID";
    }
    
    /**
     * The link columns that hold the block and the platform row IDs.
     */
    @Override public String getKeyID1Name() {
        return "phb_bloID";
    }
    
    @Override public String getKeyID2Name() {
        return "phb_plaID";
    }
    
    /**
     * Overwrites any earlier value; nothing in this body throws the declared exception.
     */
    @Override public void setID1(long ID) throws IdAlreadySetException {
        m_blockID = ID;
    }
    
    @Override public long getID1() {
        return m_blockID;
    }
    
    @Override public void setID2(long ID) throws IdAlreadySetException {
        m_platformID = ID;
    }
    
    @Override public long getID2() {
        return m_platformID;
    }
    
    @Override public String[] getKeyAllsName() {
        return DatabaseSchema.PlatformHasBlockTable.KEYS_ALL;
    }
    
    @Override public PlatformHasBlock create() {
        return new PlatformHasBlock();
    }
    
    @Override public ContentValues getContentValues() {
        ContentValues initialValues = new ContentValues();
        // getUUID must be non-null, or toString throws NullPointerException; block then platform
        // IDs follow in the ID1/ID2 order.
        initialValues.put("phb_UUID", this.getUUID().toString());
        initialValues.put("phb_bloID", this.getID1());
        initialValues.put("phb_plaID", this.getID2());
        return initialValues;
    }
    
    @Override public PlatformHasBlock populate(Cursor cursor) throws Exception {
        // Each column is found by name, so a cursor lacking any of them fails here, and a
        // malformed UUID throws IllegalArgumentException.
        setID(cursor.getLong(cursor.getColumnIndex("_id")));
        setUUID(UUID.fromString(cursor.getString(cursor.getColumnIndex("phb_UUID"))));
        setID1(cursor.getLong(cursor.getColumnIndex("phb_bloID")));
        setID2(cursor.getLong(cursor.getColumnIndex("phb_plaID")));
        
        return this;
    }
}
