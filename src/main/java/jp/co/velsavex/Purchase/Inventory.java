package jp.co.velsavex.Purchase;

import java.util.HashMap;
import java.util.Map;

/** The purchases that an inventory query found, by sku. */
public class Inventory {

	final Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();
}
