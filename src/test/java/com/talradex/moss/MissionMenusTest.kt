/*
 * Mission features other than flying, each test scripted as a chain of Player stages that play
 * runs in order. Perk tests first give one charge in the openMission setup block, then tap the
 * perk icon and check its effect on the blimp, the wind or the passenger reach. Pause tests
 * compare the current scene with one captured earlier, to tell a resume from a restart. The armour
 * test subscribes onEvent to collision events, and the collected lethal flags prove that a deadly
 * hit was absorbed.
 */
package com.talradex.moss

import com.badlogic.gdx.math.Vector3
import com.badlogic.gdx.physics.bullet.collision.btCollisionShape
import com.talradex.moss.events.BlimpCollisionEvent
import com.talradex.moss.gameobjects.Armour
import com.talradex.moss.gameobjects.AutoLander
import com.talradex.moss.gameobjects.CountableStoreItem
import com.talradex.moss.gameobjects.Home
import com.talradex.moss.gameobjects.Wind
import com.talradex.moss.hud.PhyDebugHUD
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.lwjgl.glfw.GLFW

/** What a mission offers besides flying: the start hint, perks, the pause popup, and the final mission (jobs 9, 49-51). */
class MissionMenusTest {
    /**
     * Sets the stored count to exactly 1, so the first tap spends the only charge; the cast throws
     * if the item's data is not CountableStoreItem.PData.
     */
    private fun charge(perk: String) { (GP.gameState.storeItemsPData[perk] as CountableStoreItem.PData).count = 1 }
    /**
     * Lethal flag of every BlimpCollisionEvent received after the armour test subscribes.
     */
    private val hits = mutableListOf<Boolean>()
    private fun onEvent(e: BlimpCollisionEvent) { hits.add(e.lethal) }
    /**
     * single() throws unless the mission holds exactly one Wind.
     */
    private val Player.wind get() = mission.gameObjectsManager.findAll(Wind::class).single()

    @Test
    fun aPerkChargeIsSpentByTappingIt() {
        // Reads the perk count from whichever game state is passed, live or saved.
        fun count(g: GameStateManager.GameState) = (g.storeItemsPData["perk_speedbooster"] as CountableStoreItem.PData).count
        val p = Player()
        p.openMission(0, 1) { charge("perk_speedbooster") }
            .tapIcon("perk speed booster").act("boosted") {
                // no wind or tornado in this mission, so no wind icon
                assertTrue(p.findImages("wind").isEmpty())
                assertEquals(3f, p.mission.blimp.engines.speedBoost)
                assertEquals(0, count(GP.gameState))
                // Zero in the saved state too shows the spent charge is written out at once.
                assertEquals(0, count(savedGameState()))
            }.tapIcon("perk speed booster").act("cancelled") { assertEquals(1f, p.mission.blimp.engines.speedBoost) }
            .tapIcon("perk speed booster").act("no charge left") { assertEquals(1f, p.mission.blimp.engines.speedBoost) }
            .play(90)
    }

    @Test
    fun theStartHintHidesAndThePausePopupResumesRestartsOrLeaves() {
        val p = Player()
        lateinit var first: MissionScene
        // The first scene is kept so a restart can be told from a resume by identity.
        p.openMission(0, 1).step("hint") { p.message.isVisible() }.act("first") { first = p.scene as MissionScene }
            .tapIcon("wide hexagon 4").act("hint tapped away") { assertFalse(p.message.isVisible()) }
            .tapIcon("pause").act("paused") {
                assertTrue(first.paused)
                // While paused, the physics world's time factor drops to nearly zero instead of
                // the world stopping being stepped.
                assertTrue(first.dynamicsWorld.deltaFactor < 1e-6f)
            }.tapIcon("x").act("resumed") {
                assertFalse(first.paused)
                assertEquals(1f, first.dynamicsWorld.deltaFactor)
            }.pressKey(GLFW.GLFW_KEY_BACKSPACE).waitSeconds(0.3f).act("back key pauses too") {
                assertTrue(first.paused)
                assertTrue(first.dynamicsWorld.deltaFactor < 1e-6f)
            }.tapIcon("restart icon")
            .step("restarted") { p.scene is MissionScene && p.scene !== first }.waitScene(MissionScene::class)
            .act("restarted") { assertTrue((p.scene as MissionScene).missionParams.restarted) }
            .step("hint") { p.message.isVisible() }.waitSeconds(5f).act("hint hid itself") { assertFalse(p.message.isVisible()) }
            .tapIcon("pause").tapIcon("right arrow icon").waitScene(WorldsMenuScene::class).play(120)
    }

