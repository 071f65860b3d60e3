/*
 * Downloads audio tracks into a folder on external storage. It reports queue, progress and outcome
 * through BROADCAST_ACTION broadcasts and shows a progress notification. onStartCommand runs on
 * the main thread for each request: it records cancels in stopList, adds new tracks to
 * inQueueDownload and broadcasts the queue, before IntentService passes the intent to
 * onHandleIntent on its worker thread. onHandleIntent checks TrackDal records and calls
 * downloadFile, which streams the file, polls stopList after each buffer and saves the new local
 * path through updateDownloadState. Both lists are shared between the threads, so every access to
 * them holds this service's lock.
 */
package com.ralravo.huruf.services;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.ralravo.huruf.DownloadProgressActivity;
import com.ralravo.huruf.R;
import com.ralravo.huruf.business.Ultils;
import com.ralravo.huruf.confs.constants;
import com.ralravo.huruf.dals.TrackDal;
import com.ralravo.huruf.models.DataMp3;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.UUID;

public class AudioDownloaderService extends IntentService {

	/**
	 * One action for three kinds of broadcast: queue snapshots under TRACKS_KEY, progress under
	 * DOWNLOAD_PATH and PERCENT_KEY, and outcomes under DOWNLOAD_STATE.
	 */
	public static final String BROADCAST_ACTION = "com.bk.lrandom.multilpodcast.audiodownloaderService";
	public static final String DOWNLOAD_STATE = "ERROR_DOWNLOAD";
	public static final String PERCENT_KEY="PERCENT_KEY";
	public static final String CURRENT_ID = "COMPLETE_ID";
	public static final String DOWNLOAD_PATH = "DOWNLOAD_PATH";
	
	/**
	 * Outcome codes sent under DOWNLOAD_STATE. downloadFile sends OK_CODE after a full copy,
	 * CANCEL_DOWNLOAD_CODE when stopped and FILE_NOT_FOUND_CODE for any exception.
	 */
	public static final int OK_CODE = 0;
	public static final int NO_NETWORK_CODE = 1;
	public static final int FILE_NOT_FOUND_CODE = 2;
	public static final int CANCEL_DOWNLOAD_CODE = 3;
	
	public static final String STOP_ID_KEY = "STOP_ID_KEY";
	/**
	 * Tracks whose downloads should stop or be skipped, matched by download path; a new request
	 * for the same path removes its entry.
	 */
	private ArrayList<DataMp3> stopList = new ArrayList<DataMp3>();
	/**
	 * Tracks that were requested and have not yet finished, been cancelled or failed; each queue
	 * broadcast sends this list.
	 */
	private ArrayList<DataMp3> inQueueDownload = new ArrayList<DataMp3>();
	
	
	/**
	 * Last track read by onStartCommand; onHandleIntent uses its own local instead.
	 */
	DataMp3 track;
	/**
	 * Reused for each outgoing broadcast and, in downloadFile, as the notification's target
	 * intent.
	 */
	Intent intent;
	ArrayList<DataMp3> tracks;
	NotificationCompat.Builder builder;
	
	/**
	 * One id for every download, so each new download's notification replaces the previous one.
	 */
	public static final int NOTIFICATION_ID = 150;
	
	InputStream input;
	OutputStream output;
	NotificationManager notifyManager;
	String filePath;
	/**
	 * Last percent computed by downloadFile; onStartCommand also sends it with the current track's
	 * path.
	 */
	int downloadedPercent=0;

	public AudioDownloaderService() {
         super("");
	}

