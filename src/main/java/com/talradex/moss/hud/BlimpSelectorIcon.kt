/*
 * Shows the active blimp's button with a name caption. A click cycles, in store-item order, to the
 * next owned blimp, then updates the caption, stores the choice and saves it. If there is no other
 * owned blimp, a message is shown instead.
 */
package com.talradex.moss.hud

import com.badlogic.gdx.utils.Align
import com.talradex.moss.GP
import com.talradex.moss.gameobjects.BlimpStoreItem
import com.talradex.moss.gameobjects.CountableStoreItem
import com.talradex.moss.gameobjects.StoreItem

class BlimpSelectorIcon(hudLayer: WorldsMenuHUD) : HUDLayer.Element(hudLayer) {
	private val buttonIcon = Icon(hudLayer, "hex blimp 2")
	private val captionIcon = LabelWithBG(hudLayer, "moss-S.otf", "error", "hex mini wide")

	init {
		captionIcon.label.setFontScale(0.7f)
		captionIcon.label.setTextAndSize(GP.activeBlimpStoreItem.name)
		buttonIcon.setOnClick {
			switchBlimp()
		}
	}

	private fun switchBlimp() {
		val keys = GP.gameState.storeItemsPData.keys
		var i = keys.indexOf(GP.gameState.blimp)
		val firstI = i
		var item : StoreItem?
		// Walk the store items cyclically until the next owned blimp is found
		do {
			i++;
			if(i > GP.gameState.storeItemsPData.size-1) i = 0

			// Coming back to the starting index means a full lap found no other owned blimp.
			if(i == firstI) {
				(hudLayer as WorldsMenuHUD).message.show(GP.i18n["ONE_BLIMP_ONLY_STORE"], true, true)
				return
			}
			val nextStoreItem = GP.gameState.storeItemsPData.entries.elementAt(i)
			item = GP.storeItems[nextStoreItem.key]
		}while(item !is BlimpStoreItem || (nextStoreItem.value as CountableStoreItem.PData).count <= 0)

		captionIcon.label.setTextAndSize(item.name)
		updateCaptionPosition()
		GP.gameState.blimp = item.id
		GP.gameStateManager.saveToGPGS()
	}

	private fun updateCaptionPosition() {
		captionIcon.setPosition(
				buttonIcon.image.getX(Align.center) + buttonIcon.image.width * 0.8f,
				buttonIcon.image.getY(Align.center) - buttonIcon.image.height * 0.4f
		)
	}

	override fun setPosition(x: Float, y: Float) {
		// The caption is placed relative to the button image's centre, so it must be repositioned
		// after every button move.
		buttonIcon.setPosition(x, y)
		updateCaptionPosition()
	}
}