    @Test
    fun leavingAMissionFreesTheBlimpsHullShape() {
        val p = Player()
        lateinit var hull: btCollisionShape
        // The shape is captured before leaving, because the mission and blimp are gone afterwards;
        // leaving must mark it disposed.
        p.openMission(0, 1).act("hull") { hull = p.mission.blimp.rigidBody.collisionShape }
            .tapIcon("pause").tapIcon("right arrow icon").waitScene(WorldsMenuScene::class)
            .act("freed") { assertTrue(hull.isDisposed) }.play(90)
    }

    @Test
    fun theFinalMissionStartsItsEnginesOnTheFirstClickAndItsPopupLeaves() {
        val p = Player()
        var y = 0f
        fun finalMission() = p.scene as FinalMissionScene
        // with the debug HUD on, as the public secret menu turns it on, it shows the physics sub-steps here too
        p.openMission(3, 0, FinalMissionScene::class) { GP.dbgHUD = true }.act("up") {
            y = finalMission().blimp.pos.y
            p.key(GLFW.GLFW_KEY_UP, true)
        }.waitSeconds(1.5f).act("engines off") {
            // The height may change by at most 0.2 in 1.5 s with UP held, because the engines stay
            // off until the first click.
            assertEquals(y, finalMission().blimp.pos.y, 0.2f)
            assertTrue(p.scene!!.hud.findLayer(PhyDebugHUD::class)!!.isActive)
            // A tap in the middle of the screen counts as the first click that starts the engines.
            p.tapAt(GP.widthPx / 2, GP.heightPx / 2)
        }.step("climbs after a click") { finalMission().blimp.pos.y > y + 2f }.act("release") { p.key(GLFW.GLFW_KEY_UP, false) }
            .tapIcon("pause").act("paused") { assertTrue(finalMission().paused) }
            .tapIcon("right arrow icon").waitScene(WorldsMenuScene::class).act("debug HUD off") { GP.dbgHUD = false }.play(120)
    }

    @Test
    fun windbreakCalmsTheWindUntilItIsCancelled() {
        val p = Player()
        val pilot = Autopilot(p)
        var drift = 0f
        p.openMission(0, 5) { charge("perk_windbreak") }.tapIcon("perk windbreak").act("calm") {
            // Tapping windbreak disables the wind, yet the wind icon still shows, unlike mission
            // 1, which has no wind.
            assertFalse(p.wind.enabled)
            assertTrue(p.findImages("wind").isNotEmpty())
        }
            .step("north through the wind's box (z 25..95 at x = 0)") {
                pilot.steer(0f, 25f)
                // Drift is the largest sideways speed seen once z passes 30, well inside the wind
                // box, so the approach before it is ignored.
                if (p.mission.blimp.pos.z > 30f) drift = Math.max(drift, Math.abs(p.mission.blimp.rigidBody.linearVelocity.x))
                p.mission.blimp.pos.z > 45f
            }.act("no drift") {
                pilot.keys(false, false, false)
                // the wind alone drifts the blimp by more than 1.5 there
                assertTrue("drift $drift", drift < 0.5f)
            }.tapIcon("perk windbreak").act("wind again") { assertTrue(p.wind.enabled) }.play(120)
    }

