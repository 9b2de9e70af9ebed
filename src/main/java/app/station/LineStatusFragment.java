/*
 * Shows the status of transit lines in a list, split by a pinned or all tab and by a time period,
 * and lets the user refresh it. onResume and onRefresh start two HTTP requests through the shared
 * LineStatusRepository singleton, whose listener is this fragment. When lineStatusResult is
 * called, it clears the view model's refreshing flag and rebuilds the adapter's groups in
 * refreshLines. The view model holds the tab flag and the period, and onCreateView must have built
 * binding and adapter before any of these paths run. Changes to the monitored lines between
 * onResume and onPause are logged as one analytics event.
 */
package app.station;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.tabs.TabLayout;
import com.teldera.tube.Market.R;

import app.analytics.Analytics;
import app.board.FragmentHost;
import app.board.LineStatusAdapter;
import app.board.LineStatusItem;
import app.transit.LineInfo;
import databinding.LineStatusBinding;
import network.http.HttpRequester;
import uk.co.teldera.isubway.model.linestatus.LineNotificationManager;
import uk.co.teldera.isubway.model.linestatus.LineNotificationObserver;
import uk.co.teldera.isubway.model.linestatus.LineStatusListener;
import uk.co.teldera.isubway.model.linestatus.LineStatusRepository;
import uk.co.teldera.isubway.utils.AppUtils;
import uk.co.teldera.isubway.viewmodel.LineStatusViewModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import uk.co.teldera.isubway.viewmodel.LineStatusViewModel;

/**
 * Registers itself as listener on both the notification manager and the status repository
 * singletons, serves as the swipe-refresh listener, and passes itself to its adapter as host.
 */
public class LineStatusFragment extends BaseNavFragment implements LineNotificationObserver, FragmentHost, LineStatusListener, SwipeRefreshLayout.OnRefreshListener {
    public static final int defaultIndex = 0;
    /**
     * Built by hand in onCreateView and null until then; every method that touches views assumes
     * it is set.
     */
    public LineStatusBinding binding;
    /**
     * Obtained in onCreate with this fragment as owner, so the tab flag and period outlive each
     * view that is created.
     */
    public LineStatusViewModel viewModel;
    /**
     * Created in onCreateView. Holds the good-service, disrupted and other groups, the collapsed
     * lines and the flattened items list that refreshLines scans.
     */
    public LineStatusAdapter adapter;
    /**
     * Monitored line ids captured in onResume. onPause compares them with the currently notified
     * lines to count additions and removals.
     */
    public String[] lines;
    public View statusPanel;
    /** Line index a deep link asked for (lineId), scrolled to once its row is listed; -1 for none. */
    public int focusLineId = -1;

    /**
     * The static finishActivityOnBack flag is consumed once. When it is set, it is cleared and the
     * whole activity finishes instead of going to the map; otherwise the base class navigation
     * runs.
     */
    @Override
    public final void navigateToMap() {
        if (AppUtils.finishActivityOnBack) {
            AppUtils.finishActivityOnBack = false;
            if (getActivity() != null) {
                getActivity().finish();
            }
        } else {
            super.navigateToMap();
        }
    }

    /**
     * Clears refreshing before rebuilding, so refreshLines hides the progress indicator rather
     * than showing it.
     */
    public final void lineStatusResult() {
        viewModel.refreshing.setValue(false);
        refreshLines();
    }

    /**
     * On a false result, a long toast reports that the changes were not saved, but only when an
     * activity is attached. The progress indicator and the refreshing flag are cleared in either
     * case.
     */
    public final void onMonitorResult(boolean notificationResult) {
        AppUtils.logDebug("LineStatusFragment", "notification onMonitorResult " + notificationResult);
        if (!notificationResult) {
            if (this.getActivity() != null) {
                Toast.makeText(getActivity(), R.string.changes_not_saved, Toast.LENGTH_LONG).show();
            }
        }
        this.binding.progress.setVisibility(View.GONE);
        viewModel.refreshing.setValue(false);
    }

    /**
     * Position 0, the tab tagged pinned, sets showAllLines true; any other position sets it false.
     * The tab is selected only when it is not already selected, so selecting the current tab is
     * not repeated.
     */
    public final void selectTab(int i) {
        viewModel.showAllLines.setValue(i == 0);
        if (binding.pinnedTabs.getSelectedTabPosition() != i) {
            binding.pinnedTabs.getTabAt(i).select();
        }
    }

