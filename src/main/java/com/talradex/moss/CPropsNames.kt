/*
 * Gathers the string keys of custom object properties as compile-time constants in a companion
 * object, so callers reach them as CPropsNames.NAME without an instance. Every key but
 * VAL_INHERITED carries the same "moss-" prefix.
 */
package com.talradex.moss

/**
 * Names of custom object properties
 */
class CPropsNames {
    /**
     * Being const val, each value is inlined into the code that uses it, so changing a string
     * takes effect only where that code is recompiled.
     */
    companion object {
        /**
         * The only constant without the shared prefix, and bracketed, so it differs from every key
         * below.
         */
        const val VAL_INHERITED = "[INHERITED]"

        const val CLASS_NAME = "moss-ClassName"
        const val HIDE_MAN = "moss-HideMan"

        const val TRIPS = "moss-Trips"

        // Objects linking
        const val ATTACHED_TO = "moss-AttachedTo"

        const val MIN_DIFFUSE_LIGHT = "moss-MinDiffuseLight"
        const val SHIFT = "moss-Shift"
        const val ICON = "moss-Icon"
        const val DURATION = "moss-Duration"
        const val LEVEL_INDEX = "moss-LevelIndex"
        const val LOOK_AT = "moss-LookAt"
        const val FLAG_COLOR = "moss-FlagColor"

        /**
         * Name of the animation from the model
         */
        const val ANIMATION = "moss-Animation"

        /**
         * Init speed factor for animation time
         */
        const val ANIM_TIME_FACTOR = "moss-AnimationTimeFactor"

        const val PATH_SIZE = "moss-PathSize"
        const val LOOP = "moss-Loop"
        const val MEETING_POINT = "moss-MeetingPoint"
        const val HEIGHT = "moss-Height"
        const val MAN = "moss-Man"

        const val DISTANCE = "moss-Distance"
        const val SUN_Y_ANGLES = "moss-SunYAngles"
        const val SHAPE = "moss-Shape"
        const val RADIUS = "moss-Radius"

        const val CLOCKWISE = "moss-Clockwise"
        const val FORCE = "moss-Force"
        const val FLIP = "moss-Flip"
        const val FILTER_CLASS_NAME = "moss-FilterClassName"

        const val DISABLE_SHADOW_RECEPTION = "moss-DisableShadowReception"
        const val DISABLE_SHADOW_CASTING = "moss-DisableShadowCasting"

        /**
         * Name of ambient occlusion texture name (inside the model file)
         */
        const val AO_TEXTURE = "moss-AOTexture"

        const val RANDOM_START = "moss-RandomStart"
        const val RANDOM_DIRECTION = "moss-RandomDirection"
        const val EXTERNAL = "moss-External"

        const val EXCLUDE_FROM_MODEL_CACHE = "moss-ExcludeFromModelCache"
        /**
         * Its value begins with the whole ANIMATION key, as ANIM_TIME_FACTOR's does, so these keys
         * are told apart only by full-string equality.
         */
        const val ANIM_AUTO_PAUSING = "moss-AnimationAutoPausing"
        const val MOVEMENT_AUTO_PAUSING = "moss-MovementAutoPausing"
        const val AUTOSTART = "moss-Autostart"
        const val CONTINUOUS = "moss-Continuous"

        /**
         * IGNORE is likewise a leading part of each of the four keys after it.
         */
        const val IGNORE = "moss-Ignore"
        const val IGNORE_BLUR = "moss-IgnoreBlur"
        const val IGNORE_FOG = "moss-IgnoreFog"
        const val IGNORE_AMBIENT = "moss-IgnoreAmbient"
        const val IGNORE_DERIVATIVES = "moss-IgnoreDerivatives"

        const val NEXT = "moss-Next"
    }
}
