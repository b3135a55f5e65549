/*
 * Sends Google Analytics screen views: one shared tracker is built from the current activity with
 * advertising ID collection on, and sendScreen builds it on first use.
 */
package com.google.analytics.tracking;

import android.app.Activity;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import org.cocos2dx.lib.Cocos2dxActivity;

public class GASDK {
	final static String GA_TRACKING_ID="YOUR_GA_TRACKING_ID";
	static Tracker tracker;
	
	private static Activity getCurrentActivity(){
		return (Activity)Cocos2dxActivity.getContext();
	}
	public static void setup(){
		Activity act=getCurrentActivity();
		tracker=GoogleAnalytics.getInstance(act).newTracker(GA_TRACKING_ID);
		tracker.enableAdvertisingIdCollection(true);
	}
	public static void sendScreen(String screenName){
		if(tracker==null){
			setup();
			if(tracker==null)
				return;
		}
		// The screen name is stored on the tracker first, so the view hit built next carries it.
		tracker.setScreenName(screenName);
		tracker.send(new HitBuilders.ScreenViewBuilder().build());
	}
}