    @Test
    fun theAutoLanderHoversOverTheNearestHomeUntilTheEnginesAreUsed() {
        val p = Player()
        val pilot = Autopilot(p)
        val over = Vector3()
        fun lander() = p.mission.gameObjectsManager.findAll(AutoLander::class).single()
        p.openMission(0, 5) { charge("perk_autolander") }.act("H1") {
            // The hover target is 10 above H1's meeting point.
            over.set((p.mission.gameObjectsManager.find("H1") as Home).meetingPoint).add(0f, 10f, 0f)
        }.step("towards H1, up to 100 from it") {
            pilot.steer(pilot.headingTo(over), 15f)
            // Control is handed to the lander inside 95 of the target.
            over.dst(p.mission.blimp.pos) < 95f
        }.tapIcon("perk auto lander").act("hands off") { pilot.keys(false, false, false) }
            .step("landing") { !p.wind.enabled }
            .step("10 over H1's meeting point") { over.dst(p.mission.blimp.pos) <= 3f }.waitSeconds(1f).act("hovering") {
                assertTrue(over.dst(p.mission.blimp.pos) <= 3f)
                assertTrue(lander().isActive)
            }.step("MAN-01 boards") { pilot.onBoard != null }.act("engines on") {
                assertEquals("MAN-01", pilot.onBoard!!.id)
                // Using the engines again is what ends the lander's control, and the wind comes
                // back with it.
                pilot.keys(false, false, true)
            }.step("engines back") { !lander().isActive }.act("wind again") {
                pilot.keys(false, false, false)
                assertTrue(p.wind.enabled)
            }.play(120)
    }

    @Test
    fun armourOutlastsOneCrash() {
        val p = Player()
        fun armour() = p.mission.gameObjectsManager.findAll(Armour::class).single()
        p.openMission(0, 1) { charge("perk_armour") }.act("climb") {
            // ::onEvent resolves to the BlimpCollisionEvent overload, subscribed against the
            // current scene.
            GP.game.eventsManager.subscribe(p.scene!!, BlimpCollisionEvent::class, ::onEvent)
            p.key(GLFW.GLFW_KEY_UP, true)
        }.step("high up") { p.mission.blimp.pos.y > 60f }.tapIcon("perk armour").act("let it fall") {
            p.key(GLFW.GLFW_KEY_UP, false)
            assertTrue(p.mission.blimp.explosion.immortal)
        }.step("armour spent") { !armour().isActive }.act("survived") {
            // At least one lethal collision was reported, yet the blimp survived, so the armour
            // absorbed it and then lost its immortality.
            assertTrue(true in hits)
            assertTrue(p.mission.isInProgress)
            assertFalse(p.mission.blimp.explosion.exploded)
            assertFalse(p.mission.blimp.explosion.immortal)
        }.play(120)
    }

    @Test
    fun longReachBoardsAPassengerFromThreeTimesHigher() {
        val p = Player()
        val pilot = Autopilot(p)
        var height = 0f
        p.openMission(0, 1) { charge("perk_longreach") }.tapIcon("perk long reach").act("reach") {
            // 36 is three times the 12 restored on cancel.
            assertEquals(36f, GP.passengerMaxVerticalDistance)
        }.step("over the first passenger, 25 up") {
            // Once someone is aboard the step ends, leaving height as the last gap measured before
            // boarding.
            if (pilot.onBoard != null) return@step true
            val man = pilot.men.first { it.isReadyForPickup }
            height = p.mission.blimp.pos.y - man.pos.y
            pilot.steer(pilot.headingTo(man.pos), man.pos.y + 25f)
            false
        }.act("boarded") {
            pilot.keys(false, false, false)
            // A gap above 15 is beyond the normal reach of 12.
            assertTrue("boarded from $height", height > 15f)
        }.tapIcon("perk long reach").act("cancelled") { assertEquals(12f, GP.passengerMaxVerticalDistance) }.play(120)
    }
}
