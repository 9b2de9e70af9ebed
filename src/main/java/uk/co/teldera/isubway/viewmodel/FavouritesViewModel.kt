/*
 * Holds LiveData state for the favourites screen: loading and edit flags, the selected from and to
 * station ids and statuses, and the home and work station statuses with their fetch times.
 */
package uk.co.teldera.isubway.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class FavouritesViewModel : ViewModel() {

    val loading = MutableLiveData(false)

    val fromStatus = MutableLiveData(StationStatus.NONE)
    val toStatus = MutableLiveData(StationStatus.NONE)

    /**
     * Station ids start at 0 until a station is chosen.
     */
    val fromStationId = MutableLiveData(0L)
    val toStationId = MutableLiveData(0L)

    @JvmField val editMode = MutableLiveData(false)

    /** The home and work stations' status and when it was fetched (ms, 0 for never). */
    @JvmField val homeStationStatus = MutableLiveData(StationStatus.NONE)
    @JvmField val homeStatusUpdated = MutableLiveData(0L)
    @JvmField val workStationStatus = MutableLiveData(StationStatus.NONE)
    @JvmField val workStatusUpdated = MutableLiveData(0L)

    /**
     * Shared by the from, to, home and work status fields, which all start at NONE.
     */
    enum class StationStatus {
        NONE,
        LOADING,
        FAILED,
        GOOD,
        ISSUE,
        CLOSED
    }

}
