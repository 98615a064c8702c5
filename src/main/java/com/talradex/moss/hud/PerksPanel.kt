/*
 * Builds one PerkButton for every perk store item the player still holds, and creates and
 * registers the matching perk game object in the scene. setPosition then places the buttons in a
 * staggered column around the given point.
 */
package com.talradex.moss.hud

import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.utils.Array
import com.talradex.moss.GP
import com.talradex.moss.Scene
import com.talradex.moss.gameobjects.CountableStoreItem
import com.talradex.moss.gameobjects.PerkStoreItem

class PerksPanel(hudLayer: HUDLayer) : HUDLayer.Element(hudLayer) {
    private val posXShift = GP.widthPx * 0.065f
    private val posYShift = GP.heightPx * 0.13f
    private val buttons = Array<PerkButton>()
    /**
     * Offsets by button index: a center column stepping down by posYShift, with odd indices
     * shifted left by posXShift and placed halfway between. Both shifts scale with the screen, at
     * 6.5% of width and 13% of height.
     */
    private var relativePositions = arrayOf(Vector2(0f, 0f), Vector2(0f, -posYShift), Vector2(-this.posXShift, -this.posYShift / 2),
            Vector2(0f, -posYShift * 2), Vector2(-this.posXShift, -this.posYShift * 1.5f))

    init {
        GP.storeItems.filterValues { item -> item is PerkStoreItem }.forEach { (id, data) ->
            val perkCount = (GP.gameState.storeItemsPData[id] as CountableStoreItem.PData).count
            // Perks with a zero count get neither a button nor a perk object.
            if (perkCount == 0) {
                return@forEach
            }

            data as PerkStoreItem
            val perkButton = PerkButton(hudLayer, data.iconTextureName, data.id, data.timeOut)
            this.buttons.add(perkButton)
            perkButton.setCount(perkCount)

            val scene = hudLayer.hud.scene
            // The perk class's first constructor is called with the item id and the scene.
            val perk = data.perkClass.constructors.first().call(data.id, scene)
            (scene as Scene).gameObjectsManager.add(perk)
        }
    }

    override fun setPosition(x: Float, y: Float) {
        this.buttons.forEachIndexed { index, button ->
            button.setPosition(x + this.relativePositions[index].x, y + this.relativePositions[index].y)
        }
    }
}
