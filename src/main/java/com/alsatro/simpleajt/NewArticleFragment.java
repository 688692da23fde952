/*
 * Shows a tappable banner with the count of new articles and passes taps on to the host activity.
 * onAttach keeps the activity as listener only if it implements NewArticleFragmentListener. Taps
 * on the root view go through the fragment's own implementation of that interface, which forwards
 * them to the listener or does nothing. updateArticleCount reads the count from the
 * SimpleApplication instance and fills or clears the text.
 */
package com.alsatro.simpleajt;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class NewArticleFragment extends Fragment implements NewArticleFragmentListener {

    private TextView textView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initView(inflater, container);
    }

    private NewArticleFragmentListener listener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (activity instanceof NewArticleFragmentListener)
            listener = (NewArticleFragmentListener) activity;
    }

    private View initView(LayoutInflater inflater, ViewGroup container) {
        View rootView = inflater.inflate(R.layout.fragment_newarticle, container, false);

        textView = (TextView) rootView.findViewById(R.id.textView);

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                newArticleFragmentListener_Click();
            }
        });

        return rootView;
    }

    @Override
    public void newArticleFragmentListener_Click() {
        // With a host that doesn't implement the interface, listener stays null and taps are
        // ignored.
        if (listener!=null)
            listener.newArticleFragmentListener_Click();

    }

    /**
     * Must run after onCreateView, since it writes to textView, and while the fragment is
     * attached, since it calls getActivity() and getResources().
     */
    public void updateArticleCount() {
        int newNum = ((SimpleApplication)getActivity().getApplication()).getNewArticle();

        if (newNum > 0) {

            // With 3 new articles this gives "3 ", the new-article string, a space and the story
            // string; a count of zero or less clears the text instead.
            final String message = String.format("%d " + getResources().getString(R.string.new_article_new)+" %s", newNum, newNum>1?getResources().getString(R.string.new_article_story):getResources().getString(R.string.new_article_story));
            textView.setText(message);
        } else {
            textView.setText("");
        }
    }

}
