/*
 * Runs the libGDX application lifecycle around one active scene at a time. create sets up logging,
 * graphics, Bullet physics and the event subscription, then loads GP's loading scene. A scene
 * change happens in two phases: a LoadSceneEvent stores the target parameters and lowers the
 * current curtain, and render later sees the CLOSED status, disposes the old scene and builds the
 * new one.
 */
package com.talradex.moss

import com.badlogic.gdx.Application
import com.badlogic.gdx.ApplicationAdapter
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Input
import com.badlogic.gdx.graphics.GL20
import com.badlogic.gdx.graphics.glutils.ShaderProgram
import com.badlogic.gdx.physics.bullet.Bullet
import com.badlogic.gdx.utils.BufferUtils
import com.badlogic.gdx.utils.Collections
import com.talradex.moss.BasicScene.BasicSceneParams
import com.talradex.moss.events.EventsManager
import com.talradex.moss.events.LoadSceneEvent
import com.talradex.moss.events.SceneLoadedEvent
import com.talradex.moss.utils.Logger
import com.talradex.moss.utils.Utils
import java.nio.IntBuffer
import kotlin.reflect.KFunction

open class Game() : ApplicationAdapter() {
    /**
     * Milliseconds spent in the last scene update and render; refreshed only while GP.dbgHUD is
     * on.
     */
    var renderTime: Long = 0
        private set
    var updateTime: Long = 0
        private set
    var googleServices: GoogleServicesInterface? = null

    constructor(googlePlayGamesServices: GoogleServicesInterface) : this() {
        googleServices = googlePlayGamesServices
    }

    val eventsManager = EventsManager()

    private val adsManager = ADsLoader()

    private var currentScene: BasicScene? = null
    private var newSceneParams: BasicSceneParams? = null

    override fun create() {
        Logger.setLevel(Application.LOG_DEBUG)
        Gdx.app.logLevel = Application.LOG_DEBUG
        // Keeps the back key from reaching the system so scenes can handle it themselves.
        Gdx.input.setCatchKey(Input.Keys.BACK, true)
        // The HUD walks its layers and elements while their updates look them up again (findLayer, setVisibility).
        Collections.allocateIterators = true

        GP.game.eventsManager.subscribe(this, LoadSceneEvent::class, ::onEvent)

        GP.initGraphics()

        // Bullet has to be initialised before any scene creates rigid bodies or a dynamics world.
        Bullet.init()

        // With pedantic off, setting a uniform or attribute the shader does not declare is ignored
        // instead of throwing.
        ShaderProgram.pedantic = false

        Logger.debug("GL version ${Gdx.graphics.glVersion.debugVersionString}")
        Logger.debug("LibGDX ver: 1.10.0")

        val buffer: IntBuffer = BufferUtils.newIntBuffer(16)
        Gdx.gl20.glGetIntegerv(GL20.GL_MAX_TEXTURE_SIZE, buffer)  //Max texture size
        Logger.debug("Max tx: ${GL20.GL_MAX_TEXTURE_SIZE}/${buffer.get()}")

        loadScene(GP.gameLoadingSceneParams)
    }

    /**
     * Builds the scene through the first declared constructor of sceneClass, which must take the
     * params object; construct runs before onAfterSceneConstruction, and SceneLoadedEvent is
     * emitted only after both.
     */
    private fun loadScene(p: BasicSceneParams) {
        val start = System.currentTimeMillis()

        val constructor: KFunction<BasicScene> = p.sceneClass.constructors.first()
        currentScene = constructor.call(p)
        currentScene!!.construct()
        currentScene!!.onAfterSceneConstruction()

        GP.game.eventsManager.emit(SceneLoadedEvent(currentScene!!))

        Logger.debug("Scene loaded in ${System.currentTimeMillis() - start} [${p.sceneClass.simpleName}]")
    }

    private fun loadScene(mission: String) {
        val lm = Utils.parseStandardMissionNo(mission)
        Logger.debug("Loading scene $mission")
        val m = GP.msp.levels[lm[0]].missions[lm[1]]
        loadScene(m)
    }

    /**
     * The new scene is not built here; render picks up newSceneParams once the curtain has
     * finished closing.
     */
    private fun onEvent(event: LoadSceneEvent) {
        newSceneParams = event.params

        currentScene!!.openCloseManager.curtainDown()
    }

    override fun render() {
        if (Gdx.input.isKeyJustPressed(Input.Keys.SPACE)) {
            Thread.sleep(50)
        }

        if (GP.dbgHUD) {
            var start = System.currentTimeMillis()
            currentScene!!.update()
            updateTime = System.currentTimeMillis() - start

            start = System.currentTimeMillis()
            currentScene!!.render()
            renderTime = System.currentTimeMillis() - start
        } else {
            currentScene!!.update()
            currentScene!!.render()
        }

        // Relies on a LoadSceneEvent having set newSceneParams before the curtain reports CLOSED;
        // the old scene is silenced and disposed before the next is constructed, and the params
        // are cleared afterwards.
        if (currentScene!!.openCloseManager.status == SceneOpenCloseManager.Status.CLOSED) {
            currentScene!!.audio.stopSounds()
            currentScene!!.dispose()
            currentScene = null
            loadScene(newSceneParams!!)
            newSceneParams = null
        }

        adsManager.update()
    }

    override fun resume() {
        super.resume()
    }

    override fun pause() {
        super.pause()
    }

    /**
     * currentScene may be null here, so the scene calls are null-safe; the subscription made in
     * create is dropped last.
     */
    override fun dispose() {
        currentScene?.audio?.stopSounds()
        currentScene?.dispose()
        eventsManager.unsubscribe(this)
    }

    companion object {
        val DEPTH_MAP_SIZE = 1024
    }
}
