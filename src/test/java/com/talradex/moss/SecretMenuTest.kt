/*
 * Drives the game's hidden menus through Player and the main-menu steps. Nine quick corner taps
 * open the public menu and numpad 0 opens the dev menu. Each item is tapped and checked against
 * the live GP state and, where it saves, against the state read back from disk. Further tests use
 * the dev menu inside a mission and check the screenshot that F12 writes.
 */
package com.talradex.moss

import com.talradex.moss.events.LoadSceneEvent
import com.talradex.moss.gameobjects.RewardedAdStoreItem
import com.talradex.moss.hud.DebugHUD
import com.talradex.moss.hud.FinalScreenHUD
import com.talradex.moss.hud.HUDLayer
import com.talradex.moss.hud.SecretMenuHUD
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.lwjgl.glfw.GLFW
import java.awt.Color
import java.io.File
import javax.imageio.ImageIO

class SecretMenuTest : MainMenuSteps() {
    /**
     * Reads a HUD layer of the current scene, so it is only usable once a scene has loaded.
     */
    private fun Player.layer(c: Class<out HUDLayer>) = scene!!.hud.findLayer(c)

    @Test
    fun nineTapsInTheCornerOpenThePublicMenuWhichTogglesTheDebugHud() {
        var taps = 0
        Player().apply {
            // The step taps once per frame and only returns true on the ninth call, so the nine
            // taps land on nine frames in a row, 10 pixels in from the top-right corner (y up).
            mainMenu().step("nine quick taps top right") { tapAt(GP.widthPx - 10f, GP.heightPx - 10f); ++taps == 9 }
                .step("public menu") { shows("1: debug HUD") && !shows("all lvls") && shows("main-menu t") }
                .tapText("1: debug HUD")
                .step("debug HUD on") { GP.dbgHUD && layer(DebugHUD::class.java).isActive && shows("fps") }
                .tapText("1: debug HUD")
                .step("debug HUD off") { !GP.dbgHUD && !layer(DebugHUD::class.java).isActive && !shows("fps") }
                .tapText("CLOSE").step("closed") { !layer(SecretMenuHUD::class.java).isActive }
        }.play()
    }

    @Test
    fun numpadZeroOpensTheDevMenuWhoseItemsWorkOnTheDesktop() {
        // Throws if the "rewarded_ad" entry is missing or is not a RewardedAdStoreItem's data.
        fun rewardedAd() = GP.gameState.storeItemsPData["rewarded_ad"] as RewardedAdStoreItem.PData
        Player().apply {
            mainMenu().pressKey(GLFW.GLFW_KEY_KP_0)
                .step("dev menu") { shows("1: GPGS snapshot - delete") && shows("main-menu t") && shows("i${GP.settings.id}") }
                .tapText("2: all lvls").step("last level") { GP.gameState.level == 3 && GP.gameState.mission == 0 }
                .act("saved") { assertEquals(3, savedGameState().level) }
                .tapText("3: set lvl/mission").step("0/9") { GP.gameState.level == 0 && GP.gameState.mission == 9 }
                .act("saved") { assertEquals(9, savedGameState().mission); GP.gameState.points = 5 }
                .tapText("4: reset prefs").step("reset") { GP.gameState.points == 0 && GP.gameState.mission == 0 }
                .act("saved") { assertEquals(0, savedGameState().mission) }
                .tapText("5: debug hud").step("debug HUD") { GP.dbgHUD && shows("fps") }
                .tapText("5: debug hud").step("no debug HUD") { !GP.dbgHUD }
                .tapText("NEXT PAGE").step("page 2") { shows("9: log game state") && !shows("2: all lvls") }
                .tapText("9: log game state").step("state logged") { shows("L0/M0/MA0/P0/") }
                .tapText("10: force ads").step("ads forced") { GP.dbgForceAds && shows("force ads [true]") }
                .tapText("force ads").step("ads not forced") { !GP.dbgForceAds }
                .tapText("11: respawn").step("respawn time") { shows(">=?${GP.minRespawnInterval}") }
                .act("a reward") { rewardedAd().lastRewardTimestamp = 7 }
                .tapText("12: reset RewardedAdStoreItem").step("timestamp reset") { rewardedAd().lastRewardTimestamp == 0L }
                .tapText("NEXT PAGE").step("page 1") { shows("2: all lvls") }
                .tapText("CLOSE").step("closed") { !layer(SecretMenuHUD::class.java).isActive }
        }.play()
    }

    /** Opens mission 1-2 (two passengers) as the worlds menu's play button does, and the dev menu in it. */
    private fun Player.devMenuInAMission(setup: () -> Unit = {}) = mainMenu()
        .act("mission 1-2") { setup(); GP.game.eventsManager.emit(LoadSceneEvent(GP.msp.levels[0].missions[1])) }
        .waitScene(MissionScene::class).pressKey(GLFW.GLFW_KEY_KP_0).step("dev menu") { shows("mission-01-02 t") }

    @Test
    fun inAMissionTheDevMenuAddsPropellersAndFailsIt() {
        Player().apply {
            // The propeller item is on the second page, so the menu is paged first; adding
            // propellers raises the mission points to 30.
            devMenuInAMission().tapText("NEXT PAGE").tapText("8: add propellers")
                .step("+30") { (scene as MissionScene).stats.inMissionPoints == 30 }
                .tapText("7: mission failed").step("failed") { !(scene as MissionScene).isInProgress && shows("MISSION FAILED. TEST.") }
        }.play()
    }

    @Test
    fun inAMissionTheDevMenuAccomplishesIt() {
        Player().apply {
            // Saves mission 1 as the current one before the mission loads, so accomplishing it
            // must advance the saved mission and the selected mission to 2.
            devMenuInAMission { GP.gameState.mission = 1; GP.gameStateManager.save() }.tapText("6: mission accomplished")
                .step("accomplished") { scene!!.hud.findLayer(FinalScreenHUD::class)?.isActive == true }
                .act("progress saved") { assertEquals(2, savedGameState().mission); assertEquals(2, savedSettings().selectedMission) }
        }.play()
    }

    @Test
    fun f12SavesAScreenshot() {
        val dir = File("screenshots")
        // Names already present are remembered, so only the new screenshot is checked and removed;
        // a folder that does not exist yet yields an empty set.
        val before = dir.list().orEmpty().toSet()
        try {
            Player().apply {
                mainMenu().pressKey(GLFW.GLFW_KEY_F12).step("saved") { dir.list().orEmpty().any { it !in before } }
            }.play()
            // Exactly one new file starting with "render-" must appear, or single throws.
            val shot = dir.listFiles()!!.single { it.name !in before && it.name.startsWith("render-") }
            ImageIO.read(shot).let {
                assertEquals(1280, it.width); assertEquals(720, it.height)
                // One pixel near the top and one near the bottom of a 1280 × 720 image, 10 pixels
                // from each edge.
                val top = Color(it.getRGB(20, 10)); val bottom = Color(it.getRGB(20, 710))
                assertTrue("sky on top: $top", top.blue > top.green)
                assertTrue("ground below: $bottom", bottom.green > bottom.blue)
            }
        } finally {
            // Deletes only the files this run added, and removes the folder as well if it held
            // nothing before.
            dir.listFiles().orEmpty().filter { it.name !in before }.forEach { it.delete() }
            if (before.isEmpty()) dir.delete()
        }
    }
}
