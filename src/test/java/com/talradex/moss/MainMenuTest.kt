/*
 * Drives the main menu in the desktop backend as a user would, by tapping where actors of the HUD
 * stage sit. It checks the settings panel, about pages, store, quit prompt, saved prefs and a few
 * rendering cases. MainMenuSteps supplies the finders and taps: a tap waits until its actor has
 * rested on screen for three frames and the stage's hit there lands on it, so slides and
 * animations settle first. Each test chains Player steps, runs them with play(), and checks GP,
 * the saved settings, the audio and the demo blimp along the way.
 */
package com.talradex.moss

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Net
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Graphics
import com.badlogic.gdx.graphics.Pixmap
import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.graphics.g3d.Material
import com.badlogic.gdx.graphics.g3d.ModelInstance
import com.badlogic.gdx.graphics.g3d.Renderable
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.talradex.moss.gameobjects.CountableStoreItem
import com.talradex.moss.gameobjects.DemoBlimp
import com.talradex.moss.hud.StoreHUD
import com.talradex.moss.shaders.MainShader
import com.talradex.moss.shaders.MossFloatAttribute
import com.talradex.moss.shaders.MossTextureAttribute
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.lwjgl.glfw.GLFW
import org.lwjgl.glfw.GLFWCursorPosCallback
import java.io.File
import java.lang.reflect.Proxy

/** Steps the main menu, store and secret menu tests share. */
open class MainMenuSteps {
    /** Skips the splash with a tap and waits for the main menu. */
    protected fun Player.mainMenu() = act("skip splash") { tapAt(640f, 360f) }.waitScene(MainMenuScene::class)

    private fun Actor.centre() = localToStageCoordinates(Vector2(width / 2, height / 2))
    /**
     * A visible actor whose centre lies outside the window counts as off screen, as does any actor
     * whose own isVisible is false.
     */
    protected fun Actor.onScreen() = isVisible && centre().let { it.x in 0f..GP.widthPx && it.y in 0f..GP.heightPx }
    /**
     * findImages can return several images of one region; one of them on screen is enough.
     */
    protected fun Player.onScreen(region: String) = findImages(region).any { it.onScreen() }

    /** Taps the centre of the first shown actor that [find] gives once it has come to rest on screen. */
    protected fun Player.tapWhenStill(name: String, find: () -> Actor?): Player {
        // Starts outside the window, so a centre seen in the first frame never counts as still.
        val last = Vector2(-1f, -1f)
        var still = 0
        return step("tap $name") {
            val a = find() ?: return@step false
            val p = a.centre()
            // The actor hit there is this one or the background centred under it.
            still = if (p == last && a.onScreen() && scene!!.hud.stage2D.hit(p.x, p.y, true)?.centre()?.epsilonEquals(p, 1f) == true) still + 1 else 0
            last.set(p)
            // Three matching frames in a row are needed, so an actor still sliding in resets the
            // count to 0 each frame. The tap is sent on the frame the count reaches 3, and true is
            // returned in that same frame, so the actor is tapped once.
            if (still >= 3) tapAt(p.x, p.y)
            still >= 3
        }
    }

    /** Taps the HUD image drawn from [region] that is on screen; an icon's background takes the tap. */
    protected fun Player.tapIcon(region: String) = tapWhenStill("'$region'") { findImages(region).firstOrNull { it.onScreen() } }

    /**
     * Takes the first shown label whose text starts with [text], in the order labels() walks the
     * stage.
     */
    protected fun Player.tapText(text: String) = tapWhenStill("text '$text'") { labels().firstOrNull { it.text.startsWith(text) } }

    /** The shown labels of the HUD. */
    protected fun Player.labels(): List<Label> {
        val found = mutableListOf<Label>()
        fun visit(a: Actor) {
            // A hidden group is skipped with all its children, even those whose own flag is
            // visible.
            if (!a.isVisible) return
            if (a is Label) found.add(a)
            if (a is Group) a.children.forEach { visit(it) }
        }
        // With no scene or HUD yet, as during the splash, the list is empty.
        scene?.hud?.stage2D?.root?.let { visit(it) }
        return found
    }

