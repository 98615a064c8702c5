/*
 * Builds and drives a 3D scene. construct loads every asset in one blocking pass, reads settings
 * and game state, and creates the shader batch, blur renderer and off-screen frame buffer before
 * it builds the HUD and imports the scene's objects. Each frame, update advances the game objects,
 * the camera and then the sun light. render draws the shadow cascades into their depth buffers,
 * then the main camera pass with particles, then the base class's drawing.
 */
package com.talradex.moss

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.Camera
import com.badlogic.gdx.graphics.PerspectiveCamera
import com.badlogic.gdx.graphics.Pixmap
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.graphics.g3d.ModelBatch
import com.badlogic.gdx.graphics.g3d.attributes.DepthTestAttribute
import com.badlogic.gdx.graphics.g3d.utils.CameraInputController
import com.badlogic.gdx.graphics.glutils.FrameBuffer
import com.badlogic.gdx.graphics.profiling.GLProfiler
import com.badlogic.gdx.utils.I18NBundle
import com.talradex.moss.gameobjects.ObjectPartsCreators
import com.talradex.moss.hud.DebugHUD
import com.talradex.moss.hud.DebugHUDElementMaxValue
import com.talradex.moss.hud.DebugHUDElementMinValue
import com.talradex.moss.hud.SecretMenuHUD
import com.talradex.moss.hud.UIDesigner
import com.talradex.moss.utils.Logger
import com.talradex.moss.utils.ScreenshotFactory

open class Scene(params: SceneParams) : BasicScene(params) {
    val gameObjectsManager = GameObjectsManager(this)
    lateinit var environment: Environment
    val particles = Particles()
    /**
     * The view is 64 degrees wide and sized in GP pixels; the far plane is set in construct.
     */
    val cam = PerspectiveCamera(64f, GP.widthPx, GP.heightPx)
    private lateinit var camController: CameraInputController
    private lateinit var modelBatch: ModelBatch

    private lateinit var blurRenderer: BlurRenderer
    private lateinit var originalPicFB: FrameBuffer
    private lateinit var originalPicTR: TextureRegion

    private val secretMenu = SecretMenuDetector()

    /**
     * Returns asset manager for this scene
     */
    override val assetManager: AssetManager3D
        get() = super.assetManager as AssetManager3D

    private val glProfiler = GLProfiler(Gdx.graphics)

    // The first frame is skipped
    private var firstRender = false

    init {
        ObjectPartsCreators.scene = this

        // This tags the crash log with the scene name at creation; the safe call skips it when no
        // services are present.
        GP.game.googleServices?.firebaseCLSetKeyCurrentScene(params.sceneName)

        firstRender = true
    }

    /**
     * The screenshot hook runs while the buffer is still bound, so it captures that buffer's
     * contents.
     */
    private fun render(cam: Camera, frameBuffer: FrameBuffer, renderParticles: Boolean) {
        frameBuffer.begin()
        render(cam, renderParticles)
        ScreenshotFactory.saveScreenshotOnKey(frameBuffer, "renderFB")
        frameBuffer.end()
    }

    /**
     * Particles are optional because the shadow passes leave them out.
     */
    private fun render(cam: Camera, renderParticles: Boolean) {
        clearGL()
        modelBatch.begin(cam)
        gameObjectsManager.render(modelBatch)
        if (renderParticles) {
            particles.render(modelBatch)
        }
        modelBatch.end()
    }

    private fun render(shadowCascade: SunLight.ShadowCascade, renderParticles: Boolean) {
        render(shadowCascade.lightCam, shadowCascade.depthFrameBuffer, renderParticles)
    }

