/*
 * Renders one article card for a pager: a background image over a topic gradient, the title, the
 * summary, a colored topic label, and the byline only for opinion pieces. Taps, left or right
 * swipes, long presses and the behind, share and audio buttons are forwarded to the host activity
 * when it implements FragmentListener; otherwise they are ignored. The article comes in through
 * init's arguments and is read in onCreate before initView uses it. getArticle lets the host find
 * out which article a card shows.
 */
package com.alsatro.simpleajt;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Locale;

public class ArticleCardFragment extends Fragment implements FragmentListener {
    public static final String PARAM = "article";
    private static final String TAG = "ArticleCardFragment";
    private ImageView backImage;
    private BGTextView txtTopic;
    private BGTextView txtBy;
    private BGTextView txtDesc;
    private BGTextView txtTitle;
    private ImageButton behindButton;
    private Button shareButton;
    private Button audioButton;
    private Article article;
    private FragmentListener listener;
    private FrameLayout frameLayout;
    private int permaColor;

    /**
     * The literal key "article" matches PARAM and the key read in onCreate.
     */
    public static Fragment init(Article article) {
        Fragment fragment = new ArticleCardFragment();
        Bundle argBundle = new Bundle();
        argBundle.putSerializable("article", article);
        fragment.setArguments(argBundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        article = (Article) getArguments().getSerializable("article");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof FragmentListener) {
            listener = (FragmentListener) activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initView(inflater, container);
    }

    @SuppressLint("NewApi")
    private View initView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_articlecard, container, false);
        frameLayout = (FrameLayout) view.findViewById(R.id.frameLayout);
        frameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click();
            }
        });
        // A swipe in either direction triggers the same behind-the-story callback as the behind
        // button.
        frameLayout.setOnTouchListener(new OnSwipeTouchListener(getActivity()) {
            public boolean onSwipeRight() {
                ArticleCardFragment.this.clickBehind();
                return true;
            }

            public boolean onSwipeLeft() {
                ArticleCardFragment.this.clickBehind();
                return true;
            }

            @Override
            public void LongPress() {
                ArticleCardFragment.this.longClick();
            }


        });

        behindButton = (ImageButton) view.findViewById(R.id.behindButton);
        behindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickBehind();
            }
        });
        shareButton = (Button) view.findViewById(R.id.shareButton);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickShare();
            }
        });
        audioButton = (Button) view.findViewById(R.id.audioButton);
        audioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickAudio();
            }
        });
        audioButton.setVisibility(View.VISIBLE);

        txtTitle = (BGTextView) view.findViewById(R.id.txttitle);
        txtTitle.setTypeface(FontHelper.Helvetica_Neue_LT_W1G_Blk(getActivity()));

        txtBy = (BGTextView) view.findViewById(R.id.txtBy);

        txtTopic = (BGTextView) view.findViewById(R.id.txttopic);
        txtTopic.setTypeface(FontHelper.Helvetica_Neue_LT_W1G_Blk(getActivity()));

        txtDesc = (BGTextView) view.findViewById(R.id.txtsummary);
        txtDesc.setTypeface(FontHelper.Helvetica_Neue_LT_Std_Roman(getActivity()));

        // The topic color is computed before populateValues runs, because both the behind button
        // and the topic label use it.
        permaColor = Common.getCardColor(getActivity(), article.getPermaTopic());

        backImage = (ImageView) view.findViewById(R.id.backImage);
        String path = article.getImageURL();
        // imageURL must be non-null; an empty path skips loading.
        if (!path.isEmpty()) {
            ImageLoader imageLoader = ImageLoader.getInstance();
            imageLoader.displayImage(path, backImage);
        }

        if (Build.VERSION.SDK_INT >= 16)
            frameLayout.setBackground(Common.getCardGradient(getActivity(), article.getPermaTopic()));
        else
            frameLayout.setBackgroundDrawable(Common.getCardGradient(getActivity(), article.getPermaTopic()));

        behindButton.setBackgroundColor(permaColor);
        populateValues();

        return view;
    }

    private void populateValues() {
        if (this.article != null) {
            // The audio button is hidden when there is no audio URL. getAudio must be non-null.
            if (article.getAudio().isEmpty()) {
                audioButton.setVisibility(View.GONE);
            } else audioButton.setVisibility(View.VISIBLE);
            // Html.fromHtml renders markup and entities to text, and toString drops the styling
            // spans. This title uses the default locale for uppercasing, unlike the Locale.US
            // calls elsewhere.
            txtTitle.setText(Html.fromHtml(article.getHeadline().toUpperCase()).toString());
            txtDesc.setText(Html.fromHtml(article.getSummary()).toString());
            txtBy.setText(article.getByline().toUpperCase());
            // The byline is shown only for opinion articles.
            if (!article.isOption()) txtBy.setVisibility(View.GONE);
            String topic = "";
            // A topic whose text is "null" in any case shows as an empty label.
            if (!"NULL".equals(article.getPermaTopic().toUpperCase(Locale.US)))
                topic = article.getPermaTopic().toUpperCase(Locale.US);
            txtTopic.setText(topic.toUpperCase(Locale.US));
            txtTopic.setTextBackgroundColor(permaColor);
        }
    }

    @Override
    public void clickBehind() {
        if (listener != null)
            listener.clickBehind();
    }

    @Override
    public void click() {
        if (listener != null)
            listener.click();
    }

    @Override
    public void longClick() {
        if (listener != null)
            listener.longClick();
    }

    @Override
    public void clickAudio() {
        if (listener != null)
            listener.clickAudio();
    }

    @Override
    public void clickShare() {
        if (listener != null)
            listener.clickShare();
    }

    public Article getArticle() {
        return article;
    }
}