    /**
     * Needs the exact text, unlike shows, which matches a part of it.
     */
    protected fun Player.playShown() = labels().any { it.text.toString() == "PLAY" && it.onScreen() }

    /**
     * Labels at alpha 0.5 or below count as not shown, so text that is fading out stops matching
     * while it is still drawn.
     */
    protected fun Player.shows(text: String) = labels().any { it.text.contains(text) && it.color.a > 0.5f && it.onScreen() }

    /** Moves the mouse (a drag while the button is down). */
    protected fun move(x: Float, y: Float) {
        val input = Gdx.input
        // Reads the backend's private cursor callback by reflection and calls it directly, so the
        // game gets the move as it would from GLFW.
        val cb = input.javaClass.getDeclaredField("cursorPosCallback").apply { isAccessible = true }.get(input) as GLFWCursorPosCallback
        // y is flipped because GLFW counts from the top of the window and the test's coordinates
        // count from the bottom; at 720 px high, y = 100 becomes 620.
        cb.invoke((Gdx.graphics as Lwjgl3Graphics).window.windowHandle, x.toDouble(), (Gdx.graphics.height - y).toDouble())
    }

    /** Runs [f] in a frame of its own, so the game handles its input before the next step. */
    protected fun Player.inFrame(name: String, f: () -> Unit): Player {
        var done = false
        // On the first call f runs, done turns true and false is returned, which holds the step
        // for a frame; on the second call f is skipped, done turns back to false and true is
        // returned.
        return step(name) { if (!done) f(); done = !done; !done }
    }
}

class MainMenuTest : MainMenuSteps() {
    @Test
    fun aTapSkipsTheSplash() {
        var t = 0f
        Player().apply {
            // The tap comes 0.5 s in, while the splash is still up.
            waitSeconds(0.5f).act("tap") { tapAt(640f, 360f) }
                // Counts the splash's own time: the frame after the swap also holds the loading.
                .step("splash") { if (scene == null) t += Gdx.graphics.deltaTime; scene != null }
                .waitScene(MainMenuScene::class)
        }.play()
        // Without the tap the splash shows for 9 s.
        assertTrue("t=$t", t < 4f)
    }

    @Test
    fun gearOpensTheSettingsPanelAndBackClosesIt() {
        Player().apply {
            mainMenu().tapIcon("gear")
                .step("panel in") { onScreen("music notes") && onScreen("right arrow icon") && !onScreen("gear") && !onScreen("cart") }
                .tapIcon("right arrow icon")
                .step("panel out") { !onScreen("music notes") && !onScreen("eye") && onScreen("gear") && onScreen("cart") }
        }.play()
    }

    @Test
    fun musicToggleStopsTheMusicAndIsSaved() {
        // Audio's private music field, read by reflection; the test takes null to mean no music is
        // playing.
        val music = Audio::class.java.getDeclaredField("music").apply { isAccessible = true }
        Player().apply {
            mainMenu().act("music plays") { assertTrue(music.get(scene!!.audio) != null) }
                .tapIcon("gear").tapIcon("music notes")
                .step("music off") { !GP.settings.music }
                .act("stopped and saved") { assertEquals(null, music.get(scene!!.audio)); assertFalse(savedSettings().music) }
                .tapIcon("music notes")
                .step("music on") { GP.settings.music && music.get(scene!!.audio) != null }
        }.play()
        // Checked after the run, against the saved settings rather than the ones in memory.
        assertTrue(savedSettings().music)
    }

    @Test
    fun soundToggleIsSaved() {
        Player().apply {
            mainMenu().tapIcon("gear").tapIcon("speaker")
                .step("sound off") { !GP.settings.sound }
                .act("saved, silent") { assertFalse(savedSettings().sound); assertEquals(-1L, scene!!.audio.play("fs-113218-click.ogg")) }
        }.play()
    }

