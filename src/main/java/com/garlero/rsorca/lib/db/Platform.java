/*
 * Maps one row of the pla_Platform table to an object holding a name, a description and a picture
 * URI, through the IDBStorable contract. populate reads a Cursor row into the fields, and
 * getContentValues turns them back into ContentValues under the same column names, so the two
 * lists must stay aligned. The UUID is a plain field with no lookup, so it must be set before the
 * values are built.
 */
package com.garlero.rsorca.lib.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.garlero.db.IDBStorable;

import java.util.UUID;

public class Platform implements IDBStorable {
    
    public String m_name = null;
    public String m_description = null;
    
    /**
     * -1 until setID or populate gives the object a row ID.
     */
    private long m_ID = -1;
    private UUID m_UUID = null;
    private String m_pictureURI = null;
    
    public Platform() {
        super();
    }
    
    @Override public long getID() {
        return m_ID;
    }
    
    @Override public void setID(long ID) {
        m_ID = ID;
    }
    
    @Override public UUID getUUID() {
        // Null until setUUID or populate runs.
        return m_UUID;
    }
    
    @Override public void setUUID(UUID uuid) {
        m_UUID = uuid;
    }
    
    public String getPictureURI() {
        return m_pictureURI;
    }
    
    public void setPictureURI(String uri) {
        m_pictureURI = uri;
    }
    
    @Override public String getTableName() {
        return "pla_Platform";
    }
    
    @Override public String getKeyIDName() {
        return "_id";
    }
    
    @Override public String getKeyUUIDName() {
        return "pla_UUID";
    }
    
    @Override public String[] getKeyAllsName() {
        return DatabaseSchema.PlatformTable.KEYS_ALL;
    }
    
    @Override public Platform create() {
        return new Platform();
    }
    
    @Override public ContentValues getContentValues() {
        ContentValues initialValues = new ContentValues();
        // A null UUID here throws NullPointerException; _id is not included, so the row ID is
        // never written from these values.
        initialValues.put("pla_UUID", this.getUUID().toString());
        initialValues.put("pla_name", m_name);
        initialValues.put("pla_pictureURI", this.getPictureURI());
        initialValues.put("pla_description", m_description);
        return initialValues;
    }
    
    @Override public Platform populate(Cursor cursor) throws Exception {
        // Columns are fetched by name, and a malformed UUID text makes UUID.fromString throw
        // IllegalArgumentException.
        setID(cursor.getLong(cursor.getColumnIndex("_id")));
        setUUID(UUID.fromString(cursor.getString(cursor.getColumnIndex("pla_UUID"))));
        setPictureURI(cursor.getString(cursor.getColumnIndex("pla_pictureURI")));
        m_name = cursor.getString(cursor.getColumnIndex("pla_name"));
        m_description = cursor.getString(cursor.getColumnIndex("pla_description"));
        return this;
    }
 
}