	public AudioDownloaderService(String name) {
		super(name);
		
	}
	
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		
	}
	/**
	 * Synchronized so list changes here never interleave with the worker's reads.
	 */
	@Override
	public synchronized int onStartCommand(Intent intent, int flags, int startId) {
		String data = intent.getExtras().getString(AudioDownloaderService.STOP_ID_KEY);
		// A cancel request carries both STOP_ID_KEY and TRACKS_KEY. The serialized track under
		// TRACKS_KEY goes into stopList, which the worker checks before a download starts and
		// during copying.
		if (intent.hasExtra(AudioDownloaderService.STOP_ID_KEY) && intent.hasExtra(constants.TRACKS_KEY)){
			Log.i("CANCEL",""+data);
			DataMp3 stopTrack = (DataMp3) intent.getSerializableExtra(constants.TRACKS_KEY); 
			stopList.add(stopTrack);

			// The STOP_ID_KEY value is read as an int and passed to ArrayList.remove(int), so it
			// is used as a position in inQueueDownload.
			int id = intent.getExtras().getInt(AudioDownloaderService.STOP_ID_KEY);
			inQueueDownload.remove( id);
			sendUpdateUI();
 		}
		
      	if (intent.hasExtra(constants.INDEX_KEY)) { 
      		track = (DataMp3)intent.getSerializableExtra(constants.INDEX_KEY);  
      		// A repeated request for the same download path, compared ignoring case, adds no
      		// second queue entry, but its intent is still passed on.
      		int itemFound = findItemByDownloadPath(inQueueDownload,track.getDownloadPath() );
      		if (itemFound < 0)
      			this.inQueueDownload.add(track);
      		// A new request undoes an earlier cancel of the same track.
      		int stopped = findItemByDownloadPath(stopList, track.getDownloadPath());
      		if (stopped >= 0)
      			stopList.remove(stopped);
		} 
      	// Cancel requests also match here, so they reach the worker only as the replacement
      	// intent, which has no INDEX_KEY and is ignored by onHandleIntent.
      	if (intent.hasExtra(constants.TRACKS_KEY)) {
      		// the broadcast intent replaces the incoming one and is what gets passed on below
      		intent = new Intent(BROADCAST_ACTION);
      		intent.putExtra(AudioDownloaderService.DOWNLOAD_PATH, track.getPath());
      		intent.putExtra(AudioDownloaderService.PERCENT_KEY, downloadedPercent);
      		sendBroadcast(intent);
      		sendUpdateUI();
		}

      	return super.onStartCommand(intent, flags, startId);
	}
	
	/**
	 * Broadcasts the current queue under TRACKS_KEY; callers on both threads call it after
	 * changing inQueueDownload.
	 */
	private synchronized void sendUpdateUI(){
      	this.intent = new Intent(BROADCAST_ACTION);             
 		this.intent.putExtra(constants.TRACKS_KEY, this.inQueueDownload);
 		sendBroadcast(this.intent);
 		Log.i("GET","GETUPDATE");
	}
	
	/**
	 * Returns the first match or -1. The lists change on the main thread and are read by the
	 * worker, so both sides hold this service's lock.
	 */
	private synchronized int findItemByDownloadPath(ArrayList<DataMp3> arrayList, String downloadPath){
		// Linear scan, called once per 1024-byte buffer while a download runs.
		for (int i=0; i< arrayList.size(); i++)
			if (arrayList.get(i).getDownloadPath().equalsIgnoreCase(downloadPath))
				return i;
			
		return -1;
	}
	
	/**
	 * Runs on the worker thread. With no connection it sends nothing and returns. Otherwise it
	 * shows an indeterminate notification and copies the URL to a file named with a random UUID
	 * followed by the URL's file name. It ends in one of success, cancel or error, and each of
	 * these broadcasts a DOWNLOAD_STATE code and the new queue.
	 */
	private void downloadFile(DataMp3 tempTrack){
		//fungsi membuat notifikasi
		if(Ultils.isConnectingToInternet(this)){			
			//dwnload start
    		notifyManager = (NotificationManager) this.
    		getSystemService(Context.NOTIFICATION_SERVICE);
    		builder = new NotificationCompat.Builder(this);
    		intent = new Intent(this, DownloadProgressActivity.class);
    		PendingIntent pendingIntent = 
    		    PendingIntent.getActivity(this, 0, intent, 0);
    		//Set the info for the views that show in the notification panel.
    		builder.setContentTitle(tempTrack.getTitle())
    			   .setContentText(getResources().getString(R.string.download_in_progress))
    			   .setSmallIcon(R.drawable.ic_download_light)
    			   .setContentIntent(pendingIntent);
    		
    		// A maximum of zero with indeterminate set shows a moving bar until the first percent
    		// is known.
    		builder.setProgress(0, 0, true);
    		notifyManager.notify(NOTIFICATION_ID, builder.build());
    		
    		// Labelled block, so the cancel branch can leave both the read loop and the try at
    		// once and reach the partial-file deletion below.
    		downloadLoop:{
	    		try {
					// No file of this download yet, so a failure deletes no earlier one.
					filePath = null;
					URL url = new URL(tempTrack.getDownloadPath());
					URLConnection connection = url.openConnection();
					connection.connect();
					// getContentLength gives -1 when the server sends no length; the percent step
					// below turns that into 0.
					int fileLength = connection.getContentLength();
					boolean result = Ultils.createDirOnSDCard(getResources().getString(R.string.download_folder));
					if (result){
						// openStream opens a second connection that does the transfer; the first
						// connection was used only for the length.
						input = new BufferedInputStream(url.openStream(), 8192);
						// The UUID prefix keeps two downloads that share a file name from
						// overwriting each other.
						filePath = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.download_folder) + "/"+  UUID.randomUUID().toString() + Ultils.getFileName(url);
						output = new FileOutputStream(filePath);
						
						byte[] buffer = new byte[1024];
						
		
						long total = 0;
						int count;
						
						while ((count = input.read(buffer)) != -1) {
							// Cancellation is checked once per buffer, so a stop takes effect
							// after the current read returns.
							if (findItemByDownloadPath(stopList, tempTrack.getDownloadPath())>=0){
								builder.setContentText(getResources().getString(R.string.download_cancel));
								notifyManager.cancel( NOTIFICATION_ID);
								output.flush();
								output.close();
								input.close();
								synchronized (this) { inQueueDownload.remove(tempTrack); }
								sendUpdateUI();
								
								this.intent = new Intent(BROADCAST_ACTION);
								this.intent.putExtra(AudioDownloaderService.DOWNLOAD_STATE, AudioDownloaderService.CANCEL_DOWNLOAD_CODE);
								this.intent.putExtra(AudioDownloaderService.DOWNLOAD_PATH, tempTrack.getPath());
								this.intent.putExtra(AudioDownloaderService.PERCENT_KEY, 0);
								sendBroadcast(this.intent);
								break downloadLoop;
							}
							total += count;
							//progress dwonload bar
							downloadedPercent = fileLength > 0 ? (int) (total * 100 / fileLength) : 0;
							output.write(buffer, 0, count);
							builder.setContentText(
								downloadedPercent + " %");
							builder.setProgress(100, downloadedPercent, false);
							// The notification and a progress broadcast go out after every buffer,
							// not only when the percent changes.
							notifyManager.notify(NOTIFICATION_ID, builder.build());
							
							this.intent = new Intent(BROADCAST_ACTION);
			        		this.intent.putExtra(AudioDownloaderService.DOWNLOAD_PATH, tempTrack.getPath());
			        		this.intent.putExtra(AudioDownloaderService.PERCENT_KEY, downloadedPercent);
			        		sendBroadcast(this.intent);
						}
							
					    builder.setContentText(getResources().getString(R.string.download_ok));
					    notifyManager.cancel( NOTIFICATION_ID);
					    
					    output.flush();
					    output.close();
					    input.close();
					    synchronized (this) { inQueueDownload.remove(tempTrack); }
					    this.intent = new Intent(BROADCAST_ACTION);
		        		this.intent.putExtra(AudioDownloaderService.DOWNLOAD_STATE, AudioDownloaderService.OK_CODE);
		        		this.intent.putExtra(AudioDownloaderService.CURRENT_ID, tempTrack.getId());
		        		// The stored record then points at the new local file and has downloaded
		        		// set to 1, which onHandleIntent later treats as already downloaded.
		        		tempTrack.setPath(filePath);
		        		tempTrack.setDownloaded(1);
		        		this.updateDownloadState(tempTrack);
		        		sendBroadcast(this.intent);
		        		sendUpdateUI();
					} else throw new FileNotFoundException(getResources().getString(R.string.download_folder));
					// Returning here skips the deletion after the labelled block, so a finished
					// file is kept.
					return;
				} catch (Exception e) {
					Log.e("DOWNLOAD ERROR", "download error");
					// jika error maka file yang sudah ada di hapus dan inDownloadList di hapus
					//fungsi menghapus pada notification manager
					notifyManager.cancel(NOTIFICATION_ID);
					this.intent = new Intent(BROADCAST_ACTION);
	        		this.intent.putExtra(AudioDownloaderService.DOWNLOAD_PATH, tempTrack.getPath());
	        		this.intent.putExtra(AudioDownloaderService.DOWNLOAD_STATE, AudioDownloaderService.FILE_NOT_FOUND_CODE);
	        		synchronized (this) { this.inQueueDownload.remove(tempTrack); }
	        		sendBroadcast(this.intent);
	        		sendUpdateUI();
	        		// Either stream may not have been opened for this download, so each close is
	        		// guarded on its own.
	        		try { input.close(); } catch (Exception e3) {}
	        		try { output.close(); } catch (Exception e3) {}
	        		try{
	        			// When filePath is still null, new File throws and the empty catch skips
	        			// the delete.
	        			File file = new File( this.filePath);
	        			file.delete();
	        		}catch (Exception e2){
	        			
	        		}
					return;
				} 
    		}
				// Reached only through the cancel branch's break, and removes the partial file.
				try{
        			File file = new File( this.filePath);
        			file.delete();
        		}catch (Exception e2){
        			
        		}
		} 
	}
	
	/**
	 * Called on the worker thread one intent at a time, so downloads run one after another. A
	 * track found in stopList is skipped. Otherwise TrackDal decides: a record with flag 0, or no
	 * record, starts a download, while a record with flag 1 puts the track in stopList and drops
	 * it from the queue.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent.hasExtra(constants.INDEX_KEY)) {
			// Local, since onStartCommand sets the track field on the main thread meanwhile.
			DataMp3 track=(DataMp3)intent.getSerializableExtra(constants.INDEX_KEY);
			if (findItemByDownloadPath(stopList, track.getDownloadPath())<0){
				TrackDal trackDB = new TrackDal(this);
				trackDB.getConnect();
				boolean existTrack = trackDB.checkExisTrackByDownloadPathAndDownloadFlag(track.getDownloadPath(), 0);
				if (existTrack){
					//track is recorded but not downloaded yet
					this.downloadFile(track);
				}else{
					existTrack = trackDB.checkExisTrackByDownloadPathAndDownloadFlag(track.getDownloadPath(), 1);
					if (!existTrack){
						//track is not recorded at all
						this.downloadFile(track);	
					}
					else{
						//track has already been downloaded
	        			synchronized (this) {
	        				// No queue broadcast is sent here, so listeners see this change only
	        				// with the next queue broadcast.
	        				this.stopList.add(track);
	        				this.inQueueDownload.remove(track);
	        			}
					}
					
				}
				// Closed after downloadFile returns, because that method handles its own
				// exceptions.
				trackDB.close();
					
			}
		}
			
	}
	
	/**
	 * Looks up the track by download path. It inserts the track when no record exists, otherwise
	 * it calls updateDownloadedByDownloadPath for it.
	 */
	private void updateDownloadState(DataMp3 track){
		TrackDal trackDal = new TrackDal(this); 
		trackDal.getConnect();
		if (!trackDal.checkExistTrackByDownloadPath(track.getDownloadPath()))
			trackDal.insertTrack(track);
		else		
			trackDal.updateDownloadedByDownloadPath(track);

		trackDal.close();
	}
	
	
}
