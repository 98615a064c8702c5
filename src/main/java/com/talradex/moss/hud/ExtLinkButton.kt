package com.talradex.moss.hud

import com.badlogic.gdx.Gdx

/**
 * Icon button on a hex background that opens the given link when clicked.
 */
class ExtLinkButton(hudLayer: HUDLayer, iconImage: String, link: String) : IconWithBG(hudLayer, iconImage, "hex color 3") {

    init {
        setOnClick {
            Gdx.net.openURI(link)
        }
    }

}
