/*
 * Extends the libGDX environment with one built-in SunLight and makes add(DirectionalLight) reject
 * any further SunLight.
 */
package com.talradex.moss

import com.badlogic.gdx.graphics.g3d.environment.DirectionalLight

class Environment : com.badlogic.gdx.graphics.g3d.Environment() {

    /**
     * Default directional light (sun); only one SunLight is allowed per environment
     */
    val sunLight = SunLight()

    init {
        // Calls the base add directly, since the override would reject this SunLight.
        super.add(sunLight)
    }

    override fun add(light: DirectionalLight?): com.badlogic.gdx.graphics.g3d.Environment {
        if (light is SunLight)
            throw MossException("Environment contains default SunLight already and only one SunLight light is allowed.")

        return super.add(light)
    }

}
