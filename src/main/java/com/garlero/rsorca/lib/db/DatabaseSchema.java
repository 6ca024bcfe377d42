/*
 * Holds the SQLite schema for the rsorca database as string constants only: table and column
 * names, projection arrays, CREATE TABLE statements, and trigger statements that enforce
 * references between tables. Each nested class stands for one table. Apart from BaseColumns' _id,
 * each class gives its column names a short table prefix, so joined result sets keep the names
 * apart. Type and subtype tables are parents of the block, item and mob tables, and those in turn
 * are parents of description, recipe and platform link tables. A table must exist before any
 * trigger attached to it is created, and each CREATE_TRIGGER string fails if a trigger of that
 * name already exists, so its matching DROP_TRIGGER string has to run first when triggers are
 * rebuilt.
 */
package com.garlero.rsorca.lib.db;

import android.provider.BaseColumns;

/**
 * Schema for the rsorca database
 */
public final class DatabaseSchema {

    /**
     * Database name only; none of the SQL strings below embed it, since each statement names its
     * table directly and runs against whatever connection executes it.
     */
    public static final String DATABASE_NAME="rsorca";
    /**
     * Schema version number. When it is given to Android's SQLiteOpenHelper, a stored version
     * lower than this makes the helper call onUpgrade. Running a changed CREATE TABLE string
     * against a file that already holds the table fails instead of altering it, so schema changes
     * reach existing databases only through such an upgrade step.
     */
    public static final int DATABASE_VERSION=3;
    /**
     * Marker for an id not yet assigned. Every table here uses integer primary key autoincrement,
     * whose generated ids start at 1 and only grow, so -1 never equals a stored _id and a lookup
     * with it matches no row.
     */
    public static final long ID_NOT_DEFINED=-1;

    /**
     * Table for the block type.
     */
    public static final class BlockTypeTable implements BaseColumns{
        /**
         * Every column name in this class carries the prefix blt_ except _id, which comes from
         * BaseColumns and is the same "_id" in all tables; that shared name is why some classes
         * also define table-qualified FQ_ forms for joins.
         */
        public static final String TABLE_NAME="blt_BlockType";
        public static final String NAME="blt_name";
        public static final String DESCRIPTION="blt_description";
        public static final String PICTURE_URI="blt_pictureURI";
        /**
         * Alias for BaseColumns._ID ("_id"), the autoincrement primary key that the block table's
         * FKEY_BLOCK_TYPE_ID column and its triggers point to.
         */
        public static final String KEY_ID=_ID;
        /**
         * Declared unique not null, so an insert with a missing UUID, or with one already present,
         * fails with a constraint error instead of creating a second row.
         */
        public static final String KEY_UUID="blt_UUID";
        /**
         * Projection in table column order: a cursor built from it returns _id at index 0, the
         * UUID at 1, the name at 2, the description at 3 and the picture URI at 4. Reordering the
         * array shifts any read by position.
         */
        public static final String[] KEYS_ALL={_ID,KEY_UUID,NAME,DESCRIPTION,PICTURE_URI};
        /**
         * The value is the plain word "action" with no table prefix, identical in every table
         * class, so it cannot tell the tables apart.
         */
        public static final String ACTION="action";
    
        /**
         * Expands to: create table blt_BlockType ( _id integer primary key autoincrement, blt_UUID
         * text unique not null, blt_name text not null, blt_description text not null,
         * blt_pictureURI text not null). Every column except the key must be given on insert. The
         * table has no triggers of its own, but the block table's first delete trigger is attached
         * to it.
         */
        public static final String CREATE_TABLE="create table "+ TABLE_NAME +" ( "+_ID+" integer primary key autoincrement, "+
                KEY_UUID+" text unique not null, "+
                NAME+" text not null, "+
                DESCRIPTION+" text not null, "+
                PICTURE_URI+" text not null);";
    }

    /**
     * Table for the block subtype. Block subtypes have a number of attributes, such as block subtype name, description, etc.
     */
    public static final class BlockSubTypeTable implements BaseColumns{
        /**
         * Same layout as the block type table with the prefix bst_. A block row may leave its link
         * to this table empty, unlike its link to the type table.
         */
        public static final String TABLE_NAME="bst_BlockSubType";
        public static final String NAME="bst_name";
        public static final String DESCRIPTION="bst_description";
        public static final String PICTURE_URI="bst_pictureURI";
        public static final String KEY_ID=_ID;
        public static final String KEY_UUID="bst_UUID";
        /**
         * Projection matching the column order of CREATE_TABLE, as in the type table, with _id
         * first.
         */
        public static final String[] KEYS_ALL={_ID,KEY_UUID,NAME,DESCRIPTION,PICTURE_URI};
        public static final String ACTION="action";

        /**
         * Creates the subtype table with every non-key column required. While a block still points
         * to a row here, deleting that row is refused by the block table's second delete trigger.
         */
        public static final String CREATE_TABLE="create table "+ TABLE_NAME +" ( "+_ID+" integer primary key autoincrement, "+
                KEY_UUID+" text unique not null, "+
                NAME+" text not null, "+
                DESCRIPTION+" text not null, "+
                PICTURE_URI+" text not null);";
    }

    /**
     * Table for the block. Blocks have a number of attributes, such as block name, description, etc.
     */
    public static final class BlockTable implements BaseColumns{
        /**
         * Central block table: each row points up to a type and optionally a subtype, and the
         * description, recipe and platform link tables point down to its _id.
         */
        public static final String TABLE_NAME="blo_Block";
        public static final String FKEY_BLOCK_TYPE_UUID="blo_bltUUID";
        /**
         * Integer column holding the block type _id. It is declared not null, and the first insert
         * and update triggers below check it.
         */
        public static final String FKEY_BLOCK_TYPE_ID="blo_bltID";
        public static final String FKEY_BLOCK_SUBTYPE_UUID="blo_bstUUID";
        /**
         * Integer column holding the block subtype _id. It has no not null clause, so null means a
         * block without a subtype, and the second pair of triggers skips the check when the value
         * is null.
         */
        public static final String FKEY_BLOCK_SUBTYPE_ID="blo_bstID";
        public static final String PICTURE_URI="blo_pictureURI";
        public static final String NAME="blo_name";
        public static final String DESCRIPTION="blo_description";
        /**
         * Among the plain data columns only QUANTITY is nullable; all the others are declared not
         * null and must be present on every insert.
         */
        public static final String QUANTITY="blo_quantity";
        public static final String REQUIREMENTS="blo_requirements";
        public static final String PHYSICS="blo_physics";
        public static final String TRANSPARENCY="blo_transparency";
        public static final String LUMINANCE="blo_luminance";
        public static final String BLAST_RESISTANCE="blo_blastResistance";
        public static final String STACKABLE="blo_stackable";
        /**
         * Stored as an integer, while HEXADECIMAL_VALUE is stored as text. They are two separate
         * columns, and nothing in the SQL ties one value to the other.
         */
        public static final String DECIMAL_VALUE="blo_decimalValue";
        public static final String HEXADECIMAL_VALUE="blo_hexadecimalValue";
        public static final String KEY_ID=_ID;
        public static final String KEY_UUID="blo_UUID";
        /**
         * Sixteen unqualified names in the same order as the columns in CREATE_TABLE, from _id to
         * the hexadecimal value. When joining with a table that also has _id, use FQ_KEYS_ALL
         * instead so the key column is not ambiguous.
         */
        public static final String[] KEYS_ALL={KEY_ID,KEY_UUID,FKEY_BLOCK_TYPE_ID,FKEY_BLOCK_SUBTYPE_ID,PICTURE_URI,NAME,DESCRIPTION,QUANTITY,REQUIREMENTS,PHYSICS,TRANSPARENCY,LUMINANCE,BLAST_RESISTANCE,STACKABLE,DECIMAL_VALUE,HEXADECIMAL_VALUE};
        public static final String ACTION="action";

