/*
 * Mission world objects exercised through Player stages run by play. listen subscribes onEvent
 * overloads that count failures, points, trophies, wind draughts, tornado twists and contacts in
 * the test's fields. Some tests call an object's update directly in a loop to skip ahead, or set
 * the blimp's place, instead of flying there. failedWith is the shared ending for failure tests:
 * it waits for the final screen, takes a screenshot with shot, and checks the recorded failure
 * message.
 */
package com.talradex.moss

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.math.Matrix4
import com.badlogic.gdx.math.Vector3
import com.talradex.moss.events.ContactEvent
import com.talradex.moss.gameobjects.BasicNodesObject
import com.talradex.moss.gameobjects.Bird
import com.talradex.moss.events.AddPointsEvent
import com.talradex.moss.events.LongWindDraughtEvent
import com.talradex.moss.events.MissionFailedEvent
import com.talradex.moss.events.TornadoTwistEvent
import com.talradex.moss.events.TrophyWonEvent
import com.talradex.moss.gameobjects.ManWithPoles
import com.talradex.moss.gameobjects.PointsStoreItem
import com.talradex.moss.gameobjects.RiverRaft
import com.talradex.moss.gameobjects.SunsetTimer
import com.talradex.moss.gameobjects.Tornado
import com.talradex.moss.gameobjects.TreasureChest
import com.talradex.moss.gameobjects.Wind
import com.talradex.moss.hud.FinalScreenHUD
import com.talradex.moss.utils.Utils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.lwjgl.glfw.GLFW

/** The world of the missions: sunset, the raft, wind, tornado, birds, the treasure chest and the cameras (jobs 44-46, 48, 54). */
class MissionWorldTest {
    private val failures = mutableListOf<String?>()
    private val points = mutableListOf<Int>()
    private val trophies = mutableListOf<Any>()
    private var draughts = 0
    private var twists = 0
    private val knocks = mutableListOf<String>()
    private fun onEvent(e: MissionFailedEvent) { failures.add(e.message) }
    private fun onEvent(e: AddPointsEvent) { points.add(e.points) }
    private fun onEvent(e: TrophyWonEvent) { trophies.add(e.trophy) }
    private fun onEvent(e: LongWindDraughtEvent) { draughts++ }
    private fun onEvent(e: TornadoTwistEvent) { twists++ }
    /**
     * Each contact is stored as both object ids joined by a space, for substring checks later.
     */
    private fun onEvent(e: ContactEvent) { knocks.add(e.object1.id + " " + e.object2.id) }

    private fun Player.listen() = act("listen") {
        GP.game.eventsManager.subscribe(scene!!, MissionFailedEvent::class, ::onEvent)
        GP.game.eventsManager.subscribe(scene!!, AddPointsEvent::class, ::onEvent)
        GP.game.eventsManager.subscribe(scene!!, TrophyWonEvent::class, ::onEvent)
        GP.game.eventsManager.subscribe(scene!!, LongWindDraughtEvent::class, ::onEvent)
        GP.game.eventsManager.subscribe(scene!!, TornadoTwistEvent::class, ::onEvent)
        GP.game.eventsManager.subscribe(scene!!, ContactEvent::class, ::onEvent)
    }
    /**
     * Waits for the final screen, then after one second expects exactly one failure whose message
     * is the translated key, and a mission no longer in progress.
     */
    private fun Player.failedWith(key: String) = step("failed: $key") {
        scene!!.hud.findLayer(FinalScreenHUD::class)?.isActive == true
    }.waitSeconds(1f).act("reason") {
        shot(key)
        assertEquals(listOf(GP.i18n[key]), failures)
        assertFalse(mission.isInProgress)
    }
    /**
     * Runs xwd and convert through sh on $DISPLAY into /tmp/gp-shots and blocks until they finish;
     * the exit code is not checked.
     */
    private fun shot(name: String) = ProcessBuilder("sh", "-c", "xwd -root -display \$DISPLAY | convert xwd:- /tmp/gp-shots/mw-$name.png").start().waitFor()

