// Stand-in for Google Play in-app billing: there is no Play Store here, so nothing has been bought.
// Every product answers "not purchased" until a test records a purchase for the app's public key.
package com.android.vending.billing;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class InAppBillingService {

    /** Products bought, by the public key of the app that sold them. */
    private static final Map<String, Set<String>> sPurchases = new HashMap<String, Set<String>>();

    private final String mPublicKey;

    public InAppBillingService(String base64PublicKey) {
        mPublicKey = base64PublicKey;
    }

    public boolean isPurchased(String sku) {
        Set<String> owned = sPurchases.get(mPublicKey);
        return owned != null && owned.contains(sku);
    }

    /** For tests only: records that the user bought the product from the app with this key. */
    public static void recordPurchaseForTest(String base64PublicKey, String sku) {
        if (!sPurchases.containsKey(base64PublicKey)) {
            sPurchases.put(base64PublicKey, new HashSet<String>());
        }
        sPurchases.get(base64PublicKey).add(sku);
    }

    /** For tests: forgets every purchase. */
    public static void reset() {
        sPurchases.clear();
    }
}