        /**
         * Qualified with the table name, for example "blo_Block._id", so a join with the type or
         * subtype table, which also have an _id column, names this one without ambiguity. The
         * other FQ_ constants follow the same "table.column" pattern.
         */
        public static final String FQ_KEY_ID=TABLE_NAME+"."+KEY_ID;
        public static final String FQ_KEY_UUID=TABLE_NAME+"."+KEY_UUID;
        public static final String FQ_FKEY_BLOCK_TYPE_ID=TABLE_NAME+"."+FKEY_BLOCK_TYPE_ID;
        public static final String FQ_FKEY_BLOCK_SUBTYPE_ID=TABLE_NAME+"."+FKEY_BLOCK_SUBTYPE_ID;
        public static final String FQ_PICTURE_URI=TABLE_NAME+"."+PICTURE_URI;
        public static final String FQ_NAME=TABLE_NAME+"."+NAME;
        public static final String FQ_DESCRIPTION=TABLE_NAME+"."+DESCRIPTION;
        public static final String FQ_QUANTITY=TABLE_NAME+"."+QUANTITY;
        public static final String FQ_REQUIREMENTS=TABLE_NAME+"."+REQUIREMENTS;
        public static final String FQ_PHYSICS=TABLE_NAME+"."+PHYSICS;
        public static final String FQ_TRANSPARENCY=TABLE_NAME+"."+TRANSPARENCY;
        public static final String FQ_LUMINANCE=TABLE_NAME+"."+LUMINANCE;
        public static final String FQ_BLAST_RESISTANCE=TABLE_NAME+"."+BLAST_RESISTANCE;
        public static final String FQ_STACKABLE=TABLE_NAME+"."+STACKABLE;
        public static final String FQ_DECIMAL_VALUE=TABLE_NAME+"."+DECIMAL_VALUE;
        public static final String FQ_HEXADECIMAL_VALUE=TABLE_NAME+"."+HEXADECIMAL_VALUE;
        /**
         * Qualified twin of KEYS_ALL with the same sixteen entries in the same order, so a column
         * index in the cursor is the same whichever array is used as the projection.
         */
        public static final String[] FQ_KEYS_ALL={FQ_KEY_ID,FQ_KEY_UUID,FQ_FKEY_BLOCK_TYPE_ID,FQ_FKEY_BLOCK_SUBTYPE_ID,FQ_PICTURE_URI,FQ_NAME,FQ_DESCRIPTION,FQ_QUANTITY,FQ_REQUIREMENTS,FQ_PHYSICS,FQ_TRANSPARENCY,FQ_LUMINANCE,FQ_BLAST_RESISTANCE,FQ_STACKABLE,FQ_DECIMAL_VALUE,FQ_HEXADECIMAL_VALUE};
        public static final String CREATE_TABLE="create table "+ TABLE_NAME +" ( "+_ID+" integer primary key autoincrement, "+
                KEY_UUID+" text unique not null, "+
                FKEY_BLOCK_TYPE_ID+" integer not null constraint "+ FKEY_BLOCK_TYPE_ID +" references "+ BlockTypeTable.TABLE_NAME +"("+BlockTypeTable.KEY_ID+") on delete cascade, "+
                FKEY_BLOCK_SUBTYPE_ID+" integer constraint "+ FKEY_BLOCK_SUBTYPE_ID +" references "+ BlockSubTypeTable.TABLE_NAME +"("+BlockSubTypeTable.KEY_ID+") on delete cascade, "+
                PICTURE_URI+" text not null, "+
                NAME+" text not null, "+
                DESCRIPTION+" text not null, "+
                QUANTITY+" integer, "+
                REQUIREMENTS+" text not null, "+
                PHYSICS+" text not null, "+
                TRANSPARENCY+" text not null, "+
                LUMINANCE+" text not null, "+
                BLAST_RESISTANCE+" text not null, "+
                STACKABLE+" text not null, "+
                DECIMAL_VALUE+" integer not null, "+
                HEXADECIMAL_VALUE+" text not null);";
        /**
         * Before each insert, the scalar subquery looks up the block type by NEW.blo_bltID. If no
         * row matches, it yields NULL, and RAISE(ROLLBACK) aborts the statement and rolls back the
         * transaction. Example: inserting with blo_bltID 7 when blt_BlockType has no _id 7 fails
         * with the message: insert on table blo_Block violates foreign key constraint
         * "fk_blo_bltID". A null id fails too, since = NULL matches no row.
         */
        public static final String CREATE_TRIGGER_ADD="CREATE TRIGGER fk_insert_"+TABLE_NAME+" BEFORE INSERT ON "+TABLE_NAME+
                " FOR EACH ROW BEGIN SELECT RAISE(ROLLBACK, 'insert on table "+TABLE_NAME+" violates foreign key constraint \"fk_"+FKEY_BLOCK_TYPE_ID+"\"')"+
                " WHERE  (SELECT "+BlockTypeTable.KEY_ID+" FROM "+ BlockTypeTable.TABLE_NAME+" WHERE "+BlockTypeTable.KEY_ID+" = NEW."+FKEY_BLOCK_TYPE_ID+") IS NULL; END;";
        /**
         * Same check for the subtype, but guarded by NEW.blo_bstID IS NOT NULL: a null subtype is
         * accepted, and only a non-null id with no matching subtype row is refused. The trigger
         * name ends in 2 so it does not clash with the type check.
         */
        public static final String CREATE_TRIGGER_ADD2="CREATE TRIGGER fk_insert_"+TABLE_NAME+"2 BEFORE INSERT ON "+TABLE_NAME+
                " FOR EACH ROW BEGIN SELECT RAISE(ROLLBACK, 'insert on table "+TABLE_NAME+" violates foreign key constraint \"fk_"+FKEY_BLOCK_SUBTYPE_ID+"\"')"+
                " WHERE NEW."+FKEY_BLOCK_SUBTYPE_ID+" IS NOT NULL AND (SELECT "+BlockSubTypeTable.KEY_ID+" FROM "+BlockSubTypeTable.TABLE_NAME+" WHERE "+BlockSubTypeTable.KEY_ID+" = NEW."+FKEY_BLOCK_SUBTYPE_ID+") IS NULL; END;";
        /**
         * Drops the trigger by the same name CREATE_TRIGGER_ADD uses. IF EXISTS makes it do
         * nothing when the trigger is absent, so it can always run before recreating the trigger.
         */
        public static final String DROP_TRIGGER_ADD="DROP TRIGGER IF EXISTS fk_insert_"+TABLE_NAME+";";
        public static final String DROP_TRIGGER_ADD2="DROP TRIGGER IF EXISTS fk_insert_"+TABLE_NAME+"2;";
        /**
         * UPDATE OF limits firing to UPDATE statements whose SET list names blo_bltID; updates
         * that touch only other columns skip the check. The new value is tested exactly as on
         * insert, so a null or unknown type id rolls back.
         */
        public static final String CREATE_TRIGGER_UPDATE="CREATE TRIGGER fk_update_"+TABLE_NAME+" BEFORE UPDATE OF "+FKEY_BLOCK_TYPE_ID+" ON "+TABLE_NAME+
                " FOR EACH ROW BEGIN SELECT RAISE(ROLLBACK, 'update on table "+TABLE_NAME+" violates foreign key constraint \"fk_"+FKEY_BLOCK_TYPE_ID+"\"')"+
                " WHERE  (SELECT "+BlockTypeTable.KEY_ID+" FROM "+ BlockTypeTable.TABLE_NAME+" WHERE "+BlockTypeTable.KEY_ID+" = NEW."+FKEY_BLOCK_TYPE_ID+") IS NULL; END;";
        /**
         * Fires only when the SET list names blo_bstID. Setting it to NULL passes because of the
         * IS NOT NULL guard, while pointing it at a missing subtype rolls back.
         */
        public static final String CREATE_TRIGGER_UPDATE2="CREATE TRIGGER fk_update_"+TABLE_NAME+"2 BEFORE UPDATE OF "+FKEY_BLOCK_SUBTYPE_ID+" ON "+TABLE_NAME+
                " FOR EACH ROW BEGIN SELECT RAISE(ROLLBACK, 'update on table "+TABLE_NAME+" violates foreign key constraint \"fk_"+FKEY_BLOCK_SUBTYPE_ID+"\"')"+
                " WHERE NEW."+FKEY_BLOCK_SUBTYPE_ID+" IS NOT NULL AND (SELECT "+BlockSubTypeTable.KEY_ID+" FROM "+BlockSubTypeTable.TABLE_NAME+" WHERE "+BlockSubTypeTable.KEY_ID+" = NEW."+FKEY_BLOCK_SUBTYPE_ID+") IS NULL; END;";
        /**
         * Drop string paired with CREATE_TRIGGER_UPDATE. If the two names drift apart, the old
         * trigger survives the drop and the following CREATE call fails on it.
         */
        public static final String DROP_TRIGGER_UPDATE="DROP TRIGGER IF EXISTS fk_update_"+TABLE_NAME+";";
        public static final String DROP_TRIGGER_UPDATE2="DROP TRIGGER IF EXISTS fk_update_"+TABLE_NAME+"2;";
        /**
         * Attached to the type table, not the block table, though named after the block table.
         * Before a type row is deleted, it looks for any block whose blo_bltID equals OLD._id, and
         * if one exists the delete rolls back. While this trigger exists, deleting a type that
         * still has blocks is refused, so the on delete cascade clause never removes those blocks.
         */
        public static final String CREATE_TRIGGER_DELETE="CREATE TRIGGER fk_delete_"+TABLE_NAME+" BEFORE DELETE ON "+BlockTypeTable.TABLE_NAME+
                " FOR EACH ROW BEGIN SELECT RAISE(ROLLBACK, 'delete on table "+BlockTypeTable.TABLE_NAME+" violates foreign key constraint \"fk_"+FKEY_BLOCK_TYPE_ID+"\"')"+
                " WHERE (SELECT "+FKEY_BLOCK_TYPE_ID+" FROM "+TABLE_NAME+" WHERE "+FKEY_BLOCK_TYPE_ID+" = OLD."+BlockTypeTable.KEY_ID+") IS NOT NULL; END;";
        /**
         * Same guard on the subtype table: a subtype still referenced by any block's blo_bstID
         * cannot be deleted. Blocks with a null subtype never match the lookup, so they do not
         * hold it back.
         */
        public static final String CREATE_TRIGGER_DELETE2="CREATE TRIGGER fk_delete_"+TABLE_NAME+"2 BEFORE DELETE ON "+BlockSubTypeTable.TABLE_NAME+
                " FOR EACH ROW BEGIN SELECT RAISE(ROLLBACK, 'delete on table "+BlockSubTypeTable.TABLE_NAME+" violates foreign key constraint \"fk_"+FKEY_BLOCK_SUBTYPE_ID+"\"')"+
                " WHERE (SELECT "+FKEY_BLOCK_SUBTYPE_ID+" FROM "+TABLE_NAME+" WHERE "+FKEY_BLOCK_SUBTYPE_ID+" = OLD."+BlockSubTypeTable.KEY_ID+") IS NOT NULL; END;";
        /**
         * Names the trigger that lives on blt_BlockType, so it can run even when the block table
         * itself holds no rows.
         */
        public static final String DROP_TRIGGER_DELETE="DROP TRIGGER IF EXISTS fk_delete_"+TABLE_NAME+";";
        public static final String DROP_TRIGGER_DELETE2="DROP TRIGGER IF EXISTS fk_delete_"+TABLE_NAME+"2;";
    }

    /**
     * Table containing descriptions of a block
     */
    public static final class BlockDescriptionTable implements BaseColumns{
        /**
         * Descriptive text pieces for a block; each row is tied to one block row by FKEY_BLOCK_ID.
         */
        public static final String TABLE_NAME="bld_BlockDescription";
        public static final String FKEY_BLOCK_UUID="bld_bloUUID";
        public static final String FKEY_BLOCK_ID="bld_bloID";
        public static final String SECTION="bld_section";
        /**
         * SECTION and ORDER are both required. The schema declares no uniqueness over them, so two
         * pieces of one block may share both values, and the order between such rows is left to
         * the query.
         */
        public static final String ORDER="bld_order";
        public static final String TEXT="bld_text";
        public static final String PICTURE_URI="bld_pictureURI";
        public static final String KEY_ID=_ID;
        public static final String KEY_UUID="bld_UUID";
        /**
         * Projection of all seven columns in CREATE_TABLE order; the block reference here is the
         * numeric _id.
         */
        public static final String[] KEYS_ALL={KEY_ID,KEY_UUID,FKEY_BLOCK_ID,SECTION,ORDER,TEXT,PICTURE_URI};
        public static final String ACTION="action";

        /**
         * Expands with the prefix bld_. The block link is not null and references blo_Block(_id)
         * with on delete cascade, and every other column is required, including the picture URI.
         */
        public static final String CREATE_TABLE="create table "+ TABLE_NAME +" ( "+_ID+" integer primary key autoincrement, "+
                KEY_UUID+" text unique not null, "+
                FKEY_BLOCK_ID+" integer not null constraint "+ FKEY_BLOCK_ID +" references "+ BlockTable.TABLE_NAME +"("+BlockTable.KEY_ID+") on delete cascade, "+
                SECTION+" integer not null, "+
                ORDER+" interger not null, "+
                TEXT+" text not null, "+
                PICTURE_URI+" text not null);";
        /**
         * Refuses an insert whose bld_bloID matches no block _id, a null one included, by rolling
         * back with a message naming fk_bld_bloID.
         */
        public static final String CREATE_TRIGGER_ADD="CREATE TRIGGER fk_insert_"+TABLE_NAME+" BEFORE INSERT ON "+TABLE_NAME+
                " FOR EACH ROW BEGIN SELECT RAISE(ROLLBACK, 'insert on table "+TABLE_NAME+" violates foreign key constraint \"fk_"+FKEY_BLOCK_ID+"\"')"+
                " WHERE  (SELECT "+BlockTable.KEY_ID+" FROM "+ BlockTable.TABLE_NAME+" WHERE "+BlockTable.KEY_ID+" = NEW."+FKEY_BLOCK_ID+") IS NULL; END;";
        public static final String DROP_TRIGGER_ADD="DROP TRIGGER IF EXISTS fk_insert_"+TABLE_NAME+";";
        /**
         * Runs the same existence check when an UPDATE's SET list names bld_bloID, so a
         * description can only be moved to a block that exists.
         */
        public static final String CREATE_TRIGGER_UPDATE="CREATE TRIGGER fk_update_"+TABLE_NAME+" BEFORE UPDATE OF "+FKEY_BLOCK_ID+" ON "+TABLE_NAME+
                " FOR EACH ROW BEGIN SELECT RAISE(ROLLBACK, 'update on table "+TABLE_NAME+" violates foreign key constraint \"fk_"+FKEY_BLOCK_ID+"\"')"+
                " WHERE  (SELECT "+BlockTable.KEY_ID+" FROM "+ BlockTable.TABLE_NAME+" WHERE "+BlockTable.KEY_ID+" = NEW."+FKEY_BLOCK_ID+") IS NULL; END;";
        public static final String DROP_TRIGGER_UPDATE="DROP TRIGGER IF EXISTS fk_update_"+TABLE_NAME+";";
        /**
         * Lives on blo_Block: deleting a block that still has any description row is rolled back.
         * Together with the platform link table's delete trigger, this means a block can be
         * deleted only after its descriptions and platform links are gone.
         */
        public static final String CREATE_TRIGGER_DELETE="CREATE TRIGGER fk_delete_"+TABLE_NAME+" BEFORE DELETE ON "+BlockTable.TABLE_NAME+
                " FOR EACH ROW BEGIN SELECT RAISE(ROLLBACK, 'delete on table "+BlockTable.TABLE_NAME+" violates foreign key constraint \"fk_"+FKEY_BLOCK_ID+"\"')"+
                " WHERE (SELECT "+FKEY_BLOCK_ID+" FROM "+TABLE_NAME+" WHERE "+FKEY_BLOCK_ID+" = OLD."+BlockTable.KEY_ID+") IS NOT NULL; END;";
        /**
         * Removes the guard from blo_Block by name; run it before CREATE_TRIGGER_DELETE when
         * rebuilding.
         */
        public static final String DROP_TRIGGER_DELETE="DROP TRIGGER IF EXISTS fk_delete_"+TABLE_NAME+";";
    }

