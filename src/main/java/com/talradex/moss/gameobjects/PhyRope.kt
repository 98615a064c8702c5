/*
 * Simulates a rope between two points as a Bullet soft body and draws it as a chain of cylinders,
 * one per gap between neighbouring nodes. The soft body and the cylinders are built at
 * construction. On each update the node positions are copied out of the soft body through a float
 * buffer into ropeVertices. Each cylinder is then turned and moved to span the two nodes at its
 * ends. The cylinders must exist before update runs, since updateBox dereferences them with !!.
 */
package com.talradex.moss.gameobjects

import com.badlogic.gdx.math.Vector3
import com.badlogic.gdx.physics.bullet.softbody.btSoftBody
import com.badlogic.gdx.physics.bullet.softbody.btSoftBodyHelpers
import com.badlogic.gdx.physics.bullet.softbody.btSoftRigidDynamicsWorld
import com.badlogic.gdx.utils.BufferUtils
import com.talradex.moss.MissionScene
import com.talradex.moss.Scene
import com.talradex.moss.utils.Utils
import java.nio.FloatBuffer

class PhyRope(id: String, scene: Scene, val from: Vector3, val to: Vector3,
              val resolution: Int) : BasicObject(id, scene) {
    val floatSizeInBytes = 4
    /**
     * The two end points plus resolution inner nodes, e.g. resolution 4 gives 6 vertices joined by
     * 5 segments.
     */
    val verticesCount = resolution + 2
    val segmentsCount = resolution + 1
    val vertexAttrsCount = 3
    val vertexSize = floatSizeInBytes * vertexAttrsCount
    val buffer: FloatBuffer = BufferUtils.newFloatBuffer(vertexSize * verticesCount)
    val ropeVertices = Array(verticesCount) { Vector3() }
    var segmentBoxes: Array<ModelObject?> = arrayOfNulls(segmentsCount)
    /**
     * The scene's world must be a btSoftRigidDynamicsWorld or the cast throws; with fixeds 0
     * neither end is pinned, and the two end nodes get their mass set after the total.
     */
    val softBody: btSoftBody = btSoftBodyHelpers.CreateRope(this.scene.dynamicsWorld.worldInfo, from, to, resolution, 0).apply {
        (this@PhyRope.scene.dynamicsWorld as btSoftRigidDynamicsWorld).addSoftBody(this)
        setTotalMass(0.1f, false)
        setMass(0, 0.1f)
        setMass(nodeCount - 1, 0.1f)
        // Linear, angular and volume stiffness at 1 give the stiffest rope Bullet allows.
        val material = appendMaterial()
        with(material) {
            setKLST(1f)
            setKAST(1f)
            setKVST(1f)
        }
    }

    override val scene: MissionScene
        get() = super.scene as MissionScene

    private fun createSegmentObject(ropeSegmentLength:Float): ModelObject {
        return Cylinder("$id-box", scene, 0.15f, ropeSegmentLength, 0.15f, 3).apply {
            modelInstance.materials[0].id = "RopeMaterial"
            this@PhyRope.children.add(this)
        }
    }

    fun createSegmentObjects() {
        // Splits the straight start length evenly, e.g. from (0,0,0) to (0,10,0) with 5 segments
        // gives cylinders 2 units long.
        val ropeSegmentLength = from.dst(to) / segmentsCount
        for (i in 0 until segmentsCount) {
            segmentBoxes[i] = createSegmentObject(ropeSegmentLength)
        }
    }

    override fun update() {
        // Positions come back as three packed floats per node, read below by the index 3*i.
        softBody.getVertices(buffer, verticesCount, vertexSize, 0)
        for (i in 0 until verticesCount) {
            ropeVertices[i].x = buffer[vertexAttrsCount * i]
            ropeVertices[i].y = buffer[vertexAttrsCount * i + 1]
            ropeVertices[i].z = buffer[vertexAttrsCount * i + 2]
        }
        updateBox()
    }

    fun updateBox() {
        // Segment i runs from node i to node i+1, so the last node is only ever used as a right
        // end.
        for (i in 0 until segmentsCount) {
            val left = ropeVertices[i]
            val right = ropeVertices[i + 1]
            Utils.alignModelToLine(segmentBoxes[i]!!.modelInstance, left, right)
            Utils.translateToMidPoint(segmentBoxes[i]!!.modelInstance, left, right)
        }
    }

    /**
     * Runs after all property initializers above, so segmentsCount and segmentBoxes are already
     * set.
     */
    init {
        createSegmentObjects()
    }
}
