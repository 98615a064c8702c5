/*
 * Sets up a scene for exercising asset loading and release. The constructor installs an input
 * multiplexer with a gesture detector and a plain input adapter. Each touch then either builds an
 * AssetManager3D and loads every asset group in one blocking pass, or disposes it. The nullable
 * manager `am` is the only state, and null means nothing is loaded.
 */
package com.talradex.moss

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.InputMultiplexer
import com.badlogic.gdx.input.GestureDetector
import com.talradex.moss.utils.Logger

open class TestScene(val params: BasicSceneParams) {
    private var am: AssetManager3D? = null
    val particles = Particles()

    init {
        // This replaces any earlier input processor, and the two casts below depend on this
        // assignment running first.
        Gdx.input.inputProcessor = InputMultiplexer()
        (Gdx.input.inputProcessor as InputMultiplexer).addProcessor(GestureDetector(GestureAdapter()))
        (Gdx.input.inputProcessor as InputMultiplexer).addProcessor(InputAdapter())
    }

    open class BasicSceneParams(val textureAtlas2D: String)

    open fun dispose() {
        am?.dispose()
    }

    fun load() {
        am = AssetManager3D("tx-hud", "tx-3d")
        am!!.loadTextureAtlases("tx-game-loading")
        am!!.loadTextureAtlases("tx-hud")
        am!!.loadTextureAtlases("tx-3d")
        am!!.loadi18n()
        am!!.loadFonts()
        am!!.loadParticles(particles.particleSystem)
        am!!.loadParticles2D("tx-hud")

        am!!.load3DObjectsCustomPropsTree("mission-01-04")
        am!!.load3DObjects()

        am!!.finishLoading()
    }

    open fun render() {
    }

    // Each tap toggles between loading and releasing the assets
    open fun update() {
        if (Gdx.input.justTouched()) {
            if (am == null) {
                Logger.debug("LOAD=====================")
                load()
            } else {
                Logger.debug("CLEAR=====================")
                am!!.dispose()
                // Clearing the reference lets the next tap reload rather than dispose the same
                // manager twice.
                am = null
            }
        }
    }


}
