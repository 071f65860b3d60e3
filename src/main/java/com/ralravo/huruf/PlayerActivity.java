/*
 * Plays a list of DataMp3 tracks through a bound AudioPlayerService and mirrors the service's
 * state on screen. onCreate reads the list and start index from the intent extras, binds the
 * service and wires the replay, previous and next buttons. When the connection arrives,
 * onServiceConnected either starts that list or adopts the track the service already plays, then
 * updateUI fills the title, details, image and menu. The updateTime runnable polls the service
 * every 100 ms for times, progress and buffering, and calls updateUI when the service has moved to
 * another track index. Menu actions record bookmark and download state through TrackDal, keyed by
 * the track's download path, and swap visible menu items through enableItems.
 */
package com.ralravo.huruf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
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

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;

public class PlayerActivity extends ActionBarParentActivity implements SeekBar.OnSeekBarChangeListener{

    /**
     * Created during construction on the main thread, so every runnable posted here, including
     * updateTime, runs on the UI thread and may touch views directly.
     */
    Handler handler = new Handler();
    /**
     * True only for a fresh launch with extras; it decides whether onServiceConnected starts
     * playback of listLagu or just shows the service's current track, and whether onResume
     * refreshes from the service.
     */
    Boolean newTask = false;

    /**
     * Null until onServiceConnected runs and again after onServiceDisconnected; binding is
     * asynchronous, so code outside the connection callback must expect null.
     */
    AudioPlayerService audioPlayerService;
    Intent intenService;
    TextView txtDuration;
    TextView txtRemain;
    ImageButton btnPlayAndPause;
    SeekBar prgTrack;
    PagerAdapter pagerAdapter;
    DataMp3 track;
    int trackIndex;
    private IklanClass iklan;
    private AdView mAdView;
    private Boolean replaying = false;
    /**
     * Track list and start index from the intent extras; posLagu is later kept in step with the
     * service's index by updateTime so a track change can be detected.
     */
    private ArrayList<DataMp3> listLagu = new ArrayList<DataMp3>();
    private Integer posLagu = 0;
    private  boolean download = false;
    /**
     * Menu item ids to show and to hide on the next onPrepareOptionsMenu; updateUI rebuilds
     * enableItems and the menu actions swap ids inside it.
     */
    private LinkedHashSet<Integer> enableItems = new LinkedHashSet<>();
    private LinkedHashSet<Integer> disableItems = new LinkedHashSet<>();
    /**
     * Shared iterator field, reassigned for each set walked in onPrepareOptionsMenu.
     */
    private Iterator<Integer> iter;

