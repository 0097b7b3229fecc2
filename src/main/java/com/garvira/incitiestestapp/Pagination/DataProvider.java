/*
 * Sends Volley JSON requests to the app's backend (and to a video-source endpoint) and hands the
 * parsed results back to whichever screen started the call. getRequestedData runs first: it fills
 * an ids map with the base URL under "URL", the app credential values, and place ids keyed by the
 * resource strings used later, then passes that map to MainActivity.setupFeed. getFeed and
 * getPageFeed page through post lists using a Tag of "First", "More" or "Refresh". The first call
 * builds its own URL, and each later call reuses the "next" or "previous" URL from the server's
 * paging object, passed back in as Token. getfacebookVideo, getNotification and getPostCount each
 * fetch one item and then open a player, a description screen or a page profile. Every listener
 * casts the Context or obj argument to a concrete activity or fragment type, so callers must pass
 * exactly those types.
 */
package com.garvira.incitiestestapp.Pagination;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.garvira.incitiestestapp.R;
import com.garvira.incitiestestapp.activity.FullDescriptionActivity;
import com.garvira.incitiestestapp.activity.MainActivity;
import com.garvira.incitiestestapp.activity.PageProfileActivity;
import com.garvira.incitiestestapp.activity.PlayerView;
import com.garvira.incitiestestapp.adapters.FeedAdapter;
import com.garvira.incitiestestapp.data.Feed;
import com.garvira.incitiestestapp.fragment.QueryDB;
import com.garvira.incitiestestapp.others.WPTime;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless holder of static request helpers. Each method builds one request, enqueues it and
 * returns at once, and all results arrive later through the listeners.
 */
public class DataProvider {


    // Constructor used to prevent instantiation
    private DataProvider() {
    }

