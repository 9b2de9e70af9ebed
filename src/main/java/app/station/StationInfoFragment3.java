/*
 * Shows a station's information card: a header with its name, zone, status icons and line icons,
 * above a child StationInfoFragment2 tracked on childStack. Station master data comes from
 * StationCache or, failing that, an HttpRequester whose reply arrives in onDataReceived.
 * applyStationMaster puts that data in the static stationMaster shared by all instances, notifies
 * each ChangeCallback and refreshes the accessibility icons. onCreateView binds the views from the
 * arguments, and onResume refreshes the name, data, analytics and tooltips. onPause and onDestroy
 * cancel any pending fetch.
 */
package app.station;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.graphics.Typeface;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldera.tube.Market.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONObject;

import app.analytics.Analytics;
import cache.StationCache;
import network.http.HttpRequester;
import network.http.RequestCallback;
import uk.co.teldera.isubway.model.datamanager.DataManagerHolder;
import android.content.Intent;
import androidx.activity.result.ActivityResult;
import androidx.lifecycle.ViewModelProvider;
import uk.co.teldera.isubway.ui.HomeActivity;
import uk.co.teldera.isubway.ui.PlannerFragment;
import uk.co.teldera.isubway.viewmodel.RoutePlannerViewModel;
import app.transit.ConfigManager;
import uk.co.teldera.isubway.model.FavouriteLocationManager;
import uk.co.teldera.isubway.model.FavouriteManager;
import uk.co.teldera.isubway.model.SearchableLocation;
import uk.co.teldera.isubway.model.StationSearchResult;
import uk.co.teldera.isubway.model.datamanager.DataManager;
import uk.co.teldera.isubway.model.datamanager.Line;
import uk.co.teldera.isubway.model.datamanager.StopData;
import uk.co.teldera.isubway.utils.AppUtils;
import uk.co.teldera.isubway.utils.Tooltips;
import uk.co.teldera.isubway.viewmodel.ArrivalsViewModel;
import uk.co.teldera.isubway.viewmodel.MapViewModel;

public class StationInfoFragment3 extends BaseNavFragment implements RequestCallback {
    /**
     * This is static, so the last value read from any instance's arguments becomes the default
     * when later arguments lack "active-map".
     */
    public static int activeMap;
    /**
     * It is shared by all instances and holds one station's data at a time. onCreateView and
     * refreshStationMaster compare its second field with the current station code to tell whose it
     * is.
     */
    public static StationMaster stationMaster;
    public JSONArray alertsArray;
    public ImageView eealertsIcon;
    public androidx.core.view.GestureDetectorCompat gestureDetector;
    public ImageView homeStopIcon;
    public MapViewModel mainViewModel;
    public Button moreInfoButton;
    public TextView nameView;
    public int stationId;
    public RelativeLayout stepFreeView;
    public RelativeLayout headerLayout;
    public FrameLayout contentHolder;
    public ImageView workStopIcon;
    public LinearLayout routeFab;
    public boolean showDepartures = false;
    /**
     * Holds child fragments in the order they were shown. Being an instance field, it outlives the
     * view, so a recreated view still finds the earlier child on top.
     */
    public final Stack childStack = new Stack();
    /**
     * Holds the ChangeCallback listeners that applyStationMaster notifies. The child
     * StationInfoFragment2 is added to it in onCreateView.
     */
    public final ArrayList observers = new ArrayList();
    /**
     * onDataReceived accepts replies only from this requester instance.
     */
    public HttpRequester stationMasterRequest;
    public ArrivalsViewModel secondaryViewModel;
    public final android.view.ViewTreeObserver.OnGlobalLayoutListener layoutListener = new StationInfoLayoutListener(this);

