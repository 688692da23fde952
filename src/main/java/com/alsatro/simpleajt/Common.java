package com.alsatro.simpleajt;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Shared helpers: network state, dialogs, dates, downloads, topic colours and assets.
 */
class Common {
    private static final String TAG = "Common";
    private static final Locale TURKISH = new Locale("tr", "TR");
    private static final String[] ISO_PATTERNS = {"yyyy-MM-dd'T'HH:mm:ss.SSSZ", "yyyy-MM-dd'T'HH:mm:ssZ"};
    private static final String[] LOCAL_PATTERNS = {"yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss"};

    public static boolean isOnline(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isOnlineWifi(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();
    }

    public static void errorDialog(Context context, String message) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public static Date getToday(Context context) {
        return new Date();
    }

    /**
     * 00:00:00.000 of the day in the default time zone.
     */
    public static Date getStartOfDay(Date date) {
        return atTime(date, 0, 0, 0, 0);
    }

    /**
     * 23:59:59.999 of the day in the default time zone.
     */
    public static Date getEndOfDay(Date date) {
        return atTime(date, 23, 59, 59, 999);
    }

    private static Date atTime(Date date, int hour, int minute, int second, int millisecond) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, minute);
        cal.set(Calendar.SECOND, second);
        cal.set(Calendar.MILLISECOND, millisecond);
        return cal.getTime();
    }

    /**
     * GET the url and return the body as UTF-8 text; null on any failure or a non-2xx status.
     */
    public static String downloadString(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("GET");
            int status = connection.getResponseCode();
            if (status < 200 || status > 299) {
                Log.e(TAG, "Download failed with status " + status);
                return null;
            }
            return readString(connection.getInputStream());
        } catch (IOException ex) {
            Log.e(TAG, Log.getStackTraceString(ex));
            return null;
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }

    private static String readString(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    /**
     * ISO 8601 with a zone: "2015-03-04T18:30:00Z", "2015-03-04T18:30:00+03:00", optional
     * milliseconds. Null when it does not parse.
     */
    public static Date parseISODate(String text) {
        if (text == null)
            return null;
        String s = text.trim().replaceAll("Z$", "+0000").replaceAll("([+-]\\d\\d):(\\d\\d)$", "$1$2");
        return parse(s, ISO_PATTERNS);
    }

    /**
     * The schedule's start time: ISO 8601 with a zone, or without one in local time
     * ("2015-03-04T18:30:00", "2015-03-04 18:30:00"). Null when it does not parse, "" included.
     */
    public static Date parseDate(String text) {
        Date date = parseISODate(text);
        return date != null || text == null ? date : parse(text.trim(), LOCAL_PATTERNS);
    }

    private static Date parse(String text, String[] patterns) {
        for (String pattern : patterns) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setLenient(false);
            ParsePosition position = new ParsePosition(0);
            Date date = format.parse(text, position);
            if (date != null && position.getIndex() == text.length())
                return date;
        }
        return null;
    }

    /**
     * Today within the hour: minutes ago; earlier today: hours ago; yesterday; otherwise the date
     * in R.string.time_format.
     */
    public static String getHumanDate(Context context, Date date) {
        if (date == null)
            return "";
        Date now = getToday(context);
        long diff = Math.max(0, now.getTime() - date.getTime());
        Calendar yesterday = Calendar.getInstance();
        yesterday.setTime(now);
        yesterday.add(Calendar.DAY_OF_MONTH, -1);

        if (!date.before(getStartOfDay(now)) && !date.after(getEndOfDay(now))) {
            if (diff < 60 * 60 * 1000)
                return context.getString(R.string.human_minutes_ago, (int) (diff / (60 * 1000)));
            return context.getString(R.string.human_date_hours_ago, (int) (diff / (60 * 60 * 1000)));
        }
        if (!date.before(getStartOfDay(yesterday.getTime())) && !date.after(getEndOfDay(yesterday.getTime())))
            return context.getString(R.string.human_date_yesterday);
        return new SimpleDateFormat(context.getString(R.string.time_format), TURKISH).format(date);
    }

    /**
     * The colour PERMA_<TOPIC> (upper-cased in Turkish, spaces removed), or perma_from_news.
     */
    public static int getCardColor(Context context, String topic) {
        String name = "PERMA_" + topic.toUpperCase(TURKISH).replace(" ", "");
        int id = context.getResources().getIdentifier(name, "color", context.getPackageName());
        if (id == 0)
            id = R.color.perma_from_news;
        return context.getResources().getColor(id);
    }

    /**
     * Top to bottom from the topic colour to a darker shade of it.
     */
    public static GradientDrawable getCardGradient(Context context, String topic) {
        int color = getCardColor(context, topic);
        int dark = Color.argb(Color.alpha(color), Color.red(color) / 2, Color.green(color) / 2, Color.blue(color) / 2);
        return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{color, dark});
    }

    /**
     * The asset file as UTF-8 text, "" when it can't be read.
     */
    public static String stringFromAssest(Context context, String path) {
        try {
            return readString(context.getAssets().open(path));
        } catch (IOException ex) {
            Log.e(TAG, Log.getStackTraceString(ex));
            return "";
        }
    }
}
