/*
 * Plays a list of DataMp3 tracks in a bound, foreground Android service and mirrors its state in
 * an ongoing notification whose buttons send intents back to onStartCommand. A client binds
 * through PlayerBinder and calls play with a list and an index. play, nextSong, prevSong and
 * onCompletion each set track and hand it to loadTrack, which prepares asynchronously so that
 * onPrepared starts playback. The isBuffering flag is set by loadTrack and cleared by onPrepared
 * or stopPlayer, and it gates playStop, nextSong and prevSong. showNotification rebuilds the whole
 * notification on each state change and reads track, so track must be set before it runs.
 */
package com.ralravo.huruf.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.ralravo.huruf.ExplorationActivity;
import com.ralravo.huruf.R;
import com.ralravo.huruf.dals.TrackDal;
import com.ralravo.huruf.models.DataMp3;
import com.ralravo.huruf.services.Constants.ACTION;
import com.ralravo.huruf.services.Constants.NOTIFICATION_ID;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;

/**
 * The service registers itself as the completion, buffering and error listener in onCreate, and as
 * the prepared listener in each loadTrack.
 */
public class AudioPlayerService extends Service implements
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener{

    /**
     * Created once in onCreate and reused for every track; loadTrack resets it before each new
     * source, and onDestroy releases it.
     */
    MediaPlayer mediaPlayer;
    /**
     * isBuffering is true from loadTrack until onPrepared starts playback or stopPlayer clears it;
     * isPlayAfterBuffering decides whether onPrepared starts playback at all.
     */
    boolean isBuffering = false, isPlayAfterBuffering = true;
    /**
     * The track now loaded, which may be the TrackDal record with the same download path rather
     * than the list element itself.
     */
    DataMp3 track;
    private final IBinder mBinder = new PlayerBinder();
    /**
     * Held as a raw list, which is why nextSong, prevSong and onCompletion cast its elements to
     * DataMp3.
     */
    ArrayList tracks;
    /**
     * Index of track within tracks; next and previous wrap it around at both ends.
     */
    Integer indexLagu;
    /**
     * Latest buffering percentage reported by onBufferingUpdate, reset to 0 for each new source.
     */
    private int buffer;
    boolean isRepeat, isShuffle;
    /**
     * Set by stopPlayer, which also runs on a player error, so that getTotalTime reports 0; play,
     * nextSong, prevSong and onCompletion clear it.
     */
    private Boolean isOnerrorLink;

    /**
     * Returned by onBind, so a client bound in the same process gets this service instance
     * directly and calls its methods.
     */
    public class PlayerBinder extends Binder {
        public AudioPlayerService getService() {
            return AudioPlayerService.this;
        }
    }
    /**
     * When true, onCompletion restarts the same track instead of moving on; it is set only through
     * setReplaying.
     */
    private Boolean replaying;

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
    public Boolean isBuffering() {
        return isBuffering;
    }

    private final String LOG_TAG = "NotificationService";
    /**
     * True while a call has paused what was playing.
     */
    boolean pausedByCall;
    /**
     * Fires on every phone state change. Idle resumes what a call paused, and any other state
     * calls pause().
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        public void onReceive(Context context, Intent intent) {
            // Any state other than idle, such as ringing or off-hook, takes the else branch.
            if (intent.getStringExtra(TelephonyManager.EXTRA_STATE).equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                if (pausedByCall) resume();
                pausedByCall = false;
            } else {
                // The flag is set only if something was playing, so that returning to idle resumes
                // only what the call interrupted and not a track the user had paused.
                if (isPlay()) pausedByCall = true;
                pause();
            }
        }
    };
    @Override
    public void onCreate() {
        super.onCreate();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnErrorListener(this);
         notificationManager = (NotificationManager) getSystemService(
                Context.NOTIFICATION_SERVICE);
        intent = new Intent(
                ACTION.INIT_ACTION);
        // The phone-state broadcast drives receiver; onDestroy unregisters it.
        IntentFilter filter = new IntentFilter();
        filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        this.registerReceiver(receiver, filter);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A service the system restarts gets no intent.
        if (intent == null) return START_STICKY;
        // Each notification button sends one of these actions through a PendingIntent built in
        // showNotification.
        if (intent.getAction().equals(ACTION.STARTFOREGROUND_ACTION)) {
            showNotification();
        } else if (intent.getAction().equals(ACTION.PREV_ACTION)) {
            Log.i(LOG_TAG, "Clicked Previous");
            prevSong();
        } else if (intent.getAction().equals(ACTION.PLAY_ACTION)) {
            Log.i(LOG_TAG, "Clicked Play");
            playStop();
        } else if (intent.getAction().equals(ACTION.NEXT_ACTION)) {
            Log.i(LOG_TAG, "Clicked Next");
            nextSong();
        } else if (intent.getAction().equals(ACTION.STOPFOREGROUND_ACTION)) {
            Log.i(LOG_TAG, "Received Stop Foreground Intent");
            // Pausing first silences the player; stopForeground then removes the notification, and
            // stopSelf ends the started state, so the service is destroyed once no client is still
            // bound.
            pause();
            stopForeground(true);
            stopSelf();
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // Stops and releases the player; exceptions are swallowed so that unregisterReceiver below
        // still runs.
        try {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
        } catch (Exception ignored) {
        }
        this.unregisterReceiver(receiver);
        Log.i("DESTROY SERVICE", "destroy");
    }

    public DataMp3 getTrack() {
        return track;
    }

    public void setReplaying(Boolean replaying) {
        this.replaying = replaying;
    }
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void play(ArrayList<DataMp3> tracks, Integer indexLagu) {
        this.indexLagu = indexLagu;
        this.tracks = tracks;
        isOnerrorLink=false;
        try {
            if (mediaPlayer != null) {
                track = tracks.get(this.indexLagu);
                TrackDal trackDal = new TrackDal(this);
                trackDal.getConnect();
                // When TrackDal holds a record with the same download path, that record replaces
                // the list element, and its path is the one loadTrack plays.
                if (trackDal.checkExistTrackByDownloadPath(track.getDownloadPath())) {
                    track = trackDal.getTrackByDownloadPath(track.getDownloadPath());
                }
                trackDal.close();
                loadTrack();
                showNotification();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("LOAD FILE", "ERROR");
        }
    }

    /**
     * Sets track as the player's source and prepares it asynchronously; the play, next, previous
     * and completion paths all load through here.
     */
    private void loadTrack() throws IOException {
        AssetFileDescriptor descriptor;
        buffer = 0;
        // MediaPlayer accepts setDataSource only in the idle state, so a player that has been used
        // must be reset first.
        mediaPlayer.reset();
        // short paths name bundled asset sounds, longer ones are URIs
        if (track.getPath().length() <= 8) {
            // A path such as "a1" opens the asset "Sound/a1.mp3".
            descriptor = getAssets().openFd("Sound/" + track.getPath() + ".mp3");
            // The offset and length are needed because an asset descriptor can point into the
            // packaged APK file and not to a separate file.
            mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            descriptor.close();
        } else {
            URLDecoder.decode(track.getPath(), "utf-8");
            mediaPlayer.setDataSource(String.valueOf(Uri.parse(track.getPath())));
        }
        mediaPlayer.setOnPreparedListener(this);
        // prepareAsync returns at once, and onPrepared starts playback later on.
        mediaPlayer.prepareAsync();
        isBuffering = true;
        isPlayAfterBuffering = true;
    }

    /**
     * Pausing also takes the service out of the foreground and removes the notification through
     * cancelNotification; it does nothing when the player is not playing.
     */
    public void pause() {
        try {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                cancelNotification();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void resume() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.start();
                showNotification();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getTotalTime() {
        // Reports 0 while preparing or after an error, when the player has no duration to give.
        return isBuffering || isOnerrorLink ? 0 : mediaPlayer.getDuration();
    }

    public int getElapsedTime() {
        return mediaPlayer.getCurrentPosition();
    }

    public boolean getBuffering() {
        return isBuffering;
    }

    public void setBuffering(boolean buffering) {
        isBuffering = buffering;
    }

    public boolean getPlayAfterBuffering() {
        return isPlayAfterBuffering;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void setPlayAfterBuffering(boolean playAfterBuffering) {

        // The notification is hidden or shown before the flag is stored; onPrepared reads the flag
        // to decide whether to start.
        if (!playAfterBuffering)
            cancelNotification();
        else
            showNotification();
        isPlayAfterBuffering = playAfterBuffering;
    }

    public void seek(int sec) {
        // MediaPlayer.seekTo takes its position in milliseconds.
        mediaPlayer.seekTo(sec);
    }

    public boolean isPlay() {
        if (mediaPlayer.isPlaying()) {
            return true;
        }
        return false;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void playStop() {

        // Ignored while preparing, because calling start or pause on a MediaPlayer that is still
        // preparing puts it in an invalid state.
        if (!isBuffering) {

            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            } else {
                mediaPlayer.start();
            }
            // Rebuilds the notification so its play or pause icon matches the new state.
            showNotification();

        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void nextSong() {
        // Ignored while buffering, so that a second tap cannot start another load before the first
        // has prepared.
        if (!isBuffering) {
            indexLagu++;
            isOnerrorLink=false;
            // With 3 tracks and index 2, the index becomes 3 and wraps to 0.
            if (indexLagu >= tracks.size()) {
                indexLagu = 0;
            }
            track = (DataMp3) tracks.get(indexLagu);
            TrackDal trackDal = new TrackDal(this);
            trackDal.getConnect();
            if (trackDal.checkExistTrackByDownloadPath(track.getDownloadPath())) {
                track = trackDal.getTrackByDownloadPath(track.getDownloadPath());
            }
            trackDal.close();

            try {
                loadTrack();
            } catch (IOException e) {
                e.printStackTrace();
            }
            showNotification();

        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void prevSong() {
        if (!isBuffering) {
            isOnerrorLink=false;

            indexLagu--;
            // At index 0 the index becomes -1 and wraps to the last one, which is 2 for 3 tracks.
            if (indexLagu < 0) {
                indexLagu = tracks.size() - 1;
            }
            track = (DataMp3) tracks.get(indexLagu);
            TrackDal trackDal = new TrackDal(this);
            trackDal.getConnect();
            if (trackDal.checkExistTrackByDownloadPath(track.getDownloadPath())) {
                track = trackDal.getTrackByDownloadPath(track.getDownloadPath());
            }
            trackDal.close();

            try {
                loadTrack();
            } catch (IOException e) {
                e.printStackTrace();
            }
            showNotification();

        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void stopPlayer() {
        // Runs on the error path: it resets the player and clears both buffering flags so the
        // controls respond again, and it marks the link as failed so getTotalTime returns 0.
        buffer = 0;
        mediaPlayer.reset();
        isBuffering = false;
        isPlayAfterBuffering = false;
        isOnerrorLink=true;
        showNotification();
    }

    public void setRepeat(boolean repeat) {
        isRepeat = repeat;
    }

    public void setShuffle(boolean shuffle) {
        isShuffle = shuffle;
    }

    public boolean getRepeat() {
        return isRepeat;
    }

    public boolean getShuffle() {
        return isShuffle;
    }
    public boolean getErrorLink()
    {
        return isOnerrorLink;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void onCompletion(MediaPlayer mp) {
        // Replays by seeking the already prepared source back to 0, with no reload.
        if(replaying){
            isOnerrorLink = false;
            mp.seekTo(0);
            mp.start();
        }else {
            // Advances with wraparound as nextSong does, but it does no TrackDal lookup and does
            // not call showNotification here, so the notification updates only when onPrepared
            // runs.
            indexLagu++;
            isOnerrorLink = false;
            if (indexLagu >= tracks.size()) {
                indexLagu = 0;
            }
            track = (DataMp3) tracks.get(indexLagu);
            try {
                loadTrack();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    public Integer getPosindexlagu() {
        return indexLagu;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void onPrepared(MediaPlayer mp) {
        // If the flag is false, the player stays prepared but not started, and isBuffering stays
        // true.
        if (isPlayAfterBuffering) {
            try {
                mediaPlayer.start();
                isBuffering = false;
                showNotification();
            } catch (Exception e) {
                Log.i("cannot", "fuck");
            }
        }

    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // The percentage of the stream buffered so far, from 0 to 100.
        this.buffer = percent;
    }

    public int getBufferingDownload() {
        return this.buffer;
    }

    NotificationCompat.Builder builder;
    NotificationManager notificationManager;
    Notification status;
    Intent intent;

    /**
     * Builds new RemoteViews on each call. All four service PendingIntents use request code 0 but
     * carry different actions, so the system keeps them as separate intents.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void showNotification() {
        RemoteViews views = new RemoteViews(getPackageName(),
                R.layout.status_bar);
        RemoteViews bigViews = new RemoteViews(getPackageName(),
                R.layout.status_bar_expanded);

        views.setViewVisibility(R.id.status_bar_icon, View.VISIBLE);
        views.setViewVisibility(R.id.status_bar_album_art, View.GONE);
        bigViews.setImageViewBitmap(R.id.status_bar_album_art,
                Constants.getDefaultAlbumArt(this));

        Intent notificationIntent = new Intent(this, ExplorationActivity.class);
        notificationIntent.setAction(ACTION.MAIN_ACTION);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, 0);

        Intent previousIntent = new Intent(this, AudioPlayerService.class);
        previousIntent.setAction(ACTION.PREV_ACTION);
        PendingIntent ppreviousIntent = PendingIntent.getService(this, 0,
                previousIntent, 0);

        Intent playIntent = new Intent(this, AudioPlayerService.class);
        playIntent.setAction(ACTION.PLAY_ACTION);
        PendingIntent pplayIntent = PendingIntent.getService(this, 0,
                playIntent, 0);

        Intent nextIntent = new Intent(this, AudioPlayerService.class);
        nextIntent.setAction(ACTION.NEXT_ACTION);
        PendingIntent pnextIntent = PendingIntent.getService(this, 0,
                nextIntent, 0);

        Intent closeIntent = new Intent(this, AudioPlayerService.class);
        closeIntent.setAction(ACTION.STOPFOREGROUND_ACTION);
        PendingIntent pcloseIntent = PendingIntent.getService(this, 0,
                closeIntent, 0);

        views.setOnClickPendingIntent(R.id.status_bar_play, pplayIntent);
        bigViews.setOnClickPendingIntent(R.id.status_bar_play, pplayIntent);

        views.setOnClickPendingIntent(R.id.status_bar_next, pnextIntent);
        bigViews.setOnClickPendingIntent(R.id.status_bar_next, pnextIntent);

        views.setOnClickPendingIntent(R.id.status_bar_prev, ppreviousIntent);
        bigViews.setOnClickPendingIntent(R.id.status_bar_prev, ppreviousIntent);

        views.setOnClickPendingIntent(R.id.status_bar_collapse, pcloseIntent);
        bigViews.setOnClickPendingIntent(R.id.status_bar_collapse, pcloseIntent);

        // Shows a plain placeholder image while preparing; otherwise the button shows pause or
        // play depending on isPlaying.
        if (isBuffering) {
            views.setImageViewResource(R.id.status_bar_play,
                    R.drawable.circle_bg_white);
            bigViews.setImageViewResource(R.id.status_bar_play,
                    R.drawable.circle_bg_white);
        } else {
            if (mediaPlayer != null &&!isBuffering) {
                if (mediaPlayer.isPlaying()) {
                    views.setImageViewResource(R.id.status_bar_play,
                            R.drawable.apollo_holo_dark_pause);
                    bigViews.setImageViewResource(R.id.status_bar_play,
                            R.drawable.apollo_holo_dark_pause);
                } else {
                    views.setImageViewResource(R.id.status_bar_play,
                            R.drawable.apollo_holo_dark_play);
                    bigViews.setImageViewResource(R.id.status_bar_play,
                            R.drawable.apollo_holo_dark_play);
                }
            }
        }


        views.setTextViewText(R.id.status_bar_track_name, track.getTitle());

        bigViews.setTextViewText(R.id.status_bar_track_name,
                track.getTitle());

        // Calling startForeground again with the same ID replaces the notification shown before.
        status = new Notification.Builder(this).build();

        status.contentView = views;
        status.bigContentView = bigViews;
        // The ongoing flag keeps the user from swiping the notification away.
        status.flags = Notification.FLAG_ONGOING_EVENT;
        status.icon = R.drawable.ic_launcher;
        status.contentIntent = pendingIntent;

        startForeground(NOTIFICATION_ID.FOREGROUND_SERVICE, status);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
        // A source that fails ends buffering as a bad link does, so play, next and previous work.
        stopPlayer();
        return true;
    }

    public void cancelNotification() {
        // Passing true removes the notification as well; the service itself keeps running.
        stopForeground(true);
    }

}
