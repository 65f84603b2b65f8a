package com.norvefen.mobileglucose.view.base.web;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.norvefen.mobileglucose.R;
import com.norvefen.mobileglucose.view.base.BaseFragment;

/**
 * A tab that shows one web page under a toolbar title, both given by createArgs.
 */
public class WebFragment extends BaseFragment {

    private static final String ARG_URL = "url";
    private static final String ARG_TITLE = "title";

    /**
     * The arguments for a WebFragment: the page's url, with any token already in it, and the
     * title's string resource.
     */
    public static Bundle createArgs(String url, int titleRes) {
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        args.putInt(ARG_TITLE, titleRes);
        return args;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_web, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        TextView textView = (TextView) toolbar.findViewById(R.id.text_title);
        textView.setText(getArguments().getInt(ARG_TITLE));

        WebView webView = (WebView) view.findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links and redirects stay in this view instead of opening the browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getArguments().getString(ARG_URL));
    }
}
