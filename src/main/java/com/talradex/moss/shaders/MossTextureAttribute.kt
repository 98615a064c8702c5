/*
 * Registers an extra texture attribute type named "aoTexture" and builds TextureAttribute
 * instances of that type through createAO.
 */
package com.talradex.moss.shaders

import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute

class MossTextureAttribute(type: Long, texture: Texture) : TextureAttribute(type, texture) {

    companion object {

        const val AOAlias = "aoTexture"
        val AO = register(AOAlias)

        init {
            // TextureAttribute's constructor rejects types outside Mask, so without this bit
            // createAO would fail.
            Mask = Mask or AO
        }

        fun createAO(texture: Texture): TextureAttribute {
            return MossTextureAttribute(AO, texture)
        }
    }
}
