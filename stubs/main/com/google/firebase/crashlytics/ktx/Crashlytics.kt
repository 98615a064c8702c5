// Stand-in for Firebase Crashlytics' Kotlin entry point (firebase-crashlytics-ktx): only what the
// project calls.
package com.google.firebase.crashlytics.ktx

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.ktx.Firebase

val Firebase.crashlytics: FirebaseCrashlytics
    get() = FirebaseCrashlytics.instance
