package com.alsatro.simpleajt;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Bound audio service. Plays the queued articles' audio one after another and reports its state to
 * every registered client with the MessageBuilder messages.
 */
public class StreamAudio extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    private static final String TAG = "StreamAudio";
    private static final String CHANNEL_ID = "audio";
    private static final int NOTIFICATION_ID = 1;

    private final IncomingHandler handler = new IncomingHandler();
    private final Messenger messenger = new Messenger(handler);
    private final List<Messenger> clients = new ArrayList<Messenger>();
    private List<String> queue = new ArrayList<String>();
    private int queueIndex;
    private Article currentArticle;
    private MediaPlayer player;
    private boolean prepared;
    private boolean notifying;

    // Sends the position about once a second while playing; pause and the end of a story stop it.
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (prepared && player.isPlaying()) {
                sendToClients(MessageBuilder.statusPosition(messenger, player.getCurrentPosition()));
                handler.postDelayed(tick, 1000);
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    @Override
    public void onDestroy() {
        stop();
        super.onDestroy();
    }

    private class IncomingHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: // register
                    clients.add(msg.replyTo);
                    boolean playing = prepared && player.isPlaying();
                    Message status = MessageBuilder.statusCurrent(messenger, playing,
                            currentArticle == null ? null : currentArticle.getId(),
                            prepared ? player.getCurrentPosition() : 0, prepared ? player.getDuration() : 0);
                    send(msg.replyTo, status);
                    hideNotification();
                    break;
                case 2: // unregister
                    clients.remove(msg.replyTo);
                    if (msg.getData().getBoolean("PARAM_SHOWNOTIFICATION") && prepared && player.isPlaying())
                        showNotification();
                    break;
                case 12: // play queue
                    releasePlayer();
                    queue = msg.getData().getStringArrayList("PARAM_IDS");
                    queueIndex = 0;
                    playCurrent();
                    break;
                case 8: // pause
                    if (prepared) {
                        player.pause();
                        sendToClients(MessageBuilder.statusPlaying(messenger, false));
                    }
                    break;
                case 9: // resume
                    if (prepared) {
                        player.start();
                        startTicking();
                        sendToClients(MessageBuilder.statusPlaying(messenger, true));
                    }
                    break;
                case 4: // seek
                    if (prepared)
                        player.seekTo(msg.getData().getInt("PARAM_POSITION"));
                    break;
                case 11: // stop
                    stop();
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    }

    private void playCurrent() {
        currentArticle = new ArticleDataSource(this).get(queue.get(queueIndex));
        if (notifying)
            showNotification();
        player = new MediaPlayer();
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        try {
            player.setDataSource(currentArticle.getAudio());
            player.prepareAsync();
        } catch (IOException e) {
            Log.e(TAG, Log.getStackTraceString(e));
            releasePlayer();
            sendToClients(MessageBuilder.statusError(messenger));
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        mp.start();
        startTicking();
        sendToClients(MessageBuilder.audioReady(messenger, mp.getDuration()));
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        releasePlayer();
        sendToClients(MessageBuilder.complete(messenger));
        queueIndex++;
        if (queueIndex < queue.size()) {
            sendToClients(MessageBuilder.statusQueueNext(messenger, queue.get(queueIndex)));
            playCurrent();
        } else {
            stop();
            sendToClients(MessageBuilder.statusQueueDone(messenger));
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.e(TAG, "MediaPlayer error " + what + "/" + extra);
        releasePlayer();
        sendToClients(MessageBuilder.statusError(messenger));
        return true;
    }

    private void startTicking() {
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, 1000);
    }

    private void releasePlayer() {
        handler.removeCallbacks(tick);
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
    }

    private void stop() {
        releasePlayer();
        queue = new ArrayList<String>();
        currentArticle = null;
        hideNotification();
    }

    /**
     * A sent message is in use until handled, so each client gets its own copy.
     */
    private void sendToClients(Message msg) {
        for (int i = clients.size() - 1; i >= 0; i--)
            send(clients.get(i), Message.obtain(msg));
        msg.recycle();
    }

    private void send(Messenger client, Message msg) {
        try {
            client.send(msg);
        } catch (RemoteException e) {
            Log.e(TAG, Log.getStackTraceString(e));
            clients.remove(client);
        }
    }

    private void showNotification() {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.audiomode), NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else
            builder = new Notification.Builder(this);
        builder.setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(currentArticle.getHeadline())
                .setOngoing(true);
        manager.notify(NOTIFICATION_ID, builder.build());
        notifying = true;
    }

    private void hideNotification() {
        if (notifying) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
            notifying = false;
        }
    }
}
