// Stand-in for Play Billing's Purchase: only what the project calls. What a purchase would hold;
// the stand-in billing has none.
package com.android.billingclient.api;

import java.util.ArrayList;

public abstract class Purchase {
    public abstract String getPurchaseToken();

    public abstract ArrayList<String> getSkus();

    public abstract int getPurchaseState();

    public abstract boolean isAcknowledged();

    public static final class PurchaseState {
        public static final int UNSPECIFIED_STATE = 0;
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;
    }
}
