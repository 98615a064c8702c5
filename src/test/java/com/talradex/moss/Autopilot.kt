package com.talradex.moss

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.math.MathUtils
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.math.Vector3
import com.talradex.moss.gameobjects.Man
import com.talradex.moss.hud.GameHUD
import com.talradex.moss.utils.Utils
import org.lwjgl.glfw.GLFW
import java.lang.reflect.Proxy
import kotlin.reflect.KClass

/**
 * Flies the blimp of the current mission as a player does, only by holding LEFT, RIGHT and UP.
 * Each frame it reads where the blimp and the men are and picks the keys: to the nearest man who
 * waits for a ride, down beside him until he boards, then to his destination's meeting point and
 * down over it. The lower the blimp, the slower it flies, so it comes down as it closes in.
 *
 *     val pilot = Autopilot(player)
 *     player.openMission(0, 1); pilot.deliverAll()     // until the mission is over
 *     pilot.fly("pick up") { pilot.onBoard != null }   // until a condition holds
 */
class Autopilot(private val player: Player) {
    private val scene get() = player.scene as MissionScene
    private val blimp get() = scene.blimp
    val men get() = scene.gameObjectsManager.findAll(Man::class)
    /** The man on board, if any. */
    val onBoard get() = men.firstOrNull { it.isFlying }
    private val held = mutableMapOf<Int, Boolean>()

    /** A step that flies until [done]; the keys are released when it is. */
    fun fly(name: String, done: () -> Boolean) = player.step(name) {
        done().also { if (it) keys(false, false, false) else update() }
    }

    /** Flies until the mission is no longer in progress (all men delivered, or a crash). */
    fun deliverAll() = fly("deliver all") { !scene.isInProgress }

    /** Where the next pick-up or delivery is: the destination of the man on board, else the nearest man waiting. */
    val target get() = onBoard?.dstHome?.meetingPoint
        ?: men.filter { it.isReadyForPickup }.minByOrNull { Utils.floorDst(it.pos, blimp.pos) }?.pos

    /** One frame: where to go, how high, and the keys that get there. */
    fun update() {
        flyTo(target ?: return keys(false, false, blimp.vertSpeed < 0f)) // nobody to carry yet: hover
    }

    /** Towards [target], coming down as it closes in: over it well below the most a passenger boards or leaves from, up to 45 above it far away. */
    fun flyTo(target: Vector3) {
        val d = Utils.floorDst(target, blimp.pos)
        val low = GP.passengerMaxVerticalDistance * 0.6f
        steer(if (d > 5f) headingTo(target) else null, target.y + MathUtils.clamp(low + (d - 15f) * 0.35f, low, 45f))
    }

    /** Holds the keys that turn the blimp to [heading] (degrees, as atan2(x, z); null flies straight on) and keep it at [height]. */
    fun steer(heading: Float?, height: Float, maxSink: Float = 9f) {
        val up = blimp.vertSpeed < MathUtils.clamp((height - blimp.pos.y) * 1.2f, -maxSink, 6f)
        // ahead of the turn by the yaw rate, so it does not swing past the heading
        val err = if (heading == null) 0f else
            wrap(heading - blimp.engines.yAngle) - blimp.rigidBody.angularVelocity.y * MathUtils.radDeg * 0.6f
        // steering holds the blimp up, so while it must come down it turns only a little
        val turn = blimp.pos.y < height + 3f || Math.abs(err) < 20f
        keys(turn && err > 4f, turn && err < -4f, up)
    }

    fun headingTo(p: Vector3) = MathUtils.atan2(p.x - blimp.pos.x, p.z - blimp.pos.z) * MathUtils.radDeg

    /** An angle in degrees as -180..180. */
    fun wrap(a: Float) = ((a % 360f) + 540f) % 360f - 180f

    fun keys(left: Boolean, right: Boolean, up: Boolean) {
        mapOf(GLFW.GLFW_KEY_LEFT to left, GLFW.GLFW_KEY_RIGHT to right, GLFW.GLFW_KEY_UP to up).forEach { (k, down) ->
            if ((held[k] ?: false) != down) player.key(k, down)
            held[k] = down
        }
    }
}

/**
 * Taps the centre of the on-screen icon drawn from [region] once it rests; its own image or the background under it
 * takes the tap. An icon acts after its click animation, two timers of at least three frames each, so the step ends
 * only after 10 frames and 0.3 s.
 */
fun Player.tapIcon(region: String): Player {
    val last = Vector2(-1f, -1f)
    var still = 0
    var after = 0
    var t = 0f
    return step("tap icon '$region'") {
        val a = findImages(region).firstOrNull {
            val p = it.localToStageCoordinates(Vector2(it.width / 2, it.height / 2))
            p.x in 0f..GP.widthPx && p.y in 0f..GP.heightPx
        } ?: return@step false
        val p = a.localToStageCoordinates(Vector2(a.width / 2, a.height / 2))
        still = if (p == last && scene!!.hud.stage2D.hit(p.x, p.y, true) != null) still + 1 else 0
        last.set(p)
        if (still == 10) tapAt(p.x, p.y)
        still >= 10
    }.step("after tap on '$region'") { t += Gdx.graphics.deltaTime; ++after >= 10 && t >= 0.3f }
}

/**
 * Opens a mission as a player does, from the main menu's PLAY and the worlds menu's play icon, with the saved progress
 * and selection at it ([setup] may change more state before it is saved).
 */
fun Player.openMission(level: Int, mission: Int, scene: KClass<out BasicScene> = MissionScene::class, setup: () -> Unit = {}) =
    waitScene(MainMenuScene::class).act("progress at $level/$mission") {
        GP.gameState.level = level
        GP.gameState.mission = mission
        GP.settings.selectedLevel = level
        GP.settings.selectedMission = mission
        setup()
        GP.settingsManager.save()
        GP.gameStateManager.save()
    }.tap("wide hexagon color").waitScene(WorldsMenuScene::class)
    // the mini blimp sets off for the chosen marker after a second; play then starts that mission
    .waitSeconds(2.5f).tapIcon("play icon").waitScene(scene)

val Player.mission get() = scene as MissionScene
val Player.message get() = scene!!.hud.findLayer(GameHUD::class)!!.message

/** Sets the blimp at [pos] (a chase with the keys depends on the physics' timing). */
fun Player.placeBlimp(pos: Vector3) = with(mission.blimp.rigidBody) {
    worldTransform = worldTransform.setTranslation(pos)
    activate()
}

/** Stands in for the Google services on desktop (where there are none) and records the achievements unlocked. */
fun Player.recordAchievements(unlocked: MutableList<Any?>) = act("record the achievements services") {
    GP.game.googleServices = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(GoogleServicesInterface::class.java)) { _, m, a ->
        if (m.name == "unlockAchievement") unlocked.add(a[0])
        if (m.returnType == Boolean::class.javaPrimitiveType) false else null
    } as GoogleServicesInterface
}
