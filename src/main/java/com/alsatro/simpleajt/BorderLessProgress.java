/*
 * A non-cancelable dialog, built from a layout and style resource, that shows one message. The
 * static show method creates and displays it, and updateMessage changes the text while it is
 * showing.
 */
package com.alsatro.simpleajt;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

class BorderLessProgress extends Dialog {

	private TextView txtview;
	private BorderLessProgress(Context context, String message) {
		super(context, R.style.borderlessprogress);
		setContentView(R.layout.borderlessprogress);
		initView(context, message);
	}
	
	public static BorderLessProgress show(Context context, String message) {
		BorderLessProgress dialog = new BorderLessProgress(context, message);
		dialog.show();
		return dialog;
	}

	private void initView(Context context, String message)
	{
		setTitle("");
		// Cannot be cancelled by the back key, so callers must dismiss it themselves.
		setCancelable(false);
		setOnCancelListener(null);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.txtview = (TextView)findViewById(R.id.txtMessage);
		this.txtview.setText(message);
	}
	
	public void updateMessage(String message){
		this.txtview.setText(message);
	}
	
}
