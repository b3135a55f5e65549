package jp.co.velsavex.Purchase;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import org.cocos2dx.lib.Cocos2dxActivity;

public class PurchaseActivity extends Cocos2dxActivity  {

    // debug
    private static final String TAG = "PurchaseActivity";

    //変数
    private static IabHelper mHelper;
    // The running activity, set in onCreate
    protected static PurchaseActivity me;
    private static final int RC_REQUEST = 10001; 
	   
    //base64EncodedPublicKey : 公開鍵
    private static final String payload = "YOUR_DEVELOPER_PAYLOAD"; //ペイロード=検証文字列
    static IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
	public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
	    
	    Log.d(TAG, "Query inventory finished.");
	    if (mHelper == null) {
		return;
	    }
	    if (result.isFailure()) {
		
		Log.e(TAG, "Failed to query inventory: " + result); 
		appStoreUtilCallbackDidFinishBuyItemOperation("");
		return;
	    }
	    Log.d(TAG, "Query inventory was successful.");
			
	}

    };
    static IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener(){

	    public void onIabPurchaseFinished(IabResult result, Purchase purchase){
	    Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);
	    // if we were disposed of in the meantime, quit.
	    if (mHelper == null) {
		Log.e(TAG, "Error mHelper:null" + result);
		appStoreUtilCallbackDidFinishBuyItemOperation("");
		
		return;
	    }
			
			if(result.isFailure()){

				Log.e(TAG,"Error purchasing:" + result);
				appStoreUtilCallbackDidFinishBuyItemOperation("");
				return;
			}

			//ペイロードの検証
			if(!verifyDeveloperPayload(purchase)){
				Log.e(TAG,"Error purchasing. Authenticity verification failed.");
				appStoreUtilCallbackDidFinishBuyItemOperation("");
				return;
			}
		Log.d(TAG, "Purchase successful:" );
		    mHelper.consumeAsync(purchase,mConsumeFinishedListener);
		
		}
	};
	static IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener(){
	    
		public void onConsumeFinished(Purchase purchase,IabResult result){
			Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);
			
			//if we were disposed of in teh meantime, quit
			if(mHelper == null) return;
			if(result.isSuccess()){
				Log.d(TAG, "Consumption successful. Provisioning.");

				appStoreUtilCallbackDidBuyItem(purchase.getSku());
				appStoreUtilCallbackDidFinishBuyItemOperation("");
			}
			else{
				Log.d(TAG, "Error consuming:" + result);
			}
			return;
	
		}
	};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
      
	super.onCreate(savedInstanceState);
	me = this;
        String base64EncodedPublicKey = "YOUR_BASE64_PUBLIC_KEY";
        // Check if the Base64Key was overriden correctly
       if (base64EncodedPublicKey.contains("CONSTRUCT_YOUR")) {
            throw new RuntimeException("Please put your app's public key in MainActivity.java. See README.");
        }
        // Check that the package name has changed into other than a sample (package name on Android has to be unique for each app).
        if (getPackageName().startsWith("com.example")) {
            throw new RuntimeException("Please change the sample's package name! See README.");
        }

        // Create the IAP Helper
	Log.d(TAG, "Creating IAB helper.");
        mHelper = new IabHelper(this,base64EncodedPublicKey);
	mHelper.enableDebugLogging(false);  //debugLog 本番時はfalse	
	//**** BINDING TO IN-APP BILLING SERVICE	
	// Start setup. This is asynchronous and the specified listener
	// will be called once setup completes.
	Log.d(TAG, "Starting setup.");
	mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener(){
	    public void onIabSetupFinished(IabResult result){
			Log.d(TAG, "Setup finished.");

			if (!result.isSuccess()){
				//oh oh something went wrong
				Log.d(TAG, "Problem setting up in-app billing: " + result);
				return;
			}
			
			//have we been disposed of in the meantime? if so, quit
			if(mHelper == null) return;
		
			//IAB is fully set up, now we can query for items
			Log.d(TAG,"Setup successful. Querying inventory.");
			mHelper.queryInventoryAsync(mGotInventoryListener);
		}
	});

    }
    static boolean verifyDeveloperPayload(Purchase p){
        String payload = p.getDeveloperPayload();

        return payload!=null && payload.equals("YOUR_DEVELOPER_PAYLOAD");
    }
    @Override
    public void onDestroy(){
        super.onDestroy();
	Log.d(TAG,"Destroying helper.");
	if(mHelper != null){
	    mHelper.dispose();
	    mHelper = null;
	}
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
	Log.d(TAG,"onActivityResult(" +requestCode + "," + resultCode + "," + data);
	if(mHelper == null) return;

	if(!mHelper.handleActivityResult(requestCode,resultCode,data)){
	    super.onActivityResult(requestCode, resultCode, data);
	}
	else{
	    Log.d(TAG,"onActivityResult handled by IABUtil.");
	}
    }

    //***************************************
    //***** C++　呼び出される関数
    //*****
    //***************************************

    public static void buyItem(String itemIdentifier) {
	
	Log.d(TAG, "buyItem:" + itemIdentifier);
	if (mHelper == null) 
	    {
		Log.e(TAG, "Error mHelper:null");
		return;
	    }	
	mHelper.launchPurchaseFlow(me,itemIdentifier,RC_REQUEST,mPurchaseFinishedListener,payload);
	
	return;
    }

    static public void restore(){

	Log.d(TAG, "restore");
	int flag = 0;
	Log.d(TAG, "flag:"+flag);
	if (flag!=0) {
	    appStoreUtilCallbackDidRestore(flag);
	}
	appStoreUtilCallbackDidFinishRestoreOperation();

    }
    //***************************************
    //***** C++ を 呼び出す関数
    //*****
    //***************************************
    public static native String getVelsavexAPIHost();
    public static native void appStoreUtilCallbackDidBuyItem(String itemIdentifier);
    public static native void appStoreUtilCallbackDidFinishBuyItemOperation(String itemIdentifier);
    public static native void appStoreUtilCallbackDidRestore(int itemCount);
    public static native void appStoreUtilCallbackDidFinishRestoreOperation();
    public static native void addRewardPoint(int rewardPoint);
}
