// Stand-in for the Mobile Ads SDK's OnInitializationCompleteListener: only what the project calls.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