    /**
     * Table containing a block recipe
     */
    public static final class BlockRecipeTable implements BaseColumns{
        /**
         * Recipe rows for blocks: a yield, up to nine ingredient slots and a furnace flag per row.
         * Nothing in the SQL limits a block to a single recipe.
         */
        public static final String TABLE_NAME="blr_BlockRecipe";
        public static final String FKEY_BLOCK_ID="blr_bloID";
        public static final String FKEY_BLOCK_UUID="blr_bloUUID";
        /**
         * Required integer; apart from the key, the UUID and the block link, every other recipe
         * column may be null.
         */
        public static final String YIELD="blr_yield";
        /**
         * Each of the nine slots is a type and id pair numbered 1 to 9. The SQL stores them as
         * plain integers with no reference clause or trigger, so nothing checks what a piece id
         * points to.
         */
        public static final String PIECE_TYPE_1="blr_pieceType_1";
        public static final String PIECE_ID_1="blr_pieceID_1";
        public static final String PIECE_UUID_1="blr_pieceUUID_1";
        public static final String PIECE_TYPE_2="blr_pieceType_2";
        public static final String PIECE_ID_2="blr_pieceID_2";
        public static final String PIECE_UUID_2="blr_pieceUUID_2";
        public static final String PIECE_TYPE_3="blr_pieceType_3";
        public static final String PIECE_ID_3="blr_pieceID_3";
        public static final String PIECE_UUID_3="blr_pieceUUID_3";
        public static final String PIECE_TYPE_4="blr_pieceType_4";
        public static final String PIECE_ID_4="blr_pieceID_4";
        public static final String PIECE_UUID_4="blr_pieceUUID_4";
        public static final String PIECE_TYPE_5="blr_pieceType_5";
        public static final String PIECE_ID_5="blr_pieceID_5";
        public static final String PIECE_UUID_5="blr_pieceUUID_5";
        public static final String PIECE_TYPE_6="blr_pieceType_6";
        public static final String PIECE_ID_6="blr_pieceID_6";
        public static final String PIECE_UUID_6="blr_pieceUUID_6";
        public static final String PIECE_TYPE_7="blr_pieceType_7";
        public static final String PIECE_ID_7="blr_pieceID_7";
        public static final String PIECE_UUID_7="blr_pieceUUID_7";
        public static final String PIECE_TYPE_8="blr_pieceType_8";
        public static final String PIECE_ID_8="blr_pieceID_8";
        public static final String PIECE_UUID_8="blr_pieceUUID_8";
        public static final String PIECE_TYPE_9="blr_pieceType_9";
        public static final String PIECE_ID_9="blr_pieceID_9";
        public static final String PIECE_UUID_9="blr_pieceUUID_9";
        /**
         * Nullable flag column with no default, so an insert that omits it stores NULL.
         */
        public static final String USES_FURNACE="blr_furnace";
        public static final String DESCRIPTION="blr_description";
        public static final String KEY_ID=_ID;
        public static final String KEY_UUID="blr_UUID";
        /**
         * Projection of twenty-four columns in CREATE_TABLE order: key, UUID, block link and
         * yield, then type before id for each slot from 1 to 9, then the furnace flag and the
         * description.
         */
        public static final String[] KEYS_ALL={KEY_ID,KEY_UUID,FKEY_BLOCK_ID,YIELD,PIECE_TYPE_1,PIECE_ID_1,PIECE_TYPE_2,PIECE_ID_2,PIECE_TYPE_3,PIECE_ID_3,PIECE_TYPE_4,
                PIECE_ID_4,PIECE_TYPE_5,PIECE_ID_5,PIECE_TYPE_6,PIECE_ID_6,PIECE_TYPE_7,PIECE_ID_7,PIECE_TYPE_8,PIECE_ID_8,PIECE_TYPE_9,PIECE_ID_9,USES_FURNACE,DESCRIPTION};
        public static final String ACTION="action";

        /**
         * The block link is the only reference the database checks; the description is the one
         * text column and may be null.
         */
        public static final String CREATE_TABLE="create table "+ TABLE_NAME +" ( "+_ID+" integer primary key autoincrement, "+
                KEY_UUID+" text unique not null, "+
                FKEY_BLOCK_ID+" integer not null constraint "+ FKEY_BLOCK_ID +" references "+ BlockTable.TABLE_NAME +"("+BlockTable.KEY_ID+") on delete cascade, "+
                YIELD+" integer not null, "+
                PIECE_TYPE_1+" integer, "+PIECE_ID_1+" interger, "+
                PIECE_TYPE_2+" integer, "+PIECE_ID_2+" interger, "+
                PIECE_TYPE_3+" integer, "+PIECE_ID_3+" interger, "+
                PIECE_TYPE_4+" integer, "+PIECE_ID_4+" interger, "+
                PIECE_TYPE_5+" integer, "+PIECE_ID_5+" interger, "+
                PIECE_TYPE_6+" integer, "+PIECE_ID_6+" interger, "+
                PIECE_TYPE_7+" integer, "+PIECE_ID_7+" interger, "+
                PIECE_TYPE_8+" integer, "+PIECE_ID_8+" interger, "+
                PIECE_TYPE_9+" integer, "+PIECE_ID_9+" interger, "+
                USES_FURNACE+" interger, "+
                DESCRIPTION+" text);";
        /**
         * Rolls back an insert whose blr_bloID names no existing block, a null value included.
         */
        public static final String CREATE_TRIGGER_ADD="CREATE TRIGGER fk_insert_"+TABLE_NAME+" BEFORE INSERT ON "+TABLE_NAME+
                " FOR EACH ROW BEGIN SELECT RAISE(ROLLBACK, 'insert on table "+TABLE_NAME+" violates foreign key constraint \"fk_"+FKEY_BLOCK_ID+"\"')"+
                " WHERE  (SELECT "+BlockTable.KEY_ID+" FROM "+ BlockTable.TABLE_NAME+" WHERE "+BlockTable.KEY_ID+" = NEW."+FKEY_BLOCK_ID+") IS NULL; END;";
        public static final String DROP_TRIGGER_ADD="DROP TRIGGER IF EXISTS fk_insert_"+TABLE_NAME+";";
        public static final String CREATE_TRIGGER_UPDATE="CREATE TRIGGER fk_update_"+TABLE_NAME+" BEFORE UPDATE OF "+FKEY_BLOCK_ID+" ON "+TABLE_NAME+
                " FOR EACH ROW BEGIN SELECT RAISE(ROLLBACK, 'update on table "+TABLE_NAME+" violates foreign key constraint \"fk_"+FKEY_BLOCK_ID+"\"')"+
                " WHERE  (SELECT "+BlockTable.KEY_ID+" FROM "+ BlockTable.TABLE_NAME+" WHERE "+BlockTable.KEY_ID+" = NEW."+FKEY_BLOCK_ID+") IS NULL; END;";
        /**
         * Paired drop for CREATE_TRIGGER_UPDATE; the insert and update triggers are the only ones
         * recipes need rebuilt.
         */
        public static final String DROP_TRIGGER_UPDATE="DROP TRIGGER IF EXISTS fk_update_"+TABLE_NAME+";";
    }

    /**
     * Table for item type
     */
    public static final class ItemTypeTable implements BaseColumns{
        /**
         * Parent of item rows through ite_ittID; same four-column layout as the other type tables,
         * with the prefix itt_.
         */
        public static final String TABLE_NAME="itt_ItemType";
        public static final String NAME="itt_name";
        public static final String DESCRIPTION="itt_description";
        public static final String PICTURE_URI="itt_pictureURI";
        public static final String KEY_ID=_ID;
        public static final String KEY_UUID="itt_UUID";
        public static final String[] KEYS_ALL={_ID,KEY_UUID,NAME,DESCRIPTION,PICTURE_URI};
        public static final String ACTION="action";

        /**
         * All columns except the key are required. Deleting a type that an item still uses is
         * refused by the item table's first delete trigger.
         */
        public static final String CREATE_TABLE="create table "+ TABLE_NAME +" ( "+_ID+" integer primary key autoincrement, "+
                KEY_UUID+" text unique not null, "+
                NAME+" text not null, "+
                DESCRIPTION+" text not null, "+
                PICTURE_URI+" text not null);";
    }

    /**
     * Table for item subtype
     */
    public static final class ItemSubTypeTable implements BaseColumns{
        /**
         * Optional parent of item rows through ite_istID, with the prefix ist_.
         */
        public static final String TABLE_NAME="ist_ItemSubType";
        public static final String NAME="ist_name";
        public static final String DESCRIPTION="ist_description";
        public static final String PICTURE_URI="ist_pictureURI";
        public static final String KEY_ID=_ID;
        public static final String KEY_UUID="ist_UUID";
        public static final String[] KEYS_ALL={_ID,KEY_UUID,NAME,DESCRIPTION,PICTURE_URI};
        public static final String ACTION="action";

        /**
         * Same layout as ItemTypeTable; the item table's second delete trigger is attached to this
         * table.
         */
        public static final String CREATE_TABLE="create table "+ TABLE_NAME +" ( "+_ID+" integer primary key autoincrement, "+
                KEY_UUID+" text unique not null, "+
                NAME+" text not null, "+
                DESCRIPTION+" text not null, "+
                PICTURE_URI+" text not null);";
    }

   /**
     * Table for items
     */
    public static final class ItemTable implements BaseColumns{
        /**
         * Item rows point up to an item type and an optional subtype; item descriptions, item
         * recipes and item platform links point down to its _id.
         */
        public static final String TABLE_NAME="ite_Item";
        public static final String NAME="ite_name";
        public static final String DESCRIPTION="ite_description";
        public static final String PICTURE_URI="ite_pictureURI";
        public static final String QUANTITY="ite_quantity";
        public static final String DECIMAL_VALUE="ite_decimalValue";
        public static final String HEXADECIMAL_VALUE="ite_hexadecimalValue";
        public static final String FKEY_ITEM_TYPE_UUID="ite_ittUUID";
        public static final String FKEY_ITEM_TYPE_ID="ite_ittID";
        public static final String FKEY_ITEM_SUBTYPE_UUID="ite_istUUID";
        public static final String FKEY_ITEM_SUBTYPE_ID="ite_istID";
        /**
         * STACKABLE and COOKABLE are declared boolean. SQLite has no boolean storage class and
         * gives that declared type NUMERIC affinity. STACKABLE is required, while COOKABLE may be
         * null.
         */
        public static final String STACKABLE="ite_stackable";
        public static final String DURABILITY="ite_durability";
        public static final String HEALS_FOR="ite_healsFor";
        public static final String COOKABLE="ite_cookable";
        public static final String KEY_ID=_ID;
        /**
         * Declared only unique, without not null, unlike in the type tables. Several items may
         * have a NULL UUID, because SQLite treats NULLs as distinct in a unique column, but two
         * equal non-null UUIDs still fail.
         */
        public static final String KEY_UUID="ite_UUID";
        /**
         * Fourteen names in CREATE_TABLE order; quantity comes before the picture URI here, which
         * differs from the block table's order.
         */
        public static final String[] KEYS_ALL={_ID,KEY_UUID,FKEY_ITEM_TYPE_ID,FKEY_ITEM_SUBTYPE_ID,NAME,DESCRIPTION,QUANTITY,PICTURE_URI,DECIMAL_VALUE,HEXADECIMAL_VALUE,STACKABLE,DURABILITY,HEALS_FOR,COOKABLE};
        public static final String ACTION="action";

