/*
 * Shows one tab's paged feed in a pull-to-refresh list and logs analytics for it. onCreateView
 * builds the adapter and a Volley queue for this view, then createList hands DataProvider a
 * request type ("First", "More" or "Refresh") with a paging token. loadFirstPage, loadMoreFeed and
 * addNewFeed take the resulting posts and store nextToken and previousToken for later requests,
 * and onNetworkError reports a failure. Both share buttons need write-storage permission, so
 * checkfrom remembers which one asked until onRequestPermissionsResult runs.
 */
package com.garvira.incitiestestapp.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.flurry.android.FlurryAgent;
import com.garvira.incitiestestapp.Pagination.DataProvider;
import com.garvira.incitiestestapp.Pagination.PageSroll;
import com.garvira.incitiestestapp.R;
import com.garvira.incitiestestapp.RuntimePermissionUtil;
import com.garvira.incitiestestapp.activity.FullDescriptionActivity;
import com.garvira.incitiestestapp.activity.MainActivity;
import com.garvira.incitiestestapp.adapters.FeedAdapter;
import com.garvira.incitiestestapp.adapters.FeedItemAnimator;
import com.garvira.incitiestestapp.data.Feed;
import com.garvira.incitiestestapp.interfaces.OnFeedItemClickListener;
import com.garvira.incitiestestapp.interfaces.RPResultListener;
import com.garvira.incitiestestapp.others.ScreenshotSharer;
import com.garvira.incitiestestapp.view.FeedContextMenu;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QueryDB extends Fragment implements OnFeedItemClickListener, FeedContextMenu.OnFeedContextMenuItemClickListener{
  @BindView(R.id.refresh)
  public SwipeRefreshLayout swipeRefreshLayout;
  @BindView(R.id.post_recycler)
  public RecyclerView post_recycler;
  @BindView(R.id.connection)
  public TextView connection;

  public FeedAdapter adapter;
  private RequestQueue requestQueue;
  private LinearLayoutManager linearLayoutManager;
  private String name;
  /**
   * nextToken goes with "First" and "More" requests, previousToken with "Refresh". loadFirstPage
   * sets both, loadMoreFeed only nextToken, addNewFeed only previousToken; both stay null until a
   * load stores them.
   */
  private String nextToken = null,previousToken=null;
  /**
   * Set when a "More" load starts and cleared by loadMoreFeed, stopLoader or onDestroyView;
   * isLoading() reports it to the scroll listener.
   */
  private boolean Loading = false;
  /**
   * Label of the share button that triggered the permission request, "shares_click" or
   * "share_more_click"; null until then and never cleared here.
   */
  private String checkfrom = null;
  private static final int REQUEST_PERMISSIONS_CODE_WRITE_STORAGE = 100;


  public String getName() {
    return name;
  }


  /**
   * The tab titled "National News" is stored as "India"; every other title is kept as given.
   * Requests and analytics carry this stored name, while the tab still shows the original title. A
   * null title throws NullPointerException.
   */
  public void setName(String name) {
    if(name.equals("National News")){
      this.name = "India";
    }
    else{
      this.name = name;
    }
  }

  /**
   * TabPagerAdapter calls setName before returning the fragment, so name is already set when the
   * first request goes out below.
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_query_db,container,false);
    ButterKnife.bind(this, view);
    swipeRefreshLayout.setEnabled(true);
    // The spinner runs until one of the load methods or onNetworkError turns it off.
    swipeRefreshLayout.setRefreshing(true);
    requestQueue= Volley.newRequestQueue(getContext());
    adapter= new FeedAdapter(getActivity(),"querdb");
    linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
    post_recycler.setLayoutManager(linearLayoutManager);
    adapter.setOnFeedItemClickListener(this);
    post_recycler.setAdapter(adapter);
    post_recycler.addOnScrollListener(new PageSroll(linearLayoutManager)
    {
      @Override
      protected void loadMoreItems() {
        // Raised before the request, so isLoading reports true while this page is in flight.
        Loading=true;
        createList("More",nextToken);

      }

      @Override
      protected void captureEvent() {
        // Logs nothing unless the adapter returns an item at position 0.
        if(adapter.getItem(0)!=null) {
          // With a fully visible card, only that card is logged. Otherwise, as when a card is
          // taller than the screen and the call returns NO_POSITION (-1), both the first and the
          // last partly visible cards are logged, possibly the same card twice.
          if(linearLayoutManager.findFirstCompletelyVisibleItemPosition()!=RecyclerView.NO_POSITION) {
              Feed feed = adapter.getItem(linearLayoutManager.findFirstCompletelyVisibleItemPosition());
              Map<String, String> articleParams = new HashMap<String, String>();
              articleParams.put("Feed_Of",name);
              articleParams.put("Page_Name", feed.getPostpagetitle());
              articleParams.put("Post_Title",feed.getPosttitle());
              articleParams.put("PostType",feed.getPosttype());
              FlurryAgent.logEvent("Feed_Card_View_CompleteVisible",articleParams);
          }
          else {

              Feed feed = adapter.getItem(linearLayoutManager.findFirstVisibleItemPosition());
              Map<String, String> articleParams = new HashMap<String, String>();
              articleParams.put("Feed_Of", name);
              articleParams.put("Page_Name", feed.getPostpagetitle());
              articleParams.put("Post_Title", feed.getPosttitle());
              articleParams.put("PostType", feed.getPosttype());
              FlurryAgent.logEvent("Feed_Card_View_FirstVisibleItemPosition", articleParams);
              Feed feed1 = adapter.getItem(linearLayoutManager.findLastVisibleItemPosition());
              Map<String, String> articleParams1 = new HashMap<>();
              articleParams1.put("Feed_Of", name);
              articleParams1.put("Page_Name", feed1.getPostpagetitle());
              articleParams1.put("Post_Title", feed1.getPosttitle());
              articleParams1.put("PostType", feed1.getPosttype());
              FlurryAgent.logEvent("Feed_Card_View_LastVisibleItemPosition", articleParams1);
          }
        }

      }

      @Override public boolean isLoading() {
        return Loading;
      }
    });
    // On a fresh instance nextToken is still null. The fields outlive the view, so if the view is
    // rebuilt on the same instance, the token from the last load is sent with "First".
    createList("First",nextToken);
    swipeRefreshLayout.setColorSchemeResources(R.color.toolbar_color);
    swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
      @Override
      public void onRefresh() {
         createList("Refresh",previousToken);
      }
    });
    return view;
  }
  /**
   * Each view starts its own queue, so it is stopped with the view. A "More" load dropped with it
   * is asked for again by the next view.
   */
  @Override
  public void onDestroyView() {
    super.onDestroyView();
    requestQueue.stop();
    Loading=false;
  }

  /**
   * Removes the footer row and clears Loading, the same end state loadMoreFeed reaches but without
   * adding items.
   */
  public void stopLoader(){
    adapter.removeLoadingFooter();
    Loading=false;
  }

  private void createList(String requestType, String Token){
    // The host must be a MainActivity, since its ids field is read through a cast that otherwise
    // throws ClassCastException. The fragment itself, the request type, the token and the tab name
    // travel with the request.
    DataProvider.getFeed(getActivity(),requestQueue,((MainActivity) getActivity()).ids,this,requestType,Token,name);
  }

  public void loadFirstPage(List<Feed> list,String nextToken,String previousToken) {
    this.previousToken=previousToken;
    this.nextToken=nextToken;
    swipeRefreshLayout.setRefreshing(false);
    adapter.addAll(list);
    post_recycler.setItemAnimator(new FeedItemAnimator());
    // The loading footer is appended after the items, so it is the last row.
    adapter.addLoadingFooter();

  }
  public void loadMoreFeed(List<Feed>list,String nextToken){
    this.nextToken=nextToken;
    swipeRefreshLayout.setRefreshing(false);
    // Order matters: the footer is taken out before the new items are appended and put back after
    // them, so it stays the last row. Example: 10 posts plus footer is 11 rows; removing it leaves
    // 10, adding 10 more gives 20, and the new footer makes 21.
    adapter.removeLoadingFooter();
    Loading=false;
    adapter.addAll(list);
    adapter.addLoadingFooter();

  }

  /**
   * Refresh results go through the adapter's own addNewFeed rather than addAll, and only
   * previousToken changes, so paging forward continues from the stored nextToken.
   */
  public void addNewFeed(List<Feed>list,String previousToken){
    this.previousToken=previousToken;
    swipeRefreshLayout.setRefreshing(false);
    adapter.addNewFeed(list);
  }

  @Override
  public void onReportClick(int feedItem) {

  }

  @Override
  public void onSharePhotoClick(int feedItem) {

  }

  @Override
  public void onCopyShareUrlClick(int feedItem) {

  }

  @Override
  public void onCancelClick(int feedItem) {

  }

  @Override
  public void onSharesClick(View v, int position) {
    // The card is logged before the permission check, so the event fires even if no share follows.
    Feed feed1 = adapter.getItem(position);
    Map<String, String> articleParams1 = new HashMap<>();
    articleParams1.put("Feed_Of", name);
    articleParams1.put("Page_Name", feed1.getPostpagetitle());
    articleParams1.put("Post_Title", feed1.getPosttitle());
    articleParams1.put("PostType", feed1.getPosttype());
    FlurryAgent.logEvent("Whatsapp_Share_Feed_Card_View", articleParams1);
    if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED) {
      checkfrom = "shares_click";
      // The clicked view v is not kept; after a grant the screenshot is taken of
      // FeedAdapter.viewShare instead.
      requestPermissions(
          new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
          REQUEST_PERMISSIONS_CODE_WRITE_STORAGE
      );
    }
    else {
      ScreenshotSharer screenshotSharer = new ScreenshotSharer(getContext(), false, "shares_click");
      screenshotSharer.takeScreenShotOfView(v);
    }
  }

  @Override
  public void onShareMoreClick(View v, int postion) {
    // Same permission-then-screenshot flow as onSharesClick, without an analytics event.
    if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED) {
      checkfrom = "share_more_click";
      requestPermissions(
          new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
          REQUEST_PERMISSIONS_CODE_WRITE_STORAGE
      );
    }
    else {
      ScreenshotSharer screenshotSharer = new ScreenshotSharer(getContext(), false,"share_more_click");
      screenshotSharer.takeScreenShotOfView(v);
    }
  }

  @Override
  public void onPageProfileClick(View v, String id, String thumbnail, String title, String about_page) {
    int[] startingLocation = new int[2];
    v.getLocationOnScreen(startingLocation);
    // Shifts x to the view's horizontal centre while y stays at its top edge: a view at x=40 that
    // is 200 wide gives 140.
    startingLocation[0] += v.getWidth() / 2;
    DataProvider.getPostCount(getActivity(), id, thumbnail, title, about_page, requestQueue, startingLocation, this,name);
  }

  public void onNetworkError() {
    // Shows the connection notice and stops the spinner, whether it was started by the first load
    // or by a pull.
    connection.setVisibility(View.VISIBLE);
    swipeRefreshLayout.setRefreshing(false);
  }

  @Override
  public void onFeedTitleClick(View v,int postion, Feed feed) {
    FullDescriptionActivity fullDescription = new FullDescriptionActivity();
    int[] startingLocation = new int[2];
    v.getLocationOnScreen(startingLocation);
    startingLocation[0] += v.getWidth() / 2;
    // Passes every Feed field except isLiked, plus MainActivity's ids and the tab name, in the
    // positional order startUserFullDescription expects, so the host must again be a MainActivity.
    fullDescription.startUserFullDescription(startingLocation, getActivity(),feed.getFacebook_post_id(),feed.getPostuuid(),feed.getPosttitle(),feed.getPostdescription(),feed.getPostpubtime(),feed.getPostpublink(),feed.getPostimage(),feed.getPostlike(),feed.getPosttype(),feed.getPostpagetitle(),feed.getPostpageuuid(),feed.getPostpageimage(),feed.getPostimagewidth(),feed.getPostimageheight(),feed.getPostpageabout(),feed.getPage_facebook_id(),((MainActivity) getActivity()).ids,name,feed.getSource_name());
    // overridePendingTransition(0, 0) turns off the default activity transition animation.
    getActivity().overridePendingTransition(0, 0);
  }
 @Override
  public void onRequestPermissionsResult(int requestCode,@NonNull String[] permissions,@NonNull int[] grantResults) {
    // Only code 100, the write-storage request, is handled; other codes are ignored.
    switch (requestCode) {
      case REQUEST_PERMISSIONS_CODE_WRITE_STORAGE: {
        RuntimePermissionUtil.onRequestPermissionsResult(grantResults, new RPResultListener() {
          @Override
          public void onPermissionGranted() {
            // Index 0 is WRITE_EXTERNAL_STORAGE, the only permission requested. If checkfrom holds
            // neither label nothing is shared; both branches do the same thing, each with its own
            // label.
            if(grantResults[0] == PackageManager.PERMISSION_GRANTED){
            if(checkfrom!=null && "share_more_click".equals(checkfrom)) {
              ScreenshotSharer screenshotSharer = new ScreenshotSharer(getContext(), false, checkfrom);
              screenshotSharer.takeScreenShotOfView(FeedAdapter.viewShare);
            }
            else if(checkfrom!=null && "shares_click".equals(checkfrom)) {
              ScreenshotSharer screenshotSharer = new ScreenshotSharer(getContext(), false, checkfrom);
              screenshotSharer.takeScreenShotOfView(FeedAdapter.viewShare);
            }
          }
          }
          @Override
          public void onPermissionDenied() {
            Toast.makeText(getContext(), "Please provide permission for sharing!", Toast.LENGTH_SHORT).show();
          }
        });
        break;
      }
    }

  }


}
