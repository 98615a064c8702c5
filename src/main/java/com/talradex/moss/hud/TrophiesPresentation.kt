/*
 * Shows, on request, a translucent panel that lists the current mission's trophies in a horizontal
 * row, lets the player pan or fling the row, and closes it on a touch. A ShowTrophiesListEvent
 * rebuilds the row from game state and starts a one-second SHOWING phase: the background fades in
 * and the trophies appear one by one. At the end of that phase, panning is routed to scroll and
 * status becomes VISIBLE. A touch starts a half-second HIDING phase that first clears the panning
 * callback; the HUD controls return when it ends. update must run every frame, because it advances
 * the phase, each trophy animation and any fling momentum, all acting on the shared position.
 */
package com.talradex.moss.hud

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.math.MathUtils
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.utils.Align
import com.badlogic.gdx.utils.Array
import com.talradex.moss.GP
import com.talradex.moss.GameStateManager
import com.talradex.moss.events.FlingEvent
import com.talradex.moss.events.SetPanningCallbackEvent
import com.talradex.moss.events.ShowTrophiesListEvent
import com.talradex.moss.gameobjects.Trophy
import com.talradex.moss.utils.Timer
import kotlin.reflect.KClass

class TrophiesPresentation(val worldsMenuHUD: WorldsMenuHUD) {

    private enum class Status {
        SHOWING, HIDING, HIDDEN, VISIBLE
    }

    // ----------------------------------------------------------------------------
    // Private Data
    // ----------------------------------------------------------------------------
    var shownCount = 0

    /**
     * Clamp bounds for position.x, which is the center of the first trophy; rebuildTrophiesList
     * sets both.
     */
    private var maxX = 0f
    private var minX = 0f
    private var totalWidth = 0f
    /**
     * Fling momentum that update decays each frame until it reaches zero; zero means the row is
     * not coasting.
     */
    private var velocityX = 0f
    private var status: Status = Status.HIDDEN
    private val trophies = Array<TrophyAnimation>()
    private val bg: Image
    private val desc: Label
    private val timer: Timer
    private val position: Vector2
    /**
     * Horizontal distance between the centers of neighbouring trophies, 30% of the screen width.
     */
    private val xShift: Float

    init {

        bg = Image(worldsMenuHUD)
        desc = Label(worldsMenuHUD, "moss-S.otf", GP.i18n.get("TROPHIES_LIST_DESC"))
        timer = Timer().set(0f, false)
        position = Vector2()
        xShift = GP.widthPx * 0.3f

        bg.setWidth(GP.widthPx * 1.1f)
        bg.setHeight(GP.heightPx * 0.6f)
        bg.setPosition(GP.widthPx / 2f, GP.heightPx / 2f, Align.center)
        // Same 0.7 ceiling that update uses while fading the panel in and out.
        bg.color.a = 0.7f

        bg.isVisible = false
        desc.alphaFader.setupFading(0f, 1f, false)
        desc.setPosition(GP.widthPx / 2f, GP.heightPx / 2f - bg.height / 2f + desc.height, Align.center)

        GP.game.eventsManager.subscribe(worldsMenuHUD.hud.scene,
                ShowTrophiesListEvent::class, this::onEvent)
        GP.game.eventsManager.subscribe(worldsMenuHUD.hud.scene,
                FlingEvent::class, this::onEvent)
    }

    // ----------------------------------------------------------------------------
    // Private Methods
    // ----------------------------------------------------------------------------
    private fun addTrophy(trophyClass: KClass<out Trophy>) {

        trophies.add(TrophyAnimation(worldsMenuHUD))
        trophies.last().autoHide = false
        trophies.last().createIcon(GP.trophies[trophyClass].iconTexture)
        trophies.last().setCaption(GP.trophies[trophyClass].caption)
    }

    /**
     * hide everything
     */
    private fun hide() {

        for (animation in trophies) {
            animation.hide()
        }
        desc.alphaFader.fadeOut()
    }

    /**
     * @return true if the scrolling is allowed.
     */
    private fun isScrollingAllowed(): Boolean {

        return totalWidth > GP.widthPx && status == Status.VISIBLE
    }

