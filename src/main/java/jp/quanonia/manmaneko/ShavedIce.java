/*
 * Main game activity. It loads the native library "game" and forwards each lifecycle callback to
 * GooglePlayServicesManager and Chartboost, and on create it also sets up Chartboost and Adfuri
 * reward video. Its static methods are entry points for native code. They pass the static activity
 * field to ShareUtils and GooglePlayServicesManager, so they depend on onCreate having run. The
 * review methods pass me straight to RateApp.
 */
package jp.quanonia.manmaneko;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.chartboost.sdk.CCChartboostTool;
import com.chartboost.sdk.Chartboost;

import jp.co.talvonia.AdfuriMovieRewardController;
import jp.co.velsavex.Purchase.PurchaseActivity;
import jp.co.velsavex.Social.GooglePlayServices.GooglePlayServicesManager;
import jp.co.velsavex.Social.RateApp;
import jp.co.velsavex.Social.ShareUtils;

import org.cocos2dx.lib.Cocos2dxHelper;

//ライフサイクル
public class ShavedIce extends PurchaseActivity
{
	private static final String TAG = "Manmaneko";
	/**
	 * Static so the static entry points can reach an activity without an instance; it stays null
	 * until onCreate.
	 */
	private static FragmentActivity activity = null;

	// ネイティブライブラリの読み込み
	static {
		// Runs when the class is first loaded, before any native method such as windowSizeX can be
		// called.
		System.loadLibrary("game");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		Log.i(TAG,"通ったよ：onCreate");
		super.onCreate(savedInstanceState);
		// Read after super.onCreate returns; this value is what the manager and share calls below
		// receive.
		activity = ShavedIce.me; // 親Activityの参照をコピー

		/*
		 * Google Play Service
		 */
		// life cycle
		GooglePlayServicesManager.doOnCreate(activity);

		// 音量調整
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// Chartboost
		CCChartboostTool.create(this);


		/*
		 * ads系 api
		 */
		 AdfuriMovieRewardController.init(this);
	}

	@Override
	protected void onStart()
	{
		super.onStart();

		GooglePlayServicesManager.doOnStart(activity);

		Chartboost.onStart(activity);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		Chartboost.onResume(activity);
	}

	@Override
	protected void onPause()
	{
		// Chartboost is paused before super.onPause, mirroring onResume where it resumes after
		// super.
		Chartboost.onPause(activity);
		super.onPause();
	}

	@Override
	protected void onStop()
	{
		Chartboost.onStop(activity);
		// activity終了時処理

		GooglePlayServicesManager.doOnStop(activity);

		// Chartboost and the Play Games manager stop, and the outbox is saved, before
		// super.onStop.
		super.onStop();
	}

	@Override
	public void onDestroy()
	{
		// chartboostリリース
		Chartboost.onDestroy(activity);

		// Manager fields are cleared before super.onDestroy; terminateProcess then ends the
		// process, so nothing runs after it.
		GooglePlayServicesManager.doOnDestroy(activity);
		super.onDestroy();
		// 終了するだけ
		Cocos2dxHelper.terminateProcess();
	}

	@Override
	public void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// Replaces the stored intent so that later getIntent calls return the newest one.
		setIntent(intent);
	}

	@Override
	public void onBackPressed()
	{
		// Chartboostは押すだけ　これを問答無用
		Chartboost.onBackPressed();
	}

	@Override
	protected void onActivityResult(int request, int response, Intent data)
	{
		super.onActivityResult(request, response, data);
		// super runs first so the purchase base class sees the result, then Play Games handles it.
		GooglePlayServicesManager.doOnActivityResult(request, response, data);
	}
	//-----------------------------------------------------------------------------------

	public boolean isOnline() {
		ConnectivityManager cm =
	        (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo info = cm.getActiveNetworkInfo();
	    boolean online = false;

	    // With no active network, info is null and the result is false; only mobile and Wi-Fi
	    // count, so any other network type also returns false.
	    if ( info != null ) {
	        int type = info.getType();

	        // ConnectivityManager クラス
	        if ( (type == ConnectivityManager.TYPE_MOBILE) ||
	             (type == ConnectivityManager.TYPE_WIFI) ) {
	            Log.d("myTag", "NetworkInfo:" + info.getTypeName() );
	            online = true;
	        }
	    }
	    return online;
	}

	//C++側からの呼び出し
	public static void setWindowSize(float width_,float height_){
	}
	//C++側で実装
	public native static float windowSizeX();
	public native static float windowSizeY();
	public static void launchUrl(String appUrl) {
		ShareUtils.launchUrl(activity,appUrl);
	}

	/** Twitter アプリ起動 */
	public 	static void launchTwitter(String strTxt){
		ShareUtils.launchTwitter(activity, strTxt);
	}

	/** Twitter アプリ起動 */
	public 	static void launchTwitterWithImage(String strTxt,String path){
		ShareUtils.launchTwitterWithImage(activity, strTxt, path);
	}

	/**
	 * mode is not used; the call always opens the same leaderboard screen.
	 */
	public static void rankingLeaderBoard(int mode) {

		// show leaderboard
		GooglePlayServicesManager.showWorldLeaderboard(activity);
	}

	/**
	 * mode is passed through; the manager submits only for mode 1 and otherwise just saves the
	 * score to the outbox.
	 */
	public static void rankingReportScore(long score, int mode) {
		// push score
		GooglePlayServicesManager.pushAcomplishements(activity, score, mode);
	}

	/*
	 * reviewポップアップ
	 */
	public static void showReviewPopup() {
		// show Review popup
		RateApp.showRateDialog(me);
	}

	/*
	 * レビュー
	 */
	public static void showReview() {
		RateApp.rate(me);
	}

}
