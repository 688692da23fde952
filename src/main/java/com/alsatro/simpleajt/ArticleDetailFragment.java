/*
 * Shows one article that arrives as a serialized argument: a header card with a full-height
 * background image over a scrolling panel that holds the title, summary, HTML body, authors and
 * related articles. init stores the article in the arguments, onCreate reads it back, and
 * onCreateView finds the views, then populateValues fills them and initWebView loads the body.
 * After the first layout the header card slides off the top while the content moves up;
 * closeAnimation plays the reverse. Clicks, long presses and swipes go to the host activity if it
 * implements FragmentListener, and are dropped otherwise.
 */
package com.alsatro.simpleajt;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URI;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Implements FragmentListener so that each view callback can call the same-named method here,
 * which passes it on to the activity listener.
 */
public class ArticleDetailFragment extends Fragment implements
        FragmentListener {

    private Article article;

    private BGTextView txtTitle;
    private BGTextView txtBy;
    private BGTextView txtTopic;
    private BGTextView txtDesc;
    private WebView webview;
    private TextView imageCreditText;
    private TextView relatedArticleTitle;

    private Button shareButton, audioButton;

    private ImageButton behindButton;

    private LinearLayout relatedArticlePlaceholder;
    private LinearLayout authorPlaceholder;

    private View frameLayout;
    private View bottomContent;
    private View parentLayout;
    private View contentLayout;
    private View imageCredit;
    private View relatedArticles;
    private View placeholder;
    private View scrollInner;

    private ExtendedScrollView scrollView;

    private FragmentListener listener;

    private RelatedArticleAdaptor relatedArticlesAdapter;
    private AuthorAdaptor authorAdapter;

    /**
     * Display height minus the header height, set in initView; used as the back image height and
     * as the distance the header card slides.
     */
    private int fragmentHeight;
    /**
     * Largest allowed scroll offset, recomputed on every scroll change.
     */
    private int maxScroll;

    private ImageView backImage;

    private static final String TAG = "ArticleDetailFragment";

    private static final String PARAM = "article";

    /**
     * Y of the content panel captured at the first layout, before it is animated to 0;
     * closeAnimation moves the panel back here.
     */
    private float contentLayoutOrig;

    /**
     * Shared by the header frame, both placeholders and the WebView; returning true consumes the
     * press so no ordinary click follows it.
     */
    private final View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            longClick();
            return true;
        }
    };

    /**
     * Create the fragment through this method: the article goes into the arguments bundle, which
     * the framework keeps when it recreates the fragment, and onCreate reads it from there.
     */
    public static Fragment init(Article art) {
        ArticleDetailFragment fragment = new ArticleDetailFragment();

        Bundle argBundle = new Bundle();
        argBundle.putSerializable(PARAM, art);
        fragment.setArguments(argBundle);

        return fragment;
    }

    /**
     * If the activity does not implement FragmentListener, listener stays null and every
     * forwarding method below does nothing.
     */
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (activity instanceof FragmentListener) {
            listener = (FragmentListener) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();

        // Expects the bundle that init built; the article may still be null, and populateValues
        // then skips filling the views.
        article = (Article) arguments.getSerializable(PARAM);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return initView(inflater, container);
    }

    /**
     * The layout and scroll listeners registered here read contentLayout and fragmentHeight, which
     * are assigned further down; this works because those listeners only run after initView has
     * returned and layout or scrolling has happened.
     */
    private View initView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_article_detail, container,
                false);

        bottomContent = view.findViewById(R.id.bottomContent);
        parentLayout = view.findViewById(R.id.parentLayout);
        scrollInner = view.findViewById(R.id.scrollInner);

        frameLayout = view.findViewById(R.id.frameLayout);
        frameLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                click();
            }
        });

        frameLayout.setOnLongClickListener(longClickListener);

        scrollView = (ExtendedScrollView) view.findViewById(R.id.scrollview);

        // A swipe in either direction acts like the behind button, and returning true marks the
        // gesture as handled.
        scrollView.setListener(new ExtendedScrollViewListener() {

            @Override
            public boolean onSwipeRight() {
                clickBehind();
                return true;
            }

            @Override
            public boolean onSwipeLeft() {
                clickBehind();
                return true;
            }
        });

        // Runs once, after the first full layout, when measured heights are known; the listener
        // removes itself at the end.
        parentLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @SuppressLint("NewApi")
                    @Override
                    public void onGlobalLayout() {

                        // Recorded before the animation moves the panel, so that closeAnimation
                        // can restore it.
                        contentLayoutOrig = contentLayout.getY();

                        AnimatorSet set = new AnimatorSet();

                        // Slides the header card from y 0 to y -fragmentHeight, which puts it
                        // entirely above the screen.
                        ObjectAnimator offscreen = ObjectAnimator.ofFloat(
                                frameLayout, "y", 0, -fragmentHeight);

                        // Puts the bottom content directly under the content panel, at a y equal
                        // to the panel's measured height.
                        ObjectAnimator moveupBottom = ObjectAnimator.ofFloat(
                                bottomContent,
                                "y",
                                contentLayout.getMeasuredHeight()
                        );

                        ObjectAnimator moveupContent = ObjectAnimator.ofFloat(
                                contentLayout,
                                "y",
                                0
                        );

                        set.playTogether(offscreen, moveupBottom, moveupContent);
                        set.start();

                        // Before Jelly Bean only the older removal method exists; the newer one
                        // needs API 16, which is why NewApi is suppressed above.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            parentLayout.getViewTreeObserver()
                                    .removeGlobalOnLayoutListener(this);
                        } else {
                            parentLayout.getViewTreeObserver()
                                    .removeOnGlobalLayoutListener(this);
                        }
                    }
                });

        scrollView.setCallbacks(new ExtendedScrollView.Callbacks() {

            @Override
            public void onScrollChanged() {

                // The content panel moves up by the scroll amount, so a scrollY of 300 places it
                // at y -300.
                contentLayout.setY(-scrollView.getScrollY());

                // For example, with scrollInner 3000, fragmentHeight 1000, content 400 and header
                // 100, the limit is 3000 - (2000 - 400) + 100 = 1500.
                maxScroll = scrollInner.getMeasuredHeight()
                        - (fragmentHeight * 2 - contentLayout.getMeasuredHeight())
                        + getResources().getDimensionPixelSize(R.dimen.header_height);

                // Scrolling past the limit snaps back to the limit and keeps the current X.
                if (scrollView.getScrollY() > maxScroll) {
                    scrollView.scrollTo(scrollView.getScrollX(), maxScroll);
                }
            }
        });

        behindButton = (ImageButton) view.findViewById(R.id.behindButton);
        behindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickBehind();
            }
        });

        audioButton = (Button) view.findViewById(R.id.audioButton);
        audioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickAudio();
            }
        });

        shareButton = (Button) view.findViewById(R.id.shareButton);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickShare();
            }
        });

        backImage = (ImageView) view.findViewById(R.id.backImage);

        // The display height in pixels is used, because the fragment's own height is not yet known
        // before layout.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        // For example, a 1920-pixel display with a 150-pixel header gives 1770.
        fragmentHeight = size.y - getResources().getDimensionPixelSize(R.dimen.header_height);
        ViewGroup.LayoutParams param = backImage.getLayoutParams();
        // This changes the existing LayoutParams in place; the view is not yet attached, so the
        // new height applies at its first layout.
        param.height = fragmentHeight;

        contentLayout = view.findViewById(R.id.content);

        txtTitle = (BGTextView) view.findViewById(R.id.txttitle);
        txtTitle.setTypeface(FontHelper
                .Helvetica_Neue_LT_W1G_Blk(getActivity()));

        txtBy = (BGTextView) view.findViewById(R.id.txtBy);
        txtTopic = (BGTextView) view.findViewById(R.id.txttopic);
        txtTopic.setTypeface(FontHelper
                .Helvetica_Neue_LT_W1G_Blk(getActivity()));

        txtDesc = (BGTextView) view.findViewById(R.id.txtsummary);
        txtDesc.setTypeface(FontHelper
                .Helvetica_Neue_LT_Std_Roman(getActivity()));

        webview = (WebView) view.findViewById(R.id.webview);

        imageCredit = view.findViewById(R.id.imageCredit);
        imageCreditText = (TextView) view.findViewById(R.id.imageCreditText);

        relatedArticlesAdapter = new RelatedArticleAdaptor(getActivity(),
                article.getRelatedArticles());

        authorAdapter = new AuthorAdaptor(getActivity(), article.getAuthors());

        authorPlaceholder = (LinearLayout) view
                .findViewById(R.id.authorPlaceholder);
        authorPlaceholder.setOnLongClickListener(longClickListener);

        relatedArticlePlaceholder = (LinearLayout) view
                .findViewById(R.id.relatedArticlePlaceholder);
        relatedArticlePlaceholder.setOnLongClickListener(longClickListener);

        relatedArticleTitle = (TextView) view
                .findViewById(R.id.relatedArticleTitle);
        relatedArticleTitle.setTypeface(FontHelper
                .Helvetica_Neue_LT_W1G_Blk(getActivity()));

        relatedArticles = view.findViewById(R.id.relatedArticles);

        // Runs only after every view above has been found, because it writes into all of them.
        populateValues();

        return view;
    }

    public void setScrollable(boolean value) {
        scrollView.setScrollable(value);
    }

    /**
     * Does nothing when the article is null; otherwise it sets visibility, fills the lists,
     * colours, image and text, and finally loads the body.
     */
    @SuppressLint("NewApi")
    private void populateValues() {
        if (article != null) {

            // The view is new on each onCreateView, so the audio button is only ever hidden here
            // and never shown again.
            if (article.getAudio().isEmpty()) {
                audioButton.setVisibility(View.GONE);
            }

            // This visibility is overridden by the isOption check further down.
            if (article.getAuthors().size() == 0) {
                authorPlaceholder.setVisibility(View.GONE);
            } else {
                authorPlaceholder.setVisibility(View.VISIBLE);
            }

            if (article.getRelatedArticles().size() == 0) {
                relatedArticles.setVisibility(View.GONE);
            } else {
                relatedArticles.setVisibility(View.VISIBLE);
            }

            // Each row is built with no convertView and added straight to the LinearLayout, so
            // every author and related article gets a view at once, without recycling.
            for (int i = 0; i < authorAdapter.getCount(); i++) {
                authorPlaceholder.addView(authorAdapter.getView(i, null,
                        authorPlaceholder));
            }

            for (int i = 0; i < relatedArticlesAdapter.getCount(); i++) {
                relatedArticlePlaceholder.addView(relatedArticlesAdapter
                        .getView(i, null, relatedArticlePlaceholder));
            }

            // setBackground exists from API 16; older versions use the deprecated
            // setBackgroundDrawable with the same drawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                frameLayout.setBackground(Common.getCardGradient(getActivity(),
                        article.getPermaTopic()));
            } else {
                frameLayout.setBackgroundDrawable(Common.getCardGradient(
                        getActivity(), article.getPermaTopic()));
            }

            // The same topic colour is used for the behind button and for the background of the
            // topic label.
            int permaColor = Common.getCardColor(getActivity(),
                    article.getPermaTopic());

            behindButton.setBackgroundColor(permaColor);

            String imageUrl = article.getImageURL();

            // No load happens for an empty URL. RGB_565 uses 2 bytes per pixel instead of 4, and
            // the bitmap is cached both in memory and on disk.
            if (!imageUrl.isEmpty()) {
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .cacheInMemory(true).cacheOnDisc(true)
                        .bitmapConfig(Bitmap.Config.RGB_565).build();

                ImageLoader.getInstance().displayImage(imageUrl, backImage,
                        options);
            }

            String imageCreditString = article.getImageCredit();

            if (!imageCreditString.isEmpty()) {
                // The text is the localized prefix, a space, and then the credit.
                imageCreditText.setText(getString(R.string.imagecredit) + " "
                        + article.getImageCredit());

                imageCredit.setVisibility(View.VISIBLE);
            } else {
                imageCredit.setVisibility(View.GONE);
            }

            // Html.fromHtml turns markup and entities into text, and toString drops any styling
            // spans, leaving a plain string.
            txtTitle.setText(Html.fromHtml(article.getHeadline().toUpperCase())
                    .toString());

            txtDesc.setText(Html.fromHtml(article.getSummary()).toString());

            txtBy.setText(article.getByline().toUpperCase());

            String permatopic = article.getPermaTopic().toUpperCase();

            // Articles that are not options show author rows and hide the byline; option articles
            // hide the author rows and leave the byline as the layout set it.
            if (!article.isOption()) {
                authorPlaceholder.setVisibility(View.VISIBLE);
                txtBy.setVisibility(View.GONE);
            } else {
                authorPlaceholder.setVisibility(View.GONE);
            }

            if (!article.isOption()) {
                authorPlaceholder.setVisibility(View.VISIBLE);
                txtBy.setVisibility(View.GONE);
            } else {
                authorPlaceholder.setVisibility(View.GONE);
            }

            // The topic text is drawn over a background in the topic colour.
            txtTopic.setText(permatopic);
            txtTopic.setTextBackgroundColor(permaColor);

            initWebView();
        }
    }

    /**
     * Handles every link the WebView would follow, and starts the one-time height fix once the
     * first page has loaded.
     */
    public class WebClient extends WebViewClient {

        /**
         * Ensures the height fix is posted only once, even if onPageFinished fires several times.
         */
        private boolean firstTime = true;

        /**
         * Splits the query on & and =, URL-decoding keys and values; for example a=1&b=x%20y&c
         * gives {a=1, b=x y, c=""}. A later duplicate key overwrites an earlier one, and in k=a=b
         * only "a" is kept as the value.
         */
        public Map<String, String> getUrlParameters(URI uri)
                throws UnsupportedEncodingException {
            Map<String, String> query_pairs = new HashMap<String, String>();

            String query = uri.getQuery();
            String[] pairs = query.split("&");
            for (String pair : pairs) {
                String key = URLDecoder.decode(pair.split("=")[0], "UTF-8");
                String value = "";
                if (pair.split("=").length > 1) {
                    value = URLDecoder.decode(pair.split("=")[1], "UTF-8");
                }
                query_pairs.put(new String(key), new String(value));
            }
            return query_pairs;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("app://")) {
                URI parsedURI = URI.create(url);
                Map<String, String> urlParams = new HashMap<String, String>();
                try {
                    urlParams = getUrlParameters(parsedURI);
                } catch (UnsupportedEncodingException e) {
                    Log.e(TAG, Log.getStackTraceString(e));
                }

                if (url.endsWith(".mp4")) {

                    Intent intent = new Intent(getActivity(),
                            VideoActivity.class);

                    // Skips the 8 characters of the name and its equals sign, then URL-decodes the
                    // rest of the query; for example, datasrc=clip%20one.mp4 yields "clip
                    // one.mp4".
                    try {
                        // The video source follows "datasrc=" in the query
                        intent.putExtra("data-src",

                                URLDecoder
                                        .decode(
                                                parsedURI
                                                        .getQuery()
                                                        .substring(
                                                                parsedURI
                                                                        .getQuery()
                                                                        .indexOf(
                                                                                "datasrc") + 8), "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        Log.e(TAG, Log.getStackTraceString(e));
                    }

                    // Any exception from launching the video screen is logged instead of thrown,
                    // so the page stays usable.
                    try {
                        startActivity(intent);
                    } catch (Exception ex) {
                        Log.e(TAG, Log.getStackTraceString(ex));
                    }

                }
            } else {
                Intent intent = new Intent(getActivity(),
                        InAppBrowserActivity.class);
                intent.putExtra("PARAM_URL", url);
                getActivity().startActivity(intent);
            }

            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // The 500 ms delay gives the page time to lay out before the WebView is switched to
            // wrap its content.
            if (firstTime) {
                handler.postDelayed(webViewHeightRunnable, 500);
                firstTime = false;
            }
        }
    }

    /**
     * Enables JavaScript, fills the asset template and loads it against the base URL from
     * resources, so relative links and assets in the body resolve against that base.
     */
    private void initWebView() {
        webview.setOnLongClickListener(longClickListener);

        webview.setHorizontalScrollBarEnabled(false);

        webview.setWebViewClient(new WebClient());

        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        webSettings.setDefaultTextEncodingName("UTF-8");

        String html = Common.stringFromAssest(getActivity(), "web/main.html");
        String s = article.getByline().toUpperCase(Locale.US) + " "
                + getActivity().getResources().getString(R.string.by_author).toUpperCase(Locale.US);

        String body = article.getBody();

        // String.replace swaps every literal occurrence of the marker, and the body is inserted as
        // it is, without escaping.
        html = html.replace("<!--BODY-->", body);
        webview.loadDataWithBaseURL(getString(R.string.webview_baseurl), html, "text/html", "UTF-8", null);
    }

    /**
     * Created at field initialization, so it posts to the looper of the thread that constructs the
     * fragment.
     */
    private final Handler handler = new Handler();
    /**
     * Replaces the WebView's layout height with WRAP_CONTENT and requests a new layout, so the
     * view grows to the height of the loaded page.
     */
    private final Runnable webViewHeightRunnable = new Runnable() {
        public void run() {
            webview.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            webview.requestLayout();
        }
    };

    /**
     * This and the next four methods each pass the event to the activity listener, and do nothing
     * when none was attached.
     */
    @Override
    public void clickBehind() {
        if (listener != null) {
            listener.clickBehind();
        }
    }

    @Override
    public void click() {
        if (listener != null) {
            listener.click();
        }
    }

    @Override
    public void longClick() {
        if (listener != null) {
            listener.longClick();
        }
    }

    @Override
    public void clickAudio() {
        if (listener != null) {
            listener.clickAudio();
        }
    }

    @Override
    public void clickShare() {
        if (listener != null) {
            listener.clickShare();
        }
    }

    /**
     * Reverses the opening animation: it first scrolls back to the top, then returns the header,
     * bottom content and content panel to their first positions together, and reports to
     * animListener through the set.
     */
    public void closeAnimation(Animator.AnimatorListener animListener) {

        AnimatorSet set = new AnimatorSet();

        int currentScrollY = scrollView.getScrollY();

        // ObjectAnimator drives the "scrollY" property through the proxy, which holds the scroll
        // view only by a weak reference.
        ObjectAnimator closeScroll = ObjectAnimator.ofInt(new ScrollProxy(
                new WeakReference<>(scrollView)), "scrollY",
                new int[] { currentScrollY, 0 });

        ObjectAnimator offscreen = ObjectAnimator.ofFloat(frameLayout, "y",
                -fragmentHeight, 0);

        // Moves the bottom content from under the panel back down to fragmentHeight.
        ObjectAnimator moveupBottom = ObjectAnimator.ofFloat(bottomContent, "y",
                contentLayout.getMeasuredHeight(),
                fragmentHeight
        );

        // Moves the content panel from 0 back to the Y recorded at the first layout.
        ObjectAnimator moveupContent = ObjectAnimator.ofFloat(contentLayout,
                "y", (float)0, contentLayoutOrig);

        // The three calls all anchor on closeScroll, so the three moves start together when the
        // scroll finishes.
        set.play(closeScroll).before(offscreen);
        set.play(closeScroll).before(moveupBottom);
        set.play(closeScroll).before(moveupContent);
        set.addListener(animListener);

        set.start();
    }
}
