package com.talradex.moss.utils

import com.badlogic.gdx.Application
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.g3d.ModelInstance
import com.badlogic.gdx.graphics.g3d.Renderable
import com.badlogic.gdx.math.Matrix4
import com.badlogic.gdx.math.Quaternion
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.math.Vector3
import com.badlogic.gdx.utils.ArrayMap
import com.badlogic.gdx.utils.Json
import com.badlogic.gdx.utils.JsonValue
import com.badlogic.gdx.utils.JsonWriter
import com.badlogic.gdx.utils.Pool
import com.talradex.moss.GP
import com.talradex.moss.MissionSceneParams
import com.talradex.moss.MossException
import java.util.concurrent.TimeUnit
import kotlin.math.acos
import kotlin.reflect.KClass

class Utils {

    companion object {

//////////////////////////////////////////////////////////////////////////////////////////////////
// PROPERTIES ////////////////////////////////////////////////////////////////////////////////////

        /** Returns true if the application is running on a desktop */
        val desktop: Boolean
            get() = Gdx.app.type == Application.ApplicationType.Desktop

//////////////////////////////////////////////////////////////////////////////////////////////////
// FIELDS ////////////////////////////////////////////////////////////////////////////////////////

        // Vector3 pool for avoiding GC
        val poolV3: Pool<Vector3> = object : Pool<Vector3>() {
            override fun newObject(): Vector3 {
                return Vector3()
            }
        }

//////////////////////////////////////////////////////////////////////////////////////////////////
// PUBLIC METHODS ////////////////////////////////////////////////////////////////////////////////

        /**
         * Aligns a Model (assumes a ModelInstance cylinder) between two points in 3D space.
         */
        fun alignModelToLine(modelInstance: ModelInstance, point1: Vector3, point2: Vector3) {

            // Get cylinder default orientation ** it will depend on how your original mesh was created **
            val defaultModelUp = Vector3(0f, -1f, 0f)

            // Create direction vector from between both points
            val fromToVector = Vector3().set(point1).sub(point2).nor()

            // Now calculate the angle between the model default orientation and the new required orientation (from to vector)
            val angle = acos(defaultModelUp.dot(fromToVector)).toFloat()

            // Cross product between the default up and from to vector
            val rotationVector = Vector3().set(defaultModelUp).crs(fromToVector).nor()

            // Build the rotation matrix
            modelInstance.transform.setToRotationRad(rotationVector, angle)

        }

        /**
         * Creates an object specified with fullClassName + possible constructor parameters matching
         */
        fun createObject(
            fullClassName: String,
            baseClass: Class<*>,
            ctrParamTypes: List<Class<*>>,
            ctrParams: List<Any>
        ): Any {
            val objectClass = Class.forName(fullClassName)

            // Rejects the wrong type before any constructor runs.
            if (!baseClass.isAssignableFrom(objectClass))
                throw MossException("Provided class [$objectClass] is not assignable from $baseClass)")

            // Only public constructors whose parameter types match exactly are found. Otherwise
            // NoSuchMethodException is thrown.
            val constructor = objectClass.getConstructor(*ctrParamTypes.toTypedArray())
            return constructor.newInstance(*ctrParams.toTypedArray())
        }

        /** Makes a deep-copy of an object via JSON */
        fun <T : Any> deepCopy(source: T, klass: KClass<T>): T {
            val json = Json(JsonWriter.OutputType.json)
            // With prototypes on, libGDX Json omits fields equal to their defaults. Writing every
            // field keeps the copy complete.
            json.setUsePrototypes(false)
            val dataStr = json.toJson(source, klass.java)
            return json.fromJson(klass.java, dataStr)
        }

        /** Formats a [Float] */
        fun f(number: Float, precision: Int): String {
            // String.format uses the default locale, so the decimal separator may be a comma.
            val floatFormat = "%.${precision}f"
            return String.format(floatFormat, number)
        }

        /** Formats a [Float] to 2 decimal places */
        fun f(number: Float) = f(number, 2)

        /** Formats a [Vector2] */
        fun f(v: Vector2): String = f(v, 0)

        /** Formats a [Vector2] to the provided decimal places */
        fun f(v: Vector2, precision: Int): String {
            val vecFormat = "[%.${precision}f,  %.${precision}f]"
            return String.format(vecFormat, v.x, v.y)
        }

        /** Formats a [Vector3] */
        fun f(v: Vector3): String = f(v, 0)

        /** Formats a [Vector3] to the provided decimal places */
        fun f(v: Vector3, precision: Int): String {
            val vecFormat = "[%.${precision}f, %.${precision}f,  %.${precision}f]"
            return String.format(vecFormat, v.x, v.y, v.z)
        }

        /**  Formats an array of [Vector3] to the provided decimal places, converting each vector
         * into a string followed by a line separator  */
        fun f(va: Array<Vector3>, precision: Int): String {
            // Every vector, including the last, is followed by a separator. An empty array gives
            // "".
            var uiPoints = ""
            for (v in va) {
                uiPoints += f(v, precision)
                uiPoints += System.lineSeparator()
            }
            return uiPoints
        }

        /** Formats an array of [Vector3] to the provided decimal places, converting each vector
         * into a string and returning an array of all the converted strings */
        fun f2(va: Array<Vector3>, precision: Int): Array<String> {
            val uiPoints = Array(va.size) { "" }
            for (idx in va.indices)
                uiPoints[idx] = (f(va[idx], precision))
            return uiPoints
        }

        /** Converts a Float duration in seconds into a minutes'seconds" string */
        fun fDuration(duration: Float): String = fDuration(duration.toLong())

        /** Converts a Long duration in seconds into a minutes'seconds" string */
        fun fDuration(duration: Long): String {
            val minutes = TimeUnit.SECONDS.toMinutes(duration)
            // Example: 125 gives 2 minutes and 5 seconds, shown as 2'5" with no zero padding.
            val seconds = TimeUnit.SECONDS.toSeconds(duration) - 60 * minutes

            return "$minutes'$seconds\""
        }

        /** Calculates floor distance between two [Vector3] ignoring the y axis */
        fun floorDst(pos1: Vector3, pos2: Vector3): Float = Vector2.dst(pos1.x, pos1.z, pos2.x, pos2.z)

        /** Returns the value of a custom property of the model or the given default value */
        @Suppress("UNCHECKED_CAST")
        fun getCPropBool(renderable: Renderable, cPropName: String, valueIfNoUserData: Boolean): Boolean {
            // Any other userData type yields null, which falls through to the default. toBoolean
            // is true only for "true", ignoring case.
            val prop = renderable.userData as? ArrayMap<String, String>
            prop?.let {
                val propValue = it[cPropName]
                propValue?.let { value -> return value.toBoolean() }
            }
            return valueIfNoUserData
        }

        /** Adds a child jsonValue to a jsonValue with provided x and y values  */
        fun jsonAddArrayChild(jsonValue: JsonValue, childName: String, x: Float, y: Float) {
            jsonValue.addChild(childName, JsonValue(JsonValue.ValueType.array))
            jsonValue[childName].addChild(JsonValue(x.toDouble()))
            jsonValue[childName].addChild(JsonValue(y.toDouble()))
        }

        /** Returns the rotation as a [Vector3] in degrees around each axis */
        fun m4Rot(m: Matrix4): Vector3 {
            val rot = Quaternion()
            val vRot = Vector3()
            m.getRotation(rot)
            // Each value is the twist around that single axis in degrees, not one of a set of
            // Euler angles.
            vRot.x = rot.getAngleAround(1f, 0f, 0f)
            vRot.y = rot.getAngleAround(0f, 1f, 0f)
            vRot.z = rot.getAngleAround(0f, 0f, 1f)
            return vRot
        }

        /** Shifts the new value into the front of the values and returns the average of all of them */
        fun movingAvg(values: FloatArray, newValue: Float): Float {
            var sum = newValue
            // Each slot moves one place toward the end and the oldest value falls off. The sum
            // adds newValue plus the shifted slots 1..n-1. Example: [4, 2, 0] with 6 becomes [6,
            // 4, 2] and returns 4. An empty array throws at values[0].
            var i = values.size - 1
            while (i >= 1) {
                values[i] = values[i - 1]
                sum += values[i]
                i--
            }
            values[0] = newValue
            return sum / values.size
        }

        /** Limits angle to its corresponding positive between 0 and 360 -- example: 540 -> 180 */
        fun normAngle(angle: Float): Float {
            // Kotlin % keeps the sign of the dividend, so -90 % 360 is -90 and gets 360 added to
            // become 270. Exactly 360 gives 0.
            val a = angle % 360
            return if (a >= 0) a else a + 360
        }

        /** Parses a duration in [String] (minutes'seconds" format) into seconds as [Long] */
        fun parseDuration(duration: String): Long {
            val durationSplit = duration.split("'")
            val minutes = durationSplit[0]
            var seconds = durationSplit[1]
            // Reads fDuration's format back, so 2'5" returns 125. Input without an apostrophe
            // throws IndexOutOfBoundsException.
            seconds = seconds.dropLast(1) // remove last quotation mark
            return minutes.toLong() * 60 + seconds.toLong()
        }

        /** Returns the level and mission numbers of the standard mission with the given scene name */
        fun parseStandardMissionNo(levelMission: String): IntArray {
            for (level in GP.msp.levels) {
                for (param in level.missions) {
                    // The first matching scene name wins. No match throws.
                    if (param is MissionSceneParams && param.sceneName == levelMission) {
                        return intArrayOf(param.level, param.mission)
                    }
                }
            }
            throw MossException("Mission not found [$levelMission]")
        }

        /** Converts a time string in 24h format (e.g. 18:36:42) into milliseconds */
        fun parseTime(time: String): Long {
            val parts = time.split(':')
            // Example: 18:36:42 gives 64800000 + 2160000 + 42000 = 67002000. Fewer than three
            // parts throws.
            return parts[0].toLong() * 60 * 60 * 1000 + parts[1].toLong() * 60 * 1000 + parts[2].toLong() * 1000
        }

        /** Returns a random Boolean */
        fun randomBool() = Math.random() > 0.5

        /** Returns a [Int] number between a min and a max */
        fun randomInRange(min: Int, max: Int) = min + (Math.random() * ((max - min) + 1)).toInt()

        /** Generates a random [Int] either +1 or -1 */
        fun randomPlusMinusOne() = if (randomBool()) 1 else -1

        /** Returns a random Boolean with a defined probability */
        fun randomProbability(percentage: Int): Boolean = randomProbability(0, 100, percentage)

        /** Returns a random Boolean with a defined probability from a range of integers */
        fun randomProbability(min: Int, max: Int, expected: Int): Boolean = randomInRange(min, max) <= expected

        /** Generates a random [Int] either 1 or 0 */
        fun randomZeroOne() = if (randomBool()) 1 else 0

        /** Creates a stepped change on a param value on the specified condition. */
        fun stepChange(currentVal: Float, min: Float, max: Float, inc: Float, dec: Float, incCondition: Boolean): Float =
            stepChange(currentVal, min, max, inc, dec, incCondition, !incCondition)

        /** Creates a stepped change on a param value on the specified condition(s). The receiving
         * param value won't decrease when both conditions are false */
        fun stepChange(
            currentVal: Float,
            min: Float, max: Float,
            inc: Float,
            dec: Float,
            incCondition: Boolean,
            decCondition: Boolean
        ): Float =

            if (incCondition) Math.min(currentVal + inc, max) else {
                // incCondition wins when both are true. The result is clamped, so a value above
                // max is pulled down to max on an increase.
                if (decCondition) Math.max(min, currentVal - dec) else currentVal
            }

        /** Translates a ModelInstance to the midpoint between two points in 3D space */
        fun translateToMidPoint(modelInstance: ModelInstance, point1: Vector3, point2: Vector3) {
            val midPoint = Vector3().set(point1).add(point2).scl(0.5f)
            // trn adds to the current translation, so repeated calls accumulate unless the
            // transform was reset first, e.g. by alignModelToLine.
            modelInstance.transform.trn(midPoint)
        }
    }
}
