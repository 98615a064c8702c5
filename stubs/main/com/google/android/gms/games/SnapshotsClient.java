// Stand-in for Play Games' SnapshotsClient: only what the project calls. The local player's
// snapshots are kept in memory by unique name (which is also their id); open, commit and delete do
// what they say, and no conflict arises.
package com.google.android.gms.games;

import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;
import java.util.HashMap;
import java.util.Map;

public class SnapshotsClient {
    private static final Map<String, byte[]> saved = new HashMap<>();

    /** Opens a copy of the saved snapshot; with createIfNotFound a missing one is made empty. */
    public Task<DataOrConflict<Snapshot>> open(String fileName, boolean createIfNotFound, int conflictPolicy) {
        synchronized (saved) {
            byte[] contents = saved.get(fileName);
            if (contents == null) {
                if (!createIfNotFound) {
                    return new Task<>(null, new Exception("26570: SNAPSHOT_NOT_FOUND " + fileName));
                }
                contents = new byte[0];
                saved.put(fileName, contents);
            }
            Snapshot snapshot = new Snapshot(new SnapshotMetadata(fileName, Player.LOCAL), contents);
            return new Task<>(new DataOrConflict<>(snapshot), null);
        }
    }

    public Task<SnapshotMetadata> commitAndClose(Snapshot snapshot, SnapshotMetadataChange metadataChange) {
        synchronized (saved) {
            saved.put(snapshot.getMetadata().getSnapshotId(), snapshot.getSnapshotContents().readFully());
        }
        return new Task<>(snapshot.getMetadata(), null);
    }

    /** Closes an opened copy without saving it. */
    public Task<Void> discardAndClose(Snapshot snapshot) {
        return new Task<>(null, null);
    }

    public Task<String> delete(SnapshotMetadata metadata) {
        synchronized (saved) {
            saved.remove(metadata.getSnapshotId());
        }
        return new Task<>(metadata.getSnapshotId(), null);
    }

    /** Keeps the chosen snapshot and opens it again. */
    public Task<DataOrConflict<Snapshot>> resolveConflict(String conflictId, Snapshot snapshot) {
        commitAndClose(snapshot, new SnapshotMetadataChange.Builder().build());
        return open(snapshot.getMetadata().getSnapshotId(), true, -1);
    }

    public static class DataOrConflict<T> {
        private final T data;

        DataOrConflict(T data) {
            this.data = data;
        }

        /** The stand-in never has a conflict. */
        public boolean isConflict() {
            return false;
        }

        public T getData() {
            return data;
        }

        public SnapshotConflict getConflict() {
            return null;
        }
    }

    /** What a conflict would hold; the stand-in makes none. */
    public abstract static class SnapshotConflict {
        public abstract String getConflictId();

        public abstract Snapshot getSnapshot();

        public abstract Snapshot getConflictingSnapshot();
    }
}
