/*
 * Wraps Google Mobile Ads for a libGDX Android app and keeps at most one rewarded ad and one
 * interstitial ad ready at a time. Each load method sets a loading flag so that repeated calls are
 * ignored until its callback clears the flag. That callback then stores the ad and sets the public
 * loaded flag. Each show method uses up the stored ad: the rewarded ad is dropped as soon as show
 * is called, and the interstitial is dropped when its full-screen callback reports that it was
 * shown, dismissed or failed to show. Callers must therefore load again after each show before the
 * next show can succeed.
 */
package com.talradex.moss

import android.content.Intent
import com.badlogic.gdx.backends.android.AndroidApplication
import com.badlogic.gdx.backends.android.AndroidEventListener
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.AdapterStatus
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.talradex.moss.utils.Logger

/**
 * Implements AndroidEventListener, but its activity-result hook does nothing; the state below is
 * changed both by callers and by callbacks from the ad SDK.
 */
class GAdMob(private val app: AndroidApplication) : AndroidEventListener {
    private val prefix     = "GAdMob:"
    private var rewardedAd: RewardedAd? = null
    private var interstitialAd: InterstitialAd? = null

    /**
     * True from a load request until that load's success or failure callback runs, so a second
     * load call in that window returns at once.
     */
    private var rewardedAdLoading = false
    private var interstitialAdLoading = false
    /**
     * Set false at the start of each rewarded show and true when the reward callback fires; the
     * dismissal callback reads it to decide whether the show counts as failed.
     */
    private var rewardedAdEarned = false

    /**
     * Each readiness flag is true only while the matching ad field holds a loaded ad; both are
     * cleared whenever that ad is used up or its load fails.
     */
    var interstitialAdLoaded = false
    var rewardedAdLoaded     = false

    fun init() {
        // Only logs the result and does not gate loading. The map lookup is keyed by the MobileAds
        // class name, so a missing entry gives null and logs NOT READY.
        MobileAds.initialize(app) { initializationStatus ->
            val status: AdapterStatus? = initializationStatus
                .adapterStatusMap[MobileAds::class.qualifiedName]
            if (status?.initializationState == AdapterStatus.State.READY) {
                Logger.debug("$prefix init READY")
            }
            else {
                Logger.debug("$prefix init NOT READY")
            }
        }
    }

