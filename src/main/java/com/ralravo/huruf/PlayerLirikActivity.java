/*
 * Plays a list of tracks through a bound AudioPlayerService and shows a lyric HTML page from the
 * app assets for the current track. onCreate reads the list and start position from the launching
 * intent, replaces the track with its stored database row when one exists, and binds the service.
 * Once the binding arrives, the screen either starts playback or adopts the service's current
 * track, then calls updateUI. A handler runnable polls the service every 100 ms for progress and
 * buffering, and calls updateUI when the service moves to another track. Bookmark and download
 * action bar items are switched through the enableItems and disableItems sets, which
 * onPrepareOptionsMenu applies after each menu invalidation.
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

public class PlayerLirikActivity extends ActionBarParentActivity implements SeekBar.OnSeekBarChangeListener {
	/**
	 * Assigned in onServiceConnected and cleared in onServiceDisconnected, so it is null until the
	 * asynchronous binding completes; most callers check for null first.
	 */
	AudioPlayerService audioPlayerService;
	ImageButton btnPlayAndPause;
	SeekBar prgTrack;
	Handler handler = new Handler();
	TextView txtDuration, txtRemain;	
	DataMp3 track;
	PagerAdapter pagerAdapter;
	int trackIndex;
	Intent intenService;
	/**
	 * True when the screen was launched with extras and no saved state; onServiceConnected then
	 * starts playback instead of adopting the service's current track.
	 */
	Boolean newTask = false;
	/**
	 * Mirrors the "is_replaying" shared preference and is pushed to the service whenever it is
	 * bound.
	 */
	private Boolean replaying = false;
	private ArrayList<DataMp3> listLagu = new ArrayList<DataMp3>();
	/**
	 * Index into listLagu, first read from the intent extra "keypos" and later overwritten by the
	 * poller with the service's own index.
	 */
	private Integer posLagu = 0;
	/**
	 * updateUI offers the download or remove item only while this is true.
	 */
	private boolean download = false;
	/**
	 * Counts consecutive polls spent buffering and is reset by the first poll that sees no
	 * buffering.
	 */
	private int count_buffer = 0;
	private WebView webView;

