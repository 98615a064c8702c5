/*
 * Runs the end-of-mission points count-up. setup registers a callback on the HUD; when the HUD's
 * animations finish, that callback places the counter at the stats bar's points label and icon and
 * turns on update, so update does nothing until then. After that, each update raises the counter's
 * target in cumulative stages, with the waiting timer creating a pause between stages. The
 * counter's callbacks add each counted step to points and refresh the stats bars.
 */
package com.talradex.moss.hud

import com.badlogic.gdx.utils.Align
import com.talradex.moss.GP
import com.talradex.moss.MissionSceneParams
import com.talradex.moss.utils.Timer

class FinalScreenPointsAnimator(val hud: FinalScreenHUD) {
    private var active = false
    var points = 0
    /**
     * The counter's first callback adds each step to points and shows mission, game-total and best
     * points. The second reports the current points, and the third re-lays out the point labels.
     */
    private val pointsAnimator: PointsCounterAnimator

    init {
        pointsAnimator = PointsCounterAnimator(hud,
                { addPoints: Int ->
                    this.points += addPoints
                    hud.statsBars.refreshPoints(this.points, sceneStats.gameTotalPointsBeforeMission + this.points, gameStateMission.bestPoints)
                },
                { points },
                { _: Float, _: Int, _: Float ->
                    hud.statsBars.refreshPointsPositions()
                })
    }

    private val sceneStats = hud.scene.stats
    private val gameStateMission = GP.gameState.levels[(hud.scene.params as MissionSceneParams).level].missions[(hud.scene.params as MissionSceneParams).mission]
    var waiting = Timer().set(1f, false)

    fun setup() {
        hud.setOnAnimationsFinished {
            pointsAnimator.setPosition(
                    hud.statsBars.pointsLabelX,
                    hud.statsBars.pointsLabelY,
                    hud.statsBars.pointsIconX,
                    hud.statsBars.pointsIconY,
                    Align.left)
            active = true
        }
    }

    fun update() {
        if (!active) return
        // Count up stage by stage: mission points, time award, trophies award, rewarded ad points
        if (!pointsAnimator.countingInProgress) {
            waiting.update()
            if (!waiting.isActive) {
                // Each branch targets the next cumulative total above points. For example, with
                // 100 mission points, a duration award of 20 and a trophies award of 30, the
                // targets are 100, then 120, then 150. A zero award makes its check false, so that
                // stage is skipped with no sound or flash.
                if (points < sceneStats.inMissionPoints) {
                    pointsAnimator.setTargetPoints(sceneStats.inMissionPoints)
                    waiting.restart()
                } else if (points < sceneStats.inMissionPoints + sceneStats.durationAward) {
                    hud.scene.audio.play("fs-387232-coin.ogg")
                    hud.statsBars.flashTimeAward()
                    pointsAnimator.setTargetPoints(sceneStats.inMissionPoints + sceneStats.durationAward)
                    waiting.restart()
                } else if (points < sceneStats.inMissionPoints + sceneStats.durationAward + sceneStats.trophiesAward) {
                    hud.scene.audio.play("fs-387232-coin.ogg")
                    hud.statsBars.flashTrophiesAward()
                    pointsAnimator.setTargetPoints(sceneStats.inMissionPoints + sceneStats.durationAward + sceneStats.trophiesAward)
                    waiting.restart()
                } else if (points < sceneStats.inMissionPoints + sceneStats.durationAward + sceneStats.trophiesAward + sceneStats.rewardedAdPoints) {
                    hud.scene.audio.play("fs-387232-coin.ogg")
                    pointsAnimator.setTargetPoints(sceneStats.inMissionPoints + sceneStats.durationAward + sceneStats.trophiesAward + sceneStats.rewardedAdPoints)
                }
            }
        }
        pointsAnimator.update()
    }
}
