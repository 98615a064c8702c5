/*
 * Loads and saves the game settings through PreferencesManager under a fixed preferences name. On
 * first load it gives the install a generated id.
 */
package com.talradex.moss

import com.talradex.moss.utils.Utils

class SettingsManager : PreferencesManager<SettingsManager.Settings>(SettingsManager.Settings::class) {
    override fun createNewPreferences(): Settings {
        return Settings()
    }

    override fun load() {
        super.load("com-talradex-moss.settings.prefs")

        if (prefs.id == null) {
            // The id is a number from randomInRange(100, 999) followed by the current millisecond
            // time. It is saved at once so later loads find it and keep it.
            prefs.id = "" + Utils.randomInRange(100, 999) + System.currentTimeMillis()
            save()
        }
    }

    class Settings {
        var id: String? = null
        var lastRespawnTime: Long = 0
        var music: Boolean = true
        var sound: Boolean = true
        var graphicsLevel: Int = 2
        var googlePlayServicesAllowed: Boolean = true
        var selectedLevel: Int = -1
        var selectedMission: Int = -1
    }
}
