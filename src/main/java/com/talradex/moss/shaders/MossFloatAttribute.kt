/*
 * A material attribute carrying a single float. Its registered MinDiffuseLight type lets
 * MainShader choose the minimum-diffuse define and separate shaders by value.
 */
package com.talradex.moss.shaders

import com.badlogic.gdx.graphics.g3d.Attribute
import com.badlogic.gdx.utils.NumberUtils

class MossFloatAttribute(type: Long) : Attribute(type) {
    /**
     * Defaults to 1 when built from the type alone.
     */
    var value: Float = 1f

    constructor(type: Long, value: Float) : this(type) {
        this.value = value
    }

    override fun compareTo(other: Attribute?) : Int {
        // Orders by type only, so two attributes of the same type compare equal whatever their
        // values.
        return if (type != other!!.type) (type - other.type).toInt() else 0
    }

    override fun copy(): Attribute {
        return MossFloatAttribute(type, value)
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        // Mixing in the float's bits makes equal types with different values hash differently.
        result = result * 5421 + NumberUtils.floatToRawIntBits(value)
        return result
    }

    companion object {
        val MinDiffuseLight = register("minDiffuseLight")
        fun createMinDiffuseLight(value: Float) : MossFloatAttribute{
            return MossFloatAttribute(MinDiffuseLight, value)
        }
    }
}
