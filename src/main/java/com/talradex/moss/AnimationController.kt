package com.talradex.moss

import com.badlogic.gdx.graphics.g3d.ModelInstance

/**
 * libGDX animation controller that can also be parked at a given time of its current animation.
 */
open class AnimationController(target: ModelInstance) :
    com.badlogic.gdx.graphics.g3d.utils.AnimationController(target) {

    /**
     * Shows the pose at `time` and pauses; `paused = false` resumes from there. The pose is
     * applied before pausing, because update() does nothing while paused.
     */
    fun pauseAt(time: Float) {
        current?.time = time
        paused = false
        update(0f)
        paused = true
    }
}