        /**
         * Table-qualified names for joins, such as "ite_Item._id" and "ite_Item.ite_name",
         * following the same pattern as the block table.
         */
        public static final String FQ_KEY_ID=TABLE_NAME+"."+KEY_ID;
        public static final String FQ_KEY_UUID=TABLE_NAME+"."+KEY_UUID;
        public static final String FQ_FKEY_ITEM_TYPE_ID=TABLE_NAME+"."+FKEY_ITEM_TYPE_ID;
        public static final String FQ_FKEY_ITEM_TYPE_UUID=TABLE_NAME+"."+FKEY_ITEM_TYPE_UUID;
        public static final String FQ_FKEY_ITEM_SUBTYPE_ID=TABLE_NAME+"."+FKEY_ITEM_SUBTYPE_ID;
        public static final String FQ_FKEY_ITEM_SUBTYPE_UUID=TABLE_NAME+"."+FKEY_ITEM_SUBTYPE_UUID;
        public static final String FQ_NAME=TABLE_NAME+"."+NAME;
        public static final String FQ_DESCRIPTION=TABLE_NAME+"."+DESCRIPTION;
        public static final String FQ_QUANTITY=TABLE_NAME+"."+QUANTITY;
        public static final String FQ_PICTURE_URI=TABLE_NAME+"."+PICTURE_URI;
        public static final String FQ_DECIMAL_VALUE=TABLE_NAME+"."+DECIMAL_VALUE;
        public static final String FQ_HEXADECIMAL_VALUE=TABLE_NAME+"."+HEXADECIMAL_VALUE;
        public static final String FQ_STACKABLE=TABLE_NAME+"."+STACKABLE;
        public static final String FQ_DURABILITY=TABLE_NAME+"."+DURABILITY;
        public static final String FQ_HEALS_FOR=TABLE_NAME+"."+HEALS_FOR;
        public static final String FQ_COOKABLE=TABLE_NAME+"."+COOKABLE;
        /**
         * Qualified projection with the same fourteen entries and order as KEYS_ALL, so positional
         * reads match either array.
         */
        public static final String[] FQ_KEYS_ALL={FQ_KEY_ID,FQ_KEY_UUID,FQ_FKEY_ITEM_TYPE_ID,FQ_FKEY_ITEM_SUBTYPE_ID,FQ_NAME,FQ_DESCRIPTION,FQ_QUANTITY,FQ_PICTURE_URI,FQ_DECIMAL_VALUE,FQ_HEXADECIMAL_VALUE,FQ_STACKABLE,FQ_DURABILITY,FQ_HEALS_FOR,FQ_COOKABLE};

        /**
         * Besides the subtype link, only the UUID, quantity, picture URI and cooking flag may be
         * null. The type link is required, and each link declares on delete cascade toward its
         * parent table.
         */
        public static final String CREATE_TABLE="create table "+ TABLE_NAME +" ( "+_ID+" integer primary key autoincrement, "+
                KEY_UUID+" text unique, "+
                FKEY_ITEM_TYPE_ID+" integer not null constraint "+ FKEY_ITEM_TYPE_ID +" references "+ItemTypeTable.TABLE_NAME+"("+ItemTypeTable.KEY_ID+") on delete cascade, "+
                FKEY_ITEM_SUBTYPE_ID+" integer constraint "+ FKEY_ITEM_SUBTYPE_ID +" references "+ItemSubTypeTable.TABLE_NAME+"("+ItemSubTypeTable.KEY_ID+") on delete cascade, "+
                NAME+" text not null, "+
                DESCRIPTION+" text not null, "+
                QUANTITY+" integer, "+
                PICTURE_URI+" text, "+
                DECIMAL_VALUE+" integer not null, "+
                HEXADECIMAL_VALUE+" text not null, "+
                STACKABLE+" boolean not null, "+
                DURABILITY+" text not null, "+
                HEALS_FOR+" text not null, "+
                COOKABLE+" boolean);";
        /**
         * Rolls back an insert whose ite_ittID matches no item type _id; a null type id fails too,
         * because the subquery then finds nothing.
         */
        public static final String CREATE_TRIGGER_ADD="CREATE TRIGGER fk_insert_"+TABLE_NAME+" BEFORE INSERT ON "+TABLE_NAME+
                " FOR EACH ROW BEGIN SELECT RAISE(ROLLBACK, 'insert on table "+TABLE_NAME+" violates foreign key constraint \"fk_"+FKEY_ITEM_TYPE_ID+"\"')"+
                " WHERE  (SELECT "+ItemTypeTable.KEY_ID+" FROM "+ ItemTypeTable.TABLE_NAME+" WHERE "+ItemTypeTable.KEY_ID+" = NEW."+FKEY_ITEM_TYPE_ID+") IS NULL; END;";
        /**
         * Optional subtype check: it is skipped when ite_istID is null, and otherwise the id must
         * exist in ist_ItemSubType.
         */
        public static final String CREATE_TRIGGER_ADD2="CREATE TRIGGER fk_insert_"+TABLE_NAME+"2 BEFORE INSERT ON "+TABLE_NAME+
                " FOR EACH ROW BEGIN SELECT RAISE(ROLLBACK, 'insert on table "+TABLE_NAME+" violates foreign key constraint \"fk_"+FKEY_ITEM_SUBTYPE_ID+"\"')"+
                " WHERE NEW."+FKEY_ITEM_SUBTYPE_ID+" IS NOT NULL AND (SELECT "+ItemSubTypeTable.KEY_ID+" FROM "+ItemSubTypeTable.TABLE_NAME+" WHERE "+ItemSubTypeTable.KEY_ID+" = NEW."+FKEY_ITEM_SUBTYPE_ID+") IS NULL; END;";
        public static final String DROP_TRIGGER_ADD="DROP TRIGGER IF EXISTS fk_insert_"+TABLE_NAME+";";
        public static final String DROP_TRIGGER_ADD2="DROP TRIGGER IF EXISTS fk_insert_"+TABLE_NAME+"2;";
        /**
         * Fires when an UPDATE's SET list names ite_ittID and repeats the insert check on the new
         * value.
         */
        public static final String CREATE_TRIGGER_UPDATE="CREATE TRIGGER fk_update_"+TABLE_NAME+" BEFORE UPDATE OF "+FKEY_ITEM_TYPE_ID+" ON "+TABLE_NAME+
                " FOR EACH ROW BEGIN SELECT RAISE(ROLLBACK, 'update on table "+TABLE_NAME+" violates foreign key constraint \"fk_"+FKEY_ITEM_TYPE_ID+"\"')"+
                " WHERE  (SELECT "+ItemTypeTable.KEY_ID+" FROM "+ ItemTypeTable.TABLE_NAME+" WHERE "+ItemTypeTable.KEY_ID+" = NEW."+FKEY_ITEM_TYPE_ID+") IS NULL; END;";
        /**
         * Fires for updates that set ite_istID; null is allowed, while a missing subtype rolls
         * back.
         */
        public static final String CREATE_TRIGGER_UPDATE2="CREATE TRIGGER fk_update_"+TABLE_NAME+"2 BEFORE UPDATE OF "+FKEY_ITEM_SUBTYPE_ID+" ON "+TABLE_NAME+
                " FOR EACH ROW BEGIN SELECT RAISE(ROLLBACK, 'update on table "+TABLE_NAME+" violates foreign key constraint \"fk_"+FKEY_ITEM_SUBTYPE_ID+"\"')"+
                " WHERE NEW."+FKEY_ITEM_SUBTYPE_ID+" IS NOT NULL AND (SELECT "+ItemSubTypeTable.KEY_ID+" FROM "+ItemSubTypeTable.TABLE_NAME+" WHERE "+ItemSubTypeTable.KEY_ID+" = NEW."+FKEY_ITEM_SUBTYPE_ID+") IS NULL; END;";
        public static final String DROP_TRIGGER_UPDATE="DROP TRIGGER IF EXISTS fk_update_"+TABLE_NAME+";";
        public static final String DROP_TRIGGER_UPDATE2="DROP TRIGGER IF EXISTS fk_update_"+TABLE_NAME+"2;";
        /**
         * Attached to itt_ItemType: deleting a type while any item still points to it rolls back
         * with a message naming fk_ite_ittID.
         */
        public static final String CREATE_TRIGGER_DELETE="CREATE TRIGGER fk_delete_"+TABLE_NAME+" BEFORE DELETE ON "+ItemTypeTable.TABLE_NAME+
                " FOR EACH ROW BEGIN SELECT RAISE(ROLLBACK, 'delete on table "+ItemTypeTable.TABLE_NAME+" violates foreign key constraint \"fk_"+FKEY_ITEM_TYPE_ID+"\"')"+
                " WHERE (SELECT "+FKEY_ITEM_TYPE_ID+" FROM "+TABLE_NAME+" WHERE "+FKEY_ITEM_TYPE_ID+" = OLD."+ItemTypeTable.KEY_ID+") IS NOT NULL; END;";
        /**
         * Attached to ist_ItemSubType with the same rule for ite_istID; items without a subtype
         * never hold back the delete.
         */
        public static final String CREATE_TRIGGER_DELETE2="CREATE TRIGGER fk_delete_"+TABLE_NAME+"2 BEFORE DELETE ON "+ItemSubTypeTable.TABLE_NAME+
                " FOR EACH ROW BEGIN SELECT RAISE(ROLLBACK, 'delete on table "+ItemSubTypeTable.TABLE_NAME+" violates foreign key constraint \"fk_"+FKEY_ITEM_SUBTYPE_ID+"\"')"+
                " WHERE (SELECT "+FKEY_ITEM_SUBTYPE_ID+" FROM "+TABLE_NAME+" WHERE "+FKEY_ITEM_SUBTYPE_ID+" = OLD."+ItemSubTypeTable.KEY_ID+") IS NOT NULL; END;";
        /**
         * Drop strings name the triggers exactly as they were created above; each uses IF EXISTS,
         * so running one when the trigger is absent does nothing.
         */
        public static final String DROP_TRIGGER_DELETE="DROP TRIGGER IF EXISTS fk_delete_"+TABLE_NAME+";";
        public static final String DROP_TRIGGER_DELETE2="DROP TRIGGER IF EXISTS fk_delete_"+TABLE_NAME+"2;";
   }

