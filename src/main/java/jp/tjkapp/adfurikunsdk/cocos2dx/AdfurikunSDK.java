/*
 * Gives a Cocos2d-x game static calls that show a bottom banner and a full-screen interstitial
 * through the Google Mobile Ads library. Each call gets the current activity from Cocos2dxActivity
 * and posts its view work to the UI thread, so callers on the game thread never touch views
 * directly. The newest banner is kept in mAdView, which the visibility and destroy calls act on,
 * and those calls do nothing until a banner exists. The interstitial shows itself once loaded, and
 * isPopupView stays true from the request until it closes, fails to load or the close button is
 * reported.
 */
package jp.tjkapp.adfurikunsdk.cocos2dx;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import jp.quanonia.manmaneko.R;

import org.cocos2dx.lib.Cocos2dxActivity;


public class AdfurikunSDK {
	static AdfurikunSDK adfurikunSDK;
	static AdView mAdView;
	static InterstitialAd mInterstitialAd;
	
	private static Activity getCurrentActivity(){
		return (Activity)Cocos2dxActivity.getContext();
	}
	
	private static AdfurikunSDK getAdfurikunSDK(){
		if(adfurikunSDK == null){
			adfurikunSDK = new AdfurikunSDK();
		}
		return adfurikunSDK;
	}
	
	public static void createAdfurikunBanner(final String appId, final float viewWidth, final float viewHeight, final float bannerHeight){
		
		final Activity act = getCurrentActivity();
		
		// Screen height in pixels over the game's logical height gives pixels per game unit: a
		// 1920 px screen with viewHeight 960 gives scale 2, so bannerHeight 50 becomes 100 px.
		float scale = act.getWindowManager().getDefaultDisplay().getHeight() / viewHeight;
		
		// The cast truncates, so 50 × 1.5 = 75.0 stays 75 but a fractional result loses its
		// remainder.
		final int height = (int)(bannerHeight * scale);
		
		if(act != null){
			act.runOnUiThread(new Runnable() {

				@Override
					public void run() {
						// バナー設定
						mAdView = new AdView(act);
						String id = act.getString(R.string.banner_ad_unit_id);
						mAdView.setAdUnitId(id);
						mAdView.setAdSize(AdSize.BANNER);

			                    // Create an ad request.
			                    AdRequest adRequest = new AdRequest.Builder()
			                            .build();						
						// Banner container pinned to the bottom of the screen
						FrameLayout layout = new FrameLayout(act);
						FrameLayout.LayoutParams lparam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
						// addContentView lays the container over the existing game view instead of
						// replacing it; each call adds another container and AdView, and mAdView
						// keeps only the newest.
						act.addContentView(layout, lparam);
						
						
						// The banner's height comes from the scaled game value computed above,
						// while its width fills the container.
						ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT,
								height);
						layout.addView(mAdView, param);
						mAdView.loadAd(adRequest);
					}
			});
		}
		

	}
	
	
	/**
	 * GONE also frees the banner's layout space, unlike INVISIBLE.
	 */
	public static void setVisiblityBanner(final boolean visible){
		
		final Activity act = getCurrentActivity();
		if(mAdView != null && act != null){
			act.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mAdView.setVisibility(visible ? View.VISIBLE : View.GONE);
				}
			});
		}
	}
	
	public static void nextAdBanner(){
	}
	
	/**
	 * The AdView is destroyed on the UI thread, but mAdView is not cleared.
	 */
	public static void destroyBanner(){
		final Activity act = getCurrentActivity();
		if(mAdView != null && act != null){
			act.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mAdView.destroy();
				}
			});
		}
	}
	private static boolean isPopupView = false;
	public static void createAdfurikunPopup(final String appId, final int max_count, final int first_count, final int now_count, final String title) {
		

		
		// Only every max_count-th call shows an ad: with max_count 5, now_count 10 gives 0 and
		// loads one, while 7 gives 2 and does nothing; max_count 0 throws ArithmeticException.
		int view_count =  now_count % max_count;
		if(view_count == 0){
			
			final Activity act = getCurrentActivity();
			isPopupView = true;
			if(act != null){
				act.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Create an interstitial.
                        mInterstitialAd = new InterstitialAd(act);
                        mInterstitialAd.setAdUnitId(act.getString(R.string.interstitial_ad_unit_id));
						
						// Set an AdListener.
						mInterstitialAd.setAdListener(new AdListener() {
			
							@Override
							public void onAdLoaded() {
								// Showing from the load callback makes the interstitial appear as
								// soon as it is ready, with no separate show call.
								mInterstitialAd.show();
							}
			
							@Override
							public void onAdClosed() {
								destroyPopup();
							}
			
							@Override
							public void onAdFailedToLoad(int errorCode) {
								// A failed load shows nothing, so it clears the flag too.
								destroyPopup();
							}
						});
                        
                        // Begin loading your interstitial.
						requestNewInterstitial();
			
					}
				});
			}
			
		}
	}
    
    /**
     * Reads mInterstitialAd, so it must run after that field is assigned, as the popup runnable
     * does.
     */
    static void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("YOUR_DEVICE_HASH")
                .build();

        mInterstitialAd.loadAd(adRequest);
    }
	
	/**
	 * Clears the in-progress flag; called from close and load-failure callbacks and from
	 * pushCloseButtonPopup.
	 */
	public static void destroyPopup() {
		final Activity act = getCurrentActivity();
		isPopupView = false;
		if (act != null) {
			act.runOnUiThread(new Runnable() {
				@Override
				public void run() {
				}
			});
		}
	}
	
	/**
	 * Lets the game poll whether an interstitial request is still in progress.
	 */
	public static boolean isViewPopup(){
		return isPopupView;
	}
	
	public static void pushCloseButtonPopup() {
		destroyPopup();
	}
	
	/**
	 * Density is 1.0 at 160 dpi, so a 320 dpi display returns 2.0.
	 */
	public static float getDeviceDensity(){
		DisplayMetrics dm = new DisplayMetrics();
		Activity act = getCurrentActivity();
		Display disp = act.getWindowManager().getDefaultDisplay();
		disp.getMetrics(dm);
		return dm.density;
	}
}
