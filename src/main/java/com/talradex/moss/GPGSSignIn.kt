/*
 * Signs the player into Google Play Games, first silently and, when the caller allows it, through
 * the interactive sign-in screen, then runs a caller-supplied callback once connected. signIn
 * stores the flag and callback, checks Play services, and builds options with the games and
 * app-data scopes. It connects straight away if the last account already holds those scopes, and
 * otherwise tries a silent sign-in. A failed silent attempt launches the sign-in activity, whose
 * outcome comes back through onActivityResult because the constructor registers this object as an
 * event listener. Interactive results and signOut store the player's consent in saved settings.
 */
package com.talradex.moss

import android.content.Intent
import android.view.Gravity
import com.badlogic.gdx.backends.android.AndroidApplication
import com.badlogic.gdx.backends.android.AndroidEventListener
import com.badlogic.gdx.backends.android.AndroidGraphics
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.api.Scope
import com.google.android.gms.games.Games
import com.google.android.gms.tasks.Task
import com.talradex.moss.utils.Logger

class GPGSSignIn(private val app: AndroidApplication) : AndroidEventListener {

    /**
     * This is set only in signIn, after the Play services check, so it stays null when services
     * are unavailable or signIn never ran.
     */
    private var client: GoogleSignInClient? = null

    private val RC_SIGN_IN = 9001

    private var allowInteractive = false


    private val prefix = "GPSignIn:"
    /**
     * signIn assigns this before any path can reach onConnected, which invokes it.
     */
    private lateinit var onSignedIn: () -> Unit
    /**
     * Returns the last signed in.
     * @return GoogleSignInAccount
     */
    private fun getLastAccount(): GoogleSignInAccount? {
        return GoogleSignIn.getLastSignedInAccount(app)
    }

    init {
        app.addAndroidEventListener(this)
    }


    private fun onConnected() {
        Logger.debug("$prefix onConnected")

        // Popups from the games client are anchored top-centre on the libGDX view, so they appear
        // over the game surface.
        Games.getGamesClient(app, getLastAccount()).apply {
            setGravityForPopups(Gravity.TOP or Gravity.CENTER_HORIZONTAL)
            setViewForPopups((app.graphics as AndroidGraphics).view)
        }
        onSignedIn()
    }

    private fun onSilentSignInComplete(task: Task<GoogleSignInAccount>) {
        if (task.isSuccessful) {
            onConnected()
            // The signed in account is stored in the task's result.
        } else {
            if (allowInteractive) {
                // Player will need to sign-in explicitly using via UI.
                Logger.debug("$prefix onSilentSignInComplete: initiating interactive")
                // client is non-null here because signIn assigned it before starting the silent
                // sign-in.
                app.startActivityForResult(client!!.signInIntent, RC_SIGN_IN)
            } else {
                Logger.debug("$prefix onSilentSignInComplete: interactive not allowed (googlePlayServicesAllowed=${GP.settings.googlePlayServicesAllowed})")
            }
        }
    }


    /**
     * Writes the consent flag and saves the settings at once, so later calls can read the player's
     * choice.
     */
    private fun setUserAllowance(allowed: Boolean) {
        Logger.debug("$prefix setUserAllowance $allowed")
        GP.settings.googlePlayServicesAllowed = allowed
        GP.settingsManager.save()
    }

    fun isSignedIn(): Boolean {
        return getLastAccount() != null
    }



    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == RC_SIGN_IN) {
            val result = Auth.GoogleSignInApi.getSignInResultFromIntent(data)!!
            if (!result.isSuccess) {
                var msg = "$prefix OnActivityResult: result failed"
                msg += " rc=$resultCode"
                msg += " sc="+result.status.statusCode
                msg += " msg="+result.status.statusMessage
                Logger.error(msg)

                // The user canceled or error:12501
                if (result.status.statusCode == 12501) {
                    // Only this status code clears consent; any other failure leaves the stored
                    // flag as it was.
                    setUserAllowance(false)
                }
                return
            }
            // A successful interactive sign-in records consent before connecting, so the callback
            // runs with the flag already true.
            setUserAllowance(true)
            onConnected()
        }
    }


    fun signIn(allowInteractive: Boolean, onSignedIn: () -> Unit) {
        Logger.debug("$prefix signIn: allowInteractive=$allowInteractive")

        this.allowInteractive = allowInteractive
        this.onSignedIn = onSignedIn

        // Returning here skips creating the client, and onSignedIn is never called.
        if(GoogleApiAvailability().isGooglePlayServicesAvailable(app) != ConnectionResult.SUCCESS) {
            Logger.debug("$prefix SignIn: GS not available")
            return
        }

        val signInOptions = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
            .requestScopes(Games.SCOPE_GAMES_SNAPSHOTS, Scope("https://www.googleapis.com/auth/drive.appdata"))
            .build()

        // SETUP
        this.client = GoogleSignIn.getClient(app, signInOptions)


        // When the last account already grants every requested scope, no sign-in request is made
        // and the callback runs at once.
        if (!GoogleSignIn.hasPermissions(getLastAccount(), *signInOptions.scopeArray)) {
            Logger.debug("$prefix SignIn: no permissions")

            // Try silent sign-in
            val task = client!!.silentSignIn()
            task.addOnCompleteListener {
                onSilentSignInComplete(it)
            }
        } else {
            onConnected()
        }
    }


    fun signOut() {
        Logger.debug("$prefix signOut")
        // This only logs when no client was created; consent is cleared in either case.
        if(client == null || client!!.signOut() == null) {
            Logger.debug("$prefix signOut: client is null")
        }
        setUserAllowance(false)
    }






}
