/*
 * Asks whether to start a video over or resume it, with a checkbox to remember the choice; the
 * title comes from the "video_title" argument. The host activity must implement both
 * ResumeClickListener and ResumeActionListener. Clicks on start, resume and the checkbox are
 * handed to onClicked as the clicked view, so the host tells them apart by view. The two buttons
 * also close the dialog, and each dismissal then sends "dismiss" to onAction.
 */
package com.solrilix.playervideomponess.bottomsheet;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.solrilix.playervideomponess.R;

public class ResumeDialog extends DialogFragment {

    private TextView resumeButton;
    private TextView titleLabel;
    private TextView startButton;
    private CheckBox rememberCheckBox;
    private String videoTitle;
    private ResumeClickListener clickListener;
    private ResumeActionListener actionListener;

    public ResumeDialog() {
    }

    /**
     * Both buttons forward the click and then close the dialog; the checkbox only forwards,
     * leaving the dialog open so a button can still be picked.
     */
    private void setClickListeners() {
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                clickListener.onClicked(view);
                dismiss();
            }
        });
        resumeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                clickListener.onClicked(view);
                dismiss();
            }
        });
        rememberCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                clickListener.onClicked(view);
            }
        });
    }

    private void bindViews(View view) {
        titleLabel = view.findViewById(R.id.tv_title_resume_dialog);
        startButton = view.findViewById(R.id.tv_start_resume_dialog);
        resumeButton = view.findViewById(R.id.tv_res_resume_dialog);
        rememberCheckBox = view.findViewById(R.id.cb_resume_dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.hdmxplayerresume_dialog, container, false);
        bindViews(view);
        setClickListeners();

        // Without arguments the title label keeps whatever text the layout gives it.
        if (getArguments() != null) {
            videoTitle = getArguments().getString("video_title");
            titleLabel.setText(videoTitle);
        }

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // Both casts must succeed: if the host lacks either interface, attaching throws
            // ClassCastException.
            clickListener = (ResumeClickListener) context;
            actionListener = ((ResumeActionListener) context);

        } catch (ClassCastException e) {
            String msg = context.toString();
            throw new ClassCastException(msg + "must implement BottomSheetListener");
        }
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Dismissal also runs when the dialog is cancelled without a button, so the host gets
        // "dismiss" in every case, after onClicked when a button closed it.
        super.onDismiss(dialogInterface);
        actionListener.onAction("dismiss");
    }

    public interface ResumeClickListener {
        public void onClicked(View view);
    }

    /**
     * The only action sent by this dialog is "dismiss".
     */
    public interface ResumeActionListener {
        public void onAction(String action);
    }

}
