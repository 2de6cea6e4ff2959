/*
 * Maps OrderGoods objects to rows of the GOODS table, keyed by the text SPEC_ID column rather than
 * by a row id. The column order is fixed by Properties and repeated by hand in createTable, in
 * both bindValues methods and in both readEntity methods. Property ordinal n is bind index n+1 and
 * cursor column offset+n. Any added or reordered column must change all of these together, or
 * values land in the wrong fields.
 */
package com.syvevan.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.syvevan.entity.OrderGoods;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "GOODS".
*/
public class OrderGoodsDao extends AbstractDao<OrderGoods, String> {

    /**
     * The same name is written literally into the SQL in createTable and dropTable, so changing it
     * here alone leaves those statements unchanged.
     */
    public static final String TABLENAME = "GOODS";

    /**
     * Properties of entity OrderGoods.
     */
    public static class Properties {
        /**
         * Each Property takes an ordinal, a Java type, a field name, a primary-key flag and a
         * column name. Only specId has the flag set.
         */
        public final static Property goodsId = new Property(0, String.class, "goodsId", false, "GOODS_ID");
        public final static Property goodsName = new Property(1, String.class, "goodsName", false, "GOODS_NAME");
        public final static Property specId = new Property(2, String.class, "specId", true, "SPEC_ID");
        public final static Property specName = new Property(3, String.class, "specName", false, "SPEC_NAME");
        public final static Property thumbnail = new Property(4, String.class, "thumbnail", false, "THUMBNAIL");
        /**
         * The primitive properties from here down map to NOT NULL columns and are always bound, so
         * an unset value is stored as 0 or false, never as NULL.
         */
        public final static Property quantity = new Property(5, int.class, "quantity", false, "QUANTITY");
        public final static Property specPrice = new Property(6, float.class, "specPrice", false, "SPEC_PRICE");
        public final static Property totalPrice = new Property(7, float.class, "totalPrice", false, "TOTAL_PRICE");
        public final static Property isSelected = new Property(8, boolean.class, "isSelected", false, "IS_SELECTED");
    }

    public OrderGoodsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement begins CREATE TABLE IF NOT EXISTS "GOODS", and
        // running it on an existing table does nothing. With false, an existing table makes
        // execSQL fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"GOODS\" (" + //
                "\"GOODS_ID\" TEXT," + // 0: goodsId
                "\"GOODS_NAME\" TEXT," + // 1: goodsName
                "\"SPEC_ID\" TEXT PRIMARY KEY NOT NULL ," + // 2: specId
                "\"SPEC_NAME\" TEXT," + // 3: specName
                "\"THUMBNAIL\" TEXT," + // 4: thumbnail
                "\"QUANTITY\" INTEGER NOT NULL ," + // 5: quantity
                "\"SPEC_PRICE\" REAL NOT NULL ," + // 6: specPrice
                "\"TOTAL_PRICE\" REAL NOT NULL ," + // 7: totalPrice
                "\"IS_SELECTED\" INTEGER NOT NULL );"); // 8: isSelected
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // For example, ifExists true gives DROP TABLE IF EXISTS "GOODS". With false, dropping a
        // table that does not exist raises an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GOODS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, OrderGoods entity) {
        // The statement may be reused for several entities. Clearing first makes each null field
        // below bind as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        String goodsId = entity.getGoodsId();
        if (goodsId != null) {
            stmt.bindString(1, goodsId);
        }
 
        String goodsName = entity.getGoodsName();
        if (goodsName != null) {
            stmt.bindString(2, goodsName);
        }
 
        // A null specId is left unbound, so the write fails on the PRIMARY KEY NOT NULL column.
        String specId = entity.getSpecId();
        if (specId != null) {
            stmt.bindString(3, specId);
        }
 
        String specName = entity.getSpecName();
        if (specName != null) {
            stmt.bindString(4, specName);
        }
 
        String thumbnail = entity.getThumbnail();
        if (thumbnail != null) {
            stmt.bindString(5, thumbnail);
        }
        stmt.bindLong(6, entity.getQuantity());
        stmt.bindDouble(7, entity.getSpecPrice());
        stmt.bindDouble(8, entity.getTotalPrice());
        // Booleans are stored as 1 or 0 in an INTEGER column; readEntity turns any nonzero value
        // back into true.
        stmt.bindLong(9, entity.getIsSelected() ? 1L: 0L);
    }

    /**
     * Binds the same values as the DatabaseStatement version, for the raw Android statement type.
     * The two versions must stay identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, OrderGoods entity) {
        stmt.clearBindings();
 
        String goodsId = entity.getGoodsId();
        if (goodsId != null) {
            stmt.bindString(1, goodsId);
        }
 
        String goodsName = entity.getGoodsName();
        if (goodsName != null) {
            stmt.bindString(2, goodsName);
        }
 
        String specId = entity.getSpecId();
        if (specId != null) {
            stmt.bindString(3, specId);
        }
 
        String specName = entity.getSpecName();
        if (specName != null) {
            stmt.bindString(4, specName);
        }
 
        String thumbnail = entity.getThumbnail();
        if (thumbnail != null) {
            stmt.bindString(5, thumbnail);
        }
        stmt.bindLong(6, entity.getQuantity());
        stmt.bindDouble(7, entity.getSpecPrice());
        stmt.bindDouble(8, entity.getTotalPrice());
        stmt.bindLong(9, entity.getIsSelected() ? 1L: 0L);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // specId is property 2, so the key is read at offset + 2. With offset 0 it is the third
        // column of the row.
        return cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
    }    

    @Override
    public OrderGoods readEntity(Cursor cursor, int offset) {
        // Text columns are checked with isNull and yield null. The NOT NULL numeric columns are
        // read directly: REAL values are narrowed to float, and the flag is read as a short.
        OrderGoods entity = new OrderGoods( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // goodsId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // goodsName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // specId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // specName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // thumbnail
            cursor.getInt(offset + 5), // quantity
            cursor.getFloat(offset + 6), // specPrice
            cursor.getFloat(offset + 7), // totalPrice
            cursor.getShort(offset + 8) != 0 // isSelected
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, OrderGoods entity, int offset) {
        // Same offsets as readEntity(Cursor, int), written into an existing entity.
        entity.setGoodsId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setGoodsName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSpecId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSpecName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setThumbnail(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setQuantity(cursor.getInt(offset + 5));
        entity.setSpecPrice(cursor.getFloat(offset + 6));
        entity.setTotalPrice(cursor.getFloat(offset + 7));
        entity.setSelected(cursor.getShort(offset + 8) != 0);
    }
    
    @Override
    protected final String updateKeyAfterInsert(OrderGoods entity, long rowId) {
        // The key is the text specId, not the SQLite rowId, so the rowId from the insert is
        // ignored and the entity keeps its own key.
        return entity.getSpecId();
    }
    
    @Override
    public String getKey(OrderGoods entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getSpecId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(OrderGoods entity) {
        // Expects a non-null entity. Returns true once specId is set, whether or not a matching
        // row exists in the table.
        return entity.getSpecId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
