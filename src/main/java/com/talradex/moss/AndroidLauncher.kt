package com.talradex.moss

import android.os.Bundle
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.backends.android.AndroidApplication
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration
import com.talradex.moss.utils.Logger

/**
 * The Android start: runs the game over the Google services, and shows the ads the game asks
 * GP.androidApp for.
 */
class AndroidLauncher : AndroidApplication(), AndroidAppInterface {
    private lateinit var services: GoogleServices

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        services = GoogleServices(this)
        // Game.create() reaches the game through GP.game, so it must be this very Game.
        GP.game = Game(services)
        GP.androidApp = this
        GP.ifAndroid = true

        initialize(GP.game, AndroidApplicationConfiguration())
    }

    /**
     * Ads are shown on the UI thread; their results go back to the game's thread.
     */
    override fun showRewardedAd(onEarnedReward: () -> Unit, onFailed: () -> Unit, cause: String) {
        Logger.info("AndroidLauncher: showRewardedAd cause=$cause")
        runOnUiThread {
            services.adMobShowRewardedAd(
                { Gdx.app.postRunnable { onEarnedReward() } },
                { Gdx.app.postRunnable { onFailed() } })
        }
    }

    override fun showInterstiatialAd() {
        runOnUiThread {
            services.adMobShowInterstitialAd()
        }
    }
}
