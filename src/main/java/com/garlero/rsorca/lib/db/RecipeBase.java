/*
 * Holds the state shared by recipe records: row ID and UUID, a piece ID, a yield, nine ingredient
 * slots each pairing a piece type with a piece ID, and a furnace flag. Being abstract, it leaves
 * the rest of IDBStorable, such as table names and cursor mapping, to subclasses.
 */
package com.garlero.rsorca.lib.db;

import com.garlero.db.IDBStorable;

import java.util.UUID;

public abstract class RecipeBase implements IDBStorable {
    
    protected long m_ID = -1;
    protected UUID m_UUID = null;
    
    protected long m_pieceID = -1;
    
    public int m_yield = 0;
    /**
     * Each of the nine slots pairs a type with an ID, and both start at -1.
     */
    public int m_pieceType_1 = -1;
    public long m_pieceID_1 = -1;
    public int m_pieceType_2 = -1;
    public long m_pieceID_2 = -1;
    public int m_pieceType_3 = -1;
    public long m_pieceID_3 = -1;
    public int m_pieceType_4 = -1;
    public long m_pieceID_4 = -1;
    public int m_pieceType_5 = -1;
    public long m_pieceID_5 = -1;
    public int m_pieceType_6 = -1;
    public long m_pieceID_6 = -1;
    public int m_pieceType_7 = -1;
    public long m_pieceID_7 = -1;
    public int m_pieceType_8 = -1;
    public long m_pieceID_8 = -1;
    public int m_pieceType_9 = -1;
    public long m_pieceID_9 = -1;
    public boolean m_usesFurnace = false;
    
    
    public String m_description = "";
    public int m_pieceType = -1;
    
    
    public long getID() {
        return m_ID;
    }
    
    public void setID(long ID) {
        m_ID = ID;
    }
    
    public UUID getUUID() {
        // The UUID is fetched once from DBHelper with the current row ID and then cached.
        if (null == m_UUID)
        {
            m_UUID = DBHelper.getUUID(this, m_ID);
        }
        return m_UUID;
    }
    
    public void setUUID(UUID uuid) {
        // The UUID can be replaced only while the row ID is still -1; after that the call does
        // nothing.
        if (-1 == m_ID) {
            m_UUID = uuid;
        }
    }
    
    public long getPieceID() {
        return m_pieceID;
    }
    
    public void setPieceID(long pieceID) {
        m_pieceID = pieceID;
    }
    
}
