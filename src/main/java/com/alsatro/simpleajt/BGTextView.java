/*
 * Draws text as word-wrapped lines, each painted over its own filled background rectangle sized to
 * that line plus padding. onMeasure picks a width from the layout params, calls populateLines
 * (which uses getNextString) to split the text into lines, and then derives the height from those
 * lines. The lines list is written during measure and read during draw, so each draw shows the
 * breaks from the most recent measure pass. Setters update the fields and paints, then invalidate.
 */
package com.alsatro.simpleajt;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class BGTextView extends View
{
	private static final String TAG = "BGTextView";

	/**
	 * Scratch rectangle that getTextBounds overwrites on every call in both measure and draw, so
	 * its contents are only valid right after the call that filled it.
	 */
	Rect	 textBounds	  = new Rect();
	/**
	 * Wrapped lines from the last measure pass; onDraw paints exactly these, and after a
	 * fixed-height measure this may be a shortened subList.
	 */
	List<String> lines			= new ArrayList<String>();

	private static final int    DEFAULTPADDING					  = 0;
	private static final String DEFAULTTEXT						  = "New Text";
	public static final int	    DEFAULTTEXTCOLOR				  = Color.WHITE;
	public static final Typeface  DEFAULT_TYPEFACE					  = Typeface.SERIF;
	public static final int		DEFAULTTEXTSIZE				  = 20;
	public static final int				  DEFAULT_BACKGROUND  = Color.BLACK;
	
	private String				  text						  = "";

	private int					  textColor;
	private float			 textSize;
	private Typeface				  typeface;
	private int					  textPaddingLeft;
	private int					  textPaddingRight;
	private int					  textPaddingTop;
	private int					  textPaddingBottom;

	/**
	 * Extra vertical offset that onDraw adds between consecutive lines; onMeasure does not count
	 * it in the height.
	 */
	private float		 verticalLineSpacing	= 0f;

	/**
	 * textPaint measures and draws the glyphs, while paint fills the background rectangles behind
	 * each line.
	 */
	private TextPaint			 textPaint;
	private int textBackgroundColor;

	private Paint			 paint;
	
	public float getTextSize()
	{
		return textSize;
	}
	
	public void setTextSize(float textSize)
	{
		this.textSize = textSize;
		this.textPaint.setTextSize(textSize);
		invalidate();
	}

	public int getTextColor()
	{
		return textColor;
	}
	
	public void setTextColor(int textColor)
	{
		this.textColor = textColor;
		this.textPaint.setColor(textColor);
		invalidate();
	}

	public int getTextBackgroundColor()
	{
		return textBackgroundColor;
	}
	
	public void setTextBackgroundColor(int textBackgroundColor)
	{
		this.textBackgroundColor = textBackgroundColor;
		this.paint.setColor(textBackgroundColor);
		invalidate();
	}
	
	public int getTextPaddingBottom()
	{
		return textPaddingBottom;
	}
	
	public void setTextPaddingBottom(int textPaddingBottom)
	{
		this.textPaddingBottom = textPaddingBottom;
		invalidate();
	}
	
	public int getTextPaddingLeft()
	{
		return textPaddingLeft;
	}
	
	public void setTextPaddingLeft(int textPaddingLeft)
	{
		this.textPaddingLeft = textPaddingLeft;
		invalidate();
	}
	
	public int getTextPaddingRight()
	{
		return textPaddingRight;
	}
	
	public void setTextPaddingRight(int textPaddingRight)
	{
		this.textPaddingRight = textPaddingRight;
		invalidate();
	}
	
	public int getTextPaddingTop()
	{
		return textPaddingTop;
	}
	
	public void setTextPaddingTop(int textPaddingTop)
	{
		this.textPaddingTop = textPaddingTop;
		invalidate();
	}
	
	public String getText()
	{
		return text;
	}
	
	/**
	 * Only invalidates, and lines are rebuilt only in onMeasure, so the new text is re-wrapped at
	 * the next measure pass.
	 */
	public void setText(String text)
	{
		this.text = text;
		invalidate();
	}
	
	public void setVerticalLineSpacing(float lineSpacing)
	{
		this.verticalLineSpacing = lineSpacing;
		invalidate();
	}
	
	public Typeface getTypeface() {
		return typeface;
	}

	public void setTypeface(Typeface typeface) {
		this.typeface = typeface;
		this.textPaint.setTypeface(typeface);
		invalidate();
	}
	
	
	public BGTextView(Context context)
	{
		super(context);
		
		init(null);
	}

	public BGTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(attrs);
	}

	public BGTextView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(attrs);
	}
	
	/**
	 * Sets defaults, builds both paints, then lets XML attributes override the defaults; every
	 * constructor calls this, so the paints exist before any setter touches them.
	 */
	private void init(AttributeSet attrs)
	{

		this.textPaddingLeft = DEFAULTPADDING;
		this.textPaddingRight = DEFAULTPADDING;
		this.textPaddingTop = DEFAULTPADDING;
		this.textPaddingBottom = DEFAULTPADDING;
		this.text = DEFAULTTEXT;
		this.typeface = DEFAULT_TYPEFACE;
		this.textSize = DEFAULTTEXTSIZE;
		this.textColor = DEFAULTTEXTCOLOR;
		this.textBackgroundColor = DEFAULT_BACKGROUND;
		
		this.textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		this.textPaint.setStyle(Paint.Style.STROKE);
		this.textPaint.setTypeface(this.typeface);
		this.textPaint.setSubpixelText(true);
		
		this.paint = new Paint();
		this.paint.setStyle(Paint.Style.FILL);
		
		
		// The text attribute has no default, so if it is absent text becomes null, and both
		// populateLines and onMeasure then treat it as empty. Padding dimensions are truncated to
		// int by the casts.
		if (attrs != null) {
			TypedArray attrArray = getContext().obtainStyledAttributes(attrs, R.styleable.bgTextview);
			text = attrArray.getString(2);
			textSize = attrArray.getDimension(0, DEFAULTTEXTSIZE);
			textColor = attrArray.getColor(1,DEFAULTTEXTCOLOR);
			textBackgroundColor = attrArray.getColor(3,DEFAULT_BACKGROUND);
			
			textPaddingLeft = (int) attrArray.getDimension(4, DEFAULTPADDING);
			textPaddingRight = (int)attrArray.getDimension(5, DEFAULTPADDING);
			textPaddingTop = (int)attrArray.getDimension(6, DEFAULTPADDING);
			textPaddingBottom = (int)attrArray.getDimension(7, DEFAULTPADDING);
			
			attrArray.recycle();
		}
		
		// Runs after the attribute block so the paints carry the XML values; the typeface is not
		// read from attributes and stays SERIF.
		this.textPaint.setColor(this.textColor);
		this.textPaint.setTextSize(this.textSize);
		this.paint.setColor(this.textBackgroundColor);
		
		
	}
	
	/**
	 * Available width is clientWidth minus left and right padding; for example, 200 with 10 on
	 * each side leaves 180. Each getNextString call appends one line and returns the rest, until
	 * the rest is empty.
	 */
	private void populateLines(int clientWidth)
	{
		lines = new ArrayList<String>();
		if(this.text != null && !this.text.isEmpty()){
		String origText = this.text;
		origText = getNextString(origText, clientWidth	- (this.textPaddingLeft + this.textPaddingRight));
			while (origText.length() > 0)
			{
				origText = getNextString(origText, clientWidth	- (this.textPaddingLeft + this.textPaddingRight));
			}
		}
	}

	/**
	 * breakText counts how many characters fit in width; if that is not the whole string, the
	 * break moves back to the last space at or before that count. Example: "hello world foo" with
	 * 8 fitting characters gives a space at 5, so the line is "hello" and "world foo" is returned.
	 */
	private String getNextString(String origText, int width)
	{
		int nextPos;
		nextPos = textPaint.breakText(origText, 0, origText.length(), true, width, null);
		int stopIndex = nextPos;
		if(nextPos != origText.length()){
			stopIndex = origText.lastIndexOf(' ', nextPos);
		}
		else{
			stopIndex = nextPos;
		}
		// No space before the break point, so the word is split at the fitted character count.
		if (stopIndex == -1)
		{
			stopIndex = nextPos;
		}
		String newText = origText.substring(0, stopIndex);
		String remainder = origText.substring(stopIndex);
		// Trimming drops the space at the break and any leading spaces of the remainder, which
		// lets populateLines stop once nothing but whitespace is left.
		newText = newText.trim();
		remainder = remainder.trim();
		lines.add(newText);
		return remainder;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int wmode = MeasureSpec.getMode(widthMeasureSpec);
		int width = 0;
		int height = 0;

		// Default View measurement is used, and lines keeps whatever the previous measure left in
		// it.
		if (wmode == MeasureSpec.UNSPECIFIED)
		{
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
		else
		{
			
			// Dereferences the layout params, so in this branch the view must already have them
			// from a parent.
			if(this.getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT){
				 
				if(this.text != null && !this.text.isEmpty()){
					// Measures the whole text on one line plus one extra "W", so the wrap width is
					// the text bounds plus one glyph plus both paddings.
					textPaint.getTextBounds(this.text + "W", 0,	this.text.length() + 1, textBounds);
					width = textBounds.width() + this.textPaddingRight + this.textPaddingLeft;
					
				}
			}
			else if(this.getLayoutParams().width == ViewGroup.LayoutParams.MATCH_PARENT){
				width = MeasureSpec.getSize(widthMeasureSpec);
			}
			else
			{
				width = this.getLayoutParams().width;
				
				// A fixed width of 0 falls back to the size offered by the parent's spec.
				if(width == 0){
					width = MeasureSpec.getSize(widthMeasureSpec);
				}
			}
			
			populateLines(width); // recalc line breaks for the width
			
			
			// Each line adds its own bounds height plus top and bottom padding, so padding is
			// counted once per line.
			if(this.getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT){
				if(lines.size() > 0 ){
					for(String line : lines){
						textPaint.getTextBounds(line, 0, line.length(), textBounds);
						height += textBounds.height() + this.textPaddingBottom + this.textPaddingTop;
					}
				}
			}
			else if(this.getLayoutParams().height == ViewGroup.LayoutParams.MATCH_PARENT){
				height = MeasureSpec.getSize(heightMeasureSpec);
			}
			else
			{
				// A fixed height is kept if it fits all lines; otherwise lines is cut to the lines
				// that fit.
				height = this.getLayoutParams().height;
				
				if(lines.size() > 0 ){
					int minheight = 0;
					for(String line : lines){
						textPaint.getTextBounds(line, 0, line.length(), textBounds);
						minheight += textBounds.height() + this.textPaddingBottom + this.textPaddingTop;
					}
					// Example: a requested height of 50 with 20 per line gives 20 and 40
					// (counted), then 60 >= 50 stops. The height becomes 60 and lines keeps 2
					// entries.
					if(height < minheight){
						int tmpHeight = 0;
						int numberLines = 0;
						for(String line : lines){
							Rect textBounds = new Rect();
							textPaint.getTextBounds(line, 0, line.length(), textBounds);
							tmpHeight += textBounds.height() + this.textPaddingBottom + this.textPaddingTop;
							if(tmpHeight >= height){
								break;
							}
							numberLines++;
						}
						height = tmpHeight;
						lines = lines.subList(0,numberLines);
					}
				}
				else
				{
					// With no lines, a fixed height collapses to 0.
					height = 0;
				}
			}
			
			// Both sizes are ORed with the EXACTLY mode bits before being stored.
			setMeasuredDimension(width | MeasureSpec.EXACTLY, height	| MeasureSpec.EXACTLY);
		}
	}
	

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		
		float xpos = 0f;
		float ypos = 0f;
		
		// Each line is laid out at the running ypos, and both its rectangle and its text use that
		// line's own bounds.
		for (String line : lines)
		{
			textPaint.getTextBounds(line, 0, line.length(), this.textBounds);
			float left = xpos;
			// The right edge is the line's text width plus both paddings, so each background hugs
			// its own line rather than the view width.
			float width = xpos + this.textBounds.width() + this.textPaddingLeft + this.textPaddingRight;
			float top = ypos ; 
			float bottom = ypos + this.textBounds.height() + this.textPaddingTop + this.textPaddingBottom;
			canvas.drawRect(left, top, width, bottom, paint);
			
			
			// bounds.top is negative above the baseline; for example, top -15 with top padding 4
			// puts the baseline at ypos + 19.
			canvas.drawText(line, xpos + this.textPaddingLeft, ypos + -1 * textBounds.top + this.textPaddingTop, textPaint);
			

			// Translations accumulate on the canvas, so line k is shifted down by k times the
			// spacing on top of ypos.
			canvas.translate(0f, 1f * verticalLineSpacing);
			ypos += ( this.textBounds.height() + this.textPaddingTop + this.textPaddingBottom);

		}
	}
	
}
