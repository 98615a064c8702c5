// Stand-in for Play Games' LeaderboardsClient: only what the project calls. The local player's
// best score on each leaderboard is kept in memory.
package com.google.android.gms.games;

import android.content.Intent;
import com.google.android.gms.tasks.Task;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LeaderboardsClient {
    /** The local player's best score by leaderboard id (tests read it). */
    public static final Map<String, Long> bestScores = new ConcurrentHashMap<>();

    /** The leaderboard screen's intent, a plain one. */
    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        return new Task<>(new Intent(), null);
    }

    public void submitScore(String leaderboardId, long score) {
        bestScores.merge(leaderboardId, score, Math::max);
    }
}
