/*
 * Binds a list of folder names and their video counts into rows of a RecyclerView shown by
 * Video_MainActivity. Names and counts are two parallel lists read at the same position, so they
 * must stay the same length and in the same order. Taps on a row's moreButton or thumbnail, and
 * long presses on moreButton, go to a VideoItemListener with the current adapter position, while
 * checkbox taps go straight to the activity. Each bind reads the activity's selectionMode flag to
 * choose between checkboxes and thumbnails, so a mode change shows only after the rows are
 * rebound.
 */
package com.solrilix.playervideomponess.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrilix.playervideomponess.R;
import com.solrilix.playervideomponess.listener.VideoItemListener;
import com.solrilix.playervideomponess.videopalyeractivity.Video_MainActivity;

import java.util.ArrayList;

public class FolderListAdapter extends RecyclerView.Adapter<FolderListAdapter.FolderViewHolder> {

    private ArrayList<String> folderNames;
    private ArrayList<String> folderCounts;
    /**
     * Public, and also set through setClickListener; while it is null, taps on moreButton and the
     * thumbnail are dropped.
     */
    public VideoItemListener clickListener;
    private Context context;
    private Video_MainActivity activity;


    public FolderListAdapter(ArrayList<String> folders, ArrayList<String> folderCounts, Context context) {
        this.folderNames = folders;
        this.context = context;
        this.folderCounts = folderCounts;
        // The context must be a Video_MainActivity, because binding reads its selectionMode and
        // selection state and checkbox taps call it; any other context makes this cast throw
        // ClassCastException.
        this.activity = (Video_MainActivity) context;
    }

    @Override
    public FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        return new FolderViewHolder(layoutInflater.inflate(R.layout.hdmxplayerrow_main, parent, false));

    }

    @Override
    public void onBindViewHolder(final FolderViewHolder holder, int position) {
        try {
            holder.titleView.setText(folderNames.get(position));
            // Reads the count at the same index as the name; if the counts list is shorter than
            // the names list this throws, and the catch below shows a toast instead of ending the
            // bind with a crash.
            holder.countView.setText(String.format("%s", folderCounts.get(position)));

            holder.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        // getAdapterPosition is read at tap time, not captured at bind, so the
                        // listener gets the row's current position even after items moved without
                        // a rebind.
                        clickListener.onItemClick(view, holder.getAdapterPosition());
                    }
                }
            });

            holder.thumbView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        clickListener.onItemClick(view, holder.getAdapterPosition());
                    }
                }
            });
            holder.moreButton.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    clickListener.onItemLongClick(view, holder.getAdapterPosition());
                    return true;
                }
            });

            // In selection mode each bind shows whether the activity holds the folder as selected,
            // so checked state is kept across rebinds or scrolling.
            if (activity.selectionMode) {
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.checkBox.setChecked(activity.isFolderSelected(position));
                holder.thumbView.setVisibility(View.GONE);
            } else {
                holder.checkBox.setVisibility(View.GONE);
                holder.thumbView.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            // Any failure while binding is logged and reported with a toast, and the row is left
            // partly filled.
            e.printStackTrace();
            com.solrilix.playervideomponess.videoplayerrutil.AndroidUtil.showToast(context, "some error occurs main");
        }
    }

    public void setClickListener(VideoItemListener videoItemListener) {
        this.clickListener = videoItemListener;
    }

    /**
     * Removes the first match of each name from folderNames and its count from folderCounts. No
     * notify call is made here.
     */
    public void removeFolders(ArrayList<String> folders) {
        for (String folder : folders) {
            int index = folderNames.indexOf(folder);
            if (index >= 0) folderCounts.remove(index);
            folderNames.remove(folder);
        }
    }

    @Override
    public int getItemCount() {
        // The names list alone decides the row count; counts are only looked up by the same
        // position.
        return folderNames.size();
    }

    /**
     * The holder handles its own checkbox click, registered once when the holder is created rather
     * than on each bind.
     */
    class FolderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView titleView;
        private ImageView thumbView;
        private RelativeLayout moreButton;
        private CheckBox checkBox;
        private TextView countView;

        FolderViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.tv_row_main);
            thumbView = view.findViewById(R.id.img_row_more);
            moreButton = view.findViewById(R.id.cv_roe_main);
            checkBox = view.findViewById(R.id.ckb_row_main);
            countView = view.findViewById(R.id.tv_row_main_videoCount);
            checkBox.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Passes the tapped view and the current adapter position so the activity can toggle
            // the selection for that folder.
            activity.onCheckChanged(view, getAdapterPosition());
        }
    }
}
