/*
 * Runs the main screen: a vertically paged deck of article cards, a detail view for one article, a
 * slide-in behind-the-story panel and an audio mode with its own pager. Article lists are filled
 * by starting ArticleIntentService. Its result arrives in onReceiveResult, which runs
 * UpdateArticlesAsyncTask to read articles from ArticleDataSource and refresh both adapters.
 * currentState (card, detail or audio) decides what taps and back presses do, and isOpen tracks
 * the panel. Playback is driven through the bound StreamAudio service by exchanging Messages over
 * two Messengers, and IncomingHandler applies the service's replies to the current audio page.
 */
package com.alsatro.simpleajt;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcelable;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.parse.ParseAnalytics;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Besides receiving service results, the class serves as the listener that the header, card, audio
 * and new-article fragments call back into for taps, sharing, playback control and seeking.
 */
public class MainActivity extends FragmentActivity implements ServiceIntentResultReceiver.Receiver
                                                                ,FragmentListener
                                                                ,HeaderFragmentListener
                                                                ,ArticleAudioFragmentListener
                                                                ,NewArticleFragmentListener {

    private static final String TAG = "MainActivity";

    /**
     * Passed inside each request intent to ArticleIntentService; results sent back through it
     * reach onReceiveResult.
     */
    private ServiceIntentResultReceiver mReceiver;
    /**
     * One shared dialog. Null means none is showing, and showProgress uses that to choose between
     * creating a dialog and updating its text.
     */
    private BorderLessProgress progressDialog;
    /**
     * Set when an overscroll load starts and cleared when results or the ServiceRunnable timeout
     * arrive; while true, the page listener schedules no further loads.
     */
    private boolean busyLoadingMore = false;
    private static final long WAITFORSETTLE = 1000;
    /**
     * This field is replaced with a new instance on NewArticle updates, so code must read the
     * field each time rather than keep a reference.
     */
    private ArticleCardAdapter adapter;
    private ArticleAudioCardAdapter audioAdapter;
    private VerticalViewPager viewPager;
    private VerticalViewPager audioViewPager;

    /**
     * Shared by reference with the card adapter. Updates clear and refill it in place instead of
     * reassigning it, so the adapter keeps seeing the current contents.
     */
    private ArrayList<Article> articles;
    /**
     * Subset of articles whose audio is non-empty, sorted with the same comparator. Its indexes
     * differ from those of articles, so positions are mapped between the two pagers by article id.
     */
    private ArrayList<Article> audioArticles;

    /**
     * Reply address placed in every message to the audio service, so the service's replies are
     * handled by IncomingHandler on this thread.
     */
    final Messenger messenger = new Messenger(new IncomingHandler());
    /**
     * Schedules a delayed load when the card pager is held at either end, and keeps the header
     * showing the selected card.
     */
    final VerticalViewPager.OnPageChangeListener viewpager_page_change = new VerticalViewPager.OnPageChangeListener() {
        // Latest value from onPageScrollStateChanged; both load checks below require it to be 1.
        public int currentViewPagerState;
        public int currentSelected;
        // Debounce delay in ms. Each qualifying callback cancels and reposts the pending load, so
        // the load runs once, 200 ms after the last such callback.
        public static final long WAITFORSCROLLDONE = 200;
        @Override
        public void onPageScrolled(int i, float v, int i2) {

            // overscrolled past the last card: load more
            if (adapter.getCount()-1 == i && v == 0 && i2 == 0 && currentViewPagerState == 1 && !busyLoadingMore)
            {
                // Removing before posting keeps at most one bottom load pending. Zero offset and
                // zero pixels on the last index means the pager rests on the last card, e.g. index
                // 9 of 10.
                handler.removeCallbacks(runLoadMoreBottom);
                handler.postDelayed(runLoadMoreBottom, WAITFORSCROLLDONE);
            }

            // overscrolled before the first card: load more
            if (i == 0  && currentSelected == 0 && v == 0 && i2 == 0 && currentViewPagerState == 1 && !busyLoadingMore)
            {
                // Same debounce for the top end; currentSelected == 0 ensures the user is actually
                // on the first card and not just passing over page 0 during a scroll.
                handler.removeCallbacks(runLoadMoreTop);
                handler.postDelayed(runLoadMoreTop, WAITFORSCROLLDONE);
            }
        }
        @Override
        public void onPageSelected(int position) {
            currentSelected = position;
            // Keeps the header in step with whichever card becomes current.
            populateHeading(position);
        }
        @Override
        public void onPageScrollStateChanged(int i) {
            currentViewPagerState = i;
        }
    };

    /**
     * Fades in the loadMoreBottom fragment; onPostExecute or ServiceRunnable hides it again once
     * loading ends.
     */
    private void showLoadingMore(int gravity)
    {
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                .show(loadMoreBottom)
                .commit();
    }
    /**
     * The cast requires headerFragment to be a HeaderFragment; the index must be valid in
     * articles.
     */
    private void populateHeading(int currentItem)
    {
        Article art = getArticleAt(currentItem);
        ((HeaderFragment) headerFragment).setArticle(art);
    }

    /**
     * Main-thread handler shared by the delayed loads and the audio requeue, so removeCallbacks on
     * it cancels a pending post of the same runnable.
     */
    private final Handler handler = new Handler();
    /**
     * Offline, an error dialog is shown and busyLoadingMore stays false, so a later overscroll can
     * try again.
     */
    private final Runnable runLoadMoreTop = new Runnable() {
        @Override
        public void run() {
            if (Common.isOnline(MainActivity.this)) {
                busyLoadingMore = true;
                showLoadingMore(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                getGreaterArticlesFromAPI();
            }

            else
                Common.errorDialog(MainActivity.this,getString(R.string.currentlyoffline));
        }
    };
    /**
     * Posted one second after a user swipe in audio mode, so fast successive swipes queue audio
     * only from the page the user settles on.
     */
    private final Runnable runQueueAudio = new Runnable() {
        @Override
        public void run() {
            programaticalFlip = false;
            queueAudio();
        }
    };
    /**
     * Same request as runLoadMoreTop; only the gravity handed to showLoadingMore differs.
     */
    private final Runnable runLoadMoreBottom = new Runnable() {
        @Override
        public void run() {
            if (Common.isOnline(MainActivity.this)) {
                busyLoadingMore = true;
                showLoadingMore(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                getGreaterArticlesFromAPI();
            }
            else
                Common.errorDialog(MainActivity.this,getString(R.string.currentlyoffline));
        }
    };

    /**
     * Screen size in pixels, filled by calculateLeft; size.x is the off-screen x position used by
     * both panel animations.
     */
    private final Point size = new Point();
    private final DisplayMetrics displayMetrics = new DisplayMetrics();
    /**
     * Width of the front layout that stays visible while the panel is open; it is also subtracted
     * from the panel's width at first layout.
     */
    private float headerButtonWidth;
    /**
     * Static, so it is shared by every instance of this activity; true from the moment
     * openAnimation starts until closeAnimation is called.
     */
    private static boolean isOpen = false;
    private LinearLayout behindLayout;
    private ScrollView behindScrollView;
    private TextView txtBehindStory;
    private TextView txtBehindStoryHeading;
    private LinearLayout frontLayout;
    private ArticleDetailFragment detailFragment;
    /**
     * Holds a HeaderFragment in card and detail states and an AudioHeaderFragment in audio mode.
     */
    private Fragment headerFragment;
    private Fragment loadMoreBottom;
    private Fragment breakingNews;
    private NewArticleFragment newArticleFragment;
    private View placeholder;
    private View audioLayout;
    private Intent audioServiceIntent;
    /**
     * Set when the service connects and cleared when it disconnects; sendToService uses it without
     * a null check.
     */
    private Messenger audioServiceMessanger;
    /**
     * Local mirror of the service's playback state, updated from its replies; controlClick picks
     * pause or resume from it.
     */
    private boolean isPlaying;
    /**
     * Whether the breaking-news fragment is shown; toggleBreakingNews flips it after each
     * transaction.
     */
    private boolean showBreaking;

    /**
     * Starts in card mode; click, clickBehind, clickBack and the audio listeners branch on it.
     */
    private States currentState = States.ArticleCard;

    private enum States {
        Unknown,
        ArticleCard,
        ArticleDetail,
        AudioMode
    }

    /**
     * Builds the whole screen: sets the default locale, installs the header, hides the overlay
     * fragments, wires the panel and both pagers, then starts loading articles (online from the
     * service, offline from the local store) and starts the audio service. Any exception logs a
     * message and closes the activity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // The default locale and the application resources' configuration are set before
            // setContentView, so the inflated layout resolves resources with them.
            Locale locale = new Locale("tr_TR");
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getApplicationContext().getResources().updateConfiguration(config, null);
            setContentView(R.layout.activity_main);

            ParseAnalytics.trackAppOpened(getIntent());

            // Must run before the layout listener and the panel animations, which read
            // headerButtonWidth and size.
            calculateLeft();
            headerFragment = new HeaderFragment();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.headerPlaceholder, headerFragment)
                    .commit();

            // These three fragments are declared in the layout, so they exist after
            // setContentView; they start hidden and are shown only on demand.
            loadMoreBottom = getSupportFragmentManager().findFragmentById(R.id.loadMoreBottom);
            breakingNews = getSupportFragmentManager().findFragmentById(R.id.breakingNews);
            newArticleFragment = (NewArticleFragment) getSupportFragmentManager().findFragmentById(R.id.newArticle);

            getSupportFragmentManager().beginTransaction()
                    .hide(loadMoreBottom)
                    .hide(breakingNews)
                    .hide(newArticleFragment)
                    .commit();

            placeholder = findViewById(R.id.placeholder);

            // Both lists start empty and are filled in place once the first update returns.
            articles = new ArrayList<Article>();
            audioArticles = new ArrayList<Article>();

            adapter = new ArticleCardAdapter(getSupportFragmentManager(), articles);
            audioAdapter = new ArticleAudioCardAdapter(getSupportFragmentManager(), audioArticles);

            behindLayout = (LinearLayout) findViewById(R.id.behindLayout);
            // Waits for the first layout, when the measured width is known, then narrows the panel
            // by headerButtonWidth; e.g. a measured width of 1080 and a button width of 120 give
            // 960. The listener removes itself, so this runs once.
            ViewTreeObserver vto = behindLayout.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @SuppressWarnings("deprecation")
                @SuppressLint("NewApi")
                @Override
                public void onGlobalLayout() {
                    ViewGroup.LayoutParams lp = behindLayout.getLayoutParams();
                    lp.width = (int) (behindLayout.getMeasuredWidth() - headerButtonWidth);
                    behindLayout.requestLayout();
                    // Below API 16 only the older removeGlobalOnLayoutListener name exists.
                    if (Build.VERSION.SDK_INT < 16) {
                        behindLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        behindLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            });

            behindScrollView = (ScrollView) findViewById(R.id.behindScrollView);
            // A right swipe on the panel closes it and unlocks whichever view clickBehind locked
            // for the current state.
            behindScrollView.setOnTouchListener(new OnSwipeTouchListener(MainActivity.this) {
                @Override
                public boolean onSwipeRight() {
                    closeAnimation();
                    isOpen = false;
                    if (currentState == States.ArticleCard)
                        viewPager.setPagingEnabled(true);
                    if (currentState == States.ArticleDetail)
                        detailFragment.setScrollable(true);
                    return true;
                }
            });
            txtBehindStory = (TextView) findViewById(R.id.behindStory);
            txtBehindStoryHeading = (TextView) findViewById(R.id.behindStoryHeading);

            frontLayout = (LinearLayout) findViewById(R.id.infrontLayout);

            viewPager = (VerticalViewPager) findViewById(R.id.viewpager);
            viewPager.setAdapter(adapter);
            viewPager.setPageTransformer(true, new SlideTransformaer());
            viewPager.setOnPageChangeListener(viewpager_page_change);

            audioLayout = findViewById(R.id.audioLayout);

            audioViewPager = (VerticalViewPager) findViewById(R.id.audioviewpager);
            audioViewPager.setAdapter(audioAdapter);
            audioViewPager.setPageTransformer(true, new SlideTransformaer());
            // In audio mode, a user swipe stops playback and reschedules runQueueAudio, while a
            // page change made by the code (programaticalFlip set) only clears the flag. Either
            // way the newly selected audio page is reset.
            audioViewPager.setOnPageChangeListener(new VerticalViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int i) {
                    if (currentState == States.AudioMode)
                    {
                        if (!programaticalFlip)
                        {
                            sendAudioStop();
                            isPlaying = false;
                            handler.removeCallbacks(runQueueAudio);
                            handler.postDelayed(runQueueAudio,1000);
                        }
                        else
                            programaticalFlip = false;

                        ArticleAudioFragment ass =  audioAdapter.getFragment(i);
                        ass.reset();
                    }

                }
                @Override
                public void onPageScrolled(int i, float v, int i2) {
                }
                @Override
                public void onPageScrollStateChanged(int i) {
                }
            });

            // Given a Handler created here on the main thread; setReceiver routes the results to
            // this activity's onReceiveResult.
            mReceiver = new ServiceIntentResultReceiver(new Handler());
            mReceiver.setReceiver(this);


            // Offline, the store is read directly with a Bottom request dated six months before
            // today, so the cards show whatever was saved before.
            if (Common.isOnline(this)) {
                getTodayArticlesFromAPI();
            } else {
                Calendar cal = Calendar.getInstance();
                cal.setTime(Common.getToday(this));
                cal.add(Calendar.MONTH, -6);
                UpdateRequest updateRequestModel = new UpdateRequest(UpdateProcessTypes.Bottom,cal.getTime());
                new UpdateArticlesAsyncTask().execute(updateRequestModel);
            }

            // Started as well as bound, so it is not tied only to the binding made in onResume;
            // onDestroy stops it.
            audioServiceIntent = new Intent(this, StreamAudio.class);
            startService(audioServiceIntent);
        }
        catch (Exception ex)
        {
            Log.e("","My Error Message:9999");
            this.finish();
        }
    }

    protected Dialog mSplashDialog;

    /**
     * Shows a non-cancelable splash dialog and schedules its removal after 3 seconds. If
     * closeSplash removes it first, the later call finds mSplashDialog null and does nothing.
     */
    protected void showSplashScreen() {
        mSplashDialog = new Dialog(this, R.style.splashScreenTheme);
        mSplashDialog.setContentView(R.layout.splashscreen);
        mSplashDialog.setCancelable(false);
        mSplashDialog.show();

        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                removeSplashScreen();
            }
        }, 3000);
    }
    protected void removeSplashScreen() {
        if (mSplashDialog != null) {
            mSplashDialog.dismiss();
            mSplashDialog = null;
        }
    }

    /**
     * Asks the audio service to stop, with this activity's messenger as the reply address.
     */
    private void sendAudioStop() {
        Message msg = MessageBuilder.stop(messenger);
        sendToService(msg);
    }
    /**
     * Requires audioServiceMessanger to be set, i.e. the service connected; a RemoteException is
     * only logged.
     */
    private void sendToService(Message msg)
    {
        try {
            audioServiceMessanger.send(msg);
        } catch (RemoteException e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Binds the audio service on every resume, matching the unbind in onPause. If the new-article
     * count is 0 while the banner is still visible, the banner's click handler runs to hide it and
     * return to the first card.
     */
    @Override
    protected void onResume() {
        super.onResume();
        bindService(audioServiceIntent, onService, BIND_AUTO_CREATE);
        if (((SimpleApplication)getApplication()).getNewArticle() == 0 && newArticleFragment.isVisible()) {
            newArticleFragmentListener_Click();
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        unbindAudioService();
    }

    /**
     * Swallows the menu key; all other keys get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return (keyCode == KeyEvent.KEYCODE_MENU) ? true : super.onKeyDown(keyCode, event);
    }
    /**
     * Applies replies from the audio service to the current audio page, switching on msg.what;
     * these codes must match those the service sends.
     */
    private class IncomingHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            ArticleAudioFragment af  = getCurrentAudioFragment();
            switch (msg.what)
            {
                case 7: // playback position
                    int position = msg.getData().getInt("PARAM_POSITION");
                    // Position updates are ignored while not playing.
                    if (isPlaying)
                        af.setProgress(position);
                    break;
                case 10: // MSG_STATUS_PLAYING
                    Log.d(TAG, "MSG_STATUS_PLAYING");
                    isPlaying = msg.getData().getBoolean("PARAM_STATUS");
                    af.setPlayStatus(isPlaying);
                    break;
                // Dismisses the buffering progress, marks playback as running and gives the
                // current page the track length.
                case 5: // MSG_AUDIO_READY
                    Log.d(TAG, "MSG_AUDIO_READY");
                    closeProgress();
                    isPlaying = true;
                    int duration = msg.getData().getInt("PARAM_DURATION");
                    af.setDuration(duration);
                    break;
                case 14: // MSG_STATUS_QUEUE_NEXT
                    Log.d(TAG, "MSG_STATUS_QUEUE_NEXT");
                    ArticleAudioFragment audioFrag = getCurrentAudioFragment();
                    audioFrag.setPlayStatus(false);
                    // The pager is flipped with programaticalFlip set, so the audio page listener
                    // does not treat the flip as a user swipe and requeue.
                    if (isPlaying) {
                        programaticalFlip = true;
                        audioViewPager.pageDown();
                    }
                    // Stays up until the next track is ready or the service reports the queue
                    // done.
                    showProgress(getString(R.string.load_articles));
                    break;
                case 15: // MSG_STATUS_QUEUE_DONE
                    Log.d(TAG, "MSG_STATUS_QUEUE_DONE");
                    // End of the queue leaves audio mode through clickBack.
                    isPlaying = false;
                    clickBack();
                    break;
                case 16: // current audio state from the service
                    // Restores the audio page after a rebind. programaticalFlip is set only when
                    // the page actually changes, since setting the current item again fires no
                    // onPageSelected to clear it. A null article id makes the screen leave audio
                    // mode.
                    if (currentState == States.AudioMode) {
                        String currentArticle = msg.getData().getString("PARAM_ARTICLEID");
                        if (currentArticle != null) {
                            int currentAudArticlePos = getAudioPosition(currentArticle);
                            programaticalFlip = audioViewPager.getCurrentItem() != currentAudArticlePos;
                            audioViewPager.setCurrentItem(currentAudArticlePos, false);
                            isPlaying = msg.getData().getBoolean("PARAM_STATUS");
                            position = msg.getData().getInt("PARAM_POSITION");
                            duration = msg.getData().getInt("PARAM_DURATION");
                            // Fetched again because the current page may have just changed above.
                            af = getCurrentAudioFragment();
                            af.setPlayStatus(isPlaying);
                            af.setDuration(duration);
                            af.setProgress(position);
                            af.setControlsEnabled(true);
                        } else {
                            clickBack();
                        }
                    }
                    break;
                case 17:
                    // Dismisses the progress and marks playback stopped.
                    closeProgress();
                    isPlaying = false;
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    }

    /**
     * Shows or hides the breaking-news fragment according to showBreaking, then inverts the flag.
     */
    private void toggleBreakingNews() {
        if (showBreaking) {
            getSupportFragmentManager().beginTransaction()
                    .hide(breakingNews)
                    .commit();
        } else {
            getSupportFragmentManager().beginTransaction()
                    .show(breakingNews)
                    .commit();
        }
        showBreaking = ! showBreaking;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the audio service started in onCreate.
        stopService(audioServiceIntent);
    }

    /**
     * Sends as the play queue the ids of the current audio article and of every later one, in
     * pager order. E.g. with five audio articles and the pager on index 2, the ids of items 2, 3
     * and 4 are sent.
     */
    private void queueAudio()
    {
        isPlaying = false;
        int currentPosition = audioViewPager.getCurrentItem();
        List<Article> queueList = audioArticles.subList(currentPosition, audioArticles.size());

        List<String> articleIds = new ArrayList<String>();
        for (Article art : queueList)
            articleIds.add(art.getId());
        Message msg = MessageBuilder.playQueue(messenger, articleIds);
        sendToService(msg);
    }
    /**
     * Before unbinding, tells the service whether the screen was in audio mode; the unregister is
     * skipped when the service is not connected. Called from onPause.
     */
    void unbindAudioService()
    {
        if (audioServiceMessanger != null) {
            Message msg = MessageBuilder.unregister(messenger, currentState == States.AudioMode);
            sendToService(msg);
        }
        unbindService(onService);
    }
    /**
     * The Messenger wrapping the service binder is stored, and this activity registers with the
     * service to receive its replies.
     */
    private final ServiceConnection onService = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            audioServiceMessanger = new Messenger(service);
            Message msg = MessageBuilder.register(messenger);
            sendToService(msg);
        }
        @Override
        public void onServiceDisconnected(ComponentName name) {
            audioServiceMessanger = null;
        }
    };

    /**
     * Set just before the code changes the audio page itself, so the audio page listener skips
     * stop-and-requeue; that listener or runQueueAudio clears it.
     */
    private boolean programaticalFlip = false;
    /**
     * Toggles the behind-the-story panel in card and detail states. Card paging or detail
     * scrolling is locked while the panel is open, so gestures do not reach the view underneath,
     * and the panel is filled before it slides in. Nothing happens in audio mode.
     */
    @Override
    public void clickBehind() {

        if (currentState == States.ArticleCard) {
            if (isOpen){
                closeAnimation();
                viewPager.setPagingEnabled(true);
            }
            else{
                viewPager.setPagingEnabled(false);
                populateBehindStory();
                openAnimation();
            }
        }
        else if (currentState == States.ArticleDetail)
        {
            if (isOpen){
                closeAnimation();
                detailFragment.setScrollable(true);
            }
            else{
                detailFragment.setScrollable(false);
                populateBehindStory();
                openAnimation();
            }
        }
    }

    /**
     * Removes in place every article whose audio is empty and returns the same list, so callers
     * pass a clone to leave articles untouched. getAudio() must be non-null for each entry.
     */
    private ArrayList<Article> filterAudio(ArrayList<Article> allArticles)
    {
        Iterator<Article> iter = allArticles.iterator();
        while (iter.hasNext())
        {
            Article art = iter.next();
            if (art.getAudio().isEmpty())
                iter.remove();
        }
        return allArticles;
    }
    /**
     * Fills the panel with the current card's behind-the-story text and a gradient background
     * picked by the article's topic.
     */
    @SuppressLint("NewApi")
    private void populateBehindStory()
    {
        Article article = getCurrentArticle();
        txtBehindStory.setText(article.getBehindTheStory());
        txtBehindStoryHeading.setTypeface(FontHelper.Helvetica_Neue_LT_W1G_Blk(getApplicationContext()));


        // setBackground exists from API 16; older versions use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= 16) {
            behindLayout.setBackground(Common.getCardGradient(this, article.getPermaTopic()));
        } else {
            behindLayout.setBackgroundDrawable(Common.getCardGradient(this, article.getPermaTopic()));
        }
    }

    /**
     * Requires a non-empty articles list, since it indexes by the card pager's current item.
     */
    private Article getCurrentArticle()
    {
        return articles.get(viewPager.getCurrentItem());

    }
    /**
     * In card state a tap opens the detail fragment over the card pager, unless the panel is open,
     * when the tap only closes it. In detail state a tap only closes an open panel.
     */
    @Override
    public void click() {

        if (currentState == States.ArticleCard) {
            if (isOpen)
                closeAnimation();
            else {

                currentState = States.ArticleDetail;
                Article article = getCurrentArticle();

                detailFragment = (ArticleDetailFragment)ArticleDetailFragment.init(article);
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.placeholder, detailFragment)
                        .commit();
                // The placeholder is raised above the pager, which is then hidden while the detail
                // is shown.
                placeholder.bringToFront();
                placeholder.setVisibility(View.VISIBLE);
                viewPager.setVisibility(View.INVISIBLE);
            }
        }
        else if (currentState == States.ArticleDetail)
        {
            if (isOpen)
                closeAnimation();
        }
    }

    /**
     * A long press shares the current card.
     */
    @Override
    public void longClick() {
        clickShare();
    }

    /**
     * Switches into audio mode: aligns the audio pager with the current card, hides the card pager
     * or removes the detail fragment, swaps in the audio header, shows the audio layout and queues
     * playback. currentState is set last, so the page change from syncAudioViewPager still sees
     * the old state and skips stop-and-requeue.
     */
    public void internalClickAudio()
    {
        syncAudioViewPager();
        if (currentState == States.ArticleCard) {
            viewPager.setVisibility(View.INVISIBLE);
        }

        if (currentState == States.ArticleDetail) {
            placeholder.setVisibility(View.INVISIBLE);
            getSupportFragmentManager().beginTransaction().remove(detailFragment).commit();
            detailFragment = null;
        }

        headerFragment = AudioHeaderFragment.init();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.headerPlaceholder, headerFragment)
                .commit();

        audioLayout.bringToFront();
        audioLayout.setVisibility(View.VISIBLE);

        queueAudio();
        currentState = States.AudioMode;
    }

    /**
     * Needs a connection. If the audio-only-on-Wi-Fi preference is set and the device is not on
     * Wi-Fi, a dialog asks before streaming; otherwise audio mode starts at once.
     */
    @Override
    public void clickAudio() {

        if(Common.isOnline(this)) {
            if (PreferenceHelper.getAudioOnlyWifi(this))
            {
                if (Common.isOnlineWifi(this))
                {
                    internalClickAudio();

                }else
                {
                    AlertDialog alertDialog = new AlertDialog.Builder(this).create();

                    alertDialog.setTitle(getString(R.string.audiostreaming));
                    alertDialog.setMessage(getString(R.string.audiostreamingconfirm));
                    alertDialog.setCancelable(true);

                    // The negative button carries the confirm label and starts audio; the positive
                    // button carries the cancel label and only dismisses.
                    alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.confirm), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            internalClickAudio();
                        }
                    });
                    alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alertDialog.show();


                }
            }else
            {
                internalClickAudio();
            }


        }else
        {
            Common.errorDialog(this,getString(R.string.currentlyoffline));
        }

    }

    /**
     * Moves the audio pager, without animation, to the current card's article. If that article is
     * already the audio page, its fragment is reset instead, because setting the same item fires
     * no onPageSelected. An article without audio gives -1, which matches neither branch.
     */
    private void syncAudioViewPager()
    {
        int currentViewPagerPos = viewPager.getCurrentItem();
        Article currentArt = articles.get(currentViewPagerPos);
        int audio_currentPosition = getAudioPosition(currentArt.getId());
        if (audio_currentPosition >= 0 && audioViewPager.getCurrentItem() != audio_currentPosition)
            audioViewPager.setCurrentItem(audio_currentPosition, false);
        else if (audioViewPager.getCurrentItem() == audio_currentPosition)
        {
            ArticleAudioFragment ast = audioAdapter.getFragment(audio_currentPosition);
            ast.reset();
        }
    }

    /**
     * Linear search by id; returns -1 when absent and the first index when ids repeat.
     */
    private int getAudioPosition(String articleId)
    {
        int audio_current_pos = -1;
        for (int i=0; i<audioArticles.size(); i++) {
            Article audArticle = audioArticles.get(i);
            if (audArticle.getId().equals(articleId)) {
                audio_current_pos = i;
                break;
            }
        }
        return audio_current_pos;
    }

    /**
     * Shares the current card's URL and headline as plain text through the system chooser; it
     * always reads the card pager's current item.
     */
    @Override
    public void clickShare() {
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(android.content.Intent.EXTRA_TEXT, getCurrentArticle().getUrl().toString());
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, getCurrentArticle().getHeadline());
        startActivity(Intent.createChooser(intent, getString(R.string.shareDialogTitle)));
    }

    @Override
    public void channelClick() {
    }
    @Override
    public void settingsClick() {
        Intent intent = new Intent(this, DropDownActivity.class);
        intent.putExtra("PARAMETER_DROPDOWN_TYPE", (Parcelable) DropDownActivity.DropDownTypes.SETTING);
        startActivity(intent);
        overridePendingTransition(R.anim.anim_in, R.anim.hold);
    }
    /**
     * Fragment of the audio page that is current now.
     */
    private ArticleAudioFragment getCurrentAudioFragment()
    {
        int position = audioViewPager.getCurrentItem();
        return audioAdapter.getFragment(position);
    }

    /**
     * Chooses pause or resume from the local isPlaying mirror; the mirror changes only when the
     * service replies.
     */
    @Override
    public void controlClick() {
        Message msg;
        if (isPlaying)
        {
            msg = MessageBuilder.pause(messenger);
        }else {
            msg = MessageBuilder.resume(messenger);
        }

        sendToService(msg);
    }

    /**
     * Forwards the requested position to the service.
     */
    @Override
    public void seek(int position) {
        Message msg = MessageBuilder.seek(messenger, position);
        sendToService(msg);
    }

    /**
     * Stores the count in the application object, where the banner and onResume read it, then
     * shows the banner.
     */
    private void showNewArticleAlert(int newArticle)
    {
        ((SimpleApplication)getApplication()).setNewArticle(newArticle);
        newArticleFragment.updateArticleCount();
        getSupportFragmentManager().beginTransaction()
                .show(newArticleFragment)
                .commit();
    }
    /**
     * Resets the count to 0, leaves detail or audio mode, hides the banner and jumps to index 0 of
     * the cards without animation.
     */
    @Override
    public void newArticleFragmentListener_Click() {
        ((SimpleApplication)getApplication()).setNewArticle(0);
        newArticleFragment.updateArticleCount();
        if (currentState != States.ArticleCard)
            clickBack();
        getSupportFragmentManager().beginTransaction()
                .hide(newArticleFragment)
                .commit();
        viewPager.setCurrentItem(0, false);
    }

    /**
     * Timeout action: if the article service is still marked Started when this runs, it stops the
     * service, unwinds the loading UI the way onPostExecute does and shows a slow-network toast.
     * setData must be called before it runs.
     */
    public class ServiceRunnable implements Runnable{
        private Intent serIntent;

        public void setData(Intent _data){
            serIntent = _data;
        }
        @Override
        public void run() {
            if(ArticleIntentService.executionStatus == ArticleIntentService.ServiceExecutionTypes.Started){
                stopService(serIntent);
                busyLoadingMore = false;
                closeProgress();
                closeSplash();
                if (loadMoreBottom.isVisible()) {
                    getSupportFragmentManager().beginTransaction()
                            .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                            .hide(loadMoreBottom)
                            .commit();
                }
                Toast.makeText(MainActivity.this.getApplicationContext(),"Slow Network...", Toast.LENGTH_LONG).show();
            }
        }
    }
    /**
     * Travels to the service as an ordinal and is rebuilt with values()[ordinal] in
     * onReceiveResult, so reordering the constants changes what such an ordinal means.
     */
    public enum UpdateProcessTypes{
        UNKNOWN,Bottom,Top,NewArticle,First
    }
    /**
     * Which kind of update to apply and the date that bounds the store query.
     */
    public class UpdateRequest{
        UpdateProcessTypes processType = UpdateProcessTypes.UNKNOWN;
        Date date ;
        public UpdateRequest(UpdateProcessTypes processType,Date date){
            this.processType = processType;
            this.date=date;
        }
    }
    /**
     * First online load: shows the splash and progress, prepares the store for fresh content and
     * asks the service for articles after six months before today. onReceiveResult takes the
     * process type from the result bundle.
     */
    private void getTodayArticlesFromAPI()
    {
        showSplash();

        ArticleDataSource db = new ArticleDataSource(this);
        db.getReadyForFreshContent();
        Calendar cal = Calendar.getInstance();
        cal.setTime(Common.getToday(this));
        // Calendar.add clamps the day when needed, so the 31st moved back six months lands on the
        // last day of a shorter month.
        cal.add(Calendar.MONTH, -6);

        ArticleIntentService.RequestTypes enumVal = ArticleIntentService.RequestTypes.GREATER;

        Intent i= new Intent(MainActivity.this, ArticleIntentService.class);
        i.putExtra("PARAM_RECEIVER_TAG", mReceiver);
        i.putExtra("PARAM_REQUESTTYPE", enumVal.ordinal());
        i.putExtra("PARAM_DATE", cal.getTime().getTime());
        i.putExtra("PARAM_UPDATEPROCESSTYPE", UpdateProcessTypes.Bottom.ordinal());
        startService(i);
    }

    /**
     * Overscroll load: the same six-month window as the first load but tagged NewArticle, so
     * onPostExecute merges the result, keeps the current card and counts the new articles for the
     * banner.
     */
    private void getGreaterArticlesFromAPI()
    {
        ArticleDataSource db = new ArticleDataSource(this);
        db.getReadyForFreshContent();
        ArticleIntentService.RequestTypes enumVal = ArticleIntentService.RequestTypes.GREATER;
        Calendar cal = Calendar.getInstance();
        cal.setTime(Common.getToday(this));
        cal.add(Calendar.MONTH, -6); //go back 6 months initially
        Intent i= new Intent(MainActivity.this, ArticleIntentService.class);
        i.putExtra("PARAM_RECEIVER_TAG", mReceiver);
        i.putExtra("PARAM_REQUESTTYPE", enumVal.ordinal());
        i.putExtra("PARAM_DATE",  cal.getTime().getTime());
        i.putExtra("Extra", "Yes");
        i.putExtra("PARAM_UPDATEPROCESSTYPE", UpdateProcessTypes.NewArticle.ordinal());
        startService(i);
        stopService(i);
    }

    /**
     * Reads the display size and metrics and the header button width; the panel layout and
     * animations depend on these values.
     */
    private void calculateLeft()
    {
        Display d = getWindowManager().getDefaultDisplay();
        d.getSize(size);
        d.getMetrics(displayMetrics);
        headerButtonWidth = getResources().getDimension(R.dimen.header_button_width);
    }

    /**
     * Slides the front layout left until only headerButtonWidth stays visible and brings the panel
     * in from the right edge. E.g. with size.x 1080 and width 120, the front goes to -960 and the
     * panel from 1080 to 120. isOpen flips at once, before the animation ends.
     */
    private void openAnimation()
    {
        ObjectAnimator animationFrontLayoutFwd = ObjectAnimator.ofFloat(frontLayout, "x", headerButtonWidth - size.x);
        ObjectAnimator animationBehindLayoutFwd = ObjectAnimator.ofFloat(behindLayout, "x", size.x, headerButtonWidth);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animationFrontLayoutFwd, animationBehindLayoutFwd);
        animatorSet.start();
        isOpen = true;
    }
    /**
     * Returns the front layout to x 0 and pushes the panel back to x = size.x, just off screen.
     */
    private void closeAnimation()
    {
        ObjectAnimator animationFrontLayoutBck = ObjectAnimator.ofFloat(frontLayout, "x", 0);
        ObjectAnimator animationBehindLayoutBck = ObjectAnimator.ofFloat(behindLayout, "x",  size.x);
        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(animationFrontLayoutBck, animationBehindLayoutBck);
        animSet.start();
        isOpen = false;
    }

    private Article getArticleAt(int position) {
        return articles.get(position);
    }

    /**
     * Reuses an existing dialog by changing its text. A new one cannot be dismissed by an outside
     * touch but can be cancelled with back, since the key listener returns false and leaves keys
     * to the default handling. Cancelling also marks playback stopped and calls clickBack.
     */
    private void showProgress(String message) {
        if (progressDialog != null)
            progressDialog.updateMessage(message);
        else {
            progressDialog = BorderLessProgress.show(this, message);

            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                    return false;
                }
            });
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(true);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    closeProgress();
                    isPlaying = false;
                    clickBack();
                }
            });

            // Places the dialog near the bottom, raised by a margin of a tenth of the window.
            progressDialog.getWindow().getAttributes().verticalMargin = 0.1f;
            progressDialog.getWindow().setGravity(Gravity.BOTTOM);
        }
    }

    /**
     * Dismisses the dialog and clears the field, so the next showProgress builds a fresh one; does
     * nothing if none is shown.
     */
    private void closeProgress() {

        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Splash plus loading progress, as shown during the first online load.
     */
    private void showSplash()
    {
        showSplashScreen();
        showProgress(getString(R.string.load_articles));
    }
    /**
     * Removes both; each call does nothing if its dialog is already gone.
     */
    private void closeSplash()
    {
        removeSplashScreen();
        closeProgress();
    }

    /**
     * Back presses are ignored for a second after a handled one.
     */
    private boolean backPressedToExitOnce = false;
    /**
     * Passes the press to clickBack and finishes the activity when clickBack reports there is
     * nothing to stay for.
     */
    @Override
    public void onBackPressed() {

        if (backPressedToExitOnce) {
            return;
        } else {
            backPressedToExitOnce = true;
            boolean keepOpen = clickBack();
            if (!keepOpen)
                finish();
        }
        // Each handled press reopens back handling after 1000 ms.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                backPressedToExitOnce = false;
            }
        }, 1000);

    }
    /**
     * Steps back one level and returns true when the activity should stay. An open panel just
     * closes. Audio mode stops playback and returns to the cards on the same article. Detail mode
     * plays its close animation and cleans up when it ends. Card mode finishes the activity and
     * returns false.
     */
    private boolean clickBack()
    {
        boolean result = true;
        if (isOpen) {
            closeAnimation();
        }
        else {

            if (currentState == States.ArticleCard) {
                finish();
                result = false;
            }
            else if (currentState == States.AudioMode) {
                sendAudioStop();
                Article current = getCurrentArticle();
                headerFragment = HeaderFragment.init(current);
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.headerPlaceholder, headerFragment)
                        .commit();
                // The new header needs its view before syncViewPager's page change sets its article.
                getSupportFragmentManager().executePendingTransactions();


                // Aligns the card pager with the audio page before the pager is shown again.
                syncViewPager();
                audioLayout.setVisibility(View.INVISIBLE);
                viewPager.bringToFront();
                viewPager.setVisibility(View.VISIBLE);

                // Set after the cards are visible again, so taps are handled as card taps from
                // here on.
                currentState = States.ArticleCard;
            }
            else if (currentState == States.ArticleDetail)
            {
                // Cleanup runs only when the detail's close animation ends; until then
                // currentState stays ArticleDetail.
                detailFragment.closeAnimation(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        try {
                            viewPager.bringToFront();
                            viewPager.setVisibility(View.VISIBLE);
                            getSupportFragmentManager().beginTransaction().remove(detailFragment).commit();
                            detailFragment = null;
                            placeholder.setVisibility(View.INVISIBLE);
                            currentState = States.ArticleCard;
                        }catch (Exception ex)
                        {
                        }
                    }
                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }
                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
            }
            else
                result = false;
        }
        return result;
    }
    /**
     * Moves the card pager, without animation, to the article on the current audio page; an id not
     * found in articles leaves it unchanged.
     */
    private void syncViewPager()
    {
        int current_pos = audioViewPager.getCurrentItem();
        Article audioCurrent = audioArticles.get(current_pos);
        int currentArticle_current_pos = getViewPagerPosition(audioCurrent.getId());
        if (currentArticle_current_pos >= 0)
            viewPager.setCurrentItem(currentArticle_current_pos, false);
    }
    /**
     * Linear search by id; returns -1 when absent and the first index when ids repeat.
     */
    private int getViewPagerPosition(String articleId)
    {
        int current_pos = -1;
        for (int i=0; i<articles.size(); i++) {
            Article art = articles.get(i);
            if (art.getId().equals(articleId)) {
                current_pos = i;
                break;
            }
        }
        return current_pos;
    }
    /**
     * Rebuilds the update request from the result bundle and reads the store off the main thread.
     * The type index must be within UpdateProcessTypes.values(), or the array access throws.
     */
    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {

        long processLong = resultData.getLong("PARAM_DATE");
        Log.d("onReceiveResult, datetime", ""+processLong);
        Log.d("onReceiveResult, datetime", ""+new Date(processLong));

        int processInt = resultData.getInt("PARAM_UPDATEPROCESSTYPE");
        Log.d("onReceiveResult, process Enum", ""+processInt);
        UpdateProcessTypes processEnum = UpdateProcessTypes.values()[processInt];
        UpdateRequest updateRequestModel = new UpdateRequest(processEnum,new Date(processLong));
        Log.e("","Process::3");
        new UpdateArticlesAsyncTask().execute(updateRequestModel);
    }


    /**
     * Reads articles from the local store in the background and merges them into the lists on the
     * main thread. The request is kept on the task so that onPostExecute knows which kind of
     * update it is applying.
     */
    private class UpdateArticlesAsyncTask extends AsyncTask<UpdateRequest, Void, List<Article>> {

        UpdateRequest updateRequestState;
        @Override
        protected List<Article> doInBackground(UpdateRequest... params) {

            List<Article> articleResult = null;
            try {
                updateRequestState = params[0];
                ArticleDataSource db = new ArticleDataSource(MainActivity.this);

                Log.d("MainActivity updateRequestState.processType: ", ""+updateRequestState.processType);
                Log.d("MainActivity updateRequestState.date: ", ""+updateRequestState.date);

                // NewArticle and Bottom both read the articles after the request date, and First
                // reads what getMaxDate returns. Top and UNKNOWN leave the result null.
                switch (updateRequestState.processType) {
                    case NewArticle:    articleResult = db.getAfter(updateRequestState.date);
                        break;
                    case First:         articleResult = db.getMaxDate();
                        break;
                    case Bottom:        articleResult = db.getAfter(updateRequestState.date);
                        break;
                }
            }catch (Exception ex){

            }
            // Null after an exception or for a type without a case.
            return articleResult;
        }

        @Override
        protected void onPostExecute(List<Article> dbArticles) {

        try {
            // Marks the service Ready, so a ServiceRunnable that runs later finds it no longer
            // Started and does nothing.
            ArticleIntentService.executionStatus = ArticleIntentService.ServiceExecutionTypes.Ready;

            Log.e("", "Process::4");

            // The loading UI is unwound first, whatever the result.
            busyLoadingMore = false;
            closeProgress();
            closeSplash();
            if (loadMoreBottom.isVisible()) {
                getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                        .hide(loadMoreBottom)
                        .commit();
            }
            if (dbArticles.size() > 0) {
                switch (updateRequestState.processType) {
                    case NewArticle: {
                        // Captured before the list is replaced, so its new index can be looked up
                        // by id afterwards.
                        Article currentArticle = articles.get(viewPager.getCurrentItem());

                        // Counts fetched articles whose id is already shown; e.g. 12 fetched with
                        // 10 of them matching gives newArticle = 2, which raises the banner.
                        int mathingCount = 0;
                        int newArticle = 0;
                        for (int i = 0; i < dbArticles.size(); i++) {
                            for (int j = 0; j < articles.size(); j++) {
                                if (dbArticles.get(i).getId().equals(articles.get(j).getId())) {
                                    mathingCount++;
                                    break;
                                }
                            }
                        }
                        newArticle = dbArticles.size() - mathingCount;

                        articles.clear();
                        articles.addAll(dbArticles);


                        audioArticles.clear();
                        audioArticles.addAll(filterAudio((ArrayList<Article>) articles.clone()));


                        Collections.sort(articles, new ArticleCardComparable());
                        Collections.sort(audioArticles, new ArticleCardComparable());


                        int currentPosition = getViewPagerPosition(currentArticle.getId());

                        // A new adapter is installed rather than only notifying the old one, with
                        // null set first to detach the old adapter; then the pager returns to the
                        // article that was current.
                        viewPager.setAdapter(null);
                        adapter = new ArticleCardAdapter(getSupportFragmentManager(), articles);
                        viewPager.setAdapter(adapter);
                        viewPager.setCurrentItem(currentPosition, false);
                        audioAdapter.notifyDataSetChanged();

                        if (newArticle > 0)
                            showNewArticleAlert(newArticle);
                        break;
                    }
                    // Replaces both lists with the fetched ones and sorts them, notifies both
                    // adapters and refreshes the header for the current card.
                    case First: {
                        articles.clear();
                        articles.addAll(dbArticles);
                        for (int i = 0; i < articles.size(); i++)
                            Log.d("MainActivity FIRST ARTICLE ARTICLES IN UPDATE REQUEST", "" + articles.get(i).getId());
                        Collections.sort(articles, new ArticleCardComparable());

                        audioArticles.clear();
                        audioArticles.addAll(filterAudio((ArrayList<Article>) articles.clone()));
                        Collections.sort(audioArticles, new ArticleCardComparable());

                        adapter.notifyDataSetChanged();
                        audioAdapter.notifyDataSetChanged();

                        populateHeading(viewPager.getCurrentItem());
                        break;
                    }
                    // Replaces both lists only when the fetched count differs from the shown
                    // count. An equal count counts as nothing new and shows the no-more-stories
                    // dialog, unless the activity is already destroyed.
                    case Bottom:        {
                        if (dbArticles.size() != articles.size()) {
                            articles.clear();
                            articles.addAll(dbArticles);

                            audioArticles.clear();
                            audioArticles.addAll(filterAudio((ArrayList<Article>) articles.clone()));

                            Collections.sort(articles, new ArticleCardComparable());
                            Collections.sort(audioArticles, new ArticleCardComparable());


                            for (int i = 0; i < articles.size(); i++)
                                Log.d("MainActivity BOTTOM ARTICLES IN UPDATE REQUEST", "" + articles.get(i).getId());

                            adapter.notifyDataSetChanged();
                            audioAdapter.notifyDataSetChanged();

                            populateHeading(viewPager.getCurrentItem());
                        } else {
                            if (!MainActivity.this.isDestroyed()) {
                                Common.errorDialog(MainActivity.this, getString(R.string.nomorestories));
                            }
                        }
                        break;
                    }
                }
            }
            else if (updateRequestState.processType == UpdateProcessTypes.Bottom) {
                Common.errorDialog(MainActivity.this, getString(R.string.nomorestories));
            }
        }catch (Exception ex){

        }
        }
    }
}
