/*
 * Shows the privacy policy in a WebView, loading the address held in the privacy_policy_path
 * string resource with JavaScript enabled. onCreateView binds the views, wires the back image to
 * the activity's back action and starts the page load. Any exception while setting up the load is
 * logged and reported with a toast.
 */
package com.solrilix.playervideomponess.bottomsheet;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

import com.solrilix.playervideomponess.R;

public class PrivacyPolicyFragment extends Fragment {
    private ImageView backButton;
    private WebView webView;

    public PrivacyPolicyFragment() {
    }

    /**
     * Empty step that onCreateView calls between binding the views and setting the listeners.
     */
    private void prepare() {
    }

    private void bindViews(View view) {

        backButton = view.findViewById(R.id.img_back_privacy);
        webView = view.findViewById(R.id.wv_privacy);
    }


    private void setBackClickListener() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // getActivity() returns null once the fragment is detached, so the back press is
                // forwarded only while attached.
                if (getActivity() != null) {

                    getActivity().onBackPressed();
                }
            }
        });
    }


    @SuppressLint("SetJavaScriptEnabled")
    private void loadPolicy() {
        try {
            webView.getSettings().setJavaScriptEnabled(true);
            // loadUrl starts the load and returns at once, so the catch covers only errors while
            // setting up the WebView, not a page that fails to load.
            webView.loadUrl(getString(R.string.privacy_policy_path));

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Some error occurs", Toast.LENGTH_SHORT).show();

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_privacy_policy, container, false);
        bindViews(view);
        prepare();
        setBackClickListener();
        loadPolicy();
        return view;
    }


}
