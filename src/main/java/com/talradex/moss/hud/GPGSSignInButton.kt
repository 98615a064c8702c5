/*
 * Button that toggles the account: clicking signs out when signed in and otherwise starts sign-in.
 * It does nothing without services.
 */
package com.talradex.moss.hud

class GPGSSignInButton(hudLayer: HUDLayer) : GPGSButton(hudLayer, "google game controller") {
    init {
        setOnClick {
            if (gpgs?.isSignedIn() == true) {
                gpgs?.signOut()
            } else {
                gpgs?.signIn(true)
            }
        }
    }
}
