/*
 * Reads and writes single values under fixed keys of one private preferences file, and each getter
 * supplies its own default when its key is absent. Every setter goes through put, which picks the
 * typed editor call from the value's runtime type. The two video lists go through putList and
 * getList, which turn a list into a Base64 string of VideoItem's parcel bytes and back. One group
 * of keys holds the last playback: the path, position, shown times, playlist index and the
 * playlist itself.
 */
package com.solrilix.playervideomponess.playerrreclasses;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.util.Base64;

import com.solrilix.playervideomponess.model.VideoItem;

import java.util.ArrayList;

/**
 * The app's settings and the player's last state, kept in its SharedPreferences. Lists of videos
 * are stored as their parcelled bytes.
 */
public class PlayerPreferences {

    private final SharedPreferences preferences;

    public PlayerPreferences(Context context) {
        preferences = context.getSharedPreferences("player_preferences", Context.MODE_PRIVATE);
    }

    /**
     * Boolean, Integer and Long go to their typed calls, and anything else is cast to String. A
     * null value falls through to putString(key, null), which SharedPreferences treats as removing
     * the key, so the getter returns its default again.
     */
    private void put(String key, Object value) {
        SharedPreferences.Editor editor = preferences.edit();
        if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
        else if (value instanceof Integer) editor.putInt(key, (Integer) value);
        else if (value instanceof Long) editor.putLong(key, (Long) value);
        else editor.putString(key, (String) value);
        // apply() changes the in-memory values at once and writes the file in the background, so a
        // get right after a set sees the new value.
        editor.apply();
    }

    /**
     * writeTypedList writes the item count followed by each item's writeToParcel output. NO_WRAP
     * keeps the Base64 text on one line.
     */
    private void putList(String key, ArrayList<VideoItem> list) {
        Parcel parcel = Parcel.obtain();
        parcel.writeTypedList(list);
        put(key, Base64.encodeToString(parcel.marshall(), Base64.NO_WRAP));
        // The parcel is recycled only after marshall has copied its bytes out.
        parcel.recycle();
    }

    private ArrayList<VideoItem> getList(String key) {
        String stored = preferences.getString(key, null);
        // With nothing stored, the caller gets a new empty list rather than null, so it can add to
        // it directly.
        if (stored == null) return new ArrayList<>();
        byte[] bytes = Base64.decode(stored, Base64.NO_WRAP);
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(bytes, 0, bytes.length);
        // unmarshall leaves the read position at the end of the data. Rewinding to 0 lets
        // createTypedArrayList read from the item count onward.
        parcel.setDataPosition(0);
        ArrayList<VideoItem> list = parcel.createTypedArrayList(VideoItem.CREATOR);
        parcel.recycle();
        return list;
    }

    /** The document-tree URI granted for the SD card. */
    public String getValidPath() {
        return preferences.getString("sd_card_uri", "");
    }

    public void setValidPath(String uri) {
        put("sd_card_uri", uri);
    }

    /** The videos locked into the private folder. */
    public ArrayList<VideoItem> getPrivateVideoList() {
        return getList("private_videos");
    }

    public void setPrivateVideoList(ArrayList<VideoItem> videos) {
        putList("private_videos", videos);
    }

    /** 1 shows video lists as a grid, 0 as a list. */
    public int getGridView() {
        return preferences.getInt("grid_view", 0);
    }

    public void setGridView(int mode) {
        put("grid_view", mode);
    }

    /** "resume", "start" or "Ask": what a part-watched video does. */
    public String getResumeMode() {
        return preferences.getString("resume_mode", "resume");
    }

    public void setResumeMode(String mode) {
        put("resume_mode", mode);
    }

    /** "landscape" or "automatic". */
    public String getScreen() {
        return preferences.getString("orientation", "automatic");
    }

    public void setScreen(String orientation) {
        put("orientation", orientation);
    }

    public boolean isNextAutoSetting() {
        return preferences.getBoolean("auto_play_next", true);
    }

    public void setNextAutoSetting(boolean autoPlay) {
        put("auto_play_next", autoPlay);
    }

    public boolean isRememberBright() {
        return preferences.getBoolean("remember_brightness", true);
    }

    public void setRememberBright(boolean remember) {
        put("remember_brightness", remember);
    }

    /** The last brightness gesture as "change//start". */
    public String getBrightness() {
        return preferences.getString("brightness", "");
    }

    public void setBrightness(String brightness) {
        put("brightness", brightness);
    }

    public boolean isRememberScale() {
        return preferences.getBoolean("remember_scale", false);
    }

    public int getScaleMode() {
        return preferences.getInt("scale_mode", 0);
    }

    public void setSendData(String data) {
        put("send_data", data);
    }

    /** The path of the video played last. */
    public String getVideoTitle() {
        // The last-playback keys default to 0 for the position and index, an empty string for the
        // texts, and an empty list for the playlist.
        return preferences.getString("video_title", "");
    }

    public void setVideoTitle(String path) {
        put("video_title", path);
    }

    public long getVideoCurrent() {
        return preferences.getLong("video_current", 0);
    }

    public void setVideoCurrent(long position) {
        put("video_current", position);
    }

    /** The position of the video played last, as shown. */
    public String getVideoDuration() {
        return preferences.getString("video_duration", "");
    }

    public void setVideoDuration(String position) {
        put("video_duration", position);
    }

    public String getVideoTotal() {
        return preferences.getString("video_total", "");
    }

    public void setVideoTotal(String total) {
        put("video_total", total);
    }

    /** The playlist index of the video played last. */
    public int getVideoPosition() {
        return preferences.getInt("video_position", 0);
    }

    public void setVideoPosition(int index) {
        put("video_position", index);
    }

    public ArrayList<VideoItem> getVideoList() {
        return getList("video_list");
    }

    public void setVideoList(ArrayList<VideoItem> videos) {
        putList("video_list", videos);
    }
}
