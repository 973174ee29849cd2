package com.solrilix.playervideomponess.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solrilix.playervideomponess.model.VideoItem;

import java.util.ArrayList;

/**
 * The played-videos store: one record per video path with the position and percent played last.
 * A record's path is given as its name, path and url, since callers look it up by any of them.
 */
public class HistoryStore extends SQLiteOpenHelper {

    private static final String TABLE = "history";

    public HistoryStore(Context context) {
        // Database file "history.db" at schema version 1.
        super(context, "history.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // path is UNIQUE, so each video has at most one record. savePosition leans on this when it
        // inserts only if the update matched nothing.
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " path TEXT UNIQUE, position INTEGER, percent INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public ArrayList<VideoItem> getAll() {
        return query(null, null);
    }

    /**
     * Returns the record with this id, or an empty item when there is none.
     */
    public VideoItem getVideo(int id) {
        ArrayList<VideoItem> items = query("id = ?", new String[]{String.valueOf(id)});
        // A missing id gives a fresh VideoItem with id 0 and null path, never null.
        return items.isEmpty() ? new VideoItem() : items.get(0);
    }

    /**
     * Updates the record of this path, or inserts one when the path has none.
     */
    public void savePosition(String path, long position, int percent) {
        ContentValues values = values(path, position, percent);
        SQLiteDatabase db = getWritableDatabase();
        // update returns the number of rows changed. 0 means the path has no record yet, so a new
        // one is inserted.
        if (db.update(TABLE, values, "path = ?", new String[]{path}) == 0) {
            db.insert(TABLE, null, values);
        }
    }

    public void update(VideoItem item) {
        // This matches by id and rewrites path, position and percent together.
        getWritableDatabase().update(TABLE, values(item.getPath(), item.getPosition(), item.getPercent()),
                "id = ?", new String[]{String.valueOf(item.getId())});
    }

    public void deleteItem(VideoItem item) {
        getWritableDatabase().delete(TABLE, "id = ?", new String[]{String.valueOf(item.getId())});
    }

    private ContentValues values(String path, long position, int percent) {
        ContentValues values = new ContentValues();
        values.put("path", path);
        values.put("position", position);
        values.put("percent", percent);
        return values;
    }

    private ArrayList<VideoItem> query(String selection, String[] args) {
        ArrayList<VideoItem> items = new ArrayList<>();
        // The getInt/getString indexes below follow this column order. Rows come sorted by id,
        // which is their insertion order under AUTOINCREMENT.
        try (Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"id", "path", "position", "percent"},
                selection, args, null, null, "id")) {
            while (cursor.moveToNext()) {
                VideoItem item = new VideoItem();
                item.setId(cursor.getInt(0));
                // The one path column fills name, path and url alike.
                item.setName(cursor.getString(1));
                item.setPath(cursor.getString(1));
                item.setUrl(cursor.getString(1));
                item.setPosition(cursor.getLong(2));
                item.setPercent(cursor.getInt(3));
                items.add(item);
            }
        }
        // An empty list when nothing matches, never null.
        return items;
    }
}
