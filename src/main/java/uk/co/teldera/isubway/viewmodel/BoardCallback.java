package uk.co.teldera.isubway.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * Activity-wide screen state: the window insets (status bar and navigation bar heights, 0 until
 * the first insets arrive), the onboarding page shown, the search result picked, and when a
 * departure board was last filled.
 */
public class BoardCallback extends ViewModel {
    public final MutableLiveData<Integer> topInset = new MutableLiveData<>(0);
    public final MutableLiveData<Integer> bottomInset = new MutableLiveData<>(0);
    public final MutableLiveData<Integer> pageState = new MutableLiveData<>(0);
    public final MutableLiveData<Object> resultSelection = new MutableLiveData<>();
    /** When a departure board was last filled (ms). */
    public final MutableLiveData<Long> lastUpdated = new MutableLiveData<>();

    public MutableLiveData<Long> getLastUpdated() {
        return lastUpdated;
    }
}
