package com.chartboost.sdk;

import android.app.Activity;
import android.app.AlertDialog;

import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;

import org.cocos2dx.lib.Cocos2dxActivity;

public class CCChartboostTool {

	final static String CHARTBOOST_APP_ID="YOUR_CHARTBOOST_APP_ID";
	final static String CHARTBOOST_SIGNATURE="YOUR_CHARTBOOST_APP_SIGNATURE";
	final static String TAG="CCChartboostTool";
	
	static Activity getCurrentActivity(){
		return (Activity)Cocos2dxActivity.getContext();
	}
	
	private static ChartboostDelegate delegate = new ChartboostDelegate() {

        /**
         * Called after a rewarded video has completed; grants the reward
         * to the player on the UI thread.
         * 
         * @param location The location for the Chartboost impression type
         * @param reward the amount to be rewarded for watching this video
         */
        @Override
        public void didCompleteRewardedVideo(String location, final int reward) {
			Activity act=getCurrentActivity();
			act.runOnUiThread(new Runnable(){

				@Override
				public void run() {
					addCoin(reward);
				}
				
			});
			
        }

        /**
         * Called after a rewarded video has failed to load; tells the player
         * and notifies the native side.
         * 
		 * @param location
         *            The location for the Chartboost impression type
         * @param error
         *            The reason for the error
         */
        @Override
        public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
	        final Activity act=getCurrentActivity();
	        act.runOnUiThread(new Runnable(){

				@Override
				public void run() {
					AlertDialog.Builder builder=new AlertDialog.Builder(act);
					builder.setTitle("動画を見尽くしました")
					.setMessage("たくさん見てくれてありがとみゃーす、またぜひ見にきてみゃ")
					.setPositiveButton("OK", null)
					.show();
					failToLoad();
				}
	        	
	        });
			
        }
        
        
    };
    
    public static void create(Activity activity){
    	if(activity!=null){
    		Chartboost.startWithAppId(activity, CHARTBOOST_APP_ID, CHARTBOOST_SIGNATURE);
    		Chartboost.setLoggingLevel(CBLogging.Level.ALL);
    		Chartboost.setDelegate(delegate);
    		Chartboost.onCreate(activity);
    	}
    }
    
    public static void showMovie(){
    	final Activity act=getCurrentActivity();
    	act.runOnUiThread(new Runnable(){

			@Override
			public void run() {
		        Chartboost.showRewardedVideo("Default");
			}
    		
    	});
    	
    }
    public static native void addCoin(int reward);
    public static native void failToLoad();
}
