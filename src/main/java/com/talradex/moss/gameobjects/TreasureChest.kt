/*
 * Places a static physics chest in a mission scene that opens when the blimp comes near it.
 * Construction finds the blimp and the single points store item tied to this level and mission,
 * then prepares the HUD banner for that item. parseNodesGroup builds a box body at the node's
 * transform and restores the opened state from saved data, keeping the one-shot animation paused
 * while the chest is locked. While locked, update checks the blimp distance every two seconds, and
 * openChest plays a sound, runs the animation, shows the banner, records the item in the stats and
 * awards points.
 */
package com.talradex.moss.gameobjects

import com.badlogic.gdx.math.Vector3
import com.talradex.moss.GP
import com.talradex.moss.MissionScene
import com.talradex.moss.MissionSceneParams
import com.talradex.moss.MossException
import com.talradex.moss.Scene
import com.talradex.moss.events.AddPointsEvent
import com.talradex.moss.hud.GameHUD
import com.talradex.moss.hud.TreasureChestPresentation
import com.talradex.moss.utils.Timer

class TreasureChest(id: String, scene: Scene):ModelPhyObject(id, scene) {
    /**
     * Reused as the output vector of getTranslation, so reading pos writes into this vector
     * instead of creating a new one.
     */
    private val tmpPos = Vector3()
    override val pos
        get() = rigidBody.worldTransform.getTranslation(tmpPos)
    private var opened = false
    private val blimp: Blimp
    private lateinit var presentation: TreasureChestPresentation
    private val openCheckTimer = Timer().set(2f)

    private val storeItemDef: StoreItem
    private val sceneParams get() = scene.params as MissionSceneParams

    init {
        blimp = scene.gameObjectsManager.find(Blimp::class.java) as Blimp

        //search all store items to find the one fitting this chest
        storeItemDef = GP.storeItems.filterValues {
            it is PointsStoreItem && it.chestLevel == sceneParams.level && it.chestMission == sceneParams.mission
        }.values.let {
            // Exactly one store item may match this level and mission; zero or several matches is
            // treated as a data error.
            if (it.size != 1) {
                throw MossException("Game logic error [CHEST] size=" + it.size)
            }
            it.first()
        }
        setupHUDAnimation()
    }

    private fun setupHUDAnimation() {
        presentation = TreasureChestPresentation(scene.hud.findLayer(GameHUD::class.java))
        presentation.setIconAndCaption(storeItemDef.iconTextureName, storeItemDef.name + " unlocked!")
        presentation.setPosition(GP.widthPx / 2f, GP.heightPx * 0.8f)
    }

    private fun openChest() {
        scene.audio.play(arrayOf("fs-436128-glissando up.ogg"))
        pauseAnimations(false)
        presentation.show()
        (scene as MissionScene).stats.apply {
            storeIdChestFound = storeItemDef.id
        }
        opened = true
        GP.game.eventsManager.emit(AddPointsEvent(GP.pointsTreasureChestOpened))
    }

    override fun parseNodesGroup(nodeData: NodeData) {
        super.parseNodesGroup(nodeData)
        val collisionShape =
            ObjectPartsCreators.createBoxShape(6.5f, 4f, 4f)
        // Mass 0 makes the Bullet rigid body static.
        rigidBody = ObjectPartsCreators.createRigidBody(collisionShape, 0f)
        rigidBody.worldTransform = nodeData.node.calculateWorldTransform()
        setAnimationsLoopCount(1)

        // A chest whose item is no longer lockedInChest in the saved state starts opened; a
        // missing saved entry throws here.
        opened = !(GP.gameState.storeItemsPData[storeItemDef.id]!! as PointsStoreItem.PData).lockedInChest
        pauseAnimations(!opened)
    }

    override fun update() {
        super.update()

        if (!opened) {
            // Distance is tested only when the 2-second timer completes a loop, not every frame.
            if (openCheckTimer.loopUpdate().justStopped) {
                if (pos.dst(blimp.pos) <= BLIMP_TO_CHEST_MIN_DIST_TO_OPEN) {
                    openChest()
                }
            }
        }
    }

    companion object {
        private const val BLIMP_TO_CHEST_MIN_DIST_TO_OPEN = 20f
    }
}
