/*
 * Connects a rewarded-video ad SDK to native code. init stores the activity, and initMovieReward
 * creates the ad object on the UI thread and passes its prepare results to native callbacks. play
 * passes start, finish and failure events to native code, while reload and dispose act on the
 * stored ad. init has to run first, because initMovieReward, reload and dispose do nothing while
 * activity is null.
 */
package jp.co.talvonia;

import android.app.Activity;
import android.app.AlertDialog;

import jp.tjkapp.adfurikunsdk.movieReward.AdfurikunMovieReward;
import jp.tjkapp.adfurikunsdk.movieReward.MovieRewardData;

public class AdfuriMovieRewardController {

	public static String appId="";
	static AdfurikunMovieReward movie=null;
	static Activity activity=null;

	public static void init(Activity activity){
		AdfuriMovieRewardController.activity=activity;
	}
	// アプリから呼び出される。動画再生準備を行う。
	public static void initMovieReward(final String appId){

		if(activity!=null){
			AdfuriMovieRewardController.appId=appId;
			activity.runOnUiThread(new Runnable(){
				public void run(){
			      	// 動画再生準備
					movie=new AdfurikunMovieReward(appId, activity);

					movie.setStateListener(new AdfurikunMovieReward.Inf_StateListener() {
						//表示準備が整ったとき
						public void onPrepareSuccess() {
							AdfuriMovieRewardController.onPrepareSuccess();
						}
						//表示準備に失敗したとき 
						public void onPrepareFailure() {
							AdfuriMovieRewardController.onFailurePreload();
						}
					});
				}
			});
		}
	}
	// アプリから呼び出される。動画を再生する。
	public static void play(){
		// movie is assigned inside a Runnable posted to the UI thread. A play call made right
		// after initMovieReward may therefore still find it null and do nothing.
		if(movie!=null){
			movie.play(new AdfurikunMovieReward.Inf_ActionListener() {
				//動画が再生開始したとき
				public void onStartPlaying(MovieRewardData rewardData) {
					AdfuriMovieRewardController.onStartPlaying();
				}
				//動画が再生完了したとき
				public void onFinishedPlaying(MovieRewardData rewardData) {
					// Only the finish event is posted to the UI thread. Start and failure call
					// native code on whatever thread the SDK uses for its callbacks.
					activity.runOnUiThread(new Runnable(){
						public void run(){					
							AdfuriMovieRewardController.onFinishedPlaying();
						}
					});
				}
				//動画の再生に失敗したとき
				public void onFailedPlaying(MovieRewardData rewardData) {
					AdfuriMovieRewardController.onFailedPlaying();
				}

			});
		}
	}
	// アプリから呼び出される。現在の動画の再生が完了したときに呼び出す。動画のプリロードを開始する。
	public static void reload() {
		if(activity!=null){
			activity.runOnUiThread(new Runnable(){
				public void run(){
					movie.reload();
				}
			});
		}
	}
	// プロセスの破棄時、クラスの開放時に呼び出す。
	public static void dispose(){
		if(activity!=null){
			activity.runOnUiThread(new Runnable(){
				public void run(){
					movie.onDestroy();
				}
			});
		}
	}

	/**
	 * The dialog is built and shown straight on the stored activity without posting to the UI
	 * thread, so callers have to run this method there.
	 */
	public static void showErrorAlert(){
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);

		// set title
		alertDialogBuilder.setTitle("動画を表示できません");

		// set dialog message
		alertDialogBuilder
			.setMessage("時間をおいて、再度お試しください。")
			.setPositiveButton("OK", null)
			.setCancelable(false);

		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();

		// show it
		alertDialog.show();
	}

	// 動画再生準備完了の際にCPPへ通知する
	public static native void onPrepareSuccess();
	// 動画再生準備に失敗した際にCPPへ通知する
	public static native void onFailurePreload();
	// 動画再生が開始された際にCPPへ通知する
	public static native void onStartPlaying();
	// 動画再生が終了した際にCPPへ通知する
	public static native void onFinishedPlaying();
	// 動画再生に失敗した際にCPPへ通知する
	public static native void onFailedPlaying();
}
