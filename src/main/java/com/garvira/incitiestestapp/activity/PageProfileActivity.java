/*
 * Shows one page's profile: a header with its title, post count, description and round thumbnail,
 * above a RecyclerView of feed cards fetched through DataProvider.getPageFeed. A
 * RevealBackgroundView reveal starts from the screen point passed in the intent, and the header
 * and list become visible only when onStateChange reports the reveal as finished. Paging works
 * through the nextToken field: loadFirstPage and loadMoreFeed store it, and the scroll listener's
 * loadMoreItems passes it to the next createList("More", ...) call. Card taps open
 * FullDescriptionActivity, share buttons take a screenshot once storage permission is held, and
 * Flurry records the page view and the visible cards.
 */
package com.garvira.incitiestestapp.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.flurry.android.FlurryAgent;
import com.garvira.incitiestestapp.Pagination.DataProvider;
import com.garvira.incitiestestapp.Pagination.PageSroll;
import com.garvira.incitiestestapp.R;
import com.garvira.incitiestestapp.RuntimePermissionUtil;
import com.garvira.incitiestestapp.adapters.FeedAdapter;
import com.garvira.incitiestestapp.adapters.FeedItemAnimator;
import com.garvira.incitiestestapp.data.Feed;
import com.garvira.incitiestestapp.interfaces.OnFeedItemClickListener;
import com.garvira.incitiestestapp.interfaces.RPResultListener;
import com.garvira.incitiestestapp.others.LikeUpdater;
import com.garvira.incitiestestapp.others.ScreenshotSharer;
import com.garvira.incitiestestapp.utils.CircularTransform;
import com.garvira.incitiestestapp.view.RevealBackgroundView;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the reveal view's state listener and as the click listener for the feed cards that
 * FeedAdapter shows.
 */
public class PageProfileActivity extends BaseDrawerActivity implements RevealBackgroundView.OnStateChangeListener, OnFeedItemClickListener {
    /**
     * Intent key for the int[2] screen point where the reveal animation starts.
     */
    private static final String ARG_REVEAL_START_LOCATION_PAGE = "reveal_start_location";
    public FeedAdapter feedadapter;
    @BindView(R.id.fpgpPageTitle)
    TextView fpgpPageTitle;
    @BindView(R.id.fpgpPageDetails)
    View fpgpPageDetails;
    @BindView(R.id.fpgpPagePostCount)
    Button fpgpPagePostCount;
    @BindView(R.id.vRevealBackground)
    RevealBackgroundView vRevealBackground;
    @BindView(R.id.fpgpPageProfile)
    ImageView fpgpPageProfile;
    @BindView(R.id.ivLogo)
    TextView ivLogo;
    @BindView(R.id.fpgpRecycler)
    RecyclerView fpgpRecycler;
    @BindView(R.id.fpgpProfileRoot)
    View fpgpProfileRoot;
    @BindView(R.id.relative_fpgp)
    View clContent;
    @BindView(R.id.feedDescription)
    TextView feedDescription;
    @BindView(R.id.moreprogress)
    ProgressBar vProgressBg;

    /**
     * Created in onCreate, shared by every page and video request from this screen, and stopped in
     * onDestroy.
     */
    private RequestQueue requestQueue;
    /**
     * Request code that onRequestPermissionsResult matches; it must be the same in both share
     * handlers.
     */
    private static final int REQUEST_PERMISSIONS_CODE_WRITE_STORAGE = 100;

