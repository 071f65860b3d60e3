/*
 * Shows a two-column grid of tracks that match artistName, loaded page by page from the SoundCloud
 * tracks API, and fetches the next page when scrolling nears the end. getTracksList picks the URL
 * and queues a Volley GET request. It uses the encoded query for the first page and the previous
 * next_href after that. The response listener passes the page to parseTracksFrom, which appends to
 * trackList and then creates or refreshes the adapter. The fields isLoading, loadingError and
 * nextPageUrl are shared between the scroll listener and the Volley callbacks, and they decide
 * whether another page may be requested.
 */
package com.ralravo.huruf;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.ralravo.huruf.adapter.TracksSoundCloudAdapter;
import com.ralravo.huruf.models.TrackSoundCloud;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SoundCloudActivity extends AppCompatActivity{


    RecyclerView tracksRecyclerView;
    List<TrackSoundCloud> trackList;
    int lastVisibleItem, totalItemCount;
    /**
     * A fetch starts once the last visible position is within this many items of the item count.
     * With 15 tracks plus the footer (16 items), reaching position 11 gives 16 <= 16, and the next
     * page loads.
     */
    final int visibleThreshold = 5;
    /**
     * Stays empty until a page names a next_href, and getTracksList treats empty as the first
     * request. After the last page it is empty again, but loadingError then blocks further
     * fetches.
     */
    String nextPageUrl="";
    JSONObject trackJSON;
    TracksSoundCloudAdapter tracksAdapter;
    /**
     * Once a request fails, or the last page (without next_href) has come, scrolling never
     * triggers another fetch for the rest of this activity's life.
     */
    private boolean loadingError;
    /**
     * True only while a scroll-triggered request is in flight. The first request, made from
     * onCreate, does not set it.
     */
    private boolean isLoading;
    ProgressBar progressBar;
    /**
     * tracksUrl holds the URL of the latest request. On the first call it is extended with the
     * encoded artistName.
     */
    String tracksUrl,artistName="arijit";
    /**
     * One queue serves every page and is stopped with the activity.
     */
    RequestQueue tracksQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_soundcloud);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        tracksRecyclerView = (RecyclerView) findViewById(R.id.tracks_recycler_view);

        // The adapter's extra footer row counts in getItemCount, which the scroll check reads.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        tracksRecyclerView.setLayoutManager(gridLayoutManager);
        trackList = new ArrayList<>();

        // Asks for 15 results per page for the query appended in getTracksList. The response is
        // read as an object with "collection" and "next_href".
        tracksUrl = "https://api.soundcloud.com/tracks?linked_partitioning=1&client_id=YOUR_SOUNDCLOUD_CLIENT_ID&offset=0&limit=15&q=";
        getTracksList();

        tracksRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = gridLayoutManager.getItemCount();
                lastVisibleItem = gridLayoutManager.findLastVisibleItemPosition();
                if (!isLoading && !loadingError && totalItemCount <= (lastVisibleItem + visibleThreshold))
                {
                    // End has been reached
                    isLoading = true;
                    getTracksList();
                }
            }
        });
    }



    private void getTracksList(){

        if(nextPageUrl.equals("")){
            try
            {
                // First page: artistName is URL-encoded and appended after q=. If encoding throws,
                // the base URL is requested with no query text.
                tracksUrl = tracksUrl + URLEncoder.encode(artistName, "UTF-8");
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            // Later pages request the previous response's next_href unchanged.
            tracksUrl = nextPageUrl;
        }

        Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Cleared before parsing, so a page that fails to parse still allows scrolling. If
                // parsing throws, nextPageUrl keeps its old value, so for a page after the first
                // the next scroll near the end requests that same next_href again.
                isLoading = false;
                try {
                    //Everything seems fine,check and parse
                    parseTracksFrom(response);
                    //show recycler view
                    tracksRecyclerView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    // Read after parsing. Without next_href this was the last page, so scrolling
                    // fetches nothing more.
                    nextPageUrl = response.optString("next_href");
                    loadingError = nextPageUrl.equals("");

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    progressBar.setVisibility(View.GONE);
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                progressBar.setVisibility(View.GONE);
                isLoading = false;
                // Any failed request stops all further paging, and nothing here resets the flag.
                loadingError = true;
            }
        };

        JSONObject parameters = new JSONObject();
        JsonObjectRequest tracksRequest = new JsonObjectRequest(Request.Method.GET,tracksUrl,parameters,responseListener,errorListener);
        // Created on the first call and reused for every page.
        if (tracksQueue == null) tracksQueue = Volley.newRequestQueue(this);
        tracksQueue.add(tracksRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (tracksQueue != null) tracksQueue.stop();
    }

    /**
     * Appends each element of "collection" to trackList in order. A track without artwork or
     * stream url still shows; another missing field throws and ends the loop, but tracks already
     * added from that page stay in the list.
     */
    private void parseTracksFrom(JSONObject jsonBody) throws Exception{
        // A response without "collection" throws here. onResponse catches it and only hides the
        // progress bar.
        JSONArray trackJsonArray = jsonBody.getJSONArray("collection");

        for(int i=0;i<trackJsonArray.length();i++)
        {
        	trackJSON=trackJsonArray.getJSONObject(i);
        	TrackSoundCloud trackSoundCloud=new TrackSoundCloud();
        	trackSoundCloud.setName(trackJSON.getString("title"));
        	trackSoundCloud.setDuration(trackJSON.getString("duration"));
        	// A missing artwork_url gives an empty string. The "-large" part of the URL is
        	// swapped, so "...-large.jpg" becomes "...-t300x300.jpg".
        	String s=trackJSON.optString("artwork_url").replace("-large","-t300x300");
            trackSoundCloud.setTumbnail(s);
            trackSoundCloud.setUploader(trackJSON.getJSONObject("user").getString("username"));
            trackSoundCloud.setPlaybackCount(trackJSON.getString("playback_count"));
            String baseStreamUrl=trackJSON.optString("stream_url");
            // With no stream_url, this holds only the client_id query text.
            String streamUrl=baseStreamUrl+"?client_id=YOUR_SOUNDCLOUD_CLIENT_ID";
            trackSoundCloud.setStreamingUrl(streamUrl);
            // log without the client id
            Log.d("tessss",baseStreamUrl);
            trackList.add(trackSoundCloud);
        }

        //Check if adapter exists
        if(tracksAdapter==null)
        {
            // The adapter keeps this same list, so later pages appended above appear after
            // notifyDataSetChanged. A null IklanClass makes a track click open the player
            // directly.
            tracksAdapter = new TracksSoundCloudAdapter(this,trackList,null);
            tracksRecyclerView.setAdapter(tracksAdapter);
        }
        else
        {
            tracksAdapter.notifyDataSetChanged();
        }
    }
}
