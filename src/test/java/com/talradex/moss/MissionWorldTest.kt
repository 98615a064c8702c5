package com.talradex.moss

import com.badlogic.gdx.math.MathUtils
import com.badlogic.gdx.math.Vector3
import com.talradex.moss.events.AddPointsEvent
import com.talradex.moss.events.LongWindDraughtEvent
import com.talradex.moss.events.MissionFailedEvent
import com.talradex.moss.events.TornadoTwistEvent
import com.talradex.moss.events.TrophyWonEvent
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
import java.lang.reflect.Proxy

/** The world of the missions: sunset, the raft, wind, tornado and the treasure chest (jobs 44-46, 48, 54). */
class MissionWorldTest {
    private val failures = mutableListOf<String?>()
    private val points = mutableListOf<Int>()
    private val trophies = mutableListOf<Any>()
    private var draughts = 0
    private var twists = 0
    private fun onEvent(e: MissionFailedEvent) { failures.add(e.message) }
    private fun onEvent(e: AddPointsEvent) { points.add(e.points) }
    private fun onEvent(e: TrophyWonEvent) { trophies.add(e.trophy) }
    private fun onEvent(e: LongWindDraughtEvent) { draughts++ }
    private fun onEvent(e: TornadoTwistEvent) { twists++ }

    private val Player.mission get() = scene as MissionScene
    private fun Player.listen() = act("listen") {
        GP.game.eventsManager.subscribe(scene!!, MissionFailedEvent::class, ::onEvent)
        GP.game.eventsManager.subscribe(scene!!, AddPointsEvent::class, ::onEvent)
        GP.game.eventsManager.subscribe(scene!!, TrophyWonEvent::class, ::onEvent)
        GP.game.eventsManager.subscribe(scene!!, LongWindDraughtEvent::class, ::onEvent)
        GP.game.eventsManager.subscribe(scene!!, TornadoTwistEvent::class, ::onEvent)
    }
    private fun Player.failedWith(key: String) = step("failed: $key") {
        scene!!.hud.findLayer(FinalScreenHUD::class)?.isActive == true
    }.waitSeconds(1f).act("reason") {
        shot(key)
        assertEquals(listOf(GP.i18n[key]), failures)
        assertFalse(mission.isInProgress)
    }
    private fun shot(name: String) = ProcessBuilder("sh", "-c", "xwd -root -display \$DISPLAY | convert xwd:- /tmp/gp-shots/mw-$name.png").start().waitFor()

