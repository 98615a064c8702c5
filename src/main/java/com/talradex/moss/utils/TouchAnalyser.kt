/*
 * Reads left, right and both-sides input from arrow keys on desktop or from up to two touch
 * pointers, split at a vertical centre line.
 */
package com.talradex.moss.utils

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Input
import com.talradex.moss.GP

class TouchAnalyser(screenWidth: Float? = null) {

    /**
     * Half the passed screenWidth, or of the game's width without one.
     */
    private val screenCenterX = (screenWidth ?: GP.widthPx) / 2f
    private val both get() = (Utils.desktop && kUp) || (p0 && p1)
    private val kLeft get() = Gdx.input.isKeyPressed(Input.Keys.LEFT)
    private val kRight get() = Gdx.input.isKeyPressed(Input.Keys.RIGHT)
    private val kUp get() = Gdx.input.isKeyPressed(Input.Keys.UP)
    private val p0 get() = Gdx.input.isTouched(0)
    private val p1 get() = Gdx.input.isTouched(1)
    private val x0 get() = Gdx.input.getX(0)
    private val x1 get() = Gdx.input.getX(1)

    fun both(): Boolean = both

    /**
     * While both holds, touches give neither left nor right, though desktop arrow keys still
     * count; a pointer exactly at the centre counts for neither side.
     */
    fun left(): Boolean = (Utils.desktop && kLeft) || (!both && ((p0 && x0 < screenCenterX) || (p1 && x1 < screenCenterX)))

    fun right(): Boolean = (Utils.desktop && kRight) || (!both && ((p0 && x0 > screenCenterX) || (p1 && x1 > screenCenterX)))
}
