/*
 * Plays sounds and music from the scene's asset manager, respecting the global sound and music
 * settings, and crossfades music tracks. playMusic and stopMusic move the current track into
 * stoppingMusic and restart one shared timer. update, called every frame, sets both volumes from
 * the timer progress and stops the old track when the timer ends. Sound methods return -1 instead
 * of an instance id while sound is disabled.
 */
package com.talradex.moss

import com.badlogic.gdx.audio.Music
import com.badlogic.gdx.audio.Sound
import com.badlogic.gdx.math.MathUtils
import com.badlogic.gdx.utils.Array
import com.talradex.moss.utils.Timer
import com.talradex.moss.utils.Utils

class Audio(val scene: BasicScene) {
    private var music: Music? = null
    private var stoppingMusic: Music? = null
    private var musicFadeInDuration = 2f
    private var musicFadeOutDuration = .3f
    private val timer = Timer()

    /**
     * Returns the instance id from Sound.play, which the pause, resume and setVolume methods take;
     * the sound must already be loaded.
     */
    fun play(soundFileName: String, volume: Float = 1f): Long {
        return if (!GP.settings.sound) {
            -1L
        } else
            scene.assetManager.get(soundFileName, Sound::class.java).play(volume)
    }

    /**
     * Picks one file name at random and passes volFactor through unchanged.
     */
    fun play(soundFileName: kotlin.Array<String>, volFactor: Float = 1f): Long {
        return play(selectRandomString(soundFileName), volFactor * 1f)
    }

    private fun selectRandomString(strings: kotlin.Array<out String>): String {
        return strings[Utils.randomInRange(0, strings.lastIndex)]
    }

    fun get(soundFileName: String): Sound {
        return scene.assetManager.get(soundFileName, Sound::class.java)
    }

    fun loop(sound: Sound) = loop(sound, 1f)
    fun loop(sound: Sound, volume: Float): Long {
        return if (!GP.settings.sound) -1L
        else
            sound.loop(volume)
    }

    fun pause(sound: Sound, soundID: Long) {
        sound.pause(soundID)
    }

    fun playMusic(vararg musicPieces: String) {
        if (!GP.settings.music) return

        // The previous track, or null if none was playing, becomes the one that fades out.
        stoppingMusic = music
        music = scene.assetManager.get(selectRandomString(musicPieces), Music::class.java)
        music!!.play()
        music!!.isLooping = true
        // The same timer drives both the fade-in of the new track and the fade-out of the old one.
        timer.restart(musicFadeInDuration)
    }

    fun resume(sound: Sound, soundID: Long) {
        if (!GP.settings.sound) return
        sound.resume(soundID)
    }

    fun setVolume(sound: Sound, soundId: Long, volume: Float) {
        if (!GP.settings.sound) return
        sound.setVolume(soundId, volume)
    }

    /**
     * The -1 default selects musicFadeOutDuration, 0.3 seconds.
     */
    fun stopMusic(fadeOutDuration: Float = -1f) {
        stoppingMusic = music
        music = null
        timer.restart(if (fadeOutDuration == -1f) musicFadeOutDuration else fadeOutDuration)
    }

    fun stopSounds() {
        val sounds = Array<Sound>()
        scene.assetManager.getAll(Sound::class.java, sounds)
        for (sound in sounds) sound.stop()
    }

    fun update() {
        if (timer.isActive) {
            val progress = timer.update().progress
            // At progress 0.25 the old track is at 0.75 and the new one at 0.25; both are clamped
            // to at least 0.1, so neither track goes quieter than 0.1 while the fade runs.
            if (stoppingMusic != null) stoppingMusic!!.volume = MathUtils.clamp(1f * (1f - progress), 0.1f, 1f)
            if (music != null) music!!.volume = MathUtils.clamp(1f * progress, 0.1f, 1f)

            // The old track is stopped only on the frame the fade timer ends.
            if (timer.justStopped) stoppingMusic?.stop()
        }
    }
}
