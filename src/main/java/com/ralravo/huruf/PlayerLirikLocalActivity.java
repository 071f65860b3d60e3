/*
 * Plays a list of tracks through a bound AudioPlayerService and shows the current track's lyrics
 * page, read from an HTML asset, in a WebView next to seek, play, previous, next and replay
 * controls. onCreate reads the track list and start index from the intent extras and binds the
 * service. Once the service connects, onServiceConnected either starts that list or, for a
 * recreated screen or one without extras, takes the track the service already plays. updateUI then
 * fills in the title, menu and controls. A Runnable reposted every 100 ms polls the service for
 * times, buffering and index, and calls updateUI again when the index changes, while bookmark and
 * download flags stored through TrackDal by download path decide which action bar items are shown.
 */
package com.ralravo.huruf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdView;
import com.ralravo.huruf.adapter.PagerAdapter;
import com.ralravo.huruf.business.IklanClass;
import com.ralravo.huruf.business.Ultils;
import com.ralravo.huruf.confs.constants;
import com.ralravo.huruf.dals.TrackDal;
import com.ralravo.huruf.models.DataMp3;
import com.ralravo.huruf.models.Track;
import com.ralravo.huruf.services.AudioDownloaderService;
import com.ralravo.huruf.services.AudioPlayerService;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;

/**
 * Acts as its own seekbar listener, so dragging the progress bar seeks in the service.
 */
public class PlayerLirikLocalActivity extends ActionBarParentActivity implements SeekBar.OnSeekBarChangeListener {
    /**
     * Binding is asynchronous, so this stays null until onServiceConnected runs;
     * onServiceDisconnected sets it back to null.
     */
    AudioPlayerService audioPlayerService;
    Intent intenService;
    /**
     * Created during construction on the main thread, so updateTime runs on the UI thread and may
     * touch views.
     */
    Handler handler = new Handler();

    PagerAdapter pagerAdapter;

    /**
     * Set in onCreate; true makes onServiceConnected start playing listLagu, while false makes it
     * only show the service's current track.
     */
    Boolean newTask = false;

    /**
     * Mirrors the is_replaying preference and is passed to the service whenever it changes here.
     */
    private Boolean replaying = false;
    private IklanClass iklan;
    // danh sach tracks se dc play
    private ArrayList<DataMp3> listLagu = new ArrayList<DataMp3>();
    // vị trí khi click vào bài hát ở trang albums
    private Integer posLagu = 0;

    private boolean download = false;

    /**
     * Counts consecutive 100 ms ticks spent buffering; it is reset to zero on any tick that is not
     * buffering.
     */
    private int count_buffer = 0;
    /**
     * Menu item IDs to show and to hide on the next onPrepareOptionsMenu, kept in insertion order;
     * refreshActionBarMenu must be called after changing them.
     */
    private LinkedHashSet<Integer> enableItems = new LinkedHashSet<Integer>();
    private LinkedHashSet<Integer> disableItems = new LinkedHashSet<Integer>();
    /**
     * Replaces the set reference; the callers here pass the same set they just edited, so the call
     * only reassigns it.
     */
    public void setEnableItem(LinkedHashSet<Integer> items) {
        this.enableItems = items;
    }
    public void setDisableItem(LinkedHashSet<Integer> items) {
        this.disableItems = items;
    }
    private Iterator<Integer> iter;