    @Test
    fun graphicsIconCyclesTheLevelSavesItAndSaysSo() {
        // Each level pairs the word in the "Graphics quality" message with the exact text of a
        // label.
        val names = listOf("LOW" to "lo", "MEDIUM" to "mid", "HIGH" to "hi")
        var level = 0
        Player().apply {
            // Starting from the loaded level, three taps go round once: from 2 they give 0, 1, 2,
            // so the loop ends where it began.
            mainMenu().act("loaded level") { level = GP.settings.graphicsLevel }.tapIcon("gear")
            repeat(3) {
                tapIcon("eye").step("next level") {
                    // (level + 1) % 3 wraps HIGH back to LOW; level moves on only once the step
                    // sees the new state.
                    val next = (level + 1) % 3
                    (GP.settings.graphicsLevel == next && shows("Graphics quality: ${names[next].first}") &&
                            labels().any { it.text.toString() == names[next].second }).also { if (it) level = next }
                }.act("saved") { assertEquals(level, savedSettings().graphicsLevel); assertEquals(level > 0, GP.graphicsLevel.shadow) }
            }
        }.play()
    }

    @Test
    fun aboutShowsItsPagesOneATapAndTheId() {
        Player().apply {
            // The pages turn with taps at the window's centre, each in a frame of its own, so the
            // next check sees the page that tap led to; the lj-id label shows on the first page
            // only.
            mainMenu().tapIcon("gear").tapIcon("info")
                .step("page 1 and id") { shows("A blimp game") && shows("lj-id:${GP.settings.id}") }
                .inFrame("tap") { tapAt(640f, 360f) }
                .step("page 2") { shows("Made with libGDX") && labels().none { it.text.startsWith("lj-id") } }
                .inFrame("tap") { tapAt(640f, 360f) }.step("page 3") { shows("Thank you for playing!") }
                .inFrame("tap") { tapAt(640f, 360f) }.step("closed") { !shows("Thank you for playing!") }
        }.play()
    }

    @Test
    fun googleButtonsStayDimmedWithoutServices() {
        val icons = listOf("google game controller", "google crown", "google badge")
        Player().apply {
            // Alpha 0.4 marks a dimmed button; with no Google services on the desktop it stays at
            // 0.4 after a tap and 1.5 s.
            mainMenu().tapIcon("gear")
                .step("dimmed") { icons.all { r -> findImages(r).single().let { it.onScreen() && it.color.a == 0.4f } } }
                .tapIcon("google game controller").waitSeconds(1.5f)
                .act("still dimmed") { assertEquals(0.4f, findImages("google game controller").single().color.a) }
        }.play()
    }

    @Test
    fun aLinkOpensItsPage() {
        val opened = mutableListOf<String>()
        Player().apply {
            mainMenu().act("watch Gdx.net") {
                val net = Gdx.net
                // Only openURI is caught and recorded, so no page opens; every other Net call goes
                // on to the real Gdx.net.
                Gdx.net = Proxy.newProxyInstance(Net::class.java.classLoader, arrayOf(Net::class.java)) { _, m, a ->
                    if (m.name == "openURI") opened.add(a[0] as String) else m.invoke(net, *a.orEmpty())
                } as Net
            }.tapIcon("gear").tapIcon("discord").step("opened") { opened.isNotEmpty() }
        }.play()
        assertEquals(listOf("https://discord.example/invite"), opened)
    }

    @Test
    fun cartOpensTheStoreAndBackReturns() {
        Player().apply {
            mainMenu().tapIcon("cart")
                .step("store") { shows("STORE") && onScreen("hex blimp") && !playShown() && !onScreen("gear") }
                .act("active") { assertTrue(scene!!.hud.findLayer(StoreHUD::class)!!.isActive) }
                .tapIcon("right arrow icon")
                .step("menu") { !scene!!.hud.findLayer(StoreHUD::class)!!.isActive && playShown() && onScreen("gear") }
        }.play()
    }

