/*
 * Button that opens the achievements screen on click, but only when Google services exist and are
 * signed in.
 */
package com.talradex.moss.hud

class GPGSAchievementsButton(hudLayer: HUDLayer) : GPGSButton(hudLayer, "google badge") {
    init {
        setOnClick {
            gpgs?.let {
                if (it.isSignedIn()) {
                    gpgs?.showAchievements()
                }
            }
        }
    }
}
