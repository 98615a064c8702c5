/*
 * Moves the scene camera along a Catmull-Rom spline through this node group's children while
 * aiming it at a fixed point, and can hand over to another driver when it finishes.
 * parseNodesGroup builds the timer and the cached path from custom properties.
 * onAfterSceneConstruction resolves the look-at point. Each update feeds the timer's progress into
 * the path. A StartCameraDriverEvent carrying this id restarts the timer.
 */
package com.talradex.moss.gameobjects

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Input
import com.badlogic.gdx.graphics.PerspectiveCamera
import com.badlogic.gdx.math.Interpolation
import com.badlogic.gdx.math.Vector3
import com.badlogic.gdx.utils.Array
import com.talradex.moss.GP
import com.talradex.moss.Scene
import com.talradex.moss.events.StartCameraDriverEvent
import com.talradex.moss.utils.CachedPath
import com.talradex.moss.utils.CatmullRomSpline
import com.talradex.moss.utils.Timer

class FollowSplineCameraDriver(id: String, scene: Scene) : BasicNodesObject(id, scene) {
  // PARSED PARAMS
  private var loop = false
  private lateinit var lookAtObjectId: String
  private var nextDriverId: String? = null

  // RUNTIME PARAMS
  private lateinit var path: CachedPath
  private val cam: PerspectiveCamera = scene.cam
  private val lookAt = Vector3()
  private var timer = Timer()
  private val tempV3 = Vector3()

  init {
    GP.game.eventsManager.subscribe(scene, StartCameraDriverEvent::class, this::onEvent)
  }

  override fun onAfterSceneConstruction() {
    super.onAfterSceneConstruction()
    val lookAtObject = scene.gameObjectsManager.find(lookAtObjectId) as BasicNodesObject
    // The position is copied once, so the camera keeps aiming at where the object stood after
    // construction, not where it moves later.
    lookAt.set(lookAtObject.pos)
  }

  fun onEvent(event: StartCameraDriverEvent) {
    if (event.id == id)
      timer.restart()
  }

  override fun parseNodesGroup(nodeData: NodeData) {
    val pathSize = (nodeData.customProperties["moss-PathSize"] as String).toInt()
    // Autostart defaults to true and loop to false, but path size, duration and look-at have no
    // defaults, so a missing value fails its cast.
    val autostart = nodeData.customProperties["moss-Autostart"]?.toBoolean() ?: true
    val duration = (nodeData.customProperties["moss-Duration"] as String).toFloat()
    loop = nodeData.customProperties["moss-Loop"]?.toBoolean() ?: false
    nextDriverId = nodeData.customProperties["moss-Next"]
    lookAtObjectId = nodeData.customProperties["moss-LookAt"] as String

    // Looping paths get no interpolation; one-shot flights pass pow2 easing.
    timer.set(duration, autostart, if (loop) null else Interpolation.pow2)

    // Spline corner points follow the child nodes ordered by id
    val catmullRomCornerPoints = Array<Vector3>()
    // Ids sort as strings, so children named P1, P2 and P10 give the order P1, P10, P2.
    val childrenSorted = nodeData.node.children.sortedBy { it.id }

    childrenSorted.forEach {
      it.globalTransform.getTranslation(tempV3)
      catmullRomCornerPoints.add(Vector3(tempV3))
    }
    val catmullRomSpline = CatmullRomSpline(catmullRomCornerPoints, loop)
    path = CachedPath(pathSize, false)
    path.fill(catmullRomSpline, false, true, false)
  }

  override fun update() {
    super.update()
    if (Gdx.input.isKeyJustPressed(Input.Keys.SPACE)) {
      timer.speedUpTime(3f)
    }
    timer.update(loop).apply {
      if (!isActive) {
        // The justStopped check keeps the handover to the stop itself rather than every inactive
        // frame; returning early leaves the camera where it was.
        if (timer.justStopped && nextDriverId != null)
          GP.game.eventsManager.emit(StartCameraDriverEvent(nextDriverId!!))
        return
      }
    }

    path.updateTransformation(cam, timer.progress, lookAt)
  }
}
