package com.talradex.moss

import com.badlogic.gdx.assets.loaders.FileHandleResolver
import com.badlogic.gdx.files.FileHandle
import com.badlogic.gdx.graphics.g3d.model.data.ModelData
import com.badlogic.gdx.utils.BaseJsonReader
import com.badlogic.gdx.utils.JsonValue
import com.talradex.moss.utils.Utils

// Points model textures to regions of the 3D texture atlas of the given AssetManager3D:
// each texture file name is replaced by the atlas and its UV translation and scaling are set to the region.
class G3dModelLoader(private val assetManager: AssetManager3D, reader: BaseJsonReader, resolver: FileHandleResolver) : com.badlogic.gdx.graphics.g3d.loader.G3dModelLoader(reader, resolver) {
    override fun parseMaterials(model: ModelData, json: JsonValue, materialDir: String) {
        if (json["materials"] != null) {
            for (material in json["materials"]) {
                if (material["textures"] != null) {
                    for (texture in material["textures"]) {
                        val imageName = texture.getString("filename")
                        if (!imageName.endsWith(".png", true)) {
                            throw MossException("Texture '$imageName' name must be a .png file.")
                        }
                        // The atlas region is named after the texture file without its ".png", in
                        // any case.
                        val region = assetManager.findRegion3D(imageName.dropLast(".png".length))
                        texture["filename"].set("${assetManager.textureAtlas3DName}.png")
                        // The UV offset is the region's top-left corner, and the UV scale is the
                        // region's size. For example, u=0.25 and u2=0.5 give a scale of 0.25.
                        Utils.jsonAddArrayChild(texture, "uvTranslation", region.u, region.v)
                        Utils.jsonAddArrayChild(texture, "uvScaling", region.u2 - region.u, region.v2 - region.v)
                    }
                }
            }
        }
        // The JSON is rewritten first so that the base parser reads the atlas name and the UV
        // values.
        super.parseMaterials(model, json, materialDir)
    }

    // Forces full opacity on all materials
    override fun parseModel(handle: FileHandle?): ModelData = super.parseModel(handle).also {
        // This runs after parsing, so it overrides any opacity given in the file.
        for (material in it.materials) {
            material.opacity = 1f
        }
    }
}
