/*
 * Builds the libGDX models and Bullet shapes and bodies that game objects are made from, and
 * registers most of them with the shared scene so it frees them later. createModelInstance cuts
 * one node out of a loaded model and applies material flags from its custom properties. The shape
 * helpers feed createRigidBody. The scene field must be set before any call except
 * createConvexHullShape, or the lateinit access throws.
 */
package com.talradex.moss.gameobjects

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.VertexAttributes
import com.badlogic.gdx.graphics.g3d.Material
import com.badlogic.gdx.graphics.g3d.Model
import com.badlogic.gdx.graphics.g3d.ModelInstance
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute
import com.badlogic.gdx.graphics.g3d.model.Node
import com.badlogic.gdx.graphics.g3d.utils.ModelBuilder
import com.badlogic.gdx.math.Vector3
import com.badlogic.gdx.physics.bullet.Bullet
import com.badlogic.gdx.physics.bullet.collision.btBoxShape
import com.badlogic.gdx.physics.bullet.collision.btCapsuleShape
import com.badlogic.gdx.physics.bullet.collision.btCapsuleShapeX
import com.badlogic.gdx.physics.bullet.collision.btCapsuleShapeZ
import com.badlogic.gdx.physics.bullet.collision.btCollisionObject
import com.badlogic.gdx.physics.bullet.collision.btCollisionShape
import com.badlogic.gdx.physics.bullet.collision.btConvexHullShape
import com.badlogic.gdx.physics.bullet.collision.btSphereShape
import com.badlogic.gdx.physics.bullet.dynamics.btRigidBody
import com.badlogic.gdx.utils.BufferUtils
import com.talradex.moss.GP
import com.talradex.moss.Scene
import com.talradex.moss.shaders.BooleanAttribute
import com.talradex.moss.shaders.MossFloatAttribute
import com.talradex.moss.shaders.MossTextureAttribute

import java.nio.ByteBuffer
import java.nio.ByteOrder

