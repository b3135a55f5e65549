/*
 * Runs PurchaseActivity's buy and restore paths inside a started ShavedIce and checks them by the
 * native callbacks that Game's shadow records in NATIVE_CALLS. game.start installs a billing
 * binder, or none for null, before the activity is created, so IabHelper's setup binds to it.
 * Results from billing threads are posted to the main looper, which the tests run with
 * Game.waitFor or Game.idle before asserting.
 */
package jp.co.velsavex.Purchase;

import static jp.quanonia.manmaneko.Game.NATIVE_CALLS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.InAppBillingService;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import jp.quanonia.manmaneko.Game;
import jp.quanonia.manmaneko.ShavedIce;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Buying and restoring items through the running ShavedIce. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

	private static final String FINISHED = "appStoreUtilCallbackDidFinishBuyItemOperation ";

	@Rule
	public final Game game = new Game();

	/** The billing stand-in set to paid: it sells each item, and consumes what it sold. */
	static class PaidBillingService extends InAppBillingService {
		/**
		 * Purchase tokens this service treats as sold; consumePurchase takes them out.
		 */
		final Set<String> sold = new HashSet<String>();

		@Override
		public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
				String developerPayload) {
			Bundle bundle = new Bundle();
			bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(
					RuntimeEnvironment.getApplication(), 0, new Intent("BUY"), PendingIntent.FLAG_IMMUTABLE));
			return bundle;
		}

		@Override
		public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
			// A sold token is removed on its first consume, so a second consume of it gets the
			// superclass's answer.
			return sold.remove(purchaseToken) ? RESULT_OK : super.consumePurchase(apiVersion,
					packageName, purchaseToken);
		}
	}

	private static Purchase purchase(String payload) throws Exception {
		// The JSON names the token purchaseToken, which Purchase falls back to, and its token-1
		// matches the token tests add to sold; only the payload varies.
		return new Purchase("{\"productId\":\"coin_pack\",\"purchaseToken\":\"token-1\","
				+ "\"developerPayload\":\"" + payload + "\"}", "c2lnbmF0dXJl");
	}

	@Test
	public void buyItemUnpaidOnlyFinishesTheOperation() {
		game.start(new InAppBillingService());
		PurchaseActivity.buyItem("coin_pack");
		// The outcome comes through the main looper from other threads, so the looper runs until
		// something is recorded.
		Game.waitFor(() -> !NATIVE_CALLS.isEmpty());
		assertEquals(Collections.singletonList(FINISHED), NATIVE_CALLS);
	}

	@Test
	public void buyItemWithoutBillingServiceFailsToItsListener() {
		// With null no billing service resolves, so IabHelper's setup reports billing unavailable;
		// the purchase must still end with the finish callback.
		game.start(null);
		PurchaseActivity.buyItem("coin_pack");
		Game.waitFor(() -> !NATIVE_CALLS.isEmpty());
		assertEquals(Collections.singletonList(FINISHED), NATIVE_CALLS);
	}

	@Test
	public void paidPurchaseIsConsumedOnlyWithTheRightPayload() throws Exception {
		PaidBillingService billing = new PaidBillingService();
		billing.sold.add("token-1");
		game.start(billing);

		// Calls the listener directly, as handleActivityResult would on success, which leaves the
		// signature check out of this test.
		PurchaseActivity.mPurchaseFinishedListener.onIabPurchaseFinished(
				new IabResult(IabHelper.BILLING_RESPONSE_RESULT_OK, "Success"), purchase("forged"));
		assertEquals(Collections.singletonList(FINISHED), NATIVE_CALLS);
		// The forged payload must neither report the item nor consume its token.
		assertTrue(billing.sold.contains("token-1"));

		NATIVE_CALLS.clear();
		PurchaseActivity.mPurchaseFinishedListener.onIabPurchaseFinished(
				new IabResult(IabHelper.BILLING_RESPONSE_RESULT_OK, "Success"),
				purchase("YOUR_DEVELOPER_PAYLOAD"));
		// Consuming runs on its own thread; the looper runs until the finish callback follows the
		// buy callback.
		Game.waitFor(() -> NATIVE_CALLS.contains(FINISHED));
		assertEquals(Arrays.asList("appStoreUtilCallbackDidBuyItem coin_pack", FINISHED), NATIVE_CALLS);
		assertTrue(billing.sold.isEmpty());
	}

	@Test
	public void placeholderKeyFailsAReturnedPurchase() throws Exception {
		ShavedIce activity = game.start(new PaidBillingService());
		PurchaseActivity.buyItem("coin_pack");
		// buyItem must have started the buy intent for result; its request code is reused below.
		assertNotNull(shadowOf(activity).getLastIntentSenderRequest());

		Purchase bought = purchase("YOUR_DEVELOPER_PAYLOAD");
		// Builds the extras handleActivityResult reads: response code 0, the purchase JSON and its
		// signature.
		Intent data = new Intent().putExtra("RESPONSE_CODE", 0)
				.putExtra("INAPP_PURCHASE_DATA", bought.mOriginalJson)
				.putExtra("INAPP_DATA_SIGNATURE", bought.mSignature);
		shadowOf(activity).callOnActivityResult(shadowOf(activity).getLastIntentSenderRequest().requestCode,
				Activity.RESULT_OK, data);
		Game.idle();
		// The returned purchase fails IabHelper's signature check, so only the finish callback is
		// expected.
		assertEquals(Collections.singletonList(FINISHED), NATIVE_CALLS);
	}

	@Test
	public void restoreFinishesTheRestoreOperation() {
		game.start(null);
		PurchaseActivity.restore();
		// Restoring with no billing service is expected to report its end at once, without running
		// the looper.
		assertEquals(Collections.singletonList("appStoreUtilCallbackDidFinishRestoreOperation"), NATIVE_CALLS);
	}
}
