/*
 * Defines a libGDX material attribute holding one boolean, with four registered attribute types
 * for shaders to check. Each factory method builds one of these types with its value set to true.
 */
package com.talradex.moss.shaders

import com.badlogic.gdx.graphics.g3d.Attribute
import kotlin.math.sign

class BooleanAttribute(
        type: Long,
        var value: Boolean
) : Attribute(type) {

    constructor(type: Long) : this(type, true)

    override fun copy(): Attribute = BooleanAttribute(type, value)

    /**
     * Orders by type only, so two attributes of the same type compare equal even when their values
     * differ.
     */
    override fun compareTo(other: Attribute) = if (type != other.type) (type - other.type).sign else 0

    /**
     * Folds the value into the base hash, so same-type attributes with different values usually
     * hash differently.
     */
    override fun hashCode() = super.hashCode() * 1976 + if (value) 1 else 0

    companion object {
        val DisabledShadowReception = register("disabledShadowReception")
        val IgnoreFog = register("ignoreFog")
        val IgnoreBlur = register("ignoreBlur")
        val IgnoreAmbient = register("ignoreAmbient")

        fun createDisabledReception() = BooleanAttribute(DisabledShadowReception, true)

        fun createIgnoreAmbient() = BooleanAttribute(IgnoreAmbient, true)

        fun createIgnoreBlur() = BooleanAttribute(IgnoreBlur, true)

        fun createIgnoreFog() = BooleanAttribute(IgnoreFog, true)
    }
}
