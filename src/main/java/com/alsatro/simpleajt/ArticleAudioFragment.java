/*
 * Shows the audio screen for one article: a headline, a background image over a topic gradient, a
 * play/pause control, a seek bar and mm:ss counters. It does not play audio itself. Taps and user
 * seeks go to the host activity when it implements ArticleAudioFragmentListener. The host drives
 * the display back through setDuration, setProgress, setPlayStatus, reset and setControlsEnabled.
 * Those methods use views created in onCreateView, so the host may call them only after the view
 * exists. The controls stay disabled until setDuration enables them.
 */
package com.alsatro.simpleajt;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Locale;

public class ArticleAudioFragment extends Fragment implements ArticleAudioFragmentListener {
    private static final String PARAM = "article";
    private View audioControl;
    private TextView audioText;
    private TextView audioLength;
    private TextView audioCurrent;
    private SeekBar audioSeekBar;
    private View audioControlImage;
    private ArticleAudioFragmentListener listener;
    private View frameLayout;
    private BGTextView txttitle;
    private ImageView backImage;
    private Article article;

    /**
     * Stores the article in the fragment arguments, which the framework keeps when it recreates
     * the fragment. onCreate reads it back under the same key.
     */
    public static ArticleAudioFragment init(Article article) {
        ArticleAudioFragment articleAudio = new ArticleAudioFragment();
        Bundle argBundle = new Bundle();
        argBundle.putSerializable(PARAM, article);
        articleAudio.setArguments(argBundle);
        return articleAudio;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        article = (Article) getArguments().getSerializable(PARAM);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // If the activity does not implement the listener, listener stays null and clicks and
        // seeks are dropped.
        if (activity instanceof ArticleAudioFragmentListener) {
            listener = (ArticleAudioFragmentListener) activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initView(inflater, container);
    }

    private View initView(LayoutInflater inflater, ViewGroup container) {
        View android = inflater.inflate(R.layout.fragment_articleaudio, container, false);
        backImage = (ImageView) android.findViewById(R.id.backImage);
        frameLayout = android.findViewById(R.id.frameLayout);
        txttitle = (BGTextView) android.findViewById(R.id.txttitle);
        txttitle.setTypeface(FontHelper.Helvetica_Neue_LT_W1G_Blk(getActivity()));
        audioControlImage = android.findViewById(R.id.audioControlImage);
        audioText = (TextView) android.findViewById(R.id.audioText);
        audioControl = android.findViewById(R.id.audioControl);
        audioControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controlClick();
            }
        });
        audioSeekBar = (SeekBar) android.findViewById(R.id.audioSeekBar);
        audioSeekBar.setProgress(0);
        // The maximum of 100 is a placeholder until setDuration replaces it with the track length.
        audioSeekBar.setMax(100);
        audioSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags are forwarded. Progress set by the host through setProgress does
                // not echo back as a seek.
                if (fromUser) {
                    seek(seekBar.getProgress());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        audioLength = (TextView) android.findViewById(R.id.audioLength);
        audioLength.setText("00:00");
        audioCurrent = (TextView) android.findViewById(R.id.audioCurrent);
        audioCurrent.setText("00:00");
        audioSeekBar.setEnabled(false);
        audioControlImage.setEnabled(false);
        audioText.setEnabled(false);

        populateValues();
        return android;
    }

    @SuppressLint("NewApi")
    private void populateValues() {

        if (article != null) {
            // setBackground exists from API 16; older versions need setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= 16)
                frameLayout.setBackground(Common.getCardGradient(getActivity(), article.getPermaTopic()));
            else
                frameLayout.setBackgroundDrawable(Common.getCardGradient(getActivity(), article.getPermaTopic()));

            // Uppercasing with Locale.US avoids locale-specific letter mappings in the headline.
            txttitle.setText(article.getHeadline().toUpperCase(Locale.US));
            txttitle.setTypeface(FontHelper.Helvetica_Neue_LT_W1G_Blk(getActivity()));
            String path = article.getImageURL();
            // imageURL must be non-null; an empty path skips loading and leaves the ImageView as
            // inflated.
            if (!path.isEmpty()) {
                ImageLoader imageLoader = ImageLoader.getInstance();
                imageLoader.displayImage(path, backImage);
            }
        }
    }

    /**
     * position is in milliseconds, the same unit as the max set by setDuration. The label keeps
     * minutes modulo 60, so 125000 ms gives 125 s and shows "02:05", and 3725000 ms also shows
     * "02:05" because the hour is dropped.
     */
    public void setProgress(int position) {
        audioSeekBar.setProgress(position);

        int tempmin = position / 1000;
        String min = String.format("%02d:%02d", (tempmin % 3600) / 60, (tempmin % 60));
        audioCurrent.setText(min);
    }

    public void reset() {
        audioSeekBar.setProgress(0);
        audioSeekBar.setMax(100);
        audioSeekBar.setEnabled(false);
        audioLength.setText(R.string.zerotimespan);
        audioCurrent.setText(R.string.zerotimespan);
        audioText.setText(R.string.play);
        audioText.setEnabled(false);
        audioControlImage.setEnabled(false);
        audioControlImage.setSelected(false);

    }

    /**
     * Enables the controls and shows the pause state. The seek bar max becomes the duration in
     * milliseconds, so later setProgress positions map directly onto it.
     */
    public void setDuration(int duration) {
        audioSeekBar.setEnabled(true);
        audioControlImage.setEnabled(true);
        audioText.setEnabled(true);
        audioText.setText(R.string.pause);
        audioControlImage.setSelected(true);
        audioSeekBar.setProgress(0);
        audioSeekBar.setMax(duration);
        int tempmin = duration / 1000;
        String min = String.format("%02d:%02d", (tempmin % 3600) / 60, (tempmin % 60));
        audioLength.setText(min);
    }

    /**
     * A selected control image shows the playing state; its text offers the opposite action.
     */
    public void setPlayStatus(boolean playing) {
        if (playing) {
            audioText.setText(R.string.pause);
            audioControlImage.setSelected(true);
        } else {
            audioText.setText(R.string.play);
            audioControlImage.setSelected(false);
        }
    }

    @Override
    public void controlClick() {
        if (listener != null)
            listener.controlClick();
    }

    @Override
    public void seek(int position) {
        if (listener != null)
            listener.seek(position);
    }

    /**
     * Changes only whether the controls are enabled; the play/pause text and the selected state
     * stay as they were.
     */
    public void setControlsEnabled(boolean audio) {
        audioSeekBar.setEnabled(audio);
        audioText.setEnabled(audio);
        audioControlImage.setEnabled(audio);
    }
}
