/*
 * Asset loader that reads a ".g3dprops" JSON file into G3dCustomProperties. It runs synchronously
 * and declares no dependencies. Each element of the root "customProperties" array becomes one
 * entry, keyed by its "object-id" field and holding every other field as a string property.
 */
package com.talradex.moss

import com.badlogic.gdx.assets.AssetLoaderParameters
import com.badlogic.gdx.assets.AssetDescriptor
import com.badlogic.gdx.assets.AssetManager
import com.badlogic.gdx.assets.loaders.FileHandleResolver
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader
import com.badlogic.gdx.files.FileHandle
import com.badlogic.gdx.utils.Array
import com.badlogic.gdx.utils.ArrayMap
import com.badlogic.gdx.utils.JsonReader
import com.badlogic.gdx.utils.JsonValue

class G3dCustomPropertiesLoader(resolver: FileHandleResolver) : SynchronousAssetLoader<G3dCustomProperties, AssetLoaderParameters<G3dCustomProperties>>(resolver) {

    private fun readProperties(propsMap: ArrayMap<String, ArrayMap<String, String>>, jsonRoot: JsonValue, propsListName: String) {
        for (objectNode in jsonRoot.get(propsListName)) {
            val objProps = ArrayMap<String, String>()
            // Each child of the object is one property: its name is the key and its value is
            // stored as text.
            for (prop in objectNode) {
                // "object-id" is the key of the entry, not a property
                if (prop.name != "object-id") {
                    objProps.put(prop.name, prop.asString())
                }
            }
            // Every element must have "object-id"; a repeated id replaces the earlier entry's
            // properties.
            propsMap.put(objectNode.get("object-id").asString(), objProps)
        }
    }

    override fun getDependencies(fileName: String?, file: FileHandle?, parameter: AssetLoaderParameters<G3dCustomProperties>?): Array<AssetDescriptor<Any>>? {
        // Null tells the asset manager there is nothing to load first.
        return null
    }

    override fun load(assetManager: AssetManager?, fileName: String, file: FileHandle?, parameter: AssetLoaderParameters<G3dCustomProperties>?): G3dCustomProperties {
        val root = JsonReader().parse(resolve(fileName))
        // The stored name drops only the last extension, so "models/level.g3dprops" becomes
        // "models/level".
        val g3dProps = G3dCustomProperties(fileName.substringBeforeLast('.'))
        readProperties(g3dProps.objectsCProps, root, "customProperties")
        return g3dProps
    }
}
