/*
 * Connects to Google Play Games achievements for the last signed-in Google account and adds the
 * ids of unlocked achievements to GP.unlockedAchievements. init creates the client and then
 * triggers a load. Load, show and unlock do nothing while the client is null, which stays so until
 * init finds an account. An unlock is sent to the service and recorded locally at once, without
 * waiting for any result.
 */
package com.talradex.moss

import android.content.Intent
import com.badlogic.gdx.backends.android.AndroidApplication
import com.badlogic.gdx.backends.android.AndroidEventListener
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.games.AchievementsClient
import com.google.android.gms.games.Games
import com.google.android.gms.games.achievement.Achievement
import com.talradex.moss.utils.Logger

class GPGSAchievements(private val app: AndroidApplication) : AndroidEventListener {
    private val prefix = "GPGSAchievements:"
    /**
     * Request code passed to startActivityForResult when the achievements screen is opened.
     */
    private val RC_ACHIEVEMENTS_UI = 9003

    private var client: AchievementsClient? = null

    private enum class Achievements(val id: String) {
        FirstDelivery("YOUR_FIRST_DELIVERY_ACHIEVEMENT_ID"),
    }

    fun init() {
        Logger.debug("$prefix load")
        // Null when no account has signed in; init then leaves the client null, and calling init
        // again after sign-in is the only path here that creates one.
        val googleSignInAccount = GoogleSignIn.getLastSignedInAccount(app)
        if (googleSignInAccount == null) {
            Logger.debug("$prefix init error account null (not signed?)")
            return
        }
        client = Games.getAchievementsClient(app, googleSignInAccount)
        load()
    }

    fun load() {
        // Passing false asks for the data without forcing a reload from the server.
        client?.load(false)?.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                val annotationData = task.result
                // The buffer may be null; when it is present, it is released after the loop.
                val achievements = annotationData.get()
                if (achievements != null) {
                    for (achievement in achievements) {
                        Logger.debug("$prefix load  ${achievement.achievementId}  ${achievement.name}  ${achievement.state}")
                        // Only unlocked entries are added and nothing is removed here, so a locked
                        // state from the server does not undo a local unlock.
                        if (achievement.state == Achievement.STATE_UNLOCKED) {
                            GP.unlockedAchievements.add(achievement.achievementId)
                        }
                    }
                    achievements.release()
                }
            }
            else {
                Logger.error("$prefix load error ${task.exception}")
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        TODO("Not yet implemented")
    }

    fun show() {
        client?.achievementsIntent?.addOnCompleteListener { it ->
            if (it.isSuccessful) {
                Logger.debug("$prefix show successful")
                // The task result is the achievements screen intent, launched with the request
                // code above.
                app.startActivityForResult(it.result, RC_ACHIEVEMENTS_UI)
            }
            else {
                Logger.debug("$prefix show failed ${it.exception}")
            }
        }
    }

    fun unlock(achievement: GP.Companion.Achievements) {
        val client = client
        if (client == null) return
        Logger.debug("$prefix unlock ${achievement.name}/${achievement.id}")
        // No completion listener is attached, and the id is added locally even if the service call
        // later fails.
        client.unlock(achievement.id)
        GP.unlockedAchievements.add(achievement.id)
    }
}
