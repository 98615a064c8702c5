/*
 * Turns a level-map node group into MissionSelector data. It reads the level index from a custom
 * property and builds one Mission per child marker node, sorted by id. It also builds a closed
 * spline through the marker positions raised by altitude. Each marker receives its own copy of the
 * shared "Level mark" material, and the copy's diffuse color object is stored so MissionSelector
 * can recolor that marker alone.
 */
package com.talradex.moss.gameobjects

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g3d.Material
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute
import com.badlogic.gdx.graphics.g3d.model.Node
import com.badlogic.gdx.math.CatmullRomSpline
import com.badlogic.gdx.math.Vector3
import com.badlogic.gdx.math.collision.BoundingBox
import com.badlogic.gdx.utils.Array

class MissionSelectorParser(
  private val missionSelector: MissionSelector,
) {
  private fun setupMaterial(
    material: Material,
    node: Node,
    index: Int
  ): Color {
    // Copying after the shared material was set to disabledColor makes each marker start gray but
    // change color independently.
    val m = material.copy()
    val diffuse = m.get(ColorAttribute.Diffuse) as ColorAttribute
    val markerInstanceNode = missionSelector.modelInstance.nodes.first()
      .children.find { n -> n.id == node.id }!!
    markerInstanceNode.parts.first().material = m

    return diffuse.color
  }

  fun parse(nodeData: NodeData) {
    missionSelector.level =
      (nodeData.customProperties.get("moss-LevelIndex") as String).toInt()

    val material = nodeData.model.getMaterial("Level mark")
    (material.get(ColorAttribute.Diffuse) as ColorAttribute).color
      .set(missionSelector.disabledColor)

    val missionPoints = Array<Vector3>()
    val missionPoint = Vector3()
    // Sorting by id fixes mission indices and spline control point order together, which
    // setupForNewMission relies on.
    val sortedNodes = nodeData.node.children.sortedBy { it.id }
    for ((index, node) in sortedNodes.withIndex()) {
      val color = setupMaterial(material, node, index)
      missionSelector.missions.add(
        MissionSelector.Mission(
          node.calculateBoundingBox(BoundingBox()), color))

      // A marker at (5, 0, 2) yields the track point (5, 10, 2).
      node.globalTransform.getTranslation(missionPoint).add(0f, missionSelector.altitude, 0f)

      missionPoints.add(Vector3(missionPoint))
    }
    missionSelector.spline =
      CatmullRomSpline(missionPoints.toArray(Vector3::class.java), true)
  }
}
