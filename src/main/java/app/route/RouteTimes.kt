package app.route

import java.util.Calendar
import java.util.Date

// Times of a route's legs as the route screens show them.
class RouteTimes {

    companion object {
        // Formats the time of day as HH:mm.
        @JvmStatic
        fun formatTime(date: Date?): String {
            // A null date gives "". Otherwise the default time zone is used, so 9:05 gives
            // "09:05".
            if (date != null) {
                val instance = Calendar.getInstance()
                instance.time = date
                val hour = instance.get(Calendar.HOUR_OF_DAY)
                val hourText = (if (hour < 10) "0" else "") + hour
                val minute = instance.get(Calendar.MINUTE)
                return hourText + ":" + (if (minute < 10) "0" else "") + minute
            }
            return ""
        }
    }
}
