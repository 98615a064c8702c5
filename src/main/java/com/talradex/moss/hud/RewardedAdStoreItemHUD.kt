/*
 * Shows a store entry that grants points for watching a rewarded ad and then enforces a cooldown
 * before the next one. Each refresh reads the last reward time from the persisted per-item data.
 * It then shows either the remaining cooldown or an unavailable notice, or enables the button when
 * an ad is loaded. A click disables the button and requests the ad with success and failure
 * callbacks. On success the code adds points, stamps the time that starts the cooldown and saves
 * the game state.
 */
package com.talradex.moss.hud

import com.talradex.moss.GP
import com.talradex.moss.gameobjects.RewardedAdStoreItem
import com.talradex.moss.gameobjects.StoreItem
import com.talradex.moss.utils.Logger
import java.util.concurrent.TimeUnit

/**
 * Implementation of the HUD for the [RewardedAdStoreItem].
 */

class RewardedAdStoreItemHUD(hudLayer: HUDLayer, seqNo: Int, storeItem: StoreItem)
: StoreItemHUD(hudLayer, seqNo, storeItem) {

    /**
     * The item costs nothing, so the price and chest are hidden in both the bar and its details,
     * and the details button label is not left aligned.
     */
    init {
        bar.setPriceVisible(false)
        barDetails.hideChest()
        barDetails.setPriceVisible(false, true)
        barDetails.buttonLabelAlignedLeft = false
    }

    private fun calculateTimeLeft(timeSinceLastAd: Long): String {
        // The remaining cooldown in milliseconds is split into hour, minute and second remainders;
        // e.g. 3,725,000 ms gives 1 h, 62-60=2 min and 3725-3720=5 s, formatted as 01:02:05.
        var diff = GP.rewardedAdBreakDuration - timeSinceLastAd
        var hours = TimeUnit.MILLISECONDS.toHours(diff)
        var minutes = TimeUnit.MILLISECONDS.toMinutes(diff)
        minutes -= TimeUnit.HOURS.toMinutes(hours)
        var seconds = TimeUnit.MILLISECONDS.toSeconds(diff)
        // seconds are reduced by the total number of minutes, not by the remainder above
        seconds -= TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(diff))
        return "${hours.toString().padStart(2, '0')}:${minutes.toString().padStart(2, '0')}:${seconds.toString().padStart(2, '0')}"
    }

    private fun onEarnedReward() {
        // Setting the timestamp after crediting the points starts the cooldown that refresh
        // checks, and the save persists both.
        val rewardAmount = (storeItem as RewardedAdStoreItem).rewardAmount
        GP.gameState.points += rewardAmount
        (hudLayer as StoreHUD).setTargetPoints(GP.gameState.points)
        val rewardValue = "amount=$rewardAmount totalPoints=${GP.gameState.points}"
        Logger.debug("GAdMob: RewardedStoreItemHUD.onEarnedReward $rewardValue")
        timeStamp = System.currentTimeMillis()
        GP.gameStateManager.saveToGPGS()
        GP.game.googleServices?.firebaseEvent("rewAd_points_earned",
            mapOf("lj_rewAdAmount" to rewardValue))
    }

    private fun onRewardAdFailed()
    {
        (hudLayer as MessageHUD).message.show(
            GP.i18n.get("REWARDED_AD_FAILED"), true, true)
    }

    /**
     * Backed by this item's entry in the game state data, so it is saved along with the game
     * state; the entry must already exist or the !! throws.
     */
    var timeStamp: Long
        get() { return (GP.gameState.storeItemsPData[storeItem.id]!! as RewardedAdStoreItem.PData).lastRewardTimestamp }
        set(value) { (GP.gameState.storeItemsPData[storeItem.id]!! as RewardedAdStoreItem.PData).lastRewardTimestamp = value }

    override fun onButtonClicked() {
        // The button is disabled and the text set to unavailable before the ad runs, so it can't
        // be requested twice; the next refresh recomputes both.
        barDetails.setButtonEnabled(false)
        barDetails.setDescription(GP.i18n.get("STORE_ITEM_REWARDED_AD_NO_AVAILABLE"))
        GP.androidApp?.showRewardedAd(
            { onEarnedReward() },
            { onRewardAdFailed() },
            "+propellers (store)")
    }

    override fun refresh() {
        super.refresh()
        val timeSinceLastAd = System.currentTimeMillis() - timeStamp
        // A zero timestamp means no reward has been earned yet, so no break applies; e.g. with a
        // 3,600,000 ms break and 600,000 ms elapsed, the timer shows 00:50:00.
        var adBreak = timeStamp != 0L && timeSinceLastAd < GP.rewardedAdBreakDuration
        var adIsReady = GP.game.googleServices?.adMobRewardedAdLoaded ?: false
        var description = String.format(GP.i18n.get("STORE_ITEM_REWARDED_AD"),
            (storeItem as RewardedAdStoreItem).rewardAmount)
        if (adBreak) {
            description += "\n\n"
            description += GP.i18n.get("STORE_ITEM_REWARDED_AD_TIME_LEFT") + '\n' +
                    calculateTimeLeft(timeSinceLastAd)
        } else {
            if (!adIsReady) {
                description = GP.i18n.get("STORE_ITEM_REWARDED_AD_NO_AVAILABLE")
            }
        }
        barDetails.setDescription(description)
        // Enabled only outside the cooldown and when an ad has loaded; a missing googleServices
        // counts as not loaded.
        barDetails.setButtonEnabled(!adBreak && adIsReady)
    }
}
