package uk.co.teldera.isubway.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * The selected station's status response (the server's JSON text) and the station search text.
 */
public class ArrivalsViewModel extends ViewModel {
    public final MutableLiveData<String> stationStatus = new MutableLiveData<>();
    public final MutableLiveData<String> searchQuery = new MutableLiveData<>("");
}
