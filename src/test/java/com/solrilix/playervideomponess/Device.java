package com.solrilix.playervideomponess;

import android.Manifest;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.Arrays;
import java.util.Locale;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the device's part for the start and the tests: video files on the emulated storage, their
 * media store rows as the media scanner would write them, and the user's storage grant.
 */
public final class Device {

    public static final File SAMPLE = new File("src/test/resources/sample/sample.mp4");

    private Device() {
    }

    public static File storage() {
        return Environment.getExternalStorageDirectory();
    }

    /**
     * Copies every video under the source folder into the emulated storage, each into a folder of
     * the name of the folder it is in, enters each in the media store and grants storage access.
     */
    public static void putVideos(File source) throws IOException {
        File[] files = source.listFiles();
        Arrays.sort(files);
        for (File file : files) {
            if (file.isDirectory()) {
                putVideos(file);
            } else if (isVideo(file.getName())) {
                putVideo(file, source.getName(), file.getName());
            }
        }
        grantStorage();
    }

    /**
     * Enters one video in the media store under Movies/folder/ and copies it to the path that the
     * store gives it.
     */
    public static File putVideo(File source, String folder, String name) throws IOException {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_MOVIES + "/" + folder + "/");
        values.put(MediaStore.Video.Media.MIME_TYPE, mimeType(name));
        values.put(MediaStore.Video.Media.SIZE, source.length());
        values.put(MediaStore.Video.Media.DURATION, durationMs(source));
        values.put(MediaStore.Video.Media.IS_PENDING, 0);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri row = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        // the media scanner names a video's bucket after the folder the file is in
        ContentValues bucket = new ContentValues();
        bucket.put(MediaStore.Video.Media.BUCKET_DISPLAY_NAME, folder);
        resolver.update(row, bucket, null, null);
        File target;
        try (Cursor cursor = resolver.query(row, new String[]{MediaStore.Video.Media.DATA}, null, null, null)) {
            cursor.moveToFirst();
            target = new File(cursor.getString(0));
        }
        target.getParentFile().mkdirs();
        Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return target;
    }

    public static void grantStorage() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    static boolean isVideo(String name) {
        return name.toLowerCase(Locale.ROOT).matches(".*\\.(mp4|m4v|mov|3gp|mkv|webm|avi)");
    }

    static String mimeType(String name) {
        String type = URLConnection.guessContentTypeFromName(name);
        return type != null ? type : "video/" + name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
    }

    /** The duration in the MP4 movie header (moov/mvhd), in milliseconds; 0 for other files. */
    static long durationMs(File file) throws IOException {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            long end = in.length();
            long at = 0;
            while (at + 8 <= end) {
                in.seek(at);
                long size = in.readInt() & 0xFFFFFFFFL;
                String type = readType(in);
                int header = 8;
                if (size == 1) {
                    size = in.readLong();
                    header = 16;
                }
                if (type.equals("moov")) {
                    end = at + size;
                    at += header;
                    continue;
                }
                if (type.equals("mvhd")) {
                    int version = in.readUnsignedByte();
                    in.skipBytes(3 + (version == 1 ? 16 : 8));
                    long timescale = in.readInt() & 0xFFFFFFFFL;
                    long duration = version == 1 ? in.readLong() : in.readInt() & 0xFFFFFFFFL;
                    return duration * 1000 / timescale;
                }
                if (size < header) break;
                at += size;
            }
        }
        return 0;
    }

    private static String readType(RandomAccessFile in) throws IOException {
        byte[] type = new byte[4];
        in.readFully(type);
        return new String(type, java.nio.charset.StandardCharsets.US_ASCII);
    }

    /** Runs the main looper for this long in small steps, as a device's clock would. */
    public static void run(Duration duration) {
        long steps = duration.toMillis() / 50;
        for (long i = 0; i < steps; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