    private fun rebuildTrophiesList() {

        trophies.clear()

        // The casts throw if the selected level or mission entry is not of the expected type.
        val level = GP.gameState.levels[worldsMenuHUD.level] as GameStateManager.Level
        val mission = level.missions[worldsMenuHUD.mission] as GameStateManager.Mission

        for (t in mission.trophies) {
            // Each trophy id in the mission must match a registered trophy, or the !! throws.
            val trophyClass = GP.trophies.find { it.value.id == t }!!.key
            addTrophy(trophyClass)
        }

        // With 3 trophies on a screen of width W, totalWidth is 0.9W and the start x is 0.5W -
        // 0.3W = 0.2W, so the centers fall at 0.2W, 0.5W and 0.8W, centred on screen. This reads
        // trophies[0], so the mission must list at least one trophy.
        totalWidth = xShift * trophies.size
        position.set(GP.widthPx / 2f - (totalWidth - xShift) / 2f,
                GP.heightPx / 2f + trophies[0].height * 0.2f)
        updatePosition()
        // With 5 trophies, totalWidth is 1.5W, giving minX = -0.35W and maxX = 0.15W, so either
        // end trophy can be pulled to 0.15W from its screen edge. Scrolling is refused anyway
        // unless totalWidth exceeds W.
        minX = -(totalWidth - GP.widthPx) + xShift / 2
        maxX = xShift / 2
    }

    /**
     * Scroll the list
     */
    private fun scroll(deltaX: Float, @Suppress("UNUSED_PARAMETER") deltaY: Float) {

        if (!isScrollingAllowed()) {
            return
        }

        // Moves the row by half the drag distance and then keeps it inside [minX, maxX].
        position.add(deltaX / 2, 0f)
        position.set(MathUtils.clamp(position.x, minX, maxX), position.y)

        updatePosition()
        // A direct drag cancels any fling that is still coasting.
        velocityX = 0f
    }

    private fun updatePosition() {

        trophies.forEachIndexed { i, trophyAnimation ->
            trophyAnimation.setPosition(position.x + xShift * i, position.y)
        }
    }

    // ----------------------------------------------------------------------------
    // Events
    // ----------------------------------------------------------------------------
    fun onEvent(event: FlingEvent) {

        if (!isScrollingAllowed()) {
            return
        }

        velocityX = event.velocityX
    }

    fun onEvent(@Suppress("UNUSED_PARAMETER") event: ShowTrophiesListEvent) {

        rebuildTrophiesList()
        worldsMenuHUD.hideControls()
        status = Status.SHOWING
        bg.isVisible = true
        desc.alphaFader.fadeIn()
        timer.restart(1f)
    }

    // ----------------------------------------------------------------------------
    // Game Loop
    // ----------------------------------------------------------------------------
    fun update() {

        when (status) {
            Status.SHOWING -> {
                // smoothly show the panel
                if (timer.update().justStopped) {

                    // hand over the scrolling control to this class
                    GP.game.eventsManager.emit(SetPanningCallbackEvent(this::scroll))
                    status = Status.VISIBLE
                }
                bg.color.a = timer.progress * 0.7f

                // show trophies one by one
                val index = Math.floor((timer.progress / (1f / trophies.size)).toDouble()).toInt()
                while (index > shownCount) {
                    trophies[shownCount].show()
                    shownCount++
                }
            }
            Status.HIDING -> {
                // smoothly hide the panel
                if (timer.update().justStopped) {

                    worldsMenuHUD.showControls()
                    status = Status.HIDDEN
                    bg.isVisible = false
                    // Resetting here lets the next SHOWING phase reveal trophies from the first
                    // again.
                    shownCount = 0
                }
                bg.color.a = (1f - timer.progress) * 0.7f
            }
            Status.VISIBLE -> {
                // wait for dismissing this panel
                if (Gdx.input.justTouched()) {

                    hide()
                    timer.restart(0.5f)

                    // remove the scrolling callback, we don't need it anymore
                    GP.game.eventsManager.emit(SetPanningCallbackEvent(null))
                    status = Status.HIDING
                }
            }
            Status.HIDDEN -> {
            }
        }

        for (t in trophies) {
            t.update()
        }

        // horizontal scrolling.
        if (velocityX != 0f) {
            val deltaTime = Gdx.graphics.deltaTime
            val sign = Math.signum(velocityX)
            // Friction of 1100 per second opposes the motion; at 60 fps a fling of 550 loses about
            // 18.3 per frame and stops after about 30 frames.
            velocityX += (1100f * deltaTime * -sign)

            // When the velocity crosses zero it is snapped to zero, so friction never reverses the
            // direction.
            if (sign != Math.signum(velocityX)) {
                velocityX = 0f
            }

            // Only 0.3 of the velocity moves the row, and the result is clamped to the same bounds
            // that scroll uses.
            position.add(velocityX * deltaTime * 0.3f, 0f)
            position.set(MathUtils.clamp(position.x, minX, maxX), position.y)
            updatePosition()
        }
    }
}
