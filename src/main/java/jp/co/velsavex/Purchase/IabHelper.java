/*
 * Binds to Google Play's billing service and wraps its calls. startSetup stores the binder and
 * sets the setup flag once isBillingSupported answers 0. Every later call reaches the binder
 * through service(), which throws until then, so a call made before setup, after dispose or after
 * a disconnect ends as an IABHELPER_ERROR result. Inventory queries and consumes run on new
 * threads and post their listeners to the main looper. A purchase launches the buy intent and
 * parks its request code and listener until handleActivityResult takes them; returned purchase
 * data is checked against the constructor's public key.
 */
package jp.co.velsavex.Purchase;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * Talks to Google Play's in-app billing service, version 3. The ...Async calls work on a thread
 * of their own; every listener hears on the UI thread, and every failure reaches its listener as
 * a failed IabResult.
 */
public class IabHelper {

	private static final String TAG = "IabHelper";

	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	/**
	 * IabResult.isSuccess is true only for 0, so each of these negative codes reads as a failure.
	 */
	public static final int IABHELPER_ERROR = -1000;
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	public static final int IABHELPER_VERIFICATION_FAILED = -1003;

	/**
	 * Passed as the API version to every service call.
	 */
	private static final int API_VERSION = 3;
	private static final String ITEM_TYPE_INAPP = "inapp";
	private static final String RESPONSE_CODE = "RESPONSE_CODE";
	private static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
	private static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	private static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
	private static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
	private static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
	/**
	 * Bundle key of the paging token that getPurchases returns when more owned items follow.
	 */
	private static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";

