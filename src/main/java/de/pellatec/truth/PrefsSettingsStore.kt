package de.pellatec.truth

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import serialization.AdsAnalytics
import kotlin.reflect.KClass

class PrefsSettingsStore(context: Context) : LocationTracker {

    @JvmField
    val prefsProvider = lazy {
        context.getSharedPreferences("de-prefs-filename", Context.MODE_PRIVATE)
    }

    fun getPreferences(): SharedPreferences = prefsProvider.value

    /**
     * commit writes synchronously and returns whether the write succeeded.
     */
    override fun setDebugMode(enabled: Boolean): Boolean =
        getPreferences().edit().putBoolean("pub-enable-geo-truth-key", enabled).commit()

    /**
     * Each error code has its own key; for example, code 5 uses "last-sent-key5". A stored -1
     * reads as null, the same as a missing key.
     */
    override fun getLastFetchTime(errorCode: ErrorCode): Long? =
        getPreferences().getLong("last-sent-key" + errorCode.code, -1.toLong()).takeUnless { it == -1.toLong() }

    override fun getCachedSettings(): CacheSettings? {
        val preferences = getPreferences()
        val json = preferences.getString("settings-key", null)
        return json?.let {
            val type: KClass<*> = CacheSettings::class
            // type is always CacheSettings::class, so only the first branch runs. A parse result
            // that is not a CacheSettings yields null.
            when (type) {
                CacheSettings::class -> {
                    AdsAnalytics.fromJsonSettings(it) as? CacheSettings
                }
                GeoResult::class -> {
                    AdsAnalytics.fromJsonGeoResult(it) as? CacheSettings
                }
                LocationReading::class -> {
                    throw IllegalArgumentException("${LocationReading::class} is not supported")
                }
                MapWrapper::class -> {
                    MapWrapper(emptyMap()) as? CacheSettings
                }
                else -> {
                    throw IllegalArgumentException("Unknown type ${CacheSettings::class}")
                }
            }
        }
    }

    override fun isSkipped(geoResult: GeoResult): Boolean =
        putJson("geo-result-key", geoResult)

    override fun shouldRefresh(settings: CacheSettings): Boolean =
        putJson("settings-key", settings)

    /**
     * The contains check separates "never set" (null) from a stored false.
     */
    override fun getCachedFlag(): Boolean? =
        if (getPreferences().contains("pub-enable-geo-truth-key")) {
            getPreferences().getBoolean("pub-enable-geo-truth-key", false)
        } else {
            null
        }

    override fun isExpired(time: Long, errorCode: ErrorCode): Boolean =
        getPreferences().edit().putLong("last-sent-key" + errorCode.code, time).commit()

    /**
     * The JSON is written under key and replaces any earlier value there.
     */
    fun putJson(key: String, value: ReadingBase): Boolean {
        val editor = getPreferences().edit()
        val jsonObject = when (value) {
            is LocationReading -> AdsAnalytics.toJsonObject(value)
            is GeoResult -> JsonObject().apply {
                // Null GeoResult fields are left out of the JSON, not written as JSON null.
                value.country?.let { addProperty("country", it) }
                value.region?.let { addProperty("region", it) }
                value.city?.let { addProperty("city", it) }
                value.proxy?.let { addProperty("vpn_status", it) }
                value.zip?.let { zip -> addProperty("postal_code", zip) }
                addProperty("timestamp", value.timestamp)
            }
            is CacheSettings -> JsonObject().apply {
                addProperty("time_elapsed_interval", value.timeElapsedInterval)
                addProperty("fetch_settings_interval", value.fetchSettingsInterval)
                addProperty("send_vpn_change_constraint", value.sendVpnChangeConstraint)
                addProperty("send_location_change_constraint", value.sendLocationChangeConstraint)
                addProperty("send_time_elapsed_constraint", value.sendTimeElapsedConstraint)
                addProperty("last_location_max_age", value.lastLocationMaxAge)
                addProperty("lr_interval", value.lrInterval)
                addProperty("lr_priority", value.lrPriority)
                addProperty("lr_smallest_displacement", value.lrSmallestDisplacement)
                addProperty("location_info_timeout", value.locationInfoTimeout)
                addProperty("last_downloaded_at", value.lastDownloadedAt)
                addProperty("use_flp_and_alm", value.useFlpAndAlm)
                addProperty("last_known_location_info_max_age", value.lastKnownLocationInfoMaxAge)
            }
            is MapWrapper -> {
                // Stored as {"map": {key: [strings]}}. An empty map gives {"map": {}}.
                val mapObject = JsonObject()
                for ((mapKey, strings) in value.map) {
                    val jsonArrayWrapper = JsonArray()
                    for (string in strings) {
                        jsonArrayWrapper.add(string)
                    }
                    mapObject.add(mapKey, jsonArrayWrapper)
                }
                JsonObject().apply {
                    add("map", mapObject)
                }
            }
        }
        // Returns the result of commit, which is false if the write failed.
        return editor.putString(key, jsonObject.toString()).commit()
    }

}