//	Ads
	private IklanClass iklan;
	private AdView mAdView;
    /**
     * Both setters replace the whole set; the handlers below pass the same instance they just
     * edited.
     */
    public void   setEnableItem(LinkedHashSet<Integer> items) {
		enableItems = items;
	}
	public void   setDisableItem(LinkedHashSet<Integer> items) {
		disableItems = items;
	}
	/**
	 * Menu item ids that onPrepareOptionsMenu makes visible; updateUI rebuilds this set and the
	 * menu handlers swap ids in it.
	 */
	private LinkedHashSet<Integer> enableItems = new LinkedHashSet<Integer>();
	/**
	 * Menu item ids that onPrepareOptionsMenu hides.
	 */
	private LinkedHashSet<Integer> disableItems = new LinkedHashSet<Integer>();
    private Iterator<Integer> iter;

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Hidden ids are applied before visible ones, so an id present in both sets ends up
		// visible.
		if (!disableItems.isEmpty()){
			iter = disableItems.iterator();
			while (iter.hasNext()) {
				menu.findItem(iter.next()).setVisible(false);
			}
		}

		if (!enableItems.isEmpty()){
			iter = enableItems.iterator();
			while (iter.hasNext()) {
				menu.findItem(iter.next()).setVisible(true);
			}
		}

		return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Each action opens a TrackDal connection, reads or updates the track's row, swaps the tapped
     * item for its opposite, invalidates the menu and closes the connection; every case then falls
     * through to the superclass.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.btn_action_download:
				// With no connection the toast is shown and break skips both the download and the
				// menu swap.
				if (!Ultils.isConnectingToInternet(this)) {
					Toast.makeText(this, getResources().getString(R.string.open_network), Toast.LENGTH_SHORT).show();
					break;
				}
            	TrackDal track_dal = new TrackDal(this);
				track_dal.getConnect();
				Boolean is_exist_download = track_dal.checkExisTrackByDownloadPathAndDownloadFlag(this.track.getPath(), 1);
            	// The download service is started only when no downloaded row exists, but the menu
            	// switches to remove either way.
            	if (!is_exist_download) {
					Intent downloadIntent = new Intent(this, AudioDownloaderService.class);
					downloadIntent.putExtra(constants.INDEX_KEY, track);
					startService(downloadIntent);
				}
				enableItems.remove(R.id.btn_action_download);
				enableItems.add(R.id.btn_action_remove);
				this.setEnableItem(enableItems);
				refreshActionBarMenu();
				track_dal.close();
            	break;
			case R.id.btn_action_remove:
				track_dal = new TrackDal(this);
				track_dal.getConnect();
				Boolean is_exist_path = track_dal.checkExistTrackByDownloadPath(track.getDownloadPath());
				// Deletes the file at the stored row's path, ignoring any failure, then clears the
				// downloaded flag and writes the row back; the menu switches back to download even
				// when no row exists.
				if (is_exist_path) {
					DataMp3 temp_track = track_dal.getTrackByDownloadPath(track.getDownloadPath());
					try {
						File t = new File(temp_track.getPath()); t.delete();
					} catch (Exception e){

					}
					temp_track.setDownloaded(0);
					track_dal.updateTrackByPath(temp_track, temp_track.getDownloadPath());
				}
				enableItems.remove(R.id.btn_action_remove);
				enableItems.add(R.id.btn_action_download);
				this.setEnableItem(enableItems);
				refreshActionBarMenu();
				track_dal.close();
				break;
            case R.id.btn_action_bookmark:
                track_dal = new TrackDal(this);
				track_dal.getConnect();
				// Without a row the whole track is inserted with bookmark set to 1; with a row,
				// only its bookmark flag is updated.
				if (!track_dal.checkExistTrackByDownloadPath(track.getDownloadPath())) {
					track.setBookmark(1);
					track_dal.insertTrack(track);
				} else {
					track_dal.updateBookmarkedByDownloadPath(1, track.getDownloadPath());
				}
				enableItems.remove(R.id.btn_action_bookmark);
				enableItems.add(R.id.btn_action_un_bookmark);
				this.setEnableItem(enableItems);
				refreshActionBarMenu();
				track_dal.close();
                break;
			case R.id.btn_action_un_bookmark:
				track_dal = new TrackDal(this);
				track_dal.getConnect();
				// Mirrors the bookmark case with flag 0, so a row exists afterward in both cases.
				if (!track_dal.checkExistTrackByDownloadPath(track.getDownloadPath())) {
					track.setBookmark(0);
					track_dal.insertTrack(track);
				} else {
					track_dal.updateBookmarkedByDownloadPath(0, track.getDownloadPath());
				}
				enableItems.remove(R.id.btn_action_un_bookmark);
				enableItems.add(R.id.btn_action_bookmark);
				this.setEnableItem(enableItems);
				refreshActionBarMenu();
				track_dal.close();
				break;
			// Opens ExplorationActivity without finishing this screen.
			case android.R.id.home:
				Intent intent = new Intent(this, ExplorationActivity.class);
				startActivity(intent);
				break;
        }

        return super.onOptionsItemSelected(item);
    }

	/**
	 * Makes the framework call onPrepareOptionsMenu again, so the edited item sets take effect.
	 */
	public void refreshActionBarMenu() {
		supportInvalidateOptionsMenu();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.playerlirik_activity_layout);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowCustomEnabled(true);

		iklan = new IklanClass(this);

		// Binding goes through the application context, and the service is created if needed;
		// onServiceConnected runs later on the main thread, so audioPlayerService is still null at
		// the check below in a fresh instance.
		Intent intent = new Intent(getApplicationContext(), AudioPlayerService.class);
		getApplicationContext().bindService(intent, serviceConnection,
				Context.BIND_AUTO_CREATE);

		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		SharedPreferences.Editor prefEditor = settings.edit();
		replaying = settings.getBoolean("is_replaying", false);
		if (audioPlayerService != null)
			audioPlayerService.setReplaying(replaying);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// A recreated screen (rotation) shows what the service plays instead of restarting it.
			newTask = savedInstanceState == null;
			listLagu = (ArrayList<DataMp3>) extras.getSerializable(constants.TRACKS_KEY);
			posLagu = extras.getInt("keypos");
			this.track = listLagu.get(posLagu);
			Log.i("kkkk", this.track.getTitle());
			TrackDal track_dal = new TrackDal(this);
			track_dal.getConnect();
			// When the database already holds a row for this download path, that row replaces the
			// intent's track so stored flags and the local path are used.
			Boolean is_exist_download = track_dal.checkExistTrackByDownloadPath(this.track.getDownloadPath());
			if (is_exist_download) {
				this.track = track_dal.getTrackByDownloadPath(this.track.getDownloadPath());

			}
			track_dal.close();
		}

		// Only warns when the track is not stored locally and there is no connection; the rest of
		// setup still runs.
		if (track!=null && track.getDownloaded() != 1 && !Ultils.isConnectingToInternet(this)) {
			Toast.makeText(this, getResources().getString(R.string.open_network), Toast.LENGTH_SHORT).show();
		}

		webView = (WebView) findViewById(R.id.webView);

		// show the lyric page of the track from the assets
		if (track != null)
			loadHtml(this.track.getLink());

		// set durations text
	    txtDuration = (TextView)findViewById(R.id.title_duration);
	    txtRemain = (TextView)findViewById(R.id.title_remain);

		// Ads
		RelativeLayout rel_banner = (RelativeLayout) findViewById(R.id.rel_banner);
		iklan.createBanner(rel_banner);

		// REPLAY
		final ImageButton btn_replay = (ImageButton)findViewById(R.id.btn_replay);
		// The icon shows the single-track replay image while replay mode is on.
		if (replaying)
			btn_replay.setImageResource(R.drawable.apollo_holo_dark_replay_one);
		else
			btn_replay.setImageResource(R.drawable.apollo_holo_dark_replay);

		btn_replay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//---save whatever you need to persist---
				SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
				SharedPreferences.Editor prefEditor = settings.edit();
				// Toggles by writing the negation, committing synchronously, then reading the
				// stored value back into replaying.
				prefEditor.putBoolean("is_replaying", !replaying);
				prefEditor.commit();
				replaying = settings.getBoolean("is_replaying", false);

				if (audioPlayerService != null)
					audioPlayerService.setReplaying(replaying);

				if (replaying)
					btn_replay.setImageResource(R.drawable.apollo_holo_dark_replay_one);
				else
					btn_replay.setImageResource(R.drawable.apollo_holo_dark_replay);
			}
		});

		// set button prev lagu
		ImageButton btn_prev = (ImageButton)findViewById(R.id.status_bar_prev);
		// Previous and next are left to the service; the poller notices the changed index and
		// refreshes the screen.
		btn_prev.setOnClickListener(new View.OnClickListener() {
			@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
			public void onClick(View v) {
				if (audioPlayerService != null) {
					audioPlayerService.prevSong();
				}
			}
		});

	    // set button next lagu
	    ImageButton btn_next = (ImageButton)findViewById(R.id.status_bar_next);
	    btn_next.setOnClickListener(new View.OnClickListener() {
	        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
			public void onClick(View v) {
	            if (audioPlayerService != null) {
	                audioPlayerService.nextSong();
	            }
	        }
	    });
	}

	/**
	 * Reads assets/Result/<filename>.html line by line, appending a newline to each line, and
	 * loads the text as UTF-8 HTML; a missing asset or read error is only logged, so the WebView
	 * keeps its previous page.
	 */
	private void loadHtml(String filename) {
		try (InputStream inputStream = getAssets().open("Result/"+filename+".html");
			 BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream))) {

			String str;
			StringBuilder builder = new StringBuilder();
			while ((str = bufferedReader.readLine()) != null) {
				builder.append(str+"\n");
			}

			webView.loadDataWithBaseURL(null, builder.toString(), "text/html", "UTF-8", null);

		} catch (Exception e) {
			Log.e("kkk", "Load assets/page.html", e);
		}
	}

	/**
	 * Rebuilds the screen for the current track: upper-case title, bookmark or download items from
	 * the stored flags, lyric page, play button and seek bar listeners, and the play icon, then
	 * posts the poller.
	 */
	private void updateUI() {
		if (enableItems.size() > 0) {
			enableItems.clear();
		}
		getSupportActionBar().setTitle(this.track.getTitle().toUpperCase());
		TrackDal track_dal = new TrackDal(PlayerLirikActivity.this);
		track_dal.getConnect();
		// Chooses un-bookmark when a row exists with bookmark flag 1, otherwise bookmark, so
		// exactly one of the pair is enabled.
		if (track_dal.checkExisTrackByDownloadPathAndBookmarkFlag(track.getDownloadPath(), 1)) {
			enableItems.add(R.id.btn_action_un_bookmark);
		} else {
			enableItems.add(R.id.btn_action_bookmark);
		}
		if (download) {
			if (track_dal.checkExisTrackByDownloadPathAndDownloadFlag(track.getDownloadPath(), 1)) {
				enableItems.add(R.id.btn_action_remove);
			} else {
				enableItems.add(R.id.btn_action_download);
			}
		}

		loadHtml(this.track.getLink());

		PlayerLirikActivity.this.setEnableItem(enableItems);
		PlayerLirikActivity.this.refreshActionBarMenu();

		// set button play
		btnPlayAndPause = (ImageButton)findViewById(R.id.status_bar_play);

		// set progres bar listener

		prgTrack = (SeekBar)findViewById(R.id.prgTrack);
		prgTrack.setOnSeekBarChangeListener(this);

		// The listener is reassigned on every updateUI call, replacing the previous one.
		btnPlayAndPause.setOnClickListener(new View.OnClickListener() {
			@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
			@Override
			public void onClick(View v) {
				// While buffering, the button toggles whether playback starts once buffering ends
				// instead of pausing, and the icon shows that intent.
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

		// Shows pause while playing or buffering, and play only when neither is true.
		if ((!audioPlayerService.isPlay()) && (!audioPlayerService.getBuffering())) {
			btnPlayAndPause.setImageResource(R.drawable.apollo_holo_dark_play);
		} else {
			btnPlayAndPause.setImageResource(R.drawable.apollo_holo_dark_pause);
		}

		// Posts updateTime again on every call.
		updateProgress();

		track_dal.close();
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
		// On a resumed screen with a bound service, shows what the service is playing; a fresh
		// launch leaves this to onServiceConnected.
		if (!newTask && audioPlayerService != null) {
			track = audioPlayerService.getTrack();
			updateUI();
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
		// Removes pending poller posts so the self-rescheduling chain stops after destruction.
		handler.removeCallbacks(updateTime);
		Log.i("Destroy", "destroy");
	}

	public void updateProgress() {
		handler.postDelayed(updateTime, 100);
	}

	/**
	 * Hours appear only when non-zero. Example: 3,725,000 ms gives 1 hour, 125,000 % 60,000...
	 * rather 125,000 ms left, so 2 minutes and 5 seconds, giving "01:02:05"; 65,000 ms gives
	 * "01:05".
	 */
	public static String formateMilliSeccond(long milliseconds) {
		StringBuffer buf = new StringBuffer();
		int hours = (int) (milliseconds / (1000 * 60 * 60));
		int minutes = (int) ((milliseconds % (1000 * 60 * 60)) / (1000 * 60));
		int seconds = (int) (((milliseconds % (1000 * 60 * 60)) % (1000 * 60)) / 1000);

		if (hours > 0) {
			buf.append(String.format("%02d", hours));
			buf.append(":");
		}

		buf.append(String.format("%02d", minutes));
		buf.append(":").append(String.format("%02d", seconds));

		return buf.toString();
	}

	/**
	 * Polls the service every 100 ms and always reschedules itself, even while the service is
	 * still unbound, until onDestroy removes it.
	 */
	private Runnable updateTime = new Runnable() {

		@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
		public void run() {
			// Progress is skipped while the service reports a link error, but buffering and
			// track-change checks below still run.
			if (audioPlayerService != null && !audioPlayerService.getErrorLink()) {
				// The secondary bar shows how much the service reports as buffered.
				prgTrack.setSecondaryProgress(audioPlayerService.getBufferingDownload());
				long totalDuration = audioPlayerService.getTotalTime();
				long currentDuration = audioPlayerService.getElapsedTime();

				// txtDuration receives the total length and txtRemain the elapsed time.
				txtDuration.setText(formateMilliSeccond(totalDuration));
				txtRemain.setText(formateMilliSeccond(currentDuration));
				// Ultils.getProgressPercentage converts the elapsed and total times into the seek
				// bar value; Ultils.progressToTimer does the reverse when seeking.
				int progress = Ultils.getProgressPercentage(currentDuration, totalDuration);
				prgTrack.setProgress(progress);
			}

			if (audioPlayerService != null) {
				ProgressBar progressBar = (ProgressBar) findViewById(R.id.loadingbar);
				btnPlayAndPause = (ImageButton)findViewById(R.id.status_bar_play);

				// While buffering, the spinner replaces the play button.
				if (progressBar != null && audioPlayerService.isBuffering()) {
					progressBar	.setVisibility(View.VISIBLE);
					btnPlayAndPause.setVisibility(View.GONE);
					count_buffer++;
					// At 100 ms per poll, more than 300 buffering polls is about 30 seconds; the
					// player is then stopped and a toast is shown.
					if (count_buffer > 300) {
						Toast.makeText(getApplicationContext(), "Link song not found!!", Toast.LENGTH_SHORT).show();
						audioPlayerService.stopPlayer();
					}
				} else {
					if (progressBar != null) {
						progressBar.setVisibility(View.GONE);
					}
					btnPlayAndPause.setVisibility(View.VISIBLE);
					count_buffer = 0;
				}

				Integer posindexlagu = audioPlayerService.getPosindexlagu();
				if (audioPlayerService.isPlay()) {
					btnPlayAndPause.setImageResource(R.drawable.apollo_holo_dark_pause);
				} else {
					btnPlayAndPause.setImageResource(R.drawable.apollo_holo_dark_play);
				}
				// A different service index means the service moved to another track, so the
				// screen adopts that track and rebuilds the UI.
				if (posindexlagu != posLagu){
					posLagu = posindexlagu;
					track = audioPlayerService.getTrack();
					updateUI();
				}
			}
			// Reschedules unconditionally, including while the service is unbound.
			handler.postDelayed(this, 100);
		}

	};

	/**
	 * Polling stops while the thumb is dragged, so poller updates cannot move it under the finger.
	 */
	public void onStartTrackingTouch(SeekBar seekBar) {
		handler.removeCallbacks(updateTime);
	}

	/**
	 * After a link error it returns before the seek and before updateProgress.
	 */
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (audioPlayerService.getErrorLink()) {
			return;
		}
		handler.removeCallbacks(updateTime);
		int totalDuration = audioPlayerService.getTotalTime();
		// The seek bar value is turned back into a position in milliseconds of the total length
		// before seeking.
		int currentPosition = Ultils.progressToTimer(seekBar.getProgress(), totalDuration);

		audioPlayerService.seek(currentPosition);
		updateProgress();
	}

	private ServiceConnection serviceConnection = new ServiceConnection() {
		public void onServiceDisconnected(ComponentName name) {
			audioPlayerService = null;
		}

		@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
		public void onServiceConnected(ComponentName name, IBinder service) {
			// A fresh launch starts the intent's list at posLagu and applies the replay mode; a
			// recreated screen only adopts the service's current track. Both then call updateUI.
			audioPlayerService = ((AudioPlayerService.PlayerBinder) service).getService();
			if (!newTask) {
				track = audioPlayerService.getTrack();
			} else {
				audioPlayerService.play(listLagu, posLagu);
				audioPlayerService.setReplaying(replaying);
			}
			updateUI();
		}
	};

	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		if (audioPlayerService == null) {
			return;
		}

		// Only user drags seek, so the poller's own setProgress calls do not feed back into the
		// service.
		if (fromUser) {
			audioPlayerService.seek(Ultils.progressToTimer(progress, audioPlayerService.getTotalTime()));
		}
	}

	/**
	 * Plays the given tracks from trackIndex, then refreshes the UI. Any exception is
	 * printed and swallowed.
	 */
	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
	public void LoadTrackAndPlay(int trackIndex, ArrayList<Track> tracks,
			Boolean isReplay) {
		try {
			// Copying into ArrayList<DataMp3> compiles only because Track is a DataMp3 subtype;
			// the replay mode comes from the replaying field.
			audioPlayerService.play(new ArrayList<DataMp3>(tracks), trackIndex);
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
        // The back key returns false without reaching the superclass, so the superclass's
        // onKeyDown never receives back presses.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
