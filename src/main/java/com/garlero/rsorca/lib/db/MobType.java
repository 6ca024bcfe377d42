/*
 * Maps one row of the mot_MobType table to an object holding a name, a description and a picture
 * URI, through the IDBStorable contract. populate reads a Cursor row into the fields, and
 * getContentValues writes them back under the same column names. Unlike the UUID getter in the
 * sibling mob sub-type class, this one does no lookup, so the UUID must be set before saving.
 */
package com.garlero.rsorca.lib.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.garlero.db.IDBStorable;

import java.util.UUID;

public class MobType implements IDBStorable {
    
    private long m_ID = -1;
    private UUID m_UUID = null;
    
    public String m_name = null;
    public String m_description = null;
    public String m_pictureURI = null;
    
    /// Constructor
    public MobType() {
        super();
    }
    
    @Override public long getID() {
        return m_ID;
    }
    
    @Override public void setID(long ID) {
        m_ID = ID;
    }
    
    @Override public UUID getUUID() {
        // Returns the stored value as is, which is null until setUUID or populate runs.
        return m_UUID;
    }
    
    @Override public void setUUID(UUID uuid) {
        m_UUID = uuid;
    }
    
    @Override public String getTableName() {
        return "mot_MobType";
    }
    
    @Override public String getKeyIDName() {
        return "_id";
    }
    
    @Override public String getKeyUUIDName() {
        return "mot_UUID";
    }
    
    @Override public String[] getKeyAllsName() {
        return DatabaseSchema.MobTypeTable.KEYS_ALL;
    }
    
    @Override public MobType create() {
        return new MobType();
    }
    
    @Override public ContentValues getContentValues() {
        ContentValues initialValues = new ContentValues();
        // getUUID must not be null here, or the toString call throws NullPointerException; the _id
        // column is left out.
        initialValues.put("mot_UUID", this.getUUID().toString());
        initialValues.put("mot_name", m_name);
        initialValues.put("mot_description", m_description);
        initialValues.put("mot_pictureURI", m_pictureURI);
        return initialValues;
    }
    
    @Override public MobType populate(Cursor cursor) throws Exception {
        // Each column is looked up by name, and UUID.fromString throws IllegalArgumentException on
        // a malformed string.
        setID(cursor.getLong(cursor.getColumnIndex("_id")));
        setUUID(UUID.fromString(cursor.getString(cursor.getColumnIndex("mot_UUID"))));
        m_name = cursor.getString(cursor.getColumnIndex("mot_name"));
        m_description = cursor.getString(cursor.getColumnIndex("mot_description"));
        m_pictureURI = cursor.getString(cursor.getColumnIndex("mot_pictureURI"));
        return this;
    }

}
