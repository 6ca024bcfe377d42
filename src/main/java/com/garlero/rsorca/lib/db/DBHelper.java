/*
 * Builds and migrates an on-device SQLite schema of platforms, blocks, items and mobs, each with
 * type, subtype, description and recipe tables, and offers static reads and quantity writes
 * against it. onCreate makes every table and then emulates foreign keys with BEFORE INSERT, UPDATE
 * and DELETE triggers that RAISE(ROLLBACK). onUpgrade replays the version-2 and version-3 steps
 * for moves from version 1 or 2. Both callbacks store the open database in the shared static mDb,
 * and each static method that touches mDb checks it for null first. Read methods hand back a
 * Cursor, or null on a missing database or a SQL error, and the caller owns and closes it. The
 * list forms of the quantity updates run on a new thread and take one shared lock.
 */
package com.garlero.rsorca.lib.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.garlero.db.DBHelperBase;
import com.garlero.rsorca.lib.db.adapter.InventoryPiece;

import java.util.ArrayList;
import java.util.List;

/**
 * Helps implement the management of the database. It also contains code for queries and updates in the database. This class is available only to the other package classes.
 */
class DBHelper extends DBHelperBase
{
    /**
     * Opens the database named by the schema at its schema version. Raising the version needs a
     * matching branch in onUpgrade.
     */
    public DBHelper(Context pContext)
    {
        // onUpgrade acts only on moves from version 1 or 2 to version 2 or 3; for any other pair
        // of versions it changes no schema.
        super(pContext, DatabaseSchema.DATABASE_NAME, null, DatabaseSchema.DATABASE_VERSION);
    }

