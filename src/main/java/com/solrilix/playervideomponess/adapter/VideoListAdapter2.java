/*
 * Binds a mixed RecyclerView list in which each item's view type picks a video row (1 for list, 4
 * for grid) or an ad slot (2 or 3). Video rows show the file name, a thumbnail and a duration, and
 * pass taps to the click listener and the checkbox to the activity. An ad slot creates a native ad
 * and renders it once its media downloads. If the ad fails before an impression is logged, the
 * slot shows an image from mediaEntries instead, read from a local copy in AppStorage.storagePath
 * or downloaded and saved there, and a tap opens the entry's store page. Static flags on
 * VideoPlayer_VideoList decide whether an ad slot loads at all.
 */
package com.solrilix.playervideomponess.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.solrilix.playervideomponess.R;
import com.solrilix.playervideomponess.model.VideoItem;
import com.solrilix.playervideomponess.listener.VideoItemListener;
import com.solrilix.playervideomponess.model.AdEntry;
import com.solrilix.playervideomponess.playerrreclasses.HDMXP_MyAppClasshjjjkhfj;
import com.solrilix.playervideomponess.playerrreclasses.PlayerPreferences;
import com.solrilix.playervideomponess.videoplayerrutil.AndroidUtil;
import com.solrilix.playervideomponess.videoplayerrutil.AppStorage;
import com.solrilix.playervideomponess.videopalyeractivity.VideoPlayer_VideoList;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

/**
 * Extends the raw RecyclerView.Adapter, so each bind method casts the holder to the class that
 * onCreateViewHolder made for that view type.
 */
public class VideoListAdapter2 extends RecyclerView.Adapter {

    /**
     * Counts every call to bindCustomAd and is only ever incremented. While the activity is
     * refreshing, the bind on which it equals sectionCount clears the refresh state.
     */
    private int adCounter = 0;
    /**
     * The list passed to the constructor is kept as is, so removeVideos changes the caller's list,
     * and the item count and view types are read from it.
     */
    private ArrayList<VideoItem> videoItems;
    private Context context;
    /**
     * The same context is cast to the activity, so building this adapter with any other context
     * throws ClassCastException.
     */
    private VideoPlayer_VideoList videoListActivity;
    private VideoItemListener clickListener;
    /**
     * Binding does not read this flag; each row's layout comes from its item's view type.
     */
    private boolean listMode = true;
    private HDMXP_MyAppClasshjjjkhfj app;
    /**
     * May be null or empty; both fallback loaders check this before reading an entry.
     */
    private ArrayList<AdEntry> mediaEntries;
    /**
     * Picks the entry for the next custom-slot fallback and wraps back to 0 after the last one.
     * With three entries, successive fallbacks use 0, 1, 2, 0.
     */
    private int currentIndex = 0;
    /**
     * Receives the built path just before the store page opens.
     */
    private PlayerPreferences fileManager;

    /**
     * These two lists are cleared and refilled from the storage folder on each fallback, so they
     * always match the folder as it was at that moment.
     */
    private ArrayList<String> savedFilePaths;
    private ArrayList<String> savedFileNames;
    /**
     * Holds the holder of the type-2 slot that started loading most recently. Its ad listener
     * reads this field when a callback runs, not a copy made at bind time.
     */
    private NativeAdHolder nativeAdHolder;

    public VideoListAdapter2(ArrayList<VideoItem> videoItemsStorage, Context ctx, boolean listMode, ArrayList<AdEntry> mediaEntries) {
        videoItems = videoItemsStorage;
        context = ctx;
        videoListActivity = (VideoPlayer_VideoList) context;
        this.listMode = listMode;
        this.mediaEntries = mediaEntries;
        app = (HDMXP_MyAppClasshjjjkhfj) context.getApplicationContext();
        savedFilePaths = new ArrayList<>();
        savedFileNames = new ArrayList<>();
        fileManager = new PlayerPreferences(context);
    }