    override fun construct() {
        super.construct()

        // update must follow the far change, or the projection keeps the old far plane.
        cam.apply {
            far = 700f
            update()
        }

        // Particles are created before asset loading because loadParticles needs
        // particles.particleSystem.
        particles.create(cam)

        assetManager.apply {
            val time = System.currentTimeMillis()

            // params is held as the base params type, so each use casts it back; the constructor
            // only accepts SceneParams, so the cast holds.
            load3DObjectsCustomPropsTree((params as SceneParams).sceneName)
            loadTextureAtlases((params as SceneParams).textureAtlas3D)
            loadi18n()
            loadFonts()

            loadSounds((params as SceneParams).soundAssets)
            loadMusic((params as SceneParams).musicAssets)

            //Particles
            loadParticles(particles.particleSystem)
            loadParticles2D(params.textureAtlas2D)

            //3D-objects
            load3DObjects()

            // Blocks until every queued asset is loaded, so the i18n bundle fetched below is
            // ready.
            finishLoading()

            Logger.debug("Assets loaded in ${System.currentTimeMillis() - time}")
        }

        GP.apply {
            i18n = assetManager.get("data/i18n/main", I18NBundle::class.java)
            createStoreItems()
            settingsManager.load()
            gameStateManager.load()

            // A selectedLevel of -1 means none was chosen yet, so level and mission are seeded
            // from the game state and saved; later loads skip this.
            if (settings.selectedLevel == -1) {
                settings.selectedLevel = gameState.level
                settings.selectedMission = gameState.mission
                settingsManager.save()
            }

            Logger.debug("GameState loaded (local): ${gameState.toString()}")

            //Initialize Google services
            game.googleServices?.signIn(settings.googlePlayServicesAllowed)

            // With a null id, "NOT_SET" is sent, so both calls always get a string.
            val lj_id = settings.id ?: "NOT_SET"
            game.googleServices?.firebaseSetUserId(lj_id)
            game.googleServices?.firebaseCLSetKeys(mapOf("lj_id" to lj_id))

        }

        //Setup Environment
        environment = Environment().apply {
            //Depth writes are off unless enabled for the shadow passes.
            set(DepthTestAttribute(false))
        }

        modelBatch = ModelBatch(MainShaderProvider())
        blurRenderer = BlurRenderer()

        // The buffer is full back-buffer size with depth. The region is flipped vertically because
        // frame buffer textures are stored upside down relative to TextureRegion.
        originalPicFB = FrameBuffer(Pixmap.Format.RGBA8888, Gdx.graphics.width, Gdx.graphics.height, true)
        originalPicTR = TextureRegion(originalPicFB.colorBufferTexture)
        originalPicTR.flip(false, true)

        constructHUD()

        importObjects()
    }
    /**
     * Subclasses override this to add layers; this version only adds the secret menu layer.
     */
    protected open fun constructHUD() {
        SecretMenuHUD(hud)
    }

    /**
     * Returning AssetManager3D is what lets the assetManager getter's cast succeed.
     */
    override fun createAssetManager(): AssetManager {
        return AssetManager3D(params.textureAtlas2D, (params as SceneParams).textureAtlas3D)
    }

    /**
     * The base class is disposed first, then the GL resources this scene created; it is also
     * removed from the events manager.
     */
    override fun dispose() {
        super.dispose()

        originalPicFB.dispose()

        blurRenderer.dispose()

        environment.sunLight.dispose()

        modelBatch.dispose()
        gameObjectsManager.dispose()

        GP.game.eventsManager.unsubscribe(this)
    }

    /**
     * Imports the objects of the scene's model.
     */
    open fun importObjects() {
        G3DImporter.import(this, (params as SceneParams).sceneName)
    }

    /**
     * Game objects are notified before the base class. A DebugHUD layer must exist, because each
     * line looks it up to add an fps minimum and update and render time maxima.
     */
    override fun onAfterSceneConstruction() {
        gameObjectsManager.onAfterSceneConstruction()

        super.onAfterSceneConstruction()

        hud.findLayer(DebugHUD::class.java)
                .rbFunctions
                .add(DebugHUDElementMinValue("fps", { Gdx.graphics.framesPerSecond.toFloat() }))
        hud.findLayer(DebugHUD::class.java)
                .rtFunctions
                .add(DebugHUDElementMaxValue("UD", { GP.game.updateTime.toFloat() }))
        hud.findLayer(DebugHUD::class.java)
                .rtFunctions
                .add(DebugHUDElementMaxValue("RD", { GP.game.renderTime.toFloat() }))
    }

    override fun render() {
        if (firstRender) {
            firstRender = false
            return
        }

        // Depth writes are turned on only for the cascade passes and turned back off before the
        // main pass.
        if (GP.graphicsLevel.shadow) {
            (environment.get(DepthTestAttribute.Type) as DepthTestAttribute).depthMask = true
            // The count comes from the graphics level but indexes sunLight.cascades, which must
            // have at least that many entries.
            for (i in 0..GP.graphicsLevel.shadowCascades.size - 1) {
                render(environment.sunLight.cascades[i], false)
            }
        }

        (environment.get(DepthTestAttribute.Type) as DepthTestAttribute).depthMask = false
        render(cam, true)

        glProfiler.reset()

        StatsLogger.save()

        // The base class draws after both 3D passes, so its output lies on top.
        super.render()

        ScreenshotFactory.saveScreenshotOnKey("render")
    }

    /**
     * The camera is updated after the game objects move it and before the sun light, which fits
     * its cascades to that camera.
     */
    override fun update() {
        super.update()

        secretMenu.update()

        gameObjectsManager.update()

        cam.update()

        environment.sunLight.update(cam)

        UIDesigner.update()

    }
}
