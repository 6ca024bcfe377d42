/*
 * Maps one row of the phi_PlatformHasItem link table, which pairs an item row ID (ID1) with a
 * platform row ID (ID2), through the IDBRelationship contract. populate reads the link's _id, its
 * UUID and both foreign IDs from a Cursor row. getContentValues writes the UUID and both IDs back.
 * The item and platform UUID fields are kept only in memory, since neither method maps them to a
 * column.
 */
package com.garlero.rsorca.lib.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.garlero.db.IDBRelationship;
import com.garlero.db.IdAlreadySetException;
import com.garlero.db.NoUUIDException;

import java.util.UUID;

public class PlatformHasItem implements IDBRelationship {
    
    private long m_ID = -1;
    private UUID m_UUID = null;
    /**
     * Both foreign IDs start at -1 and are written as held, so they should be set before
     * getContentValues is called.
     */
    private long m_itemID = -1;
    /**
     * Reached only through the ID1UUID and ID2UUID accessors, not through any column.
     */
    private UUID m_itemUUID = null;
    private long m_platformID = -1;
    private UUID m_platformUUID = null;
    
    /// Constructor
    public PlatformHasItem() {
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
        return m_itemUUID;
    }
    
    public void setID1UUID(UUID itemUUID) {
        m_itemUUID = itemUUID;
    }
    
    public UUID getID2UUID() {
        return m_platformUUID;
    }
    
    public void setID2UUID(UUID platformUUID) {
        m_platformUUID = platformUUID;
    }
    
    @Override public String getTableName() {
        return "phi_PlatformHasItem";
    }
    
    @Override public String getKeyIDName() {
        return "_id";
    }
    
    @Override public String getKeyUUIDName() throws NoUUIDException {
        return "phi_UUID";
    }
    
    /**
     * The link columns that hold the item and the platform row IDs.
     */
    @Override public String getKeyID1Name() {
        return "phi_iteID";
    }
    
    @Override public String getKeyID2Name() {
        return "phi_plaID";
    }
    
    /**
     * Replaces the current item ID unconditionally; this body never throws the declared exception.
     */
    @Override public void setID1(long ID) throws IdAlreadySetException {
        m_itemID = ID;
    }
    
    @Override public long getID1() {
        return m_itemID;
    }
    
    @Override public void setID2(long ID) throws IdAlreadySetException {
        m_platformID = ID;
    }
    
    @Override public long getID2() {
        return m_platformID;
    }
    
    @Override public String[] getKeyAllsName() {
        return DatabaseSchema.PlatformHasItemTable.KEYS_ALL;
    }
    
    @Override public PlatformHasItem create() {
        return new PlatformHasItem();
    }
    
    @Override public ContentValues getContentValues() {
        ContentValues initialValues = new ContentValues();
        // A null UUID makes toString throw NullPointerException here; the item ID goes to ID1's
        // column and the platform ID to ID2's.
        initialValues.put("phi_UUID", this.getUUID().toString());
        initialValues.put("phi_iteID", this.getID1());
        initialValues.put("phi_plaID", this.getID2());
        return initialValues;
    }
    
    @Override public PlatformHasItem populate(Cursor cursor) throws Exception {
        // Columns are looked up by name, and UUID.fromString throws IllegalArgumentException if
        // the stored text is not a valid UUID.
        setID(cursor.getLong(cursor.getColumnIndex("_id")));
        setUUID(UUID.fromString(cursor.getString(cursor.getColumnIndex("phi_UUID"))));
        setID1(cursor.getLong(cursor.getColumnIndex("phi_iteID")));
        setID2(cursor.getLong(cursor.getColumnIndex("phi_plaID")));
        
        return this;
    }
}
