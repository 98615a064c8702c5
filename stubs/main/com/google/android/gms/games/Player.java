// Stand-in for Play Games' Player: only what the project calls.
package com.google.android.gms.games;

public class Player {
    /** The one local player of the stand-in services. */
    static final Player LOCAL = new Player("Local player");

    private final String displayName;

    private Player(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
