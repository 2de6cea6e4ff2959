/*
 * Maps Key objects to rows of the KEY table for greenDAO's AbstractDao, storing plain strings and
 * ints directly and each nested object (lock, owner, creator, role, settings, package, key list,
 * config, core, skin) as a text column produced by a per-field converter. bindValues serializes
 * with toJson on the way in and readEntity parses with fromJson on the way out, calling a
 * converter only when the value or column is non-null. The key is a string id supplied with the
 * entity rather than the SQLite row id. Property ordinals, cursor offsets i + ordinal and bind
 * indexes ordinal + 1 must stay aligned across Properties, createTable, both bindValues and both
 * readEntity methods.
 */
package com.syvevan.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import com.syvevan.entity.Config;
import com.syvevan.entity.Core;
import com.syvevan.entity.Key;
import com.syvevan.entity.Lock;
import com.syvevan.entity.PackageBean;
import com.syvevan.entity.PackageKey;
import com.syvevan.entity.Role;
import com.syvevan.entity.Settings;
import com.syvevan.entity.Skin;
import com.syvevan.entity.User;
import com.syvevan.json.ConfigConverter;
import com.syvevan.json.CoreConverter;
import com.syvevan.json.LockConverter;
import com.syvevan.json.PackageBeanConverter;
import com.syvevan.json.PackageKeyListConverter;
import com.syvevan.json.RoleConverter;
import com.syvevan.json.SettingsConverter;
import com.syvevan.json.SkinConverter;
import com.syvevan.json.UserConverter;

import java.util.List;

/**
 * Entities are keyed by their String id, which is stored in the ID column.
 */
public class KeyDao extends AbstractDao<Key, String> {

    public static final String TABLENAME = "KEY";

