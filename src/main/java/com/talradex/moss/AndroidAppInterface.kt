package com.talradex.moss

/**
 * What the game asks of the Android start (GP.androidApp); null on the desktop.
 */
interface AndroidAppInterface {
    fun showRewardedAd(onEarnedReward: () -> Unit, onFailed: () -> Unit, cause: String)
    fun showInterstiatialAd()
}
