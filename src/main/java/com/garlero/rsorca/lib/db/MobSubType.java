/*
 * Maps one row of the mst_MobSubType table to an object holding a name, a description and a
 * picture URI, through the IDBStorable contract. populate reads the fields from a Cursor row, and
 * getContentValues writes them back under the same column names, so the two must change together.
 */
package com.garlero.rsorca.lib.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.garlero.db.IDBStorable;

import java.util.UUID;

public class MobSubType implements IDBStorable {
    
    /**
     * Stays -1 until setID is called; setUUID only accepts a UUID while it has this value.
     */
    private long m_ID = -1;
    private UUID m_UUID = null;
    private String m_pictureURI = null;
    
    public String m_name = null;
    public String m_description = null;
    
    /// Constructor
    public MobSubType() {
        super();
    }
    
    @Override public long getID() {
        return m_ID;
    }
    
    @Override public void setID(long ID) {
        m_ID = ID;
    }
    
    @Override public UUID getUUID() {
        // On first use the UUID is asked of DBHelper for the current row ID and then cached, so
        // later calls return the same UUID.
        if (null == m_UUID)
        {
            m_UUID = DBHelper.getUUID(this, m_ID);
        }
        return m_UUID;
    }
    
    @Override public void setUUID(UUID uuid) {
        // Once a row ID other than -1 is set, this call leaves the UUID unchanged.
        if (-1 == m_ID) {
            m_UUID = uuid;
        }
    }
    
    public String getPictureURI() {
        return m_pictureURI;
    }
    
    public void setPictureURI(String uri) {
        m_pictureURI = uri;
    }
    
    @Override public String getTableName() {
        return "mst_MobSubType";
    }
    
    @Override public String getKeyIDName() {
        return "_id";
    }
    
    @Override public String getKeyUUIDName() {
        return "mst_UUID";
    }
    
    @Override public String[] getKeyAllsName() {
        return DatabaseSchema.MobSubTypeTable.KEYS_ALL;
    }
    
    @Override public MobSubType create() {
        return new MobSubType();
    }
    
    @Override public ContentValues getContentValues() {
        ContentValues initialValues = new ContentValues();
        // This may trigger the DBHelper lookup if no UUID is cached; the _id column is not
        // written.
        initialValues.put("mst_UUID", this.getUUID().toString());
        initialValues.put("mst_name", m_name);
        initialValues.put("mst_pictureURI", this.getPictureURI());
        initialValues.put("mst_description", m_description);
        return initialValues;
    }
    
    @Override public MobSubType populate(Cursor cursor) throws Exception {
        // Columns are found by name, so the cursor must include each one; a malformed UUID string
        // makes UUID.fromString throw IllegalArgumentException.
        setID(cursor.getLong(cursor.getColumnIndex("_id")));
        setUUID(UUID.fromString(cursor.getString(cursor.getColumnIndex("mst_UUID"))));
        setPictureURI(cursor.getString(cursor.getColumnIndex("mst_pictureURI")));
        m_name = cursor.getString(cursor.getColumnIndex("mst_name"));
        m_description = cursor.getString(cursor.getColumnIndex("mst_description"));
        return this;
    }
}
