/*
 * Plays one video post full screen with ExoPlayer and shows its page details, like count and like,
 * share, mute and page buttons, all filled from the launching intent's extras. onCreate reads the
 * extras, opens a timed analytics event, builds the player and wires each button; the lifecycle
 * methods then pause, resume and release that one player and end the event. Like clicks adjust the
 * local count and send the change through LikeUpdater to the "URL" entry of the ids map. Sharing
 * needs storage write permission, so checkfrom remembers which click asked for it and
 * onRequestPermissionsResult carries out the share once it is granted.
 */
package com.garvira.incitiestestapp.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.flurry.android.FlurryAgent;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.Util;
import com.garvira.incitiestestapp.Pagination.DataProvider;
import com.garvira.incitiestestapp.R;
import com.garvira.incitiestestapp.RuntimePermissionUtil;
import com.garvira.incitiestestapp.adapters.FeedAdapter;
import com.garvira.incitiestestapp.interfaces.RPResultListener;
import com.garvira.incitiestestapp.others.LikeUpdater;
import com.garvira.incitiestestapp.others.ScreenshotSharer;
import com.garvira.incitiestestapp.utils.CircularTransform;
import com.garvira.incitiestestapp.view.RevealBackgroundView;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

public class PlayerView extends AppCompatActivity {

    /**
     * Request code passed to requestPermissions by the share click and matched in
     * onRequestPermissionsResult; a result with any other code is ignored there.
     */
    private static final int REQUEST_PERMISSIONS_CODE_WRITE_STORAGE = 100;

    @BindView(R.id.pageProfile) RelativeLayout pageProfile;
    @BindView(R.id.sourceImage) ImageView sourceImage;
    @BindView(R.id.sourceTitle) TextView sourceTitle;
    @BindView(R.id.postTime) TextView postTime;
    @BindView(R.id.btnLike) ImageButton btnLike;
    @BindView(R.id.tsLikesCounter) TextSwitcher tsLikesCounter;
    @BindView(R.id.btnShare) ImageButton btnShare;
    @BindView(R.id.btnVolume) ImageButton btnVolume;
    @BindView(R.id.feedTitle) TextView feedTitle;
    @BindView(R.id.vRevealBackground) RevealBackgroundView vRevealBackground;
    @BindView(R.id.exoview_view) SimpleExoPlayerView playerView;

    private TrackSelection.Factory videoTrackSelectionFactory;
    private BandwidthMeter bandwidthMeter;
    private SimpleExoPlayer player;
    /**
     * True while the player is muted; the volume button flips it and picks its icon from it.
     */
    private boolean checkMute = false;
    /**
     * Which click asked for storage permission, so the permission result can carry out that share;
     * it stays null until a share is held back for lack of permission.
     */
    private String checkfrom = null;

