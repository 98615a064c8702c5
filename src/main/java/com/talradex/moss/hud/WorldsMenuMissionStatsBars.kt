/*
 * Shows the selected level and mission's best points, duration and trophies on the worlds menu,
 * shown after a delay. updateMissionData hides the bars and restarts showDelayTimer. update must
 * run each frame: when that timer stops it calls show, which reads the mission's saved results and
 * decides whether a treasure-chest bar is included. The chest bar's details button opens a centred
 * presentation and hides the HUD controls. The next touch seen by update closes it and brings the
 * controls back.
 */
package com.talradex.moss.hud

import com.badlogic.gdx.Gdx
import com.talradex.moss.GP
import com.talradex.moss.GameStateManager
import com.talradex.moss.MissionSceneParams
import com.talradex.moss.events.ShowTrophiesListEvent
import com.talradex.moss.gameobjects.PointsStoreItem
import com.talradex.moss.gameobjects.StoreItem
import com.talradex.moss.utils.Timer

class WorldsMenuMissionStatsBars(val hudLayer: WorldsMenuHUD) {

    private val statsBars = MissionStatsBars(hudLayer, true)
    /**
     * Restarted on every mission change, so show runs only once this timer stops.
     */
    val showDelayTimer = Timer().set(2f, false)

    private val chestPresentation = TreasureChestPresentation(hudLayer)

    public fun updateMissionData() {
        statsBars.hide()
        showDelayTimer.restart()
    }

    fun hide() {
        statsBars.hide()
    }

    fun show() {
        val missionSceneParams = GP.msp.levels[hudLayer.level].missions[hudLayer.mission]

        if(missionSceneParams !is MissionSceneParams) return //only regular missions are shown here

        val levelState = GP.gameState.levels[hudLayer.level]
        val mission: GameStateManager.Mission = levelState.missions[hudLayer.mission]

        statsBars.refreshPoints(mission.bestPoints)
        statsBars.refreshDuration(mission.bestDuration)
        // The second argument says whether the mission has any trophies at all.
        statsBars.refreshTrophies(mission.bestTrophiesCount, mission.trophies.size > 0)

        // Decided before statsBars.show so the bars are laid out with or without the chest row.
        val chestBarShown = showChestBar()

        statsBars.show(missionSceneParams, chestBarShown)
    }

    //returns true if it is shown, false otherwise
    private fun showChestBar() : Boolean {
        //for this level/mission check if storeItem exists in the treasure chest
        val storeItems = GP.storeItems
        // Collects every PointsStoreItem whose chest level and mission both match the HUD's
        // selection, keyed by its store key.
        val filteredInChestStoreItems = mutableMapOf<String, StoreItem>()
        storeItems.forEach {
            var foundInChest = false
            val storeItem = it.value

            if(storeItem is PointsStoreItem) {
                if(storeItem.chestLevel==hudLayer.level && storeItem.chestMission==hudLayer.mission) {
                    foundInChest = true
                }
            }

            if(foundInChest)
                filteredInChestStoreItems[it.key] = it.value!!
        }

        //the chest bar is shown only when exactly one storeItem is in the chest
        if(filteredInChestStoreItems.size==1) {
            //show one storeItem available

            val storeItemSelectedInChest = filteredInChestStoreItems.values.first()

            //setup texture for chest
            chestPresentation.setIconAndCaption(
                storeItemSelectedInChest.iconTextureName,
                """You have found "${storeItemSelectedInChest.name}" in the treasure chest.
Visit STORE to use it!""".trimIndent()
            )

            // The item's saved state must exist under its id and be PointsStoreItem.PData, or this
            // line throws.
            val pData = GP.gameState.storeItemsPData[storeItemSelectedInChest.id]!! as PointsStoreItem.PData
            statsBars.refreshTreasureChestStatus(pData.lockedInChest)

            return true
        }
        else {
            return false
        }
    }

    fun update() {
        //close the chest presentation on any touch
        if(chestPresentation.isDisplayed()) {
            if(Gdx.input.justTouched()) {
                chestPresentation.hide()
                hudLayer.showControls()
            }
        }

        // justStopped fires once per timer run, so show is not repeated each frame.
        if(showDelayTimer.update().justStopped) {
            show()
        }
    }

    init {
        // For example, bars 100 px wide and 40 px high sit 92 px left of the right edge and 120 px
        // below the top.
        statsBars.setup(
            x = GP.widthPx - statsBars.width * 0.92f,
            y = GP.heightPx - statsBars.height * 3f,
            detailsButtons = true,
            cupIcons = true,
            delay = 0.2f,
            arrivalSound = false
        )

        statsBars.setTrophiesDetailsButtonOnClick {
            GP.game.eventsManager.emit(ShowTrophiesListEvent())
        }

        statsBars.setTreasureChestDetailsButtonOnClick {
            chestPresentation.show(true)
            hudLayer.hideControls()
        }

        // The presentation therefore stays up until update detects a touch.
        chestPresentation.autoHide = false //do not auto hide

        chestPresentation.setPosition(GP.widthPx/2f, GP.heightPx/2f)
    }
}
