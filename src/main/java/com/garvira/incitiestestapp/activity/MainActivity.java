package com.garvira.incitiestestapp.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.flurry.android.FlurryAgent;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.garvira.incitiestestapp.Pagination.DataProvider;
import com.garvira.incitiestestapp.R;
import com.garvira.incitiestestapp.Utils;
import com.garvira.incitiestestapp.adapters.TabPagerAdapter;
import com.garvira.incitiestestapp.data.Feed;
import com.garvira.incitiestestapp.fragment.QueryDB;
import com.garvira.incitiestestapp.others.LikeUpdater;

import java.util.Arrays;
import java.util.HashMap;

/**
 * Home screen that shows the feed tabs and pager. The bound views are used only after
 * setContentView in onCreate.
 */
public class MainActivity extends BaseDrawerActivity {
    @BindView(R.id.ivLogo)
    public TextView ivLogo;
    @BindView(R.id.content)
    public CoordinatorLayout clContent;
    @BindView(R.id.tablayout)
    public TabLayout tabLayout;
    @BindView(R.id.viewpager)
    public ViewPager viewPager;
    @BindView(R.id.error_message_notify)
    public RelativeLayout error_message_notify;
    @BindView(R.id.refresh)
    public Button brefresh;

    private RequestQueue requestQueue;
    private TabPagerAdapter tabPagerAdapter;
    // Holds the ids.
    public HashMap<String,String> ids = new HashMap<>();
    // Holds whether the back button has been clicked.
    boolean doubleBackToExitPressedOnce = false;