    /**
     * Table containing descriptions of an item
     */
    public static final class ItemDescriptionTable implements BaseColumns{
        /**
         * Text pieces for an item, each tied to one item by FKEY_ITEM_ID; same layout as the block
         * description table, with the prefix itd_.
         */
        public static final String TABLE_NAME="itd_ItemDescription";
        public static final String FKEY_ITEM_UUID="itd_iteUUID";
        public static final String FKEY_ITEM_ID="itd_iteID";
        public static final String SECTION="itd_section";
        public static final String ORDER="itd_order";
        public static final String TEXT="itd_text";
        public static final String PICTURE_URI="itd_pictureURI";
        public static final String KEY_ID=_ID;
        public static final String KEY_UUID="itd_UUID";
        public static final String[] KEYS_ALL={KEY_ID,KEY_UUID,FKEY_ITEM_ID,SECTION,ORDER,TEXT,PICTURE_URI};
        public static final String ACTION="action";

        /**
         * All columns are required; the item link references ite_Item(_id) with on delete cascade.
         */
        public static final String CREATE_TABLE="create table "+ TABLE_NAME +" ( "+_ID+" integer primary key autoincrement, "+
                KEY_UUID+" text unique not null, "+
                FKEY_ITEM_ID+" integer not null constraint "+ FKEY_ITEM_ID +" references "+ItemTable.TABLE_NAME+"("+ItemTable.KEY_ID+") on delete cascade, "+
                SECTION+" integer not null, "+
                ORDER+" interger not null, "+
                TEXT+" text not null, "+
                PICTURE_URI+" text not null);";
        /**
         * Refuses an insert whose itd_iteID names no item, rolling back with a message naming
         * fk_itd_iteID.
         */
        public static final String CREATE_TRIGGER_ADD="CREATE TRIGGER fk_insert_"+TABLE_NAME+" BEFORE INSERT ON "+TABLE_NAME+
                " FOR EACH ROW BEGIN SELECT RAISE(ROLLBACK, 'insert on table "+TABLE_NAME+" violates foreign key constraint \"fk_"+FKEY_ITEM_ID+"\"')"+
                " WHERE  (SELECT "+ItemTable.KEY_ID+" FROM "+ ItemTable.TABLE_NAME+" WHERE "+ItemTable.KEY_ID+" = NEW."+FKEY_ITEM_ID+") IS NULL; END;";
        public static final String DROP_TRIGGER_ADD="DROP TRIGGER IF EXISTS fk_insert_"+TABLE_NAME+";";
        /**
         * Repeats the existence check when an update sets itd_iteID, so descriptions can only move
         * to existing items.
         */
        public static final String CREATE_TRIGGER_UPDATE="CREATE TRIGGER fk_update_"+TABLE_NAME+" BEFORE UPDATE OF "+FKEY_ITEM_ID+" ON "+TABLE_NAME+
                " FOR EACH ROW BEGIN SELECT RAISE(ROLLBACK, 'update on table "+TABLE_NAME+" violates foreign key constraint \"fk_"+FKEY_ITEM_ID+"\"')"+
                " WHERE  (SELECT "+ItemTable.KEY_ID+" FROM "+ ItemTable.TABLE_NAME+" WHERE "+ItemTable.KEY_ID+" = NEW."+FKEY_ITEM_ID+") IS NULL; END;";
        public static final String DROP_TRIGGER_UPDATE="DROP TRIGGER IF EXISTS fk_update_"+TABLE_NAME+";";
        /**
         * On ite_Item: an item with any description rows cannot be deleted until those rows are
         * removed.
         */
        public static final String CREATE_TRIGGER_DELETE="CREATE TRIGGER fk_delete_"+TABLE_NAME+" BEFORE DELETE ON "+ItemTable.TABLE_NAME+
                " FOR EACH ROW BEGIN SELECT RAISE(ROLLBACK, 'delete on table "+ItemTable.TABLE_NAME+" violates foreign key constraint \"fk_"+FKEY_ITEM_ID+"\"')"+
                " WHERE (SELECT "+FKEY_ITEM_ID+" FROM "+TABLE_NAME+" WHERE "+FKEY_ITEM_ID+" = OLD."+ItemTable.KEY_ID+") IS NOT NULL; END;";
        public static final String DROP_TRIGGER_DELETE="DROP TRIGGER IF EXISTS fk_delete_"+TABLE_NAME+";";
    }

    /**
     * Table for the item recipe. Item recipes are for non-block items
     */
    public static final class ItemRecipeTable implements BaseColumns{
        /**
         * Recipe rows for items: the same column set as the block recipe table, with the prefix
         * itr_ and an item link in place of the block link.
         */
        public static final String TABLE_NAME="itr_ItemRecipe";
        public static final String FKEY_ITEM_ID="itr_iteID";
        public static final String FKEY_ITEM_UUID="itr_iteUUID";
        public static final String YIELD="itr_yield";
        public static final String PIECE_TYPE_1="itr_pieceType_1";
        public static final String PIECE_ID_1="itr_pieceID_1";
        public static final String PIECE_UUID_1="itr_pieceUUID_1";
        public static final String PIECE_TYPE_2="itr_pieceType_2";
        public static final String PIECE_ID_2="itr_pieceID_2";
        public static final String PIECE_UUID_2="itr_pieceUUID_2";
        public static final String PIECE_TYPE_3="itr_pieceType_3";
        public static final String PIECE_ID_3="itr_pieceID_3";
        public static final String PIECE_UUID_3="itr_pieceUUID_3";
        public static final String PIECE_TYPE_4="itr_pieceType_4";
        public static final String PIECE_ID_4="itr_pieceID_4";
        public static final String PIECE_UUID_4="itr_pieceUUID_4";
        public static final String PIECE_TYPE_5="itr_pieceType_5";
        public static final String PIECE_ID_5="itr_pieceID_5";
        public static final String PIECE_UUID_5="itr_pieceUUID_5";
        public static final String PIECE_TYPE_6="itr_pieceType_6";
        public static final String PIECE_ID_6="itr_pieceID_6";
        public static final String PIECE_UUID_6="itr_pieceUUID_6";
        public static final String PIECE_TYPE_7="itr_pieceType_7";
        public static final String PIECE_ID_7="itr_pieceID_7";
        public static final String PIECE_UUID_7="itr_pieceUUID_7";
        public static final String PIECE_TYPE_8="itr_pieceType_8";
        public static final String PIECE_ID_8="itr_pieceID_8";
        public static final String PIECE_UUID_8="itr_pieceUUID_8";
        public static final String PIECE_TYPE_9="itr_pieceType_9";
        public static final String PIECE_ID_9="itr_pieceID_9";
        public static final String PIECE_UUID_9="itr_pieceUUID_9";
        public static final String USES_FURNACE="itr_furnace";
        public static final String DESCRIPTION="itr_description";
        public static final String KEY_ID=_ID;
        public static final String KEY_UUID="itr_UUID";
        /**
         * Twenty-four names in CREATE_TABLE order, with each slot's type before its id for slots 1
         * to 9.
         */
        public static final String[] KEYS_ALL={KEY_ID,KEY_UUID,FKEY_ITEM_ID,YIELD,PIECE_TYPE_1,PIECE_ID_1,PIECE_TYPE_2,PIECE_ID_2,PIECE_TYPE_3,PIECE_ID_3,PIECE_TYPE_4,
                                                PIECE_ID_4,PIECE_TYPE_5,PIECE_ID_5,PIECE_TYPE_6,PIECE_ID_6,PIECE_TYPE_7,PIECE_ID_7,PIECE_TYPE_8,PIECE_ID_8,PIECE_TYPE_9,PIECE_ID_9,USES_FURNACE,DESCRIPTION};
        public static final String ACTION="action";

        /**
         * Only the key, UUID, item link and yield are required. Slots, the furnace flag and the
         * description may be null, and slot ids are not checked against any table.
         */
        public static final String CREATE_TABLE="create table "+ TABLE_NAME +" ( "+_ID+" integer primary key autoincrement, "+
                KEY_UUID+" text unique not null, "+
                FKEY_ITEM_ID+" integer not null constraint "+ FKEY_ITEM_ID +" references "+ ItemTable.TABLE_NAME +"("+ItemTable.KEY_ID+") on delete cascade, "+
                YIELD+" integer not null, "+
                PIECE_TYPE_1+" integer, "+PIECE_ID_1+" interger, "+
                PIECE_TYPE_2+" integer, "+PIECE_ID_2+" interger, "+
                PIECE_TYPE_3+" integer, "+PIECE_ID_3+" interger, "+
                PIECE_TYPE_4+" integer, "+PIECE_ID_4+" interger, "+
                PIECE_TYPE_5+" integer, "+PIECE_ID_5+" interger, "+
                PIECE_TYPE_6+" integer, "+PIECE_ID_6+" interger, "+
                PIECE_TYPE_7+" integer, "+PIECE_ID_7+" interger, "+
                PIECE_TYPE_8+" integer, "+PIECE_ID_8+" interger, "+
                PIECE_TYPE_9+" integer, "+PIECE_ID_9+" interger, "+
                USES_FURNACE+" interger, "+
                DESCRIPTION+" text);";
        /**
         * Rolls back an insert whose itr_iteID names no item, a null value included.
         */
        public static final String CREATE_TRIGGER_ADD="CREATE TRIGGER fk_insert_"+TABLE_NAME+" BEFORE INSERT ON "+TABLE_NAME+
                " FOR EACH ROW BEGIN SELECT RAISE(ROLLBACK, 'insert on table "+TABLE_NAME+" violates foreign key constraint \"fk_"+FKEY_ITEM_ID+"\"')"+
                " WHERE  (SELECT "+ItemTable.KEY_ID+" FROM "+ ItemTable.TABLE_NAME+" WHERE "+ItemTable.KEY_ID+" = NEW."+FKEY_ITEM_ID+") IS NULL; END;";
        public static final String DROP_TRIGGER_ADD="DROP TRIGGER IF EXISTS fk_insert_"+TABLE_NAME+";";
        /**
         * Rechecks itr_iteID on updates that set it. There is no delete trigger for item recipes,
         * so they do not hold back deleting an item.
         */
        public static final String CREATE_TRIGGER_UPDATE="CREATE TRIGGER fk_update_"+TABLE_NAME+" BEFORE UPDATE OF "+FKEY_ITEM_ID+" ON "+TABLE_NAME+
                " FOR EACH ROW BEGIN SELECT RAISE(ROLLBACK, 'update on table "+TABLE_NAME+" violates foreign key constraint \"fk_"+FKEY_ITEM_ID+"\"')"+
                " WHERE  (SELECT "+ItemTable.KEY_ID+" FROM "+ ItemTable.TABLE_NAME+" WHERE "+ItemTable.KEY_ID+" = NEW."+FKEY_ITEM_ID+") IS NULL; END;";
        public static final String DROP_TRIGGER_UPDATE="DROP TRIGGER IF EXISTS fk_update_"+TABLE_NAME+";";
    }

    /**
     * Table for platform definitions. A platform has a name and a description.
     */
    public static final class PlatformTable implements BaseColumns{
        /**
         * Parent of both platform link tables; a block or item is tied to platforms only through
         * those link rows.
         */
        public static final String TABLE_NAME="pla_Platform";
        public static final String NAME="pla_name";
        public static final String DESCRIPTION="pla_description";
        public static final String PICTURE_URI="pla_pictureURI";
        public static final String KEY_ID=_ID;
        /**
         * Unique but nullable: several platforms may share a NULL UUID, but not an equal non-null
         * one.
         */
        public static final String KEY_UUID="pla_UUID";
        public static final String[] KEYS_ALL={_ID,KEY_UUID,NAME,DESCRIPTION,PICTURE_URI};
        public static final String ACTION="action";

