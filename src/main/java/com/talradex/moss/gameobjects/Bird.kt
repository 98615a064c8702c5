/*
 * Moving physics bird. Every half second, on a looping timer, it may play an eagle call when the
 * blimp is within 200 units, subject to Utils.randomProbability(10).
 */
package com.talradex.moss.gameobjects

import com.talradex.moss.MissionScene
import com.talradex.moss.Scene
import com.talradex.moss.utils.Timer
import com.talradex.moss.utils.Utils

class Bird(id: String, scene: Scene) :
    MovingModelPhyObject(id, scene) {

    private val callTimer = Timer().set(0.5f, true)

    override fun update() {
        super.update()

        if (callTimer.loopUpdate().justStopped) {
            if ((scene as MissionScene).blimp.pos.dst(pos) < 200f) {
                if (Utils.randomProbability(10)) {
                    scene.audio.play(arrayOf("fs-583615-eagle.ogg"), 0.2f)
                }
            }
        }
    }
}
