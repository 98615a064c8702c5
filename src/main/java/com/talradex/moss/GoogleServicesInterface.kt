/*
 * Declares the platform-neutral contract that game code uses for sign-in, cloud snapshots,
 * leaderboards, achievements, billing, ads and Firebase analytics and crash keys. Scenes reach it
 * through GP.game.googleServices, which may be null, so callers use safe calls. Implementations
 * such as the Android GoogleServices delegate each group of methods to one service.
 */
package com.talradex.moss

import com.talradex.moss.GP.Companion.Achievements

interface GoogleServicesInterface {

    // ================================== Userbase
    fun isSignedIn(): Boolean
    fun signIn(allowInteractive: Boolean)
    fun signOut()

    // ================================== Snapshots
    fun synchronizeSnapshot()
    fun deleteSnapshot()

    // ================================== Leaderboards
    fun submitLeaderboardScores(scores: Long)
    fun showLeaderboard()

    // ================================== Achievements
    fun unlockAchievement(achievement: Achievements)
    fun showAchievements()

    // ================================== Billing
    fun billingIsClientReady(): Boolean
    fun billingIsProcessing(): Boolean
    fun billingQueryPurchases()
    fun billingReconnect()
    fun billingRequestPurchase(sku: String)
    fun billingQuerySkuDetails()

    // ================================== AdMob
    val adMobRewardedAdLoaded: Boolean
    fun adMobLoadRewardedAd()
    /**
     * Exactly which callback fires is left to the implementation's ad helper.
     */
    fun adMobShowRewardedAd(onEarnedReward: () -> Unit, onFailed: () -> Unit)
    val adMobInterstitialAdLoaded: Boolean
    fun adMobLoadInterstitialAd()
    fun adMobShowInterstitialAd()

    // ================================== FIREBASE
    fun firebaseEvent(event: String, paramsS: Map<String, String>? = null, paramsF: Map<String, Float>? = null)
    fun firebaseCLSetKeys(keysS: Map<String, String>? = null, keysF: Map<String, Float>? = null)
    fun firebaseCLSetKeyCurrentScene(scene: String)

    fun firebaseEventPurchase(storeItemDefId: String)
    fun firebaseEventLevelStart(levelName: String)
    fun firebaseEventAppOpen(gameState: String)
    fun firebaseEventLevelEnd(levelName: String, successful: Boolean, duration: Float, gameState: String)
    fun firebaseSetUserId(userId: String)
}
