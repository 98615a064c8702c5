/*
 * Simulates a passenger who walks from a source home to its meeting point, runs toward or waits
 * for the blimp, boards it, and after drop-off runs to the destination home's entrance.
 * parseNodesGroup builds the model, its Animation and a TripsManager child, and
 * onAfterSceneConstruction prepares the ray and the HUD. startTrip must be called before update
 * does anything. Each frame, update moves the man along a fixed horizontal direction and sets his
 * height from a downward ray. Every evaluationInterval seconds it recomputes that direction and
 * the distances to the blimp and homes, then advances a state machine that switches Animation
 * poses and emits events and sounds.
 */
package com.talradex.moss.gameobjects

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.g3d.ModelInstance
import com.badlogic.gdx.math.Vector3
import com.talradex.moss.AnimationController
import com.talradex.moss.GP
import com.talradex.moss.MissionScene
import com.talradex.moss.MossException
import com.talradex.moss.Scene
import com.talradex.moss.events.AddPointsEvent
import com.talradex.moss.events.ManCreatedEvent
import com.talradex.moss.events.ManStateChangeEvent
import com.talradex.moss.hud.GameHUD
import com.talradex.moss.utils.Ray
import com.talradex.moss.utils.Utils
import kotlin.math.max
import kotlin.random.Random

open class Man(id: String, scene: Scene): ModelObject(id, scene), NodesGroupProviderInterface {
    /**
     * Boarding and drop-off each play one of these sounds at random, through playSound().
     */
    private val sounds = arrayOf("talradex-mhm-01.ogg", "talradex-mhm-02.ogg", "talradex-aha-01.ogg", "talradex-aha-02.ogg")

    /**
     * The cast throws if the owning scene is not a MissionScene.
     */
    override val scene: MissionScene get() = super.scene as MissionScene

    // home where the man is now: srcHome when the trip starts, dstHome once he is on board
    var currentHome: Home? = null

    /**
     * srcHome and dstHome are set together by startTrip; while either is null, update returns
     * before any movement.
     */
    var srcHome: Home? = null
    var dstHome: Home? = null
    protected open val animation = Animation()

    protected enum class State { START_TRIP, RUNNING_TO_MEETING_POINT, WAITING_AT_MEETING_POINT, RUNNING_TOWARDS_PLAYER, WAITING_FOR_PLAYER, ON_BOARD, RUNNING_HOME, AT_HOME }
    /**
     * A man starts at home and stays there until startTrip sets START_TRIP.
     */
    protected var state = State.AT_HOME
    /**
     * One of the integers returned by Utils.randomInRange(2, 4), divided by 10, so a value of 3
     * gives a 0.3 s evaluation interval for this man.
     */
    private val evaluationInterval: Float = Utils.randomInRange(2, 4).toFloat()/10f
    /**
     * World units moved per update call along the unit direction; for example, 7 gives a step of
     * 0.07.
     */
    private val walkingSpeedFactor: Float = Utils.randomInRange(4, 11).toFloat()/100f
    /**
     * Horizontal blimp distances of at most 60 count as the player being in range.
     */
    private val maxDistToPlayer = 60f
    /**
     * Beyond this distance from the meeting point, the man only keeps chasing the blimp if that
     * also takes him back toward the meeting point.
     */
    private val maxManDistToMeetingP = 15f
    /**
     * Shared radius for three checks: pickup under the blimp, arriving at the meeting point and
     * reaching the destination entrance.
     */
    private val manTolerance = 15f
    private val playerTolerance = 25f
    private var rayStartY = -1f
    /**
     * Seconds since the last state evaluation, accumulated from frame deltas.
     */
    private var t = 0f
    /**
     * Id of the CANNOT_BOARD message this man showed; 0 means none is shown.
     */
    private var msgId: Long = 0L
    private var msgDelay = 0f
    private lateinit var gameHUD: GameHUD

    // imagine a line from the man to his target (player or home)
    // this is the direction of a man movement
    // a ray is used to find the height of the terrain below the man
    private val direction = Vector3()
    /**
     * Scratch vectors. getNewPos returns tempV32, and both helpers overwrite tempV31, so a result
     * must be used before the next call.
     */
    private val tempV31 = Vector3()
    private val tempV32 = Vector3()
    private val ray = Ray(scene as MissionScene)

    /**
     * Returns the horizontal target for the current state; states with no target return the shared
     * Vector3.Zero, which must not be modified.
     */
    private fun determineDestination() = when (state) {
        State.AT_HOME, State.ON_BOARD, State.START_TRIP -> Vector3.Zero
        State.RUNNING_TOWARDS_PLAYER,
        State.WAITING_AT_MEETING_POINT,
        State.WAITING_FOR_PLAYER -> scene.blimp.pos
        State.RUNNING_TO_MEETING_POINT -> srcHome!!.meetingPoint
        State.RUNNING_HOME -> dstHome!!.entrancePos
        else -> throw MossException("Cannot determine destination - unexpected state: $state")
    }

