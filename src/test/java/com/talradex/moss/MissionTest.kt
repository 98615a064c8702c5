/*
 * Missions won by keys, touches and the Autopilot, all queued as Player stages in call order and
 * run by play. listen subscribes onEvent overloads to the current scene. From then on, points,
 * boarded passenger ids and trophies collect in the test's lists. The final checks compare those
 * lists with the mission stats and with both the live and the saved game state.
 */
package com.talradex.moss

import com.talradex.moss.events.AddPointsEvent
import com.talradex.moss.events.ManStateChangeEvent
import com.talradex.moss.events.TrophyWonEvent
import com.talradex.moss.gameobjects.HawkDive
import com.talradex.moss.utils.Utils
import com.talradex.moss.hud.FinalScreenHUD
import com.talradex.moss.hud.GameHUD
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.lwjgl.glfw.GLFW

/** Missions won from the worlds menu, flown with the arrow keys (jobs 35-40 and 52). */
class MissionTest {
    private val points = mutableListOf<Int>()
    private val boarded = mutableListOf<String>()
    private val trophies = mutableListOf<Any>()
    private fun onEvent(e: AddPointsEvent) { points.add(e.points) }
    private fun onEvent(e: ManStateChangeEvent) { if (e.man.isFlying) boarded.add(e.man.id) }
    private fun onEvent(e: TrophyWonEvent) { trophies.add(e.trophy) }

    /**
     * Subscriptions are bound to the scene current when the stage runs, so events from earlier
     * stages or from a later restarted scene are not collected.
     */
    private fun Player.listen() = act("listen") {
        GP.game.eventsManager.subscribe(scene!!, AddPointsEvent::class, ::onEvent)
        GP.game.eventsManager.subscribe(scene!!, ManStateChangeEvent::class, ::onEvent)
        GP.game.eventsManager.subscribe(scene!!, TrophyWonEvent::class, ::onEvent)
    }
    /**
     * A missing final screen layer counts as not yet shown, through the safe call.
     */
    private fun Player.finalScreen() = step("final screen") { scene!!.hud.findLayer(FinalScreenHUD::class)?.isActive == true }

    @Test
    fun winningMission2MovesProgressRecordsBestsAndShowsTheResult() {
        val p = Player()
        val pilot = Autopilot(p)
        var y0 = 0f
        p.openMission(0, 1).listen().act("climb and turn left") {
            // No forward thrust before any key is pressed.
            assertEquals(0f, p.mission.blimp.engines.mainForce.z, 0f)
            y0 = p.mission.blimp.pos.y
            p.key(GLFW.GLFW_KEY_UP, true)
            p.key(GLFW.GLFW_KEY_LEFT, true)
        }.step("climbing") { p.mission.blimp.pos.y > y0 + 5 }.act("release") {
            p.key(GLFW.GLFW_KEY_UP, false)
            p.key(GLFW.GLFW_KEY_LEFT, false)
            with(p.mission.blimp) {
                assertTrue("turned left to ${engines.yAngle}", engines.yAngle in 1f..90f)
                assertTrue("thrust at ${pos.y}", engines.mainForce.z > 0f)
                // the altitude meter's hand turns a quarter at 120 up
                assertEquals(-pos.y / 120f * 90f, p.findImages("meter hand").single().rotation, 1f)
            }
        }.act("hold the right half of the screen") { p.hold(GP.widthPx * 0.75f, GP.heightPx / 2, true) }.waitSeconds(1.5f).act("turning right") {
            p.hold(GP.widthPx * 0.75f, GP.heightPx / 2, false)
            assertTrue(p.mission.blimp.rigidBody.angularVelocity.y < 0f)
        }
        pilot.fly("pick up") { pilot.onBoard != null }
        // Calling p.act on its own, outside the chain, still queues the stage after the
        // autopilot's pick-up flight.
        p.act("on board") {
            assertTrue(p.mission.blimp.manOnBoard)
            assertEquals(listOf(pilot.onBoard!!.id), boarded)
            // Trophy points may arrive at any time, so they are filtered out before comparing with
            // the single pick-up.
            assertEquals(listOf(GP.pointsManPickUp), points.filter { it != GP.pointsTrophyWon })
        }
        pilot.deliverAll()
        p.finalScreen().act("result") {
            val stats = p.mission.stats
            assertEquals(listOf(GP.pointsManPickUp, GP.pointsManPickUp), points.filter { it == GP.pointsManPickUp })
            assertEquals(listOf(GP.pointsManDelivered, GP.pointsManDelivered), points.filter { it == GP.pointsManDelivered })
            // Mission points must equal the sum of every AddPointsEvent, trophies included.
            assertEquals(points.sum(), stats.inMissionPoints)
            assertTrue(pilot.men.all { it.isRunningToOrAtHome })
            assertFalse(p.scene!!.hud.findLayer(GameHUD::class)!!.isActive)
            // Winning mission 1 of level 0 advances both the live and the saved progress to
            // mission 2 and records bests in each.
            for (g in listOf(GP.gameState, savedGameState())) {
                assertEquals(0 to 2, g.level to g.mission)
                assertEquals(stats.missionPointsPlusAwards, g.points)
                with(g.levels[0].missions[1]) {
                    assertEquals(stats.missionPointsPlusAwards, bestPoints)
                    assertEquals(stats.duration.toLong(), bestDuration)
                    assertEquals(stats.trophiesCount, bestTrophiesCount)
                    // The duration award is won exactly when the mission took 120 s or less.
                    assertEquals(stats.duration.toLong() <= 120, durationAwardWon)
                    assertEquals(stats.trophiesInAwardDuration >= 1, trophiesAwardWon)
                }
            }
            assertEquals(0 to 2, GP.settings.selectedLevel to GP.settings.selectedMission)
        }
        // the reward for an ad is granted at once on the desktop, and only once
        p.tapIcon("rewarded ad").waitSeconds(1.5f).tapIcon("rewarded ad").act("propellers for an ad") {
            val total = p.mission.stats.missionPointsPlusAwards
            assertEquals(total + (total * 0.3f).toInt(), savedGameState().points)
        }.tapIcon("right arrow icon").waitScene(WorldsMenuScene::class).play(400)
    }

