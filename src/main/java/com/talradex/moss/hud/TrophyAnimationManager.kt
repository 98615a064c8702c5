/*
 * Plays a queue of trophy wins through one inherited animation, showing one win at a time. Icons
 * are built once per registered trophy, all at the same center, and are swapped in through
 * setIcon. Each TrophyWonEvent only queues a trophy class; update starts the next one once the
 * previous animation is inactive.
 */
package com.talradex.moss.hud

import com.badlogic.gdx.utils.Array
import com.badlogic.gdx.utils.ArrayMap
import com.talradex.moss.GP
import com.talradex.moss.events.TrophyWonEvent
import com.talradex.moss.gameobjects.Trophy
import kotlin.reflect.KClass

/**
 * A single instance of [TrophyAnimation] that shows trophy wins in a pipeline.
 *
 * Automatically subscribes to [TrophyWonEvent] to start an animation.
 */
class TrophyAnimationManager(hud: HUDLayer) : TrophyAnimation(hud) {

    private val icons = ArrayMap<KClass<out Trophy>, Image>()
    private val trophiesToShow = Array<KClass<out Trophy>>()

    private fun onEvent(event: TrophyWonEvent) {
        trophiesToShow.add(event.trophy)
    }

    init {

        GP.game.eventsManager.subscribe(hud.hud.scene, TrophyWonEvent::class, this::onEvent)
        // Set before the icons are created so that every icon starts at this center, since setIcon
        // does not reposition an image.
        setPosition(GP.widthPx / 2, GP.heightPx * 0.8f)

        for (t in GP.trophies) {
            icons.put(t.key, createIcon(t.value.iconTexture))
        }
    }

    override fun update() {

        super.update()

        if (trophiesToShow.size > 0 && !isActive) {

            // Takes the most recently queued trophy first.
            val trophyClass = trophiesToShow.last()
            trophiesToShow.removeValue(trophyClass, true)
            // Fades out the previous icon before swapping in the new one.
            trophyIcon?.alphaFader?.fadeOut()
            setIcon(icons[trophyClass])
            setCaption(GP.trophies[trophyClass].caption)
            show()
        }
    }
}
