/*
 * Shows a splash layout and starts ArticleIntentService to fetch today's articles. After one
 * second it opens MainActivity and finishes, so the splash is not left on the back stack. The
 * fetch runs in the service, apart from that delay.
 */
package com.alsatro.simpleajt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

public class SplashScreen extends Activity {

    private final int SPLASH_DISPLAY_LENGHT = 1000;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.splashscreen);

        ArticleIntentService.RequestTypes enumVal = ArticleIntentService.RequestTypes.TODAY;
        Intent intent = new Intent(this, ArticleIntentService.class );
        intent.putExtra("PARAM_RECEIVER_TAG", new ServiceIntentResultReceiver(new Handler()));
        // Enum values travel as ordinals, so reordering the RequestTypes or UpdateProcessTypes
        // constants changes what the service receives. The date travels as epoch milliseconds.
        intent.putExtra("PARAM_REQUESTTYPE", enumVal.ordinal());
        intent.putExtra("PARAM_DATE", Common.getToday(this).getTime());
        intent.putExtra("PARAM_UPDATEPROCESSTYPE", MainActivity.UpdateProcessTypes.First.ordinal());

        startService(intent);

        new Handler().postDelayed(new Runnable(){
            @Override
            public void run() {
                Intent mainIntent = new Intent(SplashScreen.this,MainActivity.class);
                SplashScreen.this.startActivity(mainIntent);
                SplashScreen.this.finish();
            }
        }, SPLASH_DISPLAY_LENGHT);
    }

}
