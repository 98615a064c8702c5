package com.talradex.moss

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Input
import com.badlogic.gdx.InputMultiplexer
import com.badlogic.gdx.graphics.GL20
import com.badlogic.gdx.input.GestureDetector
import com.badlogic.gdx.utils.Array
import com.badlogic.gdx.utils.Disposable
import com.talradex.moss.hud.HUD
import kotlin.reflect.KClass

/**
 * BasicScene implements the stage (screen in the libGDX terms) functionality.
 * It has no 3d engine in it, for 3d engine [Scene] must be used.
 * The scene receives [BasicSceneParams] and is built only by the call of [construct], no init() block.
 */
open class BasicScene(
    val params: BasicSceneParams
) {

    open class BasicSceneParams(
        val sceneClass: KClass<out BasicScene>,
        val textureAtlas2D: String
    )

    /**
     * Set only in construct(); reading assetManager earlier throws.
     */
    private lateinit var am: AssetManager

    open val assetManager: AssetManager
        get() = am

    lateinit var hud: HUD
    var paused = false
    val audio =
        Audio(this@BasicScene)              // scene audio uses the scene's assetManager
    val openCloseManager = SceneOpenCloseManager(
        this@BasicScene
    )

    // List of disposable objects, on dispose of the scene these will be disposed
    private val disposables = Array<Disposable>()

    /**
     * Returns its argument, so an object can be registered where it is created.
     */
    fun addDisposable(disposable: Disposable): Disposable {
        disposables.add(disposable)
        return disposable
    }

    protected fun clearGL() {
        // Black clear
        Gdx.gl.glClearColor(0f, 0f, 0f, 1f)
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT or GL20.GL_DEPTH_BUFFER_BIT)
    }

    open fun construct() {
        // Created first because the atlas loading and the HUD below use it. Subclasses swap it via
        // createAssetManager().
        am = createAssetManager()

        // --- Input
        Gdx.input.inputProcessor = InputMultiplexer()

        // Added before InputAdapter, so the multiplexer offers it each event first.
        val gestureDetector = GestureDetector(
            GestureAdapter()
        )
        (Gdx.input.inputProcessor as InputMultiplexer).addProcessor(gestureDetector)

        (Gdx.input.inputProcessor as InputMultiplexer).addProcessor(
            InputAdapter()
        )

        // load and create or set all important things
        assetManager.loadTextureAtlases(params.textureAtlas2D)
        // Blocks until the atlases are loaded, because the HUD is built right after.
        assetManager.finishLoading()

        hud = HUD(this@BasicScene)

        openCloseManager.setupHUD(hud)

    }

    open fun createAssetManager(): AssetManager {
        return AssetManager(params.textureAtlas2D)
    }

    open fun dispose() {
        // Assets are cleared before the registered disposables are disposed.
        assetManager.clear()
        for (d in disposables) d.dispose()
    }

    /**
     * Inherited objects with their hud(s) should be created only after scene construction and importObjects,
     * because objects or hud depend on the scene/stage, at least HUD()
     */
    open fun onAfterSceneConstruction() {
        hud.afterSceneConstruction()

        openCloseManager.curtainUp()
    }

    /**
     * Renders the HUD; subclasses override to render more
     */
    open fun render() {
        hud.render()
    }

    open fun update() {
        // Toggle HUD
        if (Gdx.input.isKeyJustPressed(Input.Keys.H)) {
            // GP.HUD is a global flag, so the toggle outlasts this scene.
            GP.HUD = !GP.HUD
        }

        audio.update()

        hud.update()

        openCloseManager.update()
    }

}
