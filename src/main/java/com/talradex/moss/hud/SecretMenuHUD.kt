/*
 * Builds a HUD layer that hosts every secret menu listed in GP.secretMenus and reveals one of them
 * when a SecretMenuActivatedEvent arrives. The constructor prepares a lime-on-black label style,
 * creates an info label and instantiates each menu reflectively, passing itself so the menus can
 * reach the style and the HUD. onEvent refreshes the info text, shows only the menu whose class
 * matches the event, and then activates the layer.
 */
package com.talradex.moss.hud

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.Pixmap
import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.graphics.g2d.BitmapFont
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable
import com.badlogic.gdx.utils.Array
import com.talradex.moss.GP
import com.talradex.moss.SceneParams
import com.talradex.moss.events.SecretMenuActivatedEvent

class SecretMenuHUD(hud: HUD) : HUDLayer(hud, false) {
    private val labelStyle: com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle
    private val info : com.talradex.moss.hud.Label
    /**
     * Initial capacity of 2; the array grows if more menus are configured.
     */
    private val menus = Array<SecretMenu>(2);

    init {
        labelStyle = com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle(hud.scene.assetManager.get("moss-S.otf", BitmapFont::class.java), Color.LIME)
        info = Label(this, labelStyle, "")
        // A 1x1 black pixel is enough for a background drawable. The Texture is handed to the
        // scene through addDisposable, while the Pixmap is disposed at once because the Texture
        // keeps its own copy of the pixels.
        val pixmap = Pixmap(1, 1, Pixmap.Format.RGBA4444)
        pixmap.setColor(Color.BLACK)
        pixmap.fill()
        labelStyle.background = TextureRegionDrawable(hud.scene.addDisposable(Texture(pixmap)) as Texture)
        pixmap.dispose()

        GP.game.eventsManager.subscribe(hud.scene, SecretMenuActivatedEvent::class, ::onEvent)

        for (menuData in GP.secretMenus) {
            // Calls the first constructor with (name, this), so that constructor must accept
            // exactly these two arguments.
            menus.add(menuData.clazz.constructors.first().call(menuData.name, this))
        }
        info.setTextAndSize("[NO DATA]")
    }

    fun getLabelStyle(): com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle {
        return labelStyle
    }

    fun onEvent(event: SecretMenuActivatedEvent) {

        val params = hud.scene.params as SceneParams
        val sceneName = params.sceneName
        val ts = System.currentTimeMillis()
        val id = GP.settings.id
        info.setTextAndSize("$sceneName t$ts i$id\n${GP.gameState}")
        // Anchors the label top-left: 10 px from the left edge, with its top at the screen height.
        info.setPosition(10f, GP.heightPx - info.height)

        for (menu in menus) {
            // Compares exact runtime classes, so only one menu class is shown and all others,
            // subclasses included, are hidden.
            if (menu::class == event.menuClass)
                menu.show()
            else
                menu.hide()
        }

        activate()
    }
}
