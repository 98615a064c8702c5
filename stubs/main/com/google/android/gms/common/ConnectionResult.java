// Stand-in for Play services' ConnectionResult: only what the project calls.
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
