/*
 * Hosts a screen that shows either a channel finder or settings, chosen by a DropDownTypes value
 * passed as a Parcelable intent extra. The same settings button changes role: in channel mode it
 * switches to settings, and in settings mode it closes the screen. A static new-article fragment
 * is hidden when the application reports zero new articles; otherwise it refreshes its count.
 * Closing always runs finish with a custom exit animation.
 */
package com.alsatro.simpleajt;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class DropDownActivity extends FragmentActivity implements NewArticleFragmentListener {

	public static final String PARAMETER_DROPDOWN_TYPE = "PARAMETER_DROPDOWN_TYPE";
	public static final String PARAMETER_NEWARTICLE = "PARAMETER_NEWARTICLE ";
	private Fragment channelFinderFragment;
	
	private NewArticleFragment newArticleFragment;
	
	private TextView txtHeading;
	private Button butSettings;
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_dropdown);
		
		Intent passedIntent = this.getIntent();
		
		// Looked up from the layout rather than added here, so it exists before either mode loads.
		this.newArticleFragment = (NewArticleFragment) this.getSupportFragmentManager().findFragmentById(R.id.newArticle);
		
		if(passedIntent != null){
			this.butSettings = (Button) this.findViewById(R.id.butSetting);
			this.txtHeading = (TextView) this.findViewById(R.id.txtHeading);
			
			// A missing extra yields null, which matches neither type, so only the heading views
			// and the new-article check run.
			DropDownTypes type = (DropDownTypes) passedIntent.getParcelableExtra(PARAMETER_DROPDOWN_TYPE);
			
			if(type == DropDownTypes.CHANNEL_FINDER){
				loadChannelFinder();
			}
			else if(type == DropDownTypes.SETTING){
				loadSettings();
			}
			
			int newArticle = ((SimpleApplication) getApplication()).getNewArticle();
			
			

			// Zero hides the fragment; any other value asks it to refresh its displayed count.
			if (newArticle == 0) {
				this.getSupportFragmentManager().beginTransaction().hide(newArticleFragment).commit();
			}
			else{
				newArticleFragment.updateArticleCount();
			}
		}
		else{
			this.closeActivity();
		}
		

	}

	private void loadSettings()
	{
		this.txtHeading.setText(R.string.settings_title);
		this.butSettings.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				closeActivity();
			}
		});
		// The selected state marks the button as being in settings mode; loadChannelFinder clears
		// it.
		this.butSettings.setSelected(true);
		
		//remove the channelfinder
		if(this.channelFinderFragment != null){
			this.getSupportFragmentManager().beginTransaction().remove(this.channelFinderFragment).commit();
			this.channelFinderFragment = null;
		}
		
	}

	private void loadChannelFinder()
	{
		this.txtHeading.setText(R.string.channel_title);
		this.butSettings.setSelected(false);
		this.butSettings.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				loadSettings();
				
			}
		});
		
		if (PreferenceHelper.hasSelectedProvider(this)) {
		}
		this.getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, channelFinderFragment).commit();
	}
	
	
	private void closeActivity()
	{
		this.finish();
		this.overridePendingTransition(R.anim.hold, R.anim.anim_out);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Closing runs the exit animation, and the event is still passed to the superclass
		// afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.closeActivity();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	/**
	 * Passed through intents by ordinal, so reordering the constants changes how existing parcels
	 * are read.
	 */
	public enum DropDownTypes 
		implements Parcelable
	{
		CHANNEL_FINDER,
		SETTING;

		@Override
		public int describeContents()
		{
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags)
		{
			dest.writeInt(this.ordinal());
		}
		public static final Parcelable.Creator<DropDownTypes> CREATOR
	        = new Parcelable.Creator<DropDownTypes>()
	        {
		     	@Override
	            public DropDownTypes createFromParcel(Parcel dest)
            	{
		     		// Reads back the ordinal written by writeToParcel and indexes values() with
		     		// it.
		     		return DropDownTypes.values()[dest.readInt()];
            	}
 
	     		@Override
	            public DropDownTypes[] newArray(int size)
            	{
	     			return new DropDownTypes[size];
            	}
	        };
		
	}


	@Override
	public void newArticleFragmentListener_Click()
	{
		
	}

}
