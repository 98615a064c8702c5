/*
 * Checks game rules without running the game: mission award strings parsed into thresholds and
 * awards, Utils' stepped force change clamped to its limits, whether points fall inside a turned
 * box, and which handlers EventsManager still calls when one handler unsubscribes another
 * mid-emit. Each test builds its inputs directly and asserts exact values, so a changed rule shows
 * up as a changed number here.
 */
package com.talradex.moss

import com.badlogic.gdx.math.Matrix4
import com.badlogic.gdx.math.Quaternion
import com.badlogic.gdx.math.Vector3
import com.badlogic.gdx.math.collision.BoundingBox
import com.talradex.moss.events.EventsManager
import com.talradex.moss.events.FlingEvent
import com.talradex.moss.utils.CuboidIntersection
import com.talradex.moss.utils.Utils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** Rules the jobs rest on, without the game running: mission awards, engine force steps, the volumes of winds and camera zones, and events. */
class RulesTest {
    @Test
    fun missionAwardsReadMinutesAndSecondsAndShowThemTheSameWay() {
        val next = SceneParams(WorldsMenuScene::class, "worlds-menu", "tx-hud", "tx-3d", arrayOf(), arrayOf())
        val list = MissionSceneParamsList(MissionScene::class, "tx-hud", "tx-3d", arrayOf(), arrayOf(), next)
        list.addLevel("first")
        // The first award string is a duration threshold in minutes and seconds followed by its
        // award, the second a trophy-count threshold followed by its award; for mission-02-02,
        // "3'00\" 30" and "3 20" become 180, 30, 3 and 20.
        list.addMission("mission-01-01", "1'30\" 20", "2 15")
        list.addLevel("second")
        list.addMission("mission-02-01", "2'05\" 25", "1 10")
        list.addMission("mission-02-02", "3'00\" 30", "3 20")
        // Levels and missions count from zero, so the second mission of the second level is level
        // 1, mission 1.
        with(list.levels[1].missions[1] as MissionSceneParams) {
            assertEquals(1 to 1, level to mission)
            assertEquals(listOf(180L, 30L, 3L, 20L), listOf(durationAwardThreshold, durationAward.toLong(),
                trophiesCountAwardThreshold.toLong(), trophiesCountAward.toLong()))
            assertEquals(next, nextSceneParams)
        }
        // 2'05" reads as 2 × 60 + 5 = 125 seconds.
        assertEquals(125L, (list.levels[1].missions[0] as MissionSceneParams).durationAwardThreshold)
        // The formatted duration drops the leading zero of the seconds, and parsing that text
        // gives back 125, so the two functions round-trip.
        assertEquals("2'5\"", Utils.fDuration(125L))
        assertEquals(125L, Utils.parseDuration(Utils.fDuration(125L)))
    }

    @Test
    fun engineForcesStepWithinTheirLimits() {
        // From 9, a step of either 2 or 3 would pass the upper limit of 10, so the result is
        // clamped to exactly 10.
        assertEquals(10f, Utils.stepChange(9f, -5f, 10f, 2f, 3f, incCondition = true))
        // With incCondition false the value steps down, and from -4 either step would pass -5, so
        // it stops at the lower limit.
        assertEquals(-5f, Utils.stepChange(-4f, -5f, 10f, 2f, 3f, incCondition = false))
        // With both conditions false the value is left at 4.
        assertEquals(4f, Utils.stepChange(4f, -5f, 10f, 2f, 3f, incCondition = false, decCondition = false))
    }

    @Test
    fun aTurnedBoxHoldsWhatLiesAlongItsOwnAxes() {
        // a box 40 wide and 80 long at (0, 30, 60), turned 60 degrees, as the wind of mission-01-06
        val transform = Matrix4(Vector3(0f, 30f, 60f), Quaternion(Vector3.Y, 60f), Vector3(40f, 20f, 80f))
        // A unit cube from -0.5 to 0.5, stretched by the transform into a box 40 × 20 × 80 centred
        // at (0, 30, 60) and turned 60 degrees about Y.
        val box = CuboidIntersection(BoundingBox(Vector3(-0.5f, -0.5f, -0.5f), Vector3(0.5f, 0.5f, 0.5f)), transform)
        // 35 along the box's own long axis, within its half-length of 40.
        val along = Vector3(0f, 0f, 35f).rotate(Vector3.Y, 60f)
        assertTrue(box.testPoint(Vector3(0f, 30f, 60f)))
        assertTrue(box.testPoint(Vector3(0f, 30f, 60f).add(along)))
        // 35 along world Z lies 35 · sin 60° ≈ 30.3 across the turned box, past its half-width of
        // 20, so it is outside even though the box is 80 long.
        assertFalse(box.testPoint(Vector3(0f, 30f, 95f)))
        // 11 above the centre, past the half-height of 10.
        assertFalse(box.testPoint(Vector3(0f, 41f, 60f)))
    }

    /**
     * Each listener adds itself to the shared list when it hears an event, then unsubscribes
     * another listener if one is set.
     */
    private class Listener(val events: EventsManager, val heard: MutableList<Listener>) {
        var unsubscribes: Listener? = null
        fun onEvent(e: FlingEvent) { heard.add(this); unsubscribes?.let { events.unsubscribe(it) } }
    }

    @Test
    fun aHandlerUnsubscribingAnotherDuringEmitSkipsOnlyThatOne() {
        val events = EventsManager()
        val heard = mutableListOf<Listener>()
        val (a, b, c) = List(3) { Listener(events, heard) }
        // Only a unsubscribes anyone, and it does so to b, which is subscribed after it.
        a.unsubscribes = b
        for (l in listOf(a, b, c)) events.subscribe(l, FlingEvent::class, l::onEvent)
        events.emit(FlingEvent(FlingEvent.Direction.UP, 0f, 1f))
        // b is skipped because a removed it during the same emit, yet c, after it, is still
        // called.
        assertEquals(listOf(a, c), heard)
    }
}
