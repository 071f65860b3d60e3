/*
 * Fetches the text at a URL and posts it to a Handler. doInBackground reads the whole response
 * into memory and decodes it as UTF-8. onPostExecute runs on the main thread and wraps the result
 * in a Bundle for the handler, so the receiver has to check for the key.
 */
package com.ralravo.huruf.business;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Downloads a feed's text in the background and hands it to the handler under "XML_REMOTE". A
 * failed download sends a message without it.
 */
public class XMLFeedTask extends AsyncTask<Void, Void, String> {

	private final String url;
	private final Handler handler;

	public XMLFeedTask(Context context, String url, Handler handler) {
		this.url = url;
		this.handler = handler;
	}

	@Override
	protected String doInBackground(Void... params) {
		try {
			InputStream is = new URL(url).openStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int count;
			// Cancellation is checked before each 8 KB read, so a cancelled task stops partway;
			// AsyncTask then calls onCancelled instead of onPostExecute, and no message is sent.
			while (!isCancelled() && (count = is.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			is.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			Log.e("XMLFeedTask", url, e);
			// Null marks failure for onPostExecute; network and decoding errors both take this
			// path.
			return null;
		}
	}

	@Override
	protected void onPostExecute(String xml) {
		Bundle data = new Bundle();
		if (xml != null) data.putString("XML_REMOTE", xml);
		Message msg = handler.obtainMessage();
		msg.setData(data);
		handler.sendMessage(msg);
	}
}
