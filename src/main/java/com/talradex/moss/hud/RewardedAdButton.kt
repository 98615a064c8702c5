/*
 * Base for buttons that grant a reward after a rewarded ad. A click shows the ad on Android and
 * calls onRewardEarned directly on other platforms. Subclasses supply the reward. A looping
 * one-second timer triggers refresh, which enables the button only while an ad is available and no
 * reward has been given yet. A disabled button drops the ad icon to half alpha and stops accepting
 * clicks.
 */
package com.talradex.moss.hud

import com.talradex.moss.GP
import com.talradex.moss.utils.Timer

abstract class RewardedAdButton(
    hudLayer: FinalScreenHUD,
    adCause: String
) : Icon(hudLayer, "wide hexagon color") {
    protected val adIcon = Icon(hudLayer, "rewarded ad")
    // Re-checks the ad availability once per second
    private val timer = Timer().set(1F, true)
    private var rewardSuccessful = false

    init {
        setOnClick {
            if (GP.ifAndroid) GP.androidApp!!
                .showRewardedAd(::onRewardEarned, ::onRewardAdFailed, adCause)
            else onRewardEarned()
        }
    }

    /**
     * Assumes the owning layer is a MessageHUD.
     */
    internal fun onRewardAdFailed() {
        (hudLayer as MessageHUD).message.show(GP.i18n.get("REWARDED_AD_FAILED"), true, true)
    }

    internal fun onRewardEarned() {
        onRewardedAdSuccessful()
        // Set after the reward, so the next refresh disables the button and each button pays out
        // at most once.
        rewardSuccessful = true
    }

    abstract fun onRewardedAdSuccessful()

    open fun refresh() {
        val rewardedAdLoaded = GP.game.googleServices?.adMobRewardedAdLoaded ?: false
        // Off Android no loaded ad is needed, so only a reward already given disables the button.
        setEnabled((!GP.ifAndroid || rewardedAdLoaded) && !rewardSuccessful)
    }

    open fun setEnabled(value: Boolean) {
        val adCoeff = if (value) 1F else 0.5F
        adIcon.image.color.a = adCoeff
        clickEnabled = value
    }


    override fun setPosition(x: Float, y: Float) {
        super.setPosition(x, y)
        adIcon.setPosition(x - image.width /2 + adIcon.image.width * 0.8F, y)
    }

    override fun setVisibility(visible: Boolean) {
        super.setVisibility(visible)
        adIcon.setVisible(visible)
    }

    override fun update() {
        super.update()
        // Refreshes each time the looping timer finishes a cycle.
        if (timer.loopUpdate().justStopped) refresh()
    }
}
