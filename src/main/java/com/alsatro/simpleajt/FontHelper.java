/*
 * Loads two typefaces from the app's font assets on first request and caches them in static
 * fields. They are shared by the whole process, and later calls reuse them whatever context is
 * passed.
 */
package com.alsatro.simpleajt;

import android.content.Context;
import android.graphics.Typeface;

class FontHelper {

	 private static Typeface mHelvetica_Neue_LT_W1G_Blk;
	 private static Typeface mHelvetica_Neue_LT_Std_Roman;

	 public static Typeface Helvetica_Neue_LT_W1G_Blk(Context context)
	 {
	      // The null check makes loading lazy; it has no locking, so concurrent first calls may
	      // each load the asset.
	      if (mHelvetica_Neue_LT_W1G_Blk == null) {
	           mHelvetica_Neue_LT_W1G_Blk = Typeface.createFromAsset(context.getAssets(), "fonts/HelveticaNeueLTW1G-Blk.otf");
	      }
	      return mHelvetica_Neue_LT_W1G_Blk;
	 }
	 public static Typeface Helvetica_Neue_LT_Std_Roman(Context context)
	 {
	      if (mHelvetica_Neue_LT_Std_Roman == null) {
	           mHelvetica_Neue_LT_Std_Roman = Typeface.createFromAsset(context.getAssets(), "fonts/HelveticaNeueLTStd-Roman.otf");
	      }
	      return mHelvetica_Neue_LT_Std_Roman;
	 }
}
