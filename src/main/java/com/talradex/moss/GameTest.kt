/*
 * Runs a 3D physics test scene. create() loads a g3dj model and turns every node except "Blimp"
 * into a randomly coloured static Bullet body. It turns the "Blimp" node into a cyan player body
 * of mass 1, in a world with no gravity. Each render() applies thrust along the player's facing
 * while it is toggled on, steps the simulation, positions the camera, draws every instance and
 * logs frame timing. The Bullet world, bodies and instances are built once in create() and shared
 * by the per-frame methods, so create() must complete before the first render().
 */
package com.talradex.moss

import com.badlogic.gdx.Application
import com.badlogic.gdx.Files
import com.badlogic.gdx.ApplicationAdapter
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Input
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.GL20
import com.badlogic.gdx.graphics.PerspectiveCamera
import com.badlogic.gdx.graphics.g3d.Material
import com.badlogic.gdx.graphics.g3d.Model
import com.badlogic.gdx.graphics.g3d.ModelBatch
import com.badlogic.gdx.graphics.g3d.ModelInstance
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute
import com.badlogic.gdx.graphics.g3d.loader.G3dModelLoader
import com.badlogic.gdx.graphics.g3d.model.Node
import com.badlogic.gdx.graphics.g3d.utils.CameraInputController
import com.badlogic.gdx.graphics.g3d.utils.DefaultShaderProvider
import com.badlogic.gdx.graphics.glutils.ShaderProgram
import com.badlogic.gdx.math.Quaternion
import com.badlogic.gdx.math.Vector3
import com.badlogic.gdx.physics.bullet.Bullet
import com.badlogic.gdx.physics.bullet.DebugDrawer
import com.badlogic.gdx.physics.bullet.collision.Collision
import com.badlogic.gdx.physics.bullet.collision.btCollisionObject
import com.badlogic.gdx.physics.bullet.collision.btCollisionShape
import com.badlogic.gdx.physics.bullet.collision.btCollisionDispatcher
import com.badlogic.gdx.physics.bullet.collision.btDbvtBroadphase
import com.badlogic.gdx.physics.bullet.collision.btDefaultCollisionConfiguration
import com.badlogic.gdx.physics.bullet.dynamics.btConstraintSolver
import com.badlogic.gdx.physics.bullet.dynamics.btDiscreteDynamicsWorld
import com.badlogic.gdx.physics.bullet.dynamics.btDynamicsWorld
import com.badlogic.gdx.physics.bullet.dynamics.btRigidBody
import com.badlogic.gdx.physics.bullet.dynamics.btSequentialImpulseConstraintSolver
import com.badlogic.gdx.physics.bullet.linearmath.btIDebugDraw
import com.badlogic.gdx.utils.JsonReader
import com.talradex.moss.gameobjects.ObjectPartsCreators
import com.talradex.moss.utils.Logger
import com.talradex.moss.utils.TouchAnalyser

class GameTest : ApplicationAdapter() {

    private lateinit var model: Model
    private lateinit var cam: PerspectiveCamera
    private lateinit var camController: CameraInputController

    private lateinit var modelBatch: ModelBatch

    private val modelInstances = arrayListOf<ModelInstance>()

    private lateinit var playerModelInstance: ModelInstance

    private lateinit var collisionConfig: btDefaultCollisionConfiguration
    private lateinit var dispatcher: btCollisionDispatcher
    private lateinit var broadphase: btDbvtBroadphase
    private lateinit var constraintSolver: btConstraintSolver
    private lateinit var dynamicsWorld: btDynamicsWorld
    private lateinit var debugDrawer: DebugDrawer

    private lateinit var playerBody: btRigidBody

    private val touchAnalyser = TouchAnalyser(1920f)

    /**
     * Scratch objects reused every frame to avoid allocation; updateSteering and updateCamera both
     * overwrite tempVector, so its value only holds within one call.
     */
    private val tempVector = Vector3();
    private val tempQuaternion = Quaternion();
    var nanoTime: Long = 0
    var totalDeltaTime: Float = 0f

