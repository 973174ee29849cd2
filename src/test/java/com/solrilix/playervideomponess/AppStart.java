/*
 * Finds the launcher activity through the package manager rather than by class, so it starts
 * whatever the manifest marks as launcher. It then reads the main screen's views after the looper
 * has run. The printed folder lines come from the laid-out rows of rv_main, and the screenshot is
 * drawn from the window's decor view into a bitmap of the same size.
 */
package com.solrilix.playervideomponess;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app with Robolectric as its host. It puts the videos of the folder named by
 * -Dvideos (default: the sample video) on the emulated storage, launches the launcher activity,
 * prints what the main screen lists and writes a screenshot to target/main-screen.png.
 * mvn -q test -Dtest=AppStart -Dvideos=/path/to/folder
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Without -Dvideos the source is the sample's own folder, and putVideos names each storage
        // folder after its source folder, so the sample lands in a folder named "sample".
        Device.putVideos(new File(System.getProperty("videos", Device.SAMPLE.getParent())));
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Starts the first activity in this package that answers MAIN with the launcher category.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
        Class<? extends Activity> activityClass = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        Activity main = Robolectric.buildActivity(activityClass, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView folders = main.findViewById(R.id.rv_main);
        TextView noVideo = main.findViewById(R.id.tv_main_noVideo);
        if (noVideo.getVisibility() == View.VISIBLE) {
            System.out.println(noVideo.getText());
        }
        // getChildCount counts only the rows laid out on screen, so folders beyond the visible
        // area are not printed.
        for (int i = 0; i < folders.getChildCount(); i++) {
            View row = folders.getChildAt(i);
            System.out.println(((TextView) row.findViewById(R.id.tv_row_main)).getText() + "  "
                    + ((TextView) row.findViewById(R.id.tv_row_main_videoCount)).getText() + " videos");
        }

        View screen = main.getWindow().getDecorView();
        // The class's NATIVE graphics mode is what makes draw produce real pixels in this bitmap.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        File png = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }
}
