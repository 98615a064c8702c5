package com.talradex.moss

import com.badlogic.gdx.Files
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3FileHandle
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Preferences
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Graphics
import com.badlogic.gdx.graphics.g2d.TextureAtlas
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable
import com.talradex.moss.events.SceneLoadedEvent
import org.lwjgl.glfw.GLFW
import org.lwjgl.glfw.GLFWCursorPosCallback
import org.lwjgl.glfw.GLFWKeyCallback
import org.lwjgl.glfw.GLFWMouseButtonCallback
import java.io.File
import kotlin.reflect.KClass

/**
 * Plays the real game in the desktop backend as a player would: its steps run one after another,
 * each frame after frame until it returns true, and the input they give goes in through the
 * window's own GLFW callbacks. Settings and game state live in a fresh folder of each run.
 */
class Player(val prefsDir: File = File.createTempFile("moss-prefs", "").apply { delete(); mkdirs() }) {
    init {
        // Software OpenGL draws the shadow cascades slowly, so a new player starts on the low
        // graphics level, as the settings' graphics icon would set it.
        val settings = File(prefsDir, "com-talradex-moss.settings.prefs")
        if (!settings.exists()) Lwjgl3Preferences(Lwjgl3FileHandle(settings, Files.FileType.Absolute)).apply {
            putString("prefs", "{graphicsLevel:0}")
            flush()
        }
    }

    private val steps = ArrayDeque<Pair<String, () -> Boolean>>()
    var scene: BasicScene? = null
        private set
    val scenes = mutableListOf<String>()

    fun step(name: String, f: () -> Boolean): Player { steps.add(name to f); return this }
    fun act(name: String, f: () -> Unit) = step(name) { f(); true }

    fun waitSeconds(s: Float): Player {
        var t = 0f
        return step("wait $s s") { t += Gdx.graphics.deltaTime; t >= s }
    }

    /** Waits until a scene of this class is loaded and its curtain is up. */
    fun waitScene(c: KClass<out BasicScene>) = step("scene ${c.simpleName}") {
        c.isInstance(scene) && scene!!.openCloseManager.status == SceneOpenCloseManager.Status.OPENED
    }

    private fun onEvent(e: SceneLoadedEvent) {
        scene = e.scene
        scenes.add(e.scene::class.simpleName!!)
    }

    /** Taps the middle of the shown HUD image drawn from the named atlas region (the n-th one), once it has come to rest there. */
    fun tap(region: String, n: Int = 0): Player {
        val last = Vector2(-1f, -1f)
        var still = 0
        return step("tap '$region'") {
            val a = findImages(region).getOrNull(n) ?: return@step false
            val p = a.localToStageCoordinates(Vector2(a.width / 2, a.height / 2))
            val onScreen = p.x in 0f..Gdx.graphics.width.toFloat() && p.y in 0f..Gdx.graphics.height.toFloat()
            still = if (p == last && onScreen && scene!!.hud.stage2D.hit(p.x, p.y, true) == a) still + 1 else 0
            last.set(p)
            if (still < 10) return@step false
            tapAt(p.x, p.y)
            true
        }.waitSeconds(0.3f)
    }

    /** The shown HUD images drawn from the named atlas region. */
    fun findImages(region: String): List<Actor> {
        val found = mutableListOf<Actor>()
        fun visit(a: Actor) {
            if (!a.isVisible) return
            if (a is Image && ((a.drawable as? TextureRegionDrawable)?.region as? TextureAtlas.AtlasRegion)?.name == region)
                found.add(a)
            if (a is Group) a.children.forEach { visit(it) }
        }
        scene?.hud?.stage2D?.root?.let { visit(it) }
        return found
    }

    private val input get() = Gdx.input
    private val window get() = (Gdx.graphics as Lwjgl3Graphics).window.windowHandle
    private fun callback(name: String): Any = input.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(input)

    /** A press and release of the mouse at a point of the screen (y up, as the HUD counts). */
    fun tapAt(x: Float, y: Float) {
        touch(x, y, true)
        touch(x, y, false)
    }

    fun touch(x: Float, y: Float, down: Boolean) {
        (callback("cursorPosCallback") as GLFWCursorPosCallback).invoke(window, x.toDouble(), (Gdx.graphics.height - y).toDouble())
        (callback("mouseButtonCallback") as GLFWMouseButtonCallback)
            .invoke(window, GLFW.GLFW_MOUSE_BUTTON_LEFT, if (down) GLFW.GLFW_PRESS else GLFW.GLFW_RELEASE, 0)
    }

    /**
     * Puts the mouse down at a point of the screen (y up), or lifts it, through the X server, as a finger stays on the
     * screen: GLFW reads a held button from the window system, not from its callbacks.
     */
    fun hold(x: Float, y: Float, down: Boolean) {
        val wx = IntArray(1)
        val wy = IntArray(1)
        GLFW.glfwGetWindowPos(window, wx, wy)
        ProcessBuilder("xdotool", "mousemove", "${wx[0] + x.toInt()}", "${wy[0] + Gdx.graphics.height - y.toInt()}",
            if (down) "mousedown" else "mouseup", "1").inheritIO().start().waitFor()
    }

    fun key(glfwKey: Int, down: Boolean) =
        (callback("keyCallback") as GLFWKeyCallback).invoke(window, glfwKey, 0, if (down) GLFW.GLFW_PRESS else GLFW.GLFW_RELEASE, 0)

    fun pressKey(glfwKey: Int) = act("key $glfwKey") { key(glfwKey, true); key(glfwKey, false) }

    /** Starts the game and plays the steps; fails with the step it was stuck at after [maxSeconds]. */
    fun play(maxSeconds: Int = 60) {
        val game = DesktopLauncher.listener(null)
        var started = false
        val deadline = System.currentTimeMillis() + maxSeconds * 1000L
        var stuck: String? = null
        runDesktop(game, Int.MAX_VALUE, prefsDir) {
            if (!started) {
                started = true
                GP.game.eventsManager.subscribe(this, SceneLoadedEvent::class, ::onEvent)
            }
            while (steps.isNotEmpty() && steps.first().second()) steps.removeFirst()
            if (System.currentTimeMillis() > deadline) stuck = steps.firstOrNull()?.first
            steps.isNotEmpty() && stuck == null
        }
        stuck?.let { throw AssertionError("stuck at: $it (scenes ${scenes})") }
    }
}

/** The settings and the game state as saved, read back through the game's own managers. */
fun savedSettings() = SettingsManager().apply { load() }.prefs
fun savedGameState() = GameStateManager().apply { load() }.prefs
