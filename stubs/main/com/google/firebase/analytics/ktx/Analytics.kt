// Stand-in for Firebase Analytics' Kotlin entry point (firebase-analytics-ktx): only what the
// project calls.
package com.google.firebase.analytics.ktx

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.ktx.Firebase

val Firebase.analytics: FirebaseAnalytics
    get() = FirebaseAnalytics.instance
