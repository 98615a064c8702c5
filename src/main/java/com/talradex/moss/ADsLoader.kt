package com.talradex.moss

import com.talradex.moss.utils.Timer

/**
 * Keeps one rewarded and one interstitial ad loaded, since every show uses its ad up. Checks every
 * few seconds only, because a failed load would otherwise be retried every frame. Does nothing
 * without Google services (desktop).
 */
class ADsLoader {
    private val timer = Timer().set(5f)

    fun update() {
        if (timer.loopUpdate().justStopped) {
            GP.game.googleServices?.let {
                if (!it.adMobRewardedAdLoaded) it.adMobLoadRewardedAd()
                if (!it.adMobInterstitialAdLoaded) it.adMobLoadInterstitialAd()
            }
        }
    }
}
