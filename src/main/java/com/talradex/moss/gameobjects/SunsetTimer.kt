/*
 * Runs a day-to-sunset cycle for a mission. Each update blends the scene's sun light ambient
 * level, hue and direction between neighbouring entries of a three-entry phase table, and exposes
 * progress and timeLeft for display. The day length comes from node properties, and after scene
 * construction a HUD icon is created with this timer. When the last phase is reached, updates
 * stop, onTimePassed runs and a mission-failed event is emitted.
 */
package com.talradex.moss.gameobjects

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.math.MathUtils
import com.talradex.moss.GP
import com.talradex.moss.MossException
import com.talradex.moss.Scene
import com.talradex.moss.events.MissionFailedEvent
import com.talradex.moss.hud.GameHUD
import com.talradex.moss.hud.SunsetTimerIcon

class SunsetTimer(id: String, scene: Scene) : BasicNodesObject(id, scene) {

    data class DayTimeParams(val ambientLight: Float, val color: Color, val worldAngle: Float, val groundAngle: Float)

    private val sunLight get() = scene.environment.sunLight
    private var ambient: Float
        get() = sunLight.ambientLight
        set(value) { sunLight.ambientLight = value }
    private val hue: Color get() = sunLight.hueColor

    var onTimePassed: (() ->Unit)? = null

    private var phase: Int = 0
    var progress: Float = 0f
        private set
    private var timePassed: Float = 0f
    /**
     * Keyframes: phase i blends toward phase i+1, so three entries give two blended segments; only
     * r, g and b of each color reach the hue.
     */
    private val dayTimePhases = arrayOf(
        DayTimeParams(0.35f, Color(1f, 0.8392157f, 0.6f, 1f), -90f, -45f),
        DayTimeParams(0.27f, Color(Color.WHITE), 0f, -90f),
        DayTimeParams(0.17f, Color(1f, 0.6901961f, 0.3882353f,1f), 90f, -25f)
    )
    private var dayDuration: Float = 5f


    override fun onAfterSceneConstruction() {
        // Throws if the HUD has no GameHUD layer.
        val hud = scene.hud.findLayer(GameHUD::class)!!
        SunsetTimerIcon(hud, this)
    }

    override fun parseNodesGroup(nodeData: NodeData) {
        // A missing property throws MossException; a non-numeric value fails in toFloat.
        dayDuration =
            nodeData.customProperties["moss-Duration"]?.toFloat()
            ?: throw MossException("SunsetTimer: 'moss-Duration' property must be set to a Float value (day duration).")
    }

    private var inProgress = true
    /**
     * Stays at Float.MAX_VALUE until the first blending update.
     */
    var timeLeft: Float = Float.MAX_VALUE
        private set

    override fun update() {
        if (!inProgress) return

        // With three phases the day splits into two equal segments, e.g. dayDuration 5 gives 2.5
        // each.
        val phaseDuration = dayDuration/ (dayTimePhases.size - 1)
        if (timePassed > phaseDuration) {
            // Time past the segment end is dropped, and this frame does no blending.
            timePassed = 0f
            phase++
            if (phase >= dayTimePhases.size - 1) {
                inProgress = false
                onTimePassed?.invoke()
                GP.game.eventsManager.emit(MissionFailedEvent(GP.i18n["MISSION_FAILED_SUNSET"]))
            }
        } else {
            val phasePercent = timePassed / phaseDuration
            ambient = MathUtils.lerp(dayTimePhases[phase].ambientLight, dayTimePhases[phase + 1].ambientLight, phasePercent)
            hue.r = MathUtils.lerp(dayTimePhases[phase].color.r, dayTimePhases[phase + 1].color.r, phasePercent)
            hue.g = MathUtils.lerp(dayTimePhases[phase].color.g, dayTimePhases[phase + 1].color.g, phasePercent)
            hue.b = MathUtils.lerp(dayTimePhases[phase].color.b, dayTimePhases[phase + 1].color.b, phasePercent)

            val worldAngle = MathUtils.lerp(dayTimePhases[phase].worldAngle, dayTimePhases[phase + 1].worldAngle, phasePercent)
            val groundAngle = MathUtils.lerp(dayTimePhases[phase].groundAngle, dayTimePhases[phase + 1].groundAngle, phasePercent)
            sunLight.setDirection(worldAngle, groundAngle)
            
            // Example: dayDuration 5, phase 1, timePassed 1.25 gives a total of 3.75, progress
            // 0.75 and timeLeft 1.25.
            val timePassedTotal = phase * phaseDuration + timePassed
            progress = timePassedTotal / dayDuration
            timeLeft = dayDuration - timePassedTotal
        }
        timePassed += Gdx.graphics.deltaTime
    }
}
