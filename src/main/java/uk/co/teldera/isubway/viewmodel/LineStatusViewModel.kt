package uk.co.teldera.isubway.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class LineStatusViewModel : ViewModel() {

    @JvmField val timePeriod = MutableLiveData(TimePeriod.NOW)

    @JvmField val refreshing = MutableLiveData(false)
    val hasError = MutableLiveData(false)

    /** True while the pinned-lines tab (tab 0) shows. */
    @JvmField val showAllLines = MutableLiveData(false)
    @JvmField val customiseEnabled = MutableLiveData(false)

    /** True while something covers the list; the pin tooltip (AppDispatchRunnable 24) waits for it to clear. */
    @JvmField val overlayShown = MutableLiveData(false)

    /**
     * index is private; only fromIndex reads it.
     */
    enum class TimePeriod(private val index: Int, val value: String) {
        NOW(0, "live"),
        WEEKEND(1, "weekend"),
        FUTURE(2, "planned");

        companion object {
            /**
             * An index matching no constant falls back to NOW rather than throwing.
             */
            fun fromIndex(index: Int): TimePeriod {
                for (value in values()) {
                    if (value.index == index) return value
                }
                return NOW
            }
        }
    }

}