        /**
         * Table-qualified forms such as "pla_Platform.pla_name", for joins with link tables, which
         * also have an _id column.
         */
        public static final String FQ_KEY_ID=TABLE_NAME+"."+KEY_ID;
        public static final String FQ_KEY_UUID=TABLE_NAME+"."+KEY_UUID;
        public static final String FQ_NAME=TABLE_NAME+"."+NAME;
        public static final String FQ_DESCRIPTION=TABLE_NAME+"."+DESCRIPTION;
        public static final String FQ_PICTURE_URI=TABLE_NAME+"."+PICTURE_URI;
        /**
         * Same five entries as KEYS_ALL in the same order, each qualified with pla_Platform.
         */
        public static final String[] FQ_KEYS_ALL={FQ_KEY_ID,FQ_KEY_UUID,FQ_NAME,FQ_DESCRIPTION,FQ_PICTURE_URI};

        /**
         * Name and description are required; the UUID and picture URI may be null. The second
         * delete trigger of each link table is attached to this table.
         */
        public static final String CREATE_TABLE="create table "+ TABLE_NAME +" ( "+_ID+" integer primary key autoincrement, "+
                KEY_UUID+" text unique, "+
                NAME+" text not null, "+
                DESCRIPTION+" text not null, "+
                PICTURE_URI+" text);";
    }

    /**
     * Table for relating block objects with platform objects. Each entry may just have one platform
     */
    public static final class PlatformHasBlockTable implements BaseColumns{
        /**
         * Link rows pairing one block with one platform; a block on several platforms takes
         * several rows.
         */
        public static final String TABLE_NAME="phb_PlatformHasBlock";
        public static final String FKEY_BLOCK_ID="phb_bloID";
        public static final String FKEY_BLOCK_UUID="phb_bloUUID";
        public static final String FKEY_PLATFORM_ID="phb_plaID";
        public static final String FKEY_PLATFORM_UUID="phb_plaUUID";
        public static final String KEY_ID=_ID;
        public static final String KEY_UUID="phb_UUID";
        /**
         * Four columns in CREATE_TABLE order: key, UUID, block id, platform id.
         */
        public static final String[] KEYS_ALL={_ID,KEY_UUID,FKEY_BLOCK_ID,FKEY_PLATFORM_ID};
        public static final String ACTION="action";

        /**
         * Both links are required integers with on delete cascade. No uniqueness is declared on
         * the pair, so the same block and platform can be linked by more than one row.
         */
        public static final String CREATE_TABLE="create table "+ TABLE_NAME +" ( "+_ID+" integer primary key autoincrement, "+
                KEY_UUID+" text unique, "+
                FKEY_BLOCK_ID+" integer not null constraint "+ FKEY_BLOCK_ID +" references "+BlockTable.TABLE_NAME+"("+BlockTable.KEY_ID+") on delete cascade, "+
                FKEY_PLATFORM_ID+" integer not null constraint "+ FKEY_PLATFORM_ID +" references "+PlatformTable.TABLE_NAME+"("+PlatformTable.KEY_ID+") on delete cascade);";
        /**
         * Rolls back an insert whose phb_bloID names no block.
         */
        public static final String CREATE_TRIGGER_ADD="CREATE TRIGGER fk_insert_"+TABLE_NAME+" BEFORE INSERT ON "+TABLE_NAME+
                " FOR EACH ROW BEGIN SELECT RAISE(ROLLBACK, 'insert on table "+TABLE_NAME+" violates foreign key constraint \"fk_"+FKEY_BLOCK_ID+"\"')"+
                " WHERE  (SELECT "+BlockTable.KEY_ID+" FROM "+ BlockTable.TABLE_NAME+" WHERE "+BlockTable.KEY_ID+" = NEW."+FKEY_BLOCK_ID+") IS NULL; END;";
        /**
         * Platform check on insert. The IS NOT NULL guard lets a null id past this trigger, but
         * the column is declared not null, so such a row is still rejected by that constraint.
         */
        public static final String CREATE_TRIGGER_ADD2="CREATE TRIGGER fk_insert_"+TABLE_NAME+"2 BEFORE INSERT ON "+TABLE_NAME+
                " FOR EACH ROW BEGIN SELECT RAISE(ROLLBACK, 'insert on table "+TABLE_NAME+" violates foreign key constraint \"fk_"+FKEY_PLATFORM_ID+"\"')"+
                " WHERE NEW."+FKEY_PLATFORM_ID+" IS NOT NULL AND (SELECT "+PlatformTable.KEY_ID+" FROM "+PlatformTable.TABLE_NAME+" WHERE "+PlatformTable.KEY_ID+" = NEW."+FKEY_PLATFORM_ID+") IS NULL; END;";
        public static final String DROP_TRIGGER_ADD="DROP TRIGGER IF EXISTS fk_insert_"+TABLE_NAME+";";
        public static final String DROP_TRIGGER_ADD2="DROP TRIGGER IF EXISTS fk_insert_"+TABLE_NAME+"2;";
        /**
         * Fires when an UPDATE sets phb_bloID and requires the new block to exist.
         */
        public static final String CREATE_TRIGGER_UPDATE="CREATE TRIGGER fk_update_"+TABLE_NAME+" BEFORE UPDATE OF "+FKEY_BLOCK_ID+" ON "+TABLE_NAME+
                " FOR EACH ROW BEGIN SELECT RAISE(ROLLBACK, 'update on table "+TABLE_NAME+" violates foreign key constraint \"fk_"+FKEY_BLOCK_ID+"\"')"+
                " WHERE  (SELECT "+BlockTable.KEY_ID+" FROM "+ BlockTable.TABLE_NAME+" WHERE "+BlockTable.KEY_ID+" = NEW."+FKEY_BLOCK_ID+") IS NULL; END;";
        /**
         * Fires when an UPDATE sets phb_plaID. There is no null guard here, so setting it to NULL
         * rolls back in the trigger, since the subquery finds nothing.
         */
        public static final String CREATE_TRIGGER_UPDATE2="CREATE TRIGGER fk_update_"+TABLE_NAME+"2 BEFORE UPDATE OF "+FKEY_PLATFORM_ID+" ON "+TABLE_NAME+
                " FOR EACH ROW BEGIN SELECT RAISE(ROLLBACK, 'update on table "+TABLE_NAME+" violates foreign key constraint \"fk_"+FKEY_PLATFORM_ID+"\"')"+
                " WHERE  (SELECT "+PlatformTable.KEY_ID+" FROM "+ PlatformTable.TABLE_NAME+" WHERE "+PlatformTable.KEY_ID+" = NEW."+FKEY_PLATFORM_ID+") IS NULL; END;";
        public static final String DROP_TRIGGER_UPDATE="DROP TRIGGER IF EXISTS fk_update_"+TABLE_NAME+";";
        public static final String DROP_TRIGGER_UPDATE2="DROP TRIGGER IF EXISTS fk_update_"+TABLE_NAME+"2;";
        /**
         * On blo_Block: a block still linked to any platform cannot be deleted.
         */
        public static final String CREATE_TRIGGER_DELETE="CREATE TRIGGER fk_delete_"+TABLE_NAME+" BEFORE DELETE ON "+BlockTable.TABLE_NAME+
                " FOR EACH ROW BEGIN SELECT RAISE(ROLLBACK, 'delete on table "+BlockTable.TABLE_NAME+" violates foreign key constraint \"fk_"+FKEY_BLOCK_ID+"\"')"+
                " WHERE (SELECT "+FKEY_BLOCK_ID+" FROM "+TABLE_NAME+" WHERE "+FKEY_BLOCK_ID+" = OLD."+BlockTable.KEY_ID+") IS NOT NULL; END;";
        /**
         * On pla_Platform: a platform still linked to any block cannot be deleted. The item link
         * table adds the same rule for items on the same table.
         */
        public static final String CREATE_TRIGGER_DELETE2="CREATE TRIGGER fk_delete_"+TABLE_NAME+"2 BEFORE DELETE ON "+PlatformTable.TABLE_NAME+
                " FOR EACH ROW BEGIN SELECT RAISE(ROLLBACK, 'delete on table "+PlatformTable.TABLE_NAME+" violates foreign key constraint \"fk_"+FKEY_PLATFORM_ID+"\"')"+
                " WHERE (SELECT "+FKEY_PLATFORM_ID+" FROM "+TABLE_NAME+" WHERE "+FKEY_PLATFORM_ID+" = OLD."+PlatformTable.KEY_ID+") IS NOT NULL; END;";
        /**
         * The two delete triggers are named after this link table even though they live on
         * blo_Block and pla_Platform, so these drops affect those tables.
         */
        public static final String DROP_TRIGGER_DELETE="DROP TRIGGER IF EXISTS fk_delete_"+TABLE_NAME+";";
        public static final String DROP_TRIGGER_DELETE2="DROP TRIGGER IF EXISTS fk_delete_"+TABLE_NAME+"2;";
    }

    /**
     * Table for relating item objects with platform objects. Each entry may just have one platform
     */
    public static final class PlatformHasItemTable implements BaseColumns{
        /**
         * Link rows pairing one item with one platform, built the same way as the block link
         * table, with the prefix phi_.
         */
        public static final String TABLE_NAME="phi_PlatformHasItem";
        public static final String FKEY_ITEM_ID="phi_iteID";
        public static final String FKEY_ITEM_UUID="phi_iteUUID";
        public static final String FKEY_PLATFORM_ID="phi_plaID";
        public static final String FKEY_PLATFORM_UUID="phi_plaUUID";
        public static final String KEY_ID=_ID;
        public static final String KEY_UUID="phi_UUID";
        public static final String[] KEYS_ALL={_ID,KEY_UUID,FKEY_ITEM_ID,FKEY_PLATFORM_ID};
        public static final String ACTION="action";

