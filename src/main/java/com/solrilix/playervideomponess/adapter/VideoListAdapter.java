/*
 * Shows a list of VideoInfo entries as rows with a name, a Glide thumbnail and an mm:ss duration,
 * reusing the video list row layout with its more button hidden. Row taps go with the current
 * adapter position to a VideoItemListener set through setClickListener; there is no selection mode
 * or long-press handling.
 */
package com.solrilix.playervideomponess.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.solrilix.playervideomponess.R;
import com.solrilix.playervideomponess.listener.VideoItemListener;
import com.solrilix.playervideomponess.model.VideoInfo;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.VideoViewHolder> {
    private ArrayList<VideoInfo> videos;
    private VideoItemListener clickListener;
    private Context context;

    /**
     * The context is used only for Glide loads and error toasts, so any Context works; no activity
     * methods are called.
     */
    public VideoListAdapter(ArrayList<VideoInfo> videos, Context context) {
        this.videos = videos;
        this.context = context;
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        return new VideoViewHolder(layoutInflater.inflate(R.layout.hdmxplayerrow_videolist, parent, false));
    }

    public void showError() {
        com.solrilix.playervideomponess.videoplayerrutil.AndroidUtil.showToast(context, "Some error occurs");
    }

    @Override
    public void onBindViewHolder(final VideoViewHolder holder, int position) {
        try {
            // The shared row layout has a more button, which is hidden on every bind because
            // nothing here handles it.
            holder.moreButton.setVisibility(View.GONE);
            holder.titleView.setText(videos.get(position).getName());
            Glide.with(context).load(videos.get(position).getPath()).into(holder.thumbView);
            String timeString;
            String duration = videos.get(position).getDuration();
            if (duration != null) {
                // The duration is a millisecond string parsed as an int; 90500 gives 1 minute and
                // 90 − 60 = 30 seconds, "01:30", and a null duration shows as 00:00.
                long dur = Integer.parseInt(duration);
                duration = String.format(Locale.getDefault(), "%02d:%02d",
                        TimeUnit.MILLISECONDS.toMinutes(dur),
                        TimeUnit.MILLISECONDS.toSeconds(dur) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(dur)));

                timeString = duration;
            } else {
                timeString = "00:00";
            }
            holder.durationView.setText(timeString);
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        // The position is read at tap time, so it stays correct after items move.
                        clickListener.onItemClick(view, holder.getAdapterPosition());

                    }
                }
            });
            return;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
        }
        // reached only when binding failed
        showError();

    }

    @Override
    public int getItemCount() {
        // Each entry in videos is one row; this list has no ad slots.
        return videos.size();
    }

    class VideoViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private ImageView thumbView;
        private ImageView moreButton;
        private TextView durationView;
        private RelativeLayout container;

        VideoViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.tv_row_videoList_name);
            thumbView = view.findViewById(R.id.img_row_videoList_thumb);
            container = view.findViewById(R.id.cv_row_videoList);
            moreButton = view.findViewById(R.id.img_row_more_videoList);
            durationView = view.findViewById(R.id.tv_row_videoList_duration);
        }
    }

    public void setClickListener(VideoItemListener videoItemListener) {
        this.clickListener = videoItemListener;
    }

}