    @Test
    fun settingsAndGameStateOutliveARestart() {
        // createTempFile yields a unique name, which is then made a directory, so both runs share
        // these prefs and no others.
        val dir = File.createTempFile("moss-prefs", "").apply { delete(); mkdirs() }
        var id: String? = null
        Player(dir).apply {
            mainMenu().tapIcon("gear").tapIcon("music notes").step("music off") { !GP.settings.music }
                .act("progress") {
                    id = GP.settings.id
                    GP.gameState.level = 1
                    GP.gameState.points = 77
                    (GP.gameState.storeItemsPData["perk_armour"] as CountableStoreItem.PData).count = 3
                    // The second run expects these values back from the prefs directory after this
                    // call.
                    GP.gameStateManager.saveToGPGS()
                }
        }.play()
        // Forgets what the first run held in memory.
        GP.settingsManager.prefs = SettingsManager.Settings()
        GP.gameState = GameStateManager.GameState()
        Player(dir).apply {
            mainMenu().act("kept") {
                assertEquals(id, GP.settings.id)
                assertFalse(GP.settings.music)
                assertEquals(1, GP.gameState.level)
                assertEquals(77, GP.gameState.points)
                assertEquals(3, (GP.gameState.storeItemsPData["perk_armour"] as CountableStoreItem.PData).count)
            }.tapIcon("gear").step("music shown off") { findImages("music notes").single().color.a == 0.4f }
        }.play()
    }

    /**
     * The demo blimp with update set; first throws NoSuchElementException if none has it.
     */
    private fun Player.demoBlimp() = (scene as MainMenuScene).gameObjectsManager.findAll(DemoBlimp::class).first { it.update }

    @Test
    fun aPauseAskedForLaterStopsTheDemoBlimpsPropellersThen() {
        fun Player.time() = demoBlimp().animations.first().current.time
        Player().apply {
            // the propellers turn once in 0.4 s
            mainMenu().step("propellers 0.2 s into a turn") { time() in 0.2f..0.25f }
                .act("pause at 0.1 s") { demoBlimp().pauseAnimations(true, 0.1f) }
                .step("paused") { demoBlimp().animations.first().paused }
                .act("at 0.1 s") { assertTrue("paused at ${time()}", time() in 0.1f..0.19f) }
        }.play()
    }

    @Test
    fun aCopyOfAModelWithAnAOTextureIsDrawn() {
        Player().apply {
            mainMenu().act("AO texture on the demo blimp, drawn from a copy") {
                // Any texture serves: the test passes if half a second of drawing the copied model
                // throws nothing.
                val texture = Texture(Pixmap(1, 1, Pixmap.Format.RGBA8888))
                demoBlimp().modelInstance.materials.forEach { it.set(MossTextureAttribute.createAO(texture)) }
                demoBlimp().modelInstance = ModelInstance(demoBlimp().modelInstance)
            }.waitSeconds(0.5f)
        }.play()
    }

    @Test
    fun aMainShaderDrawsOnlyMaterialsOfItsOwnMinimumDiffuseLight() {
        Player().apply {
            mainMenu().act("two minimums") {
                // Both renderables use the menu scene's environment, so only the minimum diffuse
                // light differs between them.
                fun renderable(min: Float) = Renderable().apply {
                    environment = (scene as MainMenuScene).environment
                    material = Material(MossFloatAttribute.createMinDiffuseLight(min))
                }
                // A shader built for 0.5 must refuse a material that asks for 1.
                assertFalse(MainShader(renderable(0.5f)).canRender(renderable(1f)))
            }
        }.play()
    }

    @Test
    fun backAsksToQuitXResumesAndTickQuits() {
        Player().apply {
            // BACKSPACE serves as the back key here.
            mainMenu().pressKey(GLFW.GLFW_KEY_BACKSPACE)
                .step("asked") { shows("Quit the game?") }
                .tapIcon("x")
                .step("resumed") { !shows("Quit the game?") && playShown() }
                .pressKey(GLFW.GLFW_KEY_BACKSPACE).tapIcon("tick")
                // The game ends the run itself; play() fails with this step if it does not.
                .step("the game quits") { false }
        }.play()
    }
}