    private fun createDynamicsWorld() {
        collisionConfig = btDefaultCollisionConfiguration()
        dispatcher = btCollisionDispatcher(collisionConfig)
        broadphase = btDbvtBroadphase()
        constraintSolver = btSequentialImpulseConstraintSolver()
        dynamicsWorld =
            btDiscreteDynamicsWorld(dispatcher, broadphase, constraintSolver, collisionConfig)
        // With zero gravity the player moves only under the thrust force and slows only through
        // its damping.
        dynamicsWorld.setGravity(Vector3(0f, 0f, 0f))
    }

    /**
     * Builds an instance holding only this node and moves the node's global transform onto the
     * instance transform.
     */
    private fun createModelInstance(node: Node): ModelInstance {
        val instance = ModelInstance(model, node.id)

        instance.transform.set(node.globalTransform)

        // The node's local transform is reset so it is not applied a second time on top of the
        // instance transform.
        instance.getNode(node.id).translation.setZero()
        instance.getNode(node.id).scale.set(1f, 1f, 1f)
        instance.getNode(node.id).rotation.idt()

        instance.calculateTransforms()

        return instance
    }

    private fun createRigidBody(
        node: Node,
        mass: Float,
        isStatic: Boolean
    ): btRigidBody {
        val inertia = Vector3()
        var collisionShape: btCollisionShape
        // Static nodes get a shape from their mesh with the node transform left out, because the
        // body's world transform is set separately after creation.
        if (isStatic) collisionShape = Bullet.obtainStaticNodeShape(node, false)
        else collisionShape = ObjectPartsCreators.createConvexHullShape(node)

        // Mass 0 marks a static body in Bullet, and its inertia stays at zero.
        if (mass > 0f) collisionShape.calculateLocalInertia(mass, inertia)

        val constructionInfo =
            btRigidBody.btRigidBodyConstructionInfo(mass, null, collisionShape, inertia)

        val rigidBody = btRigidBody(constructionInfo)

        // Adds the custom-material flag so contact callbacks that check this flag are raised for
        // this body.
        rigidBody.collisionFlags =
            rigidBody.collisionFlags or btCollisionObject.CollisionFlags.CF_CUSTOM_MATERIAL_CALLBACK

        return rigidBody
    }


    private fun importObjects() {
        val gAssetLoader = G3dModelLoader(JsonReader())

        model = gAssetLoader.loadModel(Gdx.files.getFileHandle("data/objects/gametest.g3dj", Files.FileType.Internal))

        // every node except the player gets a static body
        val modelNodes = model.nodes.filter { node -> node.id != "Blimp" }

        modelNodes.forEach { node ->
            val instance = createModelInstance(node)

            // Requires each node to have at least one part; only the first part of the first node
            // gets the random opaque colour.
            val part = instance.nodes[0].parts[0]
            part.material =
                Material(
                    ColorAttribute.createDiffuse(
                        Color(
                            Math.random().toFloat(),
                            Math.random().toFloat(),
                            Math.random().toFloat(),
                            1f
                        )
                    )
                )

            modelInstances.add(instance)

            val body = createRigidBody(node, 0f, true)
            body.setWorldTransform(node.calculateWorldTransform())

            dynamicsWorld.addRigidBody(body)
        }

        // The model must contain a node named "Blimp", or the calls below fail on a missing node.
        val playerNode = model.getNode("Blimp");

        playerModelInstance = createModelInstance(playerNode)

        val part = playerModelInstance.nodes[0].parts[0]
        part.material =
            Material(
                ColorAttribute.createDiffuse(Color.CYAN)
            )

        modelInstances.add(playerModelInstance)

        // The player's convex hull with mass 1 gets a computed inertia, so forces can move and
        // turn it.
        playerBody = createRigidBody(playerNode, 1f, false)
        playerBody.setMotionState(MossMotionState(playerModelInstance.transform, "PLAYER"))
        // Linear and angular damping of 0.5 let the player slow and stop turning after thrust is
        // switched off.
        playerBody.setDamping(0.5f, 0.5f)
        // Keeps Bullet from putting the player to sleep, so thrust applied after it comes to rest
        // still moves it.
        playerBody.activationState = Collision.DISABLE_DEACTIVATION
        dynamicsWorld.addRigidBody(playerBody)
    }

