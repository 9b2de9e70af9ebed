package uk.co.teldera.isubway.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;

import app.route.RoutePlanResult;
import uk.co.teldera.isubway.model.SearchableLocation;

/**
 * The route planner's state, shared by the planner, its results and the route map: the two ends,
 * the time period, the results found and the route chosen.
 */
public class RoutePlannerViewModel extends ViewModel {
    public SearchableLocation startLocation;
    public SearchableLocation endLocation;
    /** -1 until a time zone is chosen. */
    public final MutableLiveData<Integer> timeZoneId = new MutableLiveData<>(-1);
    public final MutableLiveData<Integer> timeZoneIndex = new MutableLiveData<>(0);
    public final MutableLiveData<Boolean> nightModeEnabled = new MutableLiveData<>(false);
    public final MutableLiveData<Integer> mapIndex = new MutableLiveData<>();

    public ArrayList singleResults;
    public ArrayList multiResults;
    public ArrayList alternatives;
    /** The route chosen from the results; null before one is chosen. */
    public final MutableLiveData<RoutePlanResult> routeResult = new MutableLiveData<>();
    public final MutableLiveData<Integer> initialIndex = new MutableLiveData<>();
    public final MutableLiveData<Integer> selectedIndex = new MutableLiveData<>();
    public final MutableLiveData<Integer> embarkationPoint = new MutableLiveData<>();
    public Object selectedJourney;
    public Object journeyRequest;
}
