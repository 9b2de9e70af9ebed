package uk.co.teldera.isubway.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * The map state shared by the activity's screens: the map shown, the selected station (-1 for
 * none), the time period, and the map's refresh and overlay flags.
 */
public class MapViewModel extends ViewModel {
    private final MutableLiveData<Integer> currentMap = new MutableLiveData<>(0);
    private final MutableLiveData<Integer> selectedStation = new MutableLiveData<>(-1);
    private final MutableLiveData<Integer> timezone = new MutableLiveData<>(0);
    private final MutableLiveData<Integer> refreshTrigger = new MutableLiveData<>(0);
    private final MutableLiveData<Boolean> startedFlag = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> overlayVisible = new MutableLiveData<>(false);

    public MutableLiveData<Integer> getCurrentMap() {
        return currentMap;
    }

    public MutableLiveData<Integer> getSelectedStation() {
        return selectedStation;
    }

    public MutableLiveData<Integer> getTimezone() {
        return timezone;
    }

    public MutableLiveData<Integer> getRefreshTrigger() {
        return refreshTrigger;
    }

    public MutableLiveData<Boolean> getStartedFlag() {
        return startedFlag;
    }

    public MutableLiveData<Boolean> getOverlayVisible() {
        return overlayVisible;
    }
}