    /**
     * @Description hide actionbar theo disableItems va enable actionbar theo enableItems
     * */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Hiding runs first and showing second, so an ID present in both sets ends up visible.
        if (!disableItems.isEmpty()) {
            iter = disableItems.iterator();
            while(iter.hasNext())
                menu.findItem(iter.next()).setVisible(false);
        }
        if (!enableItems.isEmpty()) {
            iter = enableItems.iterator();
            while(iter.hasNext())
                menu.findItem(iter.next()).setVisible(true);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Each branch updates the database, swaps the matching pair of items in enableItems and
        // invalidates the menu; every case then falls through to the superclass.
        switch (item.getItemId()) {
            case R.id.btn_action_bookmark:
                TrackDal adapter = new TrackDal(this);
                adapter.getConnect();
                // A track not yet stored is inserted with the flag already set, while a stored one
                // only has its bookmark column updated, looked up by download path.
                if(!adapter.checkExistTrackByDownloadPath(track.getDownloadPath()))
                {
                    track.setBookmark(1);
                    adapter.insertTrack(track);
                }
                else
                {
                    adapter.updateBookmarkedByDownloadPath(1, track.getDownloadPath());
                }

                // set menu
                enableItems.remove(R.id.btn_action_bookmark);
                // Swaps bookmark for un-bookmark so the next menu pass offers the opposite action.
                enableItems.add(R.id.btn_action_un_bookmark);
                setEnableItem(enableItems);
                refreshActionBarMenu();
                adapter.close();
                break;
            case R.id.btn_action_un_bookmark:
                TrackDal adapter1 = new TrackDal(this);
                adapter1.getConnect();
                // Same logic as the bookmark branch with flag 0, so an unknown track is stored
                // unbookmarked.
                if(!adapter1.checkExistTrackByDownloadPath(track.getDownloadPath()))
                {
                    track.setBookmark(0);
                    adapter1.insertTrack(track);
                }
                else
                {
                    adapter1.updateBookmarkedByDownloadPath(0, track.getDownloadPath());
                }
                // set menu
                enableItems.remove(R.id.btn_action_un_bookmark);
                enableItems.add(R.id.btn_action_bookmark);
                setEnableItem(enableItems);
                refreshActionBarMenu();
                adapter1.close();
                break;
            case R.id.btn_action_download:
                // Without a connection only the toast is shown, and the menu keeps the download
                // item.
                if (!Ultils.isConnectingToInternet(this)) {
                    Toast.makeText(this, getResources().getString(R.string.open_network), Toast.LENGTH_SHORT).show();
                    break;
                }
                TrackDal adapter2 = new TrackDal(this);
                adapter2.getConnect();

                // The downloader service starts only when the database does not already mark this
                // download path as downloaded; the menu switches to remove either way.
                if (!adapter2.checkExisTrackByDownloadPathAndDownloadFlag(track.getDownloadPath(), 1)) {
                    Intent intent = new Intent(this, AudioDownloaderService.class);
                    intent.putExtra(constants.INDEX_KEY, track);
                    startService(intent);
                }
                // hide download -> show remove
                enableItems.remove(R.id.btn_action_download);
                enableItems.add(R.id.btn_action_remove);
                setEnableItem(enableItems);
                refreshActionBarMenu();
                adapter2.close();
                break;
            case R.id.btn_action_remove:
                TrackDal adapter3 = new TrackDal(this);
                adapter3.getConnect();
                // Deletes the file at the stored local path, ignoring any exception, and keeps the
                // record with its downloaded flag cleared to 0.
                if (adapter3.checkExistTrackByDownloadPath(track.getDownloadPath())) {
                    DataMp3 ret = adapter3.getTrackByDownloadPath(track.getDownloadPath());
                    try {
                        File file = new File(ret.getPath());
                        file.delete();
                    } catch (Exception e) {
                    }
                    ret.setDownloaded(0);
                    adapter3.updateTrackByPath(ret, ret.getDownloadPath());
                }
                // hide remove show download
                enableItems.remove(R.id.btn_action_remove);
                enableItems.add(R.id.btn_action_download);
                setEnableItem(enableItems);
                refreshActionBarMenu();
                adapter3.close();
                break;
            case android.R.id.home:
                // Up navigation starts ExplorationActivity as a new activity instead of finishing
                // this one.
                Intent intent = new Intent(PlayerLirikLocalActivity.this, ExplorationActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * update ui in action bar
     * */
    public void refreshActionBarMenu() {
        // Invalidating the options menu makes the framework call onPrepareOptionsMenu again, which
        // applies enableItems and disableItems.
        supportInvalidateOptionsMenu();
    }

    DataMp3 track;
    int trackIndex;
    TextView txtDuration, txtRemain;
    private WebView webView;
    private AdView mAdView;
    SeekBar prgTrack;
    ImageButton btnPlayAndPause;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.playerlirik_activity_layout);

        // show action bar
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final ActionBar ab = getSupportActionBar();
        ab.setDisplayShowHomeEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowCustomEnabled(true);

        iklan = new IklanClass(this);

        // bind service
        Intent intent = new Intent(getApplicationContext(), AudioPlayerService.class);
        // BIND_AUTO_CREATE creates the service if needed. The result arrives later in
        // serviceConnection, so audioPlayerService is not yet set on the lines that follow.
        getApplicationContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);

        SharedPreferences setting = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor edit = setting.edit();


        // Reads the replay mode from the default shared preferences, defaulting to off.
        replaying = setting.getBoolean("is_replaying", false);
        if (audioPlayerService != null) audioPlayerService.setReplaying(replaying);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // A recreated screen (rotation) shows what the service plays instead of restarting it.
            newTask = savedInstanceState == null;
            // Expects a serializable ArrayList of DataMp3 under TRACKS_KEY and the start index
            // under keypos, which is 0 when absent; listLagu.get throws if the index is out of
            // range.
            listLagu = (ArrayList<DataMp3>) extras.getSerializable(constants.TRACKS_KEY);
            posLagu = extras.getInt("keypos");
            track = listLagu.get(posLagu);
            Log.i("kkkk", track.getTitle());
            // neu trackmp3 có dữ liệu thì lấy dữ liệu trong database
            TrackDal adapter = new TrackDal(this);
            adapter.getConnect();
            // A stored record with the same download path replaces the list entry, so its bookmark
            // and downloaded flags come from the database.
            if (adapter.checkExistTrackByDownloadPath(track.getDownloadPath()))
                track = adapter.getTrackByDownloadPath(track.getDownloadPath());

            adapter.close();
        }