    private fun setupCamera() {

        // 64 degree field of view with a 1920 by 1080 viewport.
        cam = PerspectiveCamera(64f, 1920f, 1080f)
        cam.far = 1000f
    }

    private fun updateCamera() {

        // Until camController is set, the camera sits 30 units along +Z from the player's position
        // and looks at it.
        if (!this::camController.isInitialized) {
            playerModelInstance.transform.getTranslation(tempVector)

            cam.position.set(tempVector.x, tempVector.y, tempVector.z + 30)
            cam.up.set(0f, 1f, 0f)
            cam.lookAt(tempVector)

            cam.update()
        } else {
            camController.update()
        }
    }

    var thrustOn = false

    /**
     * F toggles thrust. While it is on, a force of 30 along the player's local +Z axis is applied
     * each frame.
     */
    private fun updateSteering() {


        playerModelInstance.transform.getRotation(tempQuaternion)

        if (Gdx.input.isKeyJustPressed(Input.Keys.F)) {
            thrustOn = !thrustOn
        }

        if (thrustOn) {
            tempVector.set(0f,0f, 30f)
            // Rotates the local thrust into world space; with an identity rotation the force stays
            // (0, 0, 30).
            tempVector.mul(tempQuaternion)
            playerBody.applyCentralForce(tempVector)

        }


    }

    /**
     * Bullet.init() must run before any Bullet object is made, and the world must exist before
     * importObjects adds bodies to it.
     */
    override fun create() {

        Logger.level = Application.LOG_DEBUG
        Gdx.app.logLevel = Application.LOG_DEBUG

        setupCamera()

        Bullet.init()

        // Lets shaders run even when a uniform or attribute set by the batch is missing from the
        // shader.
        ShaderProgram.pedantic = false

        modelBatch = ModelBatch(DefaultShaderProvider())

        debugDrawer = DebugDrawer()
        debugDrawer.debugMode =
            btIDebugDraw.DebugDrawModes.DBG_DrawWireframe or btIDebugDraw.DebugDrawModes.DBG_DrawFrames

        createDynamicsWorld()
        dynamicsWorld.debugDrawer = debugDrawer

        importObjects()
    }

    override fun render() {

        // Pressing Space stalls this frame for 1.25 seconds to produce one long frame delta.
        if (Gdx.input.isKeyJustPressed(Input.Keys.SPACE))  Thread.sleep(1250)

        val currentNanoTime = System.nanoTime()

        // Nanoseconds to seconds: a gap of 16,666,667 ns gives about 0.0167.
        val timeDiff = (currentNanoTime - nanoTime)/1000000000f

        Logger.debug("$totalDeltaTime,$timeDiff")

        nanoTime = currentNanoTime


        updateSteering()


        // random delays simulate uneven frame times
        Thread.sleep(if (Math.random() < 0.2f) (Math.random() * 100).toLong() else 0)
        // Advances in fixed 1/60 s substeps, with at most 5 per frame. A 0.1 s frame needs 6
        // substeps, so it is capped at 5.
        dynamicsWorld.stepSimulation(Gdx.graphics.deltaTime, 5, 1 / 60f)
        Thread.sleep(if (Math.random() < 0.2f) (Math.random() * 100).toLong() else 0)
        updateCamera()
        Thread.sleep(if (Math.random() < 0.2f) (Math.random() * 100).toLong() else 0)


        Gdx.gl.glClearColor(0f, 0f, 0f, 1f)
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT or GL20.GL_DEPTH_BUFFER_BIT)


        modelBatch.begin(cam)

        modelInstances.forEach { instance ->
            modelBatch.render(instance)
        }

        modelBatch.render(playerModelInstance);

        modelBatch.end()
        Thread.sleep(if (Math.random() < 0.2f) (Math.random() * 100).toLong() else 0)
        // Sum of the frame deltas passed to stepSimulation, logged beside the measured gap.
        totalDeltaTime += Gdx.graphics.deltaTime
    }
}
