// Stand-in for Firebase Crashlytics: only what the project calls. Custom keys are logged.
package com.google.firebase.crashlytics

import android.util.Log

class FirebaseCrashlytics internal constructor() {
    fun setCustomKey(key: String, value: String) {
        Log.i(TAG, "setCustomKey $key=$value")
    }

    fun setCustomKey(key: String, value: Float) {
        Log.i(TAG, "setCustomKey $key=$value")
    }

    companion object {
        const val TAG = "FirebaseCrashlytics"
        internal val instance = FirebaseCrashlytics()
    }
}
