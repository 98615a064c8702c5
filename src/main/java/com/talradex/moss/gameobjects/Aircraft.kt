/*
 * Ties one flying physics object to its camera follow, camera shake, explosion, engine steam and
 * engine sound, and keeps it inside the mission area through a child distance limiter.
 * Construction wires these helpers together and starts the looping sound paused.
 * onAfterSceneConstruction must run before the first update, because it places the follow camera
 * at the aircraft's position. Each update then drives the camera from the engine yaw, fades the
 * sound in or out with the engines' on state, and emits steam behind the aircraft while the
 * engines run.
 */
package com.talradex.moss.gameobjects

import com.badlogic.gdx.audio.Sound
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.math.Vector3
import com.talradex.moss.BasicMissionScene
import com.talradex.moss.FollowObjectCameraDriver
import com.talradex.moss.Scene
import com.talradex.moss.hud.CameraShaker
import com.talradex.moss.hud.DebugHUD
import com.talradex.moss.hud.DebugHUDElementCaption
import com.talradex.moss.utils.Utils

/**
 * Blimp-specific variables, configuration, UI and interaction between variables
 */
abstract class Aircraft(id: String, scene: Scene) : ModelPhyObject(id, scene) {

    private val steam: ParticleEffect

    private val sound: Sound
    /**
     * Current loop volume, moved toward 0 or soundMaxVol in update and only pushed to the audio
     * backend when it changes.
     */
    var soundVol: Float = 0f
    var soundMaxVol: Float = 0.2f

    /**
     * Camera driver that follows the aircraft
     */
    var camMovement: FollowObjectCameraDriver

    /**
     * Engines that move the aircraft
     */
    val engines: AircraftEnginesBase

    /**
     * Shakes the camera
     */
    var cameraShaker: CameraShaker

    private val v2 = Vector2()

    /**
     * Simulate an explosion
     */
    val explosion: AircraftExplosion

    private val steamPos: Vector3

    /**
     * Limits the movement distance of the aircraft
     */
    private val distanceLimiter: AircraftDistanceLimiter

    lateinit var debugHUD: DebugHUD

    private val soundId: Long

    init {
        engines = AircraftEngines(scene, this)
        camMovement = FollowObjectCameraDriver(scene.cam)
        cameraShaker = CameraShaker(scene.cam.position)
        explosion = AircraftExplosion(this)
        steamPos = Vector3()

        steam = ParticleEffect(scene, "Steam.pfx")
        sound = scene.audio.get("fs-491300-hotair.ogg")

        // The cast fails if the scene is not a BasicMissionScene, so this class is only usable in
        // mission scenes.
        distanceLimiter = AircraftDistanceLimiter("distLimiter", scene as BasicMissionScene)

        // The loop starts at volume 0 and is paused at once; soundId is kept so later resume,
        // pause and setVolume calls target this same loop.
        soundId = scene.audio.loop(sound, soundVol)
        soundOnOff(false)

        children.add(distanceLimiter)
    }

    /** horizontal speed (x/z plane) */
    val horizSpeed: Float
        /**
         * Length of the velocity projected onto the x/z plane, ignoring y; velocity (3, 10, 4)
         * gives 5.
         */
        get () {
            v2.set(rigidBody.linearVelocity.x, rigidBody.linearVelocity.z)
            return v2.len()
        }

    val vertSpeed: Float
        get () {
            return rigidBody.linearVelocity.y
        }

    /** Has the aircraft moved too far? */
    val tooFar: Boolean
        get () {
            return distanceLimiter.tooFar
        }

    override fun onAfterSceneConstruction() {
        camMovement.onAfterSceneConstruction(pos)

        /**
         * debug: add stats about blimp to debug HUD
         */
        scene.hud.findLayer(DebugHUD::class.java).lbFunctions.add(DebugHUDElementCaption {
            "Vel=v%+.2f h%+.2f    Force=v%+.0f h%+.0f    alt=%+.0f    yRot=%+.1f".format(this@Aircraft.vertSpeed, horizSpeed, engines.mainForce.y, engines.mainForce.z, pos.y, engines.steeringForce.y)
        })
    }

    fun soundOnOff(on: Boolean) {
        if (on) {
            scene.audio.resume(sound, soundId)
        } else {
            scene.audio.pause(sound, soundId)
        }
    }

    override fun update() {
        super.update()

        explosion.update()
        camMovement.update(pos, engines.yAngle)
        cameraShaker.update()

        val oldSoundVol = soundVol
        // The rise step is soundMaxVol/20 and the fall step soundMaxVol/40; with the default 0.2
        // that is 0.01 and 0.005, so fading out takes twice as many updates as fading in. Pausing
        // the scene stops the rise but not a fall.
        soundVol = Utils.stepChange(oldSoundVol, 0f, soundMaxVol, soundMaxVol / 20f,
                soundMaxVol / 40f, incCondition = !scene.paused && engines.enginesOn, decCondition = !engines.enginesOn)

        if (oldSoundVol != soundVol) {
            scene.audio.setVolume(sound, soundId, soundVol)
        }

        if (engines.enginesOn) {
            soundOnOff(true)

            // display a particle
            steamPos.set(0f, 0f, -5f)
            steamPos.rotate(Vector3.Y, engines.yAngle).add(pos)
            steam.setPosition(steamPos, false)
            // The effect is restarted only after it completes, so a running effect is not reset
            // every frame.
            if (steam.isComplete()) {
                steam.start()
            }
        } else {
            // The steam stops and the loop pauses only once the fade-out reaches 0, so the sound
            // dies away instead of cutting off.
            if (soundVol == 0f) {
                steam.finish()
                soundOnOff(false)
            }
        }
    }
}
