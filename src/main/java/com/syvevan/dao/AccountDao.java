/*
 * Maps Account objects to rows of the ACCOUNT table for greenDAO's AbstractDao, which calls these
 * methods when it inserts, updates and loads. createTable and dropTable issue the schema
 * statements, the two bindValues overloads write an entity into a prepared statement, and readKey
 * and the readEntity overloads build entities back from a cursor. Column positions tie it all
 * together: the Property ordinal, the cursor offset i + ordinal and the 1-based bind index ordinal
 * + 1 must stay in step. Adding or reordering a column therefore means editing Properties,
 * createTable, both bindValues and both readEntity methods together.
 */
package com.syvevan.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Entities are keyed by a Long that is the SQLite row id, since _id is declared INTEGER PRIMARY
 * KEY.
 */
public class AccountDao extends AbstractDao<com.syvevan.entity.Account, Long> {

    public static final String TABLENAME = "ACCOUNT";


    /**
     * Column descriptors for queries; the first argument is the ordinal that doubles as cursor
     * offset, and only Id is flagged as primary key, under the column name _id, while the rest use
     * upper-case names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property ScreenName = new Property(2, String.class, "screenName", false, "SCREEN_NAME");
        public final static Property Avatar = new Property(3, String.class, "avatar", false, "AVATAR");
        public final static Property Phone = new Property(4, String.class, "phone", false, "PHONE");
        public final static Property BindPhone = new Property(5, Boolean.class, "bindPhone", false, "BIND_PHONE");
        public final static Property BindWeixin = new Property(6, Boolean.class, "bindWeixin", false, "BIND_WEIXIN");
        public final static Property SetPwd = new Property(7, Boolean.class, "setPwd", false, "SET_PWD");
        public final static Property Token = new Property(8, String.class, "token", false, "TOKEN");
        public final static Property SuperuserToken = new Property(9, String.class, "superuserToken", false, "SUPERUSER_TOKEN");
        /**
         * ExpiresIn is the only primitive property, so it can never be null and its column is
         * declared NOT NULL.
         */
        public final static Property ExpiresIn = new Property(10, long.class, "expiresIn", false, "EXPIRES_IN");
    }

    public AccountDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * 创建数据库表
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "ACCOUNT" (...),
        // so calling it on a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"ACCOUNT\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"USER_ID\" TEXT," + // 1: userId
                "\"SCREEN_NAME\" TEXT," + // 2: screenName
                "\"AVATAR\" TEXT," + // 3: avatar
                "\"PHONE\" TEXT," + // 4: phone
                "\"BIND_PHONE\" INTEGER," + // 5: bindPhone
                "\"BIND_WEIXIN\" INTEGER," + // 6: bindWeixin
                "\"SET_PWD\" INTEGER," + // 7: setPwd
                "\"TOKEN\" TEXT," + // 8: token
                "\"SUPERUSER_TOKEN\" TEXT," + // 9: superuserToken
                "\"EXPIRES_IN\" INTEGER NOT NULL );"); // 10: expiresIn
    }

    /**
     * 删除数据库表
     */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists true yields DROP TABLE IF EXISTS "ACCOUNT", which tolerates a missing table;
        // false makes a missing table an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ACCOUNT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, com.syvevan.entity.Account entity) {
        // A statement may be reused for several entities, so clearing first turns every parameter
        // skipped below for a null field into SQL NULL rather than the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so SQLite assigns a new row id on insert and
        // updateKeyAfterInsert copies it back into the entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }

        String screenName = entity.getScreenName();
        if (screenName != null) {
            stmt.bindString(3, screenName);
        }

        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(4, avatar);
        }

        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(5, phone);
        }

        Boolean bindPhone = entity.getBindPhone();
        if (bindPhone != null) {
            // Booleans are stored as 1 or 0; for example bindPhone true binds 1 while bindWeixin
            // null leaves parameter 7 NULL, and readEntity turns these back into true and null.
            stmt.bindLong(6, bindPhone ? 1L : 0L);
        }

        Boolean bindWeixin = entity.getBindWeixin();
        if (bindWeixin != null) {
            stmt.bindLong(7, bindWeixin ? 1L : 0L);
        }

        Boolean setPwd = entity.getSetPwd();
        if (setPwd != null) {
            stmt.bindLong(8, setPwd ? 1L : 0L);
        }

        String token = entity.getToken();
        if (token != null) {
            stmt.bindString(9, token);
        }

        String superuserToken = entity.getSuperuserToken();
        if (superuserToken != null) {
            stmt.bindString(10, superuserToken);
        }
        // Bound unconditionally because expiresIn is a primitive long and its column is NOT NULL.
        stmt.bindLong(11, entity.getExpiresIn());
    }

    /**
     * Same bindings as the SQLiteStatement overload, through greenDAO's Database abstraction; any
     * column change must be made in both.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, com.syvevan.entity.Account entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }

        String screenName = entity.getScreenName();
        if (screenName != null) {
            stmt.bindString(3, screenName);
        }

        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(4, avatar);
        }

        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(5, phone);
        }

        Boolean bindPhone = entity.getBindPhone();
        if (bindPhone != null) {
            stmt.bindLong(6, bindPhone ? 1L : 0L);
        }

        Boolean bindWeixin = entity.getBindWeixin();
        if (bindWeixin != null) {
            stmt.bindLong(7, bindWeixin ? 1L : 0L);
        }

        Boolean setPwd = entity.getSetPwd();
        if (setPwd != null) {
            stmt.bindLong(8, setPwd ? 1L : 0L);
        }

        String token = entity.getToken();
        if (token != null) {
            stmt.bindString(9, token);
        }

        String superuserToken = entity.getSuperuserToken();
        if (superuserToken != null) {
            stmt.bindString(10, superuserToken);
        }
        stmt.bindLong(11, entity.getExpiresIn());
    }

    @Override
    public Long readKey(Cursor cursor, int i) {
        // The key is the first of this entity's columns, at offset i; a NULL _id yields a null
        // key.
        return cursor.isNull(i + 0) ? null : cursor.getLong(i + 0);
    }

    @Override
    public com.syvevan.entity.Account readEntity(Cursor cursor, int i) {
        // i is where this entity's columns start in the cursor, so column n is read at i + n; each
        // nullable column is checked with isNull first so SQL NULL becomes a Java null rather than
        // 0 or false, and a stored short counts as true whenever it is non-zero.
        com.syvevan.entity.Account entity = new com.syvevan.entity.Account( //
                cursor.isNull(i + 0) ? null : cursor.getLong(i + 0), // id
                cursor.isNull(i + 1) ? null : cursor.getString(i + 1), // userId
                cursor.isNull(i + 2) ? null : cursor.getString(i + 2), // screenName
                cursor.isNull(i + 3) ? null : cursor.getString(i + 3), // avatar
                cursor.isNull(i + 4) ? null : cursor.getString(i + 4), // phone
                cursor.isNull(i + 5) ? null : cursor.getShort(i + 5) != 0, // bindPhone
                cursor.isNull(i + 6) ? null : cursor.getShort(i + 6) != 0, // bindWeixin
                cursor.isNull(i + 7) ? null : cursor.getShort(i + 7) != 0, // setPwd
                cursor.isNull(i + 8) ? null : cursor.getString(i + 8), // token
                cursor.isNull(i + 9) ? null : cursor.getString(i + 9), // superuserToken
                cursor.getLong(i + 10) // expiresIn
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, com.syvevan.entity.Account entity, int i) {
        // Same offsets and conversions as readEntity(Cursor, int), written into an existing entity.
        entity.setId(cursor.isNull(i + 0) ? null : cursor.getLong(i + 0));
        entity.setUserId(cursor.isNull(i + 1) ? null : cursor.getString(i + 1));
        entity.setScreenName(cursor.isNull(i + 2) ? null : cursor.getString(i + 2));
        entity.setAvatar(cursor.isNull(i + 3) ? null : cursor.getString(i + 3));
        entity.setPhone(cursor.isNull(i + 4) ? null : cursor.getString(i + 4));
        entity.setBindPhone(cursor.isNull(i + 5) ? null : cursor.getShort(i + 5) != 0);
        entity.setBindWeixin(cursor.isNull(i + 6) ? null : cursor.getShort(i + 6) != 0);
        entity.setSetPwd(cursor.isNull(i + 7) ? null : cursor.getShort(i + 7) != 0);
        entity.setToken(cursor.isNull(i + 8) ? null : cursor.getString(i + 8));
        entity.setSuperuserToken(cursor.isNull(i + 9) ? null : cursor.getString(i + 9));
        // expiresIn is read without an isNull check since its column is NOT NULL.
        entity.setExpiresIn(cursor.getLong(i + 10));
    }

    /**
     * 设置内存中的entity的主键
     */
    @Override
    protected final Long updateKeyAfterInsert(com.syvevan.entity.Account entity, long rowId) {
        // Receives the row id SQLite assigned on insert, which for an INTEGER PRIMARY KEY column
        // is the _id value itself, so the in-memory entity now matches its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(com.syvevan.entity.Account entity) {
        // A null entity yields a null key instead of an exception.
        if (entity != null) {
            return entity.getId();
        }
        return null;
    }

    @Override
    public boolean hasKey(com.syvevan.entity.Account entity) {
        // Unlike getKey this expects a non-null entity; true means the entity already has an _id.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Tells AbstractDao that Account entities can be updated.
        return true;
    }
}
