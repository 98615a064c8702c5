/*
 * Drives a column of four HUD bars (points, time, trophies and treasure chest) that slide in with
 * staggered delays and show mission results and award targets. `setup` must run first: it attaches
 * the `Slider` modifiers, and later calls fetch them with `!!`, so calling `show`, `hide`,
 * `addBurstEffect` or `trophiesBarModifier` earlier throws. `show` first writes the award texts
 * from the scene params and then starts the slides. The `refresh*` overloads fill captions and
 * hint texts in one of two modes: values from a just-played mission, or best values only. Tapping
 * one of the three data bars toggles its hint and hides the other two.
 */
package com.talradex.moss.hud

import com.badlogic.gdx.utils.Align
import com.talradex.moss.GP
import com.talradex.moss.MissionSceneParams
import com.talradex.moss.utils.Utils

class MissionStatsBars(val hudLayer: HUDLayer, hintsOnLeftSide: Boolean = false) {
    private val barPoints = DataBar(hudLayer, "hex propeller 2",hintsOnLeftSide)
    private val barTime = DataBarWithPropeller(hudLayer, "hex stopwatch",hintsOnLeftSide)
    private val barTrophies = DataBarWithPropeller(hudLayer, "hex trophy",hintsOnLeftSide)
    private val barChest = DataBarChest(hudLayer)

    /**
     * Position of the top bar, kept by `setup` for `addBurstEffect`.
     */
    private var x = 0f
    private var y = 0f
    /**
     * Height of one bar image, used as the row pitch when `setup` stacks the bars.
     */
    private var h = 0f
    /**
     * Horizontal slide distance handed to every `Slider`.
     */
    private var xShift = 0f

    /**
     * Each handler hides its own hint if it is shown; otherwise it shows it and hides the other
     * two. So clicks alone never leave more than one of the three hints visible.
     */
    private fun setupHints() {
        barPoints.bar.setOnClick {
            if (barPoints.hint.isHintVisible) barPoints.hint.hide()
            else {
                barPoints.hint.showHint()
                barTime.hint.hide()
                barTrophies.hint.hide()
            }
        }

        barTime.bar.setOnClick {
            if (barTime.hint.isHintVisible) barTime.hint.hide()
            else {
                barTime.hint.showHint()
                barTrophies.hint.hide()
                barPoints.hint.hide()
            }
        }

        barTrophies.bar.setOnClick {
            if (barTrophies.hint.isHintVisible) barTrophies.hint.hide()
            else {
                barTrophies.hint.showHint()
                barTime.hint.hide()
                barPoints.hint.hide()
            }
        }
    }

    /**
     * Writes the award threshold texts, which do not change during a mission. `cupIcon` is null
     * unless `setup` ran with `cupIcons` true. The `!!` lookups throw if game state has no entry
     * for this level or mission.
     */
    private fun updateStaticData(scParams: MissionSceneParams) {
        with(scParams) {
            val fDur = Utils.fDuration(durationAwardThreshold)
            barTime.caption3.setTextAndSize(fDur)
            barTime.caption4.setTextAndSize("+$durationAward")
            // The `%d` slot requires `durationAward` to be an integral value, or `format` throws.
            barTime.hint.text2 = "finish mission in %s\nto get extra %d propellers".format(fDur,durationAward)
            barTime.cupIcon?.setVisible(GP.gameState.levels[level]!!.missions[mission]!!.durationAwardWon)

            val scTrophies = trophiesCountAwardThreshold.toString()
            barTrophies.caption3.setTextAndSize(
                "$scTrophies in $fDur"
            )
            barTrophies.caption4.setTextAndSize("+$trophiesCountAward")
            barTrophies.hint.text2 = "win $scTrophies trophies in $fDur\nto get extra $trophiesCountAward propellers"
            barTrophies.cupIcon?.setVisible(GP.gameState.levels[level]!!.missions[mission]!!.trophiesAwardWon)
        }
    }