    @Test
    fun sunsetMovesTheSunDimsTheLightAndFailsTheMissionAtTheEnd() {
        val p = Player()
        var ambient0 = 0f
        var rotation0 = 0f
        fun timer() = p.mission.gameObjectsManager.findAll(SunsetTimer::class).single()
        fun sun() = p.findImages("sun movement - sun").single()
        p.openMission(0, 8).listen().waitSeconds(1f).act("morning") {
            ambient0 = p.mission.environment.sunLight.ambientLight
            rotation0 = sun().rotation
        }.waitSeconds(4f).act("later") {
            shot("sunset-morning")
            // After five seconds the timer must show progress and less than 299 s left.
            assertTrue(timer().progress > 0f && timer().timeLeft < 299f)
            assertTrue("sun turned from $rotation0 to ${sun().rotation}", sun().rotation < rotation0)
            assertTrue("ambient from $ambient0 to ${p.mission.environment.sunLight.ambientLight}",
                p.mission.environment.sunLight.ambientLight < ambient0)
            // the rest of the day, by the timer's own update on the backend's frame time
            while (timer().timeLeft > 3f) timer().update()
        }.waitSeconds(1f).act("last seconds") { shot("sunset-evening") }.failedWith("MISSION_FAILED_SUNSET").play(120)
    }

    @Test
    fun raftLeavingWithItsManAboardFailsTheMission() {
        val p = Player()
        fun raft() = p.mission.gameObjectsManager.findAll(RiverRaft::class).single()
        p.openMission(0, 6).listen().waitSeconds(1f).act("raft afloat") {
            shot("raft")
            // down the river to near its end, by the raft's own update on the backend's frame time
            while (raft().pos.x < 260f) raft().update()
        }.failedWith("MISSION_FAILED_RAFT").act("raft gone") { assertFalse(raft().render) }.play(120)
    }

    @Test
    fun windPushesTheBlimpAndFlyingAlongItUnlocksWindBoost() {
        val p = Player()
        val pilot = Autopilot(p)
        val unlocked = mutableListOf<Any?>()
        var driftOutside = 0f
        var driftInside = 0f
        fun wind() = p.mission.gameObjectsManager.findAll(Wind::class).single()
        p.openMission(0, 5).listen().recordAchievements(unlocked).step("north at 25, across the wind (blowing to 60 degrees)") {
            pilot.steer(0f, 25f)
            // sideways speed: before the wind box, and 2 s into it (x = 0 is inside it for z 25..95)
            if (p.mission.blimp.pos.z < 15f) driftOutside = p.mission.blimp.rigidBody.linearVelocity.x
            driftInside = p.mission.blimp.rigidBody.linearVelocity.x
            p.mission.blimp.pos.z > 42f
        }.step("along the wind, low and slow") {
            // Heading 60 matches the wind's direction, at a low height of 9.
            pilot.steer(60f, 9f)
            draughts > 0
        }.act("draught") {
            pilot.keys(false, false, false)
            shot("wind")
            // Under 0.5 before the box and over 1.5 inside it shows the push comes from the wind.
            assertTrue("drift $driftOutside -> $driftInside", Math.abs(driftOutside) < 0.5f && driftInside > 1.5f)
            assertEquals(listOf(GP.Companion.Achievements.WindBoost), unlocked)
            assertTrue(wind().enabled)
        }.play(120)
    }

    @Test
    fun headingAlongAWindThatBlowsNorthCountsAcrossNorth() {
        val p = Player()
        val inWind = Vector3(0f, 30f, 60f) // the middle of the wind's box
        var t = 0f
        p.openMission(0, 5).listen().act("the wind blowing north, the blimp in it heading 2 degrees west of north") {
            // Sets Wind's private angle field to 0 by reflection, so the wind blows north.
            Wind::class.java.getDeclaredField("angle").apply { isAccessible = true }
                .setFloat(p.mission.gameObjectsManager.findAll(Wind::class).single(), 0f)
            // Yaws the blimp -2 degrees about Y and places it in the box.
            p.mission.blimp.rigidBody.worldTransform = Matrix4().setToRotation(Vector3.Y, -2f).setTranslation(inWind)
        }.step("held there 5 s") { p.placeBlimp(inWind); t += Gdx.graphics.deltaTime; t > 5f }
            .act("draught") { assertEquals(1, draughts) }.play(90)
    }

