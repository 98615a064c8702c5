/*
 * Provides a menu button that cycles the graphics level lo → mid → hi → lo, with a label beside it
 * showing the current level. Each click updates the label text, shows a localized message, and
 * saves the new level's ordinal to the settings. The label's placement is derived from the icon's
 * position.
 */
package com.talradex.moss.hud

import com.badlogic.gdx.utils.Align
import com.talradex.moss.GP

class GraphicsIcon(hudLayer: HUDLayer) : HUDLayer.Element(hudLayer) {
    private val icon = IconWithBG(hudLayer, "eye", "hex color")

    private enum class DetailsLevel { lo, mid, hi }
    /**
     * Starts from the saved ordinal, which must be 0, 1 or 2 to index the enum.
     */
    private var detailsLvl = DetailsLevel.values()[GP.settings.graphicsLevel]
    /**
     * Indexed by ordinal, so its order must match `DetailsLevel`.
     */
    private var detailsLvlDesc = arrayOf("LOW", "MEDIUM", "HIGH")

    private val detailsLevelLabel = LabelWithBG(hudLayer, "moss-S.otf", detailsLvl.toString(), "hex color 2")

    init {
        detailsLevelLabel.label.color.a = 0.9f
        icon.setOnClick {
            // Wraps around from the last level back to the first.
            detailsLvl = if (detailsLvl == DetailsLevel.values().last())
                DetailsLevel.values().first()
            else
                DetailsLevel.values()[detailsLvl.ordinal + 1]
            detailsLevelLabel.label.setTextAndSize(detailsLvl.toString())
            updateLabelPos()
            (hudLayer as MainMenuHUD).message.show(String.format(GP.i18n["SET_GRAPHICS_LEVEL"], detailsLvlDesc[detailsLvl.ordinal]), true, true)
            GP.settings.graphicsLevel = detailsLvl.ordinal
            GP.settingsManager.save()
        }
    }

    private fun updateLabelPos() {
        // Places the label right of the icon centre by 0.4 icon widths and below it by 0.45 icon
        // widths; width is used for both offsets.
        detailsLevelLabel.setPosition(icon.image.getX(Align.center) + icon.image.width * 0.4f, icon.image.getY(Align.center) - icon.image.width * 0.45f)
    }

    override fun setPosition(x: Float, y: Float) {
        // Moving the icon alone would leave the label behind, so the label is repositioned
        // afterward.
        icon.setPosition(x, y)
        updateLabelPos()
    }
}