    /**
     * Centre of the points bar. For example, x = 100, icon width 40 and bar width 200 give 100 +
     * 20 + 100 = 220. All four bars burst at this same x.
     */
    fun addBurstEffect() {
        val xEffect = x + barPoints.icon.width / 2f + barPoints.bar.image.width / 2f

        barPoints.getModifier(Slider::class)!!.addBurstEffect(xEffect)
        barTime.getModifier(Slider::class)!!.addBurstEffect(xEffect)
        barTrophies.getModifier(Slider::class)!!.addBurstEffect(xEffect)
        barChest.slider.addBurstEffect(xEffect)
    }

    fun deactivate() {
        barPoints.deactivate()
        barTime.deactivate()
        barTrophies.deactivate()
        barChest.deactivate()
    }


    fun flashTimeAward() {
        barTime.flashAward()
    }
    fun flashTrophiesAward() {
        barTrophies.flashAward()
    }

    /**
     * Height of a single bar, not of the whole four-row stack.
     */
    val height: Float get() {
        return barPoints.bar.image.height
    }

    val pointsIconX: Float get() {
        return barPoints.icon.getX(Align.center)
    }

    val pointsIconY: Float get() {
        return barPoints.icon.getY(Align.center)
    }

    val pointsLabelX: Float get() {
        return barPoints.caption1.getX(Align.center)
    }

    val pointsLabelY: Float get() {
        return barPoints.caption1.getY(Align.center)
    }

    val treasureChestBarModifier: Slider get() {
        return barChest.slider
    }

    val trophiesBarModifier: Slider get() {
        return barTrophies.getModifier(Slider::class)!!
    }

    /**
     * Icon plus bar image, the full row width.
     */
    val width: Float get() {
        return barPoints.icon.width + barPoints.bar.image.width
    }

    fun hide() {
        barPoints.getModifier(Slider::class)!!.hide()
        barPoints.hint.hide()
        barTime.getModifier(Slider::class)!!.hide()
        barTime.hint.hide()
        barTrophies.getModifier(Slider::class)!!.hide()
        barTrophies.hint.hide()
        barChest.hide()
    }

    /**
     * In-mission mode: caption1 holds the current duration and caption2 holds the best one.
     */
    fun refreshDuration(missionDuration: Float, bestDuration: Long) {
        barTime.caption1.setTextAndSize(
            Utils.fDuration(missionDuration)
        )
        barTime.caption2.setTextAndSize("best ${Utils.fDuration(bestDuration)}")
        barTime.hint.text1 = (
                "${Utils.fDuration(missionDuration)} - this mission duration" +
                        "\n${Utils.fDuration(bestDuration)} - best mission duration"
        )
    }

    /**
     * Best-only mode: caption1 holds the best duration and caption2 is the plain "best" tag.
     */
    fun refreshDuration(bestDuration: Long) {
        barTime.caption1.setTextAndSize(Utils.fDuration(bestDuration))
        barTime.caption2.setTextAndSize("best")
        barTime.hint.text1 = (
                "${Utils.fDuration(bestDuration)} - best mission duration"
        )
    }

    /**
     * Clears caption3 and caption4, which the three-argument overload fills with the total
     * balance.
     */
    fun refreshPoints(bestPoints: Int) {
        barPoints.caption1.setTextAndSize("$bestPoints")
        barPoints.caption2.setTextAndSize("best")
        barPoints.caption3.setTextAndSize("")
        barPoints.caption4.setTextAndSize("")
        barPoints.hint.text1 = "$bestPoints propellers scored in best mission ever"
        barPoints.hint.text2 = "$bestPoints propellers scored in best mission ever"
    }
    fun refreshPoints(missionPoints: Int, totalPoints: Int, bestPoints: Int) {
        barPoints.caption1.setTextAndSize("$missionPoints")
        barPoints.caption2.setTextAndSize("best $bestPoints")
        barPoints.caption3.setTextAndSize("$totalPoints")
        barPoints.caption4.setTextAndSize("total")
        barPoints.hint.text1 = "$missionPoints propellers scored in this mission,\n$bestPoints propellers scored in best mission ever"
        barPoints.hint.text2 = "$totalPoints propellers (total game balance)"
    }

    fun refreshPointsPositions() = barPoints.refreshPosition()

    fun refreshTreasureChestStatus(lockedInChest: Boolean) {
        barChest.updateStatus(lockedInChest)
    }

