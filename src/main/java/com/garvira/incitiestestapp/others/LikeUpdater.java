package com.garvira.incitiestestapp.others;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Sends a post's like or unlike to the app's API.
 */
public class LikeUpdater {

    /**
     * POSTs {"id":postId} to url + "updateLike", with "unlike":"true" added when unlike is
     * "true". url is the API base that places returned (the "URL" id).
     */
    public void updateLike(String postId, Context context, String unlike, String url) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", postId);
        if ("true".equals(unlike)) {
            params.put("unlike", "true");
        }
        // One queue per update; it is stopped once the answer or the error has arrived.
        final RequestQueue requestQueue = Volley.newRequestQueue(context);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                url + "updateLike", new JSONObject(params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("updateLike", response.toString());
                requestQueue.stop();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("VOLLEY", error.toString());
                requestQueue.stop();
            }
        });
        requestQueue.add(jsonObjectRequest);
    }
}