class ObjectPartsCreators {
    companion object {
        /**
         * Models, shapes and construction infos made here are registered with this scene, which
         * owns and frees them.
         */
        lateinit var scene: Scene

        //Model parts
        fun createBoxModel(width: Float, height: Float, depth: Float): Model {
            val mb = ModelBuilder()
            val model = mb.createBox(width, height, depth, Material(ColorAttribute.createDiffuse(Color.WHITE)), (VertexAttributes.Usage.Position or VertexAttributes.Usage.Normal).toLong())
            scene.addDisposable(model)
            return model
        }


        fun createCylinderModel(width: Float, height: Float, depth: Float, divisions: Int): Model {
            val mb = ModelBuilder()
            // Width and depth are the diameters on X and Z, height runs along Y, and divisions
            // sets the side segments, so more divisions give a rounder mesh.
            val model = mb.createCylinder(width, height, depth, divisions, Material(ColorAttribute.createDiffuse(Color.GRAY)), (VertexAttributes.Usage.Position or VertexAttributes.Usage.Normal).toLong())
            scene.addDisposable(model)
            return model
        }

        fun createSphereModel(diameter: Float): Model {
            val mb = ModelBuilder()
            val model = mb.createSphere(diameter, diameter, diameter, 10, 10, Material(ColorAttribute.createDiffuse(Color.GRAY)),
                    (VertexAttributes.Usage.Position or VertexAttributes.Usage.Normal).toLong())
            scene.addDisposable(model)
            return model
        }

        //Model Instance
        fun createModelInstance(nodeData: NodeData): ModelInstance {
            //create model instance
            val instance = ModelInstance(nodeData.model, nodeData.node.id)
            //set node transform relative to world space
            instance.transform.set(nodeData.node.globalTransform)
            //remove sub nodes transformations, so vertexes positions are relative to world space
            instance.getNode(nodeData.node.id).translation.setZero()
            instance.getNode(nodeData.node.id).scale.set(1f, 1f, 1f)
            instance.getNode(nodeData.node.id).rotation.idt()
            // Rebuilds the node matrices from the reset values; without it the old node transform
            // would stay in them and be applied on top of instance.transform, offsetting the mesh
            // twice.
            instance.calculateTransforms()
            //set instance properties

            instance.userData = nodeData.customProperties

            // Properties are strings: flags count only for the text "true" in any case, and a
            // non-numeric moss-MinDiffuseLight makes toFloat throw NumberFormatException.
            val nodeDataCustomProperties = nodeData.customProperties

            //apply instance materials
            instance.materials.forEach {
                if (GP.graphicsLevel.shadow && nodeDataCustomProperties["moss-DisableShadowReception"]?.toBoolean() == true) {
                    it.set(BooleanAttribute.createDisabledReception())
                }
                if (nodeDataCustomProperties["moss-MinDiffuseLight"] != null) {
                    it.set(MossFloatAttribute.createMinDiffuseLight(nodeDataCustomProperties["moss-MinDiffuseLight"]!!.toFloat()))
                }
                if (nodeDataCustomProperties["moss-IgnoreFog"]?.toBoolean() == true) {
                    it.set(BooleanAttribute.createIgnoreFog())
                }
                if (nodeDataCustomProperties["moss-IgnoreAmbient"]?.toBoolean() == true) {
                    it.set(BooleanAttribute.createIgnoreAmbient())
                }
                //apply ao texture
                if (nodeDataCustomProperties["moss-AOTexture"] != null) {
                    // The texture is fetched by asset name and must already be loaded, since the
                    // asset manager's get throws for assets that are not loaded.
                    it.set(MossTextureAttribute.createAO(scene.assetManager.get(nodeDataCustomProperties["moss-AOTexture"]!!)))
                }

            }
            return instance
        }

        fun createRigidBody(node: Node): btRigidBody {
            val shape = createStaticShape(node)
            return createRigidBody(shape, 0f)
        }

        /**
         * Mass 0 leaves localInertia at zero, which Bullet treats as static. The motion state is
         * null, so callers set and read worldTransform directly, as PhyObject does.
         */
        fun createRigidBody(shape: btCollisionShape, mass: Float): btRigidBody {
            val localInertia = Vector3()
            if (mass > 0) shape.calculateLocalInertia(mass, localInertia)
            val constructionInfo = btRigidBody.btRigidBodyConstructionInfo(mass,
                    null, shape, localInertia)
            // Only the construction info is registered; the returned body is left to the caller to
            // free.
            scene.addDisposable(constructionInfo)
            val rigidBody = btRigidBody(
                    constructionInfo)

            // Adds the custom material callback flag, so Bullet reports contact-added callbacks
            // for this body.
            rigidBody.collisionFlags = rigidBody.collisionFlags or btCollisionObject.CollisionFlags.CF_CUSTOM_MATERIAL_CALLBACK
            return rigidBody
        }

        //Shapes
        fun createBoxShape(width: Float, height: Float, depth: Float): btCollisionShape {
            // Bullet boxes take half extents: width 2, height 1, depth 4 become (1, 0.5, 2).
            val shape = btBoxShape(Vector3(width / 2f, height / 2f, depth / 2f))
            scene.addDisposable(shape)
            return shape
        }

        fun createCapsuleZShape(diameter: Float, height: Float): btCollisionShape {
            // Radius is half the diameter; Bullet takes height as the distance between cap
            // centers, so diameter 1 and height 2 span 3 along Z.
            val shape = btCapsuleShapeZ(diameter / 2f, height)
            scene.addDisposable(shape)
            return shape
        }

        fun createCapsuleXShape(diameter: Float, height: Float): btCollisionShape {
            // Same sizing as the Z capsule, with the axis along X.
            val shape = btCapsuleShapeX(diameter / 2f, height)
            scene.addDisposable(shape)
            return shape
        }

        fun createCapsuleShape(diameter: Float, height: Float): btCollisionShape {
            val shape = btCapsuleShape(diameter / 2f, height)
            scene.addDisposable(shape)
            return shape
        }

        fun createConvexHullShape(node: Node): btCollisionShape {
            // The following is not actually the convex hull of the node, but just the vertices of the node to calculate convex hull from.
            val nodePart = node.parts[0].meshPart
            val mesh = nodePart.mesh
            val numIndices = nodePart.size
            // vertexSize is in bytes; dividing by 4 gives floats per vertex, e.g. position plus
            // normal is 24 bytes, 6 floats.
            val vertexSize = mesh.vertexSize / 4
            // Counts floats, not vertices: each index copies a whole vertex, so shared vertices
            // repeat; 36 indices of 6 floats give 216.
            val numVertices = numIndices * vertexSize
            // Copy the vertices referenced by the indices
            val vertices = FloatArray(numVertices)
            var vi = 0
            for (i in nodePart.offset until nodePart.offset + numIndices) {
                val si = mesh.indicesBuffer[i] * vertexSize
                for (ii in 0 until vertexSize) vertices[vi++] = mesh.verticesBuffer[si + ii]
            }
            // Convert to direct float buffer
            val floatBuffer = ByteBuffer.allocateDirect(vertices.size * java.lang.Float.BYTES).order(ByteOrder.LITTLE_ENDIAN).asFloatBuffer()
            BufferUtils.copy(vertices, 0, floatBuffer, vertices.size)
            // One point per index, with the full vertex size in bytes as stride, so Bullet reads
            // the first three floats of each vertex and skips the rest.
            val shape = btConvexHullShape(floatBuffer, numIndices, vertexSize * 4)
            // The physics test bed makes hulls with no scene set, and keeps them for its whole run.
            if (this::scene.isInitialized) scene.addDisposable(shape)
            return shape
        }

        fun createSphereShape(diameter: Float): btCollisionShape {
            val shape = btSphereShape(diameter / 2f)
            scene.addDisposable(shape)
            return shape
        }

        fun createStaticShape(node: Node): btCollisionShape {
            // false keeps the node transform out of the shape, so the body's world transform must
            // place it.
            val shape = Bullet.obtainStaticNodeShape(node, false)
            scene.addDisposable(shape)
            return shape
        }
    }
}