    public void setEnableItem(LinkedHashSet<Integer> i) {
        this.enableItems = i;
    }
    public void setDisableItem(LinkedHashSet<Integer> j) {
        this.disableItems = j;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (!this.disableItems.isEmpty()) {
            this.iter = this.disableItems.iterator();
            while (this.iter.hasNext()) {
                MenuItem item = menu.findItem(this.iter.next());
                item.setVisible(false);
            }
        }
        if (!this.enableItems.isEmpty()) {
            this.iter = this.enableItems.iterator();
            while (this.iter.hasNext()) {
                MenuItem item = menu.findItem(this.iter.next());
                item.setVisible(true);
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Each action opens its own TrackDal connection, changes the row for the current track's
     * download path, swaps the item id in enableItems and invalidates the menu so
     * onPrepareOptionsMenu shows the new pair.
     */
    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                // Up navigation opens ExplorationActivity as a new screen instead of finishing
                // this one.
                startActivity(new Intent(this,ExplorationActivity.class));
                break;
            case R.id.btn_action_download:
                // Without connectivity only a toast is shown and the menu is left unchanged.
                if(!Ultils.isConnectingToInternet(PlayerActivity.this)){
                    Toast.makeText(PlayerActivity.this, getResources().getString(R.string.open_network), Toast.LENGTH_SHORT).show();
                }else{
                    TrackDal dallocal = new TrackDal(PlayerActivity.this);
                    dallocal.getConnect();
                    // The download service is started only when no row for this path already has
                    // its download flag set to 1; the menu switches to the remove item either way.
                    if (!dallocal.checkExisTrackByDownloadPathAndDownloadFlag(track.getDownloadPath(), 1)) {
                        Intent myIntent = new Intent(this, AudioDownloaderService.class);
                        myIntent.putExtra(constants.INDEX_KEY, track);
                        startService(myIntent);
                    }
                    enableItems.remove(R.id.btn_action_download);
                    enableItems.add(R.id.btn_action_remove);
                    setEnableItem(enableItems);
                    refreshActionBarMenu();
                    dallocal.close();
                }
                break;
            // Removing works without connectivity: the stored file is deleted, any exception from
            // that is swallowed, and the row is kept with its downloaded flag reset to 0 so
            // bookmark data survives.
            case R.id.btn_action_remove:
                TrackDal dallocal = new TrackDal(PlayerActivity.this);
                dallocal .getConnect();
                if (dallocal.checkExistTrackByDownloadPath(track.getDownloadPath())) {
                    DataMp3 mp3 = dallocal.getTrackByDownloadPath(track.getDownloadPath());
                    try {
                        File file = new File(mp3.getPath());
                        file.delete();
                    } catch (Exception e) {}
                    mp3.setDownloaded(0);
                    dallocal.updateTrackByPath(mp3, mp3.getDownloadPath());
                }
                enableItems.remove(R.id.btn_action_remove);
                enableItems.add(R.id.btn_action_download);
                setEnableItem(enableItems);
                refreshActionBarMenu();
                dallocal.close();
                break;
            case R.id.btn_action_bookmark:
                TrackDal dal = new TrackDal(PlayerActivity.this);
                dal.getConnect();
                // If the track has no row yet, one is inserted carrying the bookmark flag;
                // otherwise only the flag of the existing row is updated.
                if (!dal.checkExistTrackByDownloadPath(track.getDownloadPath())) {
                    track.setBookmark(1);
                    dal.insertTrack(track);
                } else {
                    dal.updateBookmarkedByDownloadPath(1, track.getDownloadPath());
                }
                enableItems.remove(R.id.btn_action_bookmark);
                enableItems.add(R.id.btn_action_un_bookmark);
                setEnableItem(enableItems);
                refreshActionBarMenu();
                dal.close();
                break;
            case R.id.btn_action_un_bookmark:
                TrackDal dal2 = new TrackDal(PlayerActivity.this);
                dal2.getConnect();
                // Same insert-or-update as bookmarking, with flag 0, so un-bookmarking a track
                // that has no row still creates one.
                if (!dal2.checkExistTrackByDownloadPath(track.getDownloadPath())) {
                    track.setBookmark(0);
                    dal2.insertTrack(track);
                } else {
                    dal2.updateBookmarkedByDownloadPath(0, track.getDownloadPath());
                }
                enableItems.remove(R.id.btn_action_un_bookmark);
                enableItems.add(R.id.btn_action_bookmark);
                setEnableItem(enableItems);
                refreshActionBarMenu();
                dal2.close();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Invalidating makes the framework call onPrepareOptionsMenu again, which applies the current
     * enableItems and disableItems.
     */
    public void refreshActionBarMenu() {
        supportInvalidateOptionsMenu();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.player_activity_layout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowCustomEnabled(true);

        iklan = new IklanClass(PlayerActivity.this);
        Intent intent = new Intent(getApplicationContext(), AudioPlayerService.class);
        // Binds through the application context with BIND_AUTO_CREATE, so the service is created
        // if needed; the result arrives later in serviceConnection.
        getApplicationContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = prefs.edit();
        // Replay mode persists across launches in the default preferences under is_replaying,
        // false when never set; onServiceConnected passes it on to the service after a fresh
        // start.
        replaying = prefs.getBoolean("is_replaying", false);
        if(audioPlayerService != null){
            audioPlayerService.setReplaying(replaying);
        }
        final Bundle extras = getIntent().getExtras();

        if (extras != null) {
            // A recreated screen (rotation) shows what the service plays instead of restarting it.
            newTask = savedInstanceState == null;
            // The extras must hold the track list under TRACKS_KEY; keypos defaults to 0 when
            // absent.
            listLagu = (ArrayList<DataMp3>) extras.getSerializable(constants.TRACKS_KEY);
            posLagu = extras.getInt("keypos");
            track = listLagu.get(posLagu);
            //test
            Log.i("kkkk",track.getTitle());

            TrackDal dallocal = new TrackDal(PlayerActivity.this);
            dallocal .getConnect();
            // When the database already knows this download path, its stored copy replaces the one
            // from the extras, so local flags such as downloaded and bookmark are used.
            if (dallocal.checkExistTrackByDownloadPath(track.getDownloadPath())) {
                track = dallocal.getTrackByDownloadPath(track.getDownloadPath());
            }
            dallocal.close();
        }
        // A track not downloaded needs the network, so the user is warned; the screen still
        // continues to load.
        if(track !=null && track.getDownloaded()!=1&&! Ultils.isConnectingToInternet(PlayerActivity.this)){
            Toast.makeText(PlayerActivity.this, getResources().getString(R.string.open_network), Toast.LENGTH_SHORT).show();

        }
        /* capture duration and remain time*/
        txtDuration = (TextView) findViewById(R.id.title_duration);
        txtRemain = (TextView) findViewById(R.id.title_remain);
        /*handle iklan*/
        RelativeLayout relativeLayout =(RelativeLayout) findViewById(R.id.rel_banner);
        // Places the banner created by iklan inside the rel_banner layout.
        iklan.createBanner(relativeLayout);

        final ImageButton btnReplay = (ImageButton)findViewById(R.id.btn_replay);
        // The replay icon reflects the stored mode before the service is connected.
        if (replaying) {
            btnReplay.setImageResource(R.drawable.apollo_holo_dark_replay_one);
        } else {
            btnReplay.setImageResource(R.drawable.apollo_holo_dark_replay);
        }
        btnReplay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Flips the stored flag, commits synchronously and rereads it, so the field, the
                // service and the icon all follow the saved value.
                final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                final SharedPreferences.Editor editor = prefs.edit();
                if(replaying){
                    editor.putBoolean("is_replaying", false);
                }else {
                    editor.putBoolean("is_replaying", true);
                }
                editor.commit();
                replaying = prefs.getBoolean("is_replaying", false);
                if(audioPlayerService != null){
                    audioPlayerService.setReplaying(replaying);
                }
                if (replaying) {
                    btnReplay.setImageResource(R.drawable.apollo_holo_dark_replay_one);
                } else {
                    btnReplay.setImageResource(R.drawable.apollo_holo_dark_replay);
                }

            }
        });
        ImageButton btnPrev = (ImageButton) findViewById(R.id.status_bar_prev);
        btnPrev.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = 16)
            @Override
            public void onClick(View v) {
                // Previous and next are ignored until the service is bound; updateTime notices the
                // resulting index change and refreshes the screen.
                if(audioPlayerService != null ){
                    audioPlayerService.prevSong();
                }
            }
        });
        ImageButton btnNext = (ImageButton) findViewById(R.id.status_bar_next);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = 16)
            @Override
            public void onClick(View v) {
                if(audioPlayerService != null ){
                    audioPlayerService.nextSong();
                }
            }
        });
    }
    /**
     * Expects a bound service and a non-null track; the menu ids are rebuilt from scratch from the
     * database flags for the track's download path.
     */
    private void updateUI() {

        if(enableItems.size()>0)
            enableItems.clear();
        getSupportActionBar().setTitle(track.getTitle().toUpperCase());

        TrackDal dallocal = new TrackDal(PlayerActivity.this);
        dallocal.getConnect();
        // Exactly one of bookmark or un-bookmark is shown, chosen by whether a row with bookmark
        // flag 1 exists for this path.
        if(dallocal.checkExisTrackByDownloadPathAndBookmarkFlag(track.getDownloadPath(),1)){
            enableItems.add(R.id.btn_action_un_bookmark);
        }else{
            enableItems.add(R.id.btn_action_bookmark);
        }
        // Download or remove is offered only while download is true, chosen by the stored download
        // flag.
        if (download) {
            if (dallocal.checkExisTrackByDownloadPathAndDownloadFlag(track.getDownloadPath(), 1)) {
                enableItems.add(R.id.btn_action_remove);
            } else {
                enableItems.add(R.id.btn_action_download);
            }
        }
        setEnableItem(enableItems);
        refreshActionBarMenu();
        btnPlayAndPause = (ImageButton) findViewById(R.id.status_bar_play);
        prgTrack = (SeekBar) findViewById(R.id.prgTrack);
        // The activity itself handles seek bar events, see onStartTrackingTouch,
        // onStopTrackingTouch and onProgressChanged.
        prgTrack.setOnSeekBarChangeListener(this);
        btnPlayAndPause.setOnClickListener(new View.OnClickListener() {



            @RequiresApi(api = 16)
            @Override
            public void onClick(View v) {
                // While the service is buffering, pressing the button does not pause or resume; it
                // toggles whether playback starts once buffering ends, and the icon shows that
                // intent.
                if(! audioPlayerService.getBuffering()){
                    if (audioPlayerService.isPlay()) {
                        audioPlayerService.pause();
                        btnPlayAndPause.setImageResource(R.drawable.apollo_holo_dark_play);
                    } else {
                        audioPlayerService.resume();
                        btnPlayAndPause.setImageResource(R.drawable.apollo_holo_dark_pause);
                    }
                }else{
                    if(audioPlayerService.getPlayAfterBuffering()){
                        audioPlayerService.setPlayAfterBuffering(false);
                        btnPlayAndPause.setImageResource(R.drawable.apollo_holo_dark_play);
                    }else{
                        audioPlayerService.setPlayAfterBuffering(true);
                        btnPlayAndPause.setImageResource(R.drawable.apollo_holo_dark_pause);
                    }
                }
            }
        });
        // Buffering counts as playing for the icon, matching the play-after-buffering choice
        // above.
        if(audioPlayerService.isPlay() || audioPlayerService.getBuffering()){
            btnPlayAndPause.setImageResource(R.drawable.apollo_holo_dark_pause);
        }else{
            btnPlayAndPause.setImageResource(R.drawable.apollo_holo_dark_play);
        }
        // Starts the polling loop that updates times, progress and the details text.
        updateProgress();
        /*handle bagian informasi detail lagu*/
        TextView t = (TextView) findViewById(R.id.content);
        String strHtmlContent = "<h2>" + track.getTitle() + "</h2><p>";

        if(! track.getUploader().isEmpty()){
            strHtmlContent += "<br>Uploader: "+ track.getUploader()+"<br>";
        }
        if (! track.getPlayBackCount().isEmpty()){
            strHtmlContent += "Playback Count: " + track.getPlayBackCount() + "<br>";
        }

        // The length is a placeholder here; updateTime rewrites the whole details text with the
        // real total time on its next run.
        strHtmlContent += "Length: 00:00 </p>";
        /* gabungkan datanya */

        CircleImageView imgThumbEpisode = (CircleImageView)findViewById(R.id.profile_image);
        // Loads the track image asynchronously into the round view, with the sound drawable shown
        // if loading fails.
        Glide
                .with(getApplicationContext())
                .load(track.getImageLink())
                .error(R.drawable.sound)
                .crossFade()
                .into(imgThumbEpisode);
        t.setText(Html.fromHtml(strHtmlContent));
        dallocal.close();
    }

    /**
     * Builds a w by h mask of a rounded rectangle in opaque gray, fills the quadrant behind each
     * corner chosen as square, then draws input with SRC_IN so it shows only where the mask is
     * opaque. The radius is pixels times screen density, for example 8 at density 2 gives 16 px;
     * input is drawn at the origin without scaling.
     */
    public static Bitmap getRoundedCornerBitmap(Context context, Bitmap input, int pixels, int w, int h, boolean squareBL, boolean squareBR, boolean squareTL, boolean squareTR) {

        Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final float densityMultiplier = context.getResources().getDisplayMetrics().density;

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, w, h);
        final RectF rectF = new RectF(rect);

        //make sure that our rounded corner is scaled appropriately
        final float roundPx = pixels*densityMultiplier;

        paint.setAntiAlias(true);
        // Starts from a fully transparent canvas so areas outside the mask stay see-through.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        //draw rectangles over the corners we want to be square
        if (squareBL ) {
            // Each filled quadrant covers the rounded corner on its side, so that corner comes out
            // square.
            canvas.drawRect(0, h/2, w/2, h, paint);
        }
        if (squareBR ) {
            canvas.drawRect(w/2, h/2, w, h, paint);
        }
        if (squareTL ) {
            canvas.drawRect(0, 0, w/2, h/2, paint);
        }
        if (squareTR ) {
            canvas.drawRect(w/2, 0, w, h/2, paint);
        }

        //set canvas for painting
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(input, 0, 0, paint);

        return output;
    }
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
        // On a recreated or resumed screen the view follows whatever the service now plays; the
        // check skips this before the first bind.
        if(!newTask){
            if(audioPlayerService != null){
                track =  audioPlayerService.getTrack();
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
        // Stops the polling loop so it no longer touches this screen's views once it is destroyed.
        handler.removeCallbacks(updateTime);
        Log.i("Destroy", "destroy");
    }
    /**
     * Splits milliseconds into hours, minutes and seconds, adding the hour part only when
     * non-zero. For example 3725000 gives 01:02:05 and 65000 gives 01:05.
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
        finalTimerString.append(String.format("%02d", minutes)).append(":").append(String.format("%02d", seconds));
        return finalTimerString.toString();
    }

    public void updateProgress(){
        // Schedules updateTime after 100 ms; it then reposts itself.
        handler.postDelayed(updateTime, 100);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Pausing the loop while the user drags stops updateTime from moving the thumb under the
        // finger.
        handler.removeCallbacks(updateTime);
    }
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        handler.removeCallbacks(updateTime);
        // Converts the final seek bar progress to a position using the service's total time, seeks
        // there, then restarts the polling loop.
        int totalDuration = audioPlayerService.getTotalTime();
        int currentPosition = Ultils.progressToTimer(seekBar.getProgress(), totalDuration);
        audioPlayerService.seek(currentPosition);
        updateProgress();
    }
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags seek; progress set by updateTime arrives with fromUser false and so does
        // not move playback.
        if(audioPlayerService != null && fromUser){
            audioPlayerService.seek(Ultils.progressToTimer(progress, audioPlayerService.getTotalTime()));
        }
    }
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the reference makes the null checks elsewhere skip calls while the service
            // is gone.
            audioPlayerService = null;
        }
        @RequiresApi(api = 16)
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            AudioPlayerService.PlayerBinder binder = (AudioPlayerService.PlayerBinder) service;
            audioPlayerService = binder.getService();
            // A fresh launch hands the list and start index to the service and applies the saved
            // replay mode; a recreated screen only adopts the service's current track. Either way
            // updateUI then builds the screen.
            if (!newTask) {
                track =  audioPlayerService.getTrack();
            } else {
                audioPlayerService.play(listLagu, posLagu);
                audioPlayerService.setReplaying(replaying);
            }
            updateUI();
        }
    };
    /**
     * Runs every 100 ms while bound: shows the buffered amount as secondary progress, total and
     * elapsed times, the progress percentage, the loading indicator during buffering, and the
     * details text with the real length.
     */
    private Runnable updateTime = new Runnable() {
        public void run() {
            if( audioPlayerService != null ){
            prgTrack.setSecondaryProgress(audioPlayerService.getBufferingDownload());
            long totalDuration = audioPlayerService.getTotalTime();
            long currentDuration =  audioPlayerService.getElapsedTime();
            txtDuration.setText(formateMilliSeccond(totalDuration));
            txtRemain.setText(formateMilliSeccond(currentDuration));
            int progress = Ultils.getProgressPercentage(currentDuration, totalDuration);

            prgTrack.setProgress(progress);

                ProgressBar loadingBar = (ProgressBar) findViewById(R.id.loadingbar);
                btnPlayAndPause = (ImageButton) findViewById(R.id.status_bar_play);
                // During buffering the spinner takes the play button's place; otherwise the button
                // is shown again.
                if(loadingBar != null && audioPlayerService.isBuffering()){
                    loadingBar.setVisibility(View.VISIBLE);
                    btnPlayAndPause.setVisibility(View.GONE);

                }else{
                    loadingBar.setVisibility(View.GONE);
                    btnPlayAndPause.setVisibility(View.VISIBLE);

                }
                TextView t = (TextView) findViewById(R.id.content);
                String strHtmlContent = "<h2>" + track.getTitle() + "</h2><p>";

                if(! track.getUploader().isEmpty()){
                    strHtmlContent += "<br>Uploader: "+ track.getUploader()+"<br>";
                }
                if (! track.getPlayBackCount().isEmpty()){
                    strHtmlContent += "Playback Count: " + track.getPlayBackCount() + "<br>";
                }

                strHtmlContent += "Length: "+ formateMilliSeccond(totalDuration) +
                        "<pb>";
                /* gabungkan datanya */
                t.setText(Html.fromHtml(strHtmlContent));
                // The service's current list index, compared below with posLagu to detect a track
                // change.
                Integer curPosition = audioPlayerService.getPosindexlagu();
                if(audioPlayerService.isPlay()){
                    btnPlayAndPause.setImageResource(R.drawable.apollo_holo_dark_pause);
                }else{
                    btnPlayAndPause.setImageResource(R.drawable.apollo_holo_dark_play);
                }
                // compare track positions by value, not by Integer identity
                if(curPosition != null ? !curPosition.equals(posLagu) : posLagu != null){
                    // For example posLagu 2 and a service index of 3 after next or an automatic
                    // advance: posLagu becomes 3, the service's track is adopted and updateUI
                    // rebuilds title, menu and image once.
                    posLagu = curPosition;
                    track =  audioPlayerService.getTrack();

                    updateUI();
                }
            }

            // The runnable reposts itself every 100 ms and stops only when its callbacks are
            // removed, as the seek bar touch handlers and onDestroy do.
            handler.postDelayed(this, 100);
        }
    };
    @RequiresApi(api = 16)
    public void LoadTrackAndPlay(int pos, ArrayList<Track> arrayList,Boolean Tabswitch){
        try {
            // The Track list is copied into a new DataMp3 list for the service.
            audioPlayerService.play(new ArrayList<DataMp3>(arrayList), pos);
            track = audioPlayerService.getTrack();
            audioPlayerService.setReplaying(replaying);
            btnPlayAndPause.setImageResource(R.drawable.apollo_holo_dark_pause);
            updateUI();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // The back key skips the superclass handling and returns false, reporting the key as not
        // consumed here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {return false;}
        return super.onKeyDown(keyCode, event);
    }
}
