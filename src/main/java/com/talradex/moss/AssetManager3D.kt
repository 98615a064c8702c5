/*
 * Extends the 2D asset manager with loaders for 3D models, in JSON (.g3dj) and binary (.g3db)
 * form, and for .g3dprops custom-property files, and adds helpers that queue 3D assets.
 * load3DObjects only sees property sets that are already loaded, so load3DObjectsCustomPropsTree
 * has to run before it. loadParticles queues the particle effects bound to one particle system.
 * The 3D atlas is looked up on the first region request and cached for later ones.
 */
package com.talradex.moss

import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.graphics.g2d.TextureAtlas
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.graphics.g3d.Model
import com.badlogic.gdx.graphics.g3d.particles.ParticleEffect
import com.badlogic.gdx.graphics.g3d.particles.ParticleEffectLoader
import com.badlogic.gdx.graphics.g3d.particles.ParticleSystem
import com.badlogic.gdx.utils.Array
import com.badlogic.gdx.utils.JsonReader
import com.badlogic.gdx.utils.UBJsonReader

class AssetManager3D(
    textureAtlas2DName: String,
    val textureAtlas3DName: String
) : AssetManager(
    textureAtlas2DName
) {
    /**
     * Stays null until the first findRegion3D call, then holds the atlas for every later lookup.
     */
    private var textureAtlas3D: TextureAtlas? = null            // to speed up search of regions in textureAtlas

    init {
        val jsonReader = JsonReader()
        setLoader(
            Model::class.java, ".g3dj",
            G3dModelLoader(this, jsonReader, fileHandleResolver)
        )

        val ubJsonReader = UBJsonReader()
        setLoader(
            Model::class.java, ".g3db",
            G3dModelLoader(this, ubJsonReader, fileHandleResolver)
        )

        setLoader(
            G3dCustomProperties::class.java, ".g3dprops",
            G3dCustomPropertiesLoader(fileHandleResolver)
        )
    }

    /**
     * The atlas named textureAtlas3DName plus ".atlas" must already be loaded in this manager when
     * this is first called.
     */
    fun findRegion3D(name: String): TextureRegion {
        if (textureAtlas3D == null) textureAtlas3D = get(textureAtlas3DName + ".atlas", TextureAtlas::class.java)
        return findRegion(textureAtlas3D!!, name)
    }

    /**
     * Only queues assets, so the caller still has to finish loading; each property set queues its
     * model in the JSON variant and every object's "moss-AOTexture" value as a texture path.
     */
    fun load3DObjects() {
        val g3dCustomPropsArray = Array<G3dCustomProperties>()
        getAll(G3dCustomProperties::class.java, g3dCustomPropsArray)
        for (g3dCustomProps in g3dCustomPropsArray) {
            load(g3dCustomProps.g3dFileName + ".g3dj", Model::class.java)

            // load textures
            g3dCustomProps.objectsCProps.forEach {
                it.value.forEach {
                    if (it.key == "moss-AOTexture") load(it.value, Texture::class.java)
                }
            }
        }
    }

    /**
     * Blocks until the props file is loaded so that get succeeds, then recurses into each
     * "moss-External" value as another props base name, loading the whole tree depth first.
     */
    fun load3DObjectsCustomPropsTree(g3dFileName: String) {
        load(g3dFileName + ".g3dprops", G3dCustomProperties::class.java)
        finishLoading()
        val g3dProps = get(g3dFileName + ".g3dprops", G3dCustomProperties::class.java)
        g3dProps.objectsCProps.forEach {
            it.value.forEach {
                if (it.key == "moss-External") load3DObjectsCustomPropsTree(it.value)
            }
        }
    }

    fun loadParticles(particleSystem: ParticleSystem) {
        // All five effects share this one parameter, so they attach to the same batches of the
        // given particle system.
        val pfxParam = ParticleEffectLoader.ParticleEffectLoadParameter(particleSystem.batches)

        load("Flame.pfx", ParticleEffect::class.java, pfxParam)

        load("Explosion.pfx", ParticleEffect::class.java, pfxParam)

        load("Steam.pfx", ParticleEffect::class.java, pfxParam)

        load("Wind.pfx", ParticleEffect::class.java, pfxParam)

        load("Snow.pfx", ParticleEffect::class.java, pfxParam)
    }
}
