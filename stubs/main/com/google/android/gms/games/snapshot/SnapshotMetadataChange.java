// Stand-in for Play Games' SnapshotMetadataChange: only what the project calls. The stand-in's
// metadata has nothing a change could set, so a change carries nothing.
package com.google.android.gms.games.snapshot;

public class SnapshotMetadataChange {
    public static final class Builder {
        public Builder fromMetadata(SnapshotMetadata metadata) {
            return this;
        }

        public SnapshotMetadataChange build() {
            return new SnapshotMetadataChange();
        }
    }
}
