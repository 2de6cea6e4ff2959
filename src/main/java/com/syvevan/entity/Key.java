/*
 * Models a user's key and its lock, people, validity window, settings and package data.
 * getItemType maps the lock type to a list card. equals and hashCode rest only on id, so copies
 * from JSON, storage or a Parcel compare equal when their ids match. The Parcel constructor and
 * writeToParcel share one field order, and the nested objects rebuild through their own class
 * loaders.
 */
package com.syvevan.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A key of the user: Gson reads it from {"keys":[...]}, KeyDao stores it (objects as JSON text),
 * and it travels to the detail screens as a Parcelable.
 */
public class Key implements Parcelable, MultiItemEntity {

    private String id;
    private String type;
    /**
     * The JSON key open_key_id maps here; it is kept apart from id.
     */
    @SerializedName("open_key_id")
    private String openKeyId;
    private Lock lock;
    private String name;
    private User owner;
    @SerializedName("created_by")
    private User createdBy;
    @SerializedName("created_at")
    private String createdAt;
    @SerializedName("valid_begin")
    private String validBegin;
    @SerializedName("valid_end")
    private String validEnd;
    private Role role;
    private int version;
    private Settings settings;
    /**
     * package is a Java keyword, so the field takes another name and the annotation keeps the JSON
     * key.
     */
    @SerializedName("package")
    private PackageBean packageBean;
    private List<PackageKey> keys;
    private int status;
    private Config config;
    private Core core;
    private Skin skin;

    /**
     * The card the key list shows, from the lock type (the SDK's lock version, as the share
     * screen maps it too): 1 door lock (type 0), 2 park lock (type 2), 3 entrance (types 1, 4 and
     * 6). A key without a lock, or of another type, is 0: the unknown-key card, which cannot be
     * opened.
     */
    @Override
    public int getItemType() {
        // A key with no lock returns 0 before the switch, which would otherwise call getType on
        // null.
        if (lock == null) {
            return 0;
        }
        // Example: a lock of type 4 falls through with types 1 and 6 and returns 3, while type 3
        // reaches default and returns 0.
        switch (lock.getType()) {
            case 0:
                return 1;
            case 2:
                return 2;
            case 1:
            case 4:
            case 6:
                return 3;
            default:
                return 0;
        }
    }

    /**
     * The arguments are positional and several share a type (eight Strings and two Users), so
     * swapped arguments still compile; keep callers in field order.
     */
    public Key(String id, String type, String openKeyId, Lock lock, String name, User owner, User createdBy, String createdAt, String validBegin, String validEnd, Role role, int version, Settings settings, PackageBean packageBean, List<PackageKey> keys, int status, Config config, Core core, Skin skin) {
        this.id = id;
        this.type = type;
        this.openKeyId = openKeyId;
        this.lock = lock;
        this.name = name;
        this.owner = owner;
        this.createdBy = createdBy;
        this.createdAt = createdAt;
        this.validBegin = validBegin;
        this.validEnd = validEnd;
        this.role = role;
        this.version = version;
        this.settings = settings;
        this.packageBean = packageBean;
        this.keys = keys;
        this.status = status;
        this.config = config;
        this.core = core;
        this.skin = skin;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOpenKeyId() {
        return openKeyId;
    }

    public void setOpenKeyId(String openKeyId) {
        this.openKeyId = openKeyId;
    }

    public Lock getLock() {
        return lock;
    }

    public void setLock(Lock lock) {
        this.lock = lock;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public User getOwner() {
        return owner;
    }

    public void setOwner(User owner) {
        this.owner = owner;
    }

    public User getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(User createdBy) {
        this.createdBy = createdBy;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getValidBegin() {
        return validBegin;
    }

    public void setValidBegin(String validBegin) {
        this.validBegin = validBegin;
    }

    public String getValidEnd() {
        return validEnd;
    }

    public void setValidEnd(String validEnd) {
        this.validEnd = validEnd;
    }

    public Role getRole() {
        return role;
    }

    public void setRole(Role role) {
        this.role = role;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public Settings getSettings() {
        return settings;
    }

    public void setSettings(Settings settings) {
        this.settings = settings;
    }

    public PackageBean getPackageBean() {
        return packageBean;
    }

    public void setPackageBean(PackageBean packageBean) {
        this.packageBean = packageBean;
    }

    public List<PackageKey> getKeys() {
        return keys;
    }

    public void setKeys(List<PackageKey> keys) {
        this.keys = keys;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Config getConfig() {
        return config;
    }

    public void setConfig(Config config) {
        this.config = config;
    }

    public Core getCore() {
        return core;
    }

    public void setCore(Core core) {
        this.core = core;
    }

    public Skin getSkin() {
        return skin;
    }

    public void setSkin(Skin skin) {
        this.skin = skin;
    }

    /**
     * The no-argument constructor leaves every field at its default, for code that fills the
     * object afterwards.
     */
    public Key() {
    }

    /**
     * Must match writeToParcel field for field; nested objects use their own class loaders, and a
     * null written for any of them reads back as null.
     */
    protected Key(Parcel in) {
        id = in.readString();
        type = in.readString();
        openKeyId = in.readString();
        lock = in.readParcelable(Lock.class.getClassLoader());
        name = in.readString();
        owner = in.readParcelable(User.class.getClassLoader());
        createdBy = in.readParcelable(User.class.getClassLoader());
        createdAt = in.readString();
        validBegin = in.readString();
        validEnd = in.readString();
        role = in.readParcelable(Role.class.getClassLoader());
        version = in.readInt();
        settings = in.readParcelable(Settings.class.getClassLoader());
        packageBean = in.readParcelable(PackageBean.class.getClassLoader());
        // Pairs with writeTypedList; a null list survives the round trip as null.
        keys = in.createTypedArrayList(PackageKey.CREATOR);
        status = in.readInt();
        config = in.readParcelable(Config.class.getClassLoader());
        core = in.readParcelable(Core.class.getClassLoader());
        skin = in.readParcelable(Skin.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(type);
        dest.writeString(openKeyId);
        dest.writeParcelable(lock, flags);
        dest.writeString(name);
        dest.writeParcelable(owner, flags);
        dest.writeParcelable(createdBy, flags);
        dest.writeString(createdAt);
        dest.writeString(validBegin);
        dest.writeString(validEnd);
        dest.writeParcelable(role, flags);
        dest.writeInt(version);
        dest.writeParcelable(settings, flags);
        dest.writeParcelable(packageBean, flags);
        dest.writeTypedList(keys);
        dest.writeInt(status);
        dest.writeParcelable(config, flags);
        dest.writeParcelable(core, flags);
        dest.writeParcelable(skin, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        // Keys are equal only by id. A key with a null id equals only itself, so two such copies
        // count as different in lists and sets.
        return o == this || o instanceof Key && id != null && id.equals(((Key) o).id);
    }

    @Override
    public int hashCode() {
        // Stays consistent with equals: equal ids give equal hashes, and every null-id key hashes
        // to 0.
        return id != null ? id.hashCode() : 0;
    }

    public static final Creator<Key> CREATOR = new Creator<Key>() {
        @Override
        public Key createFromParcel(Parcel in) {
            return new Key(in);
        }

        @Override
        public Key[] newArray(int size) {
            return new Key[size];
        }
    };
}
