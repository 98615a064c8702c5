/*
 * Resolves asset file names to fixed folders under data/, chosen by extension, and ignores any
 * directory in the requested path. Unlisted extensions fall back to the standard internal
 * resolution, which keeps the full path.
 */
package com.talradex.moss

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver
import com.badlogic.gdx.files.FileHandle

class InternalFileResolver: InternalFileHandleResolver() {
    override fun resolve(fileName: String): FileHandle {
        // "models/ship.g3db" gives extension "g3db" and name "ship.g3db", which resolves to
        // data/objects/ship.g3db. A name with no dot yields the whole string as its "extension"
        // and falls through to the else branch.
        val fileExtension = fileName.substringAfterLast('.')
        val justFileName = fileName.substringAfterLast('/')

        return when(fileExtension) {
            "g3dj" -> Gdx.files.internal("data/objects/${justFileName}")
            "scp" -> Gdx.files.internal("data/${justFileName}")
            "g3db" -> Gdx.files.internal("data/objects/${justFileName}")
            "pfx" -> Gdx.files.internal("data/particles/${justFileName}")
            "atlas" -> Gdx.files.internal("data/textures/${justFileName}")
            "ogg" -> Gdx.files.internal("data/audio/${justFileName}")
            "png" -> Gdx.files.internal("data/textures/${justFileName}")
            "g3dprops" -> Gdx.files.internal("data/objects/${justFileName}")
            else -> super.resolve(fileName)
        }
    }
}