    @Test
    fun tornadoLiftsAndTurnsTheBlimpAndUnlocksDanceWithTornado() {
        val p = Player()
        val pilot = Autopilot(p)
        val unlocked = mutableListOf<Any?>()
        var y0 = 0f
        fun tornado() = p.mission.gameObjectsManager.findAll(Tornado::class).single()
        p.openMission(1, 2).listen().recordAchievements(unlocked).step("into the moving tornado") {
            pilot.steer(pilot.headingTo(tornado().pos), 40f)
            twists > 0
        }.act("let go") {
            pilot.keys(false, false, false)
            y0 = p.mission.blimp.pos.y
        }.waitSeconds(1.5f).act("lifted and turned") {
            shot("tornado")
            // with no keys held the blimp would hold its height and stop turning
            val b = p.mission.blimp
            assertTrue("from $y0 to ${b.pos.y}", b.pos.y > y0 + 1f)
            // A yaw rate above 0.2 with no keys held can only come from the tornado's twist.
            assertTrue("yaw rate ${b.rigidBody.angularVelocity.y}", b.rigidBody.angularVelocity.y > 0.2f)
            assertEquals(1, twists)
            assertEquals(listOf(GP.Companion.Achievements.DanceWithTornado), unlocked)
        }.play(150)
    }

    @Test
    fun openingTheChestGivesPointsAndShowsItsItem() {
        val p = Player()
        val pilot = Autopilot(p)
        fun chest() = p.mission.gameObjectsManager.findAll(TreasureChest::class).single()
        p.openMission(0, 4).listen().step("to the chest on the west hill") {
            pilot.flyTo(chest().pos)
            // The chest counts as opened once the stats record the store id found in it.
            p.mission.stats.storeIdChestFound != null
        }.act("chest open") {
            pilot.keys(false, false, false)
            shot("chest")
            assertEquals("blimp_golden", p.mission.stats.storeIdChestFound)
            // Opening the chest must have produced the latest points event.
            assertEquals(GP.pointsTreasureChestOpened, points.last())
            assertEquals(points.sum(), p.mission.stats.inMissionPoints)
            assertTrue(p.findImages(GP.storeItems["blimp_golden"]!!.iconTextureName).isNotEmpty())
            // unlocked only when the mission is won
            assertTrue((GP.gameState.storeItemsPData["blimp_golden"] as PointsStoreItem.PData).lockedInChest)
        }.play(150)
    }

    @Test
    fun aBirdFliesItsRoundAndKnocksTheBlimpThatMeetsIt() {
        val p = Player()
        val start = Vector3()
        fun bird() = p.mission.gameObjectsManager.find("Bird1") as Bird
        p.openMission(0, 3).listen().act("bird") { start.set(bird().pos) }.waitSeconds(3f).act("in the bird's way") {
            // a round of about 360 in 30 s
            assertTrue(bird().pos.dst(start) > 20f)
            // placeBlimp puts the blimp on the bird's current spot, in its path.
            p.placeBlimp(bird().pos) // where the bird flies
        }.step("knocked") { knocks.any { it.contains("Bird1") && it.contains(p.mission.blimp.id) } }.act("not lethal") {
            shot("bird")
            assertFalse(p.mission.blimp.explosion.exploded)
        }.play(90)
    }

