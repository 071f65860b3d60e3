/*
 * Searches the SoundCloud tracks API page by page and shows the results in a two-column grid, with
 * pull-to-refresh and a banner. onCreateView resets the paging state and picks the client id from
 * ManagementURL by comparing the package name with the splash name. It then builds the first-page
 * URL and loads it if the device is online. getTracksList chooses between the first-page URL plus
 * the encoded search term and the stored next_href, then queues a Volley request. parseTracksFrom
 * appends each page to trackList, the list the adapter shows. isLoading, loadingError and
 * nextPageUrl are shared by the scroll listener, the refresh handler and the callbacks, and decide
 * when another page is fetched.
 */
package com.ralravo.huruf.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.ralravo.huruf.R;
import com.ralravo.huruf.adapter.TracksSoundCloudAdapter;
import com.ralravo.huruf.business.IklanClass;
import com.ralravo.huruf.business.ManagementURL;
import com.ralravo.huruf.business.Ultils;
import com.ralravo.huruf.models.TrackSoundCloud;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChannelFragmentSoundCloud extends Fragment {

    RecyclerView tracksRecyclerView;

    /**
     * Holds the track object being parsed; only parseTracksFrom's loop reads it.
     */
    JSONObject trackJSON;

    /**
     * URL of the request about to be sent: firstPageUrl plus the encoded query for the first page,
     * otherwise the stored next_href.
     */
    String tracksUrl;

    /**
     * Empty means the next call starts from the first page; otherwise it holds next_href from the
     * last response.
     */
    String nextPageUrl = "";

    TracksSoundCloudAdapter tracksAdapter;

    /**
     * One queue serves every page and is stopped with the fragment.
     */
    RequestQueue tracksQueue;

    ProgressBar progressBar;

    ManagementURL manage;

    /**
     * Client id put into the search URL and into every stream URL. It is set in onCreateView
     * before firstPageUrl is first called, so the first URL already includes it.
     */
    private String nmkCR;

    /**
     * Made again with each new view, for that view's context.
     */
    public IklanClass iklan;

    /**
     * True until the first scroll. While it is true, parseTracksFrom calls
     * tracksAdapter.clearData() before notifying the adapter.
     */
    private boolean awal = true;

    /**
     * Set when a scroll starts a page load and cleared by either callback, so scrolling queues
     * only one request at a time.
     */
    private boolean isLoading;
    int totalItemCount;
    int lastVisibleItem;
    /**
     * A page is requested once the last visible item is within 5 of the end. With 15 items loaded
     * and last visible position 10, 15 <= 10 + 5, so a load starts.
     */
    final int visibleThreshold = 5;
    private boolean loadingError;

    /**
     * Shared with the adapter; each parsed page appends its tracks here.
     */
    List<TrackSoundCloud> trackList;

    SwipeRefreshLayout swipeRefreshLayout = null;

    /**
     * Search term that getTracksList URL-encodes and appends to the first-page URL.
     */
    String artistName = "benjamin s";

    private Context context;

    public static final ChannelFragmentSoundCloud newInstance(){
        return new ChannelFragmentSoundCloud();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        this.context=activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_channel_soundcloud,container,false);

        // Uses the context saved in onAttach, which runs before onCreateView.
        iklan = new IklanClass(context);

        // The fragment can outlive an earlier view, so paging starts from the first page again.
        nextPageUrl = "";
        tracksUrl = "";
        awal=true;
        // The new list gets a new adapter; the old one belongs to the old view.
        tracksAdapter = null;

        // Name from the ad helper, compared with the package name just below.
        String nama = iklan.getSplash();

        manage = new ManagementURL(context);


        // pick the client id variant depending on whether the package matches the splash name
        if(context.getPackageName().contains(nama.replace("_Testing",""))){
            nmkCR=manage.AESDecStringText12();
        }else{
            nmkCR=manage.AESDecStringText13();
        }


        progressBar = view.findViewById(R.id.progressBar);

        tracksRecyclerView = view.findViewById(R.id.tracks_recycler_view);

        // Two columns per row, which is why the scroll check counts by item position rather than
        // by row.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(context,2);


        tracksRecyclerView.setLayoutManager(gridLayoutManager);

        // A fresh list for this view; the adapter made in parseTracksFrom wraps this instance.
        trackList = new ArrayList<>();

        // nmkCR is already set, so the URL carries the client id; getTracksList appends the query.
        tracksUrl = firstPageUrl();
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.orange,
                R.color.green,
                R.color.blue,
                R.color.red);


        // Offline, no request is made and only a toast is shown; a later pull to refresh calls
        // getTracksList and tries again.
        if(Ultils.isConnectingToInternet(getContext())) {

            getTracksList();

        } else {

            Toast.makeText(getContext(), "Failed Connect to Network!!", Toast.LENGTH_SHORT).show();

        }


        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // After one second it hides the spinner and reloads from page one.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(false);
                        if (tracksAdapter != null) tracksAdapter.clearData();
                        // reload from the first page, as a new view does
                        nextPageUrl = "";
                        tracksUrl = firstPageUrl();
                        getTracksList();
                    }
                }, 1000);
            }
        });

        //Scroll item
        tracksRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Any scroll ends the first-page state, so parseTracksFrom no longer calls
                // clearData for later pages.
                awal = false;

                totalItemCount = gridLayoutManager.getItemCount();
                lastVisibleItem = gridLayoutManager.findLastVisibleItemPosition();
                if (!isLoading && !loadingError) {
                    if (totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        // Set before the request so further scroll events during the load do not
                        // queue more pages.
                        isLoading = true;
                        getTracksList();
                    }
                }


            }
        });


        RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.rel_banner);
        iklan.createBanner(relativeLayout);

        return view;

    }

    /**
     * The search URL of the first page, to which getTracksList appends the encoded query.
     */
    private String firstPageUrl() {
        // offset=0 with limit=15 asks for the first fifteen results; the response is read for its
        // collection array and its next_href link.
        return "https://api.soundcloud.com/tracks?linked_partitioning=1&client_id="+nmkCR+"&offset=0&limit=15&q=";
    }

    private void getTracksList() {


        // An empty nextPageUrl means this is the first page. tracksUrl must hold only
        // firstPageUrl() here, or the term is appended a second time.
        if(nextPageUrl.equals("")) {

            try {
                // URLEncoder form-encodes the term, so a space becomes "+".
                tracksUrl += URLEncoder.encode(artistName, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {

            // Later pages use the full next_href URL as given, without adding the query again.
            tracksUrl = nextPageUrl;
        }

        // GET with an empty JSON body; Volley delivers both callbacks on the main thread, so they
        // can touch the views.
        JsonObjectRequest TracksRequest = new JsonObjectRequest(Request.Method.GET, tracksUrl, new JSONObject(), new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                // Cleared before parsing, so a parse failure still lets a later scroll request
                // again.
                isLoading = false;

                try {

                    parseTracksFrom(response);
                    tracksRecyclerView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    // Read after parsing. Without next_href this was the last page, so scrolling
                    // fetches nothing more until a refresh.
                    nextPageUrl = response.optString("next_href");
                    loadingError = nextPageUrl.equals("");

                } catch (Exception e) {

                    e.printStackTrace();
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(getContext(), "Unable to parse data!!", Toast.LENGTH_SHORT).show();
                }


            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                error.printStackTrace();
                progressBar.setVisibility(View.GONE);
                Toast.makeText(getContext(), "Unable to load data!!", Toast.LENGTH_SHORT).show();
                isLoading = false;
                // Scroll paging stays off after a failed request until a page loads again.
                loadingError = true;
            }
        });

        // Created once on first use and reused for every page, including pages after a refresh.
        if (tracksQueue == null) tracksQueue = Volley.newRequestQueue(context);
        tracksQueue.add(TracksRequest);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (tracksQueue != null) tracksQueue.stop();
    }

    private void parseTracksFrom(JSONObject response) throws Exception {

        // getJSONArray throws when "collection" is missing, which lands in onResponse's catch and
        // shows the parse toast.
        JSONArray collection = response.getJSONArray("collection");

        for(int i=0; i<collection.length(); i++) {

            trackJSON = collection.getJSONObject(i);

            TrackSoundCloud track = new TrackSoundCloud();

            track.setName(trackJSON.getString("title"));
            // The duration is kept as the string the API returns, with no conversion.
            track.setDuration(trackJSON.getString("duration"));
            // Swaps the "-large" size token in the artwork URL for "-t300x300". A track without
            // artwork or stream url still shows; another missing key makes getString throw, which
            // skips the rest of this page; tracks already added stay in trackList.
            track.setTumbnail(trackJSON.optString("artwork_url").replace("-large", "-t300x300"));
            // The uploader name is nested under the "user" object.
            track.setUploader(trackJSON.getJSONObject("user").getString("username"));
            track.setPlaybackCount(trackJSON.getString("playback_count"));
            // Carries the same client id as the search. A track without stream_url gets only
            // "?client_id=" plus the id.
            track.setStreamingUrl(trackJSON.optString("stream_url") + "?client_id="+nmkCR);

            trackList.add(track);
        }

        // The first parse for this view builds the adapter over trackList; later parses only
        // notify it, since it holds the same list.
        if(tracksAdapter == null) {

            tracksAdapter = new TracksSoundCloudAdapter(context, trackList, iklan);
            tracksRecyclerView.setAdapter(tracksAdapter);

        } else {

            if(awal){
                tracksAdapter.clearData();
            }

            tracksAdapter.notifyDataSetChanged();

        }

    }

    private class asynTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {

            getTracksList();

            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {

        }
    }
}
