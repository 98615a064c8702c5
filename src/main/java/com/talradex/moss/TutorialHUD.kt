/*
 * Draws tutorial pictures, built from a phone, blimps, arrows, clouds and animated tap hints; each
 * picture fades in its own subset of images. The init block sets every fader to start hidden and
 * places images relative to the phone. afterSceneConstruction then sets up the tap hints and
 * places the sliding left arrow beside the first flag hex of GameHUD, so that layer must already
 * exist. Callers clear the screen with pictureReset and show a picture with one picture* method,
 * while update drives both TapAnim instances each frame.
 */
package com.talradex.moss

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.utils.Align
import com.talradex.moss.gameobjects.ObjectPartsCreators
import com.talradex.moss.hud.GameHUD
import com.talradex.moss.hud.HUD
import com.talradex.moss.hud.HUDLayer
import com.talradex.moss.hud.Image
import com.talradex.moss.hud.Slider
import com.talradex.moss.utils.Utils

class TutorialHUD(hud: HUD) : HUDLayer(hud) {
    private val phoneImg = Image(this, "phone")
    private val rotatingArrow = Image(this, "rotating arrow")
    private val cloud2 = Image(this, "cloud")
    private val ground = Image(this, "ground")
    private val blimpFromBack = Image(this, "blimp from back")
    private val blimpFromSide1 = Image(this, "blimp from side")
    private val blimpFromSide2 = Image(this, "blimp from side")
    private val cloud1 = Image(this, "cloud")
    private val greyArrowUp = Image(this, "grey arrow")
    private val greyArrowRight = Image(this, "grey arrow")
    private val leftArrow = com.talradex.moss.hud.Icon(this, "arrow col")
    private val airTrails1 = Image(this, "air trails")
    private val airTrails2 = Image(this, "air trails2")
    private val tapLeft = TapAnim(Align.left)
    private val tapRight = TapAnim(Align.right)

    private lateinit var gameHUD: GameHUD

    enum class Icon { TapLeft, TapRight, TapLeftAndRight, RedFlag, BlueFlag, FinalNotes, None }

    init {
        // The phone and blimps get an upper fade bound of 1, while arrows, trails, clouds and
        // ground get 0.7, so those stay partly transparent.
        phoneImg.alphaFader.setupFading(0f, 1f, false)
        blimpFromBack.alphaFader.setupFading(0f, 1f, false)
        rotatingArrow.alphaFader.setupFading(0f, 0.7f, false)
        blimpFromSide1.alphaFader.setupFading(0f, 1f, false)
        blimpFromSide2.alphaFader.setupFading(0f, 1f, false)
        greyArrowUp.alphaFader.setupFading(0f, 0.7f, false)
        greyArrowRight.alphaFader.setupFading(0f, 0.7f, false)
        airTrails1.alphaFader.setupFading(0f, 0.7f, false)
        airTrails2.alphaFader.setupFading(0f, 0.7f, false)
        cloud1.alphaFader.setupFading(0f, 0.7f, false)
        cloud2.alphaFader.setupFading(0f, 0.7f, false)
        ground.alphaFader.setupFading(0f, 0.7f, false)
        // The phone is centred horizontally at 70% of screen height, and the blimps are centred on
        // the phone's centre.
        phoneImg.setPosition(GP.widthPx / 2f, GP.heightPx * 0.7f, Align.center)
        blimpFromBack.setPosition(GP.widthPx / 2f, phoneImg.cy, Align.center)
        blimpFromSide1.setPosition(GP.widthPx / 2f, phoneImg.cy, Align.center)
        greyArrowUp.setPosition(blimpFromSide1, Align.top, 0f, greyArrowUp.height * 0.3f)
        // The -90 degree rotation turns the second grey arrow to point sideways; its offsets use
        // the up arrow's width and its own height.
        greyArrowRight.setRotation(-90f)
        greyArrowRight.setPosition(blimpFromSide1, Align.right, greyArrowUp.width * 0.3f, greyArrowRight.height)
    }

    override fun afterSceneConstruction() {
        super.afterSceneConstruction()
        tapLeft.setup()
        tapRight.setup()
        // lateinit is filled here, so methods that use gameHUD must not run before this.
        gameHUD = ObjectPartsCreators.scene.hud.findLayer(GameHUD::class.java)
        gameHUD.message.hideImmediately()
        // The x lands just right of the hex: for a centre of 200, hex width 80 and arrow width 40,
        // it is 200 + 40 + 28 = 268.
        val centerPlus1CellPlusHalfCell =
            gameHUD.manStateIcons.firstValue().flagHex.getX(Align.center) +
                    gameHUD.manStateIcons.firstValue().flagHex.width / 2 +
                    leftArrow.image.width * 0.7f
        leftArrow.addModifier(Slider()).setup(
            centerPlus1CellPlusHalfCell,
            gameHUD.manStateIcons.firstValue().flagHex.getY(Align.center),
            leftArrow.image.width,
            0f
        )
        // The arrow is display-only and stays hidden until showLeftArrow.
        leftArrow.clickEnabled = false
        leftArrow.setVisible(false)
    }

