package com.alsatro.simpleajt;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The header in audio mode: the audio-mode heading and the powered-by line instead of the date.
 * It stays a HeaderFragment because the activity updates whatever header is shown through
 * setArticle.
 */
public class AudioHeaderFragment extends HeaderFragment {

    public static AudioHeaderFragment init() {
        return new AudioHeaderFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_audio_header, container, false);
    }

    // The heading does not follow the article, so there is no date to update.
    @Override
    public void setArticle(Article article) {
    }
}
