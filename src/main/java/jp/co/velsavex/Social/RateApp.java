/*
 * Shows a review request dialog on the UI thread; its positive button opens the game's store page,
 * a URL from the app's string resources, through ShareUtils.launchUrl, and its negative button
 * only closes the dialog.
 */
package jp.co.velsavex.Social;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import jp.quanonia.manmaneko.R;

/**
 * レビュー依頼
 */
public class RateApp {

	/** Asks the player to review the game. */
	public static void showRateDialog(final Activity activity) {
		// Dialogs must be built on the UI thread, so this may be called from any thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(activity)
						.setTitle("レビューのお願い")
						.setMessage("楽しんでくれたら、ぜひレビューを書いてみゃ")
						.setPositiveButton("レビューする", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								rate(activity);
							}
						})
						.setNegativeButton("あとで", null)
						.show();
			}
		});
	}

	/** Opens the game's Google Play page. */
	public static void rate(Activity activity) {
		ShareUtils.launchUrl(activity,
				activity.getString(R.string.share_utils_app_url_googleplay));
	}
}
