// Stand-in for Play services' GoogleSignIn: only what the project calls.
// One local player is signed in until signOut. The scopes an app asks for are granted at its next
// sign-in (silent or through the sign-in activity) and dropped at sign-out. Kept in memory.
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

    /** Signs the local player in and grants the scopes; returns null if a silent sign-in cannot. */
    static synchronized GoogleSignInAccount signIn(boolean silent, Scope... scopes) {
        if (silent && !signedIn) {
            return null;
        }
        signedIn = true;
        for (Scope scope : scopes) {
            grantedScopes.add(scope.getScopeUri());
        }
        return getLastSignedInAccount(null);
    }

    static void signIn() {
        signIn(false);
    }

    static synchronized void signOut() {
        signedIn = false;
        grantedScopes.clear();
    }
}
