package com.talradex.moss.hud

class GPGSSignInButton(hudLayer: HUDLayer) : GPGSButton(hudLayer, "google game controller") {
    init {
        onClick = {
            if (gpgs?.isSignedIn == true) {
                gpgs?.signOut()
            } else {
                gpgs?.signIn(true)
            }
        }
    }
}