    /**
     * Properties of entity Key.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Id is the only property flagged as primary key; its ordinal 0 also fixes its cursor
         * offset i + 0 and bind index 1.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Type = new Property(1, String.class, "type", false, "TYPE");
        public final static Property OpenKeyId = new Property(2, String.class, "openKeyId", false, "OPEN_KEY_ID");
        public final static Property Lock = new Property(3, String.class, "lock", false, "LOCK");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        public final static Property Owner = new Property(5, String.class, "owner", false, "OWNER");
        public final static Property CreatedBy = new Property(6, String.class, "createdBy", false, "CREATED_BY");
        public final static Property CreatedAt = new Property(7, String.class, "createdAt", false, "CREATED_AT");
        public final static Property ValidBegin = new Property(8, String.class, "validBegin", false, "VALID_BEGIN");
        public final static Property ValidEnd = new Property(9, String.class, "validEnd", false, "VALID_END");
        public final static Property Role = new Property(10, String.class, "role", false, "ROLE");
        /**
         * Version and Status are the only primitive ints; their columns are NOT NULL and they are
         * always bound and read without null checks.
         */
        public final static Property Version = new Property(11, int.class, "version", false, "VERSION");
        public final static Property Settings = new Property(12, String.class, "settings", false, "SETTINGS");
        /**
         * The packageBean field is stored in a column named PACKAGE, so queries must use this
         * Property rather than a column name derived from the field name.
         */
        public final static Property PackageBean = new Property(13, String.class, "packageBean", false, "PACKAGE");
        public final static Property Keys = new Property(14, String.class, "keys", false, "KEYS");
        public final static Property Status = new Property(15, int.class, "status", false, "STATUS");
        public final static Property Config = new Property(16, String.class, "config", false, "CONFIG");
        public final static Property Core = new Property(17, String.class, "core", false, "CORE");
        public final static Property Skin = new Property(18, String.class, "skin", false, "SKIN");
    }


    /**
     * One converter instance per object-valued column; bindValues and both readEntity overloads
     * share them, so each column is written and read through the same instance.
     */
    private final LockConverter lockConverter = new LockConverter();
    /**
     * owner and createdBy each get their own UserConverter even though both hold User values.
     */
    private final UserConverter ownerConverter = new UserConverter();
    private final UserConverter createdByConverter = new UserConverter();
    private final RoleConverter roleConverter = new RoleConverter();
    private final SettingsConverter settingsConverter = new SettingsConverter();
    private final PackageBeanConverter packageBeanConverter = new PackageBeanConverter();
    private final PackageKeyListConverter keysConverter = new PackageKeyListConverter();
    private final ConfigConverter configConverter = new ConfigConverter();
    private final CoreConverter coreConverter = new CoreConverter();
    private final SkinConverter skinConverter = new SkinConverter();

    public KeyDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * 创建数据库表
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists true inserts IF NOT EXISTS, so the call does nothing when the KEY table
        // already exists instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // ID is TEXT PRIMARY KEY NOT NULL, so an entity must have its id set before insert;
        // object-valued columns are plain TEXT holding converter output.
        db.execSQL("CREATE TABLE " + constraint + "\"KEY\" (" +
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"TYPE\" TEXT," + // 1: type
                "\"OPEN_KEY_ID\" TEXT," + // 2: openKeyId
                "\"LOCK\" TEXT," + // 3: lock
                "\"NAME\" TEXT," + // 4: name
                "\"OWNER\" TEXT," + // 5: owner
                "\"CREATED_BY\" TEXT," + // 6: createdBy
                "\"CREATED_AT\" TEXT," + // 7: createdAt
                "\"VALID_BEGIN\" TEXT," + // 8: validBegin
                "\"VALID_END\" TEXT," + // 9: validEnd
                "\"ROLE\" TEXT," + // 10: role
                "\"VERSION\" INTEGER NOT NULL ," + // 11: version
                "\"SETTINGS\" TEXT," + // 12: settings
                "\"PACKAGE\" TEXT," + // 13: packageBean
                "\"KEYS\" TEXT," + // 14: keys
                "\"STATUS\" INTEGER NOT NULL ," + // 15: status
                "\"CONFIG\" TEXT," + // 16: config
                "\"CORE\" TEXT," + // 17: core
                "\"SKIN\" TEXT);"); // 18: skin
    }

    /**
     * 删除数据库表
     */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists true yields DROP TABLE IF EXISTS "KEY", which succeeds when the table is
        // absent; false makes that case an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"KEY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Key entity) {
        // Clearing first makes every parameter skipped below for a null field SQL NULL, so a
        // reused statement never keeps the previous entity's value.
        stmt.clearBindings();

        // A null id leaves parameter 1 NULL, which the NOT NULL primary key rejects, so ids must
        // be assigned before the entity is inserted.
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(2, type);
        }

        String openKeyId = entity.getOpenKeyId();
        if (openKeyId != null) {
            stmt.bindString(3, openKeyId);
        }

        Lock lock = entity.getLock();
        // Object fields are serialized only when non-null; for example a Key with a lock and no
        // owner binds lockConverter.toJson(lock) at 4 and leaves 6 NULL, and readEntity later
        // returns a null owner without calling ownerConverter.
        if (lock != null) {
            stmt.bindString(4, lockConverter.toJson(lock));
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }

        User owner = entity.getOwner();
        if (owner != null) {
            stmt.bindString(6, ownerConverter.toJson(owner));
        }

        User createdBy = entity.getCreatedBy();
        if (createdBy != null) {
            stmt.bindString(7, createdByConverter.toJson(createdBy));
        }

        String createdAt = entity.getCreatedAt();
        if (createdAt != null) {
            stmt.bindString(8, createdAt);
        }

        String validBegin = entity.getValidBegin();
        if (validBegin != null) {
            stmt.bindString(9, validBegin);
        }

        String validEnd = entity.getValidEnd();
        if (validEnd != null) {
            stmt.bindString(10, validEnd);
        }

        Role role = entity.getRole();
        if (role != null) {
            stmt.bindString(11, roleConverter.toJson(role));
        }
        // version is a primitive int and is always bound, matching its NOT NULL column.
        stmt.bindLong(12, entity.getVersion());

        Settings settings = entity.getSettings();
        if (settings != null) {
            stmt.bindString(13, settingsConverter.toJson(settings));
        }

        PackageBean packageBean = entity.getPackageBean();
        if (packageBean != null) {
            stmt.bindString(14, packageBeanConverter.toJson(packageBean));
        }

        // The whole PackageKey list goes into one text column; an empty list is still converted
        // and stored, while a null list stays NULL.
        List<PackageKey> keys = entity.getKeys();
        if (keys != null) {
            stmt.bindString(15, keysConverter.toJson(keys));
        }
        // status is bound unconditionally, like version.
        stmt.bindLong(16, entity.getStatus());

        Config config = entity.getConfig();
        if (config != null) {
            stmt.bindString(17, configConverter.toJson(config));
        }

        Core core = entity.getCore();
        if (core != null) {
            stmt.bindString(18, coreConverter.toJson(core));
        }

        Skin skin = entity.getSkin();
        if (skin != null) {
            // Skin has property ordinal 18, so it binds at index 19 and is read at cursor offset i
            // + 18.
            stmt.bindString(19, skinConverter.toJson(skin));
        }
    }

    /**
     * Same bindings as the SQLiteStatement overload via greenDAO's Database abstraction; both
     * overloads must change together.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Key entity) {
        stmt.clearBindings();

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(2, type);
        }

        String openKeyId = entity.getOpenKeyId();
        if (openKeyId != null) {
            stmt.bindString(3, openKeyId);
        }

        Lock lock = entity.getLock();
        if (lock != null) {
            stmt.bindString(4, lockConverter.toJson(lock));
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }

        User owner = entity.getOwner();
        if (owner != null) {
            stmt.bindString(6, ownerConverter.toJson(owner));
        }

        User createdBy = entity.getCreatedBy();
        if (createdBy != null) {
            stmt.bindString(7, createdByConverter.toJson(createdBy));
        }

        String createdAt = entity.getCreatedAt();
        if (createdAt != null) {
            stmt.bindString(8, createdAt);
        }

        String validBegin = entity.getValidBegin();
        if (validBegin != null) {
            stmt.bindString(9, validBegin);
        }

        String validEnd = entity.getValidEnd();
        if (validEnd != null) {
            stmt.bindString(10, validEnd);
        }

        Role role = entity.getRole();
        if (role != null) {
            stmt.bindString(11, roleConverter.toJson(role));
        }
        stmt.bindLong(12, entity.getVersion());

        Settings settings = entity.getSettings();
        if (settings != null) {
            stmt.bindString(13, settingsConverter.toJson(settings));
        }

        PackageBean packageBean = entity.getPackageBean();
        if (packageBean != null) {
            stmt.bindString(14, packageBeanConverter.toJson(packageBean));
        }

        List<PackageKey> keys = entity.getKeys();
        if (keys != null) {
            stmt.bindString(15, keysConverter.toJson(keys));
        }
        stmt.bindLong(16, entity.getStatus());

        Config config = entity.getConfig();
        if (config != null) {
            stmt.bindString(17, configConverter.toJson(config));
        }

        Core core = entity.getCore();
        if (core != null) {
            stmt.bindString(18, coreConverter.toJson(core));
        }

        Skin skin = entity.getSkin();
        if (skin != null) {
            stmt.bindString(19, skinConverter.toJson(skin));
        }
    }

    @Override
    public String readKey(Cursor cursor, int i) {
        // The String key sits at offset i; a NULL ID column yields a null key.
        return cursor.isNull(i + 0) ? null : cursor.getString(i + 0);
    }

    @Override
    public Key readEntity(Cursor cursor, int i) {
        // Builds the entity from the columns starting at offset i, in constructor order matching
        // the Property ordinals; nullable columns are checked with isNull before a converter
        // parses them, so a NULL column becomes null without calling fromJson, while version and
        // status are read directly as ints.
        Key entity = new Key( //
                cursor.isNull(i + 0) ? null : cursor.getString(i + 0), // id
                cursor.isNull(i + 1) ? null : cursor.getString(i + 1), // type
                cursor.isNull(i + 2) ? null : cursor.getString(i + 2), // openKeyId
                cursor.isNull(i + 3) ? null : lockConverter.fromJson(cursor.getString(i + 3)), // lock
                cursor.isNull(i + 4) ? null : cursor.getString(i + 4), // name
                cursor.isNull(i + 5) ? null : ownerConverter.fromJson(cursor.getString(i + 5)), // owner
                cursor.isNull(i + 6) ? null : createdByConverter.fromJson(cursor.getString(i + 6)), // createdBy
                cursor.isNull(i + 7) ? null : cursor.getString(i + 7), // createdAt
                cursor.isNull(i + 8) ? null : cursor.getString(i + 8), // validBegin
                cursor.isNull(i + 9) ? null : cursor.getString(i + 9), // validEnd
                cursor.isNull(i + 10) ? null : roleConverter.fromJson(cursor.getString(i + 10)), // role
                cursor.getInt(i + 11), // version
                cursor.isNull(i + 12) ? null : settingsConverter.fromJson(cursor.getString(i + 12)), // settings
                cursor.isNull(i + 13) ? null : packageBeanConverter.fromJson(cursor.getString(i + 13)), // packageBean
                cursor.isNull(i + 14) ? null : keysConverter.fromJson(cursor.getString(i + 14)), // keys
                cursor.getInt(i + 15), // status
                cursor.isNull(i + 16) ? null : configConverter.fromJson(cursor.getString(i + 16)), // config
                cursor.isNull(i + 17) ? null : coreConverter.fromJson(cursor.getString(i + 17)), // core
                cursor.isNull(i + 18) ? null : skinConverter.fromJson(cursor.getString(i + 18)) // skin
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Key entity, int i) {
        // Same offsets and converters as readEntity(Cursor, int), written into an existing entity.
        entity.setId(cursor.isNull(i + 0) ? null : cursor.getString(i + 0));
        entity.setType(cursor.isNull(i + 1) ? null : cursor.getString(i + 1));
        entity.setOpenKeyId(cursor.isNull(i + 2) ? null : cursor.getString(i + 2));
        // Every field of the passed entity is overwritten, including ones that become null, and
        // converters parse the raw string only for non-NULL columns.
        entity.setLock(cursor.isNull(i + 3) ? null : lockConverter.fromJson(cursor.getString(i + 3)));
        entity.setName(cursor.isNull(i + 4) ? null : cursor.getString(i + 4));
        entity.setOwner(cursor.isNull(i + 5) ? null : ownerConverter.fromJson(cursor.getString(i + 5)));
        entity.setCreatedBy(cursor.isNull(i + 6) ? null : createdByConverter.fromJson(cursor.getString(i + 6)));
        entity.setCreatedAt(cursor.isNull(i + 7) ? null : cursor.getString(i + 7));
        entity.setValidBegin(cursor.isNull(i + 8) ? null : cursor.getString(i + 8));
        entity.setValidEnd(cursor.isNull(i + 9) ? null : cursor.getString(i + 9));
        entity.setRole(cursor.isNull(i + 10) ? null : roleConverter.fromJson(cursor.getString(i + 10)));
        // version and status skip the isNull check because their columns are NOT NULL.
        entity.setVersion(cursor.getInt(i + 11));
        entity.setSettings(cursor.isNull(i + 12) ? null : settingsConverter.fromJson(cursor.getString(i + 12)));
        entity.setPackageBean(cursor.isNull(i + 13) ? null : packageBeanConverter.fromJson(cursor.getString(i + 13)));
        entity.setKeys(cursor.isNull(i + 14) ? null : keysConverter.fromJson(cursor.getString(i + 14)));
        entity.setStatus(cursor.getInt(i + 15));
        entity.setConfig(cursor.isNull(i + 16) ? null : configConverter.fromJson(cursor.getString(i + 16)));
        entity.setCore(cursor.isNull(i + 17) ? null : coreConverter.fromJson(cursor.getString(i + 17)));
        entity.setSkin(cursor.isNull(i + 18) ? null : skinConverter.fromJson(cursor.getString(i + 18)));
    }

    /**
     * 主键由实体自身提供，直接返回
     */
    @Override
    protected final String updateKeyAfterInsert(Key entity, long rowId) {
        // The SQLite row id is ignored because the key is the entity's own string id, returned
        // unchanged, so nothing is written back to the entity.
        return entity.getId();
    }

    @Override
    public String getKey(Key entity) {
        // A null entity yields a null key rather than an exception.
        if (entity != null) {
            return entity.getId();
        }
        return null;
    }

    @Override
    public boolean hasKey(Key entity) {
        // Unlike getKey this requires a non-null entity; true means an id has been set.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Tells AbstractDao that Key entities can be updated.
        return true;
    }
}
