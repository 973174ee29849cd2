package com.solrilix.playervideomponess;

import android.Manifest;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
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

    /**
     * A relative path, so runs must start from the project root.
     */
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
        // listFiles gives null when source is not a readable directory, and the sort then throws.
        // Sorting keeps insert order the same from run to run.
        Arrays.sort(files);
        for (File file : files) {
            if (file.isDirectory()) {
                putVideos(file);
            } else if (isVideo(file.getName())) {
                // The folder is only the immediate parent's name. Same-named folders in different
                // places merge, and a later file overwrites one of the same name.
                putVideo(file, source.getName(), file.getName());
            }
        }
        grantStorage();
    }

    /**
     * Copies one video to storage/folder/name and enters it in the media store as the media
     * scanner would: its path, name, folder, size, date, duration and type.
     */
    public static File putVideo(File source, String folder, String name) throws IOException {
        // Each call adds a new media store row, even for a name already put.
        File target = new File(storage(), folder + "/" + name);
        target.getParentFile().mkdirs();
        Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DISPLAY_NAME, name);
        // the store takes new videos only under Movies/ and picks their file; the row is then
        // pointed at the real file and folder
        values.put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_MOVIES + "/");
        values.put(MediaStore.Video.Media.MIME_TYPE, mimeType(name));
        values.put(MediaStore.Video.Media.SIZE, target.length());
        values.put(MediaStore.Video.Media.DURATION, durationMs(target));
        // IS_PENDING 0 makes the row visible to queries at once.
        values.put(MediaStore.Video.Media.IS_PENDING, 0);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri row = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        ContentValues file = new ContentValues();
        file.put(MediaStore.Video.Media.DATA, target.getAbsolutePath());
        file.put(MediaStore.Video.Media.RELATIVE_PATH, folder + "/");
        file.put(MediaStore.Video.Media.BUCKET_DISPLAY_NAME, folder);
        // The media store keeps dates in seconds; lastModified is in milliseconds.
        file.put(MediaStore.Video.Media.DATE_MODIFIED, target.lastModified() / 1000);
        // The insert placed the row under Movies/, and this update moves it to the copied file and
        // its folder.
        resolver.update(row, file, null, null);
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
        // A name with no dot is taken as MP4. A type that cannot be guessed becomes "video/" plus
        // the extension, so "clip.MKV" gives "video/mkv".
        if (name.indexOf('.') < 0) return "video/mp4";
        String type = URLConnection.guessContentTypeFromName(name);
        return type != null ? type : "video/" + name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
    }

    /** The duration in the MP4 movie header (moov/mvhd), in milliseconds; 0 for other files. */
    static long durationMs(File file) throws IOException {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            long end = in.length();
            long at = 0;
            // Each box starts with a 4-byte big-endian size and a 4-byte type, so fewer than 8
            // bytes left ends the scan.
            while (at + 8 <= end) {
                in.seek(at);
                // The size is read as unsigned 32 bits.
                long size = in.readInt() & 0xFFFFFFFFL;
                String type = readType(in);
                int header = 8;
                // Size 1 means a 64-bit size follows the type, making the header 16 bytes.
                if (size == 1) {
                    size = in.readLong();
                    header = 16;
                }
                // This descends into moov: the scan stops at moov's end and steps over only its
                // header, so its child boxes are walked next.
                if (type.equals("moov")) {
                    end = at + size;
                    at += header;
                    continue;
                }
                if (type.equals("mvhd")) {
                    int version = in.readUnsignedByte();
                    // This skips the 3 flag bytes and the creation and modification times, which
                    // take 8 bytes each in version 1 and 4 in version 0.
                    in.skipBytes(3 + (version == 1 ? 16 : 8));
                    long timescale = in.readInt() & 0xFFFFFFFFL;
                    long duration = version == 1 ? in.readLong() : in.readInt() & 0xFFFFFFFFL;
                    // Example: timescale 600 with duration 3000 gives 5000 ms. A timescale of 0
                    // throws ArithmeticException.
                    return duration * 1000 / timescale;
                }
                // A size below the header, such as 0, cannot advance the scan, so it stops and 0
                // is returned.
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

    /** The folder list of this folder, opened as the main screen opens it. */
    public static com.solrilix.playervideomponess.videopalyeractivity.VideoPlayer_VideoList folderList(String folder) {
        // Extras are set as the main screen sends them: FROM "main_page" and the folder as mName.
        return org.robolectric.Robolectric.buildActivity(
                com.solrilix.playervideomponess.videopalyeractivity.VideoPlayer_VideoList.class,
                new Intent().putExtra("FROM", "main_page").putExtra("mName", folder)).setup().get();
    }

    /** The intent as the started component gets it: parcelled, so its extras are copies. */
    public static Intent delivered(Intent intent) {
        android.os.Parcel parcel = android.os.Parcel.obtain();
        // The Parcel round trip gives the copy its own extras, not the caller's objects.
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The dialog shown last, after the main looper has run. */
    public static android.app.Dialog dialog() {
        idle();
        return org.robolectric.shadows.ShadowDialog.getLatestDialog();
    }

    /** Types into the dialog's text field and presses its positive button. */
    public static void answer(android.app.Dialog dialog, String text) {
        if (text != null) {
            // When text is given, the dialog must hold an EditText, or find returns null and this
            // throws.
            find(dialog.getWindow().getDecorView(), android.widget.EditText.class).setText(text);
        }
        ((android.support.v7.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Picks the item at this position of the dialog's single-choice list. */
    public static void choose(android.app.Dialog dialog, int position) {
        ((android.support.v7.app.AlertDialog) dialog).getListView().performItemClick(null, position, position);
        idle();
    }

    /** The first view of this type in the tree. */
    public static <T extends android.view.View> T find(android.view.View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The seconds of a time shown as m:ss; 0 for no time. */
    public static int seconds(CharSequence shown) {
        // "2:05" gives 125. Text without a colon gives 0.
        String[] parts = shown.toString().split(":");
        return parts.length < 2 ? 0 : Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }

    /** Runs the main looper in small steps until the condition holds, for at most this long. */
    public static void runUntil(java.util.function.BooleanSupplier condition, Duration most) {
        // waited counts 50 ms steps of looper time, not wall time. The condition is checked before
        // each step, and the wait fails once the steps exceed the limit.
        for (long waited = 0; !condition.getAsBoolean(); waited += 50) {
            if (waited > most.toMillis()) throw new AssertionError("still not so after " + most);
            run(Duration.ofMillis(50));
        }
    }

    /** Runs the main looper for this long in small steps, as a device's clock would. */
    public static void run(Duration duration) {
        // Time under one step is dropped, so 120 ms runs two 50 ms steps.
        long steps = duration.toMillis() / 50;
        for (long i = 0; i < steps; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                // A short real sleep lets background threads, such as image loading, progress
                // between steps.
                Thread.sleep(4);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // This runs whatever is due at the final clock time.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