    /**
     * Returns pos plus one step: with direction (1,0,0) and a factor of 0.07, x grows by 0.07. y
     * is unchanged because direction has no y part.
     */
    private fun getNewPos() = tempV32.set(pos).add(tempV31.set(direction).scl(walkingSpeedFactor))

    private fun playSound() = playSound(sounds[Random.nextInt(sounds.size)])
    private fun playSound(name: String) = scene.audio.play(arrayOf(name))

    private fun setPos(x: Float, y: Float, z: Float) = modelInstance.transform.setTranslation(x, y, z)
    private fun setPos(pos: Vector3) = modelInstance.transform.setTranslation(pos)
    /**
     * Casts a ray 40 units downward from 1 above the higher of the current home's entrance and
     * meeting point; with heights 10 and 12 it runs from 13 to -27. On a hit the terrain height is
     * used, otherwise the given y. Requires currentHome to be set.
     */
    private fun setPosWithYCorrection(x: Float, y: Float, z: Float) {
        val startY = max(currentHome!!.entrancePos.y, currentHome!!.meetingPoint.y) + 1
        if (ray.test(x, startY, z, x, startY - 40f, z)) {
            ray.getHitPoint(tempV31)
        } else tempV31.set(0f, y, 0f)
        setPos(x, tempV31.y, z)
    }
    private fun setPosWithYCorrection(pos: Vector3) = setPosWithYCorrection(pos.x, pos.y, pos.z)

    /**
     * setToRotation replaces the whole transform, translation included, so the position is saved
     * first and restored afterwards; the x, y and z values are read from tempV31 before the ray
     * overwrites it.
     */
    private fun turnTowardsDirection() {
        tempV31.set(pos)
        modelInstance.transform.setToRotation(Vector3.Z, direction)
        setPosWithYCorrection(tempV31)
    }

    /**
     * The target is flattened to the man's floor plane before normalizing. If the man already
     * stands on the target, the vector is zero and libGDX nor() leaves it zero, so he stops.
     */
    private fun updateDirection() {
        val destination = determineDestination()
        direction.set(destination.x, 0f, destination.z).sub(pos.x, 0f, pos.z)
        direction.nor()
    }

    override fun onAfterSceneConstruction() {
        super.onAfterSceneConstruction()
        ray.setup(0.5f)
        // Requires a GameHUD layer; the !! throws if the HUD has none.
        gameHUD = scene.hud.findLayer(GameHUD::class)!!
    }

    /**
     * Model instances are excluded from the model cache, presumably so that each man gets his own
     * transform. A missing moss-Trips property is fatal. The trips manager id gets a suffix, so
     * "man1" gives "man1-trmngr". The man stays invisible until his trip starts.
     */
    override fun parseNodesGroup(nodeData: NodeData) {
        excludeFromModelCache = true
        modelInstance = ObjectPartsCreators.createModelInstance(nodeData)
        modelInstance.calculateTransforms()

        animation.setup(modelInstance)

        val tripsStr = nodeData.customProperties["moss-Trips"]
        if (tripsStr == null) throw MossException("Man $id has no trips defined (moss-Trips)")
        val tripsManagerId = "$id-trmngr"
        children.add(TripsManager(this, tripsStr, tripsManagerId, scene))

        render = false

        val icon = nodeData.customProperties["moss-Icon"]
        // The icon may be null when the node has no moss-Icon property.
        GP.game.eventsManager.emit(ManCreatedEvent(id, icon))
    }

    /**
     * Only records the homes and the state; the man is placed and made visible at the next
     * evaluation in update.
     */
    fun startTrip(srcHome: Home, dstHome: Home) {
        this.srcHome = srcHome
        this.dstHome = dstHome
        currentHome = srcHome
        state = State.START_TRIP
    }

    val isAtHome get() = state == State.AT_HOME
    val isRunningHome get() = state == State.RUNNING_HOME
    val isRunningToOrAtHome get() = state == State.RUNNING_HOME || state == State.AT_HOME
    /**
     * True for START_TRIP, RUNNING_TO_MEETING_POINT, WAITING_AT_MEETING_POINT,
     * RUNNING_TOWARDS_PLAYER and WAITING_FOR_PLAYER.
     */
    val isReadyForPickup get() = state != State.AT_HOME && state != State.ON_BOARD && state != State.RUNNING_HOME
    val isFlying get() = state == State.ON_BOARD

