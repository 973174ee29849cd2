/*
 * Robolectric tests of the ad fallbacks on the main, folder, private and settings screens. Each
 * test starts from two copies of the sample video in a "Trips" folder with storage granted. It
 * opens screens with their intent extras and runs the main looper so that callbacks posted by the
 * screens take effect before the views are checked. The assertions hold only when every ad request
 * fails, so they check the fallback paths: the Facebook banner after AdMob, the hidden banner
 * after both, and the house ad in native slots.
 */
package com.solrilix.playervideomponess;

import android.content.Intent;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.solrilix.playervideomponess.model.AdEntry;
import com.solrilix.playervideomponess.model.VideoItem;
import com.solrilix.playervideomponess.playerrreclasses.PlayerPreferences;
import com.solrilix.playervideomponess.videopalyeractivity.VideoPlayer_PrivateList;
import com.solrilix.playervideomponess.videopalyeractivity.VideoPlayer_VideoList;
import com.solrilix.playervideomponess.videopalyeractivity.Video_MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Before
    public void putVideos() throws Exception {
        Device.putVideo(Device.SAMPLE, "Trips", "a.mp4");
        Device.putVideo(Device.SAMPLE, "Trips", "b.mp4");
        Device.grantStorage();
    }

    /** The banner area gets the AdMob banner, falls back to the Facebook one, and hides when both fail. */
    private static void assertBannerFellBack(ViewGroup banner) {
        Device.idle();
        // A single child that is a Facebook AdView shows the AdMob view was replaced. The GONE
        // area shows the Facebook request failed as well.
        assertEquals(1, banner.getChildCount());
        assertTrue(banner.getChildAt(0) instanceof com.facebook.ads.AdView);
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void everyBannerFallsBackToFacebookAndHidesWhenThatFailsToo() {
        Video_MainActivity main = Robolectric.buildActivity(Video_MainActivity.class).setup().get();
        assertBannerFellBack(main.findViewById(R.id.ll_banner_main));

        VideoPlayer_VideoList list = Device.folderList("Trips");
        assertBannerFellBack(list.findViewById(R.id.ll_banner_videoList));

        VideoPlayer_PrivateList folder = Robolectric.buildActivity(VideoPlayer_PrivateList.class).setup().get();
        assertBannerFellBack(folder.findViewById(R.id.ll_banner_privateList));

        // Settings open as a fragment in the main screen's container. A non-empty list proves the
        // fragment's view was built before its banner is checked.
        main.onMenuItemClick(new org.robolectric.fakes.RoboMenuItem(R.id.action_main_settings));
        Device.idle();
        View settings = main.getSupportFragmentManager().findFragmentById(R.id.rl_container_main).getView();
        assertTrue(((ListView) settings.findViewById(R.id.lv_setting)).getCount() > 0);
        assertEquals(View.GONE, settings.findViewById(R.id.ll_banner_setting).getVisibility());
    }

    @Test
    public void aNativeSlotWithNoAdShowsTheHouseAd() {
        VideoPlayer_VideoList list = Device.folderList("Trips");
        Device.idle();
        // With two videos, adapter position 1 holds the native ad slot. Its Facebook container is
        // hidden and the custom house-ad layout is shown.
        View slot = ((RecyclerView) list.findViewById(R.id.rv_videoList)).findViewHolderForAdapterPosition(1).itemView;
        assertEquals(View.GONE, slot.findViewById(R.id.fb_native_ad_container).getVisibility());
        assertEquals(View.VISIBLE, slot.findViewById(R.id.rl_custom_ad_fb).getVisibility());
    }

    /** Two slots of each list bind before the "no ad" answers come; each shows the GIF house ad. */
    @Test
    @Config(qualifiers = "h4000dp")
    public void everyHouseAdSlotShowsItsOwnImageEvenAGif() throws Exception {
        // 28 more videos make 30 in Trips. The 4000dp-tall screen lets every row bind at once, so
        // both ad slots, at positions 14 and 29, bind before any ad answer arrives.
        for (int i = 0; i < 28; i++) Device.putVideo(Device.SAMPLE, "Trips", "c" + i + ".mp4");
        File image = new File(Device.storage(), "house.gif");
        Files.write(image.toPath(), Base64.getDecoder().decode("R0lGODlhAQABAIAAAP///wAAACH5BAEAAAAALAAAAAABAAEAAAICRAEAOw=="));
        // AdEntry has no public constructor, so the entry is read through CREATOR from a parcel.
        // The parcel is written in AdEntry's field order (image path, app id, directory) and then
        // rewound to position 0.
        Parcel parcel = Parcel.obtain();
        parcel.writeString(image.getPath());
        parcel.writeString("app");
        parcel.writeString("dir");
        parcel.setDataPosition(0);
        ArrayList<AdEntry> house = new ArrayList<>();
        house.add(AdEntry.CREATOR.createFromParcel(parcel));

        RecyclerView rows = Robolectric.buildActivity(VideoPlayer_VideoList.class, new Intent().putExtra("FROM", "main_page")
                .putExtra("mName", "Trips").putExtra("ad_data", house)).setup().get().findViewById(R.id.rv_videoList);
        Device.idle();
        for (int position : new int[]{14, 29}) {
            assertEquals(3, rows.getAdapter().getItemViewType(position));
            assertImageShows(rows, position);
        }

        // Thirty dot-prefixed paths in Trips are saved through PlayerPreferences as the private
        // list before the private screen opens.
        ArrayList<VideoItem> locked = new ArrayList<>();
        for (int i = 0; i < 30; i++) {
            VideoItem item = new VideoItem();
            item.setPath(new File(Device.storage(), "Trips/.c" + i + ".mp4").getPath());
            locked.add(item);
        }
        new PlayerPreferences(RuntimeEnvironment.getApplication()).setPrivateVideoList(locked);
        RecyclerView hidden = Robolectric.buildActivity(VideoPlayer_PrivateList.class, new Intent().putExtra("ad_list", house))
                .setup().get().findViewById(R.id.rv_PrivateVideoList);
        Device.idle();
        // The first row of view type 3 is the private list's first ad slot.
        int slot = 0;
        while (hidden.getAdapter().getItemViewType(slot) != 3) slot++;
        assertImageShows(hidden, slot);
    }

    private static void assertImageShows(RecyclerView rows, int position) {
        ImageView shown = rows.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.img_ad_custom_fb);
        // The image may be set after binding, so the looper runs in 50 ms steps until a drawable
        // appears, failing after five seconds.
        Device.runUntil(() -> shown.getDrawable() != null, Duration.ofSeconds(5));
    }
}
