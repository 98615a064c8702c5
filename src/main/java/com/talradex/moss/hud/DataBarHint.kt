/*
 * Shows a one- or two-line hint whose labels and translucent background fade in and out.
 * `showHint` fades in the first label and the background and restarts the hint timer. While hints
 * are on and the second text is non-empty, `update` swaps between the two labels each time the
 * timer stops. `hide` fades everything out and stops the swapping.
 */
package com.talradex.moss.hud

import com.badlogic.gdx.utils.Align
import com.talradex.moss.utils.Timer

class DataBarHint(hudLayer: HUDLayer) : HUDLayer.Element(hudLayer) {

    private val bg = Image(hudLayer)
    private val label1 = Label(hudLayer, "moss-M.otf", "")
    private val label2 = Label(hudLayer, "moss-M.otf", "")

    private var hintsOn = false

    private val hintsTimer = Timer().set(3f, false)
    var text1 = ""
        set(value) {
            field = value
            label1.setTextAndSize(value)
        }
    var text2 = ""
        set(value) {
            field = value
            label2.setTextAndSize(value)
        }


    init {
        label1.setBackground()
        label2.setBackground()

        label1.setFontScale(0.6f)
        label2.setFontScale(0.6f)

        label1.alphaFader.setupFading(0f, 1f, false, 2f, 5f, true)
        label2.alphaFader.setupFading(0f, 1f, false, 2f, 5f, true)
        bg.alphaFader.setupFading(0f, 0.5f, false, 2f, 5f, true)


    }


    fun hide() {
        hintsOn = false
        label2.alphaFader.fadeOut()
        label1.alphaFader.fadeOut()
        bg.alphaFader.fadeOut()
    }

    val isHintVisible: Boolean get() = hintsOn

    override fun setPosition(x: Float, y: Float) {
        // Only the aligned overload is supported; calling this one throws.
        throw NotImplementedError()
    }


    fun setPosition(x: Float, y: Float, align: Int) {
        label1.setPosition(x, y, align)
        label2.setPosition(x, y, align)
        // The background is 10% wider than the wider label and as tall as the taller one, e.g.
        // labels 200 and 150 wide give 220.
        bg.width = Math.max(label1.width, label2.width) * 1.1f
        bg.height = Math.max(label1.height, label2.height)

        if (label1.width >= label2.width) bg.setPosition(label1.getX(Align.center), y, Align.center)
        else bg.setPosition(label2.getX(Align.center), y, Align.center)
    }


    override fun setVisibility(visible: Boolean) {
        label1.isVisible = visible
        label2.isVisible = visible
        bg.isVisible = visible
    }


    /**
     * Only label1 and the background fade in here; label2 first appears when the timer stops.
     */
    fun showHint() {
        hintsOn = true
        hintsTimer.restart()
        label1.alphaFader.fadeIn()
        bg.alphaFader.fadeIn()
    }


    override fun update() {
        super.update()

        if (hintsOn) {
            // With an empty second text no swapping happens, so the first label stays shown.
            if (label2.text != null && label2.text.isNotEmpty()) {
                // On each stop, whichever label is shown or fading in fades out and the other
                // fades in; the timer then restarts for the next swap.
                if (hintsTimer.update().justStopped) {
                    if (label2.alphaFader.isFadedIn || label2.alphaFader.isFadingIn) {
                        label2.alphaFader.fadeOut()
                        label1.alphaFader.fadeIn()
                    } else if (label1.alphaFader.isFadedIn || label1.alphaFader.isFadingIn) {
                        label1.alphaFader.fadeOut()
                        label2.alphaFader.fadeIn()
                    }
                    hintsTimer.restart()
                }
            }
        }


    }

}
