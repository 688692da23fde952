/*
 * Factory methods for android.os.Message objects sent through a Messenger. Each one takes a pooled
 * Message with its own fixed integer "what" code, attaches a Bundle when the command carries data,
 * and sets replyTo to the given Messenger so the receiver can answer. Bundle keys are plain string
 * literals shared across methods; PARAM_POSITION, for example, serves seek, statusPosition and
 * statusCurrent.
 */
package com.alsatro.simpleajt;

import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;

import java.util.ArrayList;
import java.util.List;

// Builds the messages exchanged with the audio playback service; the "what" codes
// and bundle keys must match the ones the service handles.
public class MessageBuilder {

    /**
     * Code 2; unlike register, it also carries a PARAM_SHOWNOTIFICATION boolean in its bundle.
     */
    public static Message unregister(Messenger messenger, boolean showNotification) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("PARAM_SHOWNOTIFICATION", showNotification);

        // Message.obtain(null, what) takes a recycled message with no target Handler; the
        // Messenger it is later sent through supplies the destination.
        Message msg = Message.obtain(null, 2);
        msg.setData(bundle);
        msg.replyTo = messenger;
        return msg;
    }

    public static Message register(Messenger messenger) {
        Message msg = Message.obtain(null, 1);
        msg.replyTo = messenger;
        return msg;
    }

    public static Message pause(Messenger messenger) {
        Message msg = Message.obtain(null, 8);
        msg.replyTo = messenger;
        return msg;
    }

    public static Message resume(Messenger messenger) {
        Message msg = Message.obtain(null, 9);
        msg.replyTo = messenger;
        return msg;
    }

    /**
     * progress goes under PARAM_POSITION, the key statusPosition and statusCurrent also use, so a
     * receiver reads every position the same way.
     */
    public static Message seek(Messenger messenger, int progress) {
        Bundle bundle = new Bundle();
        bundle.putInt("PARAM_POSITION", progress);

        Message msg = Message.obtain(null, 4);
        msg.setData(bundle);
        msg.replyTo = messenger;
        return msg;
    }

    public static Message complete(Messenger messenger) {
        Message msg = Message.obtain(null, 6);
        msg.replyTo = messenger;
        return msg;
    }

    public static Message audioReady(Messenger messenger, int duration) {
        Bundle bundle = new Bundle();
        bundle.putInt("PARAM_DURATION", duration);

        Message msg = Message.obtain(null, 5);
        msg.setData(bundle);
        msg.replyTo = messenger;
        return msg;
    }

    public static Message statusPosition(Messenger messenger, int currentPosition) {
        Bundle bundle = new Bundle();
        bundle.putInt("PARAM_POSITION", currentPosition);

        Message msg = Message.obtain(null, 7);
        msg.setData(bundle);
        msg.replyTo = messenger;
        return msg;
    }

    /**
     * PARAM_STATUS is the same key statusCurrent uses for its playing state.
     */
    public static Message statusPlaying(Messenger messenger, boolean isPlaying) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("PARAM_STATUS", isPlaying);

        Message msg = Message.obtain(null, 10);
        msg.setData(bundle);
        msg.replyTo = messenger;
        return msg;
    }

    public static Message stop(Messenger messenger) {
        Message msg = Message.obtain(null, 11);
        msg.replyTo = messenger;
        return msg;
    }


    /**
     * ids must really be an ArrayList, because the cast throws ClassCastException for any other
     * List implementation.
     */
    public static Message playQueue(Messenger messenger, List<String> ids) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("PARAM_IDS", (ArrayList<String>) ids);

        Message msg = Message.obtain(null, 12);
        msg.setData(bundle);
        msg.replyTo = messenger;
        return msg;
    }

public static Message statusQueueNext(Messenger messenger,String articleId) {
    Bundle bundle = new Bundle();
    bundle.putString("PARAM_ARTICLEID", articleId);

    Message msg = Message.obtain(null, 14);
    msg.setData(bundle);
    msg.replyTo = messenger;
    return msg;
}
    public static Message statusQueueDone(Messenger messenger) {
        Message msg = Message.obtain(null, 15);
        msg.replyTo = messenger;
        return msg;
    }
    /**
     * Code 16 packs four fields into one bundle, reusing the keys of the single-value status
     * messages: PARAM_STATUS for state, plus PARAM_ARTICLEID, PARAM_POSITION and PARAM_DURATION.
     */
    public static Message statusCurrent(Messenger messenger,boolean state,String articleId,int position,int duration) {
        Bundle bundle = new Bundle();
        bundle.putString("PARAM_ARTICLEID", articleId);
        bundle.putInt("PARAM_DURATION", duration);
        bundle.putInt("PARAM_POSITION", position);
        bundle.putBoolean("PARAM_STATUS", state);

        Message msg = Message.obtain(null, 16);
        msg.setData(bundle);
        msg.replyTo = messenger;
        return msg;
    }
    public static Message statusError(Messenger messenger) {
        Message msg = Message.obtain(null, 17);
        msg.replyTo = messenger;
        return msg;
    }
}