    /**
     * This method does the following jobs:
     * 1. Initialize Firebase.
     * 2. Initialize Flurry
     * 3. Start making a GET request for the data.
     * 4. Configure the refresh button of the error network notify layout.
     * @param savedInstanceState The Bundle that contains any saved data.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // FirebaseApp must be initialized before FirebaseMessaging.getInstance() is used. The
        // topic name is the app_name string.
        FirebaseApp.initializeApp(this);
        FirebaseMessaging.getInstance().subscribeToTopic(this.getString(R.string.app_name));
        new FlurryAgent.Builder()
                .withLogEnabled(true)
                .build(MainActivity.this, this.getString(R.string.flogin));
        // The layout has to be set before ivLogo and the other bound views are touched.
        setContentView(R.layout.activity_main);

        // One queue serves the first load, the refresh button and video clicks for the whole
        // activity.
        requestQueue = Volley.newRequestQueue(getApplicationContext());

        // Setup Toolbar Logo Typeface
        ivLogo.setTypeface(Typeface.createFromAsset(getAssets(), getString(R.string.font)));

        // Get All the ids that are necessary for a
        // data request.
        DataProvider.getRequestedData(this,requestQueue);

        // Setup the refresh button of error notify layout...
        brefresh.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // Refresh repeats the same request on the same queue.
                DataProvider.getRequestedData(MainActivity.this,requestQueue);
            }
        });
    }

    /**
     * This function is called when the network is not reachable/there is an error connecting
     * to the server.
     */
    public void onNetworkError(){
        // Hides the feed and shows the error layout with its refresh button. onNetworkResponse
        // reverses exactly these three changes.
        tabLayout.setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);
        error_message_notify.setVisibility(View.VISIBLE);
    }

    /**
     * This function is called when there was any response from the server at all.
     * Depending on this function the visibility of the various other views are set.
     */
    public void onNetworkResponse(){
        tabLayout.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.VISIBLE);
        error_message_notify.setVisibility(View.GONE);
    }

    /**
     * This function creates an object of the TabsViewPager. Then it sets up the TabLayout with
     * the fragment and add tabs names according to the name of the tab at the specific position.
     */
    public void setupFeed(final HashMap<String,String> map){
        // Get the ids.
        ids = map;
        // Setup the tab layout
        for(int i = 0; i < Arrays.asList(getResources().getStringArray(R.array.tabs)).size(); i++){
            // One tab is added per entry of R.array.tabs. The adapter below gets the same list, so
            // tab i matches page i.
            tabLayout.addTab(tabLayout.newTab().setText(Arrays.asList(getResources().getStringArray(R.array.tabs)).get(i)));
        }
        tabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager(),Arrays.asList(getResources().getStringArray(R.array.tabs)));
        viewPager.setAdapter(tabPagerAdapter);
        // Keeps one page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);
        // Pager swipes select the matching tab. The listener below does the reverse, and both are
        // needed to keep the two in step.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition(),true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            // Tapping the current tab again scrolls the list of the page the pager shows back to
            // the top.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
               shownList().getLayoutManager().scrollToPosition(0);
            }
        });
    }

    //This section deals with the Animation of the Toolbar and the Logo.

    private boolean pendingIntroAnimation;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        if (pendingIntroAnimation) {
            pendingIntroAnimation = false;
            startIntroAnimation();
        }

        return true;
    }
    private final int ANIM_DURATION_TOOLBAR= 300;

    private void startIntroAnimation() {
        // Each view starts one action-bar height (56dp) above its place and slides down. Delays of
        // 300, 400 and 500 ms stagger toolbar, logo and inbox icon, so the last one lands at 800
        // ms.
        int actionbarSize = Utils.dpToPx(56);
        getToolbar().setTranslationY(-actionbarSize);
        getIvLogo().setTranslationY(-actionbarSize);
        getInboxMenuItem().getActionView().setTranslationY(-actionbarSize);
        getToolbar().animate()
                .translationY(0)
                .setDuration(ANIM_DURATION_TOOLBAR)
                .setStartDelay(300);
        getIvLogo().animate()
                .translationY(0)
                .setDuration(ANIM_DURATION_TOOLBAR)
                .setStartDelay(400);
        getInboxMenuItem().getActionView().animate()
                .translationY(0)
                .setDuration(ANIM_DURATION_TOOLBAR)
                .setStartDelay(500)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Content animation begins only once the inbox icon, the last of the
                        // three, has landed.
                        startContentAnimation();
                    }
                })
                .start();
    }

    private void startContentAnimation() {
    }

    /**
     * Shows a "Liked!" snackbar and sends the like update for the post.
     */
    public void showLikedSnackbar(String postId) {
        Snackbar.make(clContent, "Liked!", Snackbar.LENGTH_SHORT).show();
        LikeUpdater likeUpdater = new LikeUpdater();
        // The URL comes from the map stored by setupFeed. Before that the map is empty and get
        // returns null.
        likeUpdater.updateLike(postId,this,null,ids.get("URL"));
    }

    /**
     * If the post is already liked, tells the user so; otherwise shows an "Unliked!" snackbar
     * and sends the unlike update for the post.
     */
    public void showLikedStatus(boolean status,String postId) {
        // true means the post is already liked, and then no request is sent.
        if (status) {
            Snackbar.make(clContent, "You already Liked this post!", Snackbar.LENGTH_SHORT).show();
        }else {
            Snackbar.make(clContent, "Unliked!", Snackbar.LENGTH_SHORT).show();
            LikeUpdater likeUpdater = new LikeUpdater();
            // Unlike passes "true" as the third argument, where like passes null.
            likeUpdater.updateLike(postId,this,"true",ids.get("URL"));
        }
    }

    /**
     * This function is created to get the feed details of the specific post
     */
    public void videoPostClicked(View v, Feed postData) {
            /* Get the post information. */
        DataProvider.getfacebookVideo(this,ids,postData,requestQueue,"Main");
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d("MainActivityLife","onStart()");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d("MainActivityLife","onStop()");
    }

    @Override protected void onResume() {
        super.onResume();
        Log.d("MainActivityLife","onResume()");
        // Registered here and unregistered in onPause, so registrations stay paired and the toast
        // only appears while in the foreground.
        registerReceiver(mConnReceiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override protected void onPause() {
        super.onPause();
        Log.d("MainActivityLife","onPause()");
        unregisterReceiver(mConnReceiver);
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        Log.d("MainActivityLife","onDestroy()");
        requestQueue.stop();
    }

    @Override protected void onRestart() {
        super.onRestart();
        Log.d("MainActivityLife","onRestart()");
    }

    /**
     * This function does the following tasks:
     * 1. checks the current network info and whether it is connected to the internet.
     * 2. if not connected then display a Toast with the no internet message.
     */
    private BroadcastReceiver mConnReceiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            //Parcelable object representing the current networkinfo associated with a connected network.
            NetworkInfo noConnectivity = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            if(!noConnectivity.isConnected()) {
                Toast.makeText(getApplicationContext(), getString(R.string.Message_no_Internet),
                        Toast.LENGTH_LONG).show();
            }
        }
    };

    /** The post_recycler of the page the pager shows, or null before setupFeed. */
    private RecyclerView shownList() {
        return tabPagerAdapter == null ? null
                : ((QueryDB) tabPagerAdapter.instantiateItem(viewPager, viewPager.getCurrentItem())).post_recycler;
    }

    /**
     * This function makes the user to click the back button twice to close the app.
     * Task done:
     * 1. on the first click scroll the feed to the top and display the toast 'Press again to close' message.
     * 2. on the second click close the app using super.onBackPressed() method.
     */
    @Override
    public void onBackPressed() {
        // A second press within 2 s of the first leaves the activity.
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            finish();
            return;
        }

        this.doubleBackToExitPressedOnce = true;
        // shownList returns null before setupFeed has made the pages, so the scroll is skipped
        // then.
        RecyclerView list = shownList();
        if(list != null)
        {
            list.getLayoutManager().scrollToPosition(0);
        }
        Toast.makeText(this, "Press again to close " + getString(R.string.app_name), Toast.LENGTH_SHORT).show();

        // After 2000 ms the flag resets, so presses more than 2 s apart each count as a first
        // press.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce=false;
            }
        }, 2000);
    }
}