    /**
     * Returns the text after the last dot, trimmed. With no dot, lastIndexOf gives -1, so the
     * whole name comes back: "a.b.c" gives "c" and "abc" gives "abc". A null name gives null.
     */
    private String getFileExtension(final String fileName) {
        if (fileName == null) {
            return null;
        } else {
            try {
                return fileName.substring(fileName.lastIndexOf(".") + 1).trim();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Shared by list rows and grid rows. A successful bind returns early. A duration that fails to
     * parse prints its stack trace and falls through to the error toast. An
     * IllegalArgumentException reaches the toast silently.
     */
    private void bindVideoItem(int i, final RecyclerView.ViewHolder viewHolder) {
        try {
            final VideoRowHolder videoRowHolder = (VideoRowHolder) viewHolder;

            File f = new File(videoItems.get(i).getPath());
            String name = f.getName();
            // The name is cut at the first dot, so "clip.part1.mp4" shows as "clip". A name with
            // no dot is shown whole.
            if (name.contains("."))
                name = name.substring(0, name.indexOf("."));
            videoRowHolder.nameView.setText(name);
            // Glide is given the video's own path as its model, so no separate thumbnail file is
            // involved.
            com.bumptech.glide.Glide.with(context)
                    .load(videoItems.get(i).getPath())
                    .into(videoRowHolder.thumbView);

            // The duration text holds milliseconds. Integer.parseInt throws NumberFormatException
            // on text that is not a number or is beyond int range, which ends in the error toast.
            String duration = videoItems.get(i).getDurationText();
            if (duration != null) {
                long dur = Integer.parseInt(duration);
                // Minutes are not capped at 59. For example, 125000 ms gives 2 minutes and 125 −
                // 120 = 5 seconds, shown as "02:05", while 3723000 ms shows as "62:03".
                videoRowHolder.durationView.setText(String.format(Locale.getDefault(), "%02d:%02d",
                        TimeUnit.MILLISECONDS.toMinutes(dur),
                        TimeUnit.MILLISECONDS.toSeconds(dur) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(dur))));

            } else {
                // An item with no duration text shows zero instead of hitting the parser.
                videoRowHolder.durationView.setText("00:00");
            }

            videoRowHolder.rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //a video in the list is tapped
                    if (clickListener != null) {
                        // The position is read when the tap happens, not taken from i at bind
                        // time, so it stays correct after rows are removed above this one.
                        clickListener.onItemClick(v, viewHolder.getAdapterPosition());
                    }
                }
            });

            videoRowHolder.rowLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    //a video in the list is long-pressed and some action to be performed
                    clickListener.onItemLongClick(v, viewHolder.getAdapterPosition());
                    // Returning true consumes the long press, so no click fires after it.
                    return true;
                }
            });

            // The more icon sends the same onItemClick as the row, so the listener must tell the
            // two apart by the view it receives.
            videoRowHolder.moreIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onItemClick(v, viewHolder.getAdapterPosition());
                    }
                }
            });

            // In action mode every bound row shows whether the activity holds it as selected, so
            // rebinding a row during selection keeps its box.
            if (videoListActivity.inActionMode) {
                videoRowHolder.checkBox.setVisibility(View.VISIBLE);
                videoRowHolder.checkBox.setChecked(videoListActivity.isSelected(videoItems.get(i)));
                videoRowHolder.moreIcon.setVisibility(View.GONE);
            } else {
                videoRowHolder.checkBox.setVisibility(View.GONE);
                videoRowHolder.moreIcon.setVisibility(View.VISIBLE);
            }
            // Returning here keeps showError below for the caught failures only.
            return;

        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
        } catch (IllegalArgumentException ile) {
        }
        showError();

    }

    /**
     * An ad loads only while the activity's static refreshing flag is set. With a new adapter and
     * sectionCount 3, the third bind makes adCounter 3, which clears the flag and resets
     * sectionCount, and that third bind still loads its ad.
     */
    private void bindCustomAd(final RecyclerView.ViewHolder viewHolder) {
        try {
            adCounter++;
            if (VideoPlayer_VideoList.refreshing) {
                if (adCounter == VideoPlayer_VideoList.sectionCount) {
                    VideoPlayer_VideoList.refreshing = false;
                    VideoPlayer_VideoList.sectionCount=0;
                }
                // The listener reads this local, not the field, so its callbacks act on the
                // custom holder bound here.
                final CustomAdHolder customAdHolder = (CustomAdHolder) viewHolder;
                final NativeAd nativeAd = new NativeAd(context, app.getNativeAdId());
                nativeAd.loadAd(NativeAd.MediaCacheFlag.NONE);
                nativeAd.setAdListener(new NativeAdListener() {
                    @Override
                    public void onMediaDownloaded(Ad ad) {
                        // Rendering waits for the media download; onAdLoaded does nothing.
                        renderCustomAd(customAdHolder, nativeAd);
                    }

                    @Override
                    public void onError(Ad ad, AdError error) {
                        // pending turns false on the first logged impression, so an error after an
                        // ad has been seen does not replace it with the fallback image.
                        if (customAdHolder.pending) {
                            customAdHolder.adLayout.setVisibility(View.GONE);
                            loadCustomThumbnail(customAdHolder);
                        }
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        customAdHolder.pending = false;
                    }
                });
            }
        } catch (Resources.NotFoundException nfe) {
            nfe.printStackTrace();
            showError();
        }
    }

    /**
     * Fallback for a custom slot. It lists the file names in the storage folder and takes the last
     * URL segment of the entry at currentIndex. It loads the local file if that name exists, else
     * loads the URL and saves the image under that name. Then it advances currentIndex.
     */
    private void loadCustomThumbnail(CustomAdHolder adHolder) {
        try {
            if (mediaEntries != null) {
                if (!mediaEntries.isEmpty()) {
                    savedFilePaths.clear();
                    savedFileNames.clear();

                    File appDir = new File(AppStorage.storagePath);
                    if (appDir.isDirectory()) {
                        File[] files = appDir.listFiles();
                        if (files.length > 0) {
                            for (int i = 0; i < files.length; i++) {
                                savedFilePaths.add(files[i].getAbsolutePath());
                                // Splitting the absolute path on a literal "/" leaves the bare
                                // file name as the last part.
                                String templateValue[] = files[i].getAbsolutePath().split(Pattern.quote("/"));
                                //Keep the file name with its extension
                                String tempValName = templateValue[(templateValue.length) - 1];
                                savedFileNames.add(tempValName);
                            }
                        }
                    }

                    adHolder.customAdContainer.setVisibility(View.VISIBLE);

                    // The key is the last URL segment. An image URL ending in /img/banner.png is
                    // saved and looked up as "banner.png", and any query text after the name stays
                    // part of that key.
                    final String[] templateValue = mediaEntries.get(currentIndex).getImageUrl().split(Pattern.quote("/"));

                    if (savedFileNames.contains(templateValue[templateValue.length - 1])) {
                        // Glide's disk and memory caches are turned off here, so the saved file in
                        // the storage folder is the only cache.
                        com.bumptech.glide.Glide.with(context)
                                .applyDefaultRequestOptions(new RequestOptions()
                                        .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true))
                                .load(AppStorage.storagePath + "/" + templateValue[templateValue.length - 1])
                                .listener(new RequestListener<Drawable>() {
                                    @Override
                                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                        // Returning false lets Glide put the image into the target
                                        // itself.
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                        return false;
                                    }
                                })
                                .into(adHolder.adImage);
                    } else {
                        com.bumptech.glide.Glide.with(context)
                                .applyDefaultRequestOptions(new RequestOptions()
                                        .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true))
                                .load(mediaEntries.get(currentIndex).getImageUrl())
                                .listener(new RequestListener<Drawable>() {
                                    @Override
                                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                        return false;
                                    }

                                    @SuppressLint("NewApi")
                                    @Override
                                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                        // Only a BitmapDrawable is saved. Any other drawable, such
                                        // as an animated image, is shown and not cached.
                                        if (!(resource instanceof BitmapDrawable)) return false;
                                        Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                                        // The image is written under the same name that
                                        // savedFileNames is checked against, so the next fallback
                                        // for this entry loads the local copy. For example,
                                        // "banner.jpeg" is saved as JPEG, and "pic.webp" gets PNG
                                        // bytes under its .webp name.
                                        try (FileOutputStream out = new FileOutputStream(AppStorage.storagePath + "/" + templateValue[templateValue.length - 1])) {
                                            // The format is chosen by whether the file name
                                            // contains "jpg", "jpeg" or "png" anywhere, not only
                                            // at the end. Any other name is saved as PNG.
                                            if (templateValue[templateValue.length - 1].toLowerCase().contains("jpg".toLowerCase()) ||
                                                    templateValue[templateValue.length - 1].toLowerCase().contains("jpeg".toLowerCase())) {
                                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                                                out.close();
                                            } else {
                                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                                                out.close();
                                            }
                                        } catch (Exception e) {

                                            e.printStackTrace();
                                        }
                                        return false;
                                    }
                                })
                                .into(adHolder.adImage);
                    }

                    // The index is copied before it advances below, so a tap opens the entry that
                    // was just shown, not the next one.
                    final int position = currentIndex;
                    adHolder.customAdContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openAdEntry(true, position);
                        }
                    });

                    // With three entries, index 2 equals size − 1 and resets to 0; indexes 0 and 1
                    // are incremented.
                    if ((mediaEntries.size() - 1) == currentIndex) {
                        currentIndex = 0;
                    } else {
                        currentIndex++;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, context.getResources().getString(R.string.some_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Unregisters the ad before registering it again, and replaces any earlier options view in
     * choicesContainer. It fills the text fields and registers only the title and the
     * call-to-action button as clickable, along with the media and icon views. Then it makes the
     * ad layout visible, which undoes the GONE set by the error fallback.
     */
    private void renderCustomAd(CustomAdHolder holder, NativeAd nativeAd) {
        // Unregister last ad
        nativeAd.unregisterView();

        // Add the AdOptionsView
        AdOptionsView adOptionsView = new AdOptionsView(holder.adLayout.getContext(), nativeAd, holder.adLayout);
        holder.choicesContainer.removeAllViews();
        holder.choicesContainer.addView(adOptionsView, 0);

        holder.titleView.setText(nativeAd.getAdvertiserName());
        holder.bodyView.setText(nativeAd.getAdBodyText());
        holder.socialView.setText(nativeAd.getAdSocialContext());

        // INVISIBLE, not GONE, so the button keeps its space in the layout when there is no call
        // to action.
        holder.ctaButton.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        holder.ctaButton.setText(nativeAd.getAdCallToAction());
        holder.sponsoredView.setText(nativeAd.getSponsoredTranslation());

        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(holder.titleView);
        clickableViews.add(holder.ctaButton);
        nativeAd.registerViewForInteraction(holder.adLayout, holder.mediaView, holder.iconView, clickableViews);
        holder.adLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Fallback for the type-2 slot. It works like loadCustomThumbnail but always uses entry 0 and
     * leaves currentIndex unchanged. The container is shown and the lists are rebuilt before
     * mediaEntries is checked, so a null or empty list still shows an empty container. Failures
     * are only printed.
     */
    private void loadNativeThumbnail(NativeAdHolder adHolder) {
        try {
            savedFilePaths.clear();
            savedFileNames.clear();

            adHolder.customAdContainer.setVisibility(View.VISIBLE);
            File appDir = new File(AppStorage.storagePath);
            if (appDir.isDirectory()) {
                File[] files = appDir.listFiles();
                if (files.length > 0) {
                    for (int i = 0; i < files.length; i++) {
                        savedFilePaths.add(files[i].getAbsolutePath());
                        String templateValue[] = files[i].getAbsolutePath().split(Pattern.quote("/"));
                        //Keep the file name with its extension
                        String tempValName = templateValue[(templateValue.length) - 1];
                        savedFileNames.add(tempValName);
                    }
                }
            }

            if (mediaEntries != null) {
                if (!mediaEntries.isEmpty()) {

                    final String[] templateValue = mediaEntries.get(0).getImageUrl().split(Pattern.quote("/"));

                    if (savedFileNames.contains(templateValue[templateValue.length - 1])) {
                        com.bumptech.glide.Glide.with(context)
                                .applyDefaultRequestOptions(new RequestOptions()
                                        .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true))
                                .load(AppStorage.storagePath + "/" + templateValue[templateValue.length - 1])
                                .listener(new RequestListener<Drawable>() {
                                    @Override
                                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                        return false;
                                    }
                                })
                                .into(adHolder.adImage);
                    } else {
                        com.bumptech.glide.Glide.with(context)
                                .applyDefaultRequestOptions(new RequestOptions()
                                        .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true))
                                .load(mediaEntries.get(0).getImageUrl())
                                .listener(new RequestListener<Drawable>() {
                                    @Override
                                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                        return false;
                                    }

                                    @SuppressLint("NewApi")
                                    @Override
                                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                        if (!(resource instanceof BitmapDrawable)) return false;
                                        Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                                        try (FileOutputStream out = new FileOutputStream(AppStorage.storagePath + "/" + templateValue[templateValue.length - 1])) {
                                            if (templateValue[templateValue.length - 1].toLowerCase().contains("jpg".toLowerCase()) ||
                                                    templateValue[templateValue.length - 1].toLowerCase().contains("jpeg".toLowerCase())) {
                                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                                                out.close();
                                            } else {
                                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                                                out.close();
                                            }
                                        } catch (Exception e) {

                                            e.printStackTrace();
                                        }
                                        return false;
                                    }
                                })
                                .into(adHolder.adImage);
                    }

                    // Always opens entry 0, the same entry whose image was loaded above.
                    adHolder.customAdContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openAdEntry(false, 0);
                        }
                    });


                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps as renderCustomAd, applied to the type-2 holder.
     */
    private void renderNativeAd(NativeAdHolder holder, NativeAd nativeAd) {
        // Unregister last ad
        nativeAd.unregisterView();

        // Add the AdOptionsView
        AdOptionsView adOptionsView = new AdOptionsView(holder.adLayout.getContext(), nativeAd, holder.adLayout);
        holder.choicesContainer.removeAllViews();
        holder.choicesContainer.addView(adOptionsView, 0);

        holder.titleView.setText(nativeAd.getAdvertiserName());
        holder.bodyView.setText(nativeAd.getAdBodyText());
        holder.socialView.setText(nativeAd.getAdSocialContext());

        holder.ctaButton.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        holder.ctaButton.setText(nativeAd.getAdCallToAction());
        holder.sponsoredView.setText(nativeAd.getSponsoredTranslation());

        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(holder.titleView);
        clickableViews.add(holder.ctaButton);
        nativeAd.registerViewForInteraction(holder.adLayout, holder.mediaView, holder.iconView, clickableViews);
        holder.adLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The path is stored through fileManager before the activity starts, so it is already recorded
     * when the store page opens. The id is appended to the store details URL as it is.
     */
    private void openStoreListing(String fileName, String id) {
        fileManager.setSendData(fileName);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + id));
        context.startActivity(intent);
    }

    /**
     * Joins the parts with "/" and a fixed 2 at the end: directory "d" and extension "c" give
     * "d/c/2". If either part is null, the result is null.
     */
    private String buildFilePath(String fileExt, String directory) {
        if (fileExt == null || directory == null) {
            return null;
        } else {
            return directory + "/" + fileExt + "/" + 2;
        }
    }

    /**
     * Sets AppStorage.enabled first. When translate is false, posIndex is ignored and entry 0 is
     * used. For example, app id "a.b.c" with directory "d" builds the path "d/c/2".
     */
    private void openAdEntry(boolean translate, int posIndex) {
        AppStorage.enabled = true;
        String mediaPath;
        String appID;
        if (translate) {
            appID = mediaEntries.get(posIndex).getAppId();
            mediaPath = buildFilePath(getFileExtension(appID), mediaEntries.get(posIndex).getDirectory());

        } else {
            appID = mediaEntries.get(0).getAppId();
            mediaPath = buildFilePath(getFileExtension(appID), mediaEntries.get(0).getDirectory());
        }
        openStoreListing(mediaPath, appID);
    }

    /**
     * Shows fixed English text, unlike the localized some_error string used by
     * loadCustomThumbnail.
     */
    private void showError() {
        AndroidUtil.showToast(context, "Some error occur");
    }

    /**
     * Loads an ad only when the activity's static needsRefresh flag is set, and clears it at once.
     * After the flag is set, only the first type-2 bind starts a load; later binds leave their
     * holder as it is.
     */
    private void bindNativeAd(final RecyclerView.ViewHolder viewHolder) {
        try {
            if (VideoPlayer_VideoList.needsRefresh) {
                VideoPlayer_VideoList.needsRefresh = false;
                nativeAdHolder = (NativeAdHolder) viewHolder;
                final NativeAd nativeAd = new NativeAd(context, app.getNativeAdId());
                nativeAd.loadAd(NativeAd.MediaCacheFlag.NONE);
                nativeAd.setAdListener(new NativeAdListener() {
                    @Override
                    public void onMediaDownloaded(Ad ad) {
                        renderNativeAd(nativeAdHolder, nativeAd);
                    }

                    @Override
                    public void onError(Ad ad, AdError error) {
                        if (nativeAdHolder.pending) {
                            nativeAdHolder.adLayout.setVisibility(View.GONE);
                            loadNativeThumbnail(nativeAdHolder);
                        }
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        nativeAdHolder.pending = false;
                    }
                });
            }
        } catch (Resources.NotFoundException nfe) {
            nfe.printStackTrace();
            showError();
        }
    }

    public void setClickListener(VideoItemListener itemClickListener) {
        clickListener = itemClickListener;
    }

    /**
     * Each item is removed by equals, one match per entry in the selection. The list is changed
     * without any notify call, so the views update only when the caller notifies the adapter.
     */
    public void removeVideos(ArrayList<VideoItem> selectedVideo_s) {
        try {
            for (VideoItem video : selectedVideo_s) {
                videoItems.remove(video);
            }
        } catch (Exception e) {
            e.printStackTrace();
            showError();
        }
    }

    public boolean toggleListMode() {
        // Flips the mode flag (true in list mode) and returns the new mode: false switches to the grid.
        return listMode = !listMode;
    }

    @Override
    public int getItemCount() {
        // Ad slots are items in the same list, so the count includes them.
        return videoItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each item carries its own type, 1 to 4, which both onCreateViewHolder and
        // onBindViewHolder switch on.
        return videoItems.get(position).getViewType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // Ad slots bind only with a network connection and a non-null native ad id. Otherwise the
        // holder keeps whatever it already shows.
        switch (viewHolder.getItemViewType()) {
            case 1:
                bindVideoItem(i, viewHolder);
                break;
            case 2:
                if (AndroidUtil.isNetworkConnected(context)) {
                    if (app != null && app.getNativeAdId() != null) {
                        bindNativeAd(viewHolder);
                    }
                }
                break;
            case 3:
                if (AndroidUtil.isNetworkConnected(context)) {
                    if (app != null && app.getNativeAdId() != null) {
                        bindCustomAd(viewHolder);
                    }
                }
                break;
            case 4:
                //Grid View item binding
                bindVideoItem(i, viewHolder);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Stays null for any view type other than 1 to 4.
        RecyclerView.ViewHolder viewHolder = null;
        View layoutView;
        RelativeLayout adDesign;
        ViewGroup adHolder;
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());

        switch (viewType) {
            case 1:
                layoutView = inflater.inflate(R.layout.hdmxplayerrow_videolist, viewGroup, false);
                viewHolder = new VideoListAdapter2.VideoRowHolder(layoutView);
                break;
            case 2:
                // The outline layout holds ad_container. The ad design is inflated on its own and
                // added inside it, so the holder's findViewById calls search both layouts.
                layoutView = inflater.inflate(R.layout.hdmxplayeritem_fooknative_ad_outline, viewGroup, false);

                adHolder = layoutView.findViewById(R.id.ad_container);
                adDesign = (RelativeLayout) LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.hdmxplayeritem_fooknative_ad, viewGroup, false);
                adHolder.addView(adDesign);

                viewHolder = new VideoListAdapter2.NativeAdHolder(layoutView);
                break;
            case 3:
                // Inflates with the adapter's context instead of the parent's, unlike the other
                // cases.
                layoutView = LayoutInflater.from(context).inflate(R.layout.hdmxplayeritem_fooknative_ad_outline, viewGroup, false);

                adHolder = layoutView.findViewById(R.id.ad_container);
                adDesign = (RelativeLayout) LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.hdmxplayeritem_fooknative_ad, viewGroup, false);
                adHolder.addView(adDesign);

                viewHolder = new VideoListAdapter2.CustomAdHolder(layoutView);
                break;

            case 4:
                //Grid View item type
                layoutView = inflater.inflate(R.layout.hdmxplayeritem_layout_grid, viewGroup, false);
                viewHolder = new VideoListAdapter2.VideoRowHolder(layoutView);
                break;

        }
        return viewHolder;
    }

    /**
     * Serves both the list and grid layouts, so both must contain all six ids. The checkbox
     * listener is set in the constructor, so a layout without the checkbox fails here.
     */
    class VideoRowHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView nameView;
        private TextView durationView;
        private ImageView thumbView;
        private ImageView moreIcon;
        private RelativeLayout rowLayout;
        private CheckBox checkBox;

        VideoRowHolder(View videoView) {
            super(videoView);
            nameView = videoView.findViewById(R.id.tv_row_videoList_name);
            thumbView = videoView.findViewById(R.id.img_row_videoList_thumb);
            rowLayout = videoView.findViewById(R.id.cv_row_videoList);
            moreIcon = videoView.findViewById(R.id.img_row_more_videoList);
            durationView = videoView.findViewById(R.id.tv_row_videoList_duration);
            checkBox = videoView.findViewById(R.id.ckb_row_videoList);
            checkBox.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Forwards the checkbox tap with the row's current position, so the activity tracks
            // selection itself.
            videoListActivity.onItemChecked(view, VideoRowHolder.this.getAdapterPosition());
        }
    }

    /**
     * Holds the same views as CustomAdHolder. It is a separate class so that type 2 and type 3
     * bind through their own cast and their own listener.
     */
    private class NativeAdHolder extends RecyclerView.ViewHolder {

        NativeAdLayout adLayout;
        /**
         * True until the ad logs an impression; while true, a load error switches the slot to the
         * fallback image.
         */
        boolean pending = true;
        AdIconView iconView;
        TextView titleView;
        MediaView mediaView;
        TextView sponsoredView;
        TextView socialView;
        TextView bodyView;
        Button ctaButton;
        LinearLayout choicesContainer;
        RelativeLayout customAdContainer;
        ImageView adImage;

        NativeAdHolder(View adView) {
            super(adView);
            adLayout = adView.findViewById(R.id.fb_native_ad_container);
            iconView = adView.findViewById(R.id.native_ad_icon);
            titleView = adView.findViewById(R.id.native_ad_title);
            mediaView = adView.findViewById(R.id.native_ad_media);
            socialView = adView.findViewById(R.id.native_ad_social_context);
            bodyView = adView.findViewById(R.id.native_ad_body);
            ctaButton = adView.findViewById(R.id.native_ad_call_to_action);
            choicesContainer = adView.findViewById(R.id.ad_choices_container);
            sponsoredView = adView.findViewById(R.id.sponsored_label);
            // Load other view links
            customAdContainer = adView.findViewById(R.id.rl_custom_ad_fb);
            adImage = adView.findViewById(R.id.img_ad_custom_fb);
        }
    }

    /**
     * Holder for type-3 slots. Its pending flag works as in NativeAdHolder, but each bind's
     * listener closes over this holder directly.
     */
    private class CustomAdHolder extends RecyclerView.ViewHolder {

        NativeAdLayout adLayout;
        boolean pending = true;
        AdIconView iconView;
        TextView titleView;
        MediaView mediaView;
        TextView sponsoredView;
        TextView socialView;
        TextView bodyView;
        Button ctaButton;
        LinearLayout choicesContainer;
        RelativeLayout customAdContainer;
        ImageView adImage;

        CustomAdHolder(View adView) {
            super(adView);
            adLayout = adView.findViewById(R.id.fb_native_ad_container);
            iconView = adView.findViewById(R.id.native_ad_icon);
            titleView = adView.findViewById(R.id.native_ad_title);
            mediaView = adView.findViewById(R.id.native_ad_media);
            socialView = adView.findViewById(R.id.native_ad_social_context);
            bodyView = adView.findViewById(R.id.native_ad_body);
            ctaButton = adView.findViewById(R.id.native_ad_call_to_action);
            choicesContainer = adView.findViewById(R.id.ad_choices_container);
            sponsoredView = adView.findViewById(R.id.sponsored_label);
            // Load other view links
            customAdContainer = adView.findViewById(R.id.rl_custom_ad_fb);
            adImage = adView.findViewById(R.id.img_ad_custom_fb);
        }
    }
}
