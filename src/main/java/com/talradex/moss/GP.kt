/*
 * Holds process-wide state in one companion object: the running Game and Android start, screen
 * size and scaling, settings and game state read through their managers, and fixed tables of
 * graphics levels, scenes, store items, trophies, secret menus and achievements. The launcher sets
 * game before the backend starts. initGraphics fills the screen values once a window exists.
 * createStoreItems refills storeItems, which activeBlimpStoreItem reads by the game state's blimp
 * id. Several getters read other state on each access, so graphicsLevel follows
 * settings.graphicsLevel.
 */
package com.talradex.moss

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.Colors
import com.badlogic.gdx.utils.ArrayMap
import com.badlogic.gdx.utils.I18NBundle
import com.talradex.moss.gameobjects.*
import com.talradex.moss.hud.SecretMenu
import com.talradex.moss.hud.SecretMenuDev
import com.talradex.moss.hud.SecretMenuPublic
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt
import kotlin.reflect.KClass

/**
 * Game parameters: the running game, settings and state, and the lists of scenes, store items and
 * trophies.
 */
class GP {
    /**
     * A companion exists once per process, so runs started in one process share all of this; the
     * tests reset the managers' prefs and unlockedAchievements between runs.
     */
    companion object {
        /** The Game the backend runs; set by the launcher before the backend starts. */
        lateinit var game: Game

        /** The Android start, null on the desktop. */
        var androidApp: AndroidAppInterface? = null
        /**
         * Only the Android start sets this to true; the desktop start leaves it false.
         */
        var ifAndroid = false

        /**
         * Zero until initGraphics runs; the tests compare actors' stage coordinates with
         * 0..widthPx and 0..heightPx to tell whether they are on screen.
         */
        var widthPx = 0f
        var heightPx = 0f
        /** Atlas regions are drawn for a screen 1440 px high. */
        var scaling = 1f

        lateinit var i18n: I18NBundle

        /**
         * settings and gameState read through to the managers' prefs on every access, so a load or
         * a replaced prefs object shows at once.
         */
        val settingsManager = SettingsManager()
        val settings: SettingsManager.Settings get() = settingsManager.prefs
        val gameStateManager = GameStateManager()
        /**
         * The setter replaces gameStateManager.prefs itself, which is how the tests start again
         * from a fresh GameState.
         */
        var gameState: GameStateManager.GameState
            get() = gameStateManager.prefs
            set(value) { gameStateManager.prefs = value }

        var HUD = true
        var dbgHUD = false
        var dbgForceAds = false

        /**
         * A var, unlike the point constants; the autopilot keeps 0.6 of it, 7.2 by default, as its
         * lowest height over a target.
         */
        var passengerMaxVerticalDistance = 12f
        /**
         * One man picked up and delivered is worth 5 + 10 = 15 points, the same as one trophy.
         */
        const val pointsManPickUp = 5
        const val pointsManDelivered = 10
        const val pointsTrophyWon = 15
        const val pointsTreasureChestOpened = 50
        /** Break after a rewarded ad from the store, in ms. */
        const val rewardedAdBreakDuration = 4 * 60 * 60 * 1000L
        /** Shortest time between two respawns for an ad, in ms. */
        const val minRespawnInterval = 5 * 60 * 1000L

        /**
         * Level 0 turns shadows off but still names a 1024 depth map width; only level 2 doubles
         * it to 2048.
         */
        class GraphicsLevel(val shadow: Boolean, val shadowDepthMapWidth: Int) {
            // The cascades and samples are the same on every level, so a change of level while a
            // scene runs keeps what SunLight and MainShader have built.
            val shadowCascades = floatArrayOf(40f, 120f, 400f)
            val shadowSamples = 8
        }
        /**
         * Indexed directly, so settings.graphicsLevel must stay in 0..2; any other value makes
         * each read of graphicsLevel throw ArrayIndexOutOfBoundsException.
         */
        private val graphicsLevels = arrayOf(GraphicsLevel(false, 1024), GraphicsLevel(true, 1024), GraphicsLevel(true, 2048))
        /** Chosen by settings.graphicsLevel: 0 low, 1 medium, 2 high. */
        val graphicsLevel: GraphicsLevel get() = graphicsLevels[settings.graphicsLevel]
        /** Shadow sample offsets on a unit disk (a sunflower spiral). */
        val poissonDisk = Array(8) {
            // The radius grows with the square root of the index, which spreads the samples evenly
            // over the disk's area: index 0 lies at r = sqrt(0.5 / 8) = 0.25 and index 7 at
            // sqrt(7.5 / 8) ≈ 0.97, so all stay inside the unit disk.
            val r = sqrt((it + 0.5f) / 8)
            // Each offset is turned 2.4 radians past the one before; index 1, at r ≈ 0.43, lands
            // near (-0.32, 0.29).
            floatArrayOf(r * cos(it * 2.4f), r * sin(it * 2.4f))
        }

        /**
         * Reads Gdx.graphics, so it must run once the backend has a window; a 720 px high window
         * gives scaling = 720 / 1440 = 0.5.
         */
        fun initGraphics() {
            widthPx = Gdx.graphics.width.toFloat()
            heightPx = Gdx.graphics.height.toFloat()
            scaling = heightPx / 1440f
            // Short names the HUD looks colours up by; a flag colour by its first letter.
            Colors.put("R", Color(0.85f, 0.15f, 0.15f, 1f))
            Colors.put("G", Color(0.2f, 0.7f, 0.2f, 1f))
            Colors.put("B", Color(0.2f, 0.4f, 0.9f, 1f))
            Colors.put("Y", Color(0.95f, 0.85f, 0.1f, 1f))
            // Colors.put replaces a colour already stored under a name, so a second call to
            // initGraphics only overwrites these six.
            Colors.put("O3", Color(1f, 0.6f, 0.1f, 1f))
            Colors.put("R2", Color(0.9f, 0.2f, 0.3f, 1f))
        }

        //////////////////// SCENES ////////////////////

        private val sounds = arrayOf(
            "fs-113218-click.ogg", "fs-403005-confirmation.ogg", "fs-342759-tick.ogg", "fs-171670-success.ogg",
            "fs-461017-whoosh.ogg", "fs-522240-final.ogg", "fs-387232-coin.ogg", "fs-513430-drums.ogg",
            "fs-270468-achievement.ogg", "fs-491300-hotair.ogg", "fs-560510-explosion-01.ogg",
            "fs-560510-explosion-02.ogg", "fs-560510-explosion-03.ogg", "fs-337050-three tones up.ogg",
            "fs-337050-three tones down.ogg", "fs-337050-single tone.ogg", "fs-380493-destruction.ogg",
            "fs-583615-eagle.ogg", "fs-459981-wind-01.ogg", "fs-376415-wind-02.ogg", "fs-436128-glissando up.ogg",
            "fs-91926-ding.ogg", "fs-485405-ticking.ogg", "talradex-mhm-01.ogg", "talradex-mhm-02.ogg",
            "talradex-aha-01.ogg", "talradex-aha-02.ogg", "fs-352666-chime.ogg")
        private val menuMusic = arrayOf("fs-529601-music.ogg")
        private val missionMusic = arrayOf("fs-341541-music.ogg", "fs-531854-music.ogg", "fs-387440-music.ogg", "fs-332577-music.ogg")

        /**
         * Built through BasicSceneParams with a single name after the class, while the menu scenes
         * below also take music and sound lists.
         */
        val gameLoadingSceneParams = BasicScene.BasicSceneParams(GameLoadingScene::class, "tx-game-loading")
        val mainMenuSceneParams = SceneParams(MainMenuScene::class, "main-menu", "tx-hud", "tx-3d", menuMusic, sounds)
        val worldsMenuSceneParams = WorldsMenuSceneParams(WorldsMenuScene::class, "worlds-menu", "tx-hud", "tx-3d",
            musicAssets = menuMusic, soundAssets = sounds)

        /** Levels and missions: awards are "<duration> <points>" and "<trophies> <points>". */
        val msp = MissionSceneParamsList(MissionScene::class, "tx-hud", "tx-3d", missionMusic, sounds, worldsMenuSceneParams).apply {
            // Missions are listed right after the addLevel of the level they belong to.
            addLevel("Moss Valley")
            // %02d pads the number, so the third is "mission-01-03"; each of the ten awards 20
            // points for 2'00" and 15 for 1 trophy.
            for (m in 1..10) addMission("mission-01-%02d".format(m), "2'00\" 20", "1 15")
            addLevel("The Cliffs")
            // Four missions, "mission-02-01" to "mission-02-04", with 2'30" worth 25 points and 2
            // trophies worth 20.
            for (m in 1..4) addMission("mission-02-%02d".format(m), "2'30\" 25", "2 20")
            addLevel("Frozen Lands")
            for (m in 1..6) addMission("mission-03-%02d".format(m), "3'00\" 30", "2 25")
            addLevel("The Last Flight")
            // The final mission is handed ready-made params, which let it use its own
            // FinalMissionScene class and name.
            addMission(BasicMissionSceneParams(FinalMissionScene::class, "final-mission", "tx-hud", "tx-3d",
                missionMusic, sounds, worldsMenuSceneParams))
        }

        //////////////////// STORE AND TROPHIES ////////////////////

        val storeItems = LinkedHashMap<String, StoreItem>()

        /** The blimp chosen in the game state. */
        val activeBlimpStoreItem: BlimpStoreItem get() = storeItems[gameState.blimp] as BlimpStoreItem

        /** Builds the store items anew, so each scene starts from their defaults. */
        fun createStoreItems() {
            // Clearing first drops items a previous scene changed; because items are keyed by id,
            // a repeated id would keep only the later item.
            storeItems.clear()
            // A LinkedHashMap iterates in insertion order, so the store map lists items in this
            // order; only the standard blimp gets setInitialCount(1).
            listOf(
                BlimpStoreItem("blimp_basic", "Standard blimp", "Steady and easy to fly.", 0, "Blimp-Standard", "BUY")
                    .setExplosionVelThresholdPerc(1f).setFwdForce(25f).setRotForce(10f, 20f, 30f).setInitialCount(1),
                BlimpStoreItem("blimp_swift", "Swift blimp", "Faster, but more fragile.", 300, "Blimp-Swift", "BUY")
                    .setExplosionVelThresholdPerc(0.8f).setFwdForce(35f).setRotForce(12f, 25f, 35f),
                BlimpStoreItem("blimp_sturdy", "Sturdy blimp", "Slower, but survives harder knocks.", 400, "Blimp-Sturdy", "BUY")
                    .setExplosionVelThresholdPerc(1.4f).setFwdForce(20f).setRotForce(9f, 18f, 28f),
                BlimpStoreItem("blimp_golden", "Golden blimp", "Fast and tough. Found in a treasure chest.", 0, "Blimp-Golden", "BUY")
                    .setExplosionVelThresholdPerc(1.2f).setFwdForce(32f).setRotForce(12f, 25f, 35f).lockInChest("mission-01-05"),
                PerkStoreItem("perk_speedbooster", "Speed booster", "Triples the forward force for a while.", 40,
                    "perk speed booster", SpeedBooster::class, 15f, "BUY"),
                PerkStoreItem("perk_autolander", "Auto lander", "Lands the blimp by the nearest home.", 60,
                    "perk auto lander", AutoLander::class, 20f, "BUY"),
                PerkStoreItem("perk_longreach", "Long reach", "Passengers board from three times higher.", 40,
                    "perk long reach", LongReach::class, 20f, "BUY"),
                PerkStoreItem("perk_armour", "Armour", "Survives one crash.", 50,
                    "perk armour", Armour::class, 30f, "BUY"),
                PerkStoreItem("perk_windbreak", "Windbreak", "Calms every wind and tornado.", 40,
                    "perk windbreak", Windbreak::class, 20f, "BUY"),
                RemoveAdsStoreItem("remove_ads", "Remove ads", "no ads", false, "BUY"),
                RewardedAdStoreItem("rewarded_ad", "Free propellers", "rewarded ad", "", "WATCH", 50)
            ).forEach { storeItems[it.id] = it }
        }

        /**
         * Keyed by trophy class, so each trophy type has one params entry; ArrayMap keeps these
         * five in insertion order.
         */
        val trophies = ArrayMap<KClass<out Trophy>, TrophyParams>().apply {
            put(GentleTouchdown::class, GentleTouchdown.Params("gentle_touchdown", "Gentle touchdown", "trophy gentle touchdown", 2f, 8f))
            put(HawkDive::class, HawkDive.Params("hawk_dive", "Hawk dive", "trophy hawk dive", 6f, 1.5f, 4f))
            put(Swiftly::class, Swiftly.Params("swiftly", "Swiftly", "trophy swiftly", 10f))
            put(TrophyFastAndLow::class, TrophyFastAndLow.Params("fast_and_low", "Fast and low", "trophy fast and low", 12f, 3f, 12f))
            put(TrophyStraightToThePoint::class, TrophyStraightToThePoint.Params("straight_to_the_point", "Straight to the point",
                "trophy straight to the point", 6, 60))
        }

        //////////////////// SERVICES AND DEBUG ////////////////////

        class SecretMenuData(val name: String, val code: IntArray, val clazz: KClass<out SecretMenu>)

        /**
         * Each entry pairs a name with a code sequence and a menu class: four entries for the dev
         * menu, one for the public menu.
         */
        val secretMenus = arrayOf(
            SecretMenuData("dev", intArrayOf(2, 3, 1, 5), SecretMenuDev::class),
            SecretMenuData("public", intArrayOf(9), SecretMenuPublic::class))

        enum class Achievements(val id: String) {
            FirstDelivery("achievement_first_delivery"), Moss("achievement_moss"), Cliff("achievement_cliff"),
            Freeze("achievement_freeze"), CatchTheBalloon("achievement_catch_the_balloon"), Caveman("achievement_caveman"),
            MeetFrozenLandsHunter("achievement_meet_frozen_lands_hunter"), MeetFisherman("achievement_meet_fisherman"),
            MeetMonk("achievement_meet_monk"), MeetDesertWanderer("achievement_meet_desert_wanderer"),
            MeetSkier("achievement_meet_skier"), MovingTarget("achievement_moving_target"),
            ReachTheTop("achievement_reach_the_top"), MyPreciousTreasure("achievement_my_precious_treasure"),
            AllTrophies("achievement_all_trophies"), WindBoost("achievement_wind_boost"),
            DanceWithTornado("achievement_dance_with_tornado")
        }

        /** Ids of the achievements already unlocked. */
        val unlockedAchievements: MutableSet<String> = java.util.Collections.synchronizedSet(HashSet())
    }
}
