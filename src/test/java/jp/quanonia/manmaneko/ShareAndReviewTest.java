/*
 * Drives ShavedIce's static share and review helpers on a started activity and checks the intent
 * each one starts, read back through Robolectric's shadow of that activity. Each test starts the
 * game through the Game rule, calls a helper, then takes the next started intent, so the checks
 * follow the order of launches. The shared text is the caller's message followed by both store
 * links and the hashtag.
 */
package jp.quanonia.manmaneko;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Sharing and the review request through the running ShavedIce. */
@RunWith(RobolectricTestRunner.class)
public class ShareAndReviewTest {

	private static final String GOOGLE_PLAY =
			"https://play.google.com/store/apps/details?id=jp.quanonia.manmaneko";
	/**
	 * Exact text expected for the message "Score 42": the message, then the Android and iOS links
	 * and the tag; any change to ShavedIce's wording must be mirrored here.
	 */
	private static final String SHARED_TEXT = "Score 42 Android: " + GOOGLE_PLAY
			+ " iOS: https://itunes.apple.com/app/idYOUR_APP_STORE_ID #ManmaNeko";

	@Rule
	public final Game game = new Game();

	@Test
	public void launchUrlOpensTheUrl() {
		ShavedIce activity = game.start(null);
		// launchUrl is static, so the intent it starts is read from the activity that game.start
		// returned.
		ShavedIce.launchUrl("https://example.com/news");
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals(Uri.parse("https://example.com/news"), opened.getData());
	}

	@Test
	public void launchTwitterSharesTextWithBothStoresAndTheAppTag() {
		ShavedIce activity = game.start(null);
		ShavedIce.launchTwitter("Score 42");
		Intent shared = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, shared.getAction());
		assertEquals("text/plain", shared.getType());
		assertEquals(SHARED_TEXT, shared.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void launchTwitterWithImageSharesACopyOfTheImage() throws Exception {
		ShavedIce activity = game.start(null);
		// Five known bytes are written so that comparing contents proves the file was copied, not
		// just referenced.
		File image = File.createTempFile("capture", ".jpeg");
		byte[] bytes = {(byte) 0xff, (byte) 0xd8, 1, 2, 3};
		Files.write(image.toPath(), bytes);

		ShavedIce.launchTwitterWithImage("Score 42", image.getPath());
		// The copy must land as screenshot.jpeg in the public Pictures directory, and the shared
		// stream must point at that copy rather than at the temporary file.
		File copy = new File(Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_PICTURES), "screenshot.jpeg");
		assertArrayEquals(bytes, Files.readAllBytes(copy.toPath()));
		Intent shared = shadowOf(activity).getNextStartedActivity();
		assertEquals("image/jpeg", shared.getType());
		assertEquals(SHARED_TEXT, shared.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(Uri.fromFile(copy), shared.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void reviewPopupAndReviewOpenTheStorePage() {
		ShavedIce activity = game.start(null);
		ShavedIce.showReviewPopup();
		// The latest AlertDialog is the review popup; its positive button must lead to the same
		// store page that showReview opens, checked after Game.idle().
		AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
		popup.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Game.idle();
		assertEquals(Uri.parse(GOOGLE_PLAY), shadowOf(activity).getNextStartedActivity().getData());

		// showReview opens the store page directly, with no dialog.
		ShavedIce.showReview();
		assertEquals(Uri.parse(GOOGLE_PLAY), shadowOf(activity).getNextStartedActivity().getData());
	}
}
