/*
 * Parses the purchase JSON once in its constructor, keeping the raw text and signature for
 * IabHelper's signature check and the product id, developer payload and token for callers;
 * malformed JSON throws JSONException.
 */
package jp.co.velsavex.Purchase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One in-app purchase, built from the purchase data (JSON) that Google Play returns and its
 * signature.
 */
public class Purchase {

	final String mOriginalJson;
	final String mSignature;
	private final String mSku;
	private final String mDeveloperPayload;
	private final String mToken;

	public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
		JSONObject o = new JSONObject(jsonPurchaseInfo);
		mOriginalJson = jsonPurchaseInfo;
		mSignature = signature;
		mSku = o.optString("productId");
		mDeveloperPayload = o.optString("developerPayload");
		// The token is read from "token", falling back to "purchaseToken"; a missing key yields
		// optString's default.
		mToken = o.optString("token", o.optString("purchaseToken"));
	}

	public String getSku() {
		return mSku;
	}

	public String getDeveloperPayload() {
		return mDeveloperPayload;
	}

	public String getToken() {
		return mToken;
	}

	@Override
	public String toString() {
		return "PurchaseInfo:" + mOriginalJson;
	}
}
