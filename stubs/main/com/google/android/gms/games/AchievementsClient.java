// Stand-in for Play Games' AchievementsClient: only what the project calls. The ids of the local
// player's unlocked achievements are kept in memory; load answers with those achievements.
package com.google.android.gms.games;

import android.content.Intent;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.tasks.Task;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

public class AchievementsClient {
    private static final Set<String> unlocked = new LinkedHashSet<>();

    public Task<AnnotatedData<AchievementBuffer>> load(boolean forceReload) {
        ArrayList<Achievement> achievements = new ArrayList<>();
        synchronized (unlocked) {
            for (String id : unlocked) {
                achievements.add(new Achievement(id, Achievement.STATE_UNLOCKED));
            }
        }
        return new Task<>(new AnnotatedData<>(new AchievementBuffer(achievements)), null);
    }

    /** The achievements screen's intent, a plain one. */
    public Task<Intent> getAchievementsIntent() {
        return new Task<>(new Intent(), null);
    }

    public void unlock(String id) {
        synchronized (unlocked) {
            unlocked.add(id);
        }
    }
}