    //
    //  APP EVENTS
    //

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }

    //
    //  REWARDED AD
    //

    private fun createFullScreenContentCallback(context: String, onFailed: () -> Unit): FullScreenContentCallback {
        // Used for rewarded shows; the context string only labels the log lines.
        return object : FullScreenContentCallback() {
            override fun onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent()
                Logger.info("$prefix AD callback [$context] SHOWED")
            }

            override fun onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent()
                Logger.info("$prefix AD callback [$context] DISMISSED")
                // A dismissal with no reward earned, such as the user closing the ad early, is
                // reported to the caller as a failure; after a reward, dismissal reports nothing
                // more.
                if (!rewardedAdEarned) {
                    onFailed()
                }
            }

            override fun onAdFailedToShowFullScreenContent(err: AdError) {
                super.onAdFailedToShowFullScreenContent(err)
                Logger.error("$prefix AD callback [$context] FAILED TO SHOW err-c=${err.code} err-m=${err.message}")
                // A failure to show always calls onFailed, whatever the reward flag holds.
                onFailed()
            }
        }
    }

    fun rewardedAdLoad() {
        if (rewardedAdLoading) return

        Logger.info("$prefix loadRewardedAd REQUESTED")
        rewardedAdLoading = true
        val adRequest = AdRequest.Builder().build()
        RewardedAd.load(
            app,
            "YOUR_REWARDED_AD_UNIT_ID",
            adRequest,
            object : RewardedAdLoadCallback() {
                override fun onAdFailedToLoad(err: LoadAdError) {
                    super.onAdFailedToLoad(err)
                    rewardedAdLoading = false
                    this@GAdMob.rewardedAd = null
                    this@GAdMob.rewardedAdLoaded = false
                    Logger.error("$prefix loadRewardedAd.onAdFailedToLoad err-c=${err.code} err-m=${err.message}")
                }

                override fun onAdLoaded(ad: RewardedAd) {
                    super.onAdLoaded(ad)
                    rewardedAdLoading = false
                    this@GAdMob.rewardedAd = ad
                    this@GAdMob.rewardedAdLoaded = true
                    Logger.info("$prefix loadRewardedAd.onAdLoaded")
                }
            }
        )
    }

    fun rewardedAdShow(onEarnedReward: () -> Unit, onFailed: () -> Unit) {
        // Reset first so that a reward from an earlier show cannot suppress onFailed for this one.
        rewardedAdEarned = false
        val ad = rewardedAd
        // Attached before show so that this showing's dismissal and show-failure events reach this
        // caller's onFailed.
        ad?.fullScreenContentCallback = createFullScreenContentCallback("RewardedAd", onFailed)
        if (ad != null) {
            // When this reward callback fires before dismissal, it sets the flag, so the later
            // dismissal does not call onFailed.
            ad.show(app) { item ->
                val amount = item.amount
                val type = item.type
                rewardedAdEarned = true
                onEarnedReward()
                Logger.info("$prefix showRewardedAd amount=$amount type=$type")
            }
        } else  {
            Logger.error("$prefix showRewardedAd NOT READY")
            onFailed()
        }
        // Discarded whether or not the ad was shown, so each rewarded ad is used at most once and
        // rewardedAdLoad must run again before the next show.
        rewardedAd = null
        rewardedAdLoaded = false
    }

    //
    //  INTERSTITIAL AD
    //

    private fun setFullScreenContentCallbackForInterstitialAd() {
        // Attached right after a successful load, so every way a show can end clears the stored
        // ad.
        val interstitialAd = this.interstitialAd
        interstitialAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent()
                Logger.info("$prefix InterstitialAd SHOWED")
                // Cleared as soon as the ad is shown, so calling interstitialAdShow again while it
                // is on screen logs NOT READY instead of showing it a second time.
                this@GAdMob.interstitialAd = null
                this@GAdMob.interstitialAdLoaded = false
            }

            override fun onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent()
                Logger.info("$prefix InterstitialAd DISMISSED")
                this@GAdMob.interstitialAd = null
                this@GAdMob.interstitialAdLoaded = false
            }

            override fun onAdFailedToShowFullScreenContent(err: AdError) {
                super.onAdFailedToShowFullScreenContent(err)
                Logger.error("$prefix InterstitialAd FAILED TO SHOW err-c=${err.code} err-m=${err.message}")
                this@GAdMob.interstitialAd = null
                this@GAdMob.interstitialAdLoaded = false
            }
        }
    }

    /**
     * Uses the same in-flight guard as the rewarded load; on success the ad gets its full-screen
     * callback before any show can use it.
     */
    fun interstitialAdLoad() {
        if (interstitialAdLoading) return

        Logger.info("$prefix loadInterstitialAd REQUESTED")
        interstitialAdLoading = true
        val adRequest = AdRequest.Builder().build()
        InterstitialAd.load(
            app,
            "YOUR_INTERSTITIAL_AD_UNIT_ID",
            adRequest,
            object : InterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(err: LoadAdError) {
                    super.onAdFailedToLoad(err)
                    this@GAdMob.interstitialAd = null
                    interstitialAdLoading = false
                    this@GAdMob.interstitialAdLoaded = false
                    Logger.error("$prefix loadInterstitialAd.onAdFailedToLoad err-c=${err.code} err-m=${err.message}")
                }

                override fun onAdLoaded(ad: InterstitialAd) {
                    super.onAdLoaded(ad)
                    this@GAdMob.interstitialAd = ad
                    interstitialAdLoading = false
                    this@GAdMob.interstitialAdLoaded = true
                    setFullScreenContentCallbackForInterstitialAd()
                    Logger.info("$prefix loadInterstitialAd.onAdLoaded")
                }
            }
        )
    }

    /**
     * Unlike the rewarded show, this neither clears the ad nor reports failure to the caller; the
     * full-screen callback does the clearing.
     */
    fun interstitialAdShow() {
        val ad = interstitialAd
        if (ad != null) {
            ad.show(app)
        }
        else {
            Logger.error("$prefix showInterstitialAd NOT READY")
        }
    }

}
