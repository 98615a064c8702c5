/*
 * Main menu scene. On construction it starts menu music and adds the debug, menu and store HUDs.
 * After construction it shows only the standard demo blimp and logs an app-open event. It listens
 * for SelectVisibleDemoBlimpEvent to switch the visible demo blimp. Each frame it advances its
 * timer; whenever the timer reports a new loop, it refreshes billing state and the store HUD.
 */
package com.talradex.moss

import com.talradex.moss.gameobjects.DemoBlimp
import com.talradex.moss.hud.DebugHUD
import com.talradex.moss.hud.MainMenuHUD
import com.talradex.moss.hud.StoreHUD
import com.talradex.moss.utils.Timer

class MainMenuScene(params: SceneParams):
    Scene(params)
{
    // ================================== Services
    private val gpgs: GoogleServicesInterface?
        get() = GP.game.googleServices

    // ================================== HUD
    private lateinit var storeHUD: StoreHUD


    // ================================== Timers
    private val timer = Timer().set(3f, true)


    // ================================== Constructor
    init {
        GP.game.eventsManager.subscribe(this, SelectVisibleDemoBlimpEvent::class, this::onEvent)
    }


    // ================================== Events handling
    fun onEvent(event: SelectVisibleDemoBlimpEvent) {
        selectVisibleDemoBlimp(event.demoBlimpId)
    }


    // ================================== Util
    private fun selectVisibleDemoBlimp(demoBlimpId: String) {
        // Only blimps whose id matches are activated and every other one is deactivated, so an
        // unknown id leaves none active.
        gameObjectsManager.findAll(DemoBlimp::class).forEach {
            it.active(it.id == demoBlimpId)
        }
    }

    fun playMusic() {
        audio.playMusic("fs-529601-music.ogg")
    }

    // ================================== Override
    override fun construct() {
        super.construct()

        playMusic()
    }

    override fun constructHUD() {
        super.constructHUD()

        DebugHUD(hud)
        MainMenuHUD(hud)
        storeHUD = StoreHUD(hud)
    }

    override fun onAfterSceneConstruction() {
        super.onAfterSceneConstruction()

        selectVisibleDemoBlimp("Blimp-Standard")

        GP.game.googleServices?.firebaseEventAppOpen(GP.gameState.toString())
    }

    override fun update() {
        super.update()

        val newLoop = timer.update(true).newLoop

        // When services are null the billing calls are skipped, but the store HUD still refreshes.
        if(newLoop) {
            gpgs?.billingReconnect()
            gpgs?.billingQuerySkuDetails()
            gpgs?.billingQueryPurchases()

            // storeHUD is lateinit, so this relies on constructHUD having run before the first
            // update.
            storeHUD.refresh()
        }
    }
}
