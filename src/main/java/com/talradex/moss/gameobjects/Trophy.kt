/*
 * Base for trophy detectors. update advances the seconds counter t each frame and calls
 * sampledUpdate whenever the sampling timer, 0.2 s unless setSampling changes it, completes a
 * period. Subclasses call won to emit a TrophyWonEvent for their class plus points.
 */
package com.talradex.moss.gameobjects

import com.badlogic.gdx.Gdx
import com.talradex.moss.GP
import com.talradex.moss.MissionScene
import com.talradex.moss.events.AddPointsEvent
import com.talradex.moss.events.TrophyWonEvent
import com.talradex.moss.utils.Timer

abstract class Trophy(val scene: MissionScene) {
    protected var t = 0f
    private val samplingTimer = Timer().set(0.2f)

    abstract fun onAfterSceneConstruction()

    //called at the sampling rate, for low frequency checks
    open fun sampledUpdate() {
    }

    fun setSampling(duration: Float) {
        samplingTimer.duration = duration
    }

    open fun update() {
        if (samplingTimer.loopUpdate().justStopped) {
            sampledUpdate()
        }
        // t grows after sampledUpdate, and subclasses reset it themselves.
        t += Gdx.graphics.deltaTime
    }

    protected fun won() {
        GP.game.eventsManager.emit(TrophyWonEvent(this::class))
        GP.game.eventsManager.emit(AddPointsEvent(GP.pointsTrophyWon))
    }
}
