/*
 * Maps a community board from server JSON and makes it Parcelable so it can be passed between
 * Android components.
 */
package com.syvevan.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A community board (node) that posts are filed under.
 */
public class Node implements Parcelable {

    private String id;
    private String name;
    private String icon;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public Node() {
    }

    /**
     * Reads the three strings in the order writeToParcel writes them: id, name, icon. Swapping
     * them on either side mixes up the values without any error.
     */
    protected Node(Parcel in) {
        id = in.readString();
        name = in.readString();
        icon = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(icon);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Node> CREATOR = new Creator<Node>() {
        @Override
        public Node createFromParcel(Parcel in) {
            return new Node(in);
        }

        @Override
        public Node[] newArray(int size) {
            return new Node[size];
        }
    };
}
