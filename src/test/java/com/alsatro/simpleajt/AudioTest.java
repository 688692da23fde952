/*
 * Drives audio mode end to end. Stub stories carry audio URLs that ShadowMediaPlayer is told to
 * treat as media with set lengths. The app is launched through AppHost, and clicks, page changes
 * and exact amounts of main-looper time move playback forward. A spy Messenger registered with
 * StreamAudio's binder collects the service's replies, so the tests can check their codes and
 * bundles. The third test talks to the service alone, with the stories written straight into
 * ArticleDataSource, and every timing relies on the 300 ms preparation delay given to each media
 * entry.
 */
package com.alsatro.simpleajt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Extends AppTestCase, so after each test the stub server stops and the Parse plugins are reset.
 */
public class AudioTest extends AppTestCase {
    /**
     * Holds copies of the messages the spy receives, in arrival order. Copies are needed because
     * the looper recycles a Message once handleMessage returns.
     */
    private final List<Message> got = new ArrayList<Message>();
    /**
     * The handler runs on the main looper, so replies reach got only while the test idles that
     * looper.
     */
    private final Messenger spy = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            got.add(Message.obtain(msg));
        }
    });

    /** Cards s1 (audio, 60 s), s2 (no audio), s3 (audio, 10 s), s4 (audio, 4 s); preparing takes 300 ms. */
    private static String stories() {
        // Each media entry is registered under the exact URL that audio() writes, before the
        // stories that refer to it are built.
        media("a1", 60000);
        media("a3", 10000);
        media("a4", 4000);
        // s2 has no soundcloudUrl, so it gets no audio page. The audio pager therefore holds three
        // pages (s1, s3, s4), and s3 sits at index 1 there but at index 2 among the cards.
        return "[" + String.join(",",
                AppHost.story("s1", 1, "Dünya", "Birinci", 1, audio("a1")),
                AppHost.story("s2", 2, "Spor", "İkinci", 2, null),
                AppHost.story("s3", 3, "Ekonomi", "Üçüncü", 3, audio("a3")),
                AppHost.story("s4", 4, "Bilim", "Dördüncü", 4, audio("a4"))) + "]";
    }

    private static String audio(String name) {
        return "\"soundcloudUrl\":\"http://audio.example/" + name + ".mp3\"";
    }

    private static void media(String name, int ms) {
        // MediaInfo(ms, 300) sets the length in milliseconds and a 300 ms wait before the player
        // reports prepared. The idle(400) steps in the tests wait this out.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://audio.example/" + name + ".mp3"),
                new ShadowMediaPlayer.MediaInfo(ms, 300));
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void click(View view) {
        view.performClick();
        // Idling zero time runs only the work that is already due, so the click's posted work runs
        // without moving the clock.
        idle(0);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static View card(MainActivity main, int i) {
        VerticalViewPager pager = (VerticalViewPager) main.findViewById(R.id.viewpager);
        return ((ArticleCardFragment) pager.getAdapter().instantiateItem(pager, i)).getView();
    }

    private static View audioCard(MainActivity main) {
        VerticalViewPager pager = (VerticalViewPager) main.findViewById(R.id.audioviewpager);
        // The fragment at the audio pager's current item holds the panel with the length,
        // position, seek bar and play control.
        return ((ArticleAudioCardAdapter) pager.getAdapter()).getFragment(pager.getCurrentItem()).getView();
    }

    private static NotificationManager notifications() {
        return (NotificationManager) AppHost.app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private void send(Messenger service, Message msg) throws Exception {
        // Each send is followed by idle(0), so the service handles the message and its reply
        // reaches got before the next assertion.
        service.send(msg);
        idle(0);
    }

    private Message last() {
        // With nothing received this throws an index error rather than returning null.
        return got.get(got.size() - 1);
    }

    @Test
    public void audioModePlaysTheQueueFromTheCurrentStoryToTheEnd() throws Exception {
        host = new AppHost(stories());
        MainActivity main = host.launch();
        VerticalViewPager cards = (VerticalViewPager) main.findViewById(R.id.viewpager);
        VerticalViewPager audioPager = (VerticalViewPager) main.findViewById(R.id.audioviewpager);
        View audioLayout = main.findViewById(R.id.audioLayout);
        // Starting on s3 (card index 2) means the queue is built from that card onward.
        cards.setCurrentItem(2, false);
        idle(0);

        // Off Wi-Fi a dialog asks: cancel stays on the cards, confirm queues s3, s4 (s2 has no audio page).
        click(card(main, 2).findViewById(R.id.audioButton));
        // In this dialog the positive button is the one that keeps the cards and the negative one
        // starts audio mode, as the visibility checks after each click show.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(View.INVISIBLE, audioLayout.getVisibility());
        click(card(main, 2).findViewById(R.id.audioButton));
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE));
        assertEquals(View.VISIBLE, audioLayout.getVisibility());
        assertEquals(3, audioPager.getAdapter().getCount());
        // Index 1 in the audio pager is s3, because s2 has no audio page ahead of it.
        assertEquals(1, audioPager.getCurrentItem());

        // Ready: s3's 10 s length and the pause label; then the position about once a second.
        idle(400);
        View panel = audioCard(main);
        SeekBar bar = (SeekBar) panel.findViewById(R.id.audioSeekBar);
        assertEquals("00:10", text(panel, R.id.audioLength));
        assertTrue(bar.isEnabled());
        assertEquals(main.getString(R.string.pause), text(panel, R.id.audioText));
        // 400 ms covered the 300 ms preparation. After 2 s of play the position reads 00:02; the
        // seek bar counts milliseconds, hence the division by 1000.
        idle(2000);
        assertEquals("00:02", text(panel, R.id.audioCurrent));
        assertEquals(2, bar.getProgress() / 1000);

        // The control pauses (position stays) and resumes; a seek moves the position.
        click(panel.findViewById(R.id.audioControl));
        assertEquals(main.getString(R.string.play), text(panel, R.id.audioText));
        // While paused, three more seconds leave the position at 00:02.
        idle(3000);
        assertEquals("00:02", text(panel, R.id.audioCurrent));
        click(panel.findViewById(R.id.audioControl));
        assertEquals(main.getString(R.string.pause), text(panel, R.id.audioText));

        // Seeking to 7.5 s and then playing one more second puts the position between 8 and 9 s,
        // so both the label and the bar show 8.
        main.seek(7500);
        idle(1000);
        assertEquals("00:08", text(panel, R.id.audioCurrent));
        assertEquals(8, bar.getProgress() / 1000);

        // End of s3: the pager pages down with a progress dialog until s4 (4 s) is ready.
        idle(1600);
        assertEquals(2, audioPager.getCurrentItem());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // 300 ms is s4's preparation delay; once s4 is prepared the dialog is no longer showing
        // and its 4 s length appears.
        idle(300);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("00:04", text(audioCard(main), R.id.audioLength));

        // End of the queue: the cards return on s4.
        idle(4100);
        assertEquals(View.INVISIBLE, audioLayout.getVisibility());
        assertEquals(View.VISIBLE, cards.getVisibility());
        assertEquals(3, cards.getCurrentItem());
        assertNotNull(main.findViewById(R.id.headerPlaceholder).findViewById(R.id.txtHeading));
    }

    @Test
    public void swipeRequeuesAwayNotifiesAndBackReturnsToCards() throws Exception {
        // Marking the active network as Wi-Fi makes the audio button start playback directly; the
        // null check for a dialog below relies on this.
        shadowOf((ConnectivityManager) AppHost.app().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        host = new AppHost(stories());
        MainActivity main = host.launch();
        VerticalViewPager cards = (VerticalViewPager) main.findViewById(R.id.viewpager);
        VerticalViewPager audioPager = (VerticalViewPager) main.findViewById(R.id.audioviewpager);
        // A Messenger over the binder of the service AppHost created registers the spy next to the
        // activity, so the test sees the service's replies.
        send(new Messenger(host.audio.onBind(null)), MessageBuilder.register(spy));

        click(card(main, 0).findViewById(R.id.audioButton));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        idle(400);
        // 01:00 is s1's 60000 ms length.
        assertEquals("01:00", text(audioCard(main), R.id.audioLength));

        // A swipe (the pager's own callback): stop, then after 1 s a queue from the new page; no position between.
        got.clear();
        // setCurrentItem runs the pager's own page-change callback, the same path a user's swipe
        // takes.
        audioPager.setCurrentItem(1, false);
        // 1400 ms covers the 1 s delay before the new queue plus the 300 ms preparation.
        idle(1400);
        assertEquals(1, got.size());
        // The only message in that window has code 5.
        assertEquals(5, got.get(0).what);
        assertEquals("00:10", text(audioCard(main), R.id.audioLength));

        // Leaving the app while playing: a notification names the story; back in, the pager stays and a swipe still re-queues.
        ActivityController<?> life = null;
        // Finds the controller that built this MainActivity by identity among those AppHost kept,
        // so its lifecycle can be driven.
        for (ActivityController<?> c : host.controllers)
            if (c.get() == main) life = c;
        // Pausing the activity while audio plays raises the notification.
        life.pause();
        idle(0);
        List<Notification> shown = shadowOf(notifications()).getAllNotifications();
        assertEquals(1, shown.size());
        // The notification text is s3's title, since the swipe moved playback to audio page 1.
        assertEquals("Üçüncü", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        life.resume();
        idle(0);
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
        assertEquals(1, audioPager.getCurrentItem());
        got.clear();
        audioPager.setCurrentItem(2, false);
        idle(1400);
        assertEquals(1, got.size());
        // The single reply now carries s4's 4000 ms in PARAM_DURATION.
        assertEquals(4000, got.get(0).getData().getInt("PARAM_DURATION"));
        assertEquals("00:04", text(audioCard(main), R.id.audioLength));

        // Back: no more positions (stop sent), cards on the story that was playing.
        got.clear();
        // Back in audio mode stops playback. Otherwise 2 s of idling would deliver position
        // updates to the spy, and got would not be empty.
        main.onBackPressed();
        idle(2000);
        assertTrue(got.isEmpty());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.audioLayout).getVisibility());
        // Card index 3 is s4, the story that was playing.
        assertEquals(3, cards.getCurrentItem());
    }

    @Test
    public void serviceRepliesStateNotifiesAndReportsErrors() throws Exception {
        String bad = "http://audio.example/bad.mp3";
        // Any MediaPlayer given this URL as its source throws an IOException.
        ShadowMediaPlayer.addException(DataSource.toDataSource(bad), new IOException());
        // s4's audio URL is swapped for the failing one, and the stories go straight into the
        // database, so the service runs without any activity.
        new ArticleDataSource(AppHost.app()).addUpdate(Article.fromJSONArray(new JSONArray(stories().replace("a4.mp3", "bad.mp3"))));
        // A separate service instance, reached only through its Messenger.
        Messenger service = new Messenger(Robolectric.buildService(StreamAudio.class).create().get().onBind(new Intent()));

        send(service, MessageBuilder.register(spy));
        // Code 16 is the reply to register; with nothing queued it carries no PARAM_ARTICLEID.
        assertEquals(16, last().what);
        assertNull(last().getData().getString("PARAM_ARTICLEID"));
        send(service, MessageBuilder.playQueue(spy, new ArrayList<String>(Arrays.asList("s1"))));
        // After 1400 ms with s1 queued, the latest reply has code 7.
        idle(1400);
        assertEquals(7, last().what);

        // Unregistering with the flag true while s1 plays leaves one notification that names s1.
        send(service, MessageBuilder.unregister(spy, true));
        List<Notification> shown = shadowOf(notifications()).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Birinci", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Registering again removes the notification and replies with the full state.
        // PARAM_POSITION is 1100, which is the 1400 ms idle minus the 300 ms preparation.
        send(service, MessageBuilder.register(spy));
        assertEquals(16, last().what);
        assertEquals("s1", last().getData().getString("PARAM_ARTICLEID"));
        assertTrue(last().getData().getBoolean("PARAM_STATUS"));
        assertEquals(1100, last().getData().getInt("PARAM_POSITION"));
        assertEquals(60000, last().getData().getInt("PARAM_DURATION"));
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());

        send(service, MessageBuilder.pause(spy));
        // Pause answers with code 10 and PARAM_STATUS false.
        assertEquals(10, last().what);
        assertFalse(last().getData().getBoolean("PARAM_STATUS"));
        send(service, MessageBuilder.unregister(spy, true));
        // Unregistering while paused leaves no notification.
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());

        // After stop, a new register reply carries no story and a false status.
        send(service, MessageBuilder.stop(spy));
        send(service, MessageBuilder.register(spy));
        assertNull(last().getData().getString("PARAM_ARTICLEID"));
        assertFalse(last().getData().getBoolean("PARAM_STATUS"));

        // s4 now points at the failing URL, so queueing it leaves code 17 as the latest reply.
        send(service, MessageBuilder.playQueue(spy, new ArrayList<String>(Arrays.asList("s4"))));
        assertEquals(17, last().what);
    }
}
