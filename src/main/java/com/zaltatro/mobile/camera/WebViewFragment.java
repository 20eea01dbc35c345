/*
 * Web fragment built from a WebViewModel stored under "web_view_model", whose onResume resumes the
 * WebView only while the fragment is visible to the user and pauses it otherwise.
 */
package com.zaltatro.mobile.camera;

import android.os.Bundle;

import com.mitador.web.WebFragment;
import com.mitador.web.WebViewModel;

public class WebViewFragment extends WebFragment {

    public static WebViewFragment newInstance(WebViewModel viewModel) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable("web_view_model", viewModel);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // getUserVisibleHint decides, so a fragment resumed while hidden keeps its WebView paused.
        if (getUserVisibleHint()) {
            getWebView().onResume();
        } else {
            getWebView().onPause();
        }
    }
}
