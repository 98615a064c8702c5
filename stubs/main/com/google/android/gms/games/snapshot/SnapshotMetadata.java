// Stand-in for Play Games' SnapshotMetadata: only what the project calls.
package com.google.android.gms.games.snapshot;

import com.google.android.gms.games.Player;

public class SnapshotMetadata {
    private final String snapshotId;
    private final Player owner;

    public SnapshotMetadata(String snapshotId, Player owner) {
        this.snapshotId = snapshotId;
        this.owner = owner;
    }

    public String getSnapshotId() {
        return snapshotId;
    }

    public Player getOwner() {
        return owner;
    }
}
