/*
 * Button that opens the leaderboard on click, but only when Google services exist and are signed
 * in.
 */
package com.talradex.moss.hud

class GPGSLeaderboardButton(hudLayer: HUDLayer) : GPGSButton(hudLayer, "google crown") {
    init {
        setOnClick {
            gpgs?.let {
                if (it.isSignedIn()) {
                    gpgs?.showLeaderboard()
                }
            }
        }
    }
}
