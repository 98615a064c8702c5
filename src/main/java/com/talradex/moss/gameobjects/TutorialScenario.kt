/*
 * Runs the tutorial as a chain of chapter objects. Each chapter shows a picture and a message, and
 * its update returns either itself or the chapter to switch to. update drives the current chapter
 * on each unpaused frame. It starts with four tap-to-continue chapters, then moves to flight
 * chapters that enable the engines and watch altitude, distance and explosions. A crash swaps in
 * ChapterCrash, which later hands control back to the interrupted chapter through resume.
 * onAfterSceneConstruction must run first, because the chapters read the lateinit fields it sets.
 */
package com.talradex.moss.gameobjects

import com.badlogic.gdx.Gdx
import com.talradex.moss.GP
import com.talradex.moss.MissionScene
import com.talradex.moss.Scene
import com.talradex.moss.TutorialHUD
import com.talradex.moss.hud.GameHUD
import com.talradex.moss.utils.Timer

class TutorialScenario(id: String, scene: Scene) : BasicObject(id, scene) {

    private val hud: TutorialHUD = TutorialHUD(scene.hud)
    private val gameHUD: GameHUD = scene.hud.findLayer(GameHUD::class.java)
    private lateinit var flag: ModelObject
    private lateinit var tripsManager: TripsManager
    private lateinit var man: Man
    /**
     * The sound plays whenever a chapter is constructed, so returning to an existing chapter after
     * a crash plays nothing.
     */
    abstract inner class ScenarioChapter {
        init {
            scene.audio.play("fs-91926-ding.ogg")
        }
        open fun resume() {}
        abstract fun update(): ScenarioChapter
    }
    private lateinit var currentChapter: ScenarioChapter

    /**
     * Each chapter restarts this timer, and touches are ignored while it is still active.
     */
    val tapDelay = Timer().set(1f, false)

    override val scene: MissionScene
        get() = super.scene as MissionScene

    override fun onAfterSceneConstruction() {
        super.onAfterSceneConstruction()

        // The engines stay off through the tap chapters until ChapterFly enables them.
        scene.blimp.engines.disable(true, true, true)
        // A crash must not end the mission, since ChapterCrash recovers from it.
        scene.blimp.explosion.finishMissionOnCrash = false
        flag = scene.gameObjectsManager.find("Flag") as ModelObject
        tripsManager = scene.gameObjectsManager.find(TripsManager::class.java) as TripsManager
        man = scene.gameObjectsManager.find(Man::class.java) as Man

        hud.activate()
    }

    override fun update() {
        if (!scene.isInProgress && hud.isActive)
            hud.deactivate()
        if (scene.paused)
            return
        super.update()

        // The first chapter is created on the first unpaused update, after scene construction.
        if (!::currentChapter.isInitialized) {
            currentChapter = ChapterTurnLeft()
        }
        currentChapter = currentChapter.update()
    }

    inner class ChapterTurnLeft() : ScenarioChapter() {
        init {
            hud.pictureReset()
            hud.pictureTapLeft()
            gameHUD.message.show(GP.i18n["TOUCH_TURN_LEFT"])
            tapDelay.restart()
        }

        override fun update(): ScenarioChapter {
            if (!tapDelay.update().isActive && Gdx.input.justTouched())
                return ChapterTurnRight()
            return this
        }
    }

    inner class ChapterTurnRight() : ScenarioChapter() {
        init {
            hud.pictureReset()
            hud.pictureTapRight()
            gameHUD.message.show(GP.i18n["TOUCH_TURN_RIGHT"])
            tapDelay.restart()
        }

        override fun update(): ScenarioChapter {
            if (!tapDelay.update().isActive && Gdx.input.justTouched())
                return ChapterRiseAndFly()
            return this
        }
    }

    inner class ChapterRiseAndFly() : ScenarioChapter() {
        init {
            hud.pictureReset()
            hud.pictureTapLeftAndRight()
            gameHUD.message.show(GP.i18n["TOUCH_BOTH_FLY"])
            tapDelay.restart()
        }

        override fun update(): ScenarioChapter {
            if (!tapDelay.update().isActive && Gdx.input.justTouched())
                return RiseToSpeedUp()
            return this
        }
    }

    inner class RiseToSpeedUp() : ScenarioChapter() {
        init {
            hud.pictureReset()
            hud.pictureRiseToSpeedUp()
            gameHUD.message.show(GP.i18n["HIGHER_SPEED_UP"])
            tapDelay.restart()
        }

        override fun update(): ScenarioChapter {
            if (!tapDelay.update().isActive && Gdx.input.justTouched())
                return ChapterPickUpMan()
            return this
        }
    }

    open inner class ChapterFly: ScenarioChapter() {
        protected var highAlt = false
        protected var tooFar = false

        init {
            // refresh is open, so this base init already shows the subclass's message. The
            // overrides use only outer-class fields, which are set by then.
            refresh()
            scene.blimp.engines.disable(false, false, false)
        }

        protected open fun refresh() {
            hud.pictureReset()
        }

        override fun resume() {
            super.resume()
            refresh()
        }

        override fun update(): ScenarioChapter {

            val currentAlt = scene.blimp.pos.y
            // Climbing to y 62 shows the slow-down hint once. Falling back to 48 then calls
            // refresh, which restores the chapter's own message.
            if (!highAlt && currentAlt >= 50f) {
                gameHUD.message.show(GP.i18n["LOWER_TO_SLOWER"])
                highAlt = true
            }
            if (highAlt && currentAlt < 50f) {
                refresh()
                highAlt = false
            }
            if (!tooFar && scene.blimp.tooFar)
                tooFar = true
            // Leaving the too-far state likewise restores the chapter message.
            if (tooFar && !scene.blimp.tooFar) {
                refresh()
                tooFar = false
            }
            if (scene.blimp.explosion.exploded) {
                // The current instance is passed so that its flags and progress survive the crash.
                return ChapterCrash(this)
            }

            return this
        }
    }

    inner class ChapterPickUpMan(): ChapterFly() {
        override fun refresh() {
            super.refresh()
            gameHUD.message.show(GP.i18n["PASSENGER_WAITING"])
        }

        override fun update(): ScenarioChapter {
            if (man.isFlying)
                return ChapterDeliverMan()
            return super.update()
        }
    }

    inner class ChapterDeliverMan(): ChapterFly() {
        override fun refresh() {
            super.refresh()
            gameHUD.message.show(GP.i18n["DELIVER_PASSENGER"])
        }

        override fun update(): ScenarioChapter {
            return super.update()
        }
    }

    inner class ChapterCrash(var callingChapter: ScenarioChapter): ScenarioChapter() {
        init {
            hud.pictureReset()
            gameHUD.message.show(GP.i18n["CRASH_BE_CAREFUL"])
            scene.blimp.engines.disable(true)

            tapDelay.restart()
        }

        override fun update(): ScenarioChapter {
            // Control returns only while the blimp is still exploded. It returns after a tap once
            // the delay has run out, or at once if the man is already running to or at home.
            if (scene.blimp.explosion.exploded && ((!tapDelay.update().isActive && Gdx.input.justTouched()) || man.isRunningToOrAtHome)) {
                scene.blimp.explosion.reset()
                scene.blimp.engines.disable(false)
                // resume re-shows the interrupted chapter's picture and message, which its
                // constructor showed only once.
                callingChapter.resume()
                return callingChapter
            }
            return this
        }
    }
}
