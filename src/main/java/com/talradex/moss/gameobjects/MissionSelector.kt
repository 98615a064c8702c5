/*
 * Lets the player pick a mission on one level's map by tapping its marker, then flies a mini blimp
 * along a closed Catmull-Rom track through the markers to the chosen one. The code relies on
 * level, missions and spline having been filled by MissionSelectorParser through parseNodesGroup.
 * onAfterSceneConstruction then collects the MiniBlimp objects, restores the stored selection and
 * colors the markers. After that, update handles taps, timed flights and blimp swaps. Selections
 * are shared through GP.settings and GP.gameState, and each one emits MissionSelectedEvent.
 */
package com.talradex.moss.gameobjects

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.Colors
import com.badlogic.gdx.math.CatmullRomSpline
import com.badlogic.gdx.math.Interpolation
import com.badlogic.gdx.math.Intersector
import com.badlogic.gdx.math.Vector3
import com.badlogic.gdx.math.collision.BoundingBox
import com.talradex.moss.GP
import com.talradex.moss.MossException
import com.talradex.moss.Scene
import com.talradex.moss.events.EnableMissionSelectionEvent
import com.talradex.moss.events.LevelSelectedEvent
import com.talradex.moss.events.MissionSelectedEvent
import com.talradex.moss.utils.Timer
import kotlin.math.sign

class MissionSelector(id: String, scene: Scene) : ModelObject(id, scene) {
  private lateinit var blimp: MiniBlimp
  private var flying = false
  /**
   * True only while this selector's level is the selected level; update and the level event skip
   * all blimp work when it is false.
   */
  private var ifCurrentlySelectedLevel = false
  /**
   * Spline parameter where the current flight started; update interpolates currentPos from here to
   * targetPos.
   */
  private var prevPos = 0f
  lateinit internal var spline: CatmullRomSpline<Vector3>
  private var targetPos = 0f
  var enabled = true
  internal var level = -1
  private var selectedMission = -1
  internal val altitude = 10f
  internal val missions = com.badlogic.gdx.utils.Array<Mission>()
  /**
   * Either 1 or -1, the sign of the last index change; move() uses it to point the blimp along or
   * against the track tangent.
   */
  private var direction = 1
  private val tempV3 = Vector3()
  // Don't start at 0 to avoid the position offset when the object origin
  // overlaps the end point of the closed track:
  private val minPos = 0.02f
  private var currentPos = minPos
  private val flyingTimer = Timer().set(3f)
  private val initialAnimationDelay = Timer().set(1f, false)
  private val tempCol = Color()

  val enabledColor: Color = Colors.get("O3")
  val lastUnfinishedColor: Color = Colors.get("R2")
  val disabledColor: Color = Color.GRAY

  private val blimps = com.badlogic.gdx.utils.Array<MiniBlimp>()

  data class Mission(
    val markerBoundingBox: BoundingBox,
    val color: Color,
  )

  init {
    GP.game.eventsManager.subscribe(scene, LevelSelectedEvent::class, this::onEvent)
    GP.game.eventsManager.subscribe(scene, EnableMissionSelectionEvent::class, this::onEvent)
  }

  // Returns last mission index available to the player OR -1:
  private fun getLastMission(): Int {
    // An earlier level yields msp.lastMission, while the player's current level yields the
    // unfinished mission itself. A later level yields -1, which leaves all of its markers
    // untappable and uncolored.
    return if (level == GP.gameState.level) {
      GP.gameState.mission
    } else if (level < GP.gameState.level) {
      GP.msp.lastMission(level)
    } else {
      -1
    }
  }

  private fun identifyTappedMission(): Int {
    val cam = scene.cam
    val pickRay = cam.getPickRay(
      Gdx.input.x.toFloat(),
      Gdx.input.y.toFloat()
    )
    val lastMission = getLastMission()
    if (lastMission >= 0) {
      // Only markers up to the last available mission are tested, so locked ones cannot be picked;
      // if boxes overlap, the lowest index wins.
      for (i in 0..(lastMission)) {
        val mission = missions.get(i)
        if (Intersector.intersectRayBoundsFast(pickRay, mission.markerBoundingBox)) {
          return i
        }
      }
    }
    return -1
  }

  private fun move() {
    spline.valueAt(tempV3, currentPos)
    blimp.modelInstance.transform.setToTranslation(tempV3)

    spline.derivativeAt(tempV3, currentPos)
    // Flipping the tangent by -direction makes the model face the way it travels, both forward and
    // backward along the track.
    tempV3.scl(-direction.toFloat())
    blimp.modelInstance.transform.rotateTowardDirection(tempV3, Vector3.Y)
  }

  private fun selectMissionImmediately(mission: Int) {
    selectedMission = mission
    setupForNewMission(mission, true)
    updateSelectedBlimp()
    move()
  }

  private fun setupForNewMission(newMissionIndex: Int, immediate: Boolean) {
    // Must run before selectedMission is overwritten: going from 4 to 2 gives -1, and reselecting
    // the same index gives 0, which is forced to 1.
    direction = (newMissionIndex - selectedMission).sign
    direction = if (direction == 0) 1 else direction
    selectedMission = newMissionIndex
    prevPos = currentPos
    // The control points returned by spline correspond to waypoints/mission-markers order:
    targetPos = spline.approximate(spline.controlPoints[selectedMission])
    if (selectedMission == 0) {
      // Avoids position lookup error visible as slight offset on the final movement
      // between beginning (0) and end (max) of the spline:
      targetPos = minPos
    }
    // An immediate selection snaps in place; otherwise update eases the blimp there over the
    // 3-second flyingTimer.
    if (immediate) {
      currentPos = targetPos
      flying = false
    } else {
      flying = true
      flyingTimer.restart()
    }
    GP.game.eventsManager.emit(MissionSelectedEvent(level, newMissionIndex))
  }

