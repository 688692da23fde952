/*
 * Shows an article's date as a heading and forwards settings-button taps to the hosting activity.
 * The article travels as a Serializable in the fragment arguments, set by init and read back in
 * onCreate. populateView writes to the heading view, so it only works once onCreateView has bound
 * that view; setArticle calls it directly. Clicks reach the activity only if it implements
 * HeaderFragmentListener.
 */
package com.alsatro.simpleajt;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

public class HeaderFragment extends Fragment implements HeaderFragmentListener
{
	private static final String PARAM = "article";

	private Button butSetting;
	private TextView textView;

	private HeaderFragmentListener listener;
	private Article article;

	/**
	 * Use this instead of the constructor so the article survives fragment re-creation through the
	 * arguments bundle.
	 */
	public static HeaderFragment init(Article article)
	{
		HeaderFragment fragment = new HeaderFragment();

		// Parameters
		Bundle argBundle = new Bundle();
		argBundle.putSerializable(PARAM, article);
		fragment.setArguments(argBundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Parameters
		Bundle args = this.getArguments();
		
		if (args != null)
		{
			this.article = (Article) args.getSerializable(PARAM);
		}
	}
	
	public Article getArticle() {
		return article;
	}

	public void setArticle(Article article) {
		this.article = article;
		populateView();
	}
	
	/**
	 * A null article clears the heading; otherwise the article date is formatted with
	 * Common.getHumanDate.
	 */
	private void populateView(){
		if(this.article != null){
			this.textView.setText(Common.getHumanDate(getActivity(), this.article.getDate()));
		}
		else{
			this.textView.setText("");
		}
	}
	
	@Override
	public void onResume()
	{
		super.onResume();

		if (PreferenceHelper.hasSelectedProvider(this.getActivity()) && PreferenceHelper.getChannelNumber(getActivity()) != null)
		{

		}
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// If the activity does not implement the interface, listener stays null and both click
		// methods do nothing.
		if (activity instanceof HeaderFragmentListener)
		{
			listener = (HeaderFragmentListener) activity;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.header_fragment, container, false);

		// Setup UI control bindings
		this.textView = (TextView) view.findViewById(R.id.txtHeading);

		this.butSetting = (Button) view.findViewById(R.id.butSetting);
		this.butSetting.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						HeaderFragment.this.settingsClick();
					}
				});

		// Called after textView is bound, so the article read in onCreate is shown at once.
		populateView();
		
		return view;
	}

	@Override
	public void channelClick()
	{
		if (listener != null)
		{
			listener.channelClick();
		}
	}

	@Override
	public void settingsClick()
	{
		if (listener != null)
		{
			listener.settingsClick();
		}
	}
}