    override fun update() {
        super.update()

        if (srcHome == null || dstHome == null) return // man was not added to any trip -> do not animate him

        // A man who has arrived at a home that hides men needs no further updates.
        if (state == State.AT_HOME && dstHome!!.hideManAtHome) return
        // Outside play, men bound for a hiding home freeze; all others keep walking and animating.
        if (!scene.isInProgress) {
            if (dstHome!!.hideManAtHome) return
        }

        // States are re-evaluated only every evaluationInterval seconds. Movement further down
        // still runs every frame along the direction fixed at the last evaluation.
        if (t >= evaluationInterval) {
            // The direction is refreshed first, so nextPos probes one step along the direction for
            // the current state.
            updateDirection()

            val blimpPos = scene.blimp.pos
            val playerDst = Utils.floorDst(pos, blimpPos)
            val meetingPointDst = Utils.floorDst(pos, srcHome!!.meetingPoint)
            // Comparing the distance after one probe step with the current distance shows whether
            // continuing would bring the man closer to his meeting point.
            val nextPos = getNewPos()
            val nextMeetingPointDst = Utils.floorDst(nextPos, srcHome!!.meetingPoint)

            val playerInRange = playerDst <= maxDistToPlayer
            val playerOnBoard = playerDst <= manTolerance
            val manFarFromMeetingPoint = meetingPointDst > maxManDistToMeetingP
            val manOnMeetingPoint = meetingPointDst <= manTolerance
            val playerOverDestination = Utils.floorDst(blimpPos, dstHome!!.meetingPoint) <= playerTolerance
            val manNearHome = Utils.floorDst(pos, dstHome!!.entrancePos) <= manTolerance
            // Only an upper bound is checked, so a blimp lower than the man also counts as
            // vertically in range.
            val playerVDst = blimpPos.y - pos.y
            val playerVInRangeOfMan = playerVDst <= GP.passengerMaxVerticalDistance
            // For drop-off, the blimp must be at or above the destination meeting point and no
            // more than passengerMaxVerticalDistance above it.
            val playerVInRangeOfDest = blimpPos.y >= dstHome!!.meetingPoint.y && blimpPos.y - dstHome!!.meetingPoint.y <= GP.passengerMaxVerticalDistance

            if (state == State.START_TRIP) {
                setPosWithYCorrection(srcHome!!.entrancePos)
                render = true
                state = State.RUNNING_TO_MEETING_POINT
                if (!srcHome!!.attached) animation.setToRunning()
                GP.game.eventsManager.emit(ManStateChangeEvent(this))
                playSound("fs-352666-chime.ogg") // notification sound
            } else if (state == State.ON_BOARD && playerOverDestination && playerVInRangeOfDest) {
                // The man is dropped beneath the blimp at the destination meeting point's height,
                // then ray-corrected. Clearing manOnBoard lets another man board.
                setPosWithYCorrection(blimpPos.x, dstHome!!.meetingPoint.y, blimpPos.z)
                state = State.RUNNING_HOME
                render = true
                animation.setToRunning()
                scene.blimp.manOnBoard = false
                playSound()
                GP.game.eventsManager.emit(ManStateChangeEvent(this))
                GP.game.eventsManager.emit(AddPointsEvent(GP.pointsManDelivered))
            } else if (state == State.RUNNING_HOME && manNearHome) {
                state = State.AT_HOME
                animation.setToRest()
                render = !dstHome!!.hideManAtHome
            } else if (state != State.RUNNING_HOME && state != State.ON_BOARD && state != State.AT_HOME) {
                // trip state machine
                if (state != State.RUNNING_TOWARDS_PLAYER &&
                    playerInRange && !playerOnBoard && (!manFarFromMeetingPoint || nextMeetingPointDst < meetingPointDst)) {
                    state = State.RUNNING_TOWARDS_PLAYER
                    if (!srcHome!!.attached) animation.setToRunning()
                } else if (state != State.WAITING_FOR_PLAYER &&
                    playerInRange && !playerOnBoard && manFarFromMeetingPoint && nextMeetingPointDst >= meetingPointDst) {
                    state = State.WAITING_FOR_PLAYER
                    animation.setToJumping()
                } else if (state != State.RUNNING_TO_MEETING_POINT &&
                    !playerInRange && !manOnMeetingPoint) {
                    // With the blimp out of range, the man returns to the meeting point and then
                    // waves there.
                    state = State.RUNNING_TO_MEETING_POINT
                    if (!srcHome!!.attached) animation.setToRunning()

                // waiting logic
                } else if (state != State.WAITING_AT_MEETING_POINT &&
                    !playerInRange && manOnMeetingPoint) {
                    state = State.WAITING_AT_MEETING_POINT
                    animation.setToArmsWaving()
                } else if (state != State.WAITING_FOR_PLAYER &&
                    playerOnBoard && !playerVInRangeOfMan) {
                    state = State.WAITING_FOR_PLAYER
                    animation.setToJumping()
                } else if (playerOnBoard && playerVInRangeOfMan && !scene.blimp.manOnBoard) {
                    // Switching currentHome makes later ray starts use the destination heights;
                    // the manOnBoard check limits the blimp to one passenger.
                    state = State.ON_BOARD
                    currentHome = dstHome
                    render = false
                    animation.setToRest()
                    scene.blimp.manOnBoard = true
                    playSound()
                    GP.game.eventsManager.emit(ManStateChangeEvent(this))
                    GP.game.eventsManager.emit(AddPointsEvent(GP.pointsManPickUp))

                // notification boarding not possible - other man already on board
                } else if (msgId == 0L &&
                    playerOnBoard && playerVInRangeOfMan && scene.blimp.manOnBoard) {
                    // msgDelay grows by t, roughly evaluationInterval, per blocked evaluation. At
                    // 0.3 s, the message appears after about 17 evaluations, once more than 5 s
                    // has built up.
                    if (msgDelay > 5f) {
                        msgId = gameHUD.message.show(GP.i18n.get("CANNOT_BOARD"), true, true)
                        msgDelay = 0f
                    }
                    msgDelay += t

                // hide notification
                } else if (msgId == gameHUD.message.id &&
                    (!playerOnBoard || !playerVInRangeOfMan || !scene.blimp.manOnBoard)) {
                    msgId = 0L
                    gameHUD.message.hide()
                }
            }
            // The direction is recomputed after any state change so that turning and the walk
            // below follow the new target.
            updateDirection()
            turnTowardsDirection()
            // Reset rather than reduced, so time past evaluationInterval is dropped.
            t = 0f // walking cycle
        }

        // Movement runs every frame, but only in the three running states; waiting and boarded men
        // stay put.
        if (state == State.RUNNING_TOWARDS_PLAYER || state == State.RUNNING_TO_MEETING_POINT || state == State.RUNNING_HOME) setPosWithYCorrection(getNewPos())
        // Overrides the walked position, so a man at an attached home stays on its meeting point.
        if (currentHome!!.attached) setPos(currentHome!!.meetingPoint) // stay at the meeting point of an attached home

        if (render) animation.update()

        t += Gdx.graphics.deltaTime
    }

