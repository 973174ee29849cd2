/*
 * Feeds a RecyclerView in VideoPlayer_PrivateList with one mixed list, where each item's
 * getViewType picks a list row (1), a grid row (4) or one of two ad slot kinds (2 and 3). Video
 * rows show the file name without its hidden prefix and extension, a Glide thumbnail and an mm:ss
 * duration, and pass taps to a VideoItemListener. A type 3 slot requests a native ad and, if that
 * errors before an impression, falls back to a house ad taken in turn from the AdEntry list;
 * tapping the house ad opens the store page for its app. Ad binding reads static flags in
 * VideoPlayer_PrivateList and the network state.
 */
package com.solrilix.playervideomponess.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.solrilix.playervideomponess.R;
import com.solrilix.playervideomponess.listener.VideoItemListener;
import com.solrilix.playervideomponess.playerrreclasses.HDMXP_MyAppClasshjjjkhfj;
import com.solrilix.playervideomponess.videopalyeractivity.VideoPlayer_PrivateList;
import com.solrilix.playervideomponess.videoplayerrutil.AndroidUtil;
import com.solrilix.playervideomponess.videoplayerrutil.AppStorage;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

public class PlayerListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Null until setClickListener is called; taps that arrive before then are dropped.
     */
    private VideoItemListener clickListener;
    private ArrayList<com.solrilix.playervideomponess.model.VideoItem> items;
    private Context context;
    private VideoPlayer_PrivateList activity;
    private boolean listMode = true;
    private NativeAd nativeAd;
    private com.solrilix.playervideomponess.playerrreclasses.PlayerPreferences helper;
    /**
     * Counts each type 3 bind made while online with a native ad id; it is compared with
     * VideoPlayer_PrivateList.sectionCount to clear the loaded flag.
     */
    private int adLoadCount = 0;
    /**
     * House ad entries shown in rotation when a native ad fails; when this is null or empty there
     * is no fallback.
     */
    private ArrayList<com.solrilix.playervideomponess.model.AdEntry> sourceItems;
    /**
     * Index into sourceItems of the next house ad to show; it advances after each show and wraps
     * to 0 after the last entry.
     */
    private int currentAdIndex = 0;
    /**
     * The last type 3 holder bound, used by the public loadThumbnails(Context).
     */
    private CustomAdViewHolder adHolder;
    private HDMXP_MyAppClasshjjjkhfj app;
    /**
     * fileNames and filePaths are rebuilt from the storage folder on each house ad load; only the
     * last path segment in fileNames is used to test whether an image is already stored.
     */
    private ArrayList<String> fileNames;
    private ArrayList<String> filePaths;


    public PlayerListAdapter(ArrayList<com.solrilix.playervideomponess.model.VideoItem> items, Context context, boolean listMode, ArrayList<com.solrilix.playervideomponess.model.AdEntry> sourceItems) {
        this.items = items;
        this.context = context;
        // The context must be a VideoPlayer_PrivateList, because binding reads its selectionMode
        // and checkbox taps call it; any other context makes this cast throw.
        activity = (VideoPlayer_PrivateList) context;
        this.listMode =  listMode;
        this.sourceItems = sourceItems;
        this.fileNames = new ArrayList<>();
        this.filePaths = new ArrayList<>();
        helper = new com.solrilix.playervideomponess.playerrreclasses.PlayerPreferences(context);
        // The application object must be an HDMXP_MyAppClasshjjjkhfj, because ad binding asks it
        // for a native ad id.
        app = (HDMXP_MyAppClasshjjjkhfj) context.getApplicationContext();
    }

    /**
     * Returns the trimmed text after the last dot, so "a.b.player" gives "player"; with no dot,
     * lastIndexOf gives -1 and substring(0) returns the whole string.
     */
    private String extractExtension(String link) {
        if (link == null) {
            return null;
        }
        try {
            int spaceIndex = link.lastIndexOf(".");
            return link.substring(spaceIndex + 1).trim();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

        // 1: list row, 2: ad row, 3: custom ad row, 4: grid row
        switch (viewType) {
            case 1 :
                return new PlayerItemViewHolder(layoutInflater.inflate(R.layout.hdmxplayerrow_videolist, parent, false));
            case 2:
                // Types 2 and 3 inflate the same outline layout with the ad layout placed in its
                // ad_container; they differ only in the holder class, and only type 3 holders
                // receive the house ad fallback.
                View view = layoutInflater.inflate(R.layout.hdmxplayeritem_fooknative_ad_outline, parent, false);
                ViewGroup adContainer = view.findViewById(R.id.ad_container);

                RelativeLayout layout = (RelativeLayout)
                        LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.hdmxplayeritem_fooknative_ad, parent, false);
                adContainer.addView(layout);
                return new AdViewHolder(view);
            case 3 :
                layoutInflater = LayoutInflater.from(context);
                View customView = layoutInflater.inflate(R.layout.hdmxplayeritem_fooknative_ad_outline, parent, false);
                ViewGroup customAdContainer = customView.findViewById(R.id.ad_container);
                RelativeLayout customLayout = (RelativeLayout)
                        LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.hdmxplayeritem_fooknative_ad, parent, false);
                customAdContainer.addView(customLayout);
                return new CustomAdViewHolder(customView);
            case 4 :
                return new PlayerItemViewHolder(layoutInflater.inflate(R.layout.hdmxplayeritem_layout_grid, parent, false));
        }

        // For a view type other than 1 to 4 this returns null, so every item's getViewType must be
        // one of those four values.
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // The view type comes from the item itself, so ad slots are entries in the same items list
        // and take up positions there too.
        return items.get(position).getViewType();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        switch (viewHolder.getItemViewType()) {
            case 1:
                bindVideoItem(position, viewHolder);
                break;
            case 4:
                bindVideoItem(position, viewHolder);
                break;
            case 2:
                // Ad slots are not filled while offline or while the application has no native ad
                // id.
                if (AndroidUtil.isNetworkConnected(context)) {
                    if (app != null && app.getNativeAdId() != null) {
                        bindAdPlaceholder(viewHolder);
                    }
                }
                break;
            case 3:
                if (AndroidUtil.isNetworkConnected(context)) {
                    if (app != null && app.getNativeAdId() != null) {
                        bindAdItem(viewHolder);
                    }
                }
                break;
        }
    }

    /**
     * Names are expected to start with a hidden prefix character and to contain a dot. For
     * example, ".clip.mp4" is shown as "clip". Without a dot the name after the prefix is shown
     * whole.
     */
    private void bindVideoItem(final int position, final RecyclerView.ViewHolder viewHolder) {
        try {
            final PlayerItemViewHolder holder = (PlayerItemViewHolder) viewHolder;
            File file = new File(items.get(position).getPath());
            // substring(1) drops the first character of the file name, the hidden prefix; the
            // catch below handles only NumberFormatException.
            String hiddenName = file.getName().substring(1);
            // The name is cut at the first dot, not the last, so ".my.clip.mp4" is shown as "my".
            String nameWithoutExtension = hiddenName.contains(".") ? hiddenName.substring(0, hiddenName.indexOf(".")) : hiddenName;

            holder.titleView.setText(nameWithoutExtension);
            Glide.with(context).load(items.get(position).getPath()).into(holder.thumbView);
            String timeString;
            String duration = items.get(position).getDurationText();
            if (duration != null) {
                // The duration text is milliseconds parsed as an int, and non-numeric or
                // out-of-range text goes to the error toast; 125000 gives 2 minutes and 125 − 120
                // = 5 seconds, "02:05", and minutes are not folded into hours, so 3723000 gives
                // "62:03".
                long dur = Integer.parseInt(duration);
                duration = String.format(Locale.getDefault(), "%02d:%02d",
                        TimeUnit.MILLISECONDS.toMinutes(dur),
                        TimeUnit.MILLISECONDS.toSeconds(dur) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(dur)));

                timeString = duration;
            } else {
                // A missing duration is shown as 00:00.
                timeString = "00:00";
            }
            holder.durationView.setText(timeString);
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        clickListener.onItemClick(view, viewHolder.getAdapterPosition());
                    }
                }
            });

            holder.container.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    clickListener.onItemLongClick(view, viewHolder.getAdapterPosition());
                    return true;
                }
            });

            holder.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        clickListener.onItemClick(view, viewHolder.getAdapterPosition());
                    }
                }
            });

            // In selection mode the checkbox replaces the more button and is reset to unchecked on
            // every bind.
            if (activity.selectionMode) {
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.checkBox.setChecked(false);
                holder.moreButton.setVisibility(View.GONE);
            } else {
                holder.checkBox.setVisibility(View.GONE);
                holder.moreButton.setVisibility(View.VISIBLE);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            showError();
        }
    }

    private void bindAdItem(final RecyclerView.ViewHolder viewHolder) {
        // The count grows before the flag check, so binds made while isLoaded is false still
        // advance it.
        adLoadCount++;
        if (VideoPlayer_PrivateList.isLoaded) {
            // Once the count reaches sectionCount both static values are cleared, and later type 3
            // binds skip loading until the activity sets isLoaded again; this bind still loads.
            if (adLoadCount == VideoPlayer_PrivateList.sectionCount) {
                VideoPlayer_PrivateList.isLoaded = false;
                VideoPlayer_PrivateList.sectionCount = 0;
            }
            // The field keeps the slot bound last for loadThumbnails(Context); the callbacks read
            // this local, so they act on the holder bound here.
            final CustomAdViewHolder adHolder = this.adHolder = (CustomAdViewHolder) viewHolder;
            // A new NativeAd is made for each bind and the field points to the latest one, so the
            // identity check in onAdLoaded downloads media only for the most recent request.
            nativeAd = new NativeAd(context, "");
            nativeAd.loadAd(NativeAdBase.MediaCacheFlag.NONE);
            nativeAd.setAdListener(new NativeAdListener() {
                @Override
                public void onAdLoaded(Ad ad) {
                    if (nativeAd == ad) {
                        nativeAd.downloadMedia();
                    }
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // fall back to the custom ad when the native ad fails
                    if (adHolder.needsRefresh) {
                        loadThumbnails(adHolder);
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    adHolder.needsRefresh = false;
                }

                @Override
                public void onMediaDownloaded(Ad ad) {
                }
            });
        }
    }

    /**
     * Shows the house ad in the ad slot bound last, if there is one.
     */
    public void loadThumbnails(Context context) {
        if (adHolder != null) {
            loadThumbnails(adHolder);
        }
    }

    /**
     * Picks sourceItems at currentAdIndex and loads its image from the storage folder if a file
     * with the same last URL segment is there; otherwise it loads from the URL and saves the image
     * there. It then points the slot's tap at that entry and advances the index. Any exception is
     * logged and shown as a toast.
     */
    private void loadThumbnails(CustomAdViewHolder holder) {
        try {
            if (sourceItems == null || sourceItems.isEmpty()) return;
            // The lists are cleared first so they match the folder as it is now; a storage path
            // that is missing or is not a directory leaves them empty, so the image is fetched
            // from its URL.
            filePaths.clear();
            fileNames.clear();
            File directory = new File(AppStorage.storagePath);
            File[] thumbnailFile;
            if (directory.isDirectory()) {
                thumbnailFile = directory.listFiles();
                if (thumbnailFile.length > 0) {
                    // it stores files path/name in array for later use
                    for (int i = 0; i < thumbnailFile.length; i++) {
                        filePaths.add(thumbnailFile[i].getAbsolutePath());
                        // The "/" is quoted so it is matched as plain text; the last segment is
                        // the file name, for example "/x/ads/banner.png" gives "banner.png".
                        String[] segments = thumbnailFile[i].getAbsolutePath().split(Pattern.quote("/"));
                        fileNames.add(segments[segments.length - 1]);
                    }
                }
            }

            holder.adContainer.setVisibility(View.VISIBLE);
            // The index is captured before currentAdIndex advances below, so a tap opens the entry
            // whose image is shown here.
            final int index = currentAdIndex;
            // Stored files are matched by the last URL segment alone, so two URLs that end in the
            // same file name share one stored file.
            final String[] segments = sourceItems.get(currentAdIndex).getImageUrl().split(Pattern.quote("/"));
            if (fileNames.contains(segments[segments.length - 1])) {
                final String path = AppStorage.storagePath + "/" + segments[segments.length - 1];
                // Glide's disk and memory caches are both skipped, so the image is read from the
                // file or URL each time.
                Glide.with(context).applyDefaultRequestOptions(
                        new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
                ).load(path).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                        return false;
                    }
                }).into(holder.adImage);
            } else {
                Glide.with(context).applyDefaultRequestOptions(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)).load(sourceItems.get(currentAdIndex).getImageUrl()).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    // saves the downloaded image into the local cache folder
                    @SuppressLint("NewApi")
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Only a BitmapDrawable is saved; an animated image, for example, is
                        // shown and not cached. The result is false so the image is shown.
                        if (!(resource instanceof BitmapDrawable)) return false;
                        Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                        // Writes under the URL's last segment, the same name the check above looks
                        // for; a failed write is only logged and the image is still shown.
                        try (FileOutputStream out = new FileOutputStream(AppStorage.storagePath + "/" + segments[segments.length - 1])) {
                            // The format is chosen by a substring check on the name. Names that
                            // contain neither jpg, jpeg nor png are saved as PNG.
                            if (segments[segments.length - 1].toLowerCase().contains("jpg".toLowerCase()) || segments[segments.length - 1].toLowerCase().contains("jpeg".toLowerCase())) {
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                            } else {
                                // PNG is a lossless format, the compression factor (100) is ignored
                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return false;
                    }
                }).into(holder.adImage);
            }
            holder.adContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openAdEntry(true, index);
                }
            });
            // Rotates through the entries: with three entries the shown indices run 0, 1, 2, 0.
            if ((sourceItems.size() - 1) == currentAdIndex) {
                currentAdIndex = 0;
            } else {
                currentAdIndex = currentAdIndex + 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, context.getResources().getString(R.string.some_error), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Stores getPath with PlayerPreferences.setSendData, then opens the store details page for
     * packageName with an ACTION_VIEW intent; a null path from buildPlaybackPath is passed on
     * unchanged.
     */
    private void openStoreListing(String getPath, String packageName) {
        helper.setSendData(getPath);
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id="+packageName));
        context.startActivity(intent);
    }

    /**
     * Sets AppStorage.enabled, then builds the path from the entry at index when loadFromList is
     * true, or from the first entry otherwise, using the part of the entry's app id after the last
     * dot.
     */
    private void openAdEntry(boolean loadFromList, int index) {
        AppStorage.enabled = true;
        String filename;
        String packageName = null;
        String returnPath = null;
        if (loadFromList) {
            packageName = sourceItems.get(index).getAppId();
            filename = extractExtension(packageName);
            returnPath = buildPlaybackPath(filename, sourceItems.get(index).getDirectory());
        } else {
            packageName = sourceItems.get(0).getAppId();
            filename = extractExtension(packageName);
            returnPath = buildPlaybackPath(filename, sourceItems.get(0).getDirectory());
        }
        openStoreListing(returnPath, packageName);
    }

    private String buildPlaybackPath(String task, String file) {
        // Returns null when either part is missing; otherwise it joins them as file/task/2, so
        // directory "/storage/Movies" and task "player" give "/storage/Movies/player/2".
        if (task == null || file == null) return null;
        final StringBuilder root = new StringBuilder();
        root.append(file).append("/").append(task).append("/").append("2");
        return root.toString();
    }

    private void bindAdPlaceholder(RecyclerView.ViewHolder viewHolder) {
        // isReady is used up here: only the first type 2 bind after the activity sets it gets past
        // this check, and that bind resets the flag.
        if (VideoPlayer_PrivateList.isReady) {
            VideoPlayer_PrivateList.isReady = false;
            AdViewHolder adViewHolder = (AdViewHolder) viewHolder;
        }
    }

    public void setClickListener(VideoItemListener videoItemListener) {
        this.clickListener = videoItemListener;
    }

    /**
     * Removes the first element equal to each given item; no notify call is made, so the caller
     * must refresh the list, and any exception is shown as a toast.
     */
    public void removeItems(ArrayList<com.solrilix.playervideomponess.model.VideoItem> items) {
        try {
            for (com.solrilix.playervideomponess.model.VideoItem item : items) {
                this.items.remove(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
            showError();
        }
    }

    /**
     * Flips the mode flag (true in list mode) and returns the new mode: false switches to the grid.
     */
    public boolean toggleListMode() {
        listMode = !listMode;
        return listMode;
    }

    public void showError() {
        com.solrilix.playervideomponess.videoplayerrutil.AndroidUtil.showToast(context, "Some error occurs");
    }

    @Override
    public int getItemCount() {
        // Ad slots are counted as well as videos, since both share the items list.
        return items.size();
    }

    /**
     * Shared by list and grid rows, so both layouts must contain every id looked up here.
     */
    class PlayerItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView titleView;
        private ImageView thumbView;
        private ImageView moreButton;
        private TextView durationView;
        private RelativeLayout container;
        private CheckBox checkBox;

        PlayerItemViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.tv_row_videoList_name);
            thumbView = view.findViewById(R.id.img_row_videoList_thumb);
            container = view.findViewById(R.id.cv_row_videoList);
            moreButton = view.findViewById(R.id.img_row_more_videoList);
            durationView = view.findViewById(R.id.tv_row_videoList_duration);
            checkBox = view.findViewById(R.id.ckb_row_videoList);
            checkBox.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            try {
                // The current adapter position lets the activity toggle the right item even after
                // the list has shifted.
                activity.onCheckChanged(view, getAdapterPosition());
            } catch (Exception e) {
                e.printStackTrace();
                showError();
            }
        }
    }

    private static class AdViewHolder extends RecyclerView.ViewHolder {
        LinearLayout adChoicesContainer;
        TextView sponsoredLabel;
        RelativeLayout adContainer;
        ImageView adImage;

        AdViewHolder(View itemView) {
            super(itemView);
            adChoicesContainer = itemView.findViewById(R.id.ad_choices_container);
            sponsoredLabel = itemView.findViewById(R.id.sponsored_label);
            adContainer = itemView.findViewById(R.id.rl_custom_ad_fb);
            adImage = itemView.findViewById(R.id.img_ad_custom_fb);
        }
    }

    /**
     * Type 3 holder; adContainer and adImage are what the house ad fills and makes tappable.
     */
    private static class CustomAdViewHolder extends RecyclerView.ViewHolder {
        /**
         * Starts true and is cleared by an impression, so an error before any impression falls back
         * to the house ad.
         */
        boolean needsRefresh = true;
        LinearLayout adChoicesContainer;
        TextView sponsoredLabel;
        RelativeLayout adContainer;
        ImageView adImage;

        CustomAdViewHolder(View itemView) {
            super(itemView);
            adChoicesContainer = itemView.findViewById(R.id.ad_choices_container);
            sponsoredLabel = itemView.findViewById(R.id.sponsored_label);
            adContainer = itemView.findViewById(R.id.rl_custom_ad_fb);
            adImage = itemView.findViewById(R.id.img_ad_custom_fb);
        }
    }

}
