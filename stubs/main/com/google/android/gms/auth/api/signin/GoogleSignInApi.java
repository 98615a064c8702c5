// Stand-in for Play services' GoogleSignInApi: only what the project calls.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {
    /**
     * Reads the sign-in activity's result: a result with data signs the local player in; none
     * (the activity was cancelled) leaves the player signed out.
     */
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null) {
            return new GoogleSignInResult(new Status(12501, "SIGN_IN_CANCELLED"));
        }
        GoogleSignIn.signIn();
        return new GoogleSignInResult(new Status(0, "SUCCESS"));
    }
}