    /**
     * Builds the full current schema in one pass: the platform table and its three link tables,
     * then blocks, items and mobs with their type, subtype, description and recipe tables, and
     * last the triggers. The link tables name blo_Block, ite_Item and mob_Mob before those exist,
     * which SQLite accepts in a REFERENCES clause. Triggers must come after the tables they are
     * declared ON, which is why they all sit at the end. Columns declared interger still contain
     * INT in the type name, so SQLite gives them integer affinity.
     */
    @Override
    //Called when there's no database and the system wants to create new one.
    public void onCreate(SQLiteDatabase db)
    {
        // Any Throwable from a statement is caught below and only logged, so the statements after
        // the failing one don't run and the caller gets no exception.
        try
        {
            // Within this class mDb is assigned only here and in onUpgrade, and every static query
            // and update below goes through it.
            mDb = db;

            /** Platform Table **/
            mDb.execSQL("create table pla_Platform ( _id integer primary key autoincrement, pla_UUID text unique, pla_name text not null, pla_description text not null, pla_pictureURI text);");
            /** Platform Has Block Table **/
            mDb.execSQL("create table phb_PlatformHasBlock ( _id integer primary key autoincrement, phb_UUID text unique, phb_bloID integer not null constraint phb_bloID references blo_Block(_id) on delete cascade, phb_plaID integer not null constraint phb_plaID references pla_Platform(_id) on delete cascade);");
            /** Platform Has Item Table **/
            mDb.execSQL("create table phi_PlatformHasItem ( _id integer primary key autoincrement, phi_UUID text unique, phi_iteID integer not null constraint phi_iteID references ite_Item(_id) on delete cascade, phi_plaID integer not null constraint phi_plaID references pla_Platform(_id) on delete cascade);");
            /** Platform Has Mob Table **/
            mDb.execSQL("create table phm_PlatformHasMob ( _id integer primary key autoincrement, phm_UUID text unique, phm_mobID integer not null constraint phm_mobID references mob_Mob(_id) on delete cascade, phm_plaID integer not null constraint phm_plaID references pla_Platform(_id) on delete cascade);");
            /** Block Table **/
            mDb.execSQL("create table blo_Block ( _id integer primary key autoincrement, blo_UUID text unique not null, blo_bltID integer not null constraint blo_bltID references blt_BlockType(_id) on delete cascade, blo_bstID integer constraint blo_bstID references bst_BlockSubType(_id) on delete cascade, blo_pictureURI text not null, blo_name text not null, blo_description text not null, blo_quantity integer, blo_requirements text not null, blo_physics text not null, blo_transparency text not null, blo_luminance text not null, blo_blastResistance text not null, blo_stackable text not null, blo_decimalValue integer not null, blo_hexadecimalValue text not null);");
            /** Block Type Table**/
            mDb.execSQL("create table blt_BlockType ( _id integer primary key autoincrement, blt_UUID text unique not null, blt_name text not null, blt_description text not null, blt_pictureURI text not null);");
            /** Block SubType Table**/
            mDb.execSQL("create table bst_BlockSubType ( _id integer primary key autoincrement, bst_UUID text unique not null, bst_name text not null, bst_description text not null, bst_pictureURI text not null);");
            /** Block Description Table **/
            mDb.execSQL("create table bld_BlockDescription ( _id integer primary key autoincrement, bld_UUID text unique not null, bld_bloID integer not null constraint bld_bloID references blo_Block(_id) on delete cascade, bld_section integer not null, bld_order interger not null, bld_text text not null, bld_pictureURI text not null);");
            /** Block Recipe Table **/
            mDb.execSQL("create table blr_BlockRecipe ( _id integer primary key autoincrement, blr_UUID text unique not null, blr_bloID integer not null constraint blr_bloID references blo_Block(_id) on delete cascade, blr_yield integer not null, blr_pieceType_1 integer, blr_pieceID_1 interger, blr_pieceType_2 integer, blr_pieceID_2 interger, blr_pieceType_3 integer, blr_pieceID_3 interger, blr_pieceType_4 integer, blr_pieceID_4 interger, blr_pieceType_5 integer, blr_pieceID_5 interger, blr_pieceType_6 integer, blr_pieceID_6 interger, blr_pieceType_7 integer, blr_pieceID_7 interger, blr_pieceType_8 integer, blr_pieceID_8 interger, blr_pieceType_9 integer, blr_pieceID_9 interger, blr_furnace interger, blr_description text);");

            /** Item Table **/
            mDb.execSQL("create table ite_Item ( _id integer primary key autoincrement, ite_UUID text unique, ite_ittID integer not null constraint ite_ittID references itt_ItemType(_id) on delete cascade, ite_istID integer constraint ite_istID references ist_ItemSubType(_id) on delete cascade, ite_name text not null, ite_description text not null, ite_quantity integer, ite_pictureURI text, ite_decimalValue integer not null, ite_hexadecimalValue text not null, ite_stackable boolean not null, ite_durability text not null, ite_healsFor text not null, ite_cookable boolean);");
            /** Item SubType Table **/
            mDb.execSQL("create table ist_ItemSubType ( _id integer primary key autoincrement, ist_UUID text unique not null, ist_name text not null, ist_description text not null, ist_pictureURI text not null);");
            /** Item Type Table **/
            mDb.execSQL("create table itt_ItemType ( _id integer primary key autoincrement, itt_UUID text unique not null, itt_name text not null, itt_description text not null, itt_pictureURI text not null);");
            /** Item Description Table **/
            mDb.execSQL("create table itd_ItemDescription ( _id integer primary key autoincrement, itd_UUID text unique not null, itd_iteID integer not null constraint itd_iteID references ite_Item(_id) on delete cascade, itd_section integer not null, itd_order interger not null, itd_text text not null, itd_pictureURI text not null);");
            /** Item Recipe Table **/
            mDb.execSQL("create table itr_ItemRecipe ( _id integer primary key autoincrement, itr_UUID text unique not null, itr_iteID integer not null constraint itr_iteID references ite_Item(_id) on delete cascade, itr_yield integer not null, itr_pieceType_1 integer, itr_pieceID_1 interger, itr_pieceType_2 integer, itr_pieceID_2 interger, itr_pieceType_3 integer, itr_pieceID_3 interger, itr_pieceType_4 integer, itr_pieceID_4 interger, itr_pieceType_5 integer, itr_pieceID_5 interger, itr_pieceType_6 integer, itr_pieceID_6 interger, itr_pieceType_7 integer, itr_pieceID_7 interger, itr_pieceType_8 integer, itr_pieceID_8 interger, itr_pieceType_9 integer, itr_pieceID_9 interger, itr_furnace interger, itr_description text);");

            /** Mob Table **/
            mDb.execSQL("create table mob_Mob ( _id integer primary key autoincrement, mob_UUID text unique, mob_motID integer not null constraint mob_motID references mot_MobType(_id) on delete cascade, mob_mstID integer constraint mob_mstID references mst_MobSubType(_id) on delete cascade, mob_name text not null, mob_description text not null, mob_pictureURI text not null, mob_spawn text not null, mob_drops text not null, mob_healthPeaceful text not null, mob_health text not null, mob_attackPeaceful text not null, mob_attackEasy text not null, mob_attackMedium text not null, mob_attackHard text not null);");
            /** Mob Type Table **/
            mDb.execSQL("create table mot_MobType ( _id integer primary key autoincrement, mot_UUID text unique not null, mot_name text not null, mot_description text not null, mot_pictureURI text not null);");
            /** Mob SubType Table **/
            mDb.execSQL("create table mst_MobSubType ( _id integer primary key autoincrement, mst_UUID text unique not null, mst_name text not null, mst_description text not null, mst_pictureURI text not null);");
            /** Mob Description Table **/
            mDb.execSQL("create table mod_MobDescription ( _id integer primary key autoincrement, mod_UUID text unique not null, mod_mobID integer not null constraint mod_mobID references mob_Mob(_id) on delete cascade, mod_section integer not null, mod_order interger not null, mod_text text not null, mod_pictureURI text not null);");

            /** Register FK Triggers **/
            mDb.execSQL("CREATE TRIGGER fk_insert_phb_PlatformHasBlock BEFORE INSERT ON phb_PlatformHasBlock FOR EACH ROW BEGIN SELECT RAISE(ROLLBACK, 'insert on table phb_PlatformHasBlock violates foreign key constraint \"fk_phb_bloID\"') WHERE  (SELECT _id FROM blo_Block WHERE _id = NEW.phb_bloID) IS NULL; END;");
            // Together with the insert trigger above, these three triggers enforce the phb_bloID
            // link. An insert or update is rolled back when no blo_Block row has that _id. A NULL
            // id also fails, because the lookup then yields NULL. The delete trigger sits on the
            // parent and rolls back the delete of a block that a link row still names.
            // RAISE(ROLLBACK) ends the whole open transaction, not just the one statement.
            mDb.execSQL("CREATE TRIGGER fk_delete_phb_PlatformHasBlock BEFORE DELETE ON blo_Block FOR EACH ROW BEGIN SELECT RAISE(ROLLBACK, 'delete on table blo_Block violates foreign key constraint \"fk_phb_bloID\"') WHERE (SELECT phb_bloID FROM phb_PlatformHasBlock WHERE phb_bloID = OLD._id) IS NOT NULL; END;");
            // UPDATE OF makes this check fire only when phb_bloID is in the SET list; changing
            // other columns skips the lookup. Setting phb_bloID to NULL fails here, since the
            // lookup then yields NULL.
            mDb.execSQL("CREATE TRIGGER fk_update_phb_PlatformHasBlock BEFORE UPDATE OF phb_bloID ON phb_PlatformHasBlock FOR EACH ROW BEGIN SELECT RAISE(ROLLBACK, 'update on table phb_PlatformHasBlock violates foreign key constraint \"fk_phb_bloID\"') WHERE  (SELECT _id FROM blo_Block WHERE _id = NEW.phb_bloID) IS NULL; END;");
            // The plaID insert check adds NEW.phb_plaID IS NOT NULL, so a NULL id passes the
            // trigger; phb_plaID is declared not null, so such an insert still fails on that
            // constraint rather than with this message. Example: inserting plaID 4 when
            // pla_Platform has no _id 4 makes the subquery NULL and rolls back with the
            // fk_phb_plaID text.
            mDb.execSQL("CREATE TRIGGER fk_insert_phb_PlatformHasBlock2 BEFORE INSERT ON phb_PlatformHasBlock FOR EACH ROW BEGIN SELECT RAISE(ROLLBACK, 'insert on table phb_PlatformHasBlock violates foreign key constraint \"fk_phb_plaID\"') WHERE NEW.phb_plaID IS NOT NULL AND (SELECT _id FROM pla_Platform WHERE _id = NEW.phb_plaID) IS NULL; END;");
            // This is one of three BEFORE DELETE triggers on pla_Platform, one per link table, so
            // a platform can be deleted only once no phb, phi or phm row names it. The subquery
            // returns a matching not null id, so any match blocks the delete.
            mDb.execSQL("CREATE TRIGGER fk_delete_phb_PlatformHasBlock2 BEFORE DELETE ON pla_Platform FOR EACH ROW BEGIN SELECT RAISE(ROLLBACK, 'delete on table pla_Platform violates foreign key constraint \"fk_phb_plaID\"') WHERE (SELECT phb_plaID FROM phb_PlatformHasBlock WHERE phb_plaID = OLD._id) IS NOT NULL; END;");
            // Unlike the insert trigger above, this one has no IS NOT NULL guard, so setting
            // phb_plaID to NULL is refused by the lookup itself.
            mDb.execSQL("CREATE TRIGGER fk_update_phb_PlatformHasBlock2 BEFORE UPDATE OF phb_plaID ON phb_PlatformHasBlock FOR EACH ROW BEGIN SELECT RAISE(ROLLBACK, 'update on table phb_PlatformHasBlock violates foreign key constraint \"fk_phb_plaID\"') WHERE  (SELECT _id FROM pla_Platform WHERE _id = NEW.phb_plaID) IS NULL; END;");
            // The phi triggers repeat the phb pattern for items: an item link needs an existing
            // ite_Item row, and the item can't be deleted while linked.
            mDb.execSQL("CREATE TRIGGER fk_insert_phi_PlatformHasItem BEFORE INSERT ON phi_PlatformHasItem FOR EACH ROW BEGIN SELECT RAISE(ROLLBACK, 'insert on table phi_PlatformHasItem violates foreign key constraint \"fk_phi_iteID\"') WHERE  (SELECT _id FROM ite_Item WHERE _id = NEW.phi_iteID) IS NULL; END;");
            // ite_Item also carries fk_delete_itd_ItemDescription, so deleting an item needs its
            // platform links and its description rows removed first.
            mDb.execSQL("CREATE TRIGGER fk_delete_phi_PlatformHasItem BEFORE DELETE ON ite_Item FOR EACH ROW BEGIN SELECT RAISE(ROLLBACK, 'delete on table ite_Item violates foreign key constraint \"fk_phi_iteID\"') WHERE (SELECT phi_iteID FROM phi_PlatformHasItem WHERE phi_iteID = OLD._id) IS NOT NULL; END;");
            mDb.execSQL("CREATE TRIGGER fk_update_phi_PlatformHasItem BEFORE UPDATE OF phi_iteID ON phi_PlatformHasItem FOR EACH ROW BEGIN SELECT RAISE(ROLLBACK, 'update on table phi_PlatformHasItem violates foreign key constraint \"fk_phi_iteID\"') WHERE  (SELECT _id FROM ite_Item WHERE _id = NEW.phi_iteID) IS NULL; END;");
            // As with blocks, the NULL guard on phi_plaID lets a NULL reach the not null
            // constraint, which still rejects it.
            mDb.execSQL("CREATE TRIGGER fk_insert_phi_PlatformHasItem2 BEFORE INSERT ON phi_PlatformHasItem FOR EACH ROW BEGIN SELECT RAISE(ROLLBACK, 'insert on table phi_PlatformHasItem violates foreign key constraint \"fk_phi_plaID\"') WHERE NEW.phi_plaID IS NOT NULL AND (SELECT _id FROM pla_Platform WHERE _id = NEW.phi_plaID) IS NULL; END;");
            mDb.execSQL("CREATE TRIGGER fk_delete_phi_PlatformHasItem2 BEFORE DELETE ON pla_Platform FOR EACH ROW BEGIN SELECT RAISE(ROLLBACK, 'delete on table pla_Platform violates foreign key constraint \"fk_phi_plaID\"') WHERE (SELECT phi_plaID FROM phi_PlatformHasItem WHERE phi_plaID = OLD._id) IS NOT NULL; END;");
            mDb.execSQL("CREATE TRIGGER fk_update_phi_PlatformHasItem2 BEFORE UPDATE OF phi_plaID ON phi_PlatformHasItem FOR EACH ROW BEGIN SELECT RAISE(ROLLBACK, 'update on table phi_PlatformHasItem violates foreign key constraint \"fk_phi_plaID\"') WHERE  (SELECT _id FROM pla_Platform WHERE _id = NEW.phi_plaID) IS NULL; END;");
            // The phm triggers apply the same three checks to mob links and mob_Mob.
            mDb.execSQL("CREATE TRIGGER fk_insert_phm_PlatformHasMob BEFORE INSERT ON phm_PlatformHasMob FOR EACH ROW BEGIN SELECT RAISE(ROLLBACK, 'insert on table phm_PlatformHasMob violates foreign key constraint \"fk_phm_mobID\"') WHERE  (SELECT _id FROM mob_Mob WHERE _id = NEW.phm_mobID) IS NULL; END;");
            // Together with fk_delete_mod_MobDescription, a mob row can be deleted only after its
            // platform links and its description rows are gone.
            mDb.execSQL("CREATE TRIGGER fk_delete_phm_PlatformHasMob BEFORE DELETE ON mob_Mob FOR EACH ROW BEGIN SELECT RAISE(ROLLBACK, 'delete on table mob_Mob violates foreign key constraint \"fk_phm_mobID\"') WHERE (SELECT phm_mobID FROM phm_PlatformHasMob WHERE phm_mobID = OLD._id) IS NOT NULL; END;");
            mDb.execSQL("CREATE TRIGGER fk_update_phm_PlatformHasMob BEFORE UPDATE OF phm_mobID ON phm_PlatformHasMob FOR EACH ROW BEGIN SELECT RAISE(ROLLBACK, 'update on table phm_PlatformHasMob violates foreign key constraint \"fk_phm_mobID\"') WHERE  (SELECT _id FROM mob_Mob WHERE _id = NEW.phm_mobID) IS NULL; END;");
            mDb.execSQL("CREATE TRIGGER fk_insert_phm_PlatformHasMob2 BEFORE INSERT ON phm_PlatformHasMob FOR EACH ROW BEGIN SELECT RAISE(ROLLBACK, 'insert on table phm_PlatformHasMob violates foreign key constraint \"fk_phm_plaID\"') WHERE NEW.phm_plaID IS NOT NULL AND (SELECT _id FROM pla_Platform WHERE _id = NEW.phm_plaID) IS NULL; END;");
            // Third of the delete guards on pla_Platform; all three must find no link row for the
            // delete to go ahead.
            mDb.execSQL("CREATE TRIGGER fk_delete_phm_PlatformHasMob2 BEFORE DELETE ON pla_Platform FOR EACH ROW BEGIN SELECT RAISE(ROLLBACK, 'delete on table pla_Platform violates foreign key constraint \"fk_phm_plaID\"') WHERE (SELECT phm_plaID FROM phm_PlatformHasMob WHERE phm_plaID = OLD._id) IS NOT NULL; END;");
            mDb.execSQL("CREATE TRIGGER fk_update_phm_PlatformHasMob2 BEFORE UPDATE OF phm_plaID ON phm_PlatformHasMob FOR EACH ROW BEGIN SELECT RAISE(ROLLBACK, 'update on table phm_PlatformHasMob violates foreign key constraint \"fk_phm_plaID\"') WHERE  (SELECT _id FROM pla_Platform WHERE _id = NEW.phm_plaID) IS NULL; END;");
            // A block's type is required: the insert rolls back when blo_bltID names no
            // blt_BlockType row, and also when it is NULL, since the lookup then yields NULL.
            mDb.execSQL("CREATE TRIGGER fk_insert_blo_Block BEFORE INSERT ON blo_Block FOR EACH ROW BEGIN SELECT RAISE(ROLLBACK, 'insert on table blo_Block violates foreign key constraint \"fk_blo_bltID\"') WHERE  (SELECT _id FROM blt_BlockType WHERE _id = NEW.blo_bltID) IS NULL; END;");
            // A block type can't be deleted while a block names it. With fk_delete_blo_Block2, a
            // subtype can't be deleted while a block names it either.
            mDb.execSQL("CREATE TRIGGER fk_delete_blo_Block BEFORE DELETE ON blt_BlockType FOR EACH ROW BEGIN SELECT RAISE(ROLLBACK, 'delete on table blt_BlockType violates foreign key constraint \"fk_blo_bltID\"') WHERE (SELECT blo_bltID FROM blo_Block WHERE blo_bltID = OLD._id) IS NOT NULL; END;");
            // Re-pointing a block at a missing type is refused; doUpgradeVersion2 recreates this
            // same statement.
            mDb.execSQL("CREATE TRIGGER fk_update_blo_Block BEFORE UPDATE OF blo_bltID ON blo_Block FOR EACH ROW BEGIN SELECT RAISE(ROLLBACK, 'update on table blo_Block violates foreign key constraint \"fk_blo_bltID\"') WHERE  (SELECT _id FROM blt_BlockType WHERE _id = NEW.blo_bltID) IS NULL; END;");
            // The subtype is optional, so the check runs only for a non-NULL blo_bstID and a block
            // with no subtype inserts fine. Example: blo_bstID 0 with no bst_BlockSubType row 0
            // rolls back with the fk_blo_bstID message.
            mDb.execSQL("CREATE TRIGGER fk_insert_blo_Block2 BEFORE INSERT ON blo_Block FOR EACH ROW BEGIN SELECT RAISE(ROLLBACK, 'insert on table blo_Block violates foreign key constraint \"fk_blo_bstID\"') WHERE NEW.blo_bstID IS NOT NULL AND (SELECT _id FROM bst_BlockSubType WHERE _id = NEW.blo_bstID) IS NULL; END;");
            mDb.execSQL("CREATE TRIGGER fk_delete_blo_Block2 BEFORE DELETE ON bst_BlockSubType FOR EACH ROW BEGIN SELECT RAISE(ROLLBACK, 'delete on table bst_BlockSubType violates foreign key constraint \"fk_blo_bstID\"') WHERE (SELECT blo_bstID FROM blo_Block WHERE blo_bstID = OLD._id) IS NOT NULL; END;");
            // Updates that set blo_bstID to an existing subtype id or to NULL pass; any other
            // value rolls back the whole open transaction.
            mDb.execSQL("CREATE TRIGGER fk_update_blo_Block2 BEFORE UPDATE OF blo_bstID ON blo_Block FOR EACH ROW BEGIN SELECT RAISE(ROLLBACK, 'update on table blo_Block violates foreign key constraint \"fk_blo_bstID\"') WHERE NEW.blo_bstID IS NOT NULL AND (SELECT _id FROM bst_BlockSubType WHERE _id = NEW.blo_bstID) IS NULL; END;");
            // Each description row must point at an existing block; with the delete trigger on
            // blo_Block that follows, a block can't be deleted while it has descriptions.
            mDb.execSQL("CREATE TRIGGER fk_insert_bld_BlockDescription BEFORE INSERT ON bld_BlockDescription FOR EACH ROW BEGIN SELECT RAISE(ROLLBACK, 'insert on table bld_BlockDescription violates foreign key constraint \"fk_bld_bloID\"') WHERE  (SELECT _id FROM blo_Block WHERE _id = NEW.bld_bloID) IS NULL; END;");
            mDb.execSQL("CREATE TRIGGER fk_delete_bld_BlockDescription BEFORE DELETE ON blo_Block FOR EACH ROW BEGIN SELECT RAISE(ROLLBACK, 'delete on table blo_Block violates foreign key constraint \"fk_bld_bloID\"') WHERE (SELECT bld_bloID FROM bld_BlockDescription WHERE bld_bloID = OLD._id) IS NOT NULL; END;");
            mDb.execSQL("CREATE TRIGGER fk_update_bld_BlockDescription BEFORE UPDATE OF bld_bloID ON bld_BlockDescription FOR EACH ROW BEGIN SELECT RAISE(ROLLBACK, 'update on table bld_BlockDescription violates foreign key constraint \"fk_bld_bloID\"') WHERE  (SELECT _id FROM blo_Block WHERE _id = NEW.bld_bloID) IS NULL; END;");
            // Recipe rows need an existing block on insert and when blr_bloID changes. No trigger
            // on blo_Block looks at blr_BlockRecipe, so deleting a block is not held back by its
            // recipe rows, and the pieceType and pieceID columns get no checks at all.
            mDb.execSQL("CREATE TRIGGER fk_insert_blr_BlockRecipe BEFORE INSERT ON blr_BlockRecipe FOR EACH ROW BEGIN SELECT RAISE(ROLLBACK, 'insert on table blr_BlockRecipe violates foreign key constraint \"fk_blr_bloID\"') WHERE  (SELECT _id FROM blo_Block WHERE _id = NEW.blr_bloID) IS NULL; END;");
            mDb.execSQL("CREATE TRIGGER fk_update_blr_BlockRecipe BEFORE UPDATE OF blr_bloID ON blr_BlockRecipe FOR EACH ROW BEGIN SELECT RAISE(ROLLBACK, 'update on table blr_BlockRecipe violates foreign key constraint \"fk_blr_bloID\"') WHERE  (SELECT _id FROM blo_Block WHERE _id = NEW.blr_bloID) IS NULL; END;");
            // Items follow the block pattern: a type is required on insert and when ite_ittID
            // changes, and an item type can't be deleted while an item names it.
            mDb.execSQL("CREATE TRIGGER fk_insert_ite_Item BEFORE INSERT ON ite_Item FOR EACH ROW BEGIN SELECT RAISE(ROLLBACK, 'insert on table ite_Item violates foreign key constraint \"fk_ite_ittID\"') WHERE  (SELECT _id FROM itt_ItemType WHERE _id = NEW.ite_ittID) IS NULL; END;");
            mDb.execSQL("CREATE TRIGGER fk_delete_ite_Item BEFORE DELETE ON itt_ItemType FOR EACH ROW BEGIN SELECT RAISE(ROLLBACK, 'delete on table itt_ItemType violates foreign key constraint \"fk_ite_ittID\"') WHERE (SELECT ite_ittID FROM ite_Item WHERE ite_ittID = OLD._id) IS NOT NULL; END;");
            mDb.execSQL("CREATE TRIGGER fk_update_ite_Item BEFORE UPDATE OF ite_ittID ON ite_Item FOR EACH ROW BEGIN SELECT RAISE(ROLLBACK, 'update on table ite_Item violates foreign key constraint \"fk_ite_ittID\"') WHERE  (SELECT _id FROM itt_ItemType WHERE _id = NEW.ite_ittID) IS NULL; END;");
            // ite_istID is nullable, so the insert check runs only when a subtype id is given.
            mDb.execSQL("CREATE TRIGGER fk_insert_ite_Item2 BEFORE INSERT ON ite_Item FOR EACH ROW BEGIN SELECT RAISE(ROLLBACK, 'insert on table ite_Item violates foreign key constraint \"fk_ite_istID\"') WHERE NEW.ite_istID IS NOT NULL AND (SELECT _id FROM ist_ItemSubType WHERE _id = NEW.ite_istID) IS NULL; END;");
            mDb.execSQL("CREATE TRIGGER fk_delete_ite_Item2 BEFORE DELETE ON ist_ItemSubType FOR EACH ROW BEGIN SELECT RAISE(ROLLBACK, 'delete on table ist_ItemSubType violates foreign key constraint \"fk_ite_istID\"') WHERE (SELECT ite_istID FROM ite_Item WHERE ite_istID = OLD._id) IS NOT NULL; END;");
            // Like fk_update_blo_Block2, the NULL guard lets an update clear ite_istID, which the
            // column allows.
            mDb.execSQL("CREATE TRIGGER fk_update_ite_Item2 BEFORE UPDATE OF ite_istID ON ite_Item FOR EACH ROW BEGIN SELECT RAISE(ROLLBACK, 'update on table ite_Item violates foreign key constraint \"fk_ite_istID\"') WHERE NEW.ite_istID IS NOT NULL AND (SELECT _id FROM ist_ItemSubType WHERE _id = NEW.ite_istID) IS NULL; END;");
            // An item description needs an existing item, and fk_delete_itd_ItemDescription keeps
            // an item from being deleted while descriptions name it.
            mDb.execSQL("CREATE TRIGGER fk_insert_itd_ItemDescription BEFORE INSERT ON itd_ItemDescription FOR EACH ROW BEGIN SELECT RAISE(ROLLBACK, 'insert on table itd_ItemDescription violates foreign key constraint \"fk_itd_iteID\"') WHERE  (SELECT _id FROM ite_Item WHERE _id = NEW.itd_iteID) IS NULL; END;");
            mDb.execSQL("CREATE TRIGGER fk_delete_itd_ItemDescription BEFORE DELETE ON ite_Item FOR EACH ROW BEGIN SELECT RAISE(ROLLBACK, 'delete on table ite_Item violates foreign key constraint \"fk_itd_iteID\"') WHERE (SELECT itd_iteID FROM itd_ItemDescription WHERE itd_iteID = OLD._id) IS NOT NULL; END;");
            mDb.execSQL("CREATE TRIGGER fk_update_itd_ItemDescription BEFORE UPDATE OF itd_iteID ON itd_ItemDescription FOR EACH ROW BEGIN SELECT RAISE(ROLLBACK, 'update on table itd_ItemDescription violates foreign key constraint \"fk_itd_iteID\"') WHERE  (SELECT _id FROM ite_Item WHERE _id = NEW.itd_iteID) IS NULL; END;");
            // Item recipes, like block recipes, get insert and update checks only; deleting an
            // item is not blocked by its recipe rows.
            mDb.execSQL("CREATE TRIGGER fk_insert_itr_ItemRecipe BEFORE INSERT ON itr_ItemRecipe FOR EACH ROW BEGIN SELECT RAISE(ROLLBACK, 'insert on table itr_ItemRecipe violates foreign key constraint \"fk_itr_iteID\"') WHERE  (SELECT _id FROM ite_Item WHERE _id = NEW.itr_iteID) IS NULL; END;");
            mDb.execSQL("CREATE TRIGGER fk_update_itr_ItemRecipe BEFORE UPDATE OF itr_iteID ON itr_ItemRecipe FOR EACH ROW BEGIN SELECT RAISE(ROLLBACK, 'update on table itr_ItemRecipe violates foreign key constraint \"fk_itr_iteID\"') WHERE  (SELECT _id FROM ite_Item WHERE _id = NEW.itr_iteID) IS NULL; END;");
            // Mobs follow the same rules as blocks and items: mob_motID must name an mot_MobType
            // row, while mob_mstID may be NULL or must name an mst_MobSubType row.
            mDb.execSQL("CREATE TRIGGER fk_insert_mob_Mob BEFORE INSERT ON mob_Mob FOR EACH ROW BEGIN SELECT RAISE(ROLLBACK, 'insert on table mob_Mob violates foreign key constraint \"fk_mob_motID\"') WHERE  (SELECT _id FROM mot_MobType WHERE _id = NEW.mob_motID) IS NULL; END;");
            // A mob type, and with fk_delete_mob_Mob2 a mob subtype, can't be deleted while a mob
            // names it.
            mDb.execSQL("CREATE TRIGGER fk_delete_mob_Mob BEFORE DELETE ON mot_MobType FOR EACH ROW BEGIN SELECT RAISE(ROLLBACK, 'delete on table mot_MobType violates foreign key constraint \"fk_mob_motID\"') WHERE (SELECT mob_motID FROM mob_Mob WHERE mob_motID = OLD._id) IS NOT NULL; END;");
            mDb.execSQL("CREATE TRIGGER fk_update_mob_Mob BEFORE UPDATE OF mob_motID ON mob_Mob FOR EACH ROW BEGIN SELECT RAISE(ROLLBACK, 'update on table mob_Mob violates foreign key constraint \"fk_mob_motID\"') WHERE  (SELECT _id FROM mot_MobType WHERE _id = NEW.mob_motID) IS NULL; END;");
            mDb.execSQL("CREATE TRIGGER fk_insert_mob_Mob2 BEFORE INSERT ON mob_Mob FOR EACH ROW BEGIN SELECT RAISE(ROLLBACK, 'insert on table mob_Mob violates foreign key constraint \"fk_mob_mstID\"') WHERE NEW.mob_mstID IS NOT NULL AND (SELECT _id FROM mst_MobSubType WHERE _id = NEW.mob_mstID) IS NULL; END;");
            mDb.execSQL("CREATE TRIGGER fk_delete_mob_Mob2 BEFORE DELETE ON mst_MobSubType FOR EACH ROW BEGIN SELECT RAISE(ROLLBACK, 'delete on table mst_MobSubType violates foreign key constraint \"fk_mob_mstID\"') WHERE (SELECT mob_mstID FROM mob_Mob WHERE mob_mstID = OLD._id) IS NOT NULL; END;");
            // The NULL guard lets an update clear mob_mstID as well.
            mDb.execSQL("CREATE TRIGGER fk_update_mob_Mob2 BEFORE UPDATE OF mob_mstID ON mob_Mob FOR EACH ROW BEGIN SELECT RAISE(ROLLBACK, 'update on table mob_Mob violates foreign key constraint \"fk_mob_mstID\"') WHERE NEW.mob_mstID IS NOT NULL AND (SELECT _id FROM mst_MobSubType WHERE _id = NEW.mob_mstID) IS NULL; END;");
            // Mob descriptions need an existing mob; there is no mob recipe table, so these three
            // are the last checks onCreate makes.
            mDb.execSQL("CREATE TRIGGER fk_insert_mod_MobDescription BEFORE INSERT ON mod_MobDescription FOR EACH ROW BEGIN SELECT RAISE(ROLLBACK, 'insert on table mod_MobDescription violates foreign key constraint \"fk_mod_mobID\"') WHERE  (SELECT _id FROM mob_Mob WHERE _id = NEW.mod_mobID) IS NULL; END;");
            mDb.execSQL("CREATE TRIGGER fk_delete_mod_MobDescription BEFORE DELETE ON mob_Mob FOR EACH ROW BEGIN SELECT RAISE(ROLLBACK, 'delete on table mob_Mob violates foreign key constraint \"fk_mod_mobID\"') WHERE (SELECT mod_mobID FROM mod_MobDescription WHERE mod_mobID = OLD._id) IS NOT NULL; END;");
            mDb.execSQL("CREATE TRIGGER fk_update_mod_MobDescription BEFORE UPDATE OF mod_mobID ON mod_MobDescription FOR EACH ROW BEGIN SELECT RAISE(ROLLBACK, 'update on table mod_MobDescription violates foreign key constraint \"fk_mod_mobID\"') WHERE  (SELECT _id FROM mob_Mob WHERE _id = NEW.mod_mobID) IS NULL; END;");
        }
        catch (Throwable t)
        {
            // Only the message and stack trace reach the log; onCreate returns normally after a
            // failure, and every statement after the one that threw is skipped.
            Log.e(TAG, t.getMessage(), t);
        }
    }

