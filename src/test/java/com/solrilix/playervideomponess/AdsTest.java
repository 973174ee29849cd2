package com.solrilix.playervideomponess;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.solrilix.playervideomponess.videopalyeractivity.VideoPlayer_PrivateList;
import com.solrilix.playervideomponess.videopalyeractivity.VideoPlayer_VideoList;
import com.solrilix.playervideomponess.videopalyeractivity.Video_MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
        View slot = ((RecyclerView) list.findViewById(R.id.rv_videoList)).findViewHolderForAdapterPosition(1).itemView;
        assertEquals(View.GONE, slot.findViewById(R.id.fb_native_ad_container).getVisibility());
        assertEquals(View.VISIBLE, slot.findViewById(R.id.rl_custom_ad_fb).getVisibility());
    }
}
