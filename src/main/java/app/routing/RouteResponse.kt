/*
 * Wraps a route JSON object, capitalizes the first character of its status message, and treats two
 * responses as equal, with the same hash, when their mxd_route_id fields match.
 */
package app.routing

import org.json.JSONObject

class RouteResponse(@JvmField var json: JSONObject) {
    fun getStatusMessage(): String {
        val message = json.optString("status_message")
        // Capitalize the first character of a non-empty message
        return if (message.length > 0) message[0].uppercase() + message.substring(1) else message
    }

    override fun equals(other: Any?): Boolean {
        return other is RouteResponse && other.json.optString("mxd_route_id") == json.optString("mxd_route_id")
    }

    override fun hashCode(): Int {
        return json.optString("mxd_route_id").hashCode()
    }
}
