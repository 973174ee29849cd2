/*
 * Holds one video's metadata, all as strings set by the constructor; only name, path, folder and
 * duration have getters.
 */
package com.solrilix.playervideomponess.model;

public class VideoInfo {

    String id, name, path, size, date, duration, mimeType, folder;

    /**
     * Arguments are assigned to fields in order, so swapping two strings at a call site still
     * compiles.
     */
    public VideoInfo(String id,String name,String path,String size,String date,String duration,String mimeType,String folder){
        this.id = id;
        this.name = name;
        this.path = path;
        this.size = size;
        this.date = date;
        this.duration = duration;
        this.mimeType = mimeType;
        this.folder = folder;

    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getFolder() {
        return folder;
    }

    public String getDuration() {
        return duration;
    }




}
