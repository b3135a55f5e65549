/*
 * Stand-in for the cocos2d-x engine's Cocos2dxActivity. The engine (its GL view, renderer and the
 * C++ game) is not rebuilt here: this activity only keeps the running activity for getContext().
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class Cocos2dxActivity extends FragmentActivity {

	private static Context sContext;

	public static Context getContext() {
		return sContext;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sContext = this;
	}
}