        // Only warns: a track not marked downloaded needs the network, but loading continues
        // offline.
        if (track != null && !(track.getDownloaded() == 1) && !Ultils.isConnectingToInternet(this)) {
            Toast.makeText(this, getResources().getString(R.string.open_network), Toast.LENGTH_SHORT).show();
        }

        webView = (WebView) findViewById(R.id.webView);
        // Loads the lyrics page now so it shows before the service connects.
        if (track != null) this.loadHtml(track.getLink());

        txtDuration = (TextView) findViewById(R.id.title_duration);
        txtRemain = (TextView) findViewById(R.id.title_remain);

        // admob
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.rel_banner);
        iklan.createBanner(relativeLayout);

        final ImageButton btnReplay = (ImageButton) findViewById(R.id.btn_replay);
        // create button replay
        if (replaying) btnReplay.setImageResource(R.drawable.apollo_holo_dark_replay_one);
        else btnReplay.setImageResource(R.drawable.apollo_holo_dark_replay);
        btnReplay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                SharedPreferences setting = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                SharedPreferences.Editor edit = setting.edit();
                // Writes the inverted value with commit, which saves synchronously, then reads it
                // back and forwards it to the service if it is bound.
                edit.putBoolean("is_replaying", !replaying);
                edit.commit();
                replaying = setting.getBoolean("is_replaying", false);
                if (audioPlayerService != null)
                    audioPlayerService.setReplaying(replaying);
                if (replaying) {
                    btnReplay.setImageResource(R.drawable.apollo_holo_dark_replay_one);
                } else {
                    btnReplay.setImageResource(R.drawable.apollo_holo_dark_replay);
                }
            }
        });
        //event click previous
        final ImageButton btnPrev = (ImageButton) findViewById(R.id.status_bar_prev);
        btnPrev.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            public void onClick(View view) {
                if(audioPlayerService != null) {
                    // Previous and next only act once the service is bound; an index change then
                    // reaches the screen on the next updateTime tick, which compares
                    // getPosindexlagu with posLagu.
                    audioPlayerService.prevSong();
                }
            }
        });
        //event click next
        final ImageButton btnNext = (ImageButton) findViewById(R.id.status_bar_next);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            public void onClick(View view) {
                if(audioPlayerService != null) {
                    audioPlayerService.nextSong();
                }
            }
        });
    }
    @Override
    protected void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);

    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.i("Destroy player", "start player");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // update ui new track
        if (!newTask) {
            // When the service is not bound yet, onServiceConnected does this same work later; on
            // a return to the screen, the service's current track is shown again.
            if (audioPlayerService != null) {
                track = audioPlayerService.getTrack();
                updateUI();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i("Pause", "pause");

    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i("Stop", "stop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every pending updateTime run so the chain stops touching this screen's views
        // after destroy.
        handler.removeCallbacks(updateTime);
        Log.i("Destroy", "destroy");

    }

    /**
     * Formats milliseconds as [hh:]mm:ss
     *
     * @param milliseconds
     */
    public static String formateMilliSeccond(long milliseconds) {
        StringBuffer buf = new StringBuffer();

        // Example: 3,725,000 ms gives hours 1, minutes 125,000 / 60,000 = 2 and seconds 5,000 /
        // 1000 = 5, so 01:02:05; 65,000 ms gives 01:05.
        int hours = (int) (milliseconds / (1000 * 60 * 60));
        int minutes = (int) ((milliseconds % (1000 * 60 * 60)) / (1000 * 60));
        int seconds = (int) (((milliseconds % (1000 * 60 * 60)) % (1000 * 60)) / 1000);

        // Hours appear only when non-zero, so times under an hour stay in mm:ss.
        if (hours > 0) {
            buf.append(String.format("%02d", hours)).append(":");
        }
        buf.append(String.format("%02d", minutes)).append(":").append(String.format("%02d", seconds));

        return buf.toString();
    }

    /**
     * Update timer on seekbar
     */
    public void updateProgress() {
        // run() reposts itself, so each call starts another 100 ms chain.
        // removeCallbacks(updateTime), as in onDestroy, cancels every pending run.
        handler.postDelayed(updateTime, 100);
    }

    /**
     * Periodically refreshes the seekbar, times and play state
     */
    private Runnable updateTime = new Runnable() {
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        public void run() {
            // The run still reposts itself at the end while the service is unbound; it just skips
            // the refresh.
            if (audioPlayerService != null) {
            // Secondary progress shows the service's buffering value.
            prgTrack.setSecondaryProgress(audioPlayerService.getBufferingDownload());

            long totalDuration = audioPlayerService.getTotalTime();
            long currentDuration = audioPlayerService.getElapsedTime();
            // Displaying Total Duration time
            txtDuration.setText("" + formateMilliSeccond(totalDuration));
            // Displaying time completed playing
            txtRemain.setText("" + formateMilliSeccond(currentDuration));

            // Updating progress bar
            int progress = Ultils.getProgressPercentage(currentDuration, totalDuration);
            // Ultils.getProgressPercentage turns elapsed and total time into the seekbar position,
            // so the bar is rederived from the service on every tick.
            prgTrack.setProgress(progress);
                ProgressBar pg = (ProgressBar) findViewById(R.id.loadingbar);
                btnPlayAndPause = (ImageButton) findViewById(R.id.status_bar_play);
                // While buffering, the spinner replaces the play button. After more than 300
                // consecutive buffering ticks, about 30 seconds at 100 ms each, a toast is shown
                // and the player is stopped.
                if (pg != null && audioPlayerService.isBuffering()) {
                    pg.setVisibility(View.VISIBLE);
                    btnPlayAndPause.setVisibility(View.GONE);
                    count_buffer++;
                    if(count_buffer > 300){
                        Toast.makeText(getApplicationContext(), "Link song not found!!", Toast.LENGTH_SHORT).show();
                        audioPlayerService.stopPlayer();
                    }
                } else {
                    pg.setVisibility(View.GONE);
                    btnPlayAndPause.setVisibility(View.VISIBLE);
                    count_buffer = 0;
                }

                Integer pos = audioPlayerService.getPosindexlagu();

                if (audioPlayerService.isPlay()){ btnPlayAndPause.setImageResource(R.drawable.apollo_holo_dark_pause);}else{ btnPlayAndPause.setImageResource(R.drawable.apollo_holo_dark_play); }
                // This comparison handles null: a null index differs from a non-null posLagu. A
                // changed index means the service moved to another track, so the screen switches
                // to it through updateUI.
                if (pos == null ? posLagu != null : !pos.equals(posLagu)) {
                    posLagu = pos;
                    track = audioPlayerService.getTrack();
                    updateUI();
                }
            }
            // Run again after 100 milliseconds

            handler.postDelayed(this, 100);
        }
    };

    /**
     * Rebuilds the screen for the current track: title, menu items from the database flags, lyrics
     * page, the play button's listener and icon, then a new progress chain. Requires track and
     * audioPlayerService to be non-null.
     */
    private void updateUI(){
        // xoa enableItems
        if (enableItems.size() > 0) enableItems.clear();

        getSupportActionBar().setTitle(track.getTitle().toUpperCase());
        // create option menu in action bar
        TrackDal adapter = new TrackDal(PlayerLirikLocalActivity.this);
        adapter.getConnect();
        if (adapter.checkExisTrackByDownloadPathAndBookmarkFlag(track.getDownloadPath(), 1))
            enableItems.add(R.id.btn_action_un_bookmark);
        else
            enableItems.add(R.id.btn_action_bookmark);
        // Download and remove items are added only when download is true.
        if (download) {
            if (adapter.checkExisTrackByDownloadPathAndDownloadFlag(track.getDownloadPath(), 1))
                enableItems.add(R.id.btn_action_remove);
            else
                enableItems.add(R.id.btn_action_download);
        }
        this.loadHtml(track.getLink());
        // set menu into action bar
        setEnableItem(enableItems);
        refreshActionBarMenu();
        btnPlayAndPause = (ImageButton) findViewById(R.id.status_bar_play);
        prgTrack = (SeekBar) findViewById(R.id.prgTrack);
        // The seekbar is looked up here rather than in onCreate, so updateTime depends on updateUI
        // having run before its first tick.
        prgTrack.setOnSeekBarChangeListener(this);
        btnPlayAndPause.setOnClickListener(new View.OnClickListener() {

            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            public void onClick(View view) {
                // While the service is buffering, a tap only flips whether playback starts when
                // buffering ends, and the icon shows that intended state.
                if (!audioPlayerService.getBuffering()) {
                    if (audioPlayerService.isPlay()) {
                        audioPlayerService.pause();
                        btnPlayAndPause.setImageResource(R.drawable.apollo_holo_dark_play);
                    } else {
                        audioPlayerService.resume();
                        btnPlayAndPause.setImageResource(R.drawable.apollo_holo_dark_pause);
                    }
                } else {
                    if (audioPlayerService.getPlayAfterBuffering()) {
                        audioPlayerService.setPlayAfterBuffering(false);
                        btnPlayAndPause.setImageResource(R.drawable.apollo_holo_dark_play);
                    } else {
                        audioPlayerService.setPlayAfterBuffering(true);
                        btnPlayAndPause.setImageResource(R.drawable.apollo_holo_dark_pause);
                    }
                }
            }
        });

        //init to play or pause when create layout
        if (audioPlayerService.isPlay() || audioPlayerService.getBuffering()) btnPlayAndPause.setImageResource(R.drawable.apollo_holo_dark_pause);
        else btnPlayAndPause.setImageResource(R.drawable.apollo_holo_dark_play);

        //init status bar current
        updateProgress();
        // The database connection stays open for the whole method, covering both flag lookups.
        adapter.close();
    }

    /**
     * When user starts moving the progress handler
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // remove message Handler from updating progress bar
        handler.removeCallbacks(updateTime);

    }

    /**
     * When user stops moving the progress hanlder
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Pauses the tick chain during the seek. The seekbar value is mapped back to milliseconds
        // by Ultils.progressToTimer and used as the seek position before the chain restarts.
        handler.removeCallbacks(updateTime);
        int totalDuration = audioPlayerService.getTotalTime();
        int currentPosition = Ultils.progressToTimer(seekBar.getProgress(), totalDuration);

        // forward or backward to certain seconds
        audioPlayerService.seek(currentPosition);

        // update timer progress again
        updateProgress();
    }

    /**
     * On Progress bar changed, this function will be trigger
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // when user moving fast prgTrack, create seek
        if (audioPlayerService != null && fromUser) {
            // Seeks on every change the user makes while dragging, not only on release;
            // setProgress calls from updateTime arrive with fromUser false and are ignored.
            audioPlayerService.seek(Ultils.progressToTimer(progress, audioPlayerService.getTotalTime()));
        }
    }

    // load du lieu tu asset vao web view
    private void loadHtml(String path) {
        // Logs the track's path first, so track must be non-null when this runs.
        Log.d("ggg", track.getPath());
        // The asset name is Result/ plus the given link plus .html. A missing file is logged by
        // the catch below, and the WebView keeps what it showed before.
        try (InputStream is = getAssets().open("Result/" + path + ".html");
             BufferedReader reader = new BufferedReader(new InputStreamReader(is))) {
            StringBuilder builder = new StringBuilder();
            String line;
            // readLine strips line ends, so a newline is added after each line to keep the page's
            // line structure.
            while ((line = reader.readLine()) != null) {
                builder.append(line);
                builder.append("\n");
            }

            String text = builder.toString();
            // Loads the text as inline UTF-8 HTML with no base URL.
            webView.loadDataWithBaseURL(null, text, "text/html", "UTF-8", null);
        } catch (Exception e) {
            Log.e("kkk", "Load assets/page.html", e);
        }

    }

    // load bai hat lên media player
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void LoadTrackAndPlay(int position, ArrayList<Track> tracks, Boolean playEvent) {
        // The copy into ArrayList<DataMp3> compiles because Track is a subtype of DataMp3. Any
        // exception, such as from an unbound service, is printed and the rest of the update is
        // skipped.
        try {
            // Plays the given tracks from position.
            audioPlayerService.play(new ArrayList<DataMp3>(tracks), position);
            track = audioPlayerService.getTrack();
            audioPlayerService.setReplaying(replaying);
            btnPlayAndPause.setImageResource(R.drawable.apollo_holo_dark_pause);
            updateUI();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Connect to service
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Clearing the reference makes the null checks elsewhere skip their calls after the
            // service goes away.
            audioPlayerService = null;
        }

        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        public void onServiceConnected(ComponentName componentName, IBinder binder) {
            audioPlayerService = ((AudioPlayerService.PlayerBinder) binder).getService();

            // A new task starts the intent's list at posLagu and applies the replay mode;
            // otherwise the service keeps playing and only its current track is taken. Either way
            // updateUI then builds the screen, with the service now set.
            if (!newTask) {
                track = audioPlayerService.getTrack();
            } else {
                audioPlayerService.play(listLagu, posLagu);
                audioPlayerService.setReplaying(replaying);
            }
            updateUI();
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:

                // Returns false without calling the superclass, so the back key skips the
                // superclass's onKeyDown handling; other keys go to the superclass.
                return false;
        }

        return super.onKeyDown(keyCode, event);
    }
}