    // Parses station master data, notifies observers and caches valid data.
    public final void applyStationMaster(String json, String serverId) {
        // A null reply is ignored, and the previous stationMaster stays.
        if (json == null) return;
        AppUtils.logInfo("StationInfoHoldFragment", "stationmaster parsing");
        // The new data replaces the static field before the loop, so it is already in place when
        // each ChangeCallback runs.
        stationMaster = new StationMaster(json, serverId);
        for (ChangeCallback cb : (ArrayList<ChangeCallback>) observers) {
            // Each observer is guarded on its own, so one that throws is printed and the rest are
            // still notified.
            try {
                cb.onChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        updateWheelchairIcons();
        // Data failing isValid is still shown but not stored, so a later refresh finds no cache
        // entry for it.
        if (StationCache.isValid(json)) {
            Intrinsics.checkNotNullParameter(serverId, "serverId");
            // The key is the server id passed in. For network replies this is the requester's tag,
            // the station code the request was made for.
            StationCache.entries.put(serverId, json);
        }
        AppUtils.logInfo("StationInfoHoldFragment", "stationmaster done");
    }

    // Uses cached station master data, otherwise requests it from the server.
    public final void refreshStationMaster() {
        DataManager stop = DataManagerHolder.get();
        // The station code is both the cache key and the request parameter. getStation must find
        // the station, because its code is read right away.
        String serverId = stop.getStation(this.stationId).stationCode;
        LinkedHashMap cache = StationCache.entries;
        Intrinsics.checkNotNullParameter(serverId, "serverId");
        String cachedData = (String) StationCache.entries.get(serverId);
        // A cached entry is rechecked with isValid, and one that fails falls through to the
        // network path below.
        if (cachedData != null && StationCache.isValid(cachedData)) {
            AppUtils.logInfo("StationInfoHoldFragment", "hit stationmaster cache for ".concat(serverId));
            applyStationMaster(cachedData, serverId);
            return;
        }
        StationMaster stationMaster = StationInfoFragment3.stationMaster;
        // A request is sent only when no data is held or the held data belongs to this station.
        // While another station's data is held, nothing is fetched; onCreateView clears a
        // mismatched stationMaster beforehand.
        if (stationMaster == null || serverId.equals((String) stationMaster.second)) {
            // The requester is created on first need and then reused. Every fetch therefore goes
            // through the one object that onPause, onDestroy and navigateToMap cancel.
            if (this.stationMasterRequest == null) {
                this.stationMasterRequest = new HttpRequester(this);
            }
            if (stop.getStation(this.stationId) != null) {
                String parameters = "stationcode=" + stop.getStation(this.stationId).stationCode;
                String str = AppUtils.getUrl(getContext(), "stationmaster", parameters);
                AppUtils.logDebug("StationInfoHoldFragment", "stationmaster url = " + str);
                // The tag carries the station code to onDataReceived, which passes it back as the
                // cache key.
                this.stationMasterRequest.tag = stop.getStation(this.stationId).stationCode;
                this.stationMasterRequest.startRequestDefault(str);
            }
        }
    }

    // Shows the step-free icon when most platforms are wheelchair accessible.
    public final void updateWheelchairIcons() {
        // With no data, the step-free icon keeps its current visibility. stepFreeView and
        // eealertsIcon must already be bound by onCreateView.
        if (stationMaster != null) {
            int overgroundZero = 0;
            int overgroundWheelchair = 0;
            ArrayList ratings = new ArrayList();
            // Only ratings of 2 or 0 are counted; optInt reads a missing key as 0, and other
            // values are ignored. The icon shows when 2s outnumber 0s. For example, ratings 2, 2,
            // 0, 1 give 2 against 1 and show it, while 2, 0 is a tie and hides it.
            if (stationMaster.getLinePlatformCount() > 0) {
                for (int i = 0; i < stationMaster.getLinePlatformCount(); i++) {
                    ratings.add(Integer.valueOf(((JSONObject) stationMaster.getLinePlatform(i).first).optInt("wheelchair_rating")));
                }
                for (int i = 0; i < ratings.size(); i++) {
                    if (((Integer) ratings.get(i)).intValue() == 2) overgroundWheelchair++;
                    else if (((Integer) ratings.get(i)).intValue() == 0) overgroundZero++;
                }
                if (overgroundWheelchair > overgroundZero) {
                    stepFreeView.setVisibility(View.VISIBLE);
                } else {
                    stepFreeView.setVisibility(View.GONE);
                }
            } else {
                stepFreeView.setVisibility(View.GONE);
            }
        }
        // The alerts icon is hidden first and shown only when alertsArray has at least one entry,
        // so null or empty leaves it hidden.
        eealertsIcon.setVisibility(View.GONE);
        if (alertsArray != null && alertsArray.length() > 0) {
            eealertsIcon.setVisibility(View.VISIBLE);
        }
    }

    // Updates the station name and the home/work favourite icons.
    public final void updateStationMeta() {
        // Returns early when detached, since the name lookup and the favourite checks all need a
        // Context.
        if (getContext() == null) return;
        DataManager stop = DataManagerHolder.get();
        String stationName = stop.getStationName(stationId, getContext());
        // The id is cast to short, so values above 32767 wrap; for example, 40000 becomes -25536.
        StationSearchResult stationSearchResult = new StationSearchResult(stationName, (short) stationId, SearchableLocation.Type.STATION);
        // Home and work are checked separately, so a station saved as both shows both icons.
        boolean is_home = FavouriteLocationManager.isFavouriteLocation(stationSearchResult, FavouriteManager.HOME_KEY, getContext());
        boolean is_work = FavouriteLocationManager.isFavouriteLocation(stationSearchResult, FavouriteManager.WORK_KEY, getContext());
        if (is_home) homeStopIcon.setVisibility(View.VISIBLE);
        else homeStopIcon.setVisibility(View.GONE);
        if (is_work) workStopIcon.setVisibility(View.VISIBLE);
        else workStopIcon.setVisibility(View.GONE);
        TextView nameView = this.nameView;
        DataManager sr = DataManagerHolder.get();
        Context context = getContext();
        nameView.setText(sr.getStationName(stationId, context));
    }

    @Override
    public final void onDataReceived(HttpRequester httpRequester, String str) {
        // Replies from any other requester are dropped. The tag, not stationId, names the station,
        // so a reply is stored under the station it was requested for.
        if (httpRequester == stationMasterRequest) {
            AppUtils.logInfo("StationInfoHoldFragment", "stationmaster refresh success");
            applyStationMaster(str, httpRequester.tag);
        }
    }

    @Override
    public final void onRequestFailed(HttpRequester httpRequester, Exception exc) {
        // A failure only logs. stationMaster and the icons keep their earlier state, and the next
        // onResume calls refreshStationMaster again.
        AppUtils.logWarning("StationInfoHoldFragment", "refresh failed");
    }

    @Override
    public final void navigateToMap() {
        HttpRequester httpRequester = stationMasterRequest;
        if (httpRequester != null) {
            httpRequester.cancelRequests();
        }
        Stack stack2 = this.childStack;
        // With two or more children, the top child handles the request. With none or one, a set
        // finishActivityOnBack is cleared so it acts once, then closes the activity. Otherwise,
        // the shared MapViewModel's selected station is set to -1.
        if (!stack2.isEmpty() && stack2.size() != 1) {
            ((BaseNavFragment) stack2.peek()).navigateToMap();
        } else if (AppUtils.finishActivityOnBack) {
            AppUtils.finishActivityOnBack = false;
            if (getActivity() != null) {
                getActivity().finish();
            }
        } else {
            this.mainViewModel.getSelectedStation().setValue(-1);
        }
    }

    public StationInfoFragment3() {
        // Registering in the constructor meets the AndroidX rule that registerForActivityResult
        // runs before the fragment is created. Results arrive in onActivityResult below.
        registerForActivityResult(new androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(), this::onActivityResult);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        this.gestureDetector = new androidx.core.view.GestureDetectorCompat(getActivity(), new StationInfoGestureListener(this));
        setHasOptionsMenu(true);
        // Both view models come from the activity's ViewModelProvider, so these are the instances
        // shared with the activity's other fragments.
        this.mainViewModel = (MapViewModel) new androidx.lifecycle.ViewModelProvider(getActivity()).get(MapViewModel.class);
        this.secondaryViewModel = (ArrivalsViewModel) new androidx.lifecycle.ViewModelProvider(getActivity()).get(ArrivalsViewModel.class);
        if (getHomeActivity() != null && getHomeActivity().drawer != null) {
            getHomeActivity().drawer.setSelectedMenuItem(R.id.drawer_map);
        }
        // The saved key is "station_id", not the "station-id" argument key. onCreateView
        // overwrites this value whenever arguments exist.
        if (savedInstanceState != null) {
            this.stationId = savedInstanceState.getInt("station_id");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menu.clear();
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        StationInfoFragment3 stationInfoFragment3 = this;
        View viewInflate = layoutInflater.inflate(R.layout.station_info_fragment_layout, viewGroup, false);
        BaseBundle arguments = getArguments();
        RelativeLayout relativeLayout = (RelativeLayout)viewInflate.findViewById(R.id.header);
        stationInfoFragment3.headerLayout = relativeLayout;
        relativeLayout.setOnTouchListener(new com.skydoves.balloon.d_2(stationInfoFragment3, 4));
        stationInfoFragment3.homeStopIcon = viewInflate.findViewById(R.id.home_stop_icon);
        stationInfoFragment3.workStopIcon = viewInflate.findViewById(R.id.work_stop_icon);
        stationInfoFragment3.contentHolder = viewInflate.findViewById(R.id.station_info_content_holder);
        // Without arguments, only the header, favourite icons and content holder are bound. Every
        // other view field stays null, and neither the child fragment nor the route button is set
        // up.
        if (arguments != null) {
            stationInfoFragment3.stationId = arguments.getInt("station-id");
            // activeMap falls back to its current static value when the argument is absent.
            activeMap = arguments.getInt("active-map", activeMap);
            DataManager stop = DataManagerHolder.get();
            boolean z = arguments.getBoolean("show-departures", false);
            stationInfoFragment3.showDepartures = z;
            StopData station = stop.getStation(stationInfoFragment3.stationId);
            // Data held for another station is dropped here, so the refreshStationMaster call
            // below will fetch data for this station.
            if (stationMaster != null && !station.stationCode.equals((String)stationMaster.second)) {
                stationMaster = null;
            }
            stationInfoFragment3.nameView = viewInflate.findViewById(R.id.station_info_name);
            TextView textView2 = viewInflate.findViewById(R.id.station_info_zone);
            textView2.setText("");
            if (!station.accessible) {
                SpannableString spannableString = new SpannableString(stationInfoFragment3.getString(R.string.closed) + "  ");
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableString.length(), 0);
                // -65536 is 0xFFFF0000, opaque red. The two trailing spaces separate the label
                // from the zone text appended after it.
                spannableString.setSpan(new ForegroundColorSpan(-65536), 0, spannableString.length(), 0);
                textView2.append(spannableString);
            }
            ConfigManager configManager = ConfigManager.instance;
            // The zone string, a space, lineName and a space are appended only when lineName is
            // non-empty.
            if (!station.lineName.equals("")) {
                textView2.append(stationInfoFragment3.getString(R.string.zone) + " " + station.lineName + " ");
            }
            ImageView imageView = viewInflate.findViewById(R.id.station_info_meta_rail);
            stationInfoFragment3.stepFreeView = viewInflate.findViewById(R.id.station_info_meta_stepfree);
            ImageView imageView3 = viewInflate.findViewById(R.id.station_info_meta_accessibility_status);
            stationInfoFragment3.eealertsIcon = viewInflate.findViewById(R.id.station_info_meta_eealerts);
            ImageView imageView2 = viewInflate.findViewById(R.id.station_info_meta_night);
            // All four icons start hidden. Rail then follows interchange and night follows
            // hasPlatform, while step-free and alerts are left to updateWheelchairIcons.
            imageView.setVisibility(View.GONE);
            stationInfoFragment3.stepFreeView.setVisibility(View.GONE);
            stationInfoFragment3.eealertsIcon.setVisibility(View.GONE);
            imageView2.setVisibility(View.GONE);
            if (station.interchange) {
                imageView.setVisibility(View.VISIBLE);
            }
            if (station.hasPlatform) {
                imageView2.setVisibility(View.VISIBLE);
            }
            // Both calls need nameView, stepFreeView and eealertsIcon, which are bound just above.
            updateStationMeta();
            updateWheelchairIcons();
            Button button = viewInflate.findViewById(R.id.station_info_more_info);
            stationInfoFragment3.moreInfoButton = button;
            SpannableString spannableString2 = new SpannableString(stationInfoFragment3.getString(R.string.more_info));
            spannableString2.setSpan(new UnderlineSpan(), 0, spannableString2.length(), 0);
            stationInfoFragment3.moreInfoButton.setText(spannableString2);
            stationInfoFragment3.moreInfoButton.setOnClickListener(new StationInfoClickListener2(stationInfoFragment3, 1));
            LinearLayout lineCoverage = viewInflate.findViewById(R.id.station_info_line_coverage_view);
            // One LayoutParams object is shared by every line icon. Its margins are 8 pixels on
            // the left and right.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            layoutParams.setMargins(8, 0, 8, 0);
            // A station with no lines hides the whole coverage row.
            if (DataManagerHolder.get().getLinesForStation(stationInfoFragment3.stationId, false).size() != 0) {
                ArrayList stationLines = DataManagerHolder.get().getLinesForStation(stationInfoFragment3.stationId, false);
                if (stationLines.size() != 0) {
                    // Keep one icon per distinct line
                    ArrayList lineGroups = new ArrayList();
                    Iterator it = stationLines.iterator();
                    while (it.hasNext()) {
                        Line line = (Line) it.next();
                        boolean isNewLine = true;
                        Iterator it2 = lineGroups.iterator();
                        while (it2.hasNext()) {
                            // Lines are matched by server id and the first occurrence wins, keeping
                            // order. For example, codes A, B, A give two icons: A, B.
                            if (line.serverId.equals(((Line) it2.next()).serverId)) {
                                isNewLine = false;
                            }
                        }
                        if (isNewLine) {
                            lineGroups.add(line);
                        }
                    }
                    Iterator it3 = lineGroups.iterator();
                    while (it3.hasNext()) {
                        Line line2 = (Line) it3.next();
                        ImageView iv = new ImageView(requireContext());
                        iv.setImageDrawable(AppUtils.getLineIcon(requireContext(), line2));
                        iv.setLayoutParams(layoutParams);
                        lineCoverage.addView(iv);
                    }
                }
            } else {
                lineCoverage.setVisibility(View.GONE);
            }
            int stationId = stationInfoFragment3.stationId;
            int activeMap = StationInfoFragment3.activeMap;
            boolean z4 = stationInfoFragment3.showDepartures;

            // The child gets the same station id, map and departures flag, plus a direct reference
            // back to this fragment.
            StationInfoFragment2 stationInfoFragment2 = new StationInfoFragment2();
            stationInfoFragment2.parentFragment = stationInfoFragment3;
            Bundle bundle2 = new Bundle();
            bundle2.putInt("station-id", stationId);
            bundle2.putInt("active-map", activeMap);
            bundle2.putBoolean("show-departures", z4);
            stationInfoFragment2.setArguments(bundle2);

            // The child is attached only while getHomeActivity returns an activity.
            if (stationInfoFragment3.getHomeActivity() != null) {
                // If a StationInfoFragment2 is already on top, as when the view is created again
                // for the same instance, the new child is rejected.
                if (stationInfoFragment3.childStack.size() > 0 && ((BaseNavFragment) stationInfoFragment3.childStack.peek()).getClass().equals(StationInfoFragment2.class)) {
                    AppUtils.logWarning("StationInfoHoldFragment", "duplicate child added, reject second instance");
                } else {
                    androidx.fragment.app.FragmentManager stationChildFragMgr = stationInfoFragment3.getChildFragmentManager();
                    stationChildFragMgr.getClass();
                    androidx.fragment.app.FragmentTransaction fragmentTransaction = stationChildFragMgr.beginTransaction();
                    try {
                        // The child registers as an observer before any fetch. A cache hit,
                        // applied at once inside refreshStationMaster, therefore reaches it
                        // immediately.
                        if (stationInfoFragment2 instanceof ChangeCallback) {
                            AppUtils.logInfo("StationInfoHoldFragment", "ADD: fragment is instance of ChangeCallback, set it as active observer");
                            stationInfoFragment3.observers.add((ChangeCallback) stationInfoFragment2);
                            if (stationMaster == null) {
                                AppUtils.logInfo("StationInfoHoldFragment", "stationMaster data is null, attempt a refresh");
                                stationInfoFragment3.refreshStationMaster();
                            }
                        }
                        // The first child is added. Later ones replace the current child with a
                        // slide-up entry, a fade-out exit and no pop animations.
                        if (stationInfoFragment3.childStack.isEmpty()) {
                            fragmentTransaction.add(R.id.station_info_content_holder, stationInfoFragment2, "StationInfoFragment");
                        } else {
                            fragmentTransaction.setCustomAnimations(R.anim.slide_up, R.anim.fade_out, 0, 0);
                            fragmentTransaction.replace(R.id.station_info_content_holder, stationInfoFragment2, "StationInfoFragment");
                        }
                        // childStack records the child before commit. An IllegalStateException
                        // from commit is printed and leaves that entry in place.
                        stationInfoFragment3.childStack.add(stationInfoFragment2);
                        fragmentTransaction.commit();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
            }
            // The departures flag is reset once it has been passed to the child.
            stationInfoFragment3.showDepartures = false;

            LinearLayout lineCoverage2 = viewInflate.findViewById(R.id.route_fab);
            stationInfoFragment3.routeFab = lineCoverage2;
            // The route button works only for stations flagged stepFree. Otherwise it is hidden,
            // which also keeps the first tooltip in onResume from showing.
            if (station.stepFree) {
                lineCoverage2.setOnClickListener(new StationInfoClickListener2(stationInfoFragment3, 0));
            } else {
                lineCoverage2.setVisibility(View.GONE);
            }
        }
        return viewInflate;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        HttpRequester httpRequester = stationMasterRequest;
        if (httpRequester != null) {
            httpRequester.cancelRequests();
        }
    }

    @Override
    public final void onPause() {
        // onResume fetches again through refreshStationMaster.
        HttpRequester httpRequester = stationMasterRequest;
        if (httpRequester != null) {
            httpRequester.cancelRequests();
        }
        int i = Analytics.ANALYTICS_FLAGS;
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        updateStationMeta();
        // setValue clears the query at once on the main thread, and postValue queues a second
        // clear for a later main-thread pass.
        this.secondaryViewModel.searchQuery.setValue("");
        this.secondaryViewModel.searchQuery.postValue("");
        refreshStationMaster();
        if (getContext() != null) {
            // The map is kept in the params field and logged with the current station name.
            HashMap map = params = new HashMap();
            DataManager sr = DataManagerHolder.get();
            Context context = getContext();
            map.put("station_name", sr.getStationName(stationId, context));
            Analytics.logEventWithParameters("Station Information Screen", params);
            Analytics.logFragmentScreenView(this, "Station - Popup");
        }
        if (getView() != null) {
            getView().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
        if (getContext() != null) {
            Context context2 = getContext();
            Tooltips.Tooltip tooltip = Tooltips.Tooltip.STATION_INFO_1;
            // Tooltip 1 needs the route button visible, and routeFab is bound only when arguments
            // were present. Both tooltips are built with 4000 and posted to show 400 ms later.
            if (!AppUtils.hasSeenTooltip(context2, tooltip) && routeFab.getVisibility() == View.VISIBLE) {
                com.skydoves.balloon.Balloon balloon = AppUtils.createTooltip(getContext(), getViewLifecycleOwner(), getString(R.string.tooltip_station_plan_a_route), 4000L);
                new Handler(Looper.getMainLooper()).postDelayed(new TooltipRunnable(this, balloon, 0), 400L);
            }
            Context context3 = getContext();
            Tooltips.Tooltip tooltip3 = Tooltips.Tooltip.STATION_INFO_3;
            // Tooltip 3 appears only after tooltip 2 has been seen and while tooltip 3 itself is
            // unseen.
            if (!AppUtils.hasSeenTooltip(context3, tooltip3) && AppUtils.hasSeenTooltip(getContext(), Tooltips.Tooltip.STATION_INFO_2)) {
                String string = getString(R.string.tooltip_station_more_info);
                com.skydoves.balloon.Balloon balloon2 = AppUtils.createTooltip(getContext(), getViewLifecycleOwner(), string, 4000L);
                new Handler(Looper.getMainLooper()).postDelayed(new TooltipRunnable(this, balloon2, 1), 400L);
            }
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // The id is saved under "station_id", which onCreate reads back.
        bundle.putInt("station_id", this.stationId);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // On a phone in landscape (orientation 2, ORIENTATION_LANDSCAPE), the card gives way to
        // "MXMapFragment".
        if (!AppUtils.isTablet(getActivity()) && getResources().getConfiguration().orientation == 2) {
            getHomeActivity().switchFragment("MXMapFragment", null, null);
        }
    }

    /** The card's activity result (app.location.MultiDelegate kind 26, moved here). */
    private void onActivityResult(Object input) {
        // Three result cases are handled: RESULT_OK with a "ShowAlertDialog" extra, the route
        // planner code read from resources, and 3434, which reloads the card. Any other result is
        // ignored.
        ActivityResult result = (ActivityResult)input;
        Intent data = result.getData();
        int resultCode = result.getResultCode();
        StationInfoFragment3 fragment = this;
        if (resultCode == android.app.Activity.RESULT_OK && data.getStringExtra("ShowAlertDialog") != null) {
            if (data.getBooleanExtra("ShowAlertDialogExtra", false)) {
                fragment.getString(R.string.nearby_alerts_info);
            }
        } else if (resultCode == fragment.getResources().getInteger(R.integer.ACTIVITY_RESULT_ROUTE_PLANNER)) {
            // For the planner case, the planner's start and end locations are cleared. The
            // fragment with tag "d" then opens with this station as from_station_id and activeMap
            // as selected_timezone, and the map's selected station is reset to -1.
            if (fragment.getHomeActivity() != null) {
                fragment.params = new HashMap<>();
                HashMap params = fragment.params;
                int timezone = StationInfoFragment3.activeMap;
                DataManager dataManager = uk.co.teldera.isubway.model.datamanager.DataManagerHolder.get();
                Context context = fragment.getContext();
                params.put("station_name", dataManager.getStationName(fragment.stationId, context));
                Analytics.logEventWithMap("Station Information Plan Route", fragment.params);
                fragment.getHomeActivity().setSelectedItem(R.id.drawer_plan_route);
                RoutePlannerViewModel plannerViewModel = (RoutePlannerViewModel)new ViewModelProvider(fragment.getActivity()).get(RoutePlannerViewModel.class);
                plannerViewModel.startLocation = null;
                plannerViewModel.endLocation = null;
                Bundle bundle = new Bundle();
                bundle.putInt("from_station_id", fragment.stationId);
                bundle.putInt("selected_timezone", StationInfoFragment3.activeMap);
                HomeActivity activity = fragment.getHomeActivity();
                int plannerDefault = PlannerFragment.DEFAULT_VALUE;
                activity.switchFragment("d", bundle, null);
                MapViewModel mapViewModel = fragment.mainViewModel;
                if (mapViewModel != null) {
                    mapViewModel.getSelectedStation().setValue(-1);
                }
            }
        } else if (resultCode == 3434) {
            fragment.reloadLocation();
        }
    }

    /** Shows the station again from fresh data (a result code of 3434 asks for it). */
    public final void reloadLocation() {
        // The name and favourite icons update first, then station master data is read from the
        // cache or fetched.
        updateStationMeta();
        refreshStationMaster();
    }
}
