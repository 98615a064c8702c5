// Stand-in for Play services' GoogleSignIn: only what the project calls.
// One local player is signed in until signOut, and again once the sign-in activity answers. The
// scopes an app asks for are granted by its silent sign-in and dropped at sign-out. Kept in memory.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import com.google.android.gms.common.api.Scope;
import java.util.HashSet;
import java.util.Set;

public final class GoogleSignIn {
    private static boolean signedIn = true;
    private static final Set<String> grantedScopes = new HashSet<>();

    public static synchronized GoogleSignInAccount getLastSignedInAccount(Context context) {
        return signedIn ? new GoogleSignInAccount(new HashSet<>(grantedScopes)) : null;
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static boolean hasPermissions(GoogleSignInAccount account, Scope... scopes) {
        if (account == null) {
            return false;
        }
        for (Scope scope : scopes) {
            if (!account.grantedScopes.contains(scope.getScopeUri())) {
                return false;
            }
        }
        return true;
    }

    /** While the local player is signed in, grants the scopes and answers the account; null after signOut. */
    static synchronized GoogleSignInAccount silentSignIn(Scope[] scopes) {
        if (!signedIn) {
            return null;
        }
        for (Scope scope : scopes) {
            grantedScopes.add(scope.getScopeUri());
        }
        return getLastSignedInAccount(null);
    }

    /** The sign-in activity signs the local player in again. */
    static synchronized void signIn() {
        signedIn = true;
    }

    static synchronized void signOut() {
        signedIn = false;
        grantedScopes.clear();
    }
}
