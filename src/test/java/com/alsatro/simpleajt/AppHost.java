package com.alsatro.simpleajt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import stub.NewsStubServer;

/**
 * Does the host's part that Robolectric leaves to its caller: runs the feed stub behind the
 * JVM's proxy setting, delivers the intents of started services, starts the activity that was
 * started and binds StreamAudio.
 */
class AppHost {
    final Path stories;
    final NewsStubServer stub;
    StreamAudio audio;
    final List<ActivityController<?>> controllers = new ArrayList<>();

    AppHost(String storiesJson) throws Exception {
        stories = Files.createTempFile("stories", ".json");
        Files.writeString(stories, storiesJson);
        stub = new NewsStubServer(stories);
        stub.start();
        NewsStubServer.proxy(stub.port());
        // AsyncTasks run their background part at once; their results still go through the looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    void setStories(String storiesJson) throws Exception {
        Files.writeString(stories, storiesJson);
    }

    void stop() {
        stub.stop();
        NewsStubServer.proxy(0);
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the launcher activity and follows the app until MainActivity shows its cards. */
    MainActivity launch() {
        bindAudio();
        start(Robolectric.buildActivity(SplashScreen.class));
        return (MainActivity) settle();
    }

    /** Makes bindService hand out the real StreamAudio binder. */
    void bindAudio() {
        Intent intent = new Intent(app(), StreamAudio.class);
        audio = Robolectric.buildService(StreamAudio.class, intent).create().get();
        shadowOf(app()).setComponentNameAndServiceForBindService(
                new ComponentName(app(), StreamAudio.class), audio.onBind(intent));
    }

    Activity start(ActivityController<?> controller) {
        controllers.add(controller);
        return controller.setup().get();
    }

    /** Runs started services and started activities until nothing more is pending; returns the last activity. */
    Activity settle() {
        ShadowApplication shadowApp = shadowOf(app());
        Activity last = null;
        for (int round = 0; round < 20; round++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
            Intent service = shadowApp.getNextStartedService();
            Intent activity = shadowApp.getNextStartedActivity();
            if (service == null && activity == null)
                break;
            if (service != null)
                deliver(service);
            if (activity != null && activity.getComponent() != null) {
                try {
                    Class<? extends Activity> type = Class.forName(activity.getComponent().getClassName())
                            .asSubclass(Activity.class);
                    last = start(Robolectric.buildActivity(type, activity));
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return last;
    }

    private void deliver(Intent service) {
        if (ArticleIntentService.class.getName().equals(service.getComponent().getClassName())) {
            ArticleIntentService s = Robolectric.buildIntentService(ArticleIntentService.class, service).create().get();
            s.onHandleIntent(service);
        }
    }

    /** One feed story as the feed writes it, dated hoursAgo before now. */
    static String story(String id, int index, String topic, String title, int hoursAgo, String extra) {
        String date = LocalDateTime.now().minusHours(hoursAgo).format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"));
        return "{\"id\":\"" + id + "\",\"index\":" + index + ",\"permatopic\":\"" + topic + "\",\"title\":\"" + title
                + "\",\"summary\":\"Özet " + id + "\",\"htmlBody\":\"<p>Metin " + id + "</p>\",\"authors\":\"Yazar " + id
                + "\",\"publishedDate\":\"" + date + "\",\"url\":\"http://news.example/" + id + "\",\"mainImagePath\":\"\""
                + (extra == null ? "" : "," + extra) + "}";
    }
}
