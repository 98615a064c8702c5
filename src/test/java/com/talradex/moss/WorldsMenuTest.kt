/*
 * UI tests that drive the worlds menu with a scripted Player. Each test seeds progress or settings
 * from the main menu, opens the worlds menu, then taps, flings or presses keys. The blocks given
 * to step are called again each frame until they return true, as the fling helper relies on, while
 * act runs its block once. The helper properties read the current scene's HUD layer, camera and
 * game objects, so they work only while a WorldsMenuScene is showing. Some tests check saved or
 * reset values after play returns.
 */
package com.talradex.moss

import com.badlogic.gdx.math.Vector3
import com.talradex.moss.events.FlingEvent
import com.talradex.moss.gameobjects.CountableStoreItem
import com.talradex.moss.gameobjects.MiniBlimp
import com.talradex.moss.gameobjects.MissionSelector
import com.talradex.moss.gameobjects.PointsStoreItem
import com.talradex.moss.hud.WorldsMenuHUD
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.lwjgl.glfw.GLFW

class WorldsMenuTest : MainMenuSteps() {
    /** Sets the saved progress through the game's managers in the main menu, then opens the worlds menu with PLAY. */
    private fun Player.worldsMenu(setup: () -> Unit) = mainMenu().act("progress") {
        // setup runs before both saves, so its changes reach the stored state that savedSettings
        // and savedGameState read back later.
        setup()
        GP.gameStateManager.save()
        GP.settingsManager.save()
    }.tap("wide hexagon color").waitScene(WorldsMenuScene::class)

    /**
     * JUnit builds a new test instance for each test, so this list starts empty in every test;
     * only the first test subscribes onEvent to fill it.
     */
    private val flings = mutableListOf<FlingEvent.Direction>()
    private fun onEvent(e: FlingEvent) { flings.add(e.direction) }

    /**
     * The two !! throw when no scene or no WorldsMenuHUD layer is showing, so use this only after
     * waitScene(WorldsMenuScene::class).
     */
    private val Player.menu get() = scene!!.hud.findLayer(WorldsMenuHUD::class)!!
    private val Player.cam get() = (scene as Scene).cam
    private fun Player.blimp(id: String) = (scene as Scene).gameObjectsManager.find(id) as MiniBlimp

    /** A mouse drag released while still moving, [dx] pixels sideways (and [dy] up) over a few frames. */
    private fun Player.fling(dx: Float, dy: Float = 0f): Player {
        // i lives outside the step block so it keeps counting across the frames on which the block
        // is called.
        var i = 0
        return step("fling $dx $dy") {
            // The drag is centred on (640, 300). For dx = -500, x goes 890, 765, 640, 515, 390
            // over i = 0..4, and the release at i = 5 lands at 265, so the pointer is still moving
            // when it lets go.
            val x = 640f - dx / 2 + dx * i / 4
            val y = 300f - dy / 2 + dy * i / 4
            when (i) {
                0 -> touch(x, y, true)
                in 1..4 -> move(x, y)
                else -> touch(x, y, false)
            }
            // The post-increment compares the old value, so the block returns false for i 0 to 4
            // and true at 5: one press, four moves, one release.
            i++ > 4
        }
    }

    /** Taps where the marker of [mission] shows on the screen, projected with the scene's camera. */
    private fun Player.tapMarker(mission: Int) = inFrame("tap marker $mission") {
        // first throws unless a selector matches the menu's current level.
        val selector = (scene as Scene).gameObjectsManager.findAll(MissionSelector::class).first { it.level == menu.level }
        // project turns the marker's world-space centre into the screen coordinates that tapAt
        // expects.
        val p = cam.project(selector.missions[mission].markerBoundingBox.getCenter(Vector3()))
        tapAt(p.x, p.y)
    }

