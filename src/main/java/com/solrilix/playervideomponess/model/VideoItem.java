/*
 * Holds one video's fields behind plain getters and setters and parcels them, so that
 * PlayerPreferences can store lists of items as bytes and read them back through CREATOR.
 * HistoryStore fills id, name, path, url, position and percent from its rows. It sets name, path
 * and url all to the stored path, and the other fields keep their defaults there.
 */
package com.solrilix.playervideomponess.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One row of a video list, a playlist entry or a history record. viewType tells a video row (1,
 * or 4 in a grid) from the header (2) and ad (3) placeholder rows.
 */
public class VideoItem implements Parcelable {

    /**
     * The history row id. A new item has 0, which no row of HistoryStore's AUTOINCREMENT table
     * gets, since SQLite starts those ids at 1.
     */
    private int id;
    private String name, path, url, durationText;
    private long duration, position;
    private int percent, progress, state, viewType;

    /**
     * Leaves every field at zero or null. HistoryStore builds each row's item from this, and
     * getVideo returns one unchanged when no row matches.
     */
    public VideoItem() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, so both lists must change
     * together. PlayerPreferences keeps whole lists as these bytes, so a changed order or field
     * set misreads lists saved earlier.
     */
    private VideoItem(Parcel in) {
        id = in.readInt();
        name = in.readString();
        path = in.readString();
        url = in.readString();
        durationText = in.readString();
        duration = in.readLong();
        position = in.readLong();
        percent = in.readInt();
        progress = in.readInt();
        state = in.readInt();
        viewType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(id);
        out.writeString(name);
        out.writeString(path);
        out.writeString(url);
        out.writeString(durationText);
        out.writeLong(duration);
        out.writeLong(position);
        out.writeInt(percent);
        out.writeInt(progress);
        out.writeInt(state);
        out.writeInt(viewType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * PlayerPreferences.getList passes this to createTypedArrayList to rebuild each stored item.
     */
    public static final Creator<VideoItem> CREATOR = new Creator<VideoItem>() {
        @Override
        public VideoItem createFromParcel(Parcel in) {
            return new VideoItem(in);
        }

        @Override
        public VideoItem[] newArray(int size) {
            return new VideoItem[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * The duration in milliseconds as the media store gives it, as text.
     */
    public String getDurationText() {
        return durationText;
    }

    public void setDurationText(String durationText) {
        this.durationText = durationText;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getPosition() {
        return position;
    }

    public void setPosition(long position) {
        this.position = position;
    }

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