    @Override
    public void onBackPressed() {
        // After the default back handling, finish is called and the pending transition replaced,
        // so the exit uses the slide_out_done animation with no enter animation.
        super.onBackPressed();
        finish();
        overridePendingTransition(0, R.anim.slide_out_done);
    }
    private LinearLayoutManager linearLayoutManager;
    /**
     * Shared by both share handlers, so a tap on either button blocks both for three seconds.
     */
    private long mLastClickTime = 0;
    /**
     * Packs every value that onCreate reads into the intent extras; postCount is a String and is
     * shown as it is after "Total Post ".
     */
    public static void startPageProfileFromLocation(int[] startingLocation, Activity startingActivity, String id, String thumb, String title, String about_page, String postCount, HashMap<String, String> ids,String feedof) {
        Intent intent = new Intent(startingActivity, PageProfileActivity.class);
        intent.putExtra(ARG_REVEAL_START_LOCATION_PAGE, startingLocation);
        intent.putExtra("id", id);
        intent.putExtra("thumb", thumb);
        intent.putExtra("title", title);
        intent.putExtra("postCount", postCount);
        intent.putExtra("ids", ids);
        intent.putExtra("about_page", about_page);
        intent.putExtra("feedof", feedof);
        startingActivity.startActivity(intent);
    }
    /**
     * Starts as null, so the first request goes out without a token; loadFirstPage and
     * loadMoreFeed then replace it with each response's next token.
     */
    private String nextToken = null;
    /**
     * Records which share button asked for the permission, so the grant callback can share with
     * the same source tag.
     */
    private String checkfrom = null;
    private final Interpolator INTERPOLATOR = new DecelerateInterpolator();
    public HashMap<String, String> ids = new HashMap<>();
    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fpgp);
        // Starts a timed Flurry event; the share handlers and videoPostClicked end it.
        Map<String, String> articleParams = new HashMap<String, String>();
        articleParams.put("Feed_Of", getIntent().getStringExtra("feedof"));
        articleParams.put("Page_Name", getIntent().getStringExtra("title"));
        FlurryAgent.logEvent("Page_Profile_View", articleParams, true);
        // The map of ids arrives as a Serializable extra; its "URL" entry is later passed to
        // LikeUpdater.
        ids = (HashMap) getIntent().getSerializableExtra("ids");
        requestQueue = Volley.newRequestQueue(this);
        // Kept hidden until the reveal finishes; onStateChange makes it visible.
        fpgpRecycler.setVisibility(View.GONE);
        // The "fpgp" tag passed here is also passed to DataProvider for video posts, marking
        // requests from this screen.
        feedadapter = new FeedAdapter(this, "fpgp");
        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        fpgpRecycler.setLayoutManager(linearLayoutManager);
        feedadapter.setOnFeedItemClickListener(this);
        fpgpRecycler.setAdapter(feedadapter);
        // Sent before the reveal has finished, so the first page can load while the animation
        // runs.
        createList("First",nextToken);

        fpgpRecycler.addOnScrollListener(new PageSroll(linearLayoutManager) {
            @Override
            protected void loadMoreItems() {
                // Setting the flag before the request lets isLoading stop further calls until
                // loadMoreFeed clears it.
                Loading = true;
                createList("More",nextToken);
            }
            @Override
            protected void captureEvent(){
                // When one card is fully visible, only that card is logged. Otherwise the first
                // and last partly visible cards are both logged, and they may be the same card
                // logged twice. A fully visible position of NO_POSITION means no card is fully
                // visible.
                if(feedadapter.getItem(0) != null) {
                    if (linearLayoutManager.findFirstCompletelyVisibleItemPosition() != RecyclerView.NO_POSITION) {
                        Feed feed = feedadapter.getItem(linearLayoutManager.findFirstCompletelyVisibleItemPosition());
                        Map<String, String> articleParams = new HashMap<String, String>();
                        articleParams.put("Feed_Of", getIntent().getStringExtra("feedof"));
                        articleParams.put("Page_Name", feed.getPostpagetitle());
                        articleParams.put("Post_Title", feed.getPosttitle());
                        articleParams.put("PostType", feed.getPosttype());
                        FlurryAgent.logEvent("Page_Profile_View_Cards", articleParams);
                    }else{
                        // Here no card is fully visible, so the first and last partly visible
                        // positions are each logged.
                        Feed feed = feedadapter.getItem(linearLayoutManager.findFirstVisibleItemPosition());
                        Map<String, String> articleParams = new HashMap<String, String>();
                        articleParams.put("Feed_Of", getIntent().getStringExtra("feedof"));
                        articleParams.put("Page_Name", feed.getPostpagetitle());
                        articleParams.put("Post_Title", feed.getPosttitle());
                        articleParams.put("PostType", feed.getPosttype());
                        FlurryAgent.logEvent("Page_Profile_View_Cards", articleParams);
                        Feed feed1 = feedadapter.getItem(linearLayoutManager.findLastVisibleItemPosition());
                        Map<String, String> articleParams1 = new HashMap<String, String>();
                        articleParams1.put("Feed_Of", getIntent().getStringExtra("feedof"));
                        articleParams1.put("Page_Name", feed1.getPostpagetitle());
                        articleParams1.put("Post_Title", feed1.getPosttitle());
                        articleParams1.put("PostType", feed1.getPosttype());
                        FlurryAgent.logEvent("Page_Profile_View_Cards", articleParams1);
                    }
                }
            }
            @Override
            public boolean isLoading() {
                return Loading;
            }
        });
        // The typeface file is named by the font string resource and loaded from the app's assets.
        ivLogo.setTypeface(Typeface.createFromAsset(getAssets(), getString(R.string.font)));
        if(getIntent()!=null) {
            // An about text equal to the literal "undefined" hides the description view instead of
            // showing that word.
            if (getIntent().getStringExtra("about_page").equals("undefined")) {
                feedDescription.setVisibility(View.GONE);
            } else {
                feedDescription.setText(getIntent().getStringExtra("about_page"));
            }
            fpgpPageTitle.setText(getIntent().getStringExtra("title"));
            fpgpPagePostCount.setText("Total Post " + getIntent().getStringExtra("postCount"));
            // The thumbnail is resized to a square of avatarSize and cropped to a circle, with a
            // round placeholder shown while it loads.
            Picasso.with(this)
                    .load(getIntent().getStringExtra("thumb"))
                    .placeholder(R.drawable.img_circle_placeholder)
                    .resize(avatarSize, avatarSize)
                    .transform(new CircularTransform())
                    .into(fpgpPageProfile);
            setupRevealBackground(savedInstanceState);
        }
    }
    /**
     * Shared between the scroll listener, which sets it, and loadMoreFeed, which clears it.
     */
    private boolean Loading = false;
    private void setupRevealBackground(Bundle savedInstanceState) {
        vRevealBackground.setOnStateChangeListener(this);
        // Only a fresh start plays the reveal; a recreated activity jumps straight to the finished
        // frame.
        if (savedInstanceState == null) {
            final int[] startingLocation = getIntent().getIntArrayExtra(ARG_REVEAL_START_LOCATION_PAGE);
            vRevealBackground.getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            // The listener removes itself first, so the reveal starts once, on the
                            // first pre-draw when the view has its size.
                            vRevealBackground.getViewTreeObserver().removeOnPreDrawListener(this);
                            vRevealBackground.startFromLocation(startingLocation);
                            return true;
                        }
                    });
        } else {
            vRevealBackground.setToFinishedFrame();
        }
    }
    /**
     * "First" or "More" and the current token are passed to DataProvider.getPageFeed together with
     * the ids map and the shared queue.
     */
    private void createList(String requestType,String Token) {
        DataProvider.getPageFeed(this, ids, requestQueue, requestType, Token);
    }
    /**
     * Besides storing the token, hides the progress bar, installs FeedItemAnimator and appends the
     * loading footer after the first items.
     */
    public void loadFirstPage(List<Feed> list, String nextToken) {
        this.nextToken = nextToken;
        vProgressBg.setVisibility(View.GONE);
        feedadapter.addAll(list);
        fpgpRecycler.setItemAnimator(new FeedItemAnimator());
        feedadapter.addLoadingFooter();
    }
    public void loadMoreFeed(List<Feed> list, String nextToken) {
        this.nextToken = nextToken;
        // The footer is taken off before the new items and added again after them, so it always
        // stays the last row.
        feedadapter.removeLoadingFooter();
        // Clearing the flag lets the scroll listener call loadMoreItems again.
        Loading = false;
        feedadapter.addAll(list);
        feedadapter.addLoadingFooter();
    }
    @Override
    public void onStateChange(int state) {
        // The finished state makes the header and the list visible, then slides the header in.
        if (RevealBackgroundView.STATE_FINISHED == state) {
            fpgpProfileRoot.setVisibility(View.VISIBLE);
            fpgpRecycler.setVisibility(View.VISIBLE);
            animateUserProfileHeader();
        } else {
            // Any state other than finished keeps the header hidden during the reveal.
            fpgpProfileRoot.setVisibility(View.INVISIBLE);
        }
    }
    private void animateUserProfileHeader() {
        // Each part is first moved up by its own height, which places it just above its normal
        // spot before it slides down.
        fpgpProfileRoot.setTranslationY(-fpgpProfileRoot.getHeight());
        fpgpPageProfile.setTranslationY(-fpgpPageProfile.getHeight());
        fpgpPageDetails.setTranslationY(-fpgpPageDetails.getHeight());
        // Each slide lasts 300 ms, with starts at 0, 100 and 200 ms, so the last part settles at
        // 500 ms.
        fpgpProfileRoot.animate().translationY(0).setDuration(300).setInterpolator(INTERPOLATOR);
        fpgpPageProfile.animate().translationY(0).setDuration(300).setStartDelay(100).setInterpolator(INTERPOLATOR);
        fpgpPageDetails.animate().translationY(0).setDuration(300).setStartDelay(200).setInterpolator(INTERPOLATOR);
    }
    @Override
    public void onPageProfileClick(View view, String feedSourceUUID, String pageURL, String pageTitle, String about_page) {
    }
    @Override
    public void onSharesClick(View view, int postion) {
        // Example: a first tap at elapsed 10000 ms is handled, and a second at 12000 ms is dropped
        // because 2000 is less than 3000.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 3000) {
            return;
        }
        // Ends the timed view event before any permission check, even if the share then waits on
        // the permission.
        FlurryAgent.endTimedEvent("Page_Profile_View");
        mLastClickTime = SystemClock.elapsedRealtime();
        // Without the storage permission, only the source is recorded here and the share itself
        // waits for the grant callback.
        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            checkfrom = "shares_click";
            // Below API 23 no request is sent, so nothing further happens on this tap.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQUEST_PERMISSIONS_CODE_WRITE_STORAGE);
            }
        } else {
            // The second argument is false and "shares_click" is the source tag; the tapped card
            // view is captured right away.
            ScreenshotSharer screenshotSharer = new ScreenshotSharer(this,false,"shares_click");
            screenshotSharer.takeScreenShotOfView(view);
        }
    }
    @Override
    public void onShareMoreClick(View view, int postion) {
        if (SystemClock.elapsedRealtime() - mLastClickTime < 3000) {
            return;
        }
        FlurryAgent.endTimedEvent("Page_Profile_View");
        mLastClickTime = SystemClock.elapsedRealtime();
        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            checkfrom = "share_more_click";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQUEST_PERMISSIONS_CODE_WRITE_STORAGE);
            }
        } else {
            ScreenshotSharer screenshotSharer = new ScreenshotSharer(this, false,"share_more_click");
            screenshotSharer.takeScreenShotOfView(view);
        }
    }
    @Override
    public void onFeedTitleClick(View v, int postion, Feed feed) {
        FullDescriptionActivity fullDescription = new FullDescriptionActivity();
        // The tapped view's screen position becomes the reveal start, with x moved to its
        // horizontal centre: a view at x 40 with width 200 gives 140.
        int[] startingLocation = new int[2];
        v.getLocationOnScreen(startingLocation);
        startingLocation[0] += v.getWidth() / 2;
        fullDescription.startUserFullDescription(startingLocation,
                this,
                feed.getFacebook_post_id(),
                feed.getPostuuid(),
                feed.getPosttitle(),
                feed.getPostdescription(),
                feed.getPostpubtime(),
                feed.getPostpublink(),
                feed.getPostimage(),
                feed.getPostlike(),
                feed.getPosttype(),
                feed.getPostpagetitle(),
                feed.getPostpageuuid(),
                feed.getPostpageimage(),
                feed.getPostimagewidth(),
                feed.getPostimageheight(),
                feed.getPostpageabout(),
                feed.getPage_facebook_id(),
                ids,getIntent().getStringExtra("feedof"),
                feed.getSource_name());
        // Turns off the default activity transition so that only the reveal animation is seen.
        overridePendingTransition(0, 0);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permission,
                                           @NonNull int[] grantResults) {
        // Only the storage request code is handled; results for other codes are ignored.
        switch (requestCode) {
            case REQUEST_PERMISSIONS_CODE_WRITE_STORAGE:
                RuntimePermissionUtil.onRequestPermissionsResult(grantResults, new RPResultListener() {
                    @Override
                    public void onPermissionGranted() {
                        // The tapped view is not kept across the request, so the capture uses
                        // FeedAdapter.viewShare with this activity as context. If checkfrom is null
                        // or holds another value, nothing is shared.
                        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                            if(checkfrom != null && "share_more_click".equals(checkfrom)){
                                ScreenshotSharer screenshotSharer = new ScreenshotSharer(PageProfileActivity.this,false,checkfrom);
                                screenshotSharer.takeScreenShotOfView(FeedAdapter.viewShare);
                            }else if(checkfrom != null && "shares_click".equals(checkfrom)) {
                                ScreenshotSharer screenshotSharer = new ScreenshotSharer(PageProfileActivity.this,false,checkfrom);
                                screenshotSharer.takeScreenShotOfView(FeedAdapter.viewShare);
                            }
                        }
                    }
                    @Override
                    public void onPermissionDenied() {
                        // When the grant is refused, the user gets a short toast and nothing is
                        // shared.
                        Toast.makeText(PageProfileActivity.this, "Please provide permission for sharing!", Toast.LENGTH_SHORT).show();
                    }
                });
                break;
        }
    }
    public void showLikedSnackbar(String id) {
        // Shows the message at once, then sends the like through LikeUpdater with a null third
        // argument.
        Snackbar snackbar = Snackbar.make(clContent, "Liked!", Snackbar.LENGTH_SHORT);
        snackbar.show();
        LikeUpdater likeUpdater = new LikeUpdater();
        likeUpdater.updateLike(id, this, null, ids.get("URL"));
    }
    public void showLikedStatus(boolean status, String post_id) {
        // True only shows the "already liked" message; false shows "Unliked!" and calls updateLike
        // with "true" as the third argument.
        if (status) {
            Snackbar snackbar = Snackbar.make(clContent, "You already Liked this post!", Snackbar.LENGTH_SHORT);
            snackbar.show();
        } else {
            Snackbar snackbar = Snackbar.make(clContent, "Unliked!", Snackbar.LENGTH_SHORT);
            snackbar.show();
            LikeUpdater likeUpdater = new LikeUpdater();
            likeUpdater.updateLike(post_id, this, "true", ids.get("URL"));
        }
    }
    public void videoPostClicked(View view, Feed feed) {
        // Ends the timed view event, then asks DataProvider for the video with the same "fpgp" tag
        // as the adapter.
        FlurryAgent.endTimedEvent("Page_Profile_View");
        DataProvider.getfacebookVideo(this, ids, feed, requestQueue, "fpgp");
    }
    @Override
    protected void onStart() {
        super.onStart();
    }
    @Override
    protected void onStop() {
        super.onStop();
    }
    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the shared queue when the activity is destroyed.
        requestQueue.stop();
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
}