        /**
         * Both links are required, each referencing its parent's _id with on delete cascade.
         */
        public static final String CREATE_TABLE="create table "+ TABLE_NAME +" ( "+_ID+" integer primary key autoincrement, "+
                KEY_UUID+" text unique, "+
                FKEY_ITEM_ID+" integer not null constraint "+ FKEY_ITEM_ID +" references "+ItemTable.TABLE_NAME+"("+ItemTable.KEY_ID+") on delete cascade, "+
                FKEY_PLATFORM_ID+" integer not null constraint "+ FKEY_PLATFORM_ID +" references "+PlatformTable.TABLE_NAME+"("+PlatformTable.KEY_ID+") on delete cascade);";
        /**
         * Rolls back an insert whose phi_iteID names no item.
         */
        public static final String CREATE_TRIGGER_ADD="CREATE TRIGGER fk_insert_"+TABLE_NAME+" BEFORE INSERT ON "+TABLE_NAME+
                " FOR EACH ROW BEGIN SELECT RAISE(ROLLBACK, 'insert on table "+TABLE_NAME+" violates foreign key constraint \"fk_"+FKEY_ITEM_ID+"\"')"+
                " WHERE  (SELECT "+ItemTable.KEY_ID+" FROM "+ ItemTable.TABLE_NAME+" WHERE "+ItemTable.KEY_ID+" = NEW."+FKEY_ITEM_ID+") IS NULL; END;";
        /**
         * Platform check on insert; it is skipped for null, which the not null column refuses
         * anyway.
         */
        public static final String CREATE_TRIGGER_ADD2="CREATE TRIGGER fk_insert_"+TABLE_NAME+"2 BEFORE INSERT ON "+TABLE_NAME+
                " FOR EACH ROW BEGIN SELECT RAISE(ROLLBACK, 'insert on table "+TABLE_NAME+" violates foreign key constraint \"fk_"+FKEY_PLATFORM_ID+"\"')"+
                " WHERE NEW."+FKEY_PLATFORM_ID+" IS NOT NULL AND (SELECT "+PlatformTable.KEY_ID+" FROM "+PlatformTable.TABLE_NAME+" WHERE "+PlatformTable.KEY_ID+" = NEW."+FKEY_PLATFORM_ID+") IS NULL; END;";
        public static final String DROP_TRIGGER_ADD="DROP TRIGGER IF EXISTS fk_insert_"+TABLE_NAME+";";
        public static final String DROP_TRIGGER_ADD2="DROP TRIGGER IF EXISTS fk_insert_"+TABLE_NAME+"2;";
        /**
         * Existence check on phi_iteID for updates that set it.
         */
        public static final String CREATE_TRIGGER_UPDATE="CREATE TRIGGER fk_update_"+TABLE_NAME+" BEFORE UPDATE OF "+FKEY_ITEM_ID+" ON "+TABLE_NAME+
                " FOR EACH ROW BEGIN SELECT RAISE(ROLLBACK, 'update on table "+TABLE_NAME+" violates foreign key constraint \"fk_"+FKEY_ITEM_ID+"\"')"+
                " WHERE  (SELECT "+ItemTable.KEY_ID+" FROM "+ ItemTable.TABLE_NAME+" WHERE "+ItemTable.KEY_ID+" = NEW."+FKEY_ITEM_ID+") IS NULL; END;";
        /**
         * Existence check on phi_plaID for updates that set it; null counts as a failure.
         */
        public static final String CREATE_TRIGGER_UPDATE2="CREATE TRIGGER fk_update_"+TABLE_NAME+"2 BEFORE UPDATE OF "+FKEY_PLATFORM_ID+" ON "+TABLE_NAME+
                " FOR EACH ROW BEGIN SELECT RAISE(ROLLBACK, 'update on table "+TABLE_NAME+" violates foreign key constraint \"fk_"+FKEY_PLATFORM_ID+"\"')"+
                " WHERE  (SELECT "+PlatformTable.KEY_ID+" FROM "+ PlatformTable.TABLE_NAME+" WHERE "+PlatformTable.KEY_ID+" = NEW."+FKEY_PLATFORM_ID+") IS NULL; END;";
        public static final String DROP_TRIGGER_UPDATE="DROP TRIGGER IF EXISTS fk_update_"+TABLE_NAME+";";
        public static final String DROP_TRIGGER_UPDATE2="DROP TRIGGER IF EXISTS fk_update_"+TABLE_NAME+"2;";
        /**
         * On ite_Item: an item linked to any platform cannot be deleted. Together with the item
         * description trigger, both kinds of child rows must be gone before the item can be
         * removed.
         */
        public static final String CREATE_TRIGGER_DELETE="CREATE TRIGGER fk_delete_"+TABLE_NAME+" BEFORE DELETE ON "+ItemTable.TABLE_NAME+
                " FOR EACH ROW BEGIN SELECT RAISE(ROLLBACK, 'delete on table "+ItemTable.TABLE_NAME+" violates foreign key constraint \"fk_"+FKEY_ITEM_ID+"\"')"+
                " WHERE (SELECT "+FKEY_ITEM_ID+" FROM "+TABLE_NAME+" WHERE "+FKEY_ITEM_ID+" = OLD."+ItemTable.KEY_ID+") IS NOT NULL; END;";
        /**
         * Second trigger on pla_Platform, so either block links or item links hold a platform
         * back. Its name includes this table's name, so it differs from the block link's trigger
         * on the same table and both can exist together.
         */
        public static final String CREATE_TRIGGER_DELETE2="CREATE TRIGGER fk_delete_"+TABLE_NAME+"2 BEFORE DELETE ON "+PlatformTable.TABLE_NAME+
                " FOR EACH ROW BEGIN SELECT RAISE(ROLLBACK, 'delete on table "+PlatformTable.TABLE_NAME+" violates foreign key constraint \"fk_"+FKEY_PLATFORM_ID+"\"')"+
                " WHERE (SELECT "+FKEY_PLATFORM_ID+" FROM "+TABLE_NAME+" WHERE "+FKEY_PLATFORM_ID+" = OLD."+PlatformTable.KEY_ID+") IS NOT NULL; END;";
        public static final String DROP_TRIGGER_DELETE="DROP TRIGGER IF EXISTS fk_delete_"+TABLE_NAME+";";
        public static final String DROP_TRIGGER_DELETE2="DROP TRIGGER IF EXISTS fk_delete_"+TABLE_NAME+"2;";
    }

    /**
     * Table linking a mob to a platform
     */
    public static final class PlatformHasMobTable implements BaseColumns{
        public static final String FKEY_MOB_ID="phm_mobID";
        public static final String FKEY_PLATFORM_ID="phm_plaID";
        public static final String KEY_UUID="phm_UUID";
        public static final String[] KEYS_ALL={_ID,KEY_UUID,FKEY_MOB_ID,FKEY_PLATFORM_ID};
    }

    /**
     * Table for the mob type.
     */
    public static final class MobTypeTable implements BaseColumns{
        /**
         * Parent of mob rows through mob_motID, with the prefix mot_.
         */
        public static final String TABLE_NAME="mot_MobType";
        public static final String NAME="mot_name";
        public static final String DESCRIPTION="mot_description";
        public static final String PICTURE_URI="mot_pictureURI";
        public static final String KEY_ID=_ID;
        public static final String KEY_UUID="mot_UUID";
        public static final String[] KEYS_ALL={_ID,KEY_UUID,NAME,DESCRIPTION,PICTURE_URI};
        public static final String ACTION="action";

        /**
         * All non-key columns are required. Deleting a type that a mob still uses is refused by
         * the mob table's first delete trigger.
         */
        public static final String CREATE_TABLE="create table "+ TABLE_NAME +" ( "+_ID+" integer primary key autoincrement, "+
                KEY_UUID+" text unique not null, "+
                NAME+" text not null, "+
                DESCRIPTION+" text not null, "+
                PICTURE_URI+" text not null);";
    }

    /**
     * Table for the mob subtype. Mob subtypes have a number of attributes, such as mob subtype name, description, etc.
     */
    public static final class MobSubTypeTable implements BaseColumns{
        /**
         * Optional parent of mob rows through mob_mstID, with the prefix mst_.
         */
        public static final String TABLE_NAME="mst_MobSubType";
        public static final String NAME="mst_name";
        public static final String DESCRIPTION="mst_description";
        public static final String PICTURE_URI="mst_pictureURI";
        public static final String KEY_ID=_ID;
        public static final String KEY_UUID="mst_UUID";
        public static final String[] KEYS_ALL={_ID,KEY_UUID,NAME,DESCRIPTION,PICTURE_URI};
        public static final String ACTION="action";

        /**
         * Same layout as MobTypeTable; the mob table's second delete trigger is attached here.
         */
        public static final String CREATE_TABLE="create table "+ TABLE_NAME +" ( "+_ID+" integer primary key autoincrement, "+
                KEY_UUID+" text unique not null, "+
                NAME+" text not null, "+
                DESCRIPTION+" text not null, "+
                PICTURE_URI+" text not null);";
    }

    /**
     * Table for the mob. Mobs have a number of attributes, such as mob name, description, etc.
     */
    public static final class MobTable implements BaseColumns{
        /**
         * Mob rows point up to a mob type and an optional subtype; mob description rows point down
         * to its _id.
         */
        public static final String TABLE_NAME="mob_Mob";
        public static final String FKEY_MOB_TYPE_UUID="mob_motUUID";
        public static final String FKEY_MOB_TYPE_ID="mob_motID";
        public static final String FKEY_MOB_SUBTYPE_UUID="mob_mstUUID";
        public static final String FKEY_MOB_SUBTYPE_ID="mob_mstID";
        public static final String PICTURE_URI="mob_pictureURI";
        public static final String NAME="mob_name";
        public static final String DESCRIPTION="mob_description";
        /**
         * SPAWN and DROPS are plain text columns; the schema stores no reference from them to
         * block or item rows.
         */
        public static final String SPAWN="mob_spawn";
        public static final String DROPS="mob_drops";
        /**
         * Health and the four attack columns are declared text, not numbers, so comparing or
         * sorting them in SQL follows text order: for example, "10" sorts before "9".
         */
        public static final String HEALTH_PEACEFUL="mob_healthPeaceful";
        public static final String HEALTH="mob_health";
        public static final String ATTACK_PEACEFUL="mob_attackPeaceful";
        public static final String ATTACK_EASY="mob_attackEasy";
        public static final String ATTACK_MEDIUM="mob_attackMedium";
        public static final String ATTACK_HARD="mob_attackHard";
        public static final String KEY_ID=_ID;
        public static final String KEY_UUID="mob_UUID";
        /**
         * Fifteen names in CREATE_TABLE order; the description comes before the picture URI here.
         */
        public static final String[] KEYS_ALL={KEY_ID,KEY_UUID,FKEY_MOB_TYPE_ID,FKEY_MOB_SUBTYPE_ID,NAME,DESCRIPTION,PICTURE_URI,SPAWN,DROPS,HEALTH_PEACEFUL,HEALTH,ATTACK_PEACEFUL,ATTACK_EASY,ATTACK_MEDIUM,ATTACK_HARD};
        public static final String ACTION="action";

        /**
         * Qualified names such as "mob_Mob._id", for joins with the type and subtype tables, which
         * share the _id column name.
         */
        public static final String FQ_KEY_ID=TABLE_NAME+"."+KEY_ID;
        public static final String FQ_KEY_UUID=TABLE_NAME+"."+KEY_UUID;
        public static final String FQ_FKEY_MOB_TYPE_ID=TABLE_NAME+"."+FKEY_MOB_TYPE_ID;
        public static final String FQ_FKEY_MOB_SUBTYPE_ID=TABLE_NAME+"."+FKEY_MOB_SUBTYPE_ID;
        public static final String FQ_NAME=TABLE_NAME+"."+NAME;
        public static final String FQ_PICTURE_URI=TABLE_NAME+"."+PICTURE_URI;
        public static final String FQ_DESCRIPTION=TABLE_NAME+"."+DESCRIPTION;
        public static final String FQ_SPAWN=TABLE_NAME+"."+SPAWN;
        public static final String FQ_DROPS=TABLE_NAME+"."+DROPS;
        public static final String FQ_HEALTH_PEACEFUL=TABLE_NAME+"."+HEALTH_PEACEFUL;
        public static final String FQ_HEALTH=TABLE_NAME+"."+HEALTH;
        public static final String FQ_ATTACK_PEACEFUL=TABLE_NAME+"."+ATTACK_PEACEFUL;
        public static final String FQ_ATTACK_EASY=TABLE_NAME+"."+ATTACK_EASY;
        public static final String FQ_ATTACK_MEDIUM=TABLE_NAME+"."+ATTACK_MEDIUM;
        public static final String FQ_ATTACK_HARD=TABLE_NAME+"."+ATTACK_HARD;
        /**
         * Same fifteen entries in the same order as KEYS_ALL, qualified with mob_Mob.
         */
        public static final String[] FQ_KEYS_ALL={FQ_KEY_ID,FQ_KEY_UUID,FQ_FKEY_MOB_TYPE_ID,FQ_FKEY_MOB_SUBTYPE_ID,FQ_NAME,FQ_DESCRIPTION,FQ_PICTURE_URI,FQ_SPAWN,FQ_DROPS,FQ_HEALTH_PEACEFUL,FQ_HEALTH,FQ_ATTACK_PEACEFUL,FQ_ATTACK_EASY,FQ_ATTACK_MEDIUM,FQ_ATTACK_HARD};

