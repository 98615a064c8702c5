package com.talradex.moss

import android.app.Activity
import android.content.Intent
import com.google.android.gms.games.LeaderboardsClient
import com.talradex.moss.GP.Companion.Achievements
import com.talradex.moss.gameobjects.CountableStoreItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/**
 * Each service job through GoogleServices as the game calls it, with the launcher started under
 * Robolectric and the stand-in services behind it.
 */
@RunWith(RobolectricTestRunner::class)
class GoogleServicesTest {
    private lateinit var launcher: AndroidLauncher
    private lateinit var services: GoogleServicesInterface

    @Before
    fun start() {
        launcher = Robolectric.buildActivity(AndroidLauncher::class.java).setup().get()
        services = GP.game.googleServices!!
        // What each scene does before it signs in.
        GP.createStoreItems()
        GP.settingsManager.load()
        GP.gameStateManager.load()
        // The set is shared by the whole process and is cleared so that unlocks from an earlier
        // test do not count here.
        GP.unlockedAchievements.clear()
    }

    /** Runs what was posted to the game's thread, as the next frame would. */
    private fun runGameThread() {
        // Copied before clearing, so anything a runnable posts goes into the emptied list for the
        // next call, not this one.
        val posted = launcher.runnables.toList()
        launcher.runnables.clear()
        posted.forEach { it.run() }
    }

    @Test
    fun silentSignInSetsUpTheServices() {
        services.signIn(false)

        assertTrue(services.isSignedIn())
        assertTrue(services.billingIsClientReady())
    }

    @Test
    fun signOutThenInteractiveSignIn() {
        services.signIn(false)
        services.signOut()
        assertFalse(services.isSignedIn())
        assertFalse(GP.settings.googlePlayServicesAllowed)

        services.signIn(true)
        // The interactive sign-in starts an activity for a result; the test answers it with
        // RESULT_OK itself.
        val request = shadowOf(launcher).nextStartedActivityForResult
        assertEquals(9001, request.requestCode)
        shadowOf(launcher).receiveResult(request.intent, Activity.RESULT_OK, Intent())

        assertTrue(services.isSignedIn())
        assertTrue(GP.settings.googlePlayServicesAllowed)
        assertTrue(services.billingIsClientReady())
    }

    @Test
    fun snapshotSynchronisesByProgress() {
        GP.gameState.level = 3
        // The first sign-in stores level 3; after gameState is replaced by a fresh one, the second
        // sign-in brings level 3 back, so the snapshot further on wins.
        services.signIn(false)

        GP.gameState = GameStateManager.GameState()
        services.signIn(false)

        assertEquals(3, GP.gameState.level)
    }

    @Test
    fun scoreReachesTheLeaderboard() {
        services.signIn(false)
        services.submitLeaderboardScores(1234)

        assertEquals(1234L, LeaderboardsClient.bestScores["CgkI2J3y6O4HEAIQAg"])
    }

    @Test
    fun achievementUnlocksOnce() {
        services.signIn(false)
        services.unlockAchievement(Achievements.FirstDelivery)
        GP.unlockedAchievements.clear()

        // The next scene's sign-in loads it back, so the game does not unlock it again.
        services.signIn(false)

        // Only the id loaded back by the second sign-in can be here, since the set was cleared
        // after the unlock.
        assertEquals(setOf(Achievements.FirstDelivery.id), GP.unlockedAchievements)
    }

    @Test
    fun purchaseFlowEndsUnpaid() {
        // Counts of countable items by id, null for the rest, compared before and after so that a
        // counted purchase would show.
        val counts = { GP.gameState.storeItemsPData.mapValues { (it.value as? CountableStoreItem.PData)?.count } }
        val before = counts()
        services.signIn(false)
        services.billingQuerySkuDetails()
        // Waits at most 500 × 10 ms = 5 s for the details query, and goes on even if it is still
        // processing.
        repeat(500) { if (services.billingIsProcessing()) Thread.sleep(10) }

        services.billingRequestPurchase("remove_ads")
        // The main menu queries every 3 s; a purchase would be acknowledged, then counted.
        services.billingQueryPurchases()
        services.billingQueryPurchases()

        // The purchase callback logged a failure and no count changed, so the two queries granted
        // nothing.
        assertTrue(ShadowLog.getLogsForTag("MOSS").any { "onPurchasesUpdated failed code=1" in it.msg })
        assertEquals(before, counts())
    }

    @Test
    fun rewardedAdEarnsThroughTheAndroidApp() {
        var earned = false
        services.adMobLoadRewardedAd()

        // runOnUiThread runs the ad at once on Robolectric's main thread, but the reward is posted
        // to the game's thread, so earned stays false until runGameThread.
        GP.androidApp!!.showRewardedAd({ earned = true }, { }, "test")
        assertFalse(earned)
        runGameThread()

        assertTrue(earned)
    }

    @Test
    fun interstitialShows() {
        services.adMobLoadInterstitialAd()
        assertTrue(services.adMobInterstitialAdLoaded)

        GP.androidApp!!.showInterstiatialAd()

        // Showing uses the loaded ad up, so the flag drops back to false.
        assertFalse(services.adMobInterstitialAdLoaded)
    }

    @Test
    fun analyticsEventsCarryLjId() {
        services.firebaseSetUserId("42")
        services.firebaseEventLevelStart("mission-01-01")

        val logged = ShadowLog.getLogsForTag("FirebaseAnalytics").last().msg
        assertTrue(logged, logged.startsWith("logEvent level_start") && "lj_id=42" in logged)
    }
}