    /**
     * Not read from the intent, so the post always opens shown as not liked and the heart starts
     * as the grey outline.
     */
    boolean isLiked = false;
    int likeCount = 0;
    int color;
    /**
     * Uptime in milliseconds of the last accepted share or page click; both listeners read and
     * write it, so either click blocks the other for 3000 ms.
     */
    private long mLastClickTime = 0;
    /**
     * Replaced in onCreate by the map passed in the intent; its "URL" entry is where like updates
     * are sent.
     */
    public HashMap<String,String> ids = new HashMap<>();
    public RequestQueue requestQueue;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.view_player_layout);
        ButterKnife.bind(this);
        Map<String, String> articleParams = new HashMap<String, String>();
        // These are the parameters of a timed "VideoPost" event, which stays open until one of the
        // endTimedEvent calls below closes it.
        articleParams.put("Page_Name", getIntent().getStringExtra("page_title"));
        articleParams.put("Post_Title", getIntent().getStringExtra("title"));
        articleParams.put("PostType", "PostTypeVideo");
        articleParams.put("Feedof", getIntent().getStringExtra("feedof"));
        FlurryAgent.logEvent("VideoPost", articleParams, true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.BLACK);
        }
        // Posts opened from a notification get no share button.
        if(getIntent().getStringExtra("feedof").equals("notification")){
            btnShare.setVisibility(View.GONE);
        }else {
            btnShare.setVisibility(View.VISIBLE);
        }
        btnVolume.setVisibility(View.VISIBLE);
        ids = (HashMap<String,String>) getIntent().getSerializableExtra("ids");
        requestQueue = Volley.newRequestQueue(this);
        // Falls back to 20 when the intent carries no "post_like" extra.
        likeCount = getIntent().getIntExtra("post_like",20);
        color = Color.parseColor("#cabbbbbb");
        sourceTitle.setText(getIntent().getStringExtra("page_title"));
        sourceTitle.setTextColor(color);
        postTime.setText(getIntent().getStringExtra("post_pub_time"));
        postTime.setTextColor(color);
        btnLike.setImageResource(isLiked ? R.drawable.ic_heart_red : R.drawable.ic_heart_outline_grey);
        Picasso.with(sourceImage.getContext()).load(getIntent().getStringExtra("page_profile_image")).transform(new CircularTransform()).placeholder(R.drawable.placeholder).into(sourceImage);
        // The literal text "undefined" marks a post with no title, so the title view is hidden
        // instead of showing that word.
        if ("undefined".equals(getIntent().getStringExtra("title"))) {
            feedTitle.setVisibility(View.GONE);
        } else {
            feedTitle.setTextColor(color);
            feedTitle.setMaxLines(3);
            feedTitle.setText(getIntent().getStringExtra("title"));
        }
        // Update the likes count.
        tsLikesCounter.setCurrentText(tsLikesCounter.getResources().getQuantityString(R.plurals.likes_count, likeCount, likeCount));
        // Create a default TrackSelector
        bandwidthMeter = new DefaultBandwidthMeter();
        // The same bandwidth meter drives the adaptive track selection and, cast to a
        // TransferListener, is handed to the data source below, so the downloads it measures guide
        // which track is chosen.
        videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        TrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);

        player = ExoPlayerFactory.newSimpleInstance(getApplicationContext(), trackSelector);
        playerView.setPlayer(player);

        // Produces DataSource instances through which media data is loaded.
        DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(playerView.getContext(), Util.getUserAgent(getApplicationContext(), getString(R.string.app_name)), (TransferListener) bandwidthMeter);
        // Produces Extractor instances for parsing the media data.
        ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        // Building or preparing the source from the "videoid" extra can throw; the failure only
        // shows a toast, and the player is still told to play afterwards with nothing prepared.
        try {
        // This is the MediaSource representing the media to be played.
        MediaSource videoSource = new ExtractorMediaSource(Uri.parse(getIntent().getStringExtra("videoid")),dataSourceFactory , extractorsFactory, null, null);
        // Prepare the player with the source.
        player.prepare(videoSource);
        } catch (Exception e) {
            Toast.makeText(this, "source error", Toast.LENGTH_SHORT).show();
        }
        // Play the video.
        player.setPlayWhenReady(true);
        // Reapply the current volume truncated to a whole number.
        int volume =(int) player.getVolume();
        // A fractional volume such as 0.5 truncates to 0 and mutes the player, while 1.0 stays 1.
        player.setVolume(volume);

        btnLike.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                LikeUpdater likeUpdater = new LikeUpdater();
                // Liking raises the count by one and unliking lowers it again, e.g. 20 becomes 21
                // and then 20; in each branch the first setCurrentText is replaced at once by the
                // second, so only the new count is left showing.
                if (!isLiked) {
                    isLiked = true;
                    String likesCountTextFrom = tsLikesCounter.getResources().getQuantityString(R.plurals.likes_count, likeCount - 1, likeCount - 1);
                    tsLikesCounter.setCurrentText(likesCountTextFrom);
                    likeCount = likeCount + 1;
                    tsLikesCounter.setCurrentText(tsLikesCounter.getResources().getQuantityString(R.plurals.likes_count, likeCount, likeCount));
                    btnLike.setImageResource(isLiked ? R.drawable.ic_heart_red : R.drawable.ic_heart_outline_grey);
                    Snackbar.make(pageProfile, "Liked!", Snackbar.LENGTH_SHORT).show();
                    // A null third argument sends a like for the "post_uuid" extra; the unlike
                    // branch below passes "true" instead, to the same "URL" entry.
                    likeUpdater.updateLike(getIntent().getStringExtra("post_uuid"),getApplicationContext(),null,ids.get("URL"));

                } else if (isLiked) {
                    isLiked = false;
                    String likesCountTextFrom = tsLikesCounter.getResources().getQuantityString(R.plurals.likes_count, likeCount + 1, likeCount + 1);
                    tsLikesCounter.setCurrentText(likesCountTextFrom);
                    likeCount = likeCount - 1;
                    tsLikesCounter.setCurrentText(tsLikesCounter.getResources().getQuantityString(R.plurals.likes_count, likeCount, likeCount));
                    btnLike.setImageResource(isLiked ? R.drawable.ic_heart_red : R.drawable.ic_heart_outline_grey);
                    Snackbar.make(pageProfile,"Unliked!",Snackbar.LENGTH_SHORT).show();
                    likeUpdater.updateLike(getIntent().getStringExtra("post_uuid"),getApplicationContext(),"true",ids.get("URL"));
                }
            }
        });

        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The timed event is ended before the debounce check, so even a click the check
                // drops still closes the event.
                FlurryAgent.endTimedEvent("VideoPost");
                // Preventing multiple clicks. mis-clicking prevention, using threshold of 3000 ms
                if (SystemClock.elapsedRealtime() - mLastClickTime < 3000){
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // Without storage write permission the share is put off: checkfrom records the
                // click and, on Android 6.0 and later, the system dialog is shown; the share then
                // happens in onRequestPermissionsResult.
                if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    checkfrom = "shares_click";
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                REQUEST_PERMISSIONS_CODE_WRITE_STORAGE);
                    }
                }else {
                    ScreenshotSharer sharer = new ScreenshotSharer(PlayerView.this, false, "shares_click");
                    // The screenshot is taken of the static FeedAdapter.viewShare rather than of a
                    // view bound in this activity.
                    sharer.takeScreenShotOfView(FeedAdapter.viewShare);
                }
            }
        });

        btnVolume.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {

                if (!checkMute) {
                    checkMute = true;
                    // Muting sets the volume to 0 and unmuting sets it to 100, not back to the
                    // volume it had before.
                    player.setVolume(0f);
                    btnVolume.setImageResource(!checkMute ? R.drawable.volume_on : R.drawable.volume_off);
                } else {
                    checkMute = false;
                    player.setVolume(100f);
                    btnVolume.setImageResource(!checkMute ? R.drawable.volume_on : R.drawable.volume_off);
                }
            }
        });

        pageProfile.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                FlurryAgent.endTimedEvent("VideoPost");
                // Preventing multiple clicks. mis-clicking prevention, using threshold of 3000 ms
                if (SystemClock.elapsedRealtime() - mLastClickTime < 3000){
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // The start point is the clicked view's top-left on screen with x moved to its
                // horizontal centre, e.g. a view at x 40 with width 200 gives x 140; it goes with
                // the page extras to DataProvider.getPostCount.
                int[] startingLocation = new int[2];
                v.getLocationOnScreen(startingLocation);
                startingLocation[0] += v.getWidth() / 2;
                DataProvider.getPostCount(PlayerView.this,getIntent().getStringExtra("page_uuid")
                        ,getIntent().getStringExtra("page_profile_image"),
                        getIntent().getStringExtra("page_title"),getIntent().getStringExtra("about_page"),
                        requestQueue,startingLocation,this,getIntent().getStringExtra("feedof"));
            }
        });
    }

    /**
     * Playback and keep-screen-on resume only if onCreate built a player.
     */
    @Override protected void onResume() {
        super.onResume();
        if(player!=null) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            player.setPlayWhenReady(true);
        }
    }

    /**
     * Pausing with setPlayWhenReady(false) instead of releasing keeps the prepared player, so
     * onResume continues from the same position.
     */
    @Override protected void onStop() {
        super.onStop();
        if(player!=null) {
            FlurryAgent.endTimedEvent("VideoPost");
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            player.setPlayWhenReady(false);
        }
    }

    /**
     * The request queue is stopped before the player check, so it stops even when there is no
     * player; this is the only place the player is released.
     */
    @Override protected void onDestroy() {
        super.onDestroy();
        requestQueue.stop();
        if(player!=null) {
            FlurryAgent.endTimedEvent("VideoPost");
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            player.release();
            finish();
        }
    }

    /**
     * The screen slides out with no enter animation for the screen below, and the event ended here
     * is "Full_Description_View", not "VideoPost".
     */
    @Override public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, R.anim.slide_out_done);
        FlurryAgent.endTimedEvent("Full_Description_View");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull final int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSIONS_CODE_WRITE_STORAGE:
                // RuntimePermissionUtil decides from grantResults which of the two callbacks runs.
                RuntimePermissionUtil.onRequestPermissionsResult(grantResults, new RPResultListener() {
                    @Override
                    public void onPermissionGranted() {
                        // Both checkfrom values handled here take the same screenshot and pass
                        // checkfrom on to ScreenshotSharer; any other value, including null, does
                        // nothing.
                        if (grantResults[0] == PackageManager.PERMISSION_GRANTED){
                            if (checkfrom != null && "share_more_click".equals(checkfrom)){
                                ScreenshotSharer sharer = new ScreenshotSharer(PlayerView.this, false,checkfrom);
                                sharer.takeScreenShotOfView(FeedAdapter.viewShare);
                            }else if (checkfrom != null && "shares_click".equals(checkfrom)){
                                ScreenshotSharer sharer = new ScreenshotSharer(PlayerView.this, false, checkfrom);
                                sharer.takeScreenShotOfView(FeedAdapter.viewShare);
                            }
                        }
                    }
                    @Override
                    public void onPermissionDenied() {
                        // A refusal only shows a toast; checkfrom keeps its value until the next
                        // share click sets it again.
                        Toast.makeText(getApplicationContext(),"Please provide permission for sharing!",Toast.LENGTH_SHORT).show();
                    }
                });
                break;
        }
    }
}
