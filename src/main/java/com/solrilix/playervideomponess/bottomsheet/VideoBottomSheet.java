package com.solrilix.playervideomponess.bottomsheet;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrilix.playervideomponess.R;
import com.solrilix.playervideomponess.videoplayerrutil.AndroidUtil;

import java.io.File;

/**
 * Bottom sheet with two menus: one for a normal video list item and one for a private (locked)
 * item. Each button reports an action string plus the clicked position to the host, then calls
 * dismiss().
 */
public class VideoBottomSheet extends BottomSheetDialogFragment {

    /**
     * These are assigned only by the setup method of the menu that is shown, so buttons of the
     * other menu stay null.
     */
    LinearLayout deletePrivateButton, propertiesPrivateButton, unlockPrivateButton,
    privateListLayout, shareButton, renameButton, hideButton, propertiesButton, listLayout;
    private BottomSheetListener listener;
    private int clickPosition;
    private String fileName;

    private TextView titleview;

    public interface BottomSheetListener {
        /**
         * The action is one of "hide", "properties", "rename_video_list", "share_video",
         * "unlock_private", "delete_private" or "properties_private". The position is the
         * "click_position" argument, or 0 if none was passed.
         */
        void onBottomSheetAction(String action,int position);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView;
        rootView = inflater.inflate(R.layout.hdmxplayerbottom_sheet_layout,container,false);

        initViews(rootView);

        // setupMenu needs initViews to have run first, because both menu setups set the visibility
        // of the two container layouts.
        setupMenu(rootView);

        return rootView;
    }

    //Initialize the two menu container layouts
    private void initViews(View rootView){
        //private menu layout
        privateListLayout = rootView.findViewById(R.id.lv_bottomSheet_vListPrivate);

        //Video list menu layout
        listLayout = rootView.findViewById(R.id.lv_bottomSheet_vList);

    }


    /**
     * This is for setup the menu depending on the item type which is
     * selected
     * view represents the bottom sheet menu for normal video
     */
    private void setupVideoListMenu(View rootView){
        //Only the video list menu is shown
        privateListLayout.setVisibility(View.GONE);
        // The title view is shared by both menus and is looked up again in each setup.
        listLayout.setVisibility(View.VISIBLE);


        //Only if video list is clicked
            hideButton = rootView.findViewById(R.id.lv_hide_bottom_main);
            renameButton = rootView.findViewById(R.id.lv_bottomSheet_rename);
            shareButton = rootView.findViewById(R.id.lv_share_vList);
            propertiesButton= rootView.findViewById(R.id.lv_properties_main);
            titleview = rootView.findViewById(R.id.tv_bottomScreen_name);
            //set file name to display
            titleview.setText(new File(fileName).getName());

            hideButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    /* Pass the hide click to the host */
                    listener.onBottomSheetAction("hide",clickPosition);
                    dismiss();
                }
            });

            propertiesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //File properties
                    listener.onBottomSheetAction("properties",clickPosition);
                    dismiss();
                }
            });

            renameButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    /* Rename video option */
                    listener.onBottomSheetAction("rename_video_list",clickPosition);
                    dismiss();
                }
            });

            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    /* Share video option */
                    listener.onBottomSheetAction("share_video",clickPosition);
                    dismiss();
                }
            });

    }

    // If private locked video clicked then it will
    //open below private video bottom panel
    private void setupPrivateMenu(View rootView){
        //Only the private menu is shown
        privateListLayout.setVisibility(View.VISIBLE);
        listLayout.setVisibility(View.GONE);

        propertiesPrivateButton = rootView.findViewById(R.id.lv_propertiesPrivate);
        unlockPrivateButton =rootView.findViewById(R.id.lv_unLockPrivate);
        deletePrivateButton = rootView.findViewById(R.id.lv_deletePrivate);
        // Unlike the video list menu, the private title shows fileName as passed, not only its
        // last path segment.
        titleview = rootView.findViewById(R.id.tv_bottomScreen_name);
        titleview.setText(fileName);

                unlockPrivateButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //Send the unlock button click to the host
                        listener.onBottomSheetAction("unlock_private",clickPosition);
                        dismiss();
                    }
                });

                deletePrivateButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //Delete the private saved file
                        listener.onBottomSheetAction("delete_private",clickPosition);
                        dismiss();
                    }
                });

                propertiesPrivateButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        /* send the click for file properties from private layout*/
                        listener.onBottomSheetAction("properties_private",clickPosition);
                        dismiss();
                    }
                });


    }

    /**
     *To decide which view to rendered depending upon list and private bottom sheet
     * when clicked either on list item or private item view
     * */
    private void setupMenu(View rootView){
        // A null or bad "name" (new File(null) throws), or a listener problem during setup, ends
        // up here. The user sees a toast instead of a crash.
        try {
            //check to which layout the bottomsheet refer
            Bundle args = getArguments();

            // Without arguments, or with a "FROM" value other than "private" or "video_list",
            // neither menu is set up. Both containers then keep their layout-defined visibility
            // and no buttons get listeners.
            if(args!=null){
                //Position of the clicked item
                clickPosition = args.getInt("click_position",0);
                //Name of the clicked file
                fileName = args.getString("name");

                //check from where it comes the bottom sheet to decide views

                if("private".equalsIgnoreCase(args.getString("FROM"))){
                    //This is for private bottom sheet menu
                    setupPrivateMenu(rootView);

                }else if("video_list".equalsIgnoreCase(args.getString("FROM"))){
                    //This is for video list bottom sheet menu
                    setupVideoListMenu(rootView);

                }

            }
        }catch (Exception ex){
            ex.printStackTrace();
            // getActivity() supplies the context for the toast.
            AndroidUtil.showToast(getActivity(),"some error occurs");
        }


    }

    /*
    * The host context must implement BottomSheetListener to
    * receive the menu actions with the clicked position*/
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host itself must implement the listener. A failed cast is rethrown with a
            // clearer message, so attaching to any other context fails at once.
            listener = (BottomSheetListener) context;

        }catch (ClassCastException e){
            // No separator is added, so the message runs directly after the context text.
            throw new ClassCastException(context.toString()+"must implement BottomSheetListener");
        }

    }
}
