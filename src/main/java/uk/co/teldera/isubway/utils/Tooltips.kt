/*
 * Builds Balloon tooltips and records in private SharedPreferences which tooltips have been shown.
 * Callers can check wasShown, show the Balloon from createBalloon, then call markShown, so each
 * Tooltip entry can be limited to one showing. The "shown" flags are keyed by each enum entry's id
 * string in one shared preferences file.
 */
package uk.co.teldera.isubway.utils

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue
import android.util.TypedValue.COMPLEX_UNIT_DIP
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.content.edit
import androidx.lifecycle.LifecycleOwner
import com.teldera.tube.Market.R
import com.skydoves.balloon.ArrowOrientation
import com.skydoves.balloon.ArrowPositionRules
import com.skydoves.balloon.Balloon
import com.skydoves.balloon.BalloonAnimation
import kotlin.math.roundToInt

object Tooltips {

    /**
     * Returns null when context or toolTipText is null, or when building or configuring the
     * Balloon throws; the exception is only printed.
     */
    fun createBalloon(context: Context?,
            lifecycleOwner: LifecycleOwner?,
            toolTipText: String?,
            duration: Long): Balloon? {
        if (context != null) {
            try {
                val balloon =
                    toolTipText?.let {
                        buildTooltip(context, it, lifecycleOwner, duration)
                    } ?: return null
                // Any touch on the tooltip window performs a click on the touched view and
                // dismisses the balloon; returning false leaves the event unconsumed.
                balloon.bodyWindow.setTouchInterceptor(View.OnTouchListener { v: View, _: MotionEvent? ->
                    v.performClick()
                    balloon.dismiss()
                    false
                })
                // Not focusable, so the popup does not take input focus from the screen beneath
                // it.
                balloon.bodyWindow.isFocusable = false
                balloon.bodyWindow.width = Int.MIN_VALUE
                balloon.bodyWindow.height = Int.MIN_VALUE
                return balloon
            } catch (exception: Exception) {
                exception.printStackTrace()
                return null
            }
        }

        return null
    }

    /**
     * Applies the fixed tooltip style: app text and background colours, a centred top arrow
     * aligned to the anchor, rounded corners, overshoot animation and auto-dismiss after duration.
     */
    private fun buildTooltip(context: Context,
            tooltipText: String,
            lifecycleOwner: LifecycleOwner?,
            duration: Long): Balloon {
        val padding = TypedValue.applyDimension(COMPLEX_UNIT_DIP,
            Int.MIN_VALUE.toFloat(),
            Resources.getSystem().displayMetrics)
        return Balloon.Builder(context).apply {
            width = padding.roundToInt()
            height = padding.roundToInt()

            text = tooltipText
            textColor = ContextCompat.getColor(context, R.color.colorOnPrimary)

            arrowPositionRules = ArrowPositionRules.ALIGN_ANCHOR
            // Dimensions are converted from dp using the system display metrics rather than the
            // given context's resources.
            arrowSize = TypedValue.applyDimension(COMPLEX_UNIT_DIP,
                10f,
                Resources.getSystem().displayMetrics).roundToInt()
            arrowPosition = 0.5f
            setArrowOrientation(ArrowOrientation.TOP)
            cornerRadius = TypedValue.applyDimension(COMPLEX_UNIT_DIP,
                8f,
                Resources.getSystem().displayMetrics)
            backgroundColor = ContextCompat.getColor(context, R.color.colorAccent)

            balloonAnimation = BalloonAnimation.OVERSHOOT

            // The lifecycle owner is passed through, so the balloon is tied to that lifecycle.
            this.lifecycleOwner = lifecycleOwner
            autoDismissDuration = duration
        }.run {
            build()
        }
    }

    /**
     * Reports false when context is null or the id has never been stored.
     */
    fun wasShown(context: Context?, tooltip: Tooltip): Boolean {
        return context?.getSharedPreferences(FILE, Context.MODE_PRIVATE)?.getBoolean(tooltip.id,
            false) ?: false
    }

    /**
     * Does nothing for a null context; the edit extension applies the change asynchronously by
     * default.
     */
    fun markShown(context: Context?, tooltip: Tooltip) {
        context?.getSharedPreferences(FILE, Context.MODE_PRIVATE)?.edit {
            putBoolean(tooltip.id, true)
        }
    }

    /**
     * Preferences file shared by wasShown and markShown.
     */
    private const val FILE = "helpful_tooltips"

    /**
     * Each id is the stored preference key; changing an id makes that tooltip count as never shown
     * again.
     */
    enum class Tooltip(val id: String) {
        STATION_INFO_1("station_info_plan"),
        STATION_INFO_2("station_info_departures"),
        STATION_INFO_3("station_info_more_info"),

        MAP_1("map_switch"),
        MAP_2("map_menu"),

        BETA_FEEDBACK("beta_feedback"),
        BETA_MAP_SWITCH("beta_map_switch"),

        LINE_STATUS_1("line_status_pin"),
        LINE_STATUS_2("line_status_show_pins"),
        FAVOURITES_HOME("favourites_home"),
        ROUTE_FAVOURITE("route_set_favourite"),
    }

}
