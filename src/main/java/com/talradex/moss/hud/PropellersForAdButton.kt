/*
 * Rewarded-ad button that grants extra propeller points after a mission. Each refresh recomputes
 * the reward from the mission stats and shows it as a +N label next to a propeller icon. On
 * success the reward is added to the saved points and recorded in the mission stats.
 */
package com.talradex.moss.hud

import com.badlogic.gdx.utils.Align
import com.talradex.moss.GP
import com.talradex.moss.MissionScene

class PropellersForAdButton(hudLayer: FinalScreenHUD) :
    RewardedAdButton(hudLayer, "+propellers") {
    private val amount = Label(hudLayer, "moss-M.otf", "+00")
    private val propeller = Icon(hudLayer, "mini propeller")
    private var rewardedPoints = 0

    override fun onRewardedAdSuccessful() {
        // Uses the amount computed by the latest refresh.
        GP.gameState.points += rewardedPoints
        GP.gameStateManager.saveToGPGS()
        (hudLayer.hud.scene as MissionScene).stats.rewardedAdPoints = rewardedPoints
    }

    override fun refresh() {
        super.refresh()
        // The reward is 30% of the mission points including awards
        rewardedPoints = ((hudLayer as FinalScreenHUD).scene.stats.missionPointsPlusAwards * 0.3F).toInt()
        // The reward is truncated, so 255 mission points give +76.
        amount.setTextAndSize("+$rewardedPoints")
    }

    override fun setEnabled(value: Boolean) {
        super.setEnabled(value)
        // Copies the ad icon's alpha, which is 1 or 0.5, so the whole button fades as one.
        amount.color.a = adIcon.image.color.a
        propeller.image.color.a = adIcon.image.color.a
    }

    override fun setPosition(x: Float, y: Float) {
        super.setPosition(x, y)
        amount.setPosition(x + image.width * 0.4F, y, Align.right)
        // Puts the propeller just left of the amount's left edge, after the amount itself has been
        // placed.
        propeller.setPosition(amount.getX(Align.left) - propeller.image.width * 0.8F, y)
    }
}