    /**
     * Applies the steps between oldVersion and newVersion: 1 to 2 runs doUpgradeVersion2, 1 to 3
     * runs doUpgradeVersion2 then doUpgradeVersion3, and 2 to 3 runs doUpgradeVersion3. Any other
     * pair, such as 3 to 4, matches no branch and leaves the schema unchanged. Unlike onCreate,
     * nothing here catches exceptions, so a failing statement propagates to the caller.
     */
    @Override
    //Called when the version of the database has changed and it's a newer version.
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Stored first because the upgrade steps use mDb rather than db, and the static methods
        // read it afterwards.
        mDb = db;

        // The two outer tests are separate ifs, but oldVersion holds one value, so at most one of
        // them matches.
        if (1 == oldVersion)
        {
            if (2 == newVersion)
            {
                doUpgradeVersion2();
            }

            // From version 1 both steps run in order, giving the same result as a 1 to 2 upgrade
            // followed by a 2 to 3 one.
            if (3 == newVersion)
            {
                doUpgradeVersion2();
                doUpgradeVersion3();
            }
        }
        if (2 == oldVersion)
        {
            // A database already at version 2 needs only the platform tables and their triggers.
            if (3 == newVersion)
            {
                doUpgradeVersion3();
            }
        }
    }

    /**
     * Adds the platform table, its three link tables and their 18 foreign-key triggers, using the
     * same statements as onCreate. None of the statements uses IF NOT EXISTS, so it needs a
     * database without these tables and triggers; on one that has them, the first create throws a
     * SQLException out of onUpgrade.
     */
    private void doUpgradeVersion3()
    {
        /** Platform Table **/
        mDb.execSQL("create table pla_Platform ( _id integer primary key autoincrement, pla_UUID text unique, pla_name text not null, pla_description text not null, pla_pictureURI text);");
        /** Platform Has Block Table **/
        mDb.execSQL("create table phb_PlatformHasBlock ( _id integer primary key autoincrement, phb_UUID text unique, phb_bloID integer not null constraint phb_bloID references blo_Block(_id) on delete cascade, phb_plaID integer not null constraint phb_plaID references pla_Platform(_id) on delete cascade);");
        /** Platform Has Item Table **/
        mDb.execSQL("create table phi_PlatformHasItem ( _id integer primary key autoincrement, phi_UUID text unique, phi_iteID integer not null constraint phi_iteID references ite_Item(_id) on delete cascade, phi_plaID integer not null constraint phi_plaID references pla_Platform(_id) on delete cascade);");
        /** Platform Has Mob Table **/
        mDb.execSQL("create table phm_PlatformHasMob ( _id integer primary key autoincrement, phm_UUID text unique, phm_mobID integer not null constraint phm_mobID references mob_Mob(_id) on delete cascade, phm_plaID integer not null constraint phm_plaID references pla_Platform(_id) on delete cascade);");

        /** Register FK Triggers for new tables **/
        mDb.execSQL("CREATE TRIGGER fk_insert_phb_PlatformHasBlock BEFORE INSERT ON phb_PlatformHasBlock FOR EACH ROW BEGIN SELECT RAISE(ROLLBACK, 'insert on table phb_PlatformHasBlock violates foreign key constraint \"fk_phb_bloID\"') WHERE  (SELECT _id FROM blo_Block WHERE _id = NEW.phb_bloID) IS NULL; END;");
        // Each trigger here has a twin in onCreate: new installs get the onCreate copy and
        // upgraded ones get this one, so the two must stay alike.
        mDb.execSQL("CREATE TRIGGER fk_delete_phb_PlatformHasBlock BEFORE DELETE ON blo_Block FOR EACH ROW BEGIN SELECT RAISE(ROLLBACK, 'delete on table blo_Block violates foreign key constraint \"fk_phb_bloID\"') WHERE (SELECT phb_bloID FROM phb_PlatformHasBlock WHERE phb_bloID = OLD._id) IS NOT NULL; END;");
        mDb.execSQL("CREATE TRIGGER fk_update_phb_PlatformHasBlock BEFORE UPDATE OF phb_bloID ON phb_PlatformHasBlock FOR EACH ROW BEGIN SELECT RAISE(ROLLBACK, 'update on table phb_PlatformHasBlock violates foreign key constraint \"fk_phb_bloID\"') WHERE  (SELECT _id FROM blo_Block WHERE _id = NEW.phb_bloID) IS NULL; END;");
        // Inserting a link with a NULL plaID passes this check and is then refused by the not null
        // column.
        mDb.execSQL("CREATE TRIGGER fk_insert_phb_PlatformHasBlock2 BEFORE INSERT ON phb_PlatformHasBlock FOR EACH ROW BEGIN SELECT RAISE(ROLLBACK, 'insert on table phb_PlatformHasBlock violates foreign key constraint \"fk_phb_plaID\"') WHERE NEW.phb_plaID IS NOT NULL AND (SELECT _id FROM pla_Platform WHERE _id = NEW.phb_plaID) IS NULL; END;");
        mDb.execSQL("CREATE TRIGGER fk_delete_phb_PlatformHasBlock2 BEFORE DELETE ON pla_Platform FOR EACH ROW BEGIN SELECT RAISE(ROLLBACK, 'delete on table pla_Platform violates foreign key constraint \"fk_phb_plaID\"') WHERE (SELECT phb_plaID FROM phb_PlatformHasBlock WHERE phb_plaID = OLD._id) IS NOT NULL; END;");
        mDb.execSQL("CREATE TRIGGER fk_update_phb_PlatformHasBlock2 BEFORE UPDATE OF phb_plaID ON phb_PlatformHasBlock FOR EACH ROW BEGIN SELECT RAISE(ROLLBACK, 'update on table phb_PlatformHasBlock violates foreign key constraint \"fk_phb_plaID\"') WHERE  (SELECT _id FROM pla_Platform WHERE _id = NEW.phb_plaID) IS NULL; END;");
        mDb.execSQL("CREATE TRIGGER fk_insert_phi_PlatformHasItem BEFORE INSERT ON phi_PlatformHasItem FOR EACH ROW BEGIN SELECT RAISE(ROLLBACK, 'insert on table phi_PlatformHasItem violates foreign key constraint \"fk_phi_iteID\"') WHERE  (SELECT _id FROM ite_Item WHERE _id = NEW.phi_iteID) IS NULL; END;");
        mDb.execSQL("CREATE TRIGGER fk_delete_phi_PlatformHasItem BEFORE DELETE ON ite_Item FOR EACH ROW BEGIN SELECT RAISE(ROLLBACK, 'delete on table ite_Item violates foreign key constraint \"fk_phi_iteID\"') WHERE (SELECT phi_iteID FROM phi_PlatformHasItem WHERE phi_iteID = OLD._id) IS NOT NULL; END;");
        mDb.execSQL("CREATE TRIGGER fk_update_phi_PlatformHasItem BEFORE UPDATE OF phi_iteID ON phi_PlatformHasItem FOR EACH ROW BEGIN SELECT RAISE(ROLLBACK, 'update on table phi_PlatformHasItem violates foreign key constraint \"fk_phi_iteID\"') WHERE  (SELECT _id FROM ite_Item WHERE _id = NEW.phi_iteID) IS NULL; END;");
        mDb.execSQL("CREATE TRIGGER fk_insert_phi_PlatformHasItem2 BEFORE INSERT ON phi_PlatformHasItem FOR EACH ROW BEGIN SELECT RAISE(ROLLBACK, 'insert on table phi_PlatformHasItem violates foreign key constraint \"fk_phi_plaID\"') WHERE NEW.phi_plaID IS NOT NULL AND (SELECT _id FROM pla_Platform WHERE _id = NEW.phi_plaID) IS NULL; END;");
        mDb.execSQL("CREATE TRIGGER fk_delete_phi_PlatformHasItem2 BEFORE DELETE ON pla_Platform FOR EACH ROW BEGIN SELECT RAISE(ROLLBACK, 'delete on table pla_Platform violates foreign key constraint \"fk_phi_plaID\"') WHERE (SELECT phi_plaID FROM phi_PlatformHasItem WHERE phi_plaID = OLD._id) IS NOT NULL; END;");
        mDb.execSQL("CREATE TRIGGER fk_update_phi_PlatformHasItem2 BEFORE UPDATE OF phi_plaID ON phi_PlatformHasItem FOR EACH ROW BEGIN SELECT RAISE(ROLLBACK, 'update on table phi_PlatformHasItem violates foreign key constraint \"fk_phi_plaID\"') WHERE  (SELECT _id FROM pla_Platform WHERE _id = NEW.phi_plaID) IS NULL; END;");
        mDb.execSQL("CREATE TRIGGER fk_insert_phm_PlatformHasMob BEFORE INSERT ON phm_PlatformHasMob FOR EACH ROW BEGIN SELECT RAISE(ROLLBACK, 'insert on table phm_PlatformHasMob violates foreign key constraint \"fk_phm_mobID\"') WHERE  (SELECT _id FROM mob_Mob WHERE _id = NEW.phm_mobID) IS NULL; END;");
        mDb.execSQL("CREATE TRIGGER fk_delete_phm_PlatformHasMob BEFORE DELETE ON mob_Mob FOR EACH ROW BEGIN SELECT RAISE(ROLLBACK, 'delete on table mob_Mob violates foreign key constraint \"fk_phm_mobID\"') WHERE (SELECT phm_mobID FROM phm_PlatformHasMob WHERE phm_mobID = OLD._id) IS NOT NULL; END;");
        mDb.execSQL("CREATE TRIGGER fk_update_phm_PlatformHasMob BEFORE UPDATE OF phm_mobID ON phm_PlatformHasMob FOR EACH ROW BEGIN SELECT RAISE(ROLLBACK, 'update on table phm_PlatformHasMob violates foreign key constraint \"fk_phm_mobID\"') WHERE  (SELECT _id FROM mob_Mob WHERE _id = NEW.phm_mobID) IS NULL; END;");
        mDb.execSQL("CREATE TRIGGER fk_insert_phm_PlatformHasMob2 BEFORE INSERT ON phm_PlatformHasMob FOR EACH ROW BEGIN SELECT RAISE(ROLLBACK, 'insert on table phm_PlatformHasMob violates foreign key constraint \"fk_phm_plaID\"') WHERE NEW.phm_plaID IS NOT NULL AND (SELECT _id FROM pla_Platform WHERE _id = NEW.phm_plaID) IS NULL; END;");
        // After this, pla_Platform carries three delete guards, one per link table, as in a
        // freshly created database.
        mDb.execSQL("CREATE TRIGGER fk_delete_phm_PlatformHasMob2 BEFORE DELETE ON pla_Platform FOR EACH ROW BEGIN SELECT RAISE(ROLLBACK, 'delete on table pla_Platform violates foreign key constraint \"fk_phm_plaID\"') WHERE (SELECT phm_plaID FROM phm_PlatformHasMob WHERE phm_plaID = OLD._id) IS NOT NULL; END;");
        mDb.execSQL("CREATE TRIGGER fk_update_phm_PlatformHasMob2 BEFORE UPDATE OF phm_plaID ON phm_PlatformHasMob FOR EACH ROW BEGIN SELECT RAISE(ROLLBACK, 'update on table phm_PlatformHasMob violates foreign key constraint \"fk_phm_plaID\"') WHERE  (SELECT _id FROM pla_Platform WHERE _id = NEW.phm_plaID) IS NULL; END;");
    }

    /**
     * Drops and recreates the update-time foreign-key triggers on blocks, block descriptions and
     * recipes, items, item descriptions and recipes, mobs and mob descriptions. Each DROP uses IF
     * EXISTS, so a missing trigger is not an error, and it runs before the CREATE of the same
     * name, which would otherwise fail because CREATE TRIGGER here has no IF NOT EXISTS. Insert
     * and delete triggers, and fk_update_mob_Mob2, are left as they are.
     */
    private void doUpgradeVersion2()
    {
        /** Recreate the update foreign key triggers **/

        /*Block Table*/
        mDb.execSQL("DROP TRIGGER IF EXISTS fk_update_blo_Block;");
        // Both block triggers are dropped before either is recreated; the only order that matters
        // is that each name is free before its CREATE.
        mDb.execSQL("DROP TRIGGER IF EXISTS fk_update_blo_Block2;");

        mDb.execSQL("CREATE TRIGGER fk_update_blo_Block BEFORE UPDATE OF blo_bltID ON blo_Block FOR EACH ROW BEGIN SELECT RAISE(ROLLBACK, 'update on table blo_Block violates foreign key constraint \"fk_blo_bltID\"') WHERE  (SELECT _id FROM blt_BlockType WHERE _id = NEW.blo_bltID) IS NULL; END;");

        // The IS NOT NULL guard lets an update set blo_bstID to NULL; this text matches the
        // onCreate copy.
        mDb.execSQL("CREATE TRIGGER fk_update_blo_Block2 BEFORE UPDATE OF blo_bstID ON blo_Block FOR EACH ROW BEGIN SELECT RAISE(ROLLBACK, 'update on table blo_Block violates foreign key constraint \"fk_blo_bstID\"') WHERE NEW.blo_bstID IS NOT NULL AND (SELECT _id FROM bst_BlockSubType WHERE _id = NEW.blo_bstID) IS NULL; END;");

        /*Block Description Table */
        mDb.execSQL("DROP TRIGGER IF EXISTS fk_update_bld_BlockDescription;");
        // Same statement onCreate uses for block descriptions; only bld_bloID changes fire it.
        mDb.execSQL("CREATE TRIGGER fk_update_bld_BlockDescription BEFORE UPDATE OF bld_bloID ON bld_BlockDescription FOR EACH ROW BEGIN SELECT RAISE(ROLLBACK, 'update on table bld_BlockDescription violates foreign key constraint \"fk_bld_bloID\"') WHERE  (SELECT _id FROM blo_Block WHERE _id = NEW.bld_bloID) IS NULL; END;");

        /*Block Recipe Table */
        mDb.execSQL("DROP TRIGGER IF EXISTS fk_update_blr_BlockRecipe;");
        // Recipe rows get only their update trigger rebuilt, the same as the one onCreate makes.
        mDb.execSQL("CREATE TRIGGER fk_update_blr_BlockRecipe BEFORE UPDATE OF blr_bloID ON blr_BlockRecipe FOR EACH ROW BEGIN SELECT RAISE(ROLLBACK, 'update on table blr_BlockRecipe violates foreign key constraint \"fk_blr_bloID\"') WHERE  (SELECT _id FROM blo_Block WHERE _id = NEW.blr_bloID) IS NULL; END;");

        /*Item Table*/
        mDb.execSQL("DROP TRIGGER IF EXISTS fk_update_ite_Item;");
        mDb.execSQL("DROP TRIGGER IF EXISTS fk_update_ite_Item2;");

        // Matches the onCreate statement for ite_ittID, which has no NULL guard because the type
        // is required.
        mDb.execSQL("CREATE TRIGGER fk_update_ite_Item BEFORE UPDATE OF ite_ittID ON ite_Item FOR EACH ROW BEGIN SELECT RAISE(ROLLBACK, 'update on table ite_Item violates foreign key constraint \"fk_ite_ittID\"') WHERE  (SELECT _id FROM itt_ItemType WHERE _id = NEW.ite_ittID) IS NULL; END;");

        // This recreates the same statement as onCreate uses, NULL guard included. Keep it
        // identical to the onCreate copy so both paths behave alike.
        mDb.execSQL("CREATE TRIGGER fk_update_ite_Item2 BEFORE UPDATE OF ite_istID ON ite_Item FOR EACH ROW BEGIN SELECT RAISE(ROLLBACK, 'update on table ite_Item violates foreign key constraint \"fk_ite_istID\"') WHERE NEW.ite_istID IS NOT NULL AND (SELECT _id FROM ist_ItemSubType WHERE _id = NEW.ite_istID) IS NULL; END;");

        /*Item Description Table */
        mDb.execSQL("DROP TRIGGER IF EXISTS fk_update_itd_ItemDescription;");
        // Item descriptions get the same drop-then-create treatment as block descriptions.
        mDb.execSQL("CREATE TRIGGER fk_update_itd_ItemDescription BEFORE UPDATE OF itd_iteID ON itd_ItemDescription FOR EACH ROW BEGIN SELECT RAISE(ROLLBACK, 'update on table itd_ItemDescription violates foreign key constraint \"fk_itd_iteID\"') WHERE  (SELECT _id FROM ite_Item WHERE _id = NEW.itd_iteID) IS NULL; END;");

        /*Item Recipe Table */
        mDb.execSQL("DROP TRIGGER IF EXISTS fk_update_itr_ItemRecipe;");
        mDb.execSQL("CREATE TRIGGER fk_update_itr_ItemRecipe BEFORE UPDATE OF itr_iteID ON itr_ItemRecipe FOR EACH ROW BEGIN SELECT RAISE(ROLLBACK, 'update on table itr_ItemRecipe violates foreign key constraint \"fk_itr_iteID\"') WHERE  (SELECT _id FROM ite_Item WHERE _id = NEW.itr_iteID) IS NULL; END;");

        /*Mob Table*/
        mDb.execSQL("DROP TRIGGER IF EXISTS fk_update_mob_Mob;");
        // Only the mob type trigger is rebuilt for mob_Mob.
        mDb.execSQL("CREATE TRIGGER fk_update_mob_Mob BEFORE UPDATE OF mob_motID ON mob_Mob FOR EACH ROW BEGIN SELECT RAISE(ROLLBACK, 'update on table mob_Mob violates foreign key constraint \"fk_mob_motID\"') WHERE  (SELECT _id FROM mot_MobType WHERE _id = NEW.mob_motID) IS NULL; END;");

        /*Mob Description Table */
        mDb.execSQL("DROP TRIGGER IF EXISTS fk_update_mod_MobDescription;");
        // Mob descriptions are the last table handled; nothing in this step touches the platform
        // tables, which the version-3 step adds.
        mDb.execSQL("CREATE TRIGGER fk_update_mod_MobDescription BEFORE UPDATE OF mod_mobID ON mod_MobDescription FOR EACH ROW BEGIN SELECT RAISE(ROLLBACK, 'update on table mod_MobDescription violates foreign key constraint \"fk_mod_mobID\"') WHERE  (SELECT _id FROM mob_Mob WHERE _id = NEW.mod_mobID) IS NULL; END;");
    }

    /** MOB TABLE FUNCTIONS - START **/
    public static Cursor getAllMobsSortedNMC(long plaID, String pOrderBy)
    {
        // Lists the mobs linked to platform plaID by joining mob_Mob, pla_Platform and
        // phm_PlatformHasMob, ordered by pOrderBy. Returns null when mDb is null or the query
        // throws; otherwise an open cursor, possibly empty, that the caller must close.
        Cursor cursor = null;
        if (mDb == null)
        {
            Log.e(TAG, "getAllMobSortedNMC: mDb is null");
        }
        else
        {
            // Trace for plaID 2 and pOrderBy mob_name: SELECT mob_Mob.* FROM mob_Mob ,
            // pla_Platform, phm_PlatformHasMob WHERE pla_Platform._id = 2 AND phm_plaID =
            // pla_Platform._id AND phm_mobID = mob_Mob._id ORDER BY mob_name.
            final StringBuilder sql = new StringBuilder();
            // Only mob_Mob's columns come back, so the _id in the cursor is the mob's id, not the
            // platform's or the link's.
            sql.append("SELECT ").append("mob_Mob").append(".* FROM ").append("mob_Mob");
            sql.append(" , ").append("pla_Platform").append(", ").append("phm_PlatformHasMob");
            // plaID is a long, so it is inlined as digits and needs no quoting.
            sql.append(" WHERE ").append("pla_Platform._id").append(" = ").append(plaID);
            sql.append(" AND ").append("phm_plaID").append(" = ").append("pla_Platform._id");
            // There is no DISTINCT, so a mob linked to the same platform by two phm rows appears
            // twice.
            sql.append(" AND ").append("phm_mobID").append(" = ").append("mob_Mob._id");
            // pOrderBy is appended as given and must be a valid ORDER BY term such as mob_name or
            // mob_name DESC; an invalid one makes rawQuery throw, which the catch below turns into
            // a null result. A null pOrderBy is appended as the word null, which SQLite takes as a
            // constant, leaving row order unspecified.
            sql.append(" ORDER BY ").append(pOrderBy);

            try
            {
                // No bind arguments are passed because every value is already inlined in the SQL.
                cursor = mDb.rawQuery(sql.toString(), null);
            }
            catch (SQLException sqle)
            {
                Log.e(TAG, sqle.toString(), sqle);
            }
        }
        return cursor;
    }

    /**
     * Returns _id, mob_pictureURI and mob_name of each mob whose mob_mstID equals pMobSubTypeId.
     * Mobs with a NULL subtype never match. distinct is true, but with _id among the columns no
     * two rows are equal, so it removes nothing. Null comes back when mDb is null or the query
     * throws.
     */
    public static Cursor getGalleryInfoForMobSubTypeNMC(long pMobSubTypeId)
    {
        Cursor cursor = null;
        if (mDb == null)
        {
            Log.e(TAG, "getGalleryInfoForMobSubTypeNMC: mDb is null");
        }
        else
        {
            final String[] selectedColumns = new String[]{"_id", "mob_pictureURI", "mob_name"};
            try
            {
                // The arguments after the where clause are selectionArgs, groupBy, having, orderBy
                // and limit, all null, so rows come back in no set order and without a limit.
                cursor = mDb.query(true,
                        "mob_Mob",
                        selectedColumns,
                        "mob_mstID=" + pMobSubTypeId,
                        null,
                        null,
                        null,
                        null,
                        null);
            }
            catch (SQLException sqle)
            {
                Log.e(TAG, sqle.toString(), sqle);
            }
        }
        return cursor;
    }

    /** MOB TABLE FUNCTIONS - END **/

    /** MOB_DESCRIPTION TABLE FUNCTIONS - START **/
    public static Cursor getAllMobDescriptionsForSectionNMC(long pMobId, long pModSection)
    {
        // Fetches the description rows of one mob in one section, with the columns in
        // DatabaseSchema.MobDescriptionTable.KEYS_ALL. No ORDER BY is given, so the rows are not
        // sorted by mod_order here. Null on a missing mDb or a SQL error.
        Cursor cursor = null;
        if (mDb == null)
        {
            Log.e(TAG, "getAllMobDescriptionsForSectionNMC: mDb is null");
        }
        else
        {
            try
            {
                // Builds mod_mobID='7' and mod_section='2' for ids 7 and 2. The values are quoted
                // text, but both columns have integer affinity, so SQLite converts '7' to 7 before
                // comparing and the match works as for plain numbers.
                final StringBuilder where = new StringBuilder();
                where.append("mod_mobID").append("='").append(pMobId).append("'");
                where.append(" and ");
                where.append("mod_section").append("='").append(pModSection).append("'");
                cursor = mDb.query(true,
                            "mod_MobDescription",
                            DatabaseSchema.MobDescriptionTable.KEYS_ALL,
                            where.toString(),
                            null,
                            null,
                            null,
                            null,
                            null);
            }
            catch (SQLException sqle)
            {
                Log.e(TAG, sqle.toString(), sqle);
            }
        }
        return cursor;
    }
    /** MOB_DESCRIPTION TABLE FUNCTIONS - END **/

    /** ITEM TABLE FUNCTIONS - START **/
    public static Cursor getGalleryInfoForItemSubTypeNMC(long pItemSubTypeId)
    {
        // Item counterpart of the mob gallery query: _id, ite_pictureURI and ite_name of each item
        // whose ite_istID equals pItemSubTypeId. ite_pictureURI is nullable, so the cursor can
        // hold NULL picture values.
        Cursor cursor = null;
        if (mDb == null)
        {
            Log.e(TAG, "getGalleryInfoForItemSubTypeNMC: mDb is null");
        }
        else
        {
            final String[] selectedColumns = new String[]{"_id", "ite_pictureURI", "ite_name"};
            try
            {
                cursor = mDb.query(true,
                        "ite_Item",
                        selectedColumns,
                        "ite_istID=" + pItemSubTypeId,
                        null,
                        null,
                        null,
                        null,
                        null);
            }
            catch (SQLException sqle)
            {
                Log.e(TAG, sqle.toString(), sqle);
            }
        }
        return cursor;
    }

    /**
     * Lists the items linked to platform plaID through phi_PlatformHasItem, built the same way as
     * the mob list. For plaID 1 and pOrderBy ite_name the clause reads WHERE pla_Platform._id = 1
     * AND phi_plaID = pla_Platform._id AND phi_iteID = ite_Item._id ORDER BY ite_name.
     */
    public static Cursor getAllItemsListInfoSortedNMC(long plaID, String pOrderBy)
    {
        Cursor cursor = null;
        if (mDb == null)
        {
            Log.e(TAG, "getAllItemsSortedNMC: mDb is null");
        }
        else
        {
            final StringBuilder sql = new StringBuilder();
            sql.append("SELECT ").append("ite_Item").append(".* FROM ").append("ite_Item");
            sql.append(" , ").append("pla_Platform").append(", ").append("phi_PlatformHasItem");
            sql.append(" WHERE ").append("pla_Platform._id").append(" = ").append(plaID);
            sql.append(" AND ").append("phi_plaID").append(" = ").append("pla_Platform._id");
            sql.append(" AND ").append("phi_iteID").append(" = ").append("ite_Item._id");
            // pOrderBy goes into the SQL unchanged, so it must name ite_Item columns or other
            // valid terms; a bad term yields null through the catch below.
            sql.append(" ORDER BY ").append(pOrderBy);

            try
            {
                cursor = mDb.rawQuery(sql.toString(), null);
            }
            catch (SQLException sqle)
            {
                Log.e(TAG, sqle.toString(), sqle);
            }
        }
        return cursor;
    }

    /**
     * Returns every item row with the six columns an inventory list uses: id, picture, name,
     * quantity, type id and decimal value. There is no filter and no ORDER BY, so row order is
     * whatever SQLite yields. ite_quantity and ite_pictureURI are nullable and may come back NULL.
     */
    public static Cursor getAllItemInventoryInfoNMC()
    {
        Cursor cursor = null;
        if (mDb == null)
        {
            Log.e(TAG, "getAllItemInventoryInfoNMC: mDb is null");
        }
        else
        {

            final String[] selectedColumns = new String[]{"_id",
                    "ite_pictureURI",
                    "ite_name",
                    "ite_quantity",
                    "ite_ittID",
                    "ite_decimalValue"};
            try
            {
                cursor = mDb.query(true,
                        "ite_Item",
                        selectedColumns,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null);
            }
            catch (SQLException sqle)
            {
                Log.e(TAG, sqle.toString(), sqle);
            }
        }
        return cursor;
    }
    /** ITEM TABLE FUNCTIONS - END **/

    /** ITEM_DESCRIPTION TABLE FUNCTIONS - START **/
    public static Cursor getAllItemDescriptionsForSectionNMC(long pItemId, long pItdSection)
    {
        // Same as the mob description query, for itd_ItemDescription: rows of item pItemId in
        // section pItdSection, with the DatabaseSchema.ItemDescriptionTable.KEYS_ALL columns,
        // unsorted.
        Cursor cursor = null;
        if (mDb == null)
        {
            Log.e(TAG, "getAllItemDescriptionsForSectionNMC: mDb is null");
        }
        else
        {
            try
            {
                // Example: pItemId 12 and section 0 give itd_iteID='12' and itd_section='0';
                // integer affinity on both columns turns the quoted values back into numbers.
                final StringBuilder where = new StringBuilder();
                where.append("itd_iteID").append("='").append(pItemId).append("'");
                where.append(" and ");
                where.append("itd_section").append("='").append(pItdSection).append("'");
                cursor = mDb.query(true,
                        "itd_ItemDescription",
                        DatabaseSchema.ItemDescriptionTable.KEYS_ALL,
                        where.toString(),
                        null,
                        null,
                        null,
                        null,
                        null);
            }
            catch (SQLException sqle)
            {
                Log.e(TAG, sqle.toString(), sqle);
            }
        }
        return cursor;
    }
    /** ITEM_DESCRIPTION TABLE FUNCTIONS - END **/

    /** ITEM_RECIPE TABLE FUNCTIONS - START **/
    public static Cursor getAllItemRecipesNMC(long pItemId)
    {
        // Returns all recipe rows for item pItemId from itr_ItemRecipe, with the columns in
        // DatabaseSchema.ItemRecipeTable.KEYS_ALL; an item with no recipes gives an empty cursor,
        // not null.
        Cursor cursor = null;
        if (mDb == null)
        {
            Log.e(TAG, "getAllItemRecipesNMC: mDb is null");
        }
        else
        {
            try
            {
                // itr_iteID='5' compares as the number 5, since the column has integer affinity.
                final StringBuilder where = new StringBuilder();
                where.append("itr_iteID").append("='").append(pItemId).append("'");

                cursor = mDb.query(true,
                        "itr_ItemRecipe",
                        DatabaseSchema.ItemRecipeTable.KEYS_ALL,
                        where.toString(),
                        null,
                        null,
                        null,
                        null,
                        null);
            }
            catch (SQLException sqle)
            {
                Log.e(TAG, sqle.toString(), sqle);
            }
        }
        return cursor;
    }
    /** ITEM_RECIPE TABLE FUNCTIONS - END **/

    /** ITEM FUNCTIONS - START **/
    public static String getItemPictureURI(long pItemID)
    {
        // Reads ite_pictureURI of the item with _id pItemID and closes its cursor before
        // returning. The result is null when mDb is null, no row has that id, the query throws, or
        // the stored URI is NULL, which ite_pictureURI allows.
        String pictureURI = null;

        if (mDb == null)
        {
            Log.e(TAG, "getItemPictureURI: mDb is null");
        }
        else
        {
            try
            {
                final String[] columns = {"ite_pictureURI"};
                final StringBuilder where = new StringBuilder();
                where.append("_id").append("='").append(pItemID).append("'");
                Cursor cursor = mDb.query(true,
                        "ite_Item",
                        columns,
                        where.toString(),
                        null,
                        null,
                        null,
                        null,
                        null);

                // moveToFirst returns false on an empty result, so an unknown id leaves pictureURI
                // null. Column 0 is ite_pictureURI, the only column requested.
                if ((null != cursor) && cursor.moveToFirst())
                {
                    pictureURI = cursor.getString(0);
                }
                // Closed here since only the string leaves this method.
                cursor.close();
            }
            catch (SQLException sqle)
            {
                Log.e(TAG, sqle.toString(), sqle);
            }
        }
        return pictureURI;
    }

    /**
     * Writes each piece's quantity to ite_Item on a new background thread and returns at once,
     * with no result and no sign of completion. The thread first takes m_lock, which the block
     * version also uses, so item and block batches never overlap and run one after another in no
     * promised order.
     */
    public static void updateItemQuantity(final List<InventoryPiece> pieces)
    {
        // Runs the updates on a background thread, one batch at a time.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                synchronized (m_lock)
                {
                    // The copy is made inside the thread once the lock is held, not when this
                    // method is called, so changes made to pieces before the batch starts are
                    // still seen; the loop then runs over the copy.
                    List<InventoryPiece> piecesTemp = new ArrayList<InventoryPiece>();
                    piecesTemp.addAll(pieces);
                    for (InventoryPiece piece : piecesTemp)
                    {
                        // Calls the single-piece overload; its row count, or -1 on error, is
                        // discarded, and a failing piece doesn't stop the rest.
                        updateItemQuantity(piece);
                    }
                }
            }
        }).start();
    }

    /**
     * Sets ite_quantity of the row whose _id is piece.ID to piece.quantity. Returns the number of
     * rows changed: 1 for an existing id, 0 for an unknown one, -1 when mDb is null or the update
     * throws. Example: ID 42 and quantity 10 run UPDATE ite_Item SET ite_quantity=10 WHERE _id =
     * 42.
     */
    public static long updateItemQuantity(InventoryPiece piece)
    {
        long nbRows = -1;
        if (mDb == null)
        {
            Log.e(TAG, "updateItemQuantity: mDb is null");
        }
        else
        {
            try
            {
                ContentValues initialValues = new ContentValues();
                initialValues.put("ite_quantity", piece.quantity);
                long id = piece.ID;

                // Only ite_quantity is in the SET list, so none of the UPDATE OF triggers on
                // ite_Item fire here.
                nbRows = mDb.update("ite_Item", initialValues, "_id = " + id, null);
            }
            catch (SQLiteConstraintException sqlce)
            {
                // A constraint failure is logged as one line without the stack trace, and nbRows
                // stays -1.
                String value = "Update Failed, threw SQLiteConstraintException: " + sqlce.getMessage() + "  ***FYI: Error Code 19 is Constraint Violated.";
                Log.e(TAG, value);
            }
            catch (SQLException sqle)
            {
                Log.e(TAG, sqle.toString(), sqle);
            }
        }
        return nbRows;
    }
    /** ITEM FUNCTIONS - END **/

    /** BLOCK TABLE FUNCTIONS - START **/
    public static Cursor getAllBlockListInfoSortedNMC(long plaID, String pOrderBy)
    {
        // Block counterpart of the mob and item platform lists: joins blo_Block with pla_Platform
        // and phb_PlatformHasBlock for plaID and orders by pOrderBy, which is appended as given.
        // Duplicate link rows give duplicate blocks; errors or a missing mDb give null.
        Cursor cursor = null;
        if (mDb == null)
        {
            Log.e(TAG, "getAllBlockssSortedNMC: mDb is null");
        }
        else
        {
            final StringBuilder sql = new StringBuilder();
            sql.append("SELECT ").append("blo_Block").append(".* FROM ").append("blo_Block");
            sql.append(" , ").append("pla_Platform").append(", ").append("phb_PlatformHasBlock");
            sql.append(" WHERE ").append("pla_Platform._id").append(" = ").append(plaID);
            sql.append(" AND ").append("phb_plaID").append(" = ").append("pla_Platform._id");
            sql.append(" AND ").append("phb_bloID").append(" = ").append("blo_Block._id");
            sql.append(" ORDER BY ").append(pOrderBy);

            try
            {
                cursor = mDb.rawQuery(sql.toString(), null);
            }
            catch (SQLException sqle)
            {
                Log.e(TAG, sqle.toString(), sqle);
            }
        }
        return cursor;
    }

    /**
     * Every block with the columns an inventory view uses; blo_quantity is the only one of the six
     * that may be NULL, the others being not null or the key.
     */
    public static Cursor getAllBlockInventoryInfoNMC()
    {
        Cursor cursor = null;
        if (mDb == null)
        {
            Log.e(TAG, "getAllBlockInventoryInfoNMC: mDb is null");
        }
        else
        {

            final String[] selectedColumns = new String[]{"_id",
                    "blo_pictureURI",
                    "blo_name",
                    "blo_quantity",
                    "blo_bltID",
                    "blo_decimalValue"};
            try
            {
                cursor = mDb.query(true,
                        "blo_Block",
                        selectedColumns,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null);
            }
            catch (SQLException sqle)
            {
                Log.e(TAG, sqle.toString(), sqle);
            }
        }
        return cursor;
    }

    /**
     * Returns full block rows, with the DatabaseSchema.BlockTable.KEYS_ALL columns, for blocks
     * whose blo_bstID equals pBlockSubTypeId; blocks without a subtype never match.
     */
    public static Cursor getAllBlocksForSubTypeNMC(long pBlockSubTypeId)
    {
        Cursor cursor = null;
        if (mDb == null)
        {
            Log.e(TAG, "getAllBlocksForSubTypeNMC: mDb is null");
        }
        else
        {
            try
            {
                // The id is concatenated unquoted, e.g. blo_bstID=3, and the remaining null
                // arguments mean no grouping, ordering or limit.
                cursor = mDb.query(true, "blo_Block", DatabaseSchema.BlockTable.KEYS_ALL, "blo_bstID=" + pBlockSubTypeId, null, null, null, null, null);
            }
            catch (SQLException sqle)
            {
                Log.e(TAG, sqle.toString(), sqle);
            }
        }
        return cursor;
    }

    /**
     * Gallery form of the subtype query: only _id, blo_pictureURI and blo_name, for blocks in
     * subtype pBlockSubTypeId. Unlike items, blo_pictureURI is not null, so every row has a
     * picture value.
     */
    public static Cursor getGalleryInfoForBlockSubTypeNMC(long pBlockSubTypeId)
    {
        Cursor cursor = null;
        if (mDb == null)
        {
            Log.e(TAG, "getGalleryInfoForBlockSubTypeNMC: mDb is null");
        }
        else
        {
            final String[] selectedColumns = new String[]{"_id", "blo_pictureURI", "blo_name"};
            try
            {
                cursor = mDb.query(true,
                        "blo_Block",
                        selectedColumns,
                        "blo_bstID=" + pBlockSubTypeId,
                        null,
                        null,
                        null,
                        null,
                        null);
            }
            catch (SQLException sqle)
            {
                Log.e(TAG, sqle.toString(), sqle);
            }
        }
        return cursor;
    }
    /** BLOCK TABLE FUNCTIONS - END **/

    /** BLOCK_DESCRIPTION TABLE FUNCTIONS - START **/
    public static Cursor getAllBlockDescriptionsForSectionNMC(long pBlockId, long pBldSection)
    {
        // Block description rows for block pBlockId in section pBldSection, with the
        // DatabaseSchema.BlockDescriptionTable.KEYS_ALL columns and no ordering; the quoted ids
        // compare as numbers because both columns have integer affinity.
        Cursor cursor = null;
        if (mDb == null)
        {
            Log.e(TAG, "getAllBlockDescriptionsForSectionNMC: mDb is null");
        }
        else
        {
            try
            {
                final StringBuilder where = new StringBuilder();
                where.append("bld_bloID").append("='").append(pBlockId).append("'");
                where.append(" and ");
                where.append("bld_section").append("='").append(pBldSection).append("'");
                cursor = mDb.query(true,
                        "bld_BlockDescription",
                        DatabaseSchema.BlockDescriptionTable.KEYS_ALL,
                        where.toString(),
                        null,
                        null,
                        null,
                        null,
                        null);
            }
            catch (SQLException sqle)
            {
                Log.e(TAG, sqle.toString(), sqle);
            }
        }
        return cursor;
    }
    /** BLOCK_DESCRIPTION TABLE FUNCTIONS - END **/

    /** BLOCK_RECIPE TABLE FUNCTIONS - START **/
    public static Cursor getAllBlockRecipesNMC(long pBlockId)
    {
        // All recipe rows of block pBlockId from blr_BlockRecipe, using
        // DatabaseSchema.BlockRecipeTable.KEYS_ALL; no match yields an empty cursor rather than
        // null.
        Cursor cursor = null;
        if (mDb == null)
        {
            Log.e(TAG, "getAllBlockRecipesNMC: mDb is null");
        }
        else
        {
            try
            {
                final StringBuilder where = new StringBuilder();
                where.append("blr_bloID").append("='").append(pBlockId).append("'");

                cursor = mDb.query(true,
                        "blr_BlockRecipe",
                        DatabaseSchema.BlockRecipeTable.KEYS_ALL,
                        where.toString(),
                        null,
                        null,
                        null,
                        null,
                        null);
            }
            catch (SQLException sqle)
            {
                Log.e(TAG, sqle.toString(), sqle);
            }
        }
        return cursor;
    }
    /** BLOCK_RECIPE TABLE FUNCTIONS - END **/

    /** BLOCK FUNCTIONS - START **/
    public static String getBlockPictureURI(long pBlockID)
    {
        // Same steps as getItemPictureURI, for blo_pictureURI. Since that column is not null, a
        // null result means no row with that id, a missing mDb or a query error.
        String pictureURI = null;

        if (mDb == null)
        {
            Log.e(TAG, "getBlockPictureURI: mDb is null");
        }
        else
        {
            try
            {
                final String[] columns = {"blo_pictureURI"};
                final StringBuilder where = new StringBuilder();
                where.append("_id").append("='").append(pBlockID).append("'");
                Cursor cursor = mDb.query(true,
                        "blo_Block",
                        columns,
                        where.toString(),
                        null,
                        null,
                        null,
                        null,
                        null);

                if ((null != cursor) && cursor.moveToFirst())
                {
                    pictureURI = cursor.getString(0);
                }
                cursor.close();
            }
            catch (SQLException sqle)
            {
                Log.e(TAG, sqle.toString(), sqle);
            }
        }
        return pictureURI;
    }

    /**
     * Block twin of the item batch update: each call starts a new thread that holds the same
     * m_lock, copies pieces and sets blo_quantity for each one. Returns before any row is written.
     */
    public static void updateBlockQuantity(final List<InventoryPiece> pieces)
    {
        // Runs the updates on a background thread, one batch at a time.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                synchronized (m_lock)
                {
                    List<InventoryPiece> piecesTemp = new ArrayList<InventoryPiece>();
                    piecesTemp.addAll(pieces);
                    for (InventoryPiece piece : piecesTemp)
                    {
                        // The per-piece result is dropped, and the loop carries on after a failed
                        // piece.
                        updateBlockQuantity(piece);
                    }
                }
            }
        }).start();
    }

    /**
     * Sets blo_quantity of block piece.ID to piece.quantity and returns the rows changed: 1 or 0
     * by whether the id exists, -1 if mDb is null or the update throws. blo_Block's UPDATE OF
     * triggers watch only blo_bltID and blo_bstID, so this update fires none of them.
     */
    public static long updateBlockQuantity(InventoryPiece piece)
    {
        long nbRows = -1;
        if (mDb == null)
        {
            Log.e(TAG, "updateBlockQuantity: mDb is null");
        }
        else
        {
            try
            {
                ContentValues initialValues = new ContentValues();
                initialValues.put("blo_quantity", piece.quantity);
                long id = piece.ID;

                nbRows = mDb.update("blo_Block", initialValues, "_id = " + id, null);
            }
            catch (SQLiteConstraintException sqlce)
            {
                String value = "Update Failed, threw SQLiteConstraintException: " + sqlce.getMessage() + "  ***FYI: Error Code 19 is Constraint Violated.";
                Log.e(TAG, value);
            }
            catch (SQLException sqle)
            {
                Log.e(TAG, sqle.toString(), sqle);
            }
        }
        return nbRows;
    }
    /** BLOCK FUNCTIONS - END **/
    private static final String TAG = DBHelper.class.getSimpleName();
    /**
     * Shared by both batch updaters so that at most one batch thread writes quantities at a time;
     * it does not guard the single-piece methods when they are called directly.
     */
    private static final Object m_lock = new Object();
}
