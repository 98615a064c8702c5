/*
 * For an open path, duplicates the first and last control points inside the passed array itself,
 * so the spline still reaches both end points.
 */
package com.talradex.moss.utils

import com.badlogic.gdx.math.Vector3
import com.badlogic.gdx.utils.Array

class CatmullRomSpline(controlPoints: Array<Vector3>, continuous: Boolean) : com.badlogic.gdx.math.CatmullRomSpline<Vector3>() {

    init {
        if (!continuous) {
            controlPoints.insert(0, Vector3(controlPoints[0]))
            controlPoints.add(Vector3(controlPoints.last()))
        }
        set(controlPoints.toArray(Vector3::class.java), continuous)
    }
}