    fun animateLeftArrow() {
        // The !! throws if afterSceneConstruction has not yet added the Slider.
        val slider = leftArrow.getModifier(Slider::class)!!
        if (slider.isHidden) {
            slider.show()
        }
        if (slider.isVisible) {
            slider.hide()
        }
    }

    /**
     * Setting enabled to false also fades out each tap hint's finger and circle through its
     * setter.
     */
    fun pictureReset() {
        phoneImg.alphaFader.fadeOut()
        blimpFromBack.alphaFader.fadeOut()
        rotatingArrow.alphaFader.fadeOut()
        blimpFromSide1.alphaFader.fadeOut()
        blimpFromSide2.alphaFader.fadeOut()
        greyArrowUp.alphaFader.fadeOut()
        greyArrowRight.alphaFader.fadeOut()
        airTrails1.alphaFader.fadeOut()
        airTrails2.alphaFader.fadeOut()
        cloud1.alphaFader.fadeOut()
        cloud2.alphaFader.fadeOut()
        ground.alphaFader.fadeOut()
        tapLeft.enabled = false
        tapRight.enabled = false
        leftArrow.setVisible(false)
    }

    /**
     * Tilts the two side blimps by ±7° and offsets them diagonally about the phone centre. With
     * width 100 and height 50, d = (80, 20), so one blimp sits at (cx+80, cy+20) and the other at
     * (cx-80, cy-20). Positions are recomputed on each call, which overwrites the centring done by
     * pictureTapLeftAndRight.
     */
    fun pictureRiseToSpeedUp() {
        blimpFromSide1.setRotation(7f)
        airTrails1.setRotation(7f)
        blimpFromSide2.setRotation(-7f)
        airTrails2.setRotation(-7f)
        val d = Vector2(blimpFromSide1.width * 0.8f, blimpFromSide2.height * 0.4f)
        blimpFromSide1.setPosition(GP.widthPx / 2f + d.x, phoneImg.cy + d.y, Align.center)
        blimpFromSide2.setPosition(GP.widthPx / 2f - d.x, phoneImg.cy - d.y, Align.center)
        // Each trail is placed to the left of its blimp, shifted by a fraction of its own width.
        airTrails1.setPosition(
            blimpFromSide1.getX(Align.left) - airTrails1.width * 0.9f,
            blimpFromSide1.getY(Align.center) - blimpFromSide1.width * 0.2f
        )
        airTrails2.setPosition(
            blimpFromSide2.getX(Align.left) - airTrails2.width * 0.8f,
            blimpFromSide2.getY(Align.center) - blimpFromSide2.width * 0.05f
        )
        cloud1.setPosition(
            blimpFromSide1.x + cloud1.width * 0.5f,
            blimpFromSide1.cy - cloud1.height * 0.9f
        )
        cloud2.setPosition(
            blimpFromSide1.x - cloud2.width * 1.5f,
            blimpFromSide1.cy + cloud2.height * 0.3f
        )
        // The ground sits one ground height above the phone's bottom edge.
        ground.setPosition(
            blimpFromSide2.x - ground.width * 0.2f,
            phoneImg.getY(Align.bottom) + ground.height
        )
        phoneImg.alphaFader.fadeIn()
        blimpFromSide1.alphaFader.fadeIn()
        blimpFromSide2.alphaFader.fadeIn()
        airTrails1.alphaFader.fadeIn()
        airTrails2.alphaFader.fadeIn()
        cloud1.alphaFader.fadeIn()
        cloud2.alphaFader.fadeIn()
        ground.alphaFader.fadeIn()
    }

    /**
     * Only the left tap hint runs, and the rotating arrow keeps its unmirrored scale.
     */
    fun pictureTapLeft() {
        tapLeft.enabled = true
        phoneImg.alphaFader.fadeIn()
        blimpFromBack.alphaFader.fadeIn()
        rotatingArrow.alphaFader.fadeIn()
        rotatingArrow.setScale(1f, 1f)
        rotatingArrow.setPosition(GP.widthPx / 2f, phoneImg.cy - phoneImg.height * 0.1f,
            Align.center)
    }

    /**
     * Resetting both hints makes them start in step, at full circle alpha and holding;
     * blimpFromSide1 is re-centred because pictureRiseToSpeedUp moves it.
     */
    fun pictureTapLeftAndRight() {
        tapLeft.reset()
        tapLeft.enabled = true
        tapRight.reset()
        tapRight.enabled = true
        phoneImg.alphaFader.fadeIn()
        blimpFromSide1.alphaFader.fadeIn()
        blimpFromSide1.setPosition(GP.widthPx / 2f, phoneImg.cy, Align.center)
        greyArrowUp.alphaFader.fadeIn()
        greyArrowRight.alphaFader.fadeIn()
    }