    fun refreshTrophies(missionTrophies: Int, bestTrophies: Int) {
        barTrophies.caption1.setTextAndSize("$missionTrophies")
        barTrophies.caption2.setTextAndSize("best $bestTrophies")
        barTrophies.hint.text1 = "$missionTrophies trophies won in this mission,\n$bestTrophies trophies won in best mission"
    }

    /**
     * `detailsButton!!` throws unless `setup` ran with `detailsButtons` true.
     */
    fun refreshTrophies(bestTrophies: Int, detailsButtonVisible: Boolean) {
        barTrophies.caption1.setTextAndSize("$bestTrophies")
        barTrophies.caption2.setTextAndSize("best")
        barTrophies.hint.text1 = "$bestTrophies trophies won in best mission"
        barTrophies.detailsButton!!.setVisible(detailsButtonVisible)
    }

    fun setTreasureChestDetailsButtonOnClick(onClickFun: () -> Unit) {
        barChest.setOnDetailsClick(onClickFun)
    }

    fun setTrophiesDetailsButtonOnClick(onClickFun: () -> Unit) {
        // Same precondition as above: the details button exists only after `setup` with
        // `detailsButtons` true.
        barTrophies.detailsButton!!.setOnClick(onClickFun)
    }

    /**
     * `x + xShift` equals the screen width plus 1.5 icon widths. For example, width 1080, x 100
     * and icon 40 give xShift 1040, so x + xShift = 1140.
     */
    fun setup(x: Float, y: Float, detailsButtons: Boolean, cupIcons: Boolean, delay: Float, arrivalSound: Boolean) {
        this.x = x
        this.y = y
        h = barPoints.bar.image.height
        xShift = GP.widthPx - x + 1.5f * barPoints.icon.width

        val audio = hudLayer.hud.scene.audio

        // points bar
        barPoints.addModifier(Slider()).setup(x, y, xShift, 0f)
        barPoints.caption2.setTextAndSize("best")
        // The sound choice is captured when `setup` runs, so every later show of this bar follows
        // that setting.
        barPoints.getModifier(Slider::class)!!.onShow = {
            if (arrivalSound) audio.play("fs-461017-whoosh.ogg")
        }

        // time bar
        if (cupIcons) barTime.addCupIcon()
        // Rows step down by 1.2 bar heights, and their delays are 0, delay, 2·delay and 3·delay,
        // so bars arrive top to bottom. With h = 50 the rows sit at y, y−60, y−120 and y−180.
        barTime.addModifier(Slider()).setup(x, y - 1.2f * h, xShift, 0f).delay = delay
        barTime.caption2.setTextAndSize("best")
        barTime.getModifier(Slider::class)!!.onShow = {
            if (arrivalSound) audio.play("fs-461017-whoosh.ogg")
        }

        // trophies bar
        if (detailsButtons) barTrophies.addDetailsButton()
        if (cupIcons) barTrophies.addCupIcon()
        barTrophies.addModifier(Slider()).setup(x, y - 1.2f * h * 2f, xShift, 0f).delay = delay * 2f
        barTrophies.caption2.setTextAndSize("best")
        barTrophies.getModifier(Slider::class)!!.onShow = {
            if (arrivalSound) audio.play("fs-461017-whoosh.ogg")
        }

        // treasure chest bar
        barChest.setup(x, y - 1.2f * h * 3f, xShift, 0f, detailsButtons, delay * 3f)
        barChest.getModifier(Slider::class)!!.onShow = {
            if (arrivalSound) audio.play("fs-461017-whoosh.ogg")
        }

        // Click handlers are wired only after all bars are built.
        setupHints()
    }

    /**
     * Static texts are written before any slide starts, so the bars come in already filled. The
     * chest bar slides in only when `showChestBar` is true.
     */
    fun show(scParams: MissionSceneParams, showChestBar: Boolean) {
        updateStaticData(scParams)
        barPoints.getModifier(Slider::class)!!.show()
        barTime.getModifier(Slider::class)!!.show()
        barTrophies.getModifier(Slider::class)!!.show()
        if (showChestBar) barChest.getModifier(Slider::class)!!.show()
    }
}
