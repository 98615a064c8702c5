/*
 * Keeps the player's game state in step with one cloud save through the Play Games snapshots API.
 * synchronize opens the save named Moss. The completion handler then resolves a reported conflict,
 * deletes the save if delete() asked for it, or compares the save with the local GP.gameState.
 * Whichever side has higher progress wins: a newer server state is copied locally and persisted,
 * while a newer local state is written into the snapshot and committed. Conflict resolutions feed
 * back into the same handler, so opening repeats until no conflict remains, and commit, discard
 * and delete results are only logged.
 */
package com.talradex.moss

import android.content.Intent
import com.badlogic.gdx.backends.android.AndroidApplication
import com.badlogic.gdx.backends.android.AndroidEventListener
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.games.Games
import com.google.android.gms.games.SnapshotsClient
import com.google.android.gms.games.snapshot.Snapshot
import com.google.android.gms.games.snapshot.SnapshotMetadataChange
import com.google.android.gms.tasks.Task
import com.talradex.moss.utils.Logger

class GPGSSnapshots(private val app: AndroidApplication) : AndroidEventListener {

    /**
     * Set on each synchronize call from the last signed-in account; the methods that use it assume
     * synchronize has run, and only delete(snapshot) checks that it is set.
     */
    private lateinit var client: SnapshotsClient

    private val prefix = "GPSSnapshots:"
    /**
     * Set by delete() and cleared by the next open that returns no conflict, which then deletes
     * the save instead of syncing it.
     */
    private var requestDelete = false
    /**
     * Counts the conflicts resolved during one synchronize run.
     */
    private var retriesCount = 0