    @Test
    fun aPassengerWithTwoTripsRidesTwiceAndRestartPlaysTheMissionAgain() {
        val p = Player()
        val pilot = Autopilot(p)
        lateinit var first: MissionScene
        // MAN-01 rides "H1 H2 0;H2 H3 5", MAN-02 "H3 H1 20"
        p.openMission(0, 2).listen().act("first") { first = p.mission }
        pilot.deliverAll()
        p.finalScreen().act("both trips") {
            // Sorted, because boarding order can vary; MAN-01 appears twice, once for each trip.
            assertEquals(listOf("MAN-01", "MAN-01", "MAN-02"), boarded.sorted())
            assertEquals(0 to 3, GP.gameState.level to GP.gameState.mission)
        }.tapIcon("restart icon").step("the same mission again") { p.scene is MissionScene && p.scene !== first }
            .waitScene(MissionScene::class).act("restarted") {
                // The scene name counts from one: level 0, mission 2 becomes "mission-01-03".
                assertEquals("mission-01-03", p.mission.missionParams.sceneName)
                assertTrue(p.mission.missionParams.restarted)
                assertTrue(p.mission.isInProgress)
            }.play(500)
    }

    @Test
    fun theTutorialAdvancesOnTapsForgivesACrashThenFliesFreely() {
        val p = Player()
        val pilot = Autopilot(p)
        val unlocked = mutableListOf<Any?>()
        // A chapter step passes once the message is visible and ends with that key's translated
        // text.
        fun Player.chapter(key: String) = step("chapter $key") { message.isVisible() && message.text.endsWith(GP.i18n[key]) }
        // In the first chapter the UP key has no effect.
        p.openMission(0, 0).recordAchievements(unlocked).chapter("TOUCH_TURN_LEFT").act("up does nothing") { p.key(GLFW.GLFW_KEY_UP, true) }
            .waitSeconds(1.5f).act("still on the ground") {
                p.key(GLFW.GLFW_KEY_UP, false)
                assertTrue(p.mission.blimp.pos.y < 4f)
            }
        for (key in listOf("TOUCH_TURN_RIGHT", "TOUCH_BOTH_FLY", "HIGHER_SPEED_UP", "PASSENGER_WAITING"))
            // Each centre tap advances exactly one chapter, and the one-second wait keeps the next
            // tap from landing on the same chapter.
            p.act("tap") { p.tapAt(GP.widthPx / 2, GP.heightPx / 2) }.chapter(key).waitSeconds(1f)
        // a crash is forgiven: a tap after a second repairs the blimp and the chapter goes on
        p.act("climb") { p.key(GLFW.GLFW_KEY_UP, true) }.step("high up") { p.mission.blimp.pos.y > 60f }
            .act("let it fall") { p.key(GLFW.GLFW_KEY_UP, false) }.chapter("CRASH_BE_CAREFUL").act("crashed") {
                assertTrue(p.mission.blimp.explosion.exploded)
                // In the tutorial a crash explodes the blimp but leaves the mission in progress.
                assertTrue(p.mission.isInProgress)
            }.waitSeconds(1.5f).act("tap") { p.tapAt(GP.widthPx / 2, GP.heightPx / 2) }.chapter("PASSENGER_WAITING")
            .act("repaired") { assertFalse(p.mission.blimp.explosion.exploded) }
        pilot.fly("free flight") { p.mission.blimp.pos.y > 8f }
        pilot.deliverAll()
        p.finalScreen().act("won") {
            assertEquals(0 to 1, GP.gameState.level to GP.gameState.mission)
            // Only FirstDelivery is unlocked over the whole tutorial.
            assertEquals(listOf(GP.Companion.Achievements.FirstDelivery), unlocked)
        }.play(300)
    }

    @Test
    fun aSteepDiveOntoAPassengerWinsHawkDive() {
        val p = Player()
        val pilot = Autopilot(p)
        var diving = false
        p.openMission(0, 1).listen().step("dive onto the next pick-up or delivery") {
            val b = p.mission.blimp
            val target = pilot.target!!
            val d = Utils.floorDst(target, b.pos)
            // The heading error is wrapped before comparing, so headings either side of north
            // still count as lined up within 8 degrees.
            val aligned = Math.abs(pilot.wrap(pilot.headingTo(target) - b.engines.yAngle)) < 8f
            // high above and lined up 25 to 35 before it: down at 10 a second, straight on, to 8 above it
            if (!diving && d in 25f..35f && aligned && b.pos.y > target.y + 28f) diving = true
            if (diving && d > 45f) diving = false // missed: round again
            // steer gets null as heading while diving, and otherwise circles toward the target at
            // 32 above it.
            if (diving) pilot.steer(null, target.y + 8f, 10f) else pilot.steer(pilot.headingTo(target), target.y + 32f)
            HawkDive::class in trophies
        }.act("won") {
            pilot.keys(false, false, false)
            assertTrue(HawkDive::class in p.mission.stats.trophies)
            // The trophy must also have produced its points event, counted in the mission's total.
            assertTrue(GP.pointsTrophyWon in points)
            assertEquals(points.sum(), p.mission.stats.inMissionPoints)
        }.play(240)
    }
}
