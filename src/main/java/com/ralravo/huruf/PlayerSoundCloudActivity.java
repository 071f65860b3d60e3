/*
 * Runs a player screen for a list of audio tracks played by a bound AudioPlayerService. onCreate
 * reads the list and start index from the intent extras and binds the service. When the connection
 * arrives, onServiceConnected either starts that list or adopts the service's current track, and
 * then updateUI redraws the title, artwork, play button and menu. A Runnable on the main-thread
 * handler polls the service every 100 ms and calls updateUI again when the service's track index
 * changes. Menu actions store bookmark and download flags through TrackDal, keyed by the track's
 * download path, and swap which menu item is shown.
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
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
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

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;

public class PlayerSoundCloudActivity extends ActionBarParentActivity implements SeekBar.OnSeekBarChangeListener {
    /**
     * Null until onServiceConnected runs and again after onServiceDisconnected, so click and seek
     * handlers check it before use.
     */
    AudioPlayerService audioPlayerService;
    Intent intenService;
    int trackIndex;
    /**
     * Created with the no-argument constructor while the activity is built on the main thread, so
     * the Runnables it posts can touch views.
     */
    Handler handler = new Handler();
    /**
     * Stays false when the activity opens without extras. Its effect is described where onCreate
     * assigns it.
     */
    Boolean newTask = false;
    /**
     * Mirrors the "is_replaying" preference; it is pushed to the service whenever the service is
     * reachable.
     */
    private Boolean replaying = false;
    PagerAdapter pagerAdapter;
    ImageButton btnPlayAndPause;
    SeekBar prgTrack;
    TextView txtDuration;
    TextView txtRemain;
    private IklanClass iklan;
    private AdView mAdView;
    private ArrayList<DataMp3> listLagu = new ArrayList<DataMp3>();
    /**
     * Index in listLagu of the shown track. updateTime compares it with the service's index to
     * notice track changes made by next, prev or the service itself.
     */
    private Integer posLagu = 0;
    /**
     * Gates the download and remove menu items in updateUI; while it is false neither item is
     * added to enableItems.
     */
    private boolean download = false;
    /**
     * The current track. Every menu action uses its download path as the database key.
     */
    DataMp3 track;
    // Listener, get Call from any class to set a active action for this ActionBar
    // and a inactive also;
    private LinkedHashSet<Integer> enableItems = new LinkedHashSet<Integer>();
    /**
     * Ids hidden in onPrepareOptionsMenu before the enableItems ids are shown, so an id held in
     * both sets ends up visible.
     */
    private LinkedHashSet<Integer> disableItems = new LinkedHashSet<Integer>();

    /**
     * Replaces the set reference rather than merging. The callers in this class pass the same
     * enableItems set back after editing it.
     */
    public void setEnableItem(LinkedHashSet<Integer> listId) {
        enableItems = listId;
    }

    public void setDisableItem(LinkedHashSet<Integer> listId) {
        disableItems = listId;
    }

    /**
     * Shared iterator reused for both loops in onPrepareOptionsMenu.
     */
    private Iterator<Integer> iter;

    /**
     * Runs after refreshActionBarMenu invalidates the menu. It turns the two id sets into menu
     * item visibility, and items named in neither set keep their current state.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (!disableItems.isEmpty()) {
            iter = disableItems.iterator();
            while (iter.hasNext()) {
                menu.findItem(iter.next()).setVisible(false);
            }
        }
        if (!enableItems.isEmpty()) {
            iter = enableItems.iterator();
            while (iter.hasNext()) {
                menu.findItem(iter.next()).setVisible(true);
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each action case edits enableItems so that exactly one item of the pair is listed
        // (bookmark or un-bookmark, download or remove), then invalidates the menu to apply it.
        switch (item.getItemId()) {
            case R.id.btn_action_bookmark:
                // Add to bookmark
                TrackDal track_dal_bookmark = new TrackDal(this);
                track_dal_bookmark.getConnect();
                if (!track_dal_bookmark.checkExistTrackByDownloadPath(track.getDownloadPath())) {
                    track.setBookmark(1);
                    track_dal_bookmark.insertTrack(track);
                } else {
                    track_dal_bookmark.updateBookmarkedByDownloadPath(1, track.getDownloadPath());
                }
                enableItems.remove(R.id.btn_action_bookmark);
                enableItems.add(R.id.btn_action_un_bookmark);
                setEnableItem(enableItems);
                refreshActionBarMenu();
                // The connection is closed only after the menu refresh; nothing after the database
                // calls uses it.
                track_dal_bookmark.close();

                break;
            case R.id.btn_action_un_bookmark:
                // Remove from bookmark
                TrackDal track_dal_un_bookmark = new TrackDal(this);
                track_dal_un_bookmark.getConnect();
                // Mirrors the bookmark case with flag 0, so a track not yet stored is inserted as
                // unbookmarked.
                if (!track_dal_un_bookmark.checkExistTrackByDownloadPath(track.getDownloadPath())) {
                    track.setBookmark(0);
                    track_dal_un_bookmark.insertTrack(track);
                } else {
                    track_dal_un_bookmark.updateBookmarkedByDownloadPath(0, track.getDownloadPath());
                }
                enableItems.remove(R.id.btn_action_un_bookmark);
                enableItems.add(R.id.btn_action_bookmark);
                setEnableItem(enableItems);
                refreshActionBarMenu();
                track_dal_un_bookmark.close();
                break;
            case R.id.btn_action_download:
                // Download file here
                if (!Ultils.isConnectingToInternet(this)) {
                    Toast.makeText(this, getResources().getString(R.string.open_network), Toast.LENGTH_SHORT).show();
                } else {
                    TrackDal track_dal_download = new TrackDal(this);
                    track_dal_download.getConnect();
                    // Skips starting AudioDownloaderService when the row already has download flag
                    // 1. The track is handed to the service as an extra under constants.INDEX_KEY.
                    if (!track_dal_download.checkExisTrackByDownloadPathAndDownloadFlag(track.getDownloadPath(), 1)) {
                        Intent intent = new Intent(this, AudioDownloaderService.class);
                        intent.putExtra(constants.INDEX_KEY, track);
                        startService(intent);
                    }
                    // The menu switches to remove as soon as the service is started, without
                    // waiting for the download to finish.
                    enableItems.remove(R.id.btn_action_download);
                    enableItems.add(R.id.btn_action_remove);
                    setEnableItem(enableItems);
                    refreshActionBarMenu();
                    track_dal_download.close();
                }

                break;

            case R.id.btn_action_remove:
                TrackDal dall_trackdal = new TrackDal(this);
                dall_trackdal.getConnect();
                // Only a stored row has a file path. The file at the row's path is deleted, any
                // exception from that is ignored, and the row is then saved with downloaded set to
                // 0 whether or not the delete succeeded.
                if (dall_trackdal.checkExistTrackByDownloadPath(track.getDownloadPath())) {
                    DataMp3 rm = dall_trackdal.getTrackByDownloadPath(track.getDownloadPath());
                    try {
                        File file = new File(rm.getPath());
                        file.delete();
                    } catch (Exception es) {
                    }
                    rm.setDownloaded(0);
                    dall_trackdal.updateTrackByPath(rm, rm.getDownloadPath());
                }
                enableItems.remove(R.id.btn_action_remove);
                enableItems.add(R.id.btn_action_download);
                setEnableItem(enableItems);
                refreshActionBarMenu();
                dall_trackdal.close();
                break;

            case android.R.id.home:
                // The case has no break. After starting ExplorationActivity it falls through to
                // the superclass handler below.
                startActivity(new Intent(this, ExplorationActivity.class));
        }

        return super.onOptionsItemSelected(item);
    }

    // Refresh menu by change Listeners;
    public void refreshActionBarMenu() {
        // Makes the system call onPrepareOptionsMenu again, which is the only place the id sets
        // reach the menu.
        supportInvalidateOptionsMenu();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.player_activity_layout);
        Toolbar ab_toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(ab_toolbar);
        // Add back for actionbar
        ActionBar action_bar = getSupportActionBar();
        // Shows the home arrow. Its click arrives in onOptionsItemSelected as android.R.id.home.
        action_bar.setDisplayShowHomeEnabled(true);
        action_bar.setDisplayHomeAsUpEnabled(true);
        action_bar.setDisplayShowCustomEnabled(true);
        iklan = new IklanClass(this);
        // check list player is playing ?
        final Intent in = new Intent(getApplicationContext(), AudioPlayerService.class);
        // Binds through the application context with BIND_AUTO_CREATE. The connection callback
        // runs later on the main thread, so audioPlayerService is normally still null for the rest
        // of onCreate.
        getApplicationContext().bindService(in, serviceConnection, BIND_AUTO_CREATE);
        Context ctx = getApplicationContext();
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor editor = pref.edit();
        // The preference keeps the replay mode across screens. Because the service is usually not
        // yet bound here, onServiceConnected also passes the flag on when it starts a new list.
        replaying = pref.getBoolean("is_replaying", false);
        if (null != audioPlayerService) {
            audioPlayerService.setReplaying(replaying);
        }
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Extras mean a fresh list to play. onServiceConnected then starts listLagu at posLagu
            // instead of adopting the service's track, and onResume skips its refresh. A recreated
            // screen (rotation) shows what the service plays instead of restarting it.
            newTask = savedInstanceState == null;
            listLagu = (ArrayList<DataMp3>) bundle.getSerializable(constants.TRACKS_KEY);
            posLagu = bundle.getInt("keypos");
            // posLagu must be a valid index into the list from TRACKS_KEY, or get throws.
            track = listLagu.get(posLagu);
            Log.i("kkkk", track.getTitle());
            // check download
            TrackDal track_dal = new TrackDal(this);
            track_dal.getConnect();
            if (track_dal.checkExistTrackByDownloadPath(track.getDownloadPath())) {
                // Swaps in the stored row for the same download path, so the downloaded and
                // bookmark flags come from the database rather than from the extras.
                track = track_dal.getTrackByDownloadPath(track.getDownloadPath());
            }
            track_dal.close();
        }
        // A track not downloaded has to be streamed, so the user is told to open the network when
        // no connection is found.
        if (null != track && track.getDownloaded() != 1) {
            if (!Ultils.isConnectingToInternet(this)) {
                Toast.makeText(this, getResources().getString(R.string.open_network), Toast.LENGTH_SHORT).show();
            }
        }
        txtDuration = (TextView) findViewById(R.id.title_duration);
        txtRemain = (TextView) findViewById(R.id.title_remain);
        RelativeLayout nativeExpressAdContainer = (RelativeLayout) findViewById(R.id.rel_banner);
        // Places the banner from IklanClass inside the rel_banner layout.
        iklan.createBanner(nativeExpressAdContainer);

        final ImageButton btnReplay = (ImageButton) findViewById(R.id.btn_replay);
        if (replaying)
            btnReplay.setImageResource(R.drawable.apollo_holo_dark_replay_one);
        else
            btnReplay.setImageResource(R.drawable.apollo_holo_dark_replay);
        btnReplay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                SharedPreferences.Editor editor = pref.edit();
                // Writes the inverse of the current flag. commit is synchronous, so the read just
                // below already sees the new value.
                editor.putBoolean("is_replaying", !replaying);

                editor.commit();

                replaying = pref.getBoolean("is_replaying", false);
                if (null != audioPlayerService) {
                    audioPlayerService.setReplaying(replaying);
                }
                if (replaying)
                    btnReplay.setImageResource(R.drawable.apollo_holo_dark_replay_one);
                else
                    btnReplay.setImageResource(R.drawable.apollo_holo_dark_replay);

            }
        });
        ImageButton btnPrev = (ImageButton) findViewById(R.id.status_bar_prev);
        btnPrev.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            public void onClick(View v) {
                if (null != audioPlayerService) {
                    // The service chooses the previous track. The polling Runnable notices the
                    // changed index and redraws the screen.
                    audioPlayerService.prevSong();
                }

            }
        });
        ImageButton btnNext = (ImageButton) findViewById(R.id.status_bar_next);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            public void onClick(View v) {
                if (null != audioPlayerService) {
                    audioPlayerService.nextSong();
                }
            }
        });

    }

    /**
     * Requires a bound audioPlayerService and a non-null track, which holds for its callers:
     * onServiceConnected, onResume after binding, updateTime and LoadTrackAndPlay. It rebuilds the
     * menu state from the database, reattaches the play button listener, and starts the polling
     * Runnable.
     */
    private void updateUI() {
        // Check bookmark
        if (enableItems.size() > 0) {
            // The set is rebuilt from scratch on every call, so ids left from the previous track
            // do not stay visible.
            enableItems.clear();
        }
        // Update the action bar with the title
        getSupportActionBar().setTitle(track.getTitle().toUpperCase());
        TrackDal track_dal = new TrackDal(this);
        track_dal.getConnect();
        if (track_dal.checkExisTrackByDownloadPathAndBookmarkFlag(track.getDownloadPath(), 1)) {
            enableItems.add(R.id.btn_action_un_bookmark);
        } else {
            enableItems.add(R.id.btn_action_bookmark);
        }
        // check track download
        if (download) {
            if (track_dal.checkExisTrackByDownloadPathAndDownloadFlag(track.getDownloadPath(), 1)) {
                enableItems.add(R.id.btn_action_remove);
            } else {
                enableItems.add(R.id.btn_action_download);
            }
        }
        setEnableItem(enableItems);

        refreshActionBarMenu();
        btnPlayAndPause = (ImageButton) findViewById(R.id.status_bar_play);
        prgTrack = (SeekBar) findViewById(R.id.prgTrack);
        prgTrack.setOnSeekBarChangeListener(this);
        // setOnClickListener replaces the earlier listener, so calling updateUI repeatedly leaves
        // one listener on the button.
        btnPlayAndPause.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            public void onClick(View v) {

                // While buffering there is nothing to pause yet. A tap instead toggles
                // playAfterBuffering, and the icon shows pause whenever playback is playing or
                // will start.
                if (!audioPlayerService.getBuffering()) {
                    // Not buffering: toggle play and pause
                    if (audioPlayerService.isPlay()) {
                        audioPlayerService.pause();
                        btnPlayAndPause.setImageResource(R.drawable.apollo_holo_dark_play);
                    } else {
                        audioPlayerService.resume();
                        btnPlayAndPause.setImageResource(R.drawable.apollo_holo_dark_pause);
                    }
                } else {
                    // Still buffering: toggle whether playback starts once buffered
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
        // A buffering track counts as playing for the icon, which matches how the click handler
        // treats buffering.
        if (audioPlayerService.isPlay() || audioPlayerService.getBuffering()) {
            btnPlayAndPause.setImageResource(R.drawable.apollo_holo_dark_pause);
        } else {
            btnPlayAndPause.setImageResource(R.drawable.apollo_holo_dark_play);
        }
        updateProgress();
        // Config title
        TextView content = (TextView) findViewById(R.id.content);
        String contentText = "<p>" + track.getTitle() + "</p>";
        contentText += "<b>";
        // The length shown here is overwritten with the service's total time when updateTime next
        // runs.
        contentText += "Length: " + "00:00";
        contentText += " </b>";

        ImageView imageView = (ImageView) findViewById(R.id.image_artis);
        if (imageView != null) {
            // img_header is shown while the image loads and also when loading fails.
            Glide.with(this)
                    .load(track.getImageLink())
                    .placeholder(R.drawable.img_header)
                    .error(R.drawable.img_header)
                    .crossFade()
                    .into(imageView);
        }

        content.setText(Html.fromHtml(contentText));
        track_dal.close();
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        public void onServiceDisconnected(ComponentName arg0) {
            // Clearing the reference makes the click and seek handlers skip service calls, and
            // makes updateTime return without posting itself again.
            audioPlayerService = null;
        }

        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast works only because the service is bound in-process and returns its
            // PlayerBinder.
            audioPlayerService = ((AudioPlayerService.PlayerBinder) service).getService();

            // Without a new list the screen adopts whatever the service already plays, so
            // reopening or recreating the screen does not restart playback.
            if (!newTask) {
                track = audioPlayerService.getTrack();
            } else {
                // play the list passed in with the intent
                audioPlayerService.play(listLagu, posLagu);
                audioPlayerService.setReplaying(replaying);
            }
            updateUI();
        }
    };

    @Override
    protected void onNewIntent(Intent intent) {

        super.onNewIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.i("Destroy player", "start player");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On a first launch the service is usually not bound yet, so this branch does nothing and
        // onServiceConnected draws the screen instead.
        if (!(newTask)) {
            if (null != audioPlayerService) {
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
        // Drops pending posts of updateTime so the polling stops and no longer touches this
        // activity's views.
        handler.removeCallbacks(updateTime);
        Log.i("Destroy", "destroy");
    }

    /**
     * Splits milliseconds into hours, minutes and seconds with integer division. For example,
     * 3,725,000 ms gives 1 h, 125,000 ms left, 2 min and 5 s, so "01:02:05"; 125,000 ms gives
     * "02:05", because hours appear only when above zero.
     */
    public static String formateMilliSeccond(long milliseconds) {
        StringBuffer finalTimerString = new StringBuffer();
        // Convert total duration into time
        int hours = (int) (milliseconds / (1000 * 60 * 60));
        int minutes = (int) (milliseconds % (1000 * 60 * 60)) / (1000 * 60);
        int seconds = (int) ((milliseconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);
        // Add hours if there
        if (hours > 0) {
            finalTimerString.append(String.format("%02d", hours));
            finalTimerString.append(":");
        }

        // Prepending 0 to seconds if it is one digit

        finalTimerString.append(String.format("%02d", minutes));
        finalTimerString.append(":");
        finalTimerString.append(String.format("%02d", seconds));
        return finalTimerString.toString();

    }

    /**
     * Update timer on seekbar
     */
    private Runnable updateTime = new Runnable() {
        // Returning early here also skips the repost at the end, so polling stops until
        // updateProgress is called again.
        public void run() {
            if (audioPlayerService == null || audioPlayerService.getErrorLink())
                return;
            // The secondary progress shows how much the service has buffered, next to the playback
            // position.
            prgTrack.setSecondaryProgress(audioPlayerService.getBufferingDownload());
            long totalDuration = audioPlayerService.getTotalTime();
            long currentDuration = audioPlayerService.getElapsedTime();

            txtDuration.setText(formateMilliSeccond(totalDuration));
            // txtRemain shows the elapsed time, not the time left.
            txtRemain.setText(formateMilliSeccond(currentDuration));

            // Updating progress bar
            int progress = Ultils.getProgressPercentage(currentDuration, totalDuration);
            prgTrack.setProgress(progress);
                ProgressBar loadingBar = (ProgressBar) findViewById(R.id.loadingbar);
                btnPlayAndPause = (ImageButton) findViewById(R.id.status_bar_play);
                // Swaps the play button for the loading bar while the service is buffering.
                if (loadingBar != null && audioPlayerService.isBuffering()) {
                    loadingBar.setVisibility(View.VISIBLE);
                    btnPlayAndPause.setVisibility(View.GONE);
                } else {
                    loadingBar.setVisibility(View.GONE);
                    btnPlayAndPause.setVisibility(View.VISIBLE);
                }
                // Config title
                TextView content = (TextView) findViewById(R.id.content);
                String contentText = "<p>" + track.getTitle().toUpperCase() + "</p>";
                contentText += "<b>";
                contentText += "Length: " + formateMilliSeccond(totalDuration);
                contentText += "</b>";

                content.setText(Html.fromHtml(contentText));
                Integer posindexlagu = audioPlayerService.getPosindexlagu();
                if (audioPlayerService.isPlay()) {
                    btnPlayAndPause.setImageResource(R.drawable.apollo_holo_dark_pause);
                } else {
                    btnPlayAndPause.setImageResource(R.drawable.apollo_holo_dark_play);
                }
                // A different index means the service moved to another track, through next, prev
                // or its own advance, so the track and the whole UI are refreshed.
                if (posindexlagu != posLagu) {
                    posLagu = posindexlagu;
                    track = audioPlayerService.getTrack();
                    updateUI();
                }

            // Running this thread after 100 milliseconds

            handler.postDelayed(this, 100);
        }
    };

    /**
     * Update timer on seekbar
     */
    public void updateProgress() {
        // Runs the first poll 100 ms from now; each run then posts itself again.
        handler.postDelayed(updateTime, 100);
    }


    /**
     * When user starts moving the progress handler
     */
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Pauses polling while the user drags, so the Runnable does not move the thumb back to the
        // playing position.
        handler.removeCallbacks(updateTime);
    }

    /**
     * When user stops moving the progress hanlder
     */
    public void onStopTrackingTouch(SeekBar seekBar) {
        handler.removeCallbacks(updateTime);
        int totalDuration = audioPlayerService.getTotalTime();
        // Ultils.progressToTimer turns the bar position into a time within totalDuration for seek.
        // Polling restarts afterwards.
        int currentPosition = Ultils.progressToTimer(seekBar.getProgress(), totalDuration);
        audioPlayerService.seek(currentPosition);
        updateProgress();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (null != audioPlayerService) {
            // Only changes made by the user seek. Changes from setProgress in updateTime arrive
            // with fromUser false and are ignored here.
            if (fromUser) {
                audioPlayerService.seek(Ultils.progressToTimer(progress, audioPlayerService.getTotalTime()));
            }
        }

    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void LoadTrackAndPlay(int position, ArrayList<Track> tracks, Boolean stop) {
        try {
            // Plays the given tracks from position. Any exception is printed and
            // swallowed, which leaves the screen as it was.
            audioPlayerService.play(new ArrayList<DataMp3>(tracks), position);
            track = audioPlayerService.getTrack();
            audioPlayerService.setReplaying(replaying);
            btnPlayAndPause.setImageResource(R.drawable.apollo_holo_dark_pause);
            updateUI();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is reported as not handled and bypasses the superclass key handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

}
