/*
 * A perk that disables every Wind and Tornado in the scene while it is active. It restores them
 * when it is deactivated or cancelled.
 */
package com.talradex.moss.gameobjects

import com.badlogic.gdx.utils.Array
import com.talradex.moss.MissionScene

class Windbreak(storeItemId: String, scene: MissionScene) : Perk(storeItemId, scene) {
    private val winds = Array<Wind>()
    private val tornados = Array<Tornado>()

    override fun deactivate() {
        super.deactivate()

        winds.forEach { it.enabled = true }
        tornados.forEach { it.enabled = true }
        playEndSound()
    }

    override fun onActivated() {
        super.onActivated()

        winds.forEach { it.enabled = false }
        tornados.forEach { it.enabled = false }
        playStartSound()
    }

    override fun onAfterSceneConstruction() {
        super.onAfterSceneConstruction()

        // The lists are filled once after scene construction, so activation before this point
        // would affect nothing.
        scene.gameObjectsManager.findAll(Wind::class, winds)
        scene.gameObjectsManager.findAll(Tornado::class, tornados)
    }

    override fun onCancelled() {
        super.onCancelled()

        // Cancelling goes through deactivate, so the winds are re-enabled and the end sound plays.
        deactivate()
    }
}
