/*
 * Handles taps for several screens through one View.OnClickListener: kind selects the action, and
 * target, extra and other are cast to the types that action expects, so a mismatched argument
 * fails with a ClassCastException at click time. Kinds 0, 1, 3 and 4 flip a panel between shown
 * and hidden and swap an up or down arrow to match. Kind 2 hides the keyboard, stores beta
 * feedback and shows the success layout. Kind 5 toggles whether the selected route is a favourite.
 * Any other kind swaps the route's start and end, clears old results, recomputes offline routes
 * and refreshes the list.
 */
package app.board

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.analytics.Analytics
import app.route.OfflineRouteFinder
import fragments.RoutePlannerResultFragment
import app.station.RoutePlannerSelectFragment
import app.transit.ConfigManager
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.teldera.tube.Market.R
import uk.co.teldera.isubway.beta.BetaFeedbackDatabaseHandler
import uk.co.teldera.isubway.model.FavouriteManager
import uk.co.teldera.isubway.model.SearchableLocation
import uk.co.teldera.isubway.ui.BetaFeedbackActivity
import uk.co.teldera.isubway.ui.PlannerFragment
import uk.co.teldera.isubway.utils.AppUtils

// Click listener whose action is chosen by kind; target is the host, extra and
// other are the views or data the action works on.
class ClickDispatcher(
    val target: Any?,
    val kind: Int,
    val extra: Any?,
    val other: Any?
) : View.OnClickListener {

    // Kind 3: toggles a panel and the arrow drawn on its header text.
    constructor(target: PlannerFragment, anchor: TextView, panel: LinearLayout) : this(
        target = target,
        kind = 3,
        extra = panel,
        other = anchor
    )

    /**
     * Every branch reads its inputs from the same three fields; the secondary constructor fills
     * them for kind 3, with the panel in extra and the header text in other.
     */
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val panel = extra as LinearLayout
                val arrow = other as ImageView
                val ctx = view.context as Context
                // Any state other than VISIBLE, including INVISIBLE, counts as hidden, so the next
                // tap shows the panel with an up arrow.
                if (panel.visibility == View.VISIBLE) {
                    arrow.setImageDrawable(com.bumptech.glide.c_2.D(ctx, R.drawable.arrow_down))
                    panel.visibility = View.GONE
                } else {
                    arrow.setImageDrawable(com.bumptech.glide.c_2.D(ctx, R.drawable.arrow_up))
                    panel.visibility = View.VISIBLE
                }
            }
            1 -> {
                val host = target as DepartureBoardAdapter
                val panel = extra as LinearLayout
                val arrow = other as ImageView
                // Both branches need the arrow enabled, so a disabled arrow or an INVISIBLE panel
                // makes the tap do nothing.
                if (panel.visibility == View.GONE && arrow.isEnabled) {
                    panel.visibility = View.VISIBLE
                    arrow.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(host.context, R.drawable.arrow_up))
                } else if (panel.visibility == View.VISIBLE && arrow.isEnabled) {
                    panel.visibility = View.GONE
                    arrow.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(host.context, R.drawable.arrow_down))
                }
            }
            2 -> {
                val host = target as BetaFeedbackActivity
                val layoutState = extra as LinearLayout?
                val successLayout = other as LinearLayout?
                Analytics.logEvent("BetaMap_SendFeedback_Tapped")
                // Closes the soft keyboard tied to the feedback field before the text is stored
                // and the form is swapped out.
                val manager = host.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                manager.hideSoftInputFromWindow(host.feedbackInput?.windowToken, 0)
                BetaFeedbackDatabaseHandler.writeFeedbackToDatabase(
                    host.feedbackInput?.text.toString()
                )
                // Both layouts are nullable, so a missing one is skipped while the other still
                // switches; the sent flag is set either way.
                layoutState?.visibility = View.GONE
                successLayout?.visibility = View.VISIBLE
                BetaFeedbackDatabaseHandler.setFeedbackSent(true)
            }
            3 -> {
                val host = target as PlannerFragment
                val anchor = other as TextView
                val panel = extra as LinearLayout
                // The arrow sits in the end slot of the anchor's relative compound drawables;
                // requireContext throws if the fragment is no longer attached.
                if (panel.visibility == View.VISIBLE) {
                    panel.visibility = View.GONE
                    anchor.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        null, null,
                        androidx.core.content.ContextCompat.getDrawable(host.requireContext(), R.drawable.arrow_down),
                        null
                    )
                } else {
                    panel.visibility = View.VISIBLE
                    anchor.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        null, null,
                        androidx.core.content.ContextCompat.getDrawable(host.requireContext(), R.drawable.arrow_up),
                        null
                    )
                }
            }
            4 -> {
                val host = target as RoutePlannerResultFragment
                val panel = extra as LinearLayout
                val arrow = other as ImageView
                // Same toggle as kind 3, but the arrow is a separate ImageView.
                if (panel.visibility == View.VISIBLE) {
                    panel.visibility = View.GONE
                    arrow.setImageDrawable(
                        androidx.core.content.ContextCompat.getDrawable(host.requireContext(), R.drawable.arrow_down)
                    )
                } else {
                    panel.visibility = View.VISIBLE
                    arrow.setImageDrawable(
                        androidx.core.content.ContextCompat.getDrawable(host.requireContext(), R.drawable.arrow_up)
                    )
                }
            }
            5 -> {
                val fragment = target as RoutePlannerSelectFragment
                val startLocation = extra as SearchableLocation?
                val endLocation = other as SearchableLocation?
                val isFavourite = FavouriteManager.isFavouriteRoute(startLocation, endLocation, fragment.getContext())
                val listener = fragment.navigationClickListener
                // The branch only decides which analytics event is logged; toggleFavourite gets
                // the same arguments in both.
                if (!isFavourite) {
                    Analytics.logEvent("Route Planner Select Add Favourite")
                    FavouriteManager.getInstance()
                    FavouriteManager.toggleFavourite(
                        false,
                        fragment.searchResult,
                        fragment.getContext(),
                        fragment.snackBarLayout,
                        fragment.favouriteButton,
                        listener
                    )
                } else {
                    Analytics.logEvent("Route Planner Select Remove Favourite")
                    FavouriteManager.getInstance()
                    FavouriteManager.toggleFavourite(
                        false,
                        fragment.searchResult,
                        fragment.getContext(),
                        fragment.snackBarLayout,
                        fragment.favouriteButton,
                        listener
                    )
                }
            }
            else -> {
                val fragment = target as RoutePlannerSelectFragment
                val startLocation = extra as TextView
                val endLocation = other as Bundle?
                fragment.logScrollAnalytics()
                fragment.resultsList.removeAllViews()
                fragment.needsReload = true
                fragment.swipeRefresh.setRefreshing(true)
                // Alternates the swap icon's end angle: from 0 it animates to 360, and from 360
                // the next tap animates back to 0, so each tap shows one full turn; the animator
                // starts without an explicit start call.
                val targetRotate = if (fragment.swapButton.rotation < 180.0f) 360.0f else 0.0f
                fragment.swapButton.animate()
                    .rotation(targetRotate)
                    .setInterpolator(AccelerateDecelerateInterpolator())
                // Disabled here and re-enabled below only when ConfigManager is neither on first
                // run nor loading.
                fragment.swapButton.setEnabled(false)
                // Reads both statics before writing either, so the swap does not lose the original
                // start.
                val newFrom = RoutePlannerSelectFragment.endLocation
                val newTo = RoutePlannerSelectFragment.startLocation
                RoutePlannerSelectFragment.startLocation = newFrom
                RoutePlannerSelectFragment.endLocation = newTo
                // Mirrors the swapped pair into the view model and drops its cached results
                // computed for the old direction.
                val viewModel = fragment.viewModel
                viewModel.startLocation = newFrom
                viewModel.endLocation = newTo
                viewModel.singleResults = null
                viewModel.multiResults = null
                viewModel.alternatives = null

                // Crash report keys are updated only when both ends are set.
                newFrom?.let { origin ->
                    newTo?.let { destination ->
                        FirebaseCrashlytics.getInstance().setCustomKey("routeFrom", origin.displayName)
                        FirebaseCrashlytics.getInstance().setCustomKey("routeFromId", origin.key)
                        FirebaseCrashlytics.getInstance().setCustomKey("routeTo", destination.displayName)
                        FirebaseCrashlytics.getInstance().setCustomKey("routeToId", destination.key)
                    }
                }
                // Rebuilds the header as the formatted new start, the to string padded with
                // spaces, then the formatted new end.
                startLocation.text = ""
                startLocation.append(AppUtils.formatStationName(RoutePlannerSelectFragment.startLocation.displayName))
                startLocation.append(" " + fragment.getString(R.string.to) + " ")
                startLocation.append(AppUtils.formatStationName(RoutePlannerSelectFragment.endLocation.displayName))
                fragment.noResultsText.setVisibility(View.GONE)
                // While the config is on first run or still loading, the thinking indicator shows
                // and the swap button stays disabled.
                if (ConfigManager.firstRun || ConfigManager.loading) {
                    fragment.thinkingLayout.setVisibility(View.VISIBLE)
                } else {
                    fragment.swapButton.setEnabled(true)
                    fragment.thinkingLayout.setVisibility(View.GONE)
                }
                // Empties the adapter's items and every result list so nothing from the old
                // direction survives if no offline search runs.
                fragment.resultsAdapter.displayItems.clear()
                fragment.results.clear()
                fragment.singleResults.clear()
                fragment.multiResults.clear()
                fragment.alternatives.clear()
                // Offline routes are searched only when a Bundle was passed; its timezone int
                // falls back to 0 if the key is absent, and a null embarkation point throws.
                if (endLocation != null) {
                    fragment.results = OfflineRouteFinder.findRoutes(
                        fragment.getContext(),
                        fragment.json,
                        fragment.viewModel.embarkationPoint.value!!,
                        RoutePlannerSelectFragment.startLocation,
                        RoutePlannerSelectFragment.endLocation,
                        endLocation.getInt("timezone")
                    )
                }
                val swap_bundle = Bundle()
                swap_bundle.putString("result_time", fragment.resultTime)
                Analytics.logBundleEvent(swap_bundle, "JourneyPlan_SwapDirection")
                fragment.refreshOnlineResults()
                fragment.updateEmptyState()
                // Direct routes go to the adapter only once config is ready; otherwise the adapter
                // is notified with its cleared items.
                if (!ConfigManager.firstRun && !ConfigManager.loading) {
                    fragment.resultsAdapter.setDirectRoutes(fragment.results)
                }
                fragment.resultsAdapter.notifyDataSetChanged()
                // The favourite button is refreshed because the swapped pair may differ in
                // favourite status from the old one.
                FavouriteManager.getInstance()
                FavouriteManager.updateFavouriteButton(
                    fragment.searchResult,
                    fragment.getContext(),
                    fragment.favouriteButton
                )
            }
        }
    }
}
