/*
 * Shows one feed post in full. A launcher method packs the post's fields into intent extras, and
 * onCreate reads them back to fill the header, the image or coloured text block, the description
 * and the like counter, then wires the profile, like, read-more and share buttons. A reveal
 * background animates from the tapped location, and the header appears and slides in only when it
 * reports its finished state. The profile and share taps share one debounce timestamp, the like
 * button flips the local isLiked and likeCount state, and the Volley queue made in onCreate is
 * stopped in onDestroy. Sharing needs the write-storage permission, so a failed check detours
 * through onRequestPermissionsResult before the screenshot is taken.
 */
package com.garvira.incitiestestapp.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.flurry.android.FlurryAgent;
import com.garvira.incitiestestapp.Pagination.DataProvider;
import com.garvira.incitiestestapp.R;
import com.garvira.incitiestestapp.RuntimePermissionUtil;
import com.garvira.incitiestestapp.adapters.FeedAdapter;
import com.garvira.incitiestestapp.interfaces.RPResultListener;
import com.garvira.incitiestestapp.others.HeightWidth;
import com.garvira.incitiestestapp.others.LikeUpdater;
import com.garvira.incitiestestapp.others.ScreenshotSharer;
import com.garvira.incitiestestapp.utils.CircularTransform;
import com.garvira.incitiestestapp.view.RevealBackgroundView;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class FullDescriptionActivity extends AppCompatActivity implements RevealBackgroundView.OnStateChangeListener {


    /**
     * Extra key under which the launcher stores the reveal's start coordinates and
     * setupRevealBackground reads them back. Because it is an instance field, the launcher must be
     * called on an instance.
     */
    public final String ARG_REVEAL_START_LOCATION = "reveal_start_location";
    /**
     * Request code sent with the storage permission request; onRequestPermissionsResult acts only
     * on this value.
     */
    private final int REQUEST_PERMISSIONS_CODE_WRITE_STORAGE = 101;
    /**
     * Easing for the header slide in animateUserProfileHeader: fast at first, then slowing to a
     * stop.
     */
    private final Interpolator INTERPOLATOR = new DecelerateInterpolator();
    @BindView(R.id.vRevealBackground)
    RevealBackgroundView vRevealBackground;
    @BindView(R.id.pageProfile)
    RelativeLayout pageProfile;
    @BindView(R.id.wp)
    RelativeLayout wp;
    @BindView(R.id.collapse_toolbar)
    View collapse_toolbar;
    @BindView(R.id.sourceImage)
    ImageView sourceImage;
    @BindView(R.id.readMore)
    Button readMore;
    @BindView(R.id.collapseingfeedImage)
    ImageView collapseingfeedImage;
    @BindView(R.id.sourceTitle)
    TextView sourceTitle;
    @BindView(R.id.postTime)
    TextView postTime;
    @BindView(R.id.feedTitle)
    TextView feedTitle;
    @BindView(R.id.feedDescription)
    TextView feedDescription;
    @BindView(R.id.fpgpProfileRoot)
    LinearLayout linearLayout_image;
    @BindView(R.id.card_bottom_view)
    LinearLayout linearLayoutBottom;
    @BindView(R.id.textTitlef)
    TextView textTitle;
    @BindView(R.id.scroll)
    NestedScrollView scrollView;
    @BindView(R.id.content)
    CoordinatorLayout coordinatorLayout;
    @BindView(R.id.btnLike)
    ImageButton btnLike;
    /**
     * Palette for the background of a text-only post; onCreate picks one entry at random.
     */
    public String[] mColors = {"EF5350", "F44336", "E53935", "D32F2F", "C62828", "B71C1C"
            , "FF5252", "FF1744", "D50000"
            , "EC407A", "E91E63", "D81B60", "C2185B", "AD1457", "880E4F"
            , "FF4081", "F50057", "C51162"
            , "AB47BC", "9C27B0", "8E24AA", "7B1FA2", "6A1B9A", "4A148C", "E040FB", "D500F9", "AA00FF"
            , "9575CD", "7E57C2", "673AB7", "5E35B1", "512DA8", "4527A0", "311B92"
            , "B388FF", "7C4DFF", "651FFF", "6200EA"
            , "7986CB", "5C6BC0", "3F51B5", "3949AB", "303F9F", "283593", "1A237E", "536DFE", "3D5AFE", "304FFE"
            , "42A5F5", "2196F3", "1E88E5", "1976D2", "1565C0", "0D47A1", "448AFF", "2979FF", "2962FF"
            , "29B6F6", "03A9F4", "039BE5", "0288D1", "0277BD", "01579B", "00B0FF", "0091EA", "40C4FF"
            , "26C6DA", "00BCD4", "00ACC1", "0097A7", "00838F", "006064", "00B8D4"
            , "26A69A", "009688", "00897B", "00796B", "00695C", "004D40", "64FFDA", "1DE9B6", "00BFA5", "64FFDA"
            , "81C784", "66BB6A", "4CAF50", "43A047", "388E3C", "2E7D32", "1B5E20", "00E676", "00C853"
            , "9CCC65", "8BC34A", "7CB342", "689F38", "558B2F", "33691E", "B2FF59", "64DD17"
            , "D4E157", "CDDC39", "C0CA33", "AFB42B", "9E9D24", "827717", "AEEA00", "FDD835", "FBC02D", "F9A825", "F57F17", "FFD600", "FFCA28", "FFC107", "FFB300", "FFA000", "FF8F00", "FF6F00", "FFD740", "FFC400", "FFAB00"
            , "FFA726", "FF9800", "FB8C00", "F57C00", "EF6C00", "E65100", "FFAB40", "FF9100", "FF6D00", "E65100"
            , "FF7043", "FF5722", "F4511E", "E64A19", "D84315", "BF360C", "FF9E80", "FF6E40", "FF3D00", "DD2C00"
            , "A1887F", "8D6E63", "795548", "6D4C41", "5D4037", "4E342E", "3E2723"
            , "757575", "9E9E9E", "616161", "424242", "212121"
            , "78909C", "607D8B", "546E7A", "455A64", "37474F", "263238"};
    /**
     * Sizes linearLayout_image; onCreate calls it once, in either "text" or "image" mode.
     */
    private HeightWidth heightWidth = new HeightWidth();
    /**
     * Replaced in onCreate by the "ids" extra. Two keys are read from it: "WordCount" caps the
     * description's lines and "URL" is passed to LikeUpdater.
     */
    public HashMap<String, String> ids = new HashMap<>();
    /**
     * Created in onCreate, handed to DataProvider on profile taps, and stopped in onDestroy.
     */
    public RequestQueue requestQueue;
    /**
     * isLiked starts false on every new instance, and onCreate sets likeCount from the "post_like"
     * extra.
     */
    boolean isLiked = false;
    int likeCount = 0;
    /**
     * Elapsed-realtime of the last accepted profile or share tap. Both handlers read and write it,
     * so one window covers both buttons.
     */
    private long mLastClickTime = 0;
    @BindView(R.id.tsLikesCounter)
    TextSwitcher tsLikesCounter;
    @BindView(R.id.btnShare)
    ImageButton btnShare;

    /**
     * Builds the intent for this screen from one post's fields and starts it from
     * startingActivity. Some keys differ from the parameter names: post_pubTime goes under
     * "post_time", post_mainImage under "post_image", page_thum under "page_profile_image" and
     * feedOf under "feedof". onCreate and the click handlers read these exact keys. ids is a
     * HashMap, so it travels as a Serializable extra.
     */
    public void startUserFullDescription(int[] startingLocation, Activity startingActivity,
                                         String facebook_post_id,
                                         String post_uuid,
                                         String post_title,
                                         String post_description,
                                         String post_pubTime,
                                         String post_link,
                                         String post_mainImage,
                                         int post_like,
                                         String post_type,
                                         String page_title,
                                         String page_uuid,
                                         String page_thum,
                                         String width,
                                         String height,
                                         String about_page,
                                         String facebook_page_id,
                                         HashMap<String, String> ids,
                                         String feedOf,
                                         String source_name) {


        Intent intent = new Intent(startingActivity, FullDescriptionActivity.class);
        intent.putExtra(ARG_REVEAL_START_LOCATION, startingLocation);
        intent.putExtra("post_uuid", post_uuid);
        intent.putExtra("post_title", post_title);
        intent.putExtra("post_description", post_description);
        intent.putExtra("post_time", post_pubTime);
        intent.putExtra("post_link", post_link);
        intent.putExtra("post_image", post_mainImage);
        intent.putExtra("post_type", post_type);
        intent.putExtra("page_title", page_title);
        intent.putExtra("page_uuid", page_uuid);
        intent.putExtra("page_profile_image", page_thum);
        intent.putExtra("about_page", about_page);
        intent.putExtra("width", width);
        intent.putExtra("height", height);
        intent.putExtra("facebook_page_id", facebook_page_id);
        intent.putExtra("facebook_post_id", facebook_post_id);
        intent.putExtra("ids", ids);
        intent.putExtra("post_like", post_like);
        intent.putExtra("feedof", feedOf);
        intent.putExtra("source_name", source_name);
        startingActivity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ff);
        ButterKnife.bind(this);
        setupRevealBackground(savedInstanceState);

        // Parameters for the timed "Full_Description_View" event. Passing true to logEvent makes
        // the event timed, and it is ended by the profile, read-more and share taps and by back.
        Map<String, String> articleParams = new HashMap<String, String>();
        linearLayoutBottom.setBackgroundColor(Color.WHITE);

        // equals is called on the extra directly, so "feedof" must be present. Posts opened from a
        // notification get no share button.
        if (getIntent().getStringExtra("feedof").equals("notification")) {
            btnShare.setVisibility(View.GONE);

        } else {
            btnShare.setVisibility(View.VISIBLE);

        }
        // Read more is shown for every source; its click handler picks the destination.
        readMore.setVisibility(View.VISIBLE);

        // The default of 20 applies only when "post_like" is absent; the launcher above always
        // sets it.
        likeCount = getIntent().getIntExtra("post_like", 20);

        articleParams.put("Feed_Of", getIntent().getStringExtra("feedof"));
        articleParams.put("Page_Name", getIntent().getStringExtra("page_title"));
        articleParams.put("Post_Title", getIntent().getStringExtra("post_title"));
        articleParams.put("PostType", getIntent().getStringExtra("post_type"));
        FlurryAgent.logEvent("Full_Description_View", articleParams, true);


        // Unchecked cast; the launcher stores a HashMap<String, String> under "ids".
        ids = (HashMap<String, String>) getIntent().getSerializableExtra("ids");

        requestQueue = Volley.newRequestQueue(FullDescriptionActivity.this);


        // Page avatar, resized to 300 x 300 and cut by CircularTransform. The two memory policies
        // make Picasso neither read this image from its memory cache nor write it there.
        Picasso.with(getApplicationContext()).load(getIntent().getStringExtra("page_profile_image")).placeholder(R.drawable.placeholder).
                resize(300, 300).transform(new CircularTransform()).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).
                into(sourceImage);
        sourceTitle.setMaxLines(1);
        sourceTitle.setEllipsize(TextUtils.TruncateAt.END);

        // likeCount is both the plural selector and the format argument, so the locale's plural
        // rules pick the form: 1 takes the "one" form in English and 5 the "other" form.
        tsLikesCounter.setCurrentText(tsLikesCounter.getResources().getQuantityString(R.plurals.likes_count, likeCount, likeCount));

        sourceTitle.setText(getIntent().getStringExtra("page_title"));
        postTime.setText(getIntent().getStringExtra("post_time"));

        // The literal string "null", not a Java null, marks a post without an image. Such posts
        // show the title on a coloured block instead of the picture and the feed title.
        if (getIntent().getStringExtra("post_image").
                equals("null")) {
            collapseingfeedImage.setVisibility(View.GONE);
            feedTitle.setVisibility(View.GONE);
            textTitle.setVisibility(View.VISIBLE);
            // In "text" mode empty width and height strings are passed, since the text block has
            // no image dimensions.
            heightWidth.setHeightWidth("", "", "text", linearLayout_image, "ff");
            textTitle.setText(getIntent().getStringExtra("post_title"));
            GradientDrawable draw1 = new GradientDrawable();
            // Any colour of mColors can be picked. Entries hold six hex digits without "#", so the
            // prefix makes an opaque "#RRGGBB" string for parseColor.
            draw1.setColor(Color.parseColor("#" + mColors[new Random().nextInt(mColors.length)]));
            textTitle.setBackground(draw1);

        } else {
            // Image posts pass the launcher's width and height strings so that the image container
            // can be sized in "image" mode.
            heightWidth.setHeightWidth(getIntent().getStringExtra("width"), getIntent().getStringExtra("height"), "image", linearLayout_image, "ff");
            textTitle.setVisibility(View.GONE);
            collapseingfeedImage.setVisibility(View.VISIBLE);
            feedTitle.setVisibility(View.VISIBLE);
            // A post_title of "undefined" hides the overlaid title instead of showing that word.
            if(getIntent().getStringExtra("post_title").equals("undefined"))
                feedTitle.setVisibility(View.GONE);
            else
            feedTitle.setText(getIntent().getStringExtra("post_title"));
            // Picasso's load throws IllegalArgumentException for an empty path; the placeholder
            // drawable is then loaded directly instead.
            try {
                Picasso.with(getApplicationContext()).load(getIntent().getStringExtra("post_image")).placeholder(R.drawable.placeholder).
                        memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).
                        into(collapseingfeedImage);

            } catch (IllegalArgumentException exception) {
                Picasso.with(getApplicationContext()).load(R.drawable.placeholder).
                        memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).
                        into(collapseingfeedImage);
            }
        }
        // The description is shown only when the extra is present and is not the "undefined"
        // marker; otherwise the view is removed from the layout.
        if((getIntent().getStringExtra("post_description")!=null) && !getIntent().getStringExtra("post_description").equals("undefined"))
        {
            // The line cap is ids "WordCount" parsed as an int, so a missing or non-numeric value
            // throws NumberFormatException here.
            feedDescription.setMaxLines(Integer.parseInt(ids.get("WordCount")));
            // The trailing "<br>" adds a line break after the HTML-rendered text.
            feedDescription.setText(Html.fromHtml(getIntent().getStringExtra("post_description") + "<br>"));
        }
        else
        {
            feedDescription.setVisibility(View.GONE);

        }


        // Opens the source page's screen through DataProvider, passing the page's uuid, image,
        // title and about text plus the shared request queue.
        pageProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Ignore repeated taps within two seconds
                if (SystemClock.elapsedRealtime() - mLastClickTime < (2 * 1000)) {
                    return;
                }
                // Stamping the time here also blocks share taps for the next three seconds,
                // because the share handler compares against the same field. For example, a
                // profile tap at 10000 ms makes a share tap at 12500 ms return early.
                mLastClickTime = SystemClock.elapsedRealtime();
                FlurryAgent.endTimedEvent("Full_Description_View");
                // getLocationOnScreen fills in the view's top-left corner. Adding half the width
                // moves x to the horizontal centre while y stays at the top edge, so left 100 and
                // width 200 give x 200.
                int[] startingLocation = new int[2];
                v.getLocationOnScreen(startingLocation);
                startingLocation[0] += v.getWidth() / 2;
                // Inside the anonymous class, this is the click listener, not the activity; the
                // activity goes separately as the first argument.
                DataProvider.getPostCount(FullDescriptionActivity.this, getIntent().getStringExtra("page_uuid"), getIntent().getStringExtra("page_profile_image"), getIntent().getStringExtra("page_title"), getIntent().getStringExtra("about_page"), requestQueue, startingLocation, this, getIntent().getStringExtra("feedof"));


            }
        });

        // Logs once the scroll reaches the bottom; nothing else reacts to scrolling.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                if (scrollView != null) {
                    // The bottom counts as reached when the content's bottom lies within the
                    // visible window. A child bottom of 2000 with height 800 and scrollY 1200
                    // gives 2000 <= 2000, so it logs.
                    if (scrollView.getChildAt(0).getBottom()
                            <= (scrollView.getHeight() + scrollView.getScrollY())) {
                        Log.d("ScrollView", "Bottom");
                    }
                }
            }
        });
        // Toggles the like locally, updates the counter and heart icon, shows a snackbar, and
        // sends the change through LikeUpdater with the post uuid and ids "URL". A like passes
        // null as the third argument and an unlike passes "true".
        btnLike.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LikeUpdater likeUpdater = new LikeUpdater();
                if (!isLiked) {
                    isLiked = true;
                    String likesCountTextFrom = tsLikesCounter.getResources().getQuantityString(R.plurals.likes_count, ( likeCount - 1), (likeCount - 1));
                    tsLikesCounter.setCurrentText(likesCountTextFrom);
                    // For example, a count of 20 becomes 21 on a like and goes back to 20 on the
                    // following unlike.
                    likeCount = likeCount + 1;
                    tsLikesCounter.setCurrentText(tsLikesCounter.getResources().getQuantityString(R.plurals.likes_count, likeCount, likeCount));

                    // isLiked was just set to true, so this picks the red heart; the unlike branch
                    // likewise gets the grey outline.
                    btnLike.setImageResource(isLiked ? R.drawable.ic_heart_red : R.drawable.ic_heart_outline_grey);
                    Snackbar.make(pageProfile, "Liked!", Snackbar.LENGTH_SHORT).show();
                    likeUpdater.updateLike(getIntent().getStringExtra("post_uuid"), getApplicationContext(), null,ids.get("URL"));

                } else if (isLiked) {

                    isLiked = false;
                    String likesCountTextFrom = tsLikesCounter.getResources().getQuantityString(R.plurals.likes_count, (likeCount + 1), (likeCount + 1));
                    tsLikesCounter.setCurrentText(likesCountTextFrom);
                    likeCount = likeCount - 1;
                    tsLikesCounter.setCurrentText(tsLikesCounter.getResources().getQuantityString(R.plurals.likes_count, likeCount, likeCount));
                    btnLike.setImageResource(isLiked ? R.drawable.ic_heart_red : R.drawable.ic_heart_outline_grey);
                    Snackbar.make(pageProfile, "Unliked!", Snackbar.LENGTH_SHORT).show();
                    likeUpdater.updateLike(getIntent().getStringExtra("post_uuid"), getApplicationContext(), "true",ids.get("URL"));
                }
            }
        });
        // Routes by source. Facebook link posts open in the app's WebViewActivity, and other
        // Facebook posts go to the Facebook app with a fallback to the plain link. Every other
        // source is logged as "RSS_Read_More" and opens in WebViewActivity.
        readMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryAgent.endTimedEvent("Full_Description_View");

                // source_name must be present, since equals is called on the extra directly.
                if (getIntent().getStringExtra("source_name").equals("facebook")) {

                    Map<String, String> articleParams = new HashMap<String, String>();
                    articleParams.put("Feed_Of", getIntent().getStringExtra("feedof"));
                    articleParams.put("Page_Name", getIntent().getStringExtra("page_title"));
                    articleParams.put("Post_Title", getIntent().getStringExtra("post_title"));
                    articleParams.put("PostType", getIntent().getStringExtra("post_type"));
                    articleParams.put("Source_name", getIntent().getStringExtra("source_name"));
                    FlurryAgent.logEvent("Facebook_Read_More", articleParams);


                    // Link posts from Facebook, and every non-Facebook source below, open in
                    // WebViewActivity with the post link.
                    if (getIntent().getStringExtra("post_type").equals("PostTypeLink")) {
                        Intent navigationIntent = new Intent(FullDescriptionActivity.this, WebViewActivity.class);
                        navigationIntent.putExtra("link", getIntent().getStringExtra("post_link"));
                        startActivity(navigationIntent);

                    } else {

                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("fb://post/" + getIntent().getStringExtra("facebook_post_id")
                                            + "?owner=" + getIntent().getStringExtra("facebook_page_id")
                                    )
                            ));
                        } catch (ActivityNotFoundException e) {
                            try {
                                // The plain post link is tried next with ACTION_VIEW, so any
                                // installed handler for that URI, such as a browser, can open it.
                                startActivity(
                                        new Intent(Intent.ACTION_VIEW, Uri.parse(getIntent().getStringExtra("post_link")))
                                );
                            } catch (ActivityNotFoundException ene) {
                                Toast.makeText(getApplicationContext(), "No application can handle this request. Please install App", Toast.LENGTH_SHORT).show();

                            }
                        }
                    }
                } else {
                    Map<String, String> articleParams = new HashMap<String, String>();
                    articleParams.put("Feed_Of", getIntent().getStringExtra("feedof"));
                    articleParams.put("Page_Name", getIntent().getStringExtra("page_title"));
                    articleParams.put("Post_Title", getIntent().getStringExtra("post_title"));
                    articleParams.put("PostType", getIntent().getStringExtra("post_type"));
                    articleParams.put("Source_name", getIntent().getStringExtra("source_name"));
                    FlurryAgent.logEvent("RSS_Read_More", articleParams);
                    Intent rssIntent = new Intent(FullDescriptionActivity.this, WebViewActivity.class);
                    rssIntent.putExtra("link", getIntent().getStringExtra("post_link"));
                    startActivity(rssIntent);

                }
            }
        });

        // Logs the share, then takes a screenshot through ScreenshotSharer. When the storage
        // permission is missing it only requests it, and the screenshot is taken later in
        // onRequestPermissionsResult if the permission is granted.
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Ignore repeated taps within three seconds
                if (SystemClock.elapsedRealtime() - mLastClickTime < (3 * 1000)) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                FlurryAgent.endTimedEvent("Full_Description_View");
                Map<String, String> articleParams = new HashMap<String, String>();
                articleParams.put("Feed_Of", getIntent().getStringExtra("feedof"));
                articleParams.put("Page_Name", getIntent().getStringExtra("page_title"));
                articleParams.put("Post_Title", getIntent().getStringExtra("post_title"));
                articleParams.put("PostType", getIntent().getStringExtra("post_type"));
                articleParams.put("Source_name", getIntent().getStringExtra("source_name"));
                FlurryAgent.logEvent("Whatsapp_Share_Full_Description_View", articleParams);

                // The permission check comes after the debounce and logging, so a tap that opens
                // the permission dialog still logs a share event and stamps mLastClickTime.
                if (ActivityCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(FullDescriptionActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSIONS_CODE_WRITE_STORAGE);

                } else {
                    ScreenshotSharer screenshotSharer = new ScreenshotSharer(getApplicationContext(), true, "shares_click");
                    // The static FeedAdapter.viewShare is captured when it is non-null, with the
                    // screen's coordinatorLayout as the fallback. onRequestPermissionsResult
                    // repeats the same choice.
                    if (FeedAdapter.viewShare == null)
                        screenshotSharer.takeScreenShotOfView(coordinatorLayout);
                    else
                        screenshotSharer.takeScreenShotOfView(FeedAdapter.viewShare);

                }
            }
        });
    }

    /**
     * Starts the reveal only on a fresh launch. When savedInstanceState exists it jumps straight
     * to the finished frame, so the reveal is not replayed after, for example, a rotation.
     */
    private void setupRevealBackground(Bundle savedInstanceState) {
        // The listener is registered before the reveal starts so that onStateChange sees every
        // state, including the finished one that shows the header.
        vRevealBackground.setOnStateChangeListener(this);
        if (savedInstanceState == null) {
            final int[] startingLocation = getIntent().getIntArrayExtra(ARG_REVEAL_START_LOCATION);
            // The pre-draw hook runs after layout, so the view has its size when the reveal
            // begins. The listener removes itself first so that it runs only once.
            vRevealBackground.getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            vRevealBackground.getViewTreeObserver().removeOnPreDrawListener(this);

                            vRevealBackground.startFromLocation(startingLocation);

                            // Returning true lets the current frame draw.
                            return true;
                        }
                    }
            );
        } else {
            vRevealBackground.setToFinishedFrame();
        }
    }


    @Override
    public void onStateChange(int state) {
        // Only the finished state shows the header and wp and slides the header in. Every other
        // state keeps both invisible.
        if (RevealBackgroundView.STATE_FINISHED == state) {
            collapse_toolbar.setVisibility(View.VISIBLE);
            wp.setVisibility(View.VISIBLE);
            animateUserProfileHeader();
        } else {
            wp.setVisibility(View.INVISIBLE);
            collapse_toolbar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Places the header one full height above its resting place and animates translationY to 0
     * over 300 ms; a 168 px header goes from -168 to 0.
     */
    private void animateUserProfileHeader() {

        collapse_toolbar.setTranslationY(-collapse_toolbar.getHeight());
        collapse_toolbar.animate().translationY(0).setDuration(300).setInterpolator(INTERPOLATOR);
    }

    /**
     * Only the storage request code is handled; results for any other code are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSIONS_CODE_WRITE_STORAGE:
                RuntimePermissionUtil.onRequestPermissionsResult(grantResults, new RPResultListener() {
                    @Override
                    public void onPermissionGranted() {
                        // grantResults[0] belongs to the single permission the share button
                        // requested.
                        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                            ScreenshotSharer screenshotSharer = new ScreenshotSharer(getApplicationContext(), true, "shares_click");
                            if (FeedAdapter.viewShare == null)
                                screenshotSharer.takeScreenShotOfView(coordinatorLayout);
                            else
                                screenshotSharer.takeScreenShotOfView(FeedAdapter.viewShare);


                        }
                    }

                    @Override
                    public void onPermissionDenied() {
                        Toast.makeText(getApplicationContext(),
                                "Please provide the permission for sharing!", Toast.LENGTH_SHORT).show();
                    }
                });
                break;
        }
    }

    /**
     * finish is called after super.onBackPressed. overridePendingTransition(0, ...) gives no enter
     * animation to the screen returned to and plays slide_out_done on this one. The timed view
     * event ends here too.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(0, R.anim.slide_out_done);
        FlurryAgent.endTimedEvent("Full_Description_View");
    }

    /**
     * Stops the queue made in onCreate so that its dispatchers do not outlive the screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        requestQueue.stop();
    }

}
