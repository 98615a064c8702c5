/*
 * Describes a home the man can return to: entrance position, flag colour, a meeting-point object
 * and an optional model it rides on. Properties are parsed first; objects are resolved after scene
 * construction. When attached, each update moves the entrance and meeting point with the carrier.
 */
package com.talradex.moss.gameobjects

import com.badlogic.gdx.math.Vector3
import com.talradex.moss.Scene

class Home(id: String, scene: Scene) : BasicNodesObject(id, scene) {
  val entrancePos = Vector3()
  val meetingPoint = Vector3()
  lateinit var flagColor: String
  var hideManAtHome = true
  private var attachObjId: String? = null
  private var attachPointPos = Vector3()

  lateinit var meetingPointObj: ModelObject
  var attachObj: ModelObject? = null
  private lateinit var meetingPointObjId: String

  val attached get() = attachObjId != null

  override fun onAfterSceneConstruction() {
    super.onAfterSceneConstruction()
    (scene.gameObjectsManager.find(meetingPointObjId) as ModelObject).let {
      meetingPointObj = it
      meetingPoint.set(it.pos)
    }
    if (attached) {
      attachObj = scene.gameObjectsManager.find(attachObjId!!) as ModelObject
      // Only direct children of the model's first node are searched, case-insensitively for an id
      // beginning with "Attach point"; none found throws.
      attachObj!!.modelInstance.nodes.first().children.firstOrNull {
        it.id.startsWith(
            "Attach point", ignoreCase = true)
      }!!.globalTransform.getTranslation(attachPointPos)
    }
  }

  override fun parseNodesGroup(nodeData: NodeData) {
    entrancePos.set(nodeData.node.translation)
    flagColor = nodeData.customProperties["moss-FlagColor"] as String
    meetingPointObjId = nodeData.customProperties["moss-MeetingPoint"] as String
    hideManAtHome = nodeData.customProperties["moss-HideMan"]?.toBoolean() ?: true
    attachObjId = nodeData.customProperties["moss-AttachedTo"]
  }

  override fun update() {
    super.update()
    if (attached) {
      // The stored local point times the carrier's transform gives a world position, which then
      // overwrites the meeting point so both coincide while attached.
      entrancePos.set(attachPointPos).mul(attachObj!!.modelInstance.transform)
      meetingPointObj.modelInstance.transform.setTranslation(entrancePos)
      meetingPoint.set(entrancePos)
    }
  }
}
