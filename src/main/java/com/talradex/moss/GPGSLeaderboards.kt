/*
 * Wraps a Google Play Games leaderboards client for one fixed leaderboard id. init builds the
 * client from the last signed-in Google account, and after that show opens the leaderboard screen
 * and submit posts a score. If init finds no account, the client stays unset and both show and
 * submit return quietly, so init has to run after sign-in has succeeded.
 */
package com.talradex.moss

import android.content.Intent
import com.badlogic.gdx.backends.android.AndroidApplication
import com.badlogic.gdx.backends.android.AndroidEventListener
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.games.Games
import com.google.android.gms.games.LeaderboardsClient
import com.talradex.moss.utils.Logger

class GPGSLeaderboards(private val app: AndroidApplication) : AndroidEventListener {

    /**
     * This stays unset when init finds no account, and reading an unset lateinit throws, which is
     * why show and submit check isInitialized first.
     */
    private lateinit var client: LeaderboardsClient

    private val RC_LEADERBOARD_UI = 9004
    private val prefix = "GPGSLeaderboards:"
    private val leaderboardId = "CgkI2J3y6O4HEAIQAg"


    fun init() {
        Logger.debug("$prefix init")
        // check if user is signed
        val account = GoogleSignIn.getLastSignedInAccount(app)

        if (account == null) {
            Logger.debug("$prefix load error account null (not signed?)")
            return
        }

        // create the leaderboard client
        this.client = Games.getLeaderboardsClient(app, account)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        TODO("Not yet implemented")
    }

    fun show() {
        if (!::client.isInitialized) return
        // The leaderboard intent arrives asynchronously, and only a successful task's intent is
        // launched under the request code; a failure is only logged.
        client.getLeaderboardIntent(leaderboardId).addOnCompleteListener {
            if (it.isSuccessful) {
                Logger.debug("$prefix show successful")
                app.startActivityForResult(it.result, RC_LEADERBOARD_UI)
            } else {
                Logger.debug("$prefix show failed ${it.exception}")
            }
        }
    }

    fun submit(score: Long) {
        if (!::client.isInitialized) return
        Logger.debug("$prefix submit $score")
        // Nothing listens for the submit result, so a failed submission goes unreported.
        client.submitScore(leaderboardId, score)
    }
}
