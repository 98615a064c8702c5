// Stand-in for Firebase's Kotlin entry point (firebase-common-ktx): only what the project calls.
package com.google.firebase.ktx

object Firebase