    @Test
    fun aNewWorldFliesInAndFlingsChooseOnlyUnlockedWorlds() {
        // Holds the camera's x once the fly-in has settled, so the locked fling can be shown not
        // to move it.
        var x = 0f
        Player().apply {
            // Progress and selection both sit at level 1. The leftward fling must leave the level
            // and camera as they were, and the rightward one must return to level 0.
            worldsMenu { GP.gameState.level = 1; GP.settings.selectedLevel = 1 }
                .step("flies to The Cliffs") { cam.position.x > 175f && shows("The Cliffs") && shows("Swipe to switch worlds") }
                .waitSeconds(1.5f).act("camera") { x = cam.position.x }
                .fling(-500f).waitSeconds(2.5f)
                .act("locked world") { assertEquals(1, menu.level); assertEquals(x, cam.position.x) }
                .fling(500f).step("Moss Valley") { menu.level == 0 && shows("Moss Valley") && cam.position.x < 175f }
                .act("listen") { GP.game.eventsManager.subscribe(scene!!, FlingEvent::class, ::onEvent) }
                .fling(0f, 300f).step("an upward fling") { flings.isNotEmpty() }
                .act("reads up") { assertEquals(listOf(FlingEvent.Direction.UP), flings) }
        }.play(120)
    }

    @Test
    fun aWorldOpenedWhileTheMenuShowsGetsItsLastMissionOnAFling() {
        Player().apply {
            // Nothing is seeded; the options reached through keypad 0 and "2: all lvls" must make
            // level 1 reachable by a fling while the menu stays open.
            worldsMenu { }.waitSeconds(1f).pressKey(GLFW.GLFW_KEY_KP_0)
                .tapText("2: all lvls").tapText("CLOSE")
                .fling(-500f).step("The Cliffs") { menu.level == 1 && shows("The Cliffs") }
                .waitSeconds(0.5f).act("still running") { assertTrue(scene is WorldsMenuScene && menu.mission >= 0) }
        }.play(120)
    }

    @Test
    fun tappingAMarkerFliesThereAndSavesTheChoice() {
        Player().apply {
            // With mission progress at 1, marker 2 should not be selectable, so selectedMission
            // stays 0 until marker 1 is tapped.
            worldsMenu { GP.gameState.mission = 1 }
                .waitSeconds(1f).tapMarker(2).waitSeconds(1f)
                .act("locked") { assertEquals(0, GP.settings.selectedMission) }
                .tapMarker(1)
                .step("chosen") { GP.settings.selectedMission == 1 && shows("Tap a finished mission") }
                .step("flown") {
                    // The blimp counts as arrived when it is within 1 unit of control point 1 of
                    // level 0's spline, and the label then reads "2".
                    val b = blimp("Blimp-Standard").modelInstance.transform.getTranslation(Vector3())
                    val m = (scene as Scene).gameObjectsManager.findAll(MissionSelector::class).first { it.level == 0 }
                    b.dst(m.spline.controlPoints[1]) < 1f && labels().any { it.text.toString() == "2" }
                }
        }.play(120)
        // Read after play, so the choice must have been saved, not only held in memory.
        assertEquals(1, savedSettings().selectedMission)
    }

    /** A mission with a saved best run: 120 points, 95 s with the time award, two trophies. */
    private fun best() = GP.gameState.levels[0].missions[0].apply {
        // 95 seconds shows as 1'35" in the bars; the two trophy ids are what the trophies list
        // shows as "Hawk dive" and "Swiftly".
        bestPoints = 120; bestDuration = 95; bestTrophiesCount = 2; durationAwardWon = true
        trophies.add("hawk_dive"); trophies.add("swiftly")
    }

    @Test
    fun statsBarsShowTheBestRunAndATapTogglesAHint() {
        Player().apply {
            worldsMenu { best() }
                .step("bars") { shows("120") && shows("1'35\"") && labels().any { it.text.toString() == "2" } }
                .act("cup") { assertEquals(1, findImages("mini hex cup").size) }
                .tapIcon("wide hexagon 2")
                .step("hint") { shows("120 propellers scored in best mission ever") }
                .tapIcon("wide hexagon 2")
                .step("no hint") { !shows("120 propellers scored") }
        }.play(120)
    }

