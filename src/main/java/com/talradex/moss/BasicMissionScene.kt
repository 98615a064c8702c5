/*
 * A mission scene that adds a Bullet physics world and the player's blimp to the base scene. The
 * dynamics world is built before objects are imported, and the blimp is found before the base
 * post-construction hook runs. Each frame updates the blimp's engines first, then the physics,
 * then the base scene.
 */
package com.talradex.moss

import com.badlogic.gdx.physics.bullet.dynamics.btRigidBody
import com.talradex.moss.gameobjects.Blimp
import com.talradex.moss.hud.PhyDebugHUD

open class BasicMissionScene(params: SceneParams) : Scene(params) {
    lateinit var blimp: Blimp                       // player
    val dynamicsWorld = DynamicsWorld()


    override fun construct() {
        super.construct()

        // Start music
        audio.playMusic(
            "fs-341541-music.ogg",
            "fs-531854-music.ogg",
            "fs-387440-music.ogg",
            "fs-332577-music.ogg"
        )
    }

    override fun constructHUD() {
        PhyDebugHUD(hud)
    }

    override fun dispose() {
        super.dispose()
        dynamicsWorld.dispose()
    }

    fun disposeRigidBody(body: btRigidBody){
        dynamicsWorld.dw.removeRigidBody(body)
        body.dispose()
    }


    override fun importObjects() {
        dynamicsWorld.construct()

        super.importObjects()
    }

    override fun onAfterSceneConstruction() {
        val obj = gameObjectsManager.find(Blimp::class.java)
        // Construction fails if no Blimp object was imported.
        if (obj == null) throw MossException("Scene: couldn't find the player")
        blimp = obj as Blimp

        super.onAfterSceneConstruction()
    }

    override fun update() {
        blimp.engines.update()

        dynamicsWorld.update()

        super.update()
    }


}