  private fun updateMissionsColors() {
    val level = GP.gameState.level
    val mission = GP.gameState.mission
    val lastMission = getLastMission()
    if (lastMission >= 0) {
      for (i in 0..lastMission) {
        // Worked example with the current level at mission 3: markers 0 to 2 get enabledColor and
        // marker 3 gets lastUnfinishedColor. On an earlier level every marker up to its last
        // mission gets enabledColor.
        val c = if (this.level == level && i > mission) {
          disabledColor
        } else if (this.level == level && i == mission) {
          lastUnfinishedColor
        } else if (this.level < level || i < mission) {
          enabledColor
        } else {
          throw MossException("Game logic error: " +
            "unrecognized level/mission. Cannot determine marker color [1].")
        }
        missions.get(i).color.set(c)
      }
    }
  }

  private fun updateSelectedBlimp() {
    blimps.forEach { b ->
      if (b.id == GP.activeBlimpStoreItem.blimpObjectId) {
        // This is the only place blimp is assigned, so some MiniBlimp must match the active store
        // item before move() or update reads it.
        blimp = b
        blimp.render = true
        blimp.update = true
      } else {
        b.render = false
        b.update = false
      }
    }
  }

  private fun updateSelectedMission(missionIdx: Int) {
    GP.settings.selectedLevel = level
    GP.settings.selectedMission = missionIdx
    // Persisting the choice lets the next scene build restore this mission.
    GP.settingsManager.save()
  }

  override fun onAfterSceneConstruction() {
    super.onAfterSceneConstruction()
    scene.gameObjectsManager.objects.forEach { gameObject ->
        if (gameObject is MiniBlimp) {
          blimps.add(gameObject)
        }
      }

    ifCurrentlySelectedLevel = (level == GP.settings.selectedLevel)
    selectedMission = if (ifCurrentlySelectedLevel) {
      GP.settings.selectedMission
    } else {
      // For other levels this may be -1; onEvent(LevelSelectedEvent) re-reads it when the level
      // becomes selected.
      getLastMission()
    }

    updateMissionsColors()

    if (!ifCurrentlySelectedLevel) {
      return
    }

    updateSelectedBlimp()

    // Starting one marker early and flying to the stored one after the one-second delay shows a
    // short flight on entry; mission 0 has no earlier marker, so it just snaps.
    if (selectedMission > 0) {
      selectMissionImmediately(selectedMission - 1)
      initialAnimationDelay.restart()
    } else {
      selectMissionImmediately(selectedMission)
    }
  }

  fun onEvent(event: EnableMissionSelectionEvent) {
    enabled = event.enabled
  }

  fun onEvent(event: LevelSelectedEvent) {
    ifCurrentlySelectedLevel = (level == event.level)
    if (!ifCurrentlySelectedLevel) {
      return
    }
    // Switching level snaps the blimp onto the stored mission without a flight; a level that was
    // locked when the scene was built stored -1, so it takes its last mission from the live state.
    if (selectedMission < 0) selectedMission = getLastMission()
    selectMissionImmediately(selectedMission)
    updateMissionsColors()
  }

  /**
   * Marker nodes get per-instance material copies in the parser, so this object is kept out of the
   * shared model cache.
   */
  override fun parseNodesGroup(nodeData: NodeData) {
    super.parseNodesGroup(nodeData)
    excludeFromModelCache = true
    MissionSelectorParser(this).parse(nodeData)
  }

  override fun update() {
    super.update()
    if (!ifCurrentlySelectedLevel) {
      return
    }

    // Keep the shown blimp in sync with the active store item:
    if (blimp.id != GP.activeBlimpStoreItem.blimpObjectId) {
      updateSelectedBlimp()
      move()
    }

    // justStopped fires once when the entry delay ends, starting the flight to the stored mission.
    if (initialAnimationDelay.update().justStopped) {
      setupForNewMission(GP.settings.selectedMission, false)
    }

    if (enabled && Gdx.input.justTouched()) {
      val mission = identifyTappedMission()
      if (mission != -1) {
        scene.audio.play(
          "fs-113218-click.ogg",
          volume = 0.5f,
        )
        setupForNewMission(mission, false)
        updateSelectedMission(mission)
      }
    }

    if (flying) {
      // Eased timer progress: at progress 0.5 alpha is 0.5, placing currentPos halfway between
      // prevPos and targetPos.
      val alpha = Interpolation.smooth.apply(flyingTimer.update().progress)
      currentPos = prevPos + alpha * (targetPos - prevPos);

      // Once the timer stops, move() is not called again, so the blimp keeps the pose from the
      // last active frame.
      if (flyingTimer.isActive) {
        move()
      } else {
        // On the first marker the landed blimp is turned half round about the Y axis.
        if (selectedMission == 0) {
          blimp.modelInstance.transform.rotate(0f, 1f, 0f, 180f)
        }
        flying = false
      }
    }
  }
}
