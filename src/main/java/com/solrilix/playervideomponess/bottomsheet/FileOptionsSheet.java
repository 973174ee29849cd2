/*
 * Shows a bottom sheet of actions for one file in a list and reports the chosen action to the
 * hosting activity. The host passes the list position under "pos" and the display name under
 * "name_file" in the fragment arguments. onAttach casts the host to FileOptionsListener, and each
 * live row click in onCreateView sends an action string plus that position, then closes the sheet.
 * The properties row is hidden, so only the hide, rename and delete rows can be chosen.
 */
package com.solrilix.playervideomponess.bottomsheet;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrilix.playervideomponess.R;
import com.solrilix.playervideomponess.videoplayerrutil.AndroidUtil;

public class FileOptionsSheet extends android.support.design.widget.BottomSheetDialogFragment {

    private LinearLayout hideLayout;
    private LinearLayout propertiesLayout;
    private LinearLayout renameLayout;
    private LinearLayout shareLayout;
    private ImageView deleteIcon;
    private TextView nameLabel;
    private TextView deleteLabel;
    private String fileName;
    private int position;
    private FileOptionsListener listener;

    public FileOptionsSheet() {
    }

    /**
     * Replaces the icon and text the layout gives this row so that it reads as delete, whatever
     * the layout declares.
     */
    private void bindDeleteOption() {

        deleteIcon.setImageResource(R.drawable.ic_delete);
        deleteLabel.setText(R.string.delete);
    }

    /**
     * Copies the position and file name out of the arguments; with no arguments both keep their
     * defaults, position 0 and a null name.
     */
    private void readArguments() {
        Bundle bundle;
        try {
            bundle = getArguments();

            if (bundle != null) {
                position = bundle.getInt("pos");
                fileName = bundle.getString("name_file");
            }

        } catch (Exception e) {
            // Any failure while reading the arguments is logged and shown as a toast, and the
            // fields keep the values they had before.
            e.printStackTrace();
            AndroidUtil.showToast(getActivity(), "Some error occurs");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.hdmxplayerbottom_sheet_layout, container, false);

        hideLayout = view.findViewById(R.id.lv_hide_bottom_main);
        // Arguments must be read before nameLabel.setText(fileName) below, or the label gets no
        // name.
        readArguments();

        renameLayout = view.findViewById(R.id.lv_bottomSheet_rename);
        shareLayout = view.findViewById(R.id.lv_share_vList);
        propertiesLayout = view.findViewById(R.id.lv_properties_main);
        deleteIcon = view.findViewById(R.id.img_delete_main_bottomView);
        deleteLabel = view.findViewById(R.id.tv_delete_main_bottomView);
        nameLabel = view.findViewById(R.id.tv_bottomScreen_name);

        // Hiding the properties row means no click can reach it, so no listener is set on it.
        propertiesLayout.setVisibility(View.GONE);

        bindDeleteOption();

        nameLabel.setText(fileName);

        hideLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Only the action string and position reach the host; the sheet holds no reference
                // to the file itself, so the host must map the position back to its item.
                listener.onOptionSelected("for_hide", position);
                dismiss();
            }
        });

        renameLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                listener.onOptionSelected("rename_main", position);
                dismiss();
            }
        });

        // This row shows the delete option (see bindDeleteOption)
        shareLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // The position sent is the one from the arguments, not anything taken from the
                // clicked view.
                listener.onOptionSelected("delete_main", position);
                dismiss();
            }
        });

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // The host activity must implement FileOptionsListener; otherwise the cast fails and
            // attaching the sheet throws, so a wrong host fails at attach time rather than at the
            // first click.
            listener = (FileOptionsListener) context;

        } catch (ClassCastException e) {

            throw new ClassCastException(context.toString() + "must implement BottomSheetListener");
        }
    }

    /**
     * title is one of "for_hide", "rename_main" or "delete_main", and position is the value passed
     * in under "pos".
     */
    public interface FileOptionsListener {
        public void onOptionSelected(String title, int position);
    }

}