        /**
         * The UUID is unique but nullable, and the subtype link is nullable; every other column is
         * required, including all health and attack values.
         */
        public static final String CREATE_TABLE="create table "+ TABLE_NAME +" ( "+_ID+" integer primary key autoincrement, "+
                KEY_UUID+" text unique, "+
                FKEY_MOB_TYPE_ID+" integer not null constraint "+ FKEY_MOB_TYPE_ID +" references "+MobTypeTable.TABLE_NAME+"("+MobTypeTable.KEY_ID+") on delete cascade, "+
                FKEY_MOB_SUBTYPE_ID+" integer constraint "+ FKEY_MOB_SUBTYPE_ID +" references "+MobSubTypeTable.TABLE_NAME+"("+MobSubTypeTable.KEY_ID+") on delete cascade, "+
                NAME+" text not null, "+
                DESCRIPTION+" text not null, "+
                PICTURE_URI+" text not null, "+
                SPAWN+" text not null, "+
                DROPS+" text not null, "+
                HEALTH_PEACEFUL+" text not null, "+
                HEALTH+" text not null, "+
                ATTACK_PEACEFUL+" text not null, "+
                ATTACK_EASY+" text not null, "+
                ATTACK_MEDIUM+" text not null, "+
                ATTACK_HARD+" text not null);";
        /**
         * Rolls back an insert whose mob_motID names no mob type, a null value included.
         */
        public static final String CREATE_TRIGGER_ADD="CREATE TRIGGER fk_insert_"+TABLE_NAME+" BEFORE INSERT ON "+TABLE_NAME+
                " FOR EACH ROW BEGIN SELECT RAISE(ROLLBACK, 'insert on table "+TABLE_NAME+" violates foreign key constraint \"fk_"+FKEY_MOB_TYPE_ID+"\"')"+
                " WHERE  (SELECT "+MobTypeTable.KEY_ID+" FROM "+ MobTypeTable.TABLE_NAME+" WHERE "+MobTypeTable.KEY_ID+" = NEW."+FKEY_MOB_TYPE_ID+") IS NULL; END;";
        /**
         * Optional subtype check: null passes, while an id missing from mst_MobSubType rolls back.
         */
        public static final String CREATE_TRIGGER_ADD2="CREATE TRIGGER fk_insert_"+TABLE_NAME+"2 BEFORE INSERT ON "+TABLE_NAME+
                " FOR EACH ROW BEGIN SELECT RAISE(ROLLBACK, 'insert on table "+TABLE_NAME+" violates foreign key constraint \"fk_"+FKEY_MOB_SUBTYPE_ID+"\"')"+
                " WHERE NEW."+FKEY_MOB_SUBTYPE_ID+" IS NOT NULL AND (SELECT "+MobSubTypeTable.KEY_ID+" FROM "+MobSubTypeTable.TABLE_NAME+" WHERE "+MobSubTypeTable.KEY_ID+" = NEW."+FKEY_MOB_SUBTYPE_ID+") IS NULL; END;";
        public static final String DROP_TRIGGER_ADD="DROP TRIGGER IF EXISTS fk_insert_"+TABLE_NAME+";";
        public static final String DROP_TRIGGER_ADD2="DROP TRIGGER IF EXISTS fk_insert_"+TABLE_NAME+"2;";
        /**
         * Type check for updates whose SET list names mob_motID.
         */
        public static final String CREATE_TRIGGER_UPDATE="CREATE TRIGGER fk_update_"+TABLE_NAME+" BEFORE UPDATE OF "+FKEY_MOB_TYPE_ID+" ON "+TABLE_NAME+
                " FOR EACH ROW BEGIN SELECT RAISE(ROLLBACK, 'update on table "+TABLE_NAME+" violates foreign key constraint \"fk_"+FKEY_MOB_TYPE_ID+"\"')"+
                " WHERE  (SELECT "+MobTypeTable.KEY_ID+" FROM "+ MobTypeTable.TABLE_NAME+" WHERE "+MobTypeTable.KEY_ID+" = NEW."+FKEY_MOB_TYPE_ID+") IS NULL; END;";
        /**
         * Subtype check for updates that set mob_mstID, with null allowed.
         */
        public static final String CREATE_TRIGGER_UPDATE2="CREATE TRIGGER fk_update_"+TABLE_NAME+"2 BEFORE UPDATE OF "+FKEY_MOB_SUBTYPE_ID+" ON "+TABLE_NAME+
                " FOR EACH ROW BEGIN SELECT RAISE(ROLLBACK, 'update on table "+TABLE_NAME+" violates foreign key constraint \"fk_"+FKEY_MOB_SUBTYPE_ID+"\"')"+
                " WHERE NEW."+FKEY_MOB_SUBTYPE_ID+" IS NOT NULL AND (SELECT "+MobSubTypeTable.KEY_ID+" FROM "+MobSubTypeTable.TABLE_NAME+" WHERE "+MobSubTypeTable.KEY_ID+" = NEW."+FKEY_MOB_SUBTYPE_ID+") IS NULL; END;";
        public static final String DROP_TRIGGER_UPDATE="DROP TRIGGER IF EXISTS fk_update_"+TABLE_NAME+";";
        public static final String DROP_TRIGGER_UPDATE2="DROP TRIGGER IF EXISTS fk_update_"+TABLE_NAME+"2;";
        /**
         * On mot_MobType: a type still used by any mob cannot be deleted.
         */
        public static final String CREATE_TRIGGER_DELETE="CREATE TRIGGER fk_delete_"+TABLE_NAME+" BEFORE DELETE ON "+MobTypeTable.TABLE_NAME+
                " FOR EACH ROW BEGIN SELECT RAISE(ROLLBACK, 'delete on table "+MobTypeTable.TABLE_NAME+" violates foreign key constraint \"fk_"+FKEY_MOB_TYPE_ID+"\"')"+
                " WHERE (SELECT "+FKEY_MOB_TYPE_ID+" FROM "+TABLE_NAME+" WHERE "+FKEY_MOB_TYPE_ID+" = OLD."+MobTypeTable.KEY_ID+") IS NOT NULL; END;";
        /**
         * On mst_MobSubType: a subtype still used by any mob cannot be deleted; mobs with no
         * subtype never match.
         */
        public static final String CREATE_TRIGGER_DELETE2="CREATE TRIGGER fk_delete_"+TABLE_NAME+"2 BEFORE DELETE ON "+MobSubTypeTable.TABLE_NAME+
                " FOR EACH ROW BEGIN SELECT RAISE(ROLLBACK, 'delete on table "+MobSubTypeTable.TABLE_NAME+" violates foreign key constraint \"fk_"+FKEY_MOB_SUBTYPE_ID+"\"')"+
                " WHERE (SELECT "+FKEY_MOB_SUBTYPE_ID+" FROM "+TABLE_NAME+" WHERE "+FKEY_MOB_SUBTYPE_ID+" = OLD."+MobSubTypeTable.KEY_ID+") IS NOT NULL; END;";
        /**
         * Drop strings for the two delete triggers, which live on the type and subtype tables
         * rather than on mob_Mob.
         */
        public static final String DROP_TRIGGER_DELETE="DROP TRIGGER IF EXISTS fk_delete_"+TABLE_NAME+";";
        public static final String DROP_TRIGGER_DELETE2="DROP TRIGGER IF EXISTS fk_delete_"+TABLE_NAME+"2;";
    }

    /**
     * Table containing descriptions of a mob
     */
    public static final class MobDescriptionTable implements BaseColumns{
        /**
         * Text pieces for a mob, with the same layout as the other description tables and the
         * prefix mod_.
         */
        public static final String TABLE_NAME="mod_MobDescription";
        public static final String FKEY_MOB_UUID="mod_mobUUID";
        public static final String FKEY_MOB_ID="mod_mobID";
        public static final String SECTION="mod_section";
        public static final String ORDER="mod_order";
        public static final String TEXT="mod_text";
        public static final String PICTURE_URI="mod_pictureURI";
        public static final String KEY_ID=_ID;
        public static final String KEY_UUID="mod_UUID";
        public static final String[] KEYS_ALL={KEY_ID,KEY_UUID,FKEY_MOB_ID,SECTION,ORDER,TEXT,PICTURE_URI};
        public static final String ACTION="action";

        /**
         * All columns are required; the mob link references mob_Mob(_id) with on delete cascade.
         */
        public static final String CREATE_TABLE="create table "+ TABLE_NAME +" ( "+_ID+" integer primary key autoincrement, "+
                KEY_UUID+" text unique not null, "+
                FKEY_MOB_ID+" integer not null constraint "+ FKEY_MOB_ID +" references "+ MobTable.TABLE_NAME +"("+MobTable.KEY_ID+") on delete cascade, "+
                SECTION+" integer not null, "+
                ORDER+" interger not null, "+
                TEXT+" text not null, "+
                PICTURE_URI+" text not null);";
        /**
         * Rolls back an insert whose mod_mobID names no mob.
         */
        public static final String CREATE_TRIGGER_ADD="CREATE TRIGGER fk_insert_"+TABLE_NAME+" BEFORE INSERT ON "+TABLE_NAME+
                " FOR EACH ROW BEGIN SELECT RAISE(ROLLBACK, 'insert on table "+TABLE_NAME+" violates foreign key constraint \"fk_"+FKEY_MOB_ID+"\"')"+
                " WHERE  (SELECT "+MobTable.KEY_ID+" FROM "+ MobTable.TABLE_NAME+" WHERE "+MobTable.KEY_ID+" = NEW."+FKEY_MOB_ID+") IS NULL; END;";
        public static final String DROP_TRIGGER_ADD="DROP TRIGGER IF EXISTS fk_insert_"+TABLE_NAME+";";
        /**
         * Repeats the check when an update sets mod_mobID.
         */
        public static final String CREATE_TRIGGER_UPDATE="CREATE TRIGGER fk_update_"+TABLE_NAME+" BEFORE UPDATE OF "+FKEY_MOB_ID+" ON "+TABLE_NAME+
                " FOR EACH ROW BEGIN SELECT RAISE(ROLLBACK, 'update on table "+TABLE_NAME+" violates foreign key constraint \"fk_"+FKEY_MOB_ID+"\"')"+
                " WHERE  (SELECT "+MobTable.KEY_ID+" FROM "+ MobTable.TABLE_NAME+" WHERE "+MobTable.KEY_ID+" = NEW."+FKEY_MOB_ID+") IS NULL; END;";
        public static final String DROP_TRIGGER_UPDATE="DROP TRIGGER IF EXISTS fk_update_"+TABLE_NAME+";";
        /**
         * On mob_Mob: a mob that still has description rows cannot be deleted. This is the only
         * delete trigger defined on mob_Mob.
         */
        public static final String CREATE_TRIGGER_DELETE="CREATE TRIGGER fk_delete_"+TABLE_NAME+" BEFORE DELETE ON "+MobTable.TABLE_NAME+
                " FOR EACH ROW BEGIN SELECT RAISE(ROLLBACK, 'delete on table "+MobTable.TABLE_NAME+" violates foreign key constraint \"fk_"+FKEY_MOB_ID+"\"')"+
                " WHERE (SELECT "+FKEY_MOB_ID+" FROM "+TABLE_NAME+" WHERE "+FKEY_MOB_ID+" = OLD."+MobTable.KEY_ID+") IS NOT NULL; END;";
        /**
         * Removes the guard from mob_Mob by name; once it is gone, description rows no longer hold
         * back a mob delete.
         */
        public static final String DROP_TRIGGER_DELETE="DROP TRIGGER IF EXISTS fk_delete_"+TABLE_NAME+";";
    }

}