    fun pictureTapRight() {
        tapRight.enabled = true
        phoneImg.alphaFader.fadeIn()
        blimpFromBack.alphaFader.fadeIn()
        rotatingArrow.alphaFader.fadeIn()
        // An x scale of -1 mirrors the arrow, and it is shifted right by its width.
        rotatingArrow.setScale(-1f, 1f)
        rotatingArrow.setPosition(
            GP.widthPx / 2f + rotatingArrow.width,
            phoneImg.cy - phoneImg.height * 0.1f,
            Align.center
        )
    }

    /**
     * Tints the arrow image and shows it.
     */
    fun showLeftArrow(color: Color) {
        leftArrow.image.setColor(color)
        leftArrow.setVisible(true)
    }


    override fun update() {
        super.update()
        tapLeft.update()
        tapRight.update()
    }

    /**
     * One tap hint, a circle plus a finger at the phone's left or right edge, whose circle alpha
     * cycles between 0 and maxAlpha with a holdingTime-second pause at full. These instances are
     * built before TutorialHUD's init places the phone, so positioning waits for setup.
     */
    private inner class TapAnim(private val align: Int) {
        private val circle = Image(this@TutorialHUD, "red circle with ring")
        private val finger = Image(this@TutorialHUD, "finger")

        /**
         * The setter fades both images but leaves the cycle state alone; reset restarts it.
         */
        var enabled = false
            set(value) {
                field = value
                finger.alphaFader.fadeInOut(value)
                circle.alphaFader.fadeInOut(value)
            }

        /**
         * holdAnim is true while pausing at full alpha, and t counts the seconds spent in that
         * pause.
         */
        private var holdAnim = false
        /**
         * This is the direction of the alpha change: true rises toward maxAlpha, false falls
         * toward 0.
         */
        private var showing = true
        private val holdingTime = 1f
        private var t = 0f
        private val flipX: Float
        private val maxAlpha = 0.7f
        /**
         * The value lives in the circle colour's alpha, and setting it also forces the RGB to
         * white.
         */
        private var circleAlpha: Float
            get() = circle.color.a
            set(value) {
                circle.setColor(Color.WHITE.r, Color.WHITE.g, Color.WHITE.b, value)
            }

        init {
            // Any alignment other than left mirrors the finger horizontally; setup rejects every
            // alignment but left and right.
            flipX = if (align != Align.left) -1f else 1f
            finger.alphaFader.setupFading(0f, 1f, false)
            circleAlpha = 0f
        }

        fun reset() {
            holdAnim = false
            circleAlpha = maxAlpha
            showing = true
            t = 0f
        }

        /**
         * Positions are fractions of the phone's size, so the phone must already be placed.
         */
        fun setup() {
            val circleX: Float
            val fingerX: Float
            when (align) {
                Align.left -> {
                    circleX = phoneImg.x + phoneImg.width * 0.14f
                    fingerX = phoneImg.x + phoneImg.width * 0.085f
                }
                Align.right -> {
                    circleX = phoneImg.x + phoneImg.width * 0.84f
                    fingerX = phoneImg.x + phoneImg.width * 1.093f
                }
                else -> {
                    throw MossException("Left or Right alignment is allowed only.")
                }
            }
            circle.setPosition(circleX, phoneImg.y + phoneImg.height * 0.25f, Align.center)
            finger.setPosition(fingerX, phoneImg.y + phoneImg.height * 0.119f, Align.center)
        }

        fun update() {
            if (!enabled) {
                return
            }
            // run gives direct access to deltaTime for this frame.
            Gdx.graphics.run {
                val delta = deltaTime
                if (holdAnim) {
                    t += delta
                    if (t > holdingTime) {
                        holdAnim = false
                    }
                } else {
                    // The equality checks below depend on the alpha landing exactly on 0 or
                    // maxAlpha at the ends.
                    circleAlpha = Utils.stepChange(circleAlpha, 0f, maxAlpha, delta,
                        delta * 2f, showing)
                    // The finger grows to 1.05 while the circle fades out, and flipX keeps the
                    // mirroring.
                    val scale = if (showing) {
                        1f
                    } else {
                        1.05f
                    }
                    finger.setScale(flipX * scale, scale)
                    // Between the ends the direction is kept. At an end it flips: reaching 0.7
                    // sets showing to false, and reaching 0 sets it to true.
                    if ( !( (circleAlpha == maxAlpha) or (circleAlpha == 0f) ) ) {
                        showing = showing
                    } else {
                        showing = circleAlpha == 0f
                    }
                    // On reaching full alpha, the hold starts; after one second the fade-out
                    // begins.
                    if (circleAlpha == maxAlpha && !holdAnim) {
                        holdAnim = true
                        t = 0f
                    }
                }
            }
        }
    }
}