    /**
     * Loads one page profile's posts into the PageProfileActivity passed as context. With Tag
     * "First" it builds the URL from ids and the activity's "id" intent extra. With "More" it uses
     * Token as the complete URL, normally the paging "next" value from the previous response. Any
     * other Tag leaves URL null.
     */
    public static void getPageFeed(final Context context, final HashMap<String, String> ids, RequestQueue requestQueue, final String Tag, String Token) {
        // Turns off Volley's global debug logging. Every method here sets this again before
        // building its request.
        VolleyLog.DEBUG = false;
        // Filled inside the response listener that captures it. A new list is made for each call,
        // so pages never share rows.
        List<Feed> lists = new ArrayList<>();
        String
                URL = null;
        // The Tag is matched by exact string. The same Tag is checked again in the listener to
        // choose which activity method receives the parsed page.
        switch (Tag) {
            case "First":
                // Place ids are looked up with resource string values as keys, the same keys
                // getRequestedData stored from the server's key/value pairs. A missing key is
                // concatenated as the text "null".
                URL = ids.get("URL") +
                        "getPost" + "?id=" + ((PageProfileActivity) context).getIntent().getStringExtra("id") +
                        "&city_id=" + ids.get(context.getString(R.string.cityName)) +
                        "&state_id=" + ids.get(context.getString(R.string.stateName)) +
                        "&country_id=" + ids.get(context.getString(R.string.country))+
                        "&viral_id="+ ids.get(context.getString(R.string.viral));
                break;
            case "More":
                URL = Token;
                break;
        }
        // Plain GET with no request body. Volley parses the reply as a JSONObject before
        // onResponse runs.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Method.GET, URL,
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // An empty "data" array skips parsing entirely. The switch below then only
                    // removes the loading footer and reads no paging object.
                    if (response.getJSONArray("data").length() != 0) {
                        // Each "data" element holds a positional "_fields" array. Field 7 is the
                        // source and the first entry of the array at index 14 is the post type.
                        // Only rows whose source is "facebook" or "RSS" become Feed objects, and
                        // all other rows are dropped silently.
                        for (int i = 0; i < response.getJSONArray("data").length(); i++) {
                            JSONObject json_res = (JSONObject) response.getJSONArray("data").get(i);
                            // Video posts from the "facebook" source match here. Other "facebook"
                            // posts fall through to the next branch. Branch order does not change
                            // the arguments built in this method, since all three branches pass
                            // the same field indexes.
                            if (json_res.getJSONArray("_fields").getJSONArray(14).getString(0).equals("PostTypeVideo")&&json_res.getJSONArray("_fields").getString(7).equals("facebook")) {
                                // Any missing index or wrong type in "_fields" throws
                                // JSONException. That aborts the whole page, not just this row,
                                // and lists already built are discarded.
                                Feed feed = new Feed(
                                        json_res.getJSONArray("_fields").getString(0),//id
                                        json_res.getJSONArray("_fields").getString(1),//title
                                        json_res.getJSONArray("_fields").getString(2),//''
                                        new WPTime().toTimeAgo(json_res.getJSONArray("_fields").getString(3)),//timestamp
                                        (String) json_res.getJSONArray("_fields").getJSONArray(4).get(0),//tumbnail
                                        json_res.getJSONArray("_fields").getString(5), //story
                                        json_res.getJSONArray("_fields").getString(17),//category
                                        json_res.getJSONArray("_fields").getString(18),//keywords
                                        json_res.getJSONArray("_fields").getInt(6), //likes
                                        json_res.getJSONArray("_fields").getJSONArray(14).getString(0),//PostType
                                        json_res.getJSONArray("_fields").getString(9),//pageuuid
                                        json_res.getJSONArray("_fields").getString(8),//pagetitle
                                        json_res.getJSONArray("_fields").getString(10),//thumb
                                        json_res.getJSONArray("_fields").getString(16),
                                        false,
                                        json_res.getJSONArray("_fields").getString(19),
                                        json_res.getJSONArray("_fields").getString(15),
                                        json_res.getJSONArray("_fields").getString(7));
                                // Rows are appended in server order, so the adapter shows them in
                                // the order received.
                                lists.add(feed);
                            } else  if (json_res.getJSONArray("_fields").getString(7).equals("facebook")) {
                                Feed feed = new Feed(
                                        json_res.getJSONArray("_fields").getString(0),//id
                                        json_res.getJSONArray("_fields").getString(1),//title
                                        json_res.getJSONArray("_fields").getString(2),//''
                                        new WPTime().toTimeAgo(json_res.getJSONArray("_fields").getString(3)),//timestamp
                                        (String) json_res.getJSONArray("_fields").getJSONArray(4).get(0),//tumbnail
                                        json_res.getJSONArray("_fields").getString(5), //story
                                        json_res.getJSONArray("_fields").getString(17),//category
                                        json_res.getJSONArray("_fields").getString(18),//keywords
                                        json_res.getJSONArray("_fields").getInt(6), //likes
                                        json_res.getJSONArray("_fields").getJSONArray(14).getString(0),//PostType
                                        json_res.getJSONArray("_fields").getString(9),//pageuuid
                                        json_res.getJSONArray("_fields").getString(8),//pagetitle
                                        json_res.getJSONArray("_fields").getString(10),//thumb
                                        json_res.getJSONArray("_fields").getString(16),
                                        false,
                                        json_res.getJSONArray("_fields").getString(19),
                                        json_res.getJSONArray("_fields").getString(15),
                                        json_res.getJSONArray("_fields").getString(7));
                                lists.add(feed);
                            }
                            else if (json_res.getJSONArray("_fields").getString(7).equals("RSS")
                            ) {
                                Feed feed = new Feed(
                                        json_res.getJSONArray("_fields").getString(0),    //0
                                        json_res.getJSONArray("_fields").getString(1),  //1
                                        json_res.getJSONArray("_fields").getString(2),   //2
                                        new WPTime().toTimeAgo(json_res.getJSONArray("_fields").getString(3)),  //3
                                        (String) json_res.getJSONArray("_fields").getJSONArray(4).get(0),//4
                                        json_res.getJSONArray("_fields").getString(5), //5
                                        json_res.getJSONArray("_fields").getString(17),//6
                                        json_res.getJSONArray("_fields").getString(18),//7
                                        json_res.getJSONArray("_fields").getInt(6), //8
                                        json_res.getJSONArray("_fields").getJSONArray(14).getString(0),//9
                                        json_res.getJSONArray("_fields").getString(9),//10
                                        json_res.getJSONArray("_fields").getString(8),//11
                                        json_res.getJSONArray("_fields").getString(10),//thumb
                                        json_res.getJSONArray("_fields").getString(16),//13
                                        false,
                                        json_res.getJSONArray("_fields").getString(19),//15
                                        json_res.getJSONArray("_fields").getString(15),//16
                                        json_res.getJSONArray("_fields").getString(7));//type
                                lists.add(feed);
                            }
                        }
                    }
                    // Dispatches the parsed list together with the paging "next" URL. The activity
                    // can later pass that URL back as Token with Tag "More". If data is non-empty
                    // but every row was filtered out, an empty list is still delivered.
                    switch (Tag) {
                        case "First":
                            // "paging.next" is read only when data is non-empty. If it is absent,
                            // the JSONException handler below removes the footer instead.
                            if (response.getJSONArray("data").length() != 0) {
                                ((PageProfileActivity) context).loadFirstPage(lists, response.getJSONObject("paging").getString("next"));
                            } else {
                                ((PageProfileActivity) context).feedadapter.removeLoadingFooter();
                            }
                            break;
                        case "More":
                            if (response.getJSONArray("data").length() != 0) {
                                ((PageProfileActivity) context).loadMoreFeed(lists, response.getJSONObject("paging").getString("next"));
                            } else {
                                ((PageProfileActivity) context).feedadapter.removeLoadingFooter();
                            }
                            break;
                    }
                } catch (JSONException e) {
                    ((PageProfileActivity) context).feedadapter.removeLoadingFooter();
                    // A malformed row or an unparsable timestamp from WPTime ends all parsing for
                    // this response. Removing the footer keeps the list from showing a loading row
                    // after the failure.
                    e.printStackTrace();
                } catch (ParseException e) {
                    ((PageProfileActivity) context).feedadapter.removeLoadingFooter();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures only print the message here, so getPageFeed changes no UI on
                // error.
                System.out.println(error.getMessage());
                if (error.getMessage() != null) {
                    try {
                        error.getMessage().equals(context.getString(R.string.Internet_Exception));
                    } catch (IllegalStateException e) {
                    }
                }
            }
        });
        // DefaultRetryPolicy adds timeout × multiplier on each retry. The first attempt waits
        // 10000 ms, and the single retry waits 10000 + 10000 × 1.0 = 20000 ms.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000, 1, 1.0f));
        // Enqueueing starts the request asynchronously. The method returns before any listener
        // runs.
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Loads the main feed into the QueryDB passed as obj. feedof picks which ids entry is placed
     * in the URL path, and context supplies the language resources. "First" builds the URL, while
     * "More" and "Refresh" both take Token as the complete URL, from the paging "next" or
     * "previous" value respectively.
     */
    public static void getFeed(final Context context, RequestQueue requestQueue, final HashMap<String, String> ids, final Object obj, final String Tag, String Token, final String feedof) {
        VolleyLog.DEBUG = false;
        final List<Feed> lists = new ArrayList<>();
        String
                URL = null;
        switch (Tag) {
            case "First":
                // For example, feedof "city" resolves ids.get("city") and yields base + id +
                // "/feed?language=…&language2=…" from the two resource strings. An absent key
                // inserts the text "null".
                URL = ids.get("URL") + ids.get(feedof) + "/feed?language=" +
                        context.getString(R.string.language) + "&language2=" + context.getString(R.string.language2);
                break;
            case "More":
                URL = Token;
                break;
            case "Refresh":
                URL = Token;
                break;
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Method.GET, URL,
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getJSONArray("data").length() != 0) {
                        for (int i = 0; i < response.getJSONArray("data").length(); i++) {
                            JSONObject json_res = (JSONObject) response.getJSONArray("data").get(i);
                            // The field layout matches getPageFeed, with one difference. Only this
                            // video branch passes field 15 as the third Feed argument, where the
                            // other two branches pass field 2.
                            if (json_res.getJSONArray("_fields").getJSONArray(14).getString(0).equals("PostTypeVideo")&&json_res.getJSONArray("_fields").getString(7).equals("facebook")) {
                                Feed feed = new Feed(
                                        json_res.getJSONArray("_fields").getString(0),//id
                                        json_res.getJSONArray("_fields").getString(1),//title
                                        json_res.getJSONArray("_fields").getString(15),//''
                                        new WPTime().toTimeAgo(json_res.getJSONArray("_fields").getString(3)),//timestamp
                                        (String) json_res.getJSONArray("_fields").getJSONArray(4).get(0),//tumbnail
                                        json_res.getJSONArray("_fields").getString(5), //story
                                        json_res.getJSONArray("_fields").getString(17),//category
                                        json_res.getJSONArray("_fields").getString(18),//keywords
                                        json_res.getJSONArray("_fields").getInt(6), //likes
                                        json_res.getJSONArray("_fields").getJSONArray(14).getString(0),//PostType
                                        json_res.getJSONArray("_fields").getString(9),//pageuuid
                                        json_res.getJSONArray("_fields").getString(8),//pagetitle
                                        json_res.getJSONArray("_fields").getString(10),//thumb
                                        json_res.getJSONArray("_fields").getString(16),
                                        false,
                                        json_res.getJSONArray("_fields").getString(19),
                                        json_res.getJSONArray("_fields").getString(15),
                                        json_res.getJSONArray("_fields").getString(7));
                                lists.add(feed);
                            } else  if (json_res.getJSONArray("_fields").getString(7).equals("facebook")) {
                                // Non-video "facebook" posts use field 2 in the third Feed
                                // argument position.
                                Feed feed = new Feed(
                                        json_res.getJSONArray("_fields").getString(0),//id
                                        json_res.getJSONArray("_fields").getString(1),//title
                                        json_res.getJSONArray("_fields").getString(2),//''
                                        new WPTime().toTimeAgo(json_res.getJSONArray("_fields").getString(3)),//timestamp
                                        (String) json_res.getJSONArray("_fields").getJSONArray(4).get(0),//tumbnail
                                        json_res.getJSONArray("_fields").getString(5), //story
                                        json_res.getJSONArray("_fields").getString(17),//category
                                        json_res.getJSONArray("_fields").getString(18),//keywords
                                        json_res.getJSONArray("_fields").getInt(6), //likes
                                        json_res.getJSONArray("_fields").getJSONArray(14).getString(0),//PostType
                                        json_res.getJSONArray("_fields").getString(9),//pageuuid
                                        json_res.getJSONArray("_fields").getString(8),//pagetitle
                                        json_res.getJSONArray("_fields").getString(10),//thumb
                                        json_res.getJSONArray("_fields").getString(16),
                                        false,
                                        json_res.getJSONArray("_fields").getString(19),
                                        json_res.getJSONArray("_fields").getString(15),
                                        json_res.getJSONArray("_fields").getString(7));
                                lists.add(feed);
                            } else if (json_res.getJSONArray("_fields").getString(7).equals("RSS")) {
                                Feed feed = new Feed(
                                        json_res.getJSONArray("_fields").getString(0),//id
                                        json_res.getJSONArray("_fields").getString(1),//title
                                        json_res.getJSONArray("_fields").getString(2),//''
                                        new WPTime().toTimeAgo(json_res.getJSONArray("_fields").getString(3)),//timestamp
                                        (String) json_res.getJSONArray("_fields").getJSONArray(4).get(0),//tumbnail
                                        json_res.getJSONArray("_fields").getString(5), //story
                                        json_res.getJSONArray("_fields").getString(17),//category
                                        json_res.getJSONArray("_fields").getString(18),//keywords
                                        json_res.getJSONArray("_fields").getInt(6), //likes
                                        json_res.getJSONArray("_fields").getJSONArray(14).getString(0),//PostType
                                        json_res.getJSONArray("_fields").getString(9),//pageuuid
                                        json_res.getJSONArray("_fields").getString(8),//pagetitle
                                        json_res.getJSONArray("_fields").getString(10),//thumb
                                        json_res.getJSONArray("_fields").getString(16),
                                        false,
                                        json_res.getJSONArray("_fields").getString(19),
                                        json_res.getJSONArray("_fields").getString(15),
                                        json_res.getJSONArray("_fields").getString(7));
                                lists.add(feed);
                            }
                        }
                    }
                    // "First" hands over both paging URLs, "More" only "next" and "Refresh" only
                    // "previous". Each stored URL is what a later call passes back in as Token for
                    // the matching Tag.
                    switch (Tag) {
                        case "First":
                            // A non-empty response must carry both paging.next and
                            // paging.previous. If either is missing, the catch below calls
                            // stopLoader and nothing is loaded.
                            if (response.getJSONArray("data").length() != 0) {
                                ((QueryDB) obj).loadFirstPage(lists, response.getJSONObject("paging").getString("next"), response.getJSONObject("paging").getString("previous"));
                            } else {
                                ((QueryDB) obj).adapter.removeLoadingFooter();
                            }
                            break;
                        case "More":
                            if (response.getJSONArray("data").length() != 0) {
                                ((QueryDB) obj).loadMoreFeed(lists, response.getJSONObject("paging").getString("next"));
                            } else {
                                ((QueryDB) obj).adapter.removeLoadingFooter();
                            }
                            break;
                        case "Refresh":
                            // A refresh that returns no data shows no new rows. Only the
                            // pull-to-refresh spinner is stopped.
                            if (response.getJSONArray("data").length() != 0) {
                                ((QueryDB) obj).addNewFeed(lists,response.getJSONObject("paging").getString("previous") );
                            }else {
                                ((QueryDB) obj).swipeRefreshLayout.setRefreshing(false);
                            }
                            break;
                    }
                } catch (JSONException e) {
                    ((QueryDB) obj).stopLoader();
                    e.printStackTrace();
                } catch (ParseException e) {
                    ((QueryDB) obj).stopLoader();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // QueryDB.onNetworkError is reached only when the message equals the
                // Internet_Exception resource string and FeedAdapter.viewShare is non-null. Any
                // IllegalStateException thrown while checking is swallowed.
                System.out.println(error.getMessage());
                if (error.getMessage() != null) {
                    try {
                        if (error.getMessage().equals(context.getString(R.string.Internet_Exception))) {
                            if (FeedAdapter.viewShare!=null){
                                ((QueryDB) obj).onNetworkError();
                            }
                        }
                    } catch (IllegalStateException e) {
                    }
                }
            }
        });
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000, 1, 1.0f));
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Asks the endpoint in R.string.facebook for the post's "source" field. The access token is
     * the two stored ids values joined by "|". On success it opens PlayerView with the post's
     * details and the returned source as "videoid". context must be an Activity because of the
     * transition call.
     */
    public static void getfacebookVideo(final Context context, final HashMap<String, String> ids,
                                        final Feed postData, RequestQueue requestQueue, final String feedOf) {
        VolleyLog.DEBUG = false;

        // The URL is the resource prefix followed by postData's facebook post id and the query
        // string. No other request values are escaped or encoded.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Method.GET, context.getString(R.string.facebook) + postData.getFacebook_post_id() + "?fields=source&limit=1&access_token=" + ids.get("FacebookApp") + "|" + ids.get("FacebookSecret"),
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Intent intent = new Intent(context, PlayerView.class);
                    intent.putExtra("ids", ids);
                    intent.putExtra("post_uuid", postData.getPostuuid());
                    intent.putExtra("facebook_post_id", postData.getFacebook_post_id());
                    intent.putExtra("title", postData.getPosttitle());
                    // If the reply has no "source", JSONException is thrown before startActivity,
                    // so no player opens.
                    intent.putExtra("videoid", response.getString("source"));
                    intent.putExtra("post_pub_time", postData.getPostpubtime());
                    intent.putExtra("post_like", postData.getPostlike());
                    intent.putExtra("page_uuid", postData.getPostpageuuid());
                    intent.putExtra("page_title", postData.getPostpagetitle());
                    intent.putExtra("about_page", postData.getPostpageabout());
                    intent.putExtra("page_profile_image", postData.getPostpageimage());
                    intent.putExtra("feedof", feedOf);
                    // overridePendingTransition must follow startActivity to apply the slide-in
                    // animation to that launch.
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.slide_in_done, 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // With no error message only a toast is shown. With a message, the reaction
                // depends on both the text and the context type.
                if (error.getMessage() == null) {
                    Toast.makeText(context, "source error", Toast.LENGTH_SHORT).show();
                }
                if (error.getMessage() != null) {
                    // An Internet_Exception message notifies only MainActivity. The facebbok_error
                    // message shows a toast only in PageProfileActivity, and any other message or
                    // context is ignored.
                    if (error.getMessage().equals(context.getString(R.string.Internet_Exception))){
                        if (context instanceof MainActivity) {
                            ((MainActivity) context).onNetworkError();
                        }
                    }else if (error.getMessage().equals(context.getString(R.string.facebbok_error))) {
                        if (context instanceof PageProfileActivity) {
                            Toast.makeText(context, "source error", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000, 1, 1.0f));
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Opens the post named in MainActivity's launch extras, which must be present. Video posts are
     * rebuilt from the extras and sent through getfacebookVideo with feedOf "notification". Any
     * other post type is fetched with a POST to "notify" and opened in a full-description screen.
     */
    public static void getNotification(final Context context, final HashMap<String, String> ids, RequestQueue requestQueue) {
        VolleyLog.DEBUG = false;
        // The post_type extra decides the path. If that extra is missing, getString returns null
        // and the equals call throws.
        if (((MainActivity)context).getIntent().getExtras().getString("post_type").equals("PostTypeVideo")){
            // Values the extras do not carry are filled with the literal text "null" or empty
            // strings. Bundle.getInt returns 0 when "post_like" is absent.
            Feed feed = new Feed(
                    ((MainActivity)context).getIntent().getExtras().getString("id"),//id
                    ((MainActivity)context).getIntent().getExtras().getString("title"),//title
                    "",//''
                    ((MainActivity)context).getIntent().getExtras().getString("post_pub_time"),//timestamp
                    "null",//tumbnail
                    "null", //story
                    "null",//category
                    "null",//keywords
                    ((MainActivity)context).getIntent().getExtras().getInt("post_like"), //likes
                    ((MainActivity)context).getIntent().getExtras().getString("post_type"),//PostType
                    ((MainActivity)context).getIntent().getExtras().getString("page_uuid"),//pageuuid
                    ((MainActivity)context).getIntent().getExtras().getString("page_title"),//pagetitle
                    ((MainActivity)context).getIntent().getExtras().getString("page_thumb"),//thumb
                    ((MainActivity)context).getIntent().getExtras().getString("page_about"),
                    false,
                    "null",
                    ((MainActivity)context).getIntent().getExtras().getString("facebook_post_id"),
                    "");
        // The video path ends here and does not use the POST request defined below.
        getfacebookVideo(context,ids,feed,requestQueue,"notification");
        }else {
        // POST with a JSON body supplied by getBody below rather than through the constructor's
        // null request object.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Method.POST,
                ids.get("URL") + "notify",
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response!=null) {
                    try {
                        // Each returned row starts its own full-description screen, so several
                        // rows would start several screens in sequence.
                        for (int i = 0; i < response.getJSONArray("data").length(); i++) {
                            JSONObject json_res = (JSONObject) response.getJSONArray("data").get(i);
                            String image;
                            // Falls back to field 11 only when field 5 is JSON null. A missing
                            // index still throws.
                            if (json_res.getJSONArray("_fields").isNull(5)) {
                                image = json_res.getJSONArray("_fields").getString(11);
                            } else {
                                image = json_res.getJSONArray("_fields").getString(5);
                            }
                            FullDescriptionActivity fullDescription = new FullDescriptionActivity();
                            // The animation origin is the root view's screen position with x moved
                            // to its horizontal centre. A root at (0,0) with width 1080 gives
                            // (540,0).
                            int[] startingLocation = new int[2];
                            ((MainActivity)context).getWindow().getDecorView().getRootView().getLocationOnScreen(startingLocation);
                            startingLocation[0] += ((MainActivity)context).getWindow().getDecorView().getRootView().getWidth() / 2;
                            fullDescription.startUserFullDescription(startingLocation,
                                    (MainActivity)context,
                                    json_res.getJSONArray("_fields").getString(15),//title
                                    json_res.getJSONArray("_fields").getString(0), //id
                                    json_res.getJSONArray("_fields").getString(1),//pagetitle
                                    json_res.getJSONArray("_fields").getString(2),//pagethumbnail
                                    new WPTime().toTimeAgo(json_res.getJSONArray("_fields").getString(3)),// time
                                    json_res.getJSONArray("_fields").getString(4),//imageurl
                                    image,//image
                                    Integer.parseInt(json_res.getJSONArray("_fields").getString(6)),//fire
                                    json_res.getJSONArray("_fields").getJSONArray(14).getString(0),//postformat
                                    json_res.getJSONArray("_fields").getString(8),//storey
                                    json_res.getJSONArray("_fields").getString(9),//category
                                    json_res.getJSONArray("_fields").getString(10),//keyword
                                    json_res.getJSONArray("_fields").getString(17),
                                    json_res.getJSONArray("_fields").getString(18),
                                    json_res.getJSONArray("_fields").getString(16),
                                    json_res.getJSONArray("_fields").getString(19),
                                    ids,
                                    "notification",
                                    json_res.getJSONArray("_fields").getString(7)
                            );
                            ((MainActivity)context).overridePendingTransition(0,0);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("VOLLEY", error.toString());
            }
        }) {
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public byte[] getBody() {
                // The body is rebuilt on each getBody call from the "id" extra, for example
                // {"id":"42"}. String.getBytes uses the platform default charset, which is UTF-8
                // on Android.
                HashMap<String, String> params2 = new HashMap<String, String>();
                params2.put("id", ((MainActivity)context).getIntent().getExtras().getString("id"));
                return new JSONObject(params2).toString().getBytes();
            }

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                return super.parseNetworkResponse(response);
            }
        };
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000, 1, 1.0f));
        requestQueue.add(jsonObjectRequest);
    }
    }

    /**
     * Bootstrap request that must succeed before feeds can load, because the other methods build
     * their URLs from the ids map made here. It sends the client type, place name, state name and
     * version code from resources. On success it may open a notification and then always calls
     * setupFeed. context must be MainActivity.
     */
    public static void getRequestedData(final Context context, RequestQueue requestQueue) {
        VolleyLog.DEBUG = false;

        // Built once per call and filled in the listener. The same map is passed to
        // getNotification and setupFeed.
        final HashMap<String, String> ids = new HashMap<String, String>();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Method.GET,
                context.getString(R.string.url_link) + "places"
                        + "?client=" + context.getString(R.string.clienType) +
                        "&place_name=" + context.getString(R.string.cityName) +
                        "&state_name=" + context.getString(R.string.resquestState)+
                        "&versionCode=" + context.getString(R.string.versionCode),
        null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                ((MainActivity)context).onNetworkResponse();
                try {
                    JSONObject jsonObject = (JSONObject) response.getJSONArray("data").get(0);
                    // Throws JSONException when "data" or its first row's "_fields" is empty.
                    // setupFeed below is then skipped.
                    jsonObject.getJSONArray("_fields").get(0);
                    ids.put("FacebookApp", response.getString("FacebookApp"));
                    ids.put("FacebookSecret", response.getString("FacebookSecret"));
                    // The server's "Success" value is stored as the base "URL" that getFeed,
                    // getPageFeed, getNotification and getPostCount prepend to their paths.
                    ids.put("URL", response.getString("Success"));
                    ids.put("WordCount",response.getString("WordCount"));
                    // "_fields" is read as alternating key/value pairs.
                    // ["Delhi","12","Haryana","7"] gives ids "Delhi"→"12" and "Haryana"→"7". An
                    // odd length makes getString(i + 1) throw on the last key.
                    for (int i = 0; i < jsonObject.getJSONArray("_fields").length(); i += 2) {
                        ids.put(jsonObject.getJSONArray("_fields").getString(i), jsonObject.getJSONArray("_fields").getString(i + 1));
                    }
                    // Only launch extras are inspected. Each key is handled in its own try, so a
                    // failure on one key does not stop setupFeed.
                    if (((MainActivity)context).getIntent().getExtras()!=null){
                        Set<String> intentExtras = ((MainActivity)context).getIntent().getExtras().keySet();
                        for (String key : intentExtras) {
                            if (key.equals("profile")){
                                Log.d("HelloWorld",key);
                            }else {
                                try {
                                    // A notification opens only when the extra "AnotherActivity"
                                    // holds exactly "True". Clearing FeedAdapter.viewShare first
                                    // affects the viewShare checks in the other error listeners.
                                    if (key != null && "AnotherActivity".equals(key) && "True".equals(((MainActivity)context).getIntent().getExtras().getString("AnotherActivity"))) {
                                        FeedAdapter.viewShare = null;
                                        getNotification(context,ids, requestQueue);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace ();
                                    // handle other exceptions
                                }
                            }
                        }
                    }

                    ((MainActivity)context).setupFeed(ids);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only the Internet_Exception message triggers onNetworkError. Other failures
                // leave MainActivity unchanged.
                System.out.println(error.getMessage());
                if (error.getMessage() != null) {
                    if (error.getMessage().equals(((MainActivity)context).getString(R.string.Internet_Exception))) {
                        ((MainActivity)context).onNetworkError();

                    }
                }
            }
        });
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000, 1, 1.0f));
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Fetches a page's post count, then opens its profile screen. The base URL and ids come from
     * the context, which may be MainActivity, FullDescriptionActivity or PlayerView. For any other
     * context Url stays null and ids stays an empty map.
     */
    public static void getPostCount(final Context context, final String id, final String thumbnail,
                                    final String title, final String about_page, RequestQueue requestQueue,
                                    final int[] startingLocation,final Object obj,final String feedOf) {
        VolleyLog.DEBUG = false;
        String Url = null;
        HashMap<String, String> ids = new HashMap<String, String>();
        if (context instanceof MainActivity) {
            Url = ((MainActivity) context).ids.get("URL");
            ids = ((MainActivity) context).ids;
        } else if (context instanceof FullDescriptionActivity) {
            Url = ((FullDescriptionActivity) context).ids.get("URL");
            ids = ((FullDescriptionActivity) context).ids;
        } else if (context instanceof PlayerView) {
            Url = ((PlayerView) context).ids.get("URL");
            ids = ((PlayerView) context).ids;
        }
        // A final copy is needed because ids is reassigned above and the listener captures it.
        final HashMap<String, String> finalIds = ids;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Method.GET,
                Url +"getPostCount" +
                        "?id=" + id,
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // The count is read from data[0]._fields[0].low as a string and passed to
                    // startPageProfileFromLocation together with the caller's animation origin.
                    PageProfileActivity.startPageProfileFromLocation(startingLocation, (Activity)context, id, thumbnail,
                            title, about_page, response.getJSONArray("data").getJSONObject(0).getJSONArray("_fields").getJSONObject(0).getString("low"), finalIds,feedOf);
                    ((Activity)context).overridePendingTransition(R.anim.slide_in_done, 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println(error.getMessage());
                String message = error.getMessage();
                try {
                    if (message != null) {
                        // A no-internet toast appears only when the message matches
                        // Internet_Exception, FeedAdapter.viewShare is non-null and obj is one of
                        // the three listed types. All three show the same text.
                        if (error.getMessage().equals(context.getString(R.string.Internet_Exception))&&FeedAdapter.viewShare!=null){
                            if (obj instanceof QueryDB) {
                                Toast.makeText(context, context.getString(R.string.Message_no_Internet), Toast.LENGTH_SHORT).show();
                            }else if (obj instanceof FullDescriptionActivity){
                                Toast.makeText(context, context.getString(R.string.Message_no_Internet), Toast.LENGTH_SHORT).show();
                            }else if (obj instanceof PlayerView){
                                Toast.makeText(context, context.getString(R.string.Message_no_Internet), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } catch (IllegalStateException e) {
                }
            }
        });
        // Same policy as the other requests, so the total wait is at most 10000 ms plus a 20000 ms
        // retry.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000, 1, 1.0f));
        requestQueue.add(jsonObjectRequest);
    }

}
