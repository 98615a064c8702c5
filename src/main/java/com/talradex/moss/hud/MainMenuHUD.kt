/*
 * Builds the main menu overlay. It has play, store and settings buttons, plus a settings panel of
 * music, sound, about, graphics, sign-in, leaderboard, achievements and external-link buttons.
 * Every button gets a Slider modifier in init, set up with a position pair and a second x/y pair,
 * and the click handlers call show or hide on those sliders. Per-button delay values stagger the
 * motion. update runs a 0.2 s timer that reveals play, settings and store once it stops. A back
 * press in the scene opens an exit confirmation.
 */
package com.talradex.moss.hud

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.utils.Align
import com.talradex.moss.GP
import com.talradex.moss.MainMenuScene
import com.talradex.moss.events.BackButtonPressedEvent
import com.talradex.moss.events.LoadSceneEvent
import com.talradex.moss.utils.Timer

class MainMenuHUD(hud: HUD): MessageHUD(hud) {

    /**
     * The back, settings, store and showAll handlers reach these buttons only through their
     * Slider, so a new button needs one added in init.
     */
    private val play = LabelWithBG(this, "moss-M.otf", "PLAY", "wide hexagon color")
    private val settings = IconWithBG(this, "gear", "hex color")
    private val back = IconWithBG(this, "right arrow icon", "hex color")
    private val music = BoolIcon(this, "music notes", "hex color")
    private val sound = BoolIcon(this, "speaker", "hex color")
    private val aboutButton = IconWithBG(this, "info", "hex color")

    private val extLinkDiscord = ExtLinkButton(this, "discord",
            "https://discord.example/invite")
    private val extLinkInstagram = ExtLinkButton(this, "instagram",
            "https://instagram.example/studio/")
    private val extLinkTwitter = ExtLinkButton(this, "twitter",
            "https://twitter.example/studio")

    private val graphics = GraphicsIcon(this)
    private val gpgsSignIn = GPGSSignInButton(this)
    private val gpgsLeaderboard = GPGSLeaderboardButton(this)
    private val gpgsAchievements = GPGSAchievementsButton(this)
    private val store = IconWithBG(this, "cart", "hex color")

    /**
     * The tick button quits the app and the x button sets the scene's paused flag back to false.
     */
    private val yesNoDialog = ButtonsPopup(this,
            GP.i18n["EXIT_GAME"], "tick", "x")
    private val aboutButtonText = PagedLabel(this, "ABOUT")
    /**
     * Shown only by the about button, and hidden again by the first touch that update sees.
     */
    private val userId = Label(this, "moss-S.otf", "NOT_SET")

    /**
     * Polled in update; when it reports justStopped, the three main buttons slide in.
     */
    private val delayTimer = Timer().set(0.2f)

