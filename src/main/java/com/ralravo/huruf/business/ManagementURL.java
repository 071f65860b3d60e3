package com.ralravo.huruf.business;

import android.content.Context;

import com.ralravo.huruf.models.API;

/**
 * Hands on the SoundCloud client ids that the lists append to their requests.
 */
public class ManagementURL {

	public ManagementURL(Context context) {
	}

	public String AESDecStringText12() {
		return API.SOUND_CLOUD_API_KEY;
	}

	public String AESDecStringText13() {
		return API.SOUND_CLOUD_API_KEY3;
	}
}
