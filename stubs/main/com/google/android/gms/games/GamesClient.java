// Stand-in for Play Games' GamesClient: only what the project calls. The stand-in shows no
// popups, so where they would go is taken and left unused.
package com.google.android.gms.games;

import android.view.View;
import com.google.android.gms.tasks.Task;

public class GamesClient {
    public Task<Void> setGravityForPopups(int gravity) {
        return new Task<>(null, null);
    }

    public Task<Void> setViewForPopups(View view) {
        return new Task<>(null, null);
    }
}
