/*
 * Shows a single web page inside the app with back, forward, reload and share controls. onCreate
 * reads the page address and title from the launching Intent and shows the title. It closes the
 * activity at once when the address is null or empty; otherwise initWebView sets up the WebView,
 * wires the buttons and loads the page. After each page finishes loading, the WebViewClient checks
 * the WebView history and enables or greys out the back and forward buttons to match. The optional
 * progress dialog lives in one field, which showProgress creates or updates and closeProgress
 * dismisses and clears.
 */
package com.alsatro.simpleajt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

public class InAppBrowserActivity extends Activity {

    /**
     * Intent extra keys; callers put the page address and the header text under these names.
     */
    public static final String PARAM_URL = "PARAM_URL";
    public static final String PARAM_TITLE = "PARAM_TITLE";

    private String url;
    private String title;

    private WebView webview;
    private TextView txtView;

    private ImageView backButton;
    private ImageView forwardButton;
    private ImageView refreshButton;
    private ImageView shareButton;

    /**
     * Null whenever no dialog is showing; showProgress and closeProgress keep this field in step
     * with the screen.
     */
    private BorderLessProgress progressDialog;

    /**
     * Dismisses the dialog and clears the field so a later showProgress builds a new one; with
     * nothing showing it does nothing.
     */
    private void closeProgress() {
        if (progressDialog!=null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);

        webview = (WebView)findViewById(R.id.inappWebview);
        txtView = (TextView) findViewById(R.id.txtTitle);

        backButton = (ImageView)findViewById(R.id.inAppBrowserBack);
        forwardButton = (ImageView)findViewById(R.id.inAppBrowserForward);
        refreshButton = (ImageView)findViewById(R.id.inAppBrowserReload);
        shareButton = (ImageView)findViewById(R.id.inAppBrowserShare);


        final Intent intent = getIntent();
        url = intent.getStringExtra(PARAM_URL);
        title = intent.getStringExtra(PARAM_TITLE);

        txtView.setText(title);


        // There is nothing to load without an address, so the activity finishes instead of showing
        // an empty browser.
        if (url==null || url.isEmpty()) {
            finish();
        } else {
            initWebView();
        }
    }


    private void initWebView() {

        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        // Both history buttons start disabled because a fresh WebView has no back or forward
        // entries; onPageFinished enables them once history exists.
        backButton.setClickable(false);
        backButton.setEnabled(false);

        forwardButton.setClickable(false);
        forwardButton.setEnabled(false);

        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs after every completed load, including ones started by back, forward and
                // reload, so the button state follows the WebView's current history.
                if(!webview.canGoBack()){
                    backButton.setClickable(false);
                    backButton.setEnabled(false);
                    backButton.setImageDrawable(getResources().getDrawable(R.drawable.icon_arrow_left_inactive));
                } else {
                    backButton.setClickable(true);
                    backButton.setEnabled(true);
                    backButton.setImageDrawable(getResources().getDrawable(R.drawable.icon_arrow_left));
                }
                if(!webview.canGoForward()) {
                    forwardButton.setClickable(false);
                    forwardButton.setEnabled(false);
                    forwardButton.setImageDrawable(getResources().getDrawable(R.drawable.icon_arrow_right_inactive));
                } else {
                    forwardButton.setClickable(true);
                    forwardButton.setEnabled(true);
                    forwardButton.setImageDrawable(getResources().getDrawable(R.drawable.icon_arrow_right));
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                webview.goBack();
            }
        });

        forwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                webview.goForward();
            }
        });

        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                webview.reload();
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shares the address and title from the launching Intent, not whatever page is
                // showing after in-page navigation.
                new SocialSharingAsync(InAppBrowserActivity.this).execute(url, title);
            }
        });



        webview.loadUrl(url);
    }

    /**
     * Reuses an open dialog by changing its text, so repeated calls never stack dialogs.
     */
    private void showProgress(String message) {
        if (progressDialog!=null) {
            progressDialog.updateMessage(message);
        } else {
            progressDialog = BorderLessProgress.show(InAppBrowserActivity.this, message);
        }
    }

}