	private final Context mContext;
	private final String mSignatureBase64;
	/**
	 * Worker threads post their listener calls through this handler, so those calls run on the
	 * main looper.
	 */
	private final Handler mUiHandler = new Handler(Looper.getMainLooper());
	private boolean mDebugLog = false;
	/**
	 * Written by the connection callbacks and dispose, and read by worker threads in service(),
	 * hence volatile.
	 */
	private volatile boolean mSetupDone = false;
	private volatile IInAppBillingService mService;
	/**
	 * Kept so dispose can unbind; null when binding was not made or after dispose.
	 */
	private ServiceConnection mServiceConn;
	/**
	 * Set only after a buy intent was started; handleActivityResult matches against this pair.
	 */
	private int mRequestCode;
	private OnIabPurchaseFinishedListener mPurchaseListener;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public IabHelper(Context ctx, String base64PublicKey) {
		// The application context is kept, so binding and unbinding go through one context and no
		// Activity is held.
		mContext = ctx.getApplicationContext();
		mSignatureBase64 = base64PublicKey;
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	/** Binds to the billing service; the listener hears once it has checked in-app billing. */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		logDebug("Starting in-app billing setup.");
		mServiceConn = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				IabResult result;
				try {
					mService = IInAppBillingService.Stub.asInterface(service);
					// Setup counts as done only when in-app items are supported for this package,
					// that is, when the answer is 0.
					int response = mService.isBillingSupported(API_VERSION,
							mContext.getPackageName(), ITEM_TYPE_INAPP);
					mSetupDone = response == BILLING_RESPONSE_RESULT_OK;
					result = new IabResult(response, mSetupDone ? "Setup successful."
							: "Error checking for billing v3 support.");
				} catch (Exception e) {
					// Any failure here, remote or otherwise, still reaches the listener, as
					// IABHELPER_ERROR.
					result = new IabResult(IABHELPER_ERROR, "Billing service unreachable: " + e);
				}
				listener.onIabSetupFinished(result);
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				// After a disconnect, every call fails through service() until startSetup runs
				// again.
				mSetupDone = false;
				mService = null;
			}
		};
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		// Restricting the intent to the Play Store package makes it explicit enough for
		// bindService, which rejects implicit service intents on newer Android.
		serviceIntent.setPackage("com.android.vending");
		List<ResolveInfo> services = mContext.getPackageManager().queryIntentServices(serviceIntent, 0);
		// bindService is tried only when the query found a service; either miss reports
		// BILLING_UNAVAILABLE at once, on the caller's thread.
		if (services == null || services.isEmpty()
				|| !mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE)) {
			// Cleared so dispose won't unbind a connection that never bound.
			mServiceConn = null;
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
					"Billing service unavailable on device."));
		}
	}

	/** Unbinds from the billing service. The helper can't be used afterwards. */
	public void dispose() {
		logDebug("Disposing.");
		// Cleared first, so any call racing with dispose fails in service().
		mSetupDone = false;
		if (mServiceConn != null) {
			mContext.unbindService(mServiceConn);
			mServiceConn = null;
		}
		mService = null;
		// Without a listener, a purchase result arriving after dispose makes handleActivityResult
		// return false.
		mPurchaseListener = null;
	}

	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		new Thread(new Runnable() {
			public void run() {
				// The inventory is always handed to the listener, even on failure, holding
				// whatever was added before the failure.
				final Inventory inv = new Inventory();
				IabResult result;
				try {
					// Example: called before setup, service() throws IllegalStateException, which
					// becomes IABHELPER_ERROR here.
					result = queryPurchases(inv);
				} catch (Exception e) {
					result = new IabResult(IABHELPER_ERROR, "Error refreshing inventory: " + e);
				}
				final IabResult finalResult = result;
				mUiHandler.post(new Runnable() {
					public void run() {
						listener.onQueryInventoryFinished(finalResult, inv);
					}
				});
			}
		}).start();
	}

	/**
	 * Walks every page of owned items. The data and signature lists are parallel by index, and
	 * each purchase is stored by sku, so a later duplicate sku replaces an earlier one. The first
	 * purchase that fails verification stops the walk with VERIFICATION_FAILED, leaving earlier
	 * ones in inv.
	 */
	private IabResult queryPurchases(Inventory inv) throws Exception {
		String continueToken = null;
		do {
			Bundle owned = service().getPurchases(API_VERSION, mContext.getPackageName(),
					ITEM_TYPE_INAPP, continueToken);
			int response = getResponseCode(owned);
			if (response != BILLING_RESPONSE_RESULT_OK) {
				return new IabResult(response, "Error refreshing inventory (querying owned items).");
			}
			ArrayList<String> data = owned.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
			ArrayList<String> signatures = owned.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);
			for (int i = 0; i < data.size(); i++) {
				Purchase purchase = new Purchase(data.get(i), signatures.get(i));
				if (!verify(purchase)) {
					return new IabResult(IABHELPER_VERIFICATION_FAILED,
							"Signature verification failed for sku " + purchase.getSku());
				}
				inv.mPurchaseMap.put(purchase.getSku(), purchase);
			}
			// A null or empty token ends the loop; e.g. a first page with a token and a second
			// without one makes two passes.
			continueToken = owned.getString(INAPP_CONTINUATION_TOKEN);
		} while (!TextUtils.isEmpty(continueToken));
		return new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
	}

	/**
	 * Asks the service for the buy intent of sku and starts it for result; the result comes back
	 * through handleActivityResult.
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			final OnIabPurchaseFinishedListener listener, String extraData) {
		IabResult failure;
		try {
			// extraData is sent as the developer payload of the purchase.
			Bundle buyIntentBundle = service().getBuyIntent(API_VERSION, mContext.getPackageName(),
					sku, ITEM_TYPE_INAPP, extraData);
			int response = getResponseCode(buyIntentBundle);
			if (response == BILLING_RESPONSE_RESULT_OK) {
				PendingIntent pendingIntent = buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
				logDebug("Launching buy intent for " + sku + ". Request code: " + requestCode);
				// An empty fill-in intent and zero flags and extra flags.
				act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode,
						new Intent(), 0, 0, 0);
				// Stored only after the intent started, so a failure leaves no pending flow
				// behind.
				mRequestCode = requestCode;
				mPurchaseListener = listener;
				return;
			}
			failure = new IabResult(response, "Unable to buy item " + sku);
		} catch (Exception e) {
			failure = new IabResult(IABHELPER_ERROR, "Failed to launch the purchase flow: " + e);
		}
		final IabResult result = failure;
		// Failures are posted rather than called directly, so the listener runs on the main looper
		// after this method has returned.
		mUiHandler.post(new Runnable() {
			public void run() {
				listener.onIabPurchaseFinished(result, null);
			}
		});
	}

	/**
	 * Finishes the purchase flow with the activity result of its buy intent.
	 *
	 * @return whether the result was the purchase flow's
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Not this flow's request code, or no flow pending: the caller should handle the result
		// itself.
		if (requestCode != mRequestCode || mPurchaseListener == null) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		// Cleared before the listener runs, so a repeated result with the same code returns false.
		mPurchaseListener = null;
		IabResult result;
		Purchase purchase = null;
		// Order matters: null data counts as BAD_RESPONSE even when the user cancelled.
		if (data == null) {
			result = new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB activity result.");
		} else if (resultCode == Activity.RESULT_CANCELED) {
			result = new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "User canceled.");
		} else if (resultCode != Activity.RESULT_OK
				|| getResponseCode(data.getExtras()) != BILLING_RESPONSE_RESULT_OK) {
			// Example: RESULT_OK with RESPONSE_CODE 7 gives 7; another result code with no
			// RESPONSE_CODE reads as 0 and is mapped to IABHELPER_BAD_RESPONSE, so it can't pass
			// as success.
			int response = getResponseCode(data.getExtras());
			result = new IabResult(response == BILLING_RESPONSE_RESULT_OK ? IABHELPER_BAD_RESPONSE
					: response, "Problem purchasing item (result code " + resultCode + ").");
		} else {
			try {
				// Malformed JSON throws here and yields BAD_RESPONSE with a null purchase; a
				// failed signature still hands the parsed purchase to the listener.
				purchase = new Purchase(data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA),
						data.getStringExtra(RESPONSE_INAPP_SIGNATURE));
				result = verify(purchase)
						? new IabResult(BILLING_RESPONSE_RESULT_OK, "Success")
						: new IabResult(IABHELPER_VERIFICATION_FAILED,
								"Signature verification failed for sku " + purchase.getSku());
			} catch (Exception e) {
				result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data: " + e);
			}
		}
		// Unlike other results, this one reaches the listener directly on the caller's thread.
		listener.onIabPurchaseFinished(result, purchase);
		return true;
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		new Thread(new Runnable() {
			public void run() {
				IabResult result;
				try {
					// Consumes by purchase token; the service's answer becomes the result code as
					// is.
					int response = service().consumePurchase(API_VERSION,
							mContext.getPackageName(), purchase.getToken());
					result = new IabResult(response, (response == BILLING_RESPONSE_RESULT_OK
							? "Successful consume of sku " : "Error consuming sku ") + purchase.getSku());
				} catch (Exception e) {
					result = new IabResult(IABHELPER_ERROR, "Error consuming: " + e);
				}
				final IabResult finalResult = result;
				mUiHandler.post(new Runnable() {
					public void run() {
						listener.onConsumeFinished(purchase, finalResult);
					}
				});
			}
		}).start();
	}

	private IInAppBillingService service() {
		// Read once into a local, so the check and the return use the same value even if a
		// disconnect clears the field meanwhile.
		IInAppBillingService service = mService;
		if (!mSetupDone || service == null) {
			throw new IllegalStateException("In-app billing is not set up.");
		}
		return service;
	}

	private static int getResponseCode(Bundle b) {
		// A missing code or a null bundle reads as OK; Number covers a code stored as Integer or
		// as Long.
		Object o = b == null ? null : b.get(RESPONSE_CODE);
		return o == null ? BILLING_RESPONSE_RESULT_OK : ((Number) o).intValue();
	}

	/** Verifies the purchase data's signature against the public key (RSA, SHA1withRSA). */
	private boolean verify(Purchase purchase) {
		// A null or empty signature fails without touching the key.
		if (TextUtils.isEmpty(purchase.mSignature)) {
			return false;
		}
		try {
			// The key is decoded on every call; a bad key or bad Base64 throws into the catch
			// below and counts as a failed check.
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(mSignatureBase64, Base64.DEFAULT)));
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(key);
			sig.update(purchase.mOriginalJson.getBytes("UTF-8"));
			return sig.verify(Base64.decode(purchase.mSignature, Base64.DEFAULT));
		} catch (Exception e) {
			Log.e(TAG, "Signature verification failed: " + e);
			return false;
		}
	}

	private void logDebug(String msg) {
		if (mDebugLog) {
			Log.d(TAG, msg);
		}
	}
}