    init {
        // The subscription is made for hud.scene, so back presses are delivered to onEvent.
        GP.game.eventsManager.subscribe(hud.scene, BackButtonPressedEvent::class, ::onEvent)

        yesNoDialog.onButton1 = { Gdx.app.exit() }
        yesNoDialog.onButton2 = { hud.scene.paused = false }

        /// back button
        back.addModifier(Slider()).setup(back.image.width * 0.7f,
                GP.heightPx - back.image.height * 0.7f,
                -back.image.width * 2.0f, 0.0f)
        // libGDX scales around the actor's origin, so centring it first makes the -1 x scale
        // mirror the arrow in place rather than flip it off to one side.
        back.icon.setOrigin(Align.center)
        back.icon.setScale(-1.0f, 1.0f)
        // Back closes the settings panel. Back leaves at once while settings waits 0.5 s, so the
        // two never overlap. The !! assertions throw if a button has no Slider, and every button listed
        // gets one in init.
        back.setOnClick {
            back.getModifier(Slider::class)?.delay = 0.0f
            settings.getModifier(Slider::class)?.delay = 0.5f

            settings.getModifier(Slider::class)!!.show()
            store.getModifier(Slider::class)!!.show()
            back.getModifier(Slider::class)!!.hide()

            music.getModifier(Slider::class)!!.hide()
            sound.getModifier(Slider::class)!!.hide()
            aboutButton.getModifier(Slider::class)!!.hide()

            graphics.getModifier(Slider::class)!!.hide()
            gpgsSignIn.getModifier(Slider::class)!!.hide()
            gpgsLeaderboard.getModifier(Slider::class)!!.hide()
            gpgsAchievements.getModifier(Slider::class)!!.hide()

            extLinkDiscord.getModifier(Slider::class)!!.hide()
            extLinkInstagram.getModifier(Slider::class)!!.hide()
            extLinkTwitter.getModifier(Slider::class)!!.hide()
        }

        /// settings
        settings.addModifier(Slider()).setup(
                settings.image.width * 0.7f,
                GP.heightPx - settings.image.height * 0.7f, 0.0f,
                settings.image.height * 2.0f)
        // This mirrors the back handler: back waits 0.5 s here, and ?. skips any button without a
        // Slider instead of throwing.
        settings.setOnClick {
            back.getModifier(Slider::class)?.delay = 0.5f
            settings.getModifier(Slider::class)?.delay = 0.0f

            settings.getModifier(Slider::class)?.hide()
            store.getModifier(Slider::class)?.hide()
            back.getModifier(Slider::class)?.show()

            music.getModifier(Slider::class)?.show()
            sound.getModifier(Slider::class)?.show()
            aboutButton.getModifier(Slider::class)?.show()

            graphics.getModifier(Slider::class)?.show()
            gpgsSignIn.getModifier(Slider::class)?.show()
            gpgsLeaderboard.getModifier(Slider::class)?.show()
            gpgsAchievements.getModifier(Slider::class)?.show()

            extLinkDiscord.getModifier(Slider::class)?.show()
            extLinkInstagram.getModifier(Slider::class)?.show()
            extLinkTwitter.getModifier(Slider::class)?.show()
        }

        /// music
        val startX = GP.widthPx * 0.15f
        // offsetY is the strip above startY, so the panel's second y values clear the top edge.
        // With heightPx 1000, startY is 850, offsetY is 150, and music's second y is 150 + h *
        // 0.5.
        val startY = GP.heightPx * 0.85f
        val offsetY = GP.heightPx - startY
        val w = settings.image.width
        val h = settings.image.height

        music.addModifier(Slider()).setup(startX, startY,
                0.0f, offsetY + h * 0.5f)
        // The saved value is applied before onChange is assigned, so loading it cannot run this
        // handler.
        music.enabled = GP.settings.music
        // The cast throws if this HUD sits on a scene that is not a MainMenuScene.
        music.onChange = {
            GP.settings.music = music.enabled
            GP.settingsManager.save()

            if (music.enabled)
            {
                (hud.scene as MainMenuScene).playMusic()
            }
            else
            {
                hud.scene.audio.stopMusic()
            }
        }

        /// sound
        sound.addModifier(Slider()).setup(startX + w * 1.0f, startY - h * 0.3f,
                0.0f, offsetY + h).delay = 0.1f
        sound.enabled = GP.settings.sound
        // Turning sound off stops sounds now playing. Turning it on only saves the flag.
        sound.onChange = {
            GP.settings.sound = sound.enabled
            GP.settingsManager.save()

            if (!sound.enabled)
            {
                hud.scene.audio.stopSounds()
            }
        }

        /// about
        aboutButton.addModifier(Slider()).setup(startX + w * 0.2f, startY - h * 1.0f,
                0.0f, offsetY + h * 1.5f).delay = 0.2f
        aboutButton.setOnClick {
            aboutButtonText.show()
            userId.isVisible = true
        }

        // Delays rise by 0.1 per button (about 0.2 up to graphics 0.6), so the panel fans out in
        // order.
        gpgsSignIn.addModifier(Slider()).setup(startX + w * 1.2f, startY - h * 1.3f,
                0.0f, offsetY + h * 2.0f).delay = 0.3f

        gpgsLeaderboard.addModifier(Slider()).setup(startX + w * 2.2f, startY - h * 1.6f,
                0.0f, offsetY + h * 3.0f).delay = 0.4f

        gpgsAchievements.addModifier(Slider()).setup(startX + w * 1.4f, startY - h * 2.3f,
                0.0f, offsetY + h * 3.0f).delay = 0.5f

        graphics.addModifier(Slider()).setup(startX - w * 0.53f, startY - h * 1.73f,
                0.0f, offsetY + h * 3.0f).delay = 0.6f

        /// play button
        val playX = GP.widthPx * 0.97f - play.image.width / 2.0f
        val playY = play.image.height
        play.setOnClick {
            GP.game.eventsManager.emit(LoadSceneEvent(GP.worldsMenuSceneParams))
        }
        play.addModifier(Slider()).setup(playX, playY,
                0.0f, -play.image.height * 1.8f)

        /// store button
        store.addModifier(Slider()).setup(playX - play.image.width * 0.65f,
                playY + play.image.height * 0.3f,
                0.0f, -GP.heightPx * 0.2f).delay = 0.3f
        // settings loses its delay so it leaves with the rest. The !! throws if the HUD has no
        // StoreHUD layer.
        store.setOnClick {
            settings.getModifier(Slider::class)?.delay = 0.0f
            hideAll()

            val storeHUD = hud.findLayer(StoreHUD::class)!!
            storeHUD.hideOrShowAll(true)
        }

        /// external links
        extLinkDiscord.addModifier(Slider()).setup(w * 0.7f, h * 1.0f,
                0.0f, -h * 2.0f).delay = 0.1f

        // Instagram and Twitter are placed relative to Discord's point (w * 0.7, h): 0.8w right
        // and 0.7h up for Instagram, and 1.0w right and 0.3h down for Twitter.
        extLinkInstagram.addModifier(Slider()).setup(w * 0.7f + w * 0.8f, h * 1.0f + h * 0.7f,
                0.0f, -h * 3.0f).delay = 0.2f

        extLinkTwitter.addModifier(Slider()).setup(w * 0.7f + w * 1.0f, h * 1.0f - h * 0.3f,
                0.0f, -h * 2.0f).delay = 0.3f

        // user id
        userId.style.fontColor = Color.GRAY
        // A null id is shown as "NOT SET".
        userId.setTextAndSize("lj-id:${GP.settings.id ?: "NOT SET"}")
        // Centred horizontally, and raised half its height so its bottom edge sits at y = 0.
        userId.setPosition(GP.widthPx / 2.0f, userId.height / 2.0f, Align.center)
        userId.isVisible = false
    }

    /**
     * Hides every element that has a Slider, play included, unlike the back handler, which leaves
     * play where it is.
     */
    fun hideAll()
    {
        for (e in elements)
        {
            e.getModifier(Slider::class)?.hide()
        }
    }

    fun onEvent(event: BackButtonPressedEvent)
    {
        yesNoDialog.show()
    }

    /**
     * The counterpart to hideAll for the three main buttons. settings waits 0.5 s and play and
     * store have no delay set here, and the !! throws if any of them lacks a Slider.
     */
    fun showAll()
    {
        settings.getModifier(Slider::class)?.delay = 0.5f

        settings.getModifier(Slider::class)!!.show()
        store.getModifier(Slider::class)!!.show()
        play.getModifier(Slider::class)!!.show()
    }

    override fun update()
    {
        super.update()

        delayTimer.update()

        // justStopped fires once, so the buttons are shown a single time rather than every frame.
        if (delayTimer.justStopped)
        {
            play.getModifier(Slider::class)?.show()
            settings.getModifier(Slider::class)?.show()
            store.getModifier(Slider::class)?.show()
        }

        // Any touch anywhere on screen hides the user id label.
        if (Gdx.input.justTouched())
        {
            userId.isVisible = false
        }
    }
}
