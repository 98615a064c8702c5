package com.talradex.moss

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Preferences
import com.badlogic.gdx.utils.Json
import com.badlogic.gdx.utils.JsonWriter
import kotlin.reflect.KClass

/** Manager of user preferences stored as JSON: just create your prefs class
 * and give that class to the constructor.
 * Then use [save] when you need to save prefs to the file system. */
abstract class PreferencesManager<T: Any>(protected val prefsClass: KClass<T>) {

    /////////////////// PREFS ////////////////////

    lateinit var prefs: T
    /** Same preferences interface as used in libGDX. */
    lateinit var prefsFile: Preferences
    /** Key of the JSON prefs in the preferences file. */
    private val jsonRoot = "prefs"

    val loaded: Boolean get() = this::prefs.isInitialized

    /** Creates new preferences object and saves it. */
    fun clear() {
        prefs = createNewPreferences()
        save()
    }

    protected abstract fun createNewPreferences(): T

    protected fun load(prefsFileName: String) {
        prefsFile = Gdx.app.getPreferences(prefsFileName)
        val prefsJson  = prefsFile.getString(jsonRoot)
        if (prefsJson == "") {
            // no prefs saved yet
            prefs = createNewPreferences()
            save()
        } else {
            prefs = fromString(prefsJson, prefsClass)
        }
    }

    abstract fun load()

    open fun save() {
        prefsFile.putString(jsonRoot, json.prettyPrint(toString(prefs, prefsClass)))
        prefsFile.flush()
    }

    companion object {
        private val json = Json(JsonWriter.OutputType.json).apply {
            // write all fields, also those equal to their default values
            setUsePrototypes(false)
        }

        fun <T : Any> fromString(prefsString: String, klass: KClass<T>): T = json.fromJson(klass.java, prefsString)

        fun <T : Any> toString(prefs: T, klass: KClass<T>): String = json.toJson(prefs, klass.java)
    }
}