    @Test
    fun pickingTheFishermanOffTheRaftUnlocksMeetFishermanAndMovingTarget() {
        val p = Player()
        val pilot = Autopilot(p)
        val unlocked = mutableListOf<Any?>()
        p.openMission(0, 6).recordAchievements(unlocked).act("over the raft") {
            // The blimp is placed 8 above the fisherman's current spot, so boarding happens
            // without flying.
            p.placeBlimp(pilot.men.single { it.id == "MAN-05" }.pos.cpy().add(0f, 8f, 0f)) // 8 over the fisherman on the drifting raft
        }.step("boarded") { pilot.onBoard != null }.act("aboard") {
            assertEquals("MAN-05", pilot.onBoard!!.id)
            // Both achievements are unlocked by this one boarding, in this order.
            assertEquals(listOf(GP.Companion.Achievements.MeetFisherman, GP.Companion.Achievements.MovingTarget), unlocked)
        }.play(150)
    }

    @Test
    fun aSkierRunsToTheBlimpWithHisPolesAndUnlocksMeetSkier() {
        val p = Player()
        val pilot = Autopilot(p)
        val unlocked = mutableListOf<Any?>()
        fun skier() = pilot.men.single { it.id == "MAN-14" }
        p.openMission(2, 3).recordAchievements(unlocked).step("to the skier on the plateau") {
            pilot.flyTo(skier().pos)
            pilot.onBoard != null
        }.act("aboard") {
            pilot.keys(false, false, false)
            // The skier must be a ManWithPoles.
            assertTrue(skier() is ManWithPoles)
            assertEquals("MAN-14", pilot.onBoard!!.id)
            assertEquals(listOf(GP.Companion.Achievements.MeetSkier), unlocked)
        }.play(150)
    }

    @Test
    fun theIntroCameraCirclesTheWindmillUntilSpaceSkipsIt() {
        val p = Player()
        var presses = 0
        // Cosine between the camera's direction and the direction to o; 1 means the camera looks
        // straight at it.
        fun lookingAt(o: Vector3) = p.mission.cam.direction.dot(o.cpy().sub(p.mission.cam.position).nor())
        fun windmill() = (p.mission.gameObjectsManager.find("Windmill") as BasicNodesObject).pos
        p.openMission(0, 2).waitSeconds(1f).act("intro") {
            shot("intro")
            assertEquals(1f, lookingAt(windmill()), 0.01f)
            // The intro camera is more than 100 from the blimp.
            assertTrue(p.mission.cam.position.dst(p.mission.blimp.pos) > 100f)
        }.step("SPACE thrice, 3 s each") {
            p.key(GLFW.GLFW_KEY_SPACE, true)
            p.key(GLFW.GLFW_KEY_SPACE, false)
            // Each poll presses and releases SPACE once, and the step passes on the third.
            ++presses == 3
        }.waitSeconds(0.3f).act("behind the blimp") { assertEquals(1f, lookingAt(p.mission.blimp.pos), 0.01f) }.play(90)
    }

    @Test
    fun aCameraZoneShiftsTheCameraWhileTheBlimpIsInIt() {
        val p = Player()
        val pilot = Autopilot(p)
        val outside = Vector3()
        val zone = Vector3(150f, 50f, 190f) // over the moss rock (40 high) in the zone (0..80 high)
        fun shift() = p.mission.blimp.camMovement.camPosShift
        p.openMission(0, 5).act("outside") { outside.set(shift()) }.step("into the zone") {
            pilot.steer(pilot.headingTo(zone), zone.y)
            // Waits until the vertical shift reaches 55.
            Math.abs(shift().y - 55f) < 0.01f
        }.act("shifted") {
            shot("camera-zone")
            // Inside the zone the shift becomes (outside.x, 55, -45), leaving x as it was outside.
            assertTrue(shift().epsilonEquals(outside.x, 55f, -45f, 0.01f))
            assertTrue(Utils.floorDst(zone, p.mission.blimp.pos) < 70f)
        }.step("back out") {
            pilot.steer(pilot.headingTo(Vector3.Zero), zone.y)
            // Back out, the shift must return to its outside value within 0.01.
            shift().epsilonEquals(outside, 0.01f)
        }.act("outside again") {
            pilot.keys(false, false, false)
            // The shift has returned by the time the blimp is still under 70 horizontally from the
            // zone point, yet already past 55.
            assertTrue(Utils.floorDst(zone, p.mission.blimp.pos) > 55f)
        }.play(150)
    }
}
