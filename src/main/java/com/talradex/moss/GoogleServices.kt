/*
 * Implements the game's Google services contract on Android. Each call is passed to a per-service
 * helper built from the app, while Firebase analytics events and Crashlytics keys are built here.
 * The sign-in helper receives onSignedIn as a callback; when it runs, it synchronizes snapshots
 * and initializes leaderboards, achievements, billing and ads. Every analytics event is stamped
 * with the ljid field under "lj_id". The named event methods only fill parameter maps and route
 * them through firebaseEvent.
 */
package com.talradex.moss

import android.os.Bundle
import com.badlogic.gdx.backends.android.AndroidApplication
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase
import com.talradex.moss.GP.Companion.Achievements

class GoogleServices(app: AndroidApplication):
    GoogleServicesInterface {

    // ================================== Services
    private val signIn = GPGSSignIn(app)
    private val snapshots = GPGSSnapshots(app)
    private val leaderboards = GPGSLeaderboards(app)
    private val achievements = GPGSAchievements(app)
    private val billing = GPGSBilling(app)
    private val adMob = GAdMob(app)
    private var firebaseAnalytics: FirebaseAnalytics = Firebase.analytics
    /**
     * Sent as "lj_id" with every analytics event; it keeps this placeholder until
     * firebaseSetUserId replaces it.
     */
    private var ljid = "NOT_SET"


    // ================================== Events handling
    private fun onSignedIn() {
        // Runs as the sign-in callback, so these helpers are set up only at the point the sign-in
        // helper reports success.
        snapshots.synchronize()
        leaderboards.init()
        achievements.init()
        billing.init()
        adMob.init()
    }


    // ================================== Interface
    override val adMobRewardedAdLoaded: Boolean
        get() = adMob.rewardedAdLoaded
    override fun adMobLoadRewardedAd() = adMob.rewardedAdLoad()
    override fun adMobShowRewardedAd(onEarnedReward: () -> Unit, onFailed: () -> Unit) =
        adMob.rewardedAdShow(onEarnedReward, onFailed)
    override val adMobInterstitialAdLoaded: Boolean
        get() = adMob.interstitialAdLoaded
    override fun adMobLoadInterstitialAd() = adMob.interstitialAdLoad()
    override fun adMobShowInterstitialAd() = adMob.interstitialAdShow()

    override fun billingIsClientReady() = billing.isClientReady()
    override fun billingIsProcessing() = billing.isProcessing()
    override fun billingQueryPurchases() = billing.queryPurchases()
    override fun billingReconnect() = billing.reconnect()
    override fun billingRequestPurchase(sku: String) = billing.requestPurchase(sku)
    override fun billingQuerySkuDetails() = billing.querySkuDetails()

    override fun deleteSnapshot() = snapshots.delete()
    override fun synchronizeSnapshot() {
    }

    override fun isSignedIn() = signIn.isSignedIn()
    /**
     * A method reference is passed so the sign-in helper decides when, and whether, the
     * post-sign-in setup runs.
     */
    override fun signIn(allowInteractive: Boolean) = signIn.signIn(allowInteractive, ::onSignedIn)
    override fun signOut() = signIn.signOut()

    override fun submitLeaderboardScores(scores: Long) = leaderboards.submit(scores)
    override fun showLeaderboard() = leaderboards.show()

    override fun unlockAchievement(achievement: Achievements) = achievements.unlock(achievement)
    override fun showAchievements() = achievements.show()

    /**
     * Builds one Bundle per event: "lj_id" first, then string parameters, then float parameters. A
     * null map is skipped. Bundle puts replace by key, so a later entry with the same key wins; a
     * string param named "lj_id" overrides the user ID.
     */
    override fun firebaseEvent(event: String, paramsS: Map<String, String>?, paramsF: Map<String, Float>?) {

        val bundle = Bundle()

        bundle.putString("lj_id", ljid)

        paramsS?.forEach {
            bundle.putString(it.key, it.value)
        }

        paramsF?.forEach {
            bundle.putFloat(it.key, it.value)
        }

        firebaseAnalytics.logEvent(event, bundle)
    }
    /**
     * Each non-null map is written entry by entry to Crashlytics as custom keys; a repeated key
     * replaces the earlier value.
     */
    override fun firebaseCLSetKeys(keysS: Map<String, String>?, keysF: Map<String, Float>?) {

        keysS?.forEach {
            Firebase.crashlytics.setCustomKey(it.key, it.value)
        }

        keysF?.forEach {
            Firebase.crashlytics.setCustomKey(it.key, it.value)
        }
    }
    override fun firebaseCLSetKeyCurrentScene(scene: String) {
        Firebase.crashlytics.setCustomKey("lj_currentScene", scene)
    }
    override fun firebaseEventPurchase(storeItemDefId: String) {
        val params = mutableMapOf<String, String>()

        params["lj_storeItemDefId"] = storeItemDefId

        // The float map is left at its interface default of null, so the bundle holds only lj_id
        // and lj_storeItemDefId.
        firebaseEvent("purchase", params)
    }
    override fun firebaseEventAppOpen(gameState: String) {
        val params = mutableMapOf<String, String>()

        params["lj_gameState"] = gameState

        firebaseEvent("app_open", params)
    }
    override fun firebaseEventLevelStart(levelName: String) {
        val params = mutableMapOf<String, String>()

        params["lj_lvlName"] = levelName

        firebaseEvent("level_start", params)
    }
    /**
     * For example, ("L1", true, 12.5f, "X") logs "level_end" with lj_id, lj_lvlName="L1",
     * lj_successful="true", lj_gameState="X" and the float lj_duration=12.5.
     */
    override fun firebaseEventLevelEnd(levelName: String, successful: Boolean, duration: Float, gameState: String) {
        val paramsS = mutableMapOf<String, String>()
        val paramsF = mutableMapOf<String, Float>()

        paramsS["lj_lvlName"] = levelName
        // The Boolean travels as the text "true" or "false", because only string and float maps
        // are supported.
        paramsS["lj_successful"] = successful.toString()
        paramsS["lj_gameState"] = gameState

        paramsF["lj_duration"] = duration


        firebaseEvent("level_end", paramsS, paramsF)
    }
    /**
     * Updates both the local ID stamped into event bundles and the Firebase Analytics user ID, so
     * it affects only events logged afterwards.
     */
    override fun firebaseSetUserId(userId: String) {
        ljid = userId

        firebaseAnalytics.setUserId(userId)
    }
}
