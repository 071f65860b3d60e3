package com.ralravo.huruf.business;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.ralravo.huruf.R;
import com.startapp.android.publish.adsCommon.StartAppAd;

/**
 * The app's ads: banners in the lists and screens, and an interstitial shown before a screen
 * opens when one has loaded.
 */
public class IklanClass {

	private final Context context;
	private final InterstitialAd interstitial;
	private final StartAppAd startAppAd;

	public IklanClass(Context context) {
		this.context = context;
		interstitial = new InterstitialAd(context);
		interstitial.setAdUnitId(context.getResources().getString(R.string.interestial_id));
		interstitial.loadAd(new AdRequest.Builder().build());
		startAppAd = new StartAppAd(context);
	}

	public void createBanner(ViewGroup container) {
		AdView adView = new AdView(context);
		container.addView(adView);
		adView.loadAd(new AdRequest.Builder().build());
	}

	/**
	 * Fills an ad row of a track list with a banner.
	 */
	public void bannerList(LinearLayout container, RelativeLayout startLay, ImageView image, TextView title, TextView duration) {
		container.removeAllViews();
		createBanner(container);
	}

	/**
	 * Starts the intent once the loaded interstitial closes, or at once when none has loaded.
	 */
	public void showInterstial(final Intent intent) {
		if (interstitial.isLoaded()) {
			interstitial.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {
					context.startActivity(intent);
				}
			});
			interstitial.show();
		} else {
			context.startActivity(intent);
		}
	}

	public StartAppAd getStartappAd() {
		return startAppAd;
	}

	/**
	 * The package the app is configured for.
	 */
	public String getSplash() {
		return context.getResources().getString(R.string.app_package);
	}
}
