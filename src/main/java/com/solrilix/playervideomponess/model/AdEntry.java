package com.solrilix.playervideomponess.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A house ad shown when a native ad slot gets no ad: its image, the app id of the store listing
 * it opens, and the directory that the listing's return path is built from.
 */
public class AdEntry implements Parcelable {

    private String imageUrl, appId, directory;

    /**
     * Fields are read in the order writeToParcel writes them, so the two must change together. The
     * constructor is private, so instances come only from a Parcel through CREATOR.
     */
    private AdEntry(Parcel in) {
        imageUrl = in.readString();
        appId = in.readString();
        directory = in.readString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // This order must match the Parcel constructor: imageUrl, appId, directory.
        out.writeString(imageUrl);
        out.writeString(appId);
        out.writeString(directory);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AdEntry> CREATOR = new Creator<AdEntry>() {
        @Override
        public AdEntry createFromParcel(Parcel in) {
            return new AdEntry(in);
        }

        @Override
        public AdEntry[] newArray(int size) {
            return new AdEntry[size];
        }
    };

    public String getImageUrl() {
        return imageUrl;
    }

    public String getAppId() {
        return appId;
    }

    public String getDirectory() {
        return directory;
    }
}
