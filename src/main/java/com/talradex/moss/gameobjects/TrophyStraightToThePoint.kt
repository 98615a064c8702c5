/*
 * Awards the trophy when a man boards or reaches home soon after the blimp first comes within a
 * set distance of the home he is to be taken from or to. sampledUpdate stamps the time each man's
 * zone was entered. onEvent compares those stamps on every man state change and then clears them
 * all.
 */
package com.talradex.moss.gameobjects

import com.badlogic.gdx.utils.Array
import com.talradex.moss.GP
import com.talradex.moss.MissionScene
import com.talradex.moss.MossException
import com.talradex.moss.events.ManStateChangeEvent

class TrophyStraightToThePoint(scene: MissionScene) : Trophy(scene) {

    private val params = GP.trophies[this::class] as Params

    private val menData = Array<ManData>()

    init {
        GP.game.eventsManager.subscribe(scene, ManStateChangeEvent::class, ::onEvent)
    }

    private fun onEvent(event: ManStateChangeEvent) {
        if (event.man.isFlying || event.man.isRunningToOrAtHome) {
            // Every man was added in onAfterSceneConstruction, so this lookup is expected to find
            // a match.
            val manData = menData.find { it.man == event.man }!!
            // A startTime of 0 makes the difference huge, so the check fails. With maxDuration 5,
            // a change 4200 ms after entering the zone wins.
            if (System.currentTimeMillis() - manData.startTime <= params.maxDuration * 1000) { // coming from sampledUpdate
                won()
            }
        }
        menData.forEach {
            it.startTime = 0L
        }
    }

    override fun onAfterSceneConstruction() {
        scene.gameObjectsManager.findAll(Man::class).forEach {
            menData.add(ManData(it))
        }
    }

    override fun sampledUpdate() {
        menData.filter { !it.man.isRunningToOrAtHome }.forEach {
            val man = it.man
            val home = if (man.isReadyForPickup)
                man.srcHome
            else if (man.isFlying)
                man.dstHome
            else
                throw MossException("Problem with man states.")
            if (home!!.meetingPoint.dst(scene.blimp.pos) < params.distance) {
                // The first entry time is kept for as long as the blimp stays within range.
                if (it.startTime == 0L)
                    it.startTime = System.currentTimeMillis()
            }
            else
                it.startTime = 0L
        }
    }

    data class ManData(val man: Man, var startTime: Long = 0L)

    class Params(
            id: String,
            caption: String,
            iconTexture: String,
            val maxDuration: Int,
            val distance: Int
    ) : TrophyParams(id, caption, iconTexture)
}