    //*****************************************************************************
    protected open class Animation {
        private lateinit var jumpTorso: AnimationController
        private lateinit var waveArmL: AnimationController
        private lateinit var waveArmR: AnimationController
        private lateinit var runLegL: AnimationController
        private lateinit var runLegR: AnimationController

        open fun setup(modelInstance: ModelInstance) {
            jumpTorso = AnimationController(modelInstance)
            jumpTorso.setAnimation("jump lift torso", -1)
            waveArmL = AnimationController(modelInstance)
            waveArmL.setAnimation("wave arm L", -1)
            waveArmR = AnimationController(modelInstance)
            waveArmR.setAnimation("wave arm R", -1)
            runLegL = AnimationController(modelInstance)
            runLegL.setAnimation("run move leg L", -1)
            runLegR = AnimationController(modelInstance)
            runLegR.setAnimation("run move leg R", -1)
        }
        open fun setToRest() {
            jumpTorso.pauseAt(0f)
            // The resting leg pose is frozen at 6/48 of the run clip; a 2 s clip pauses at 0.25 s.
            runLegL.pauseAt(runLegL.current.duration * 6 / 48f)
            runLegR.pauseAt(runLegR.current.duration * 6 / 48f)
            waveArmL.pauseAt(0f)
            waveArmR.pauseAt(0f)
        }
        open fun setToRunning() {
            jumpTorso.pauseAt(0f)
            runLegL.paused = false
            runLegR.paused = false
            waveArmL.paused = false
            waveArmR.paused = false
        }
        open fun setToArmsWaving() {
            jumpTorso.pauseAt(0f)
            runLegL.pauseAt(runLegL.current.duration * 6 / 48f)
            runLegR.pauseAt(runLegR.current.duration * 6 / 48f)
            waveArmL.paused = false
            waveArmR.paused = false
        }
        open fun setToJumping() {
            runLegL.pauseAt(runLegL.current.duration * 6 / 48f)
            runLegR.pauseAt(runLegR.current.duration * 6 / 48f)
            jumpTorso.paused = false
            waveArmL.paused = false
            waveArmR.paused = false
        }
        /**
         * All five controllers are advanced by the frame delta; update calls this only while the
         * man is rendered.
         */
        open fun update() {
            jumpTorso.update(Gdx.graphics.deltaTime)
            waveArmL.update(Gdx.graphics.deltaTime)
            waveArmR.update(Gdx.graphics.deltaTime)
            runLegL.update(Gdx.graphics.deltaTime)
            runLegR.update(Gdx.graphics.deltaTime)
        }
    }
}