    /**
     * Rebuilds the adapter's groups for the current tab and period, scrolls to a requested line,
     * then decides which of the progress, empty and list views are visible. It returns early when
     * there is no context or view model, or when the fragment is detached or being removed, so
     * results that arrive late are ignored.
     */
    public final void refreshLines() {
        if (getContext() == null  || viewModel == null || isDetached() || isRemoving()) {
            return;
        }

        // The widget is offered only while it is neither enabled nor dismissed.
        SharedPreferences widgetPreferences = requireContext().getApplicationContext().getSharedPreferences("widget_enabled", Context.MODE_PRIVATE);
        adapter.showHeaderPrompt = !widgetPreferences.getBoolean("widget_enabled", false)
                && !widgetPreferences.getBoolean("widget_upsell_dismissed", false);
        int statusSize = 0;
        // The tab flag is read once here. The same value goes to getStatuses and is then compared
        // with a fresh read below.
        boolean notificationCount = viewModel.showAllLines.getValue();
        LineStatusViewModel.TimePeriod period = viewModel.timePeriod.getValue();
        ArrayList lineList = LineStatusRepository.getInstance().getStatuses(getContext(), period, notificationCount);
        boolean updateList = true;
        // The groups are left unchanged when the flag read above was true but now reads false, or
        // when the pinned tab is shown and no lines are monitored. In those cases only the
        // visibility part below runs.
        if (notificationCount && !viewModel.showAllLines.getValue() || (viewModel.showAllLines.getValue() && LineNotificationManager.getInstance().getMonitoredLines(getContext()).length <= 0)) {
            updateList = false;
        }
        if (updateList) {
            // For the current period, lines are split into good-service and disrupted groups.
            // Other periods put every line into the disrupted group.
            if (period == LineStatusViewModel.TimePeriod.NOW) {
                ArrayList goodServiceLines = new ArrayList<>();
                ArrayList disruptedLines = new ArrayList<>();
                // With no lines for the current period, the adapter is not touched and keeps its
                // previous rows.
                if (lineList.size() != 0) {
                    while (statusSize < lineList.size()) {
                        // A line counts as good service when its displayName, lower-cased with the
                        // UK locale, contains "good". For example, "Good Service" goes to the good
                        // group and "Minor Delays" to the disrupted group.
                        if (((LineInfo) lineList.get(statusSize)).displayName.toLowerCase(Locale.UK).contains("good")) {
                            goodServiceLines.add((LineInfo) lineList.get(statusSize));
                        } else {
                            disruptedLines.add((LineInfo) lineList.get(statusSize));
                        }
                        statusSize++;
                    }

                    // An empty group gets a single placeholder row holding a message string, so
                    // neither section renders blank.
                    if (goodServiceLines.isEmpty()) {
                        goodServiceLines.add(new LineStatusItem(getContext().getString(R.string.line_status_ok_empty)));
                    }
                    if (disruptedLines.isEmpty()) {
                        disruptedLines.add(new LineStatusItem(getContext().getString(R.string.line_status_no_issues)));
                    }

                    // Groups are cleared before they are refilled, so repeated refreshes do not
                    // duplicate rows. otherLines is emptied and not refilled on this path.
                    adapter.goodServiceLines.clear();
                    adapter.disruptedLines.clear();
                    adapter.otherLines.clear();
                    adapter.goodServiceLines.clear();
                    // Only the good-service group is sorted; the disrupted group keeps the order
                    // the repository returned.
                    goodServiceLines.sort(Comparator.comparing(new com.google.android.material.color.utilities.h_2(5)));
                    adapter.goodServiceLines.addAll(goodServiceLines);
                    adapter.disruptedLines.clear();
                    adapter.disruptedLines.addAll(disruptedLines);
                    adapter.refreshItems();
                }
            } else {
                // For the other periods, an empty result becomes one placeholder row. It is added
                // to lineList itself, so the visibility checks below see a non-empty list.
                if (lineList.isEmpty()) {
                    lineList.add(new LineStatusItem(getContext().getString(R.string.line_status_no_issues)));
                }
                adapter.goodServiceLines.clear();
                adapter.disruptedLines.clear();
                adapter.otherLines.clear();
                adapter.disruptedLines.clear();
                adapter.disruptedLines.addAll(lineList);
                adapter.refreshItems();
            }
            // Scans the flattened items for the LineInfo whose lineIndex equals focusLineId. For
            // example, with focusLineId 4 found at item 7, the list scrolls to position 7 and
            // focusLineId becomes -1, which ends the loop. If no row matches, the request stays
            // pending for a later refresh.
            for (int i = 0; focusLineId >= 0 && i < adapter.items.size(); i++) {
                if (adapter.items.get(i) instanceof LineInfo && ((LineInfo) adapter.items.get(i)).lineIndex == focusLineId) {
                    binding.recyclerView.scrollToPosition(i);
                    focusLineId = -1;
                }
            }
        }

        // While refreshing, the progress indicator is shown and the empty view hidden; the list
        // keeps whatever visibility it had.
        if (viewModel.refreshing.getValue()) {
            binding.progress.setVisibility(View.VISIBLE);
            binding.emptyView.setVisibility(View.GONE);
        } else {
            binding.progress.setVisibility(View.GONE);
            // The list is shown only when there is at least one line and a network connection.
            if (getContext() != null && lineList.size() > 0 && AppUtils.isNetworkAvailable(getActivity())) {
                binding.pinnedEmptyView.setVisibility(View.GONE);
                binding.emptyView.setVisibility(View.GONE);
                binding.recyclerView.setVisibility(View.VISIBLE);
            } else if (lineList.size() == 0 || !AppUtils.isNetworkAvailable(getActivity())) {
                if (viewModel.showAllLines.getValue()) {
                    binding.pinnedEmptyView.setVisibility(View.VISIBLE);
                    binding.pinLinesButton.setOnClickListener(new LineStatusClickListener(this, 0));
                } else {
                    binding.emptyView.setVisibility(View.VISIBLE);
                }
                binding.recyclerView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Runs on swipe to refresh. It clears collapsed lines and showCustomise, shows the progress
     * indicator and restarts both status downloads. The swipe spinner is stopped at once because
     * the progress indicator stands in for it until refreshing is cleared.
     */
    @Override
    public final void onRefresh() {
        adapter.collapsedLines.clear();
        binding.progress.setVisibility(View.VISIBLE);
        adapter.showCustomise = false;
        if (getContext() != null) {
            viewModel.refreshing.setValue(true);
            LineStatusRepository repository = LineStatusRepository.getInstance();
            Context context = getContext();
            // Two requests are started together, one for line status and one for planned line
            // status, each to a URL that AppUtils.getUrl builds from its key.
            String statusUrl = AppUtils.getUrl(context, "linestatus", null);
            // Each requester is created on first use and then reused through the singleton. The
            // status requester also receives a WeakReference to the context, which does not keep
            // that context alive.
            if (repository.statusRequester == null) {
                (repository.statusRequester = new HttpRequester(repository)).contextRef = new WeakReference<>(context);
            }
            repository.statusRequester.startRequestDefault(statusUrl);
            LineStatusRepository plannedRepository = LineStatusRepository.getInstance();
            Context plannedContext = getContext();
            String plannedUrl = AppUtils.getUrl(plannedContext, "plannedlinestatus", null);
            if (plannedRepository.plannedStatusRequester == null) {
                plannedRepository.plannedStatusRequester = new HttpRequester(plannedRepository);
            }
            plannedRepository.plannedStatusRequester.startRequestDefault(plannedUrl);
        }
        // When offline, the general empty view is made visible at once instead of waiting for a
        // result.
        if (!AppUtils.isNetworkAvailable(getContext())) {
            binding.emptyView.setVisibility(View.VISIBLE);
            binding.pinnedEmptyView.setVisibility(View.GONE);
        }
        binding.swipeRefresh.setRefreshing(false);
    }

    /**
     * Gets the view model and applies open_all_tab by setting the tab flag to false, the all-tab
     * value. It then registers this fragment as listener on both singletons, replacing any earlier
     * listener, and asks the notification manager to fetch notified lines from the server.
     * onDestroy undoes the registration.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = (new ViewModelProvider(this)).get(LineStatusViewModel.class);
        if (getArguments() != null && !getArguments().isEmpty()) {
            boolean openAllTab = getArguments().getBoolean("open_all_tab");
            if (openAllTab) {
                viewModel.showAllLines.setValue(false);
            }

        }
        if (getContext() != null) {
            Context context = this.getContext();
            LineNotificationManager.getInstance().listener = this;
            LineStatusRepository.getInstance().listener = this;
            LineNotificationManager.getInstance().fetchNotifiedLinesFromServer(context);
        }
    }

    /**
     * Inflates the layout and binds it by hand: each required child is looked up in turn, and the
     * nesting continues only while every lookup succeeds. id always holds the id of the lookup in
     * progress, so when a lookup returns null the exception at the end names the missing view.
     * Some views, such as the title and drawer text, are only checked for presence and are not
     * passed to the binding.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_line_status, container, false);
        int id = R.id.line_status_empty_view;
        RelativeLayout line_status_empty_view = (RelativeLayout) AppUtils.findChildViewById(R.id.line_status_empty_view, view);
        if (line_status_empty_view != null) {
            // The inflated root is cast to LinearLayout, so the layout's root must be one.
            LinearLayout root = (LinearLayout) view;
            id = R.id.line_status_pinned_empty_view;
            RelativeLayout line_status_pinned_empty_view = (RelativeLayout) AppUtils.findChildViewById(R.id.line_status_pinned_empty_view, view);
            if (line_status_pinned_empty_view != null) {
                id = R.id.line_status_pinned_tabs;
                TabLayout line_status_pinned_tabs = (TabLayout) AppUtils.findChildViewById(R.id.line_status_pinned_tabs, view);
                if (line_status_pinned_tabs != null) {
                    id = R.id.line_status_progress;
                    CircularProgressIndicator line_status_progress = (CircularProgressIndicator) AppUtils.findChildViewById(R.id.line_status_progress, view);
                    if (line_status_progress != null) {
                        id = R.id.line_status_recycler_view;
                        RecyclerView line_status_recycler_view = (RecyclerView) AppUtils.findChildViewById(R.id.line_status_recycler_view, view);
                        if (line_status_recycler_view != null) {
                            id = R.id.line_status_swipe_refresh;
                            SwipeRefreshLayout line_status_swipe_refresh = (SwipeRefreshLayout) AppUtils.findChildViewById(R.id.line_status_swipe_refresh, view);
                            if (line_status_swipe_refresh != null) {
                                id = R.id.line_status_time_picker;
                                TextView line_status_time_picker = (TextView) AppUtils.findChildViewById(R.id.line_status_time_picker, view);
                                if (line_status_time_picker != null) {
                                    id = R.id.line_status_time_picker_layout;
                                    LinearLayout line_status_time_picker_layout = (LinearLayout) AppUtils.findChildViewById(R.id.line_status_time_picker_layout, view);
                                    if (line_status_time_picker_layout != null) {
                                        id = R.id.pin_lines_button;
                                        MaterialButton pin_lines_button = (MaterialButton) AppUtils.findChildViewById(R.id.pin_lines_button, view);
                                        if (pin_lines_button != null) {
                                            id = R.id.pinned_empty_text;
                                            TextView pinned_empty_text = (TextView) AppUtils.findChildViewById(R.id.pinned_empty_text, view);
                                            if (pinned_empty_text != null) {
                                                id = R.id.toolbar_line_status;
                                                RelativeLayout toolbar_line_status = (RelativeLayout) AppUtils.findChildViewById(R.id.toolbar_line_status, view);
                                                if (toolbar_line_status != null) {
                                                    id = R.id.toolbar_line_status_drawer_button;
                                                    LinearLayout toolbar_line_status_drawer_button = (LinearLayout) AppUtils.findChildViewById(R.id.toolbar_line_status_drawer_button, view);
                                                    if (toolbar_line_status_drawer_button != null) {
                                                        id = R.id.toolbar_line_status_drawer_textview;
                                                        TextView toolbar_line_status_drawer_textview = (TextView) AppUtils.findChildViewById(R.id.toolbar_line_status_drawer_textview, view);
                                                        if (toolbar_line_status_drawer_textview != null) {
                                                            id = R.id.toolbar_line_status_settings_button;
                                                            LinearLayout toolbar_line_status_settings_button = (LinearLayout) AppUtils.findChildViewById(R.id.toolbar_line_status_settings_button, view);
                                                            if (toolbar_line_status_settings_button != null) {
                                                                id = R.id.toolbar_line_status_settings_imageview;
                                                                ImageView toolbar_line_status_settings_imageview = (ImageView) AppUtils.findChildViewById(R.id.toolbar_line_status_settings_imageview, view);
                                                                if (toolbar_line_status_settings_imageview != null) {
                                                                    id = R.id.toolbar_line_status_settings_textview;
                                                                    TextView toolbar_line_status_settings_textview = (TextView) AppUtils.findChildViewById(R.id.toolbar_line_status_settings_textview, view);
                                                                    if (toolbar_line_status_settings_textview != null) {
                                                                        id = R.id.toolbar_line_status_title;
                                                                        TextView toolbar_line_status_title = (TextView) AppUtils.findChildViewById(R.id.toolbar_line_status_title, view);
                                                                        if (toolbar_line_status_title != null) {
                                                                            // The arguments are positional, so their order must
                                                                            // match the constructor's parameters.
                                                                            binding = new LineStatusBinding(
                                                                                    root,
                                                                                    line_status_empty_view,
                                                                                    line_status_pinned_empty_view,
                                                                                    line_status_pinned_tabs,
                                                                                    line_status_progress,
                                                                                    line_status_recycler_view,
                                                                                    line_status_swipe_refresh,
                                                                                    line_status_time_picker,
                                                                                    line_status_time_picker_layout,
                                                                                    pin_lines_button,
                                                                                    toolbar_line_status_drawer_button,
                                                                                    toolbar_line_status_settings_button);

                                                                            // Every click handler is a LineStatusClickListener
                                                                            // told apart by an action code. The drawer,
                                                                            // settings, time-picker and pin-lines controls use
                                                                            // codes 1, 2, 3 and 0.
                                                                            toolbar_line_status_drawer_button.setOnClickListener(new LineStatusClickListener(this, 1));
                                                                            binding.settingsButton.setOnClickListener(new LineStatusClickListener(this, 2));
                                                                            binding.emptyView.setVisibility(View.GONE);
                                                                            binding.pinnedEmptyView.setVisibility(View.GONE);
                                                                            // The progress indicator starts visible and stays so
                                                                            // until refreshLines, while not refreshing, or
                                                                            // onMonitorResult hides it.
                                                                            binding.progress.setVisibility(View.VISIBLE);

                                                                            binding.swipeRefresh.setOnRefreshListener(this);
                                                                            binding.swipeRefresh.setColorSchemeResources(R.color.colorAccent);

                                                                            // Setup the RecyclerView:
                                                                            binding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                                                                            // The adapter receives this fragment, the view
                                                                            // lifecycle owner, a Handler on the main thread and
                                                                            // the shared view model.
                                                                            adapter = new LineStatusAdapter(getContext(), this, getViewLifecycleOwner(), new Handler(), viewModel);
                                                                            binding.recyclerView.setAdapter(adapter);

                                                                            if (getContext() != null) {
                                                                                binding.pinnedTabs.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
                                                                                binding.pinnedTabs.setTabTextColors(ContextCompat.getColor(getContext(), R.color.colorPrimaryLight), ContextCompat.getColor(getContext(), R.color.colorOnPrimary));
                                                                            }

                                                                            // These calls run after the color block above and
                                                                            // replace its background and text colors, so both
                                                                            // tab states use colorOnPrimary text.
                                                                            binding.pinnedTabs.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.line_status_tab_unselected));
                                                                            binding.pinnedTabs.setTabTextColors(getContext().getColor(R.color.colorOnPrimary), getContext().getColor(R.color.colorOnPrimary));
                                                                            // Tabs are added in a fixed order, pinned at
                                                                            // position 0 and all at position 1, and selectTab's
                                                                            // mapping to showAllLines relies on that order.
                                                                            TabLayout.Tab pinnedTab = binding.pinnedTabs.newTab();
                                                                            pinnedTab.setTag("pinned");
                                                                            pinnedTab.setText(R.string.pinned_lines);
                                                                            binding.pinnedTabs.addTab(pinnedTab);
                                                                            TabLayout.Tab allLinesTab = binding.pinnedTabs.newTab();
                                                                            allLinesTab.setTag("all");
                                                                            allLinesTab.setText(R.string.all_lines);
                                                                            binding.pinnedTabs.addTab(allLinesTab);
                                                                            binding.pinnedTabs.addOnTabSelectedListener(new TabSelectionListener(this));

                                                                            // Without arguments, the first tab shown is the
                                                                            // pinned tab when any lines are monitored and the
                                                                            // all tab otherwise. With arguments, only
                                                                            // open_all_tab changes the tab at this point.
                                                                            if (viewModel == null || getArguments() == null || getArguments().isEmpty()) {
                                                                                if (LineNotificationManager.getInstance().getMonitoredLines(getContext()).length > 0) {
                                                                                    selectTab(0);
                                                                                } else {
                                                                                    selectTab(1);
                                                                                }
                                                                            } else {
                                                                                boolean openAllTab = getArguments().getBoolean("open_all_tab");
                                                                                if (openAllTab) {
                                                                                    selectTab(1);
                                                                                }
                                                                            }
                                                                            // Every new view starts at the current period,
                                                                            // overwriting any period the view model kept.
                                                                            viewModel.timePeriod.setValue(LineStatusViewModel.TimePeriod.NOW);
                                                                            binding.timePicker.setOnClickListener(new LineStatusClickListener(this, 3));
                                                                            binding.timePicker.setText(R.string.now);
                                                                            // A deep link's lineTab (0 now, 1 weekend, 2 planned) picks the period, and its lineId
                                                                            // (a line index) opens the all tab at that line.
                                                                            if (getArguments() != null && getArguments().containsKey("lineTab")) {
                                                                                // The label array is indexed by the period's
                                                                                // ordinal, so its order must follow the TimePeriod
                                                                                // declaration order.
                                                                                LineStatusViewModel.TimePeriod period = LineStatusViewModel.TimePeriod.Companion.fromIndex(getArguments().getInt("lineTab"));
                                                                                viewModel.timePeriod.setValue(period);
                                                                                binding.timePicker.setText(new int[]{R.string.now, R.string.line_status_weekend, R.string.line_status_planned}[period.ordinal()]);
                                                                                // A missing lineId leaves focusLineId at -1, which
                                                                                // turns off the scroll search in refreshLines.
                                                                                focusLineId = getArguments().getInt("lineId", -1);
                                                                                if (focusLineId >= 0) {
                                                                                    selectTab(1);
                                                                                }
                                                                            }
                                                                            // open_all_tab is applied again after the deep-link
                                                                            // block, so it still leaves showAllLines false
                                                                            // whatever was selected above.
                                                                            if (viewModel != null && getArguments() != null && !getArguments().isEmpty()) {
                                                                                boolean openAllTab = getArguments().getBoolean("open_all_tab");
                                                                                if (openAllTab) {
                                                                                    viewModel.showAllLines.setValue(false);
                                                                                }
                                                                            }
                                                                            viewModel.showAllLines.observe(getViewLifecycleOwner(), new com.google.firebase.inappmessaging.a_2(this, 7));
                                                                            if (getArguments() != null) {
                                                                                // When any arguments exist, FragmentDeferredAction
                                                                                // with code 0 runs about one second later on the
                                                                                // main thread.
                                                                                new Handler().postDelayed(new FragmentDeferredAction(this, 0), 1000);
                                                                            }
                                                                            return (View) root;
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached when any lookup above returned null. getResourceName turns the current id into
        // its resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    /**
     * Each singleton listener is cleared only if it still points to this fragment, so a newer
     * instance that has registered since keeps its registration. Pending requests on both shared
     * requesters are then cancelled before super.onDestroy.
     */
    @Override
    public final void onDestroy() {
        if (LineNotificationManager.getInstance().listener == this) {
            LineNotificationManager.getInstance().listener = null;
        }
        if (LineStatusRepository.getInstance().listener == this) {
            LineStatusRepository.getInstance().listener = null;
        }
        LineStatusRepository repository = LineStatusRepository.getInstance();
        HttpRequester statusRequester = repository.statusRequester;
        if (statusRequester != null) {
            statusRequester.cancelRequests();
        }
        HttpRequester plannedStatusRequester = repository.plannedStatusRequester;
        if (plannedStatusRequester != null) {
            plannedStatusRequester.cancelRequests();
        }
        super.onDestroy();
    }

    /**
     * Logs one LineStatus_Notifications_Changed event. It holds a "true" or "false" entry for each
     * known line name, plus counts of the lines added, removed and currently monitored since
     * onResume. It needs lines to have been set in onResume, which the lifecycle runs before
     * onPause.
     */
    @Override
    public final void onPause() {
        super.onPause();
        int analyticsIndex = Analytics.ANALYTICS_FLAGS;
        if (viewModel != null && getContext() != null) {
            // Example: lines [central, victoria] and current lines [victoria, jubilee] give
            // removed [central], so a count of 1, added [jubilee], also 1, and a total of 2.
            ArrayList<String> previousLines = new ArrayList<>(Arrays.asList(lines));
            ArrayList<String> currentLines = LineNotificationManager.getInstance().getTempNotifiedLines();
            ArrayList<String> removedLines = new ArrayList<>(previousLines);
            ArrayList<String> addedLines = new ArrayList<>(currentLines);
            int totalCount = currentLines.size();
            removedLines.removeAll(currentLines);
            int removedCount = removedLines.size();
            addedLines.removeAll(previousLines);
            int addedCount = addedLines.size();
            // false is the same flag value the all tab passes, so every line for the current
            // period is included.
            ArrayList allStatuses = LineStatusRepository.getInstance().getStatuses(getContext(), viewModel.timePeriod.getValue(), false);
            ArrayList<String> lineNames = new ArrayList<>();
            for (LineInfo status : (ArrayList<LineInfo>) allStatuses) {
                lineNames.add(status.getName().toLowerCase());
            }
            AppUtils.formatLineNames(lineNames);
            // Every known line starts as not monitored.
            HashMap<String, String> lineFlags = new HashMap<>();
            for (int i = 0; i < lineNames.size(); i++) {
                lineFlags.put(lineNames.get(i), "false");
            }
            // Monitored line ids are turned into display names before matching.
            ArrayList<String> currentLineNames = new ArrayList<>(currentLines);
            // Ids not matched by any branch are left as they are.
            for (int i = 0; i < currentLineNames.size(); i++) {
                if (currentLineNames.get(i).equalsIgnoreCase("dlr")) {
                    currentLineNames.set(i, "Docklands Light Railway");
                } else if (currentLineNames.get(i).equalsIgnoreCase("hammersmith-city")) {
                    currentLineNames.set(i, "Hammersmith & City");
                } else if (currentLineNames.get(i).equalsIgnoreCase("london-overground")) {
                    currentLineNames.set(i, "London Overground");
                } else if (currentLineNames.get(i).equalsIgnoreCase("waterloo-city")) {
                    currentLineNames.set(i, "Waterloo & City");
                } else if (currentLineNames.get(i).equalsIgnoreCase("tfl-rail")) {
                    currentLineNames.set(i, "Tfl Rail");
                }
            }
            // formatLineNames is applied to both name lists, so the keys and the monitored names
            // are compared after the same processing.
            AppUtils.formatLineNames(currentLineNames);
            // For each known name, any monitored name equal to it sets the flag to "true".
            // Monitored names with no matching key add nothing.
            for (Map.Entry<String, String> entry : lineFlags.entrySet()) {
                for (int i = 0; i < currentLines.size(); i++) {
                    if (currentLineNames.get(i).equals(entry.getKey())) {
                        entry.setValue("true");
                    }
                }
            }
            // The counts go into the same map as strings, so every bundle value is a string.
            lineFlags.put("lines_added", String.valueOf(addedCount));
            lineFlags.put("lines_removed", String.valueOf(removedCount));
            lineFlags.put("total_number_of_lines", String.valueOf(totalCount));
            int eventIndex = Analytics.ANALYTICS_FLAGS;
            Bundle bundle = new Bundle();
            for (Map.Entry<String, String> entry : lineFlags.entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
            Analytics.logBundleEvent(bundle, "LineStatus_Notifications_Changed");
        }
    }

    /**
     * Counts the visit and the notification state in ConsumerFlowPreferences, snapshots the
     * monitored lines for onPause and logs screen analytics. It then starts both status downloads
     * and redraws with refreshing set, so the progress indicator shows until results arrive.
     */
    @Override
    public final void onResume() {
        super.onResume();
        if (getActivity() != null) {
            AppUtils.onScreenResumed(getActivity());
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("ConsumerFlowPreferences", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            int visitCount = sharedPreferences.getInt("UserVisitedLineStatus", 0);
            editor.putInt("UserVisitedLineStatus", visitCount + 1);
            editor.apply();
        }

        // Fallback when no activity is attached but a context is. The two conditions exclude each
        // other, so a visit is counted at most once per resume.
        if (getActivity() == null && getContext() != null) {
            SharedPreferences sharedPreferences = getContext().getSharedPreferences("ConsumerFlowPreferences", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            int remainingLocation = sharedPreferences.getInt("UserVisitedLineStatus", 0);
            editor.putInt("UserVisitedLineStatus", remainingLocation + 1);
            editor.apply();
        }

        // With at least one monitored line, UserSetNotifications is incremented and the flag is
        // set true. Otherwise UserHasNotSetNotifications is incremented and the flag is set false,
        // so each resume adds one to exactly one of the two counters.
        if (LineNotificationManager.getInstance().getMonitoredLines(getContext()).length > 0) {
            SharedPreferences sharedPreferences = getContext().getSharedPreferences("ConsumerFlowPreferences", Context.MODE_PRIVATE);
            int userSetNotificationCount = sharedPreferences.getInt("UserSetNotifications", 0) + 1;
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("UserSetNotifications", userSetNotificationCount);
            editor.apply();

            sharedPreferences = getContext().getSharedPreferences("ConsumerFlowPreferences", Context.MODE_PRIVATE);
            editor = sharedPreferences.edit();
            editor.putBoolean("HasUserSetLineStatusNotifications", true);
            editor.apply();
        } else {
            SharedPreferences sharedPreferences = getContext().getSharedPreferences("ConsumerFlowPreferences", Context.MODE_PRIVATE);
            int userSetNotificationCount = sharedPreferences.getInt("UserHasNotSetNotifications", 0) + 1;
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("UserHasNotSetNotifications", userSetNotificationCount);
            editor.apply();

            sharedPreferences = getContext().getSharedPreferences("ConsumerFlowPreferences", Context.MODE_PRIVATE);
            editor = sharedPreferences.edit();
            editor.putBoolean("HasUserSetLineStatusNotifications", false);
            editor.apply();
        }

        // Taken before the user can change anything on this screen, so onPause sees only the
        // changes made during this visit.
        lines = LineNotificationManager.getInstance().getMonitoredLines(getContext());
        Analytics.logEvent("Lines Status Screen");
        Analytics.logFragmentScreenView(this, "Menu - Line Status");
        Analytics.logEventName("LineStatus");
        if (getContext() != null) {
            // refreshing is set before refreshLines, so the progress indicator shows and the empty
            // view stays hidden while the requests run.
            viewModel.refreshing.setValue(true);
            LineStatusRepository repository = LineStatusRepository.getInstance();
            Context context = getContext();
            String statusUrl = AppUtils.getUrl(context, "linestatus", null);
            if (repository.statusRequester == null) {
                (repository.statusRequester = new HttpRequester(repository)).contextRef = new WeakReference<>(context);
            }
            repository.statusRequester.startRequestDefault(statusUrl);
            LineStatusRepository plannedRepository = LineStatusRepository.getInstance();
            Context plannedContext = getContext();
            String plannedUrl = AppUtils.getUrl(plannedContext, "plannedlinestatus", null);
            if (plannedRepository.plannedStatusRequester == null) {
                plannedRepository.plannedStatusRequester = new HttpRequester(plannedRepository);
            }
            plannedRepository.plannedStatusRequester.startRequestDefault(plannedUrl);
            refreshLines();
        }
        // When offline, the empty view is shown even while refreshing, since refreshLines hides it
        // in that state.
        if (!AppUtils.isNetworkAvailable(getContext())) {
            binding.emptyView.setVisibility(View.VISIBLE);
            binding.pinnedEmptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Collapsed lines are cleared whenever the fragment stops, so no collapsed state carries over
     * to the next start.
     */
    @Override
    public final void onStop() {
        adapter.collapsedLines.clear();
        super.onStop();
    }
}