    init {
        app.addAndroidEventListener(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }

    fun synchronize() {
        Logger.debug("$prefix synchronize")
        // Without a signed-in account the method returns before client is assigned or the counter
        // is reset.
        val signedInAccount = GoogleSignIn.getLastSignedInAccount(app) ?: run {
            Logger.debug("$prefix synchronize error account null (not signed?)")
            return
        }

        client = Games.getSnapshotsClient(app, signedInAccount)
        retriesCount = 0

        // Opens the save and creates it if it is missing; the result goes to
        // onOpenSnapshotComplete.
        client.open("Moss", true, -1)
            .addOnCompleteListener { onOpenSnapshotComplete(it) }
    }

    fun delete() {
        Logger.debug("$prefix delete")
        requestDelete = true
        // The flag is read only when the open completes. If no account is signed in, the flag
        // stays set and a later synchronize deletes the save instead of syncing it.
        synchronize()
    }

    private fun save(snapshot: Snapshot) {
        Logger.debug("$prefix save ${GP.gameState}")

        // Writes the whole local state as text from gameStateManager's toString, so callers reach
        // this only when the local state is the one to keep.
        snapshot.snapshotContents
            .writeBytes(GP.gameStateManager.toString().toByteArray())

        // The change is built from the snapshot's current metadata, so the commit replaces only
        // the contents.
        SnapshotMetadataChange.Builder()
            .fromMetadata(snapshot.metadata)
            .build()
            .let { metadataChange ->
                client.commitAndClose(snapshot, metadataChange)
                    .addOnCompleteListener { genericOnComplete("save/commitAndClose", it) }
            }
    }

    private fun discard(snapshot: Snapshot) {
        client.discardAndClose(snapshot)
            .addOnCompleteListener { genericOnComplete("discardAndClose", it) }
    }

    private fun delete(snapshot: Snapshot) {
        if (!this::client.isInitialized) {
            return
        }
        client.delete(snapshot.metadata)
            .addOnCompleteListener { genericOnComplete("delete", it) }
    }

    private fun <T> genericOnComplete(method: String, task: Task<T>) {
        if (task.isSuccessful) {
            Logger.debug("$prefix $method successful")
        } else {
            Logger.debug("$prefix $method failed ${task.exception}")
        }
    }

    private fun onOpenSnapshotComplete(task: Task<SnapshotsClient.DataOrConflict<Snapshot>>) {
        if (task.isSuccessful) {
            Logger.debug("$prefix onOpenSnapshotComplete: successful")

            if (task.result!!.isConflict) {
                // The post-increment compares the old count, so after 20 earlier conflicts the
                // 21st throws instead of resolving again.
                if (retriesCount++ == 20) {
                    throw MossException("$prefix onOpenSnapshotComplete: could not resolve conflict [$retriesCount]")
                }
                // The resolution result returns to this handler, so a resolved open then goes
                // through the non-conflict branch below.
                resolveConflictServerOnlineWithCache(task.result!!.conflict!!)
            } else {
                if (requestDelete) {
                    requestDelete = false
                    delete(task.result!!.data!!)
                } else {
                    val snapshot = task.result!!.data!!
                    resolveConflictServerWithLocal(snapshot)
                }
            }
        } else {
            Logger.debug("$prefix onOpenSnapshotComplete: not successful ex:${task.exception}")
        }
    }

    private fun resolveConflictServerOnlineWithCache(conflict: SnapshotsClient.SnapshotConflict) {

        Logger.debug("$prefix resolveConflict (server online/cache) ${conflict.conflictId} ${conflict.snapshot.metadata.snapshotId} ${conflict.conflictingSnapshot.metadata.snapshotId}\"")

        val serverGameState = PreferencesManager.fromString(
            String(conflict.snapshot.snapshotContents.readFully()),
            GameStateManager.GameState::class
        )

        val cacheGameState = PreferencesManager.fromString(
            String(conflict.conflictingSnapshot.snapshotContents.readFully()),
            GameStateManager.GameState::class
        )

        // keep the state with more progress; on a tie the server snapshot wins
        var gameState = if (serverGameState.progress >= cacheGameState.progress) {
            serverGameState
        } else {
            cacheGameState
        }

        // Picks the snapshot that held the winning state, so the resolved save keeps that data
        // unchanged.
        val snapshot = if (gameState == serverGameState) {
            conflict.snapshot
        } else {
            conflict.conflictingSnapshot
        }

        Logger.debug("$prefix resolveConflict result=${gameState.level}/${gameState.mission}/${gameState.missionAttempts}")

        client.resolveConflict(conflict.conflictId, snapshot)
            .addOnCompleteListener { onOpenSnapshotComplete(it) }
    }

    private fun resolveConflictServerWithLocal(snapshot: Snapshot) {

        Logger.debug("$prefix resolveConflict (server/local) ${snapshot.metadata.owner.displayName} ${snapshot.metadata.snapshotId}")

        val jsonObject = String(snapshot.snapshotContents.readFully())

        // An empty server save, such as one just created by open, is filled with the local state
        // without any comparison.
        if (jsonObject == "") {
            Logger.debug("$prefix resolveConflictWithLocal (local -> server): server snapshot is empty")
            save(snapshot)
            return
        }

        val serverGameState = PreferencesManager.fromString(
            jsonObject,
            GameStateManager.GameState::class
        )

        // Equal progress means neither side is written; the opened snapshot is discarded.
        if (GP.gameState.progress == serverGameState.progress) {
            Logger.debug("$prefix resolveConflictWithLocal (local == server): do nothing, gameState=$serverGameState")
            discard(snapshot)
            return
        }

        // Equal progress has already returned. With local progress 5 and server progress 7, the
        // server state is adopted; with 7 locally and 5 on the server, the local state is
        // uploaded.
        var gameState = if (GP.gameState.progress > serverGameState.progress) {
            GP.gameState
        } else {
            serverGameState
        }

        if (gameState != GP.gameState) {
            Logger.debug("$prefix resolveConflictWithLocal (server -> local): gameState=$gameState")
            GP.gameState = gameState
            GP.gameStateManager.save()
            // The server already holds this state, so the snapshot is closed without writing.
            discard(snapshot)
        }

        if (gameState != serverGameState) {
            Logger.debug("$prefix resolveConflictWithLocal (local -> server)}")
            save(snapshot)
        }
    }
}