    @Test
    fun trophiesButtonListsTheTrophiesAndATapDismisses() {
        Player().apply {
            worldsMenu { best() }
                .tapIcon("mini hex sandwitch")
                .step("list") { shows("Hawk dive") && shows("Swiftly") && shows("Trophies you have won") }
                .act("controls away") { assertFalse(onScreen("play icon")) }
                .waitSeconds(1f).inFrame("tap") { tapAt(640f, 600f) }
                .step("dismissed") { !shows("Hawk dive") && onScreen("play icon") }
        }.play(120)
    }

    @Test
    fun chestButtonTellsWhatWasFound() {
        Player().apply {
            worldsMenu {
                (GP.gameState.storeItemsPData["blimp_golden"] as PointsStoreItem.PData).lockedInChest = false
                // At mission 4, with the golden blimp no longer locked in its chest, the menu
                // should show the chest as opened.
                GP.gameState.mission = 4; GP.settings.selectedMission = 4
            }.step("chest opened") { shows("opened") }
                .tapIcon("mini hex sandwitch")
                .step("found") { shows("You have found \"Golden blimp\"") && !onScreen("play icon") }
                .waitSeconds(1f).inFrame("tap") { tapAt(640f, 600f) }
                .step("closed") { !shows("You have found") && onScreen("play icon") }
        }.play(120)
    }

    @Test
    fun blimpIconStepsToTheNextOwnedBlimp() {
        Player().apply {
            worldsMenu { }
                .tapIcon("hex blimp 2").step("only one") { shows("You have only one blimp") }
                .act("own a second") { (GP.gameState.storeItemsPData["blimp_swift"] as CountableStoreItem.PData).count = 1 }
                .tapIcon("hex blimp 2")
                .step("swift") { GP.gameState.blimp == "blimp_swift" && shows("Swift blimp") && blimp("Blimp-Swift").render }
                .act("swapped") { assertFalse(blimp("Blimp-Standard").render) }
        }.play(120)
        // The blimp choice must reach the saved game state.
        assertEquals("blimp_swift", savedGameState().blimp)
    }

    @Test
    fun pointsCountUpFromBeforeTheLastMission() {
        val seen = mutableListOf<String>()
        Player().apply {
            mainMenu().act("points") {
                GP.gameState.points = 500
                GP.gameStateManager.save()
                // With 500 points and 40 new ones, the counter starts at 500 - 40 = 460 and ends
                // at 500.
                GP.worldsMenuSceneParams.lastMissionNewPoints = 40
            }
                .tap("wide hexagon color")
                .step("counted") { labels().forEach { seen.add(it.text.toString()) }; scene is WorldsMenuScene && shows("500") }
        }.play(120)
        // seen gathers every label text on every frame, so it shows that 460 appeared at some
        // point before the count reached 500.
        assertTrue(seen.contains("460"))
        // The worlds menu must clear the new points once it has counted them, so a later visit
        // starts straight at the total.
        assertEquals(0, GP.worldsMenuSceneParams.lastMissionNewPoints)
    }

    @Test
    fun backGoesToTheMainMenuAndPlayLoadsTheChosenMission() {
        // missions[1] is the scene params that should load as "mission-01-02"; its restarted flag
        // is set true in setup and checked after play.
        val mission = GP.msp.levels[0].missions[1] as MissionSceneParams
        Player().apply {
            worldsMenu { GP.gameState.mission = 1; GP.settings.selectedMission = 1; mission.restarted = true }
                .tapIcon("right arrow icon").waitScene(MainMenuScene::class)
                .tap("wide hexagon color").waitScene(WorldsMenuScene::class)
                .pressKey(GLFW.GLFW_KEY_BACKSPACE).waitScene(MainMenuScene::class)
                .tap("wide hexagon color").waitScene(WorldsMenuScene::class)
                .step("mission 2 chosen") { menu.mission == 1 }
                .tapIcon("play icon").waitScene(MissionScene::class)
                .act("mission-01-02") { assertEquals("mission-01-02", (scene!!.params as SceneParams).sceneName) }
        }.play(180)
        // Entering the mission must have cleared the restarted flag.
        assertFalse(mission.restarted)
    }
}
