// Stand-in for the Mobile Ads SDK's LoadAdError: only what the project calls. The stand-in's
// loads do not fail, so none is made.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
