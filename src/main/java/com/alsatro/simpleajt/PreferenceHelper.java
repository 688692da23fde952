/*
 * Static getters and setters over one private SharedPreferences file, holding the provider name,
 * channel number, zip code, last query time, a has-provider flag and an audio-over-Wi-Fi flag.
 * Each setter opens a fresh editor and calls commit(), which writes to storage synchronously
 * before returning. A key that was never written reads back as null, or as the default each getter
 * states.
 */
package com.alsatro.simpleajt;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

class PreferenceHelper {

    private static final String PREFERENCE_AJAM = "com.alsatro.simple";
    private static final String PREFERENCE_HAS_SELECTED_PROVIDER = "PREFERENCE_HAS_SELECTED_PROVIDER";
    private static final String PREFERENCE_PROVIDER_NAME = "PREFERENCE_PROVIDER_NAME";
    private static final String PREFERENCE_CHANNEL_NUMBER = "PREFERENCE_CHANNEL_NUMBER";
    private static final String PREFERENCE_ZIPCODE = "PREFERENCE_ZIPCODE";
    private static final String PREFERENCE_LASTQUERIED = "PREFERENCE_LASTQUERIED";
    private static final String PREFERENCE_AUDIOONLYWIFI = "PREFERENCE_AUDIOONLYWIFI";

    /**
     * Read here but written by setHasChannelInfo; both use the PREFERENCE_HAS_SELECTED_PROVIDER
     * key.
     */
    public static boolean hasSelectedProvider(Context context) {
        return getSharedPreferences(context).getBoolean(PREFERENCE_HAS_SELECTED_PROVIDER, false);
    }

    public static void setProviderName(Context context, String providerName) {
        getEditor(context).putString(PREFERENCE_PROVIDER_NAME, providerName).commit();
    }

    public static void setChannelNumber(Context context, String chanelNumber) {
        getEditor(context).putString(PREFERENCE_CHANNEL_NUMBER, chanelNumber).commit();
    }

    public static String getChannelNumber(Context context) {
        return getSharedPreferences(context).getString(PREFERENCE_CHANNEL_NUMBER, null);
    }

    public static void setHasChannelInfo(Context context, Boolean value) {
        getEditor(context).putBoolean(PREFERENCE_HAS_SELECTED_PROVIDER, value).commit();
    }

    private static SharedPreferences.Editor getEditor(Context context) {
        SharedPreferences ajamPreferences = getSharedPreferences(context);

        return ajamPreferences.edit();
    }

    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCE_AJAM, Context.MODE_PRIVATE);
    }

    public static String getProviderName(Context context) {
        return getSharedPreferences(context).getString(PREFERENCE_PROVIDER_NAME, null);
    }

    public static void setZipCode(Context context, String value) {
        getEditor(context).putString(PREFERENCE_ZIPCODE, value).commit();
    }

    public static String getZipcode(Context context) {
        return getSharedPreferences(context).getString(PREFERENCE_ZIPCODE, null);
    }

    /**
     * A stored 0 and a missing key both mean no query has been recorded, and both give null.
     */
    public static Date getlastQueriedDate(Context context) {
        long longDate = getSharedPreferences(context).getLong(PREFERENCE_LASTQUERIED, 0);

        Date date;

        if (longDate == 0) {
            date = null;
        } else {
            // The Date from Common.getToday is only a container: setTime overwrites it, so only
            // the stored milliseconds matter.
            date = Common.getToday(context);

            date.setTime(longDate);
        }

        return date;
    }

    /**
     * date must not be null. Its epoch milliseconds are stored, and a value of exactly 0 would
     * read back as null.
     */
    public static void setLastQueriedDate(Context context, Date date) {
        getEditor(context).putLong(PREFERENCE_LASTQUERIED, date.getTime()).commit();
    }

    public static boolean getAudioOnlyWifi(Context context) {
        // Defaults to true when the value was never written.
        return getSharedPreferences(context).getBoolean(PREFERENCE_AUDIOONLYWIFI, true);
    }
}
