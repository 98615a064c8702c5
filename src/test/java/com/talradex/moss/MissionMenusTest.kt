package com.talradex.moss

import com.talradex.moss.gameobjects.CountableStoreItem
import com.talradex.moss.hud.GameHUD
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.lwjgl.glfw.GLFW

/** What a mission offers besides flying: the start hint, perks, the pause popup, and the final mission (jobs 9, 49-51). */
class MissionMenusTest {
    private val Player.mission get() = scene as BasicMissionScene
    private val Player.message get() = scene!!.hud.findLayer(GameHUD::class)!!.message
    private fun savedGameState() = PreferencesManager.fromString(GP.gameStateManager.prefsFile.getString("prefs"), GameStateManager.GameState::class)

    @Test
    fun aPerkChargeIsSpentByTappingIt() {
        fun count(g: GameStateManager.GameState) = (g.storeItemsPData["perk_speedbooster"] as CountableStoreItem.PData).count
        val p = Player()
        p.openMission(0, 1) { (GP.gameState.storeItemsPData["perk_speedbooster"] as CountableStoreItem.PData).count = 1 }
            .tapIcon("perk speed booster").act("boosted") {
                assertEquals(3f, p.mission.blimp.engines.speedBoost)
                assertEquals(0, count(GP.gameState))
                assertEquals(0, count(savedGameState()))
            }.tapIcon("perk speed booster").act("cancelled") { assertEquals(1f, p.mission.blimp.engines.speedBoost) }
            .tapIcon("perk speed booster").act("no charge left") { assertEquals(1f, p.mission.blimp.engines.speedBoost) }
            .play(90)
    }

    @Test
    fun theStartHintHidesAndThePausePopupResumesRestartsOrLeaves() {
        val p = Player()
        lateinit var first: MissionScene
        p.openMission(0, 1).step("hint") { p.message.isVisible() }.act("first") { first = p.scene as MissionScene }
            .tapIcon("wide hexagon 4").act("hint tapped away") { assertFalse(p.message.isVisible()) }
            .tapIcon("pause").act("paused") {
                assertTrue(first.paused)
                assertTrue(first.dynamicsWorld.deltaFactor < 1e-6f)
            }.tapIcon("x").act("resumed") {
                assertFalse(first.paused)
                assertEquals(1f, first.dynamicsWorld.deltaFactor)
            }.pressKey(GLFW.GLFW_KEY_BACKSPACE).act("back key does not pause") { assertFalse(first.paused) }.tapIcon("restart icon")
            .step("restarted") { p.scene is MissionScene && p.scene !== first }.waitScene(MissionScene::class)
            .act("restarted") { assertTrue((p.scene as MissionScene).missionParams.restarted) }
            .step("hint") { p.message.isVisible() }.waitSeconds(5f).act("hint hid itself") { assertFalse(p.message.isVisible()) }
            .tapIcon("pause").tapIcon("right arrow icon").waitScene(WorldsMenuScene::class).play(120)
    }

    @Test
    fun theFinalMissionStartsItsEnginesOnTheFirstClickAndItsPopupLeaves() {
        val p = Player()
        var y = 0f
        p.openMission(3, 0, FinalMissionScene::class).act("up") {
            y = p.mission.blimp.pos.y
            p.key(GLFW.GLFW_KEY_UP, true)
        }.waitSeconds(1.5f).act("engines off") {
            assertEquals(y, p.mission.blimp.pos.y, 0.2f)
            p.tapAt(GP.widthPx / 2, GP.heightPx / 2)
        }.waitSeconds(1.5f).act("climbs after a click") {
            p.key(GLFW.GLFW_KEY_UP, false)
            assertTrue(p.mission.blimp.pos.y > y + 2f)
        }.tapIcon("pause").act("paused") { assertTrue(p.mission.paused) }
            .tapIcon("right arrow icon").waitScene(WorldsMenuScene::class).play(120)
    }
}