    /** Holds the arrow keys that turn the blimp to [heading] (degrees, as atan2(x, z)) and keep it at [height]. */
    private class Keys(val p: Player) {
        private val held = mutableMapOf<Int, Boolean>()
        fun steer(heading: Float?, height: Float, maxSink: Float = 9f) {
            val b = (p.scene as MissionScene).blimp
            val up = b.vertSpeed < MathUtils.clamp((height - b.pos.y) * 1.2f, -maxSink, 6f)
            val err = if (heading == null) 0f else
                ((heading - b.engines.yAngle - b.rigidBody.angularVelocity.y * MathUtils.radDeg * 0.6f) % 360f + 540f) % 360f - 180f
            // steering holds the blimp up, so when it must come down it turns only a little (as Autopilot does)
            val turn = b.pos.y < height + 3f || Math.abs(err) < 20f
            set(turn && err > 4f, turn && err < -4f, up)
        }
        fun set(left: Boolean, right: Boolean, up: Boolean) =
            mapOf(GLFW.GLFW_KEY_LEFT to left, GLFW.GLFW_KEY_RIGHT to right, GLFW.GLFW_KEY_UP to up).forEach { (k, down) ->
                if ((held[k] ?: false) != down) p.key(k, down)
                held[k] = down
            }
    }
    /** Stands in for the Google services on desktop (where there are none) and records the achievements unlocked. */
    private fun Player.recordAchievements(unlocked: MutableList<Any?>) = act("record the achievements services") {
        GP.game.googleServices = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(GoogleServicesInterface::class.java)) { _, m, a ->
            if (m.name == "unlockAchievement") unlocked.add(a[0])
            if (m.returnType == Boolean::class.javaPrimitiveType) false else null
        } as GoogleServicesInterface
    }
    private fun headingTo(from: Vector3, to: Vector3) = MathUtils.atan2(to.x - from.x, to.z - from.z) * MathUtils.radDeg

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
        val keys = Keys(p)
        val unlocked = mutableListOf<Any?>()
        var driftOutside = 0f
        var driftInside = 0f
        fun wind() = p.mission.gameObjectsManager.findAll(Wind::class).single()
        p.openMission(0, 5).listen().recordAchievements(unlocked).step("north at 25, across the wind (blowing to 60 degrees)") {
            keys.steer(0f, 25f)
            // sideways speed: before the wind box, and 2 s into it (x = 0 is inside it for z 25..95)
            if (p.mission.blimp.pos.z < 15f) driftOutside = p.mission.blimp.rigidBody.linearVelocity.x
            driftInside = p.mission.blimp.rigidBody.linearVelocity.x
            p.mission.blimp.pos.z > 42f
        }.step("along the wind, low and slow") {
            keys.steer(60f, 9f)
            draughts > 0
        }.act("draught") {
            keys.set(false, false, false)
            shot("wind")
            assertTrue("drift $driftOutside -> $driftInside", Math.abs(driftOutside) < 0.5f && driftInside > 1.5f)
            assertEquals(listOf(GP.Companion.Achievements.WindBoost), unlocked)
            assertTrue(wind().enabled)
        }.play(120)
    }

    @Test
    fun tornadoLiftsAndTurnsTheBlimpAndUnlocksDanceWithTornado() {
        val p = Player()
        val keys = Keys(p)
        val unlocked = mutableListOf<Any?>()
        var y0 = 0f
        fun tornado() = p.mission.gameObjectsManager.findAll(Tornado::class).single()
        p.openMission(1, 2).listen().recordAchievements(unlocked).step("into the moving tornado") {
            val b = p.mission.blimp
            keys.steer(headingTo(b.pos, tornado().pos), 40f)
            twists > 0
        }.act("let go") {
            keys.set(false, false, false)
            y0 = p.mission.blimp.pos.y
        }.waitSeconds(1.5f).act("lifted and turned") {
            shot("tornado")
            // with no keys held the blimp would hold its height and stop turning
            val b = p.mission.blimp
            assertTrue("from $y0 to ${b.pos.y}", b.pos.y > y0 + 1f)
            assertTrue("yaw rate ${b.rigidBody.angularVelocity.y}", b.rigidBody.angularVelocity.y > 0.2f)
            assertEquals(1, twists)
            assertEquals(listOf(GP.Companion.Achievements.DanceWithTornado), unlocked)
        }.play(150)
    }

    @Test
    fun openingTheChestGivesPointsAndShowsItsItem() {
        val p = Player()
        val keys = Keys(p)
        fun chest() = p.mission.gameObjectsManager.findAll(TreasureChest::class).single()
        p.openMission(0, 4).listen().step("to the chest on the west hill") {
            val b = p.mission.blimp
            val d = Utils.floorDst(chest().pos, b.pos)
            keys.steer(if (d > 5f) headingTo(b.pos, chest().pos) else null, chest().pos.y + MathUtils.clamp(7f + (d - 15f) * 0.35f, 7f, 45f))
            p.mission.stats.storeIdChestFound != null
        }.act("chest open") {
            keys.set(false, false, false)
            shot("chest")
            assertEquals("blimp_golden", p.mission.stats.storeIdChestFound)
            assertEquals(GP.pointsTreasureChestOpened, points.last())
            assertEquals(points.sum(), p.mission.stats.inMissionPoints)
            assertTrue(p.findImages(GP.storeItems["blimp_golden"]!!.iconTextureName).isNotEmpty())
            // unlocked only when the mission is won
            assertTrue((GP.gameState.storeItemsPData["blimp_golden"] as PointsStoreItem.PData).lockedInChest)
        }.play(150)
    }
}
