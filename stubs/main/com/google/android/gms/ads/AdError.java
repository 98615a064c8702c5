// Stand-in for the Mobile Ads SDK's AdError: only what the project calls. The stand-in's ads do
// not fail, so none is made.
package com.google.android.gms.ads;

public class AdError {
    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
