/*
 * Drives a Man through a scripted sequence of trips between homes during a mission. The trip
 * string is parsed after scene construction, when the homes can be looked up by id. Each update
 * while the mission is in progress, the next trip starts once its delay has passed and the man is
 * at home. After the last trip, once the man is running home or is there, the manager disables
 * itself and emits TripsFinishedEvent a single time.
 */
package com.talradex.moss.gameobjects

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.utils.Array
import com.talradex.moss.GP
import com.talradex.moss.MissionScene
import com.talradex.moss.events.TripsFinishedEvent

class TripsManager(val man: Man, val tripStr: String, id: String, scene: MissionScene):BasicObject(id, scene) {
    private data class Trip(val srcHome: Home, val dstHome: Home, val startTime: Int)
    private var nextTripIdx = 0
    private var t = 0f
    private val trips = Array<Trip>()
    private var enabled = true

    private fun parse() {
        // Entries are separated by ';' and each holds "srcId dstId delay", for example "a b 5;b a
        // 10". Missing fields, a non-integer delay or an id that is not a Home throw.
        for (tripInfo in tripStr.split(*charArrayOf(';')).toTypedArray()) {
            val details = tripInfo.split(*charArrayOf(' ')).toTypedArray()
            val srcHome = scene.gameObjectsManager.find(details[0]) as Home
            val dstHome = scene.gameObjectsManager.find(details[1]) as Home
            val startTime = details[2].toInt()
            trips.add(Trip(srcHome, dstHome, startTime))
        }
    }

    override fun onAfterSceneConstruction() {
        parse()
    }

    override fun update() {
        if (!enabled) {
            return
        }

        with(scene as MissionScene) {
            if (isInProgress) {
                //to make sure we didn't go over the last trip
                if (nextTripIdx <= trips.size - 1) {
                    val trip = trips[nextTripIdx]
                    // startTime counts from the previous trip's start, because t resets there. If
                    // the man is away, the trip waits and t keeps growing.
                    if (this@TripsManager.t >= trip.startTime) {
                        if (man.isAtHome) {
                            man.startTrip(trip.srcHome, trip.dstHome)
                            nextTripIdx++
                            this@TripsManager.t = 0f
                        }
                    }
                }
                else if (man.isRunningToOrAtHome) {
                    //all trips are done: finish once the man heads home or is there
                    enabled = false
                    GP.game.eventsManager.emit(TripsFinishedEvent())
                }
                // Time accumulates only while the mission is in progress.
                this@TripsManager.t += Gdx.graphics.deltaTime
            }
        }
    }
}
