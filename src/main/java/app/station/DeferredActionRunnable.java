/*
 * Runs one of several deferred UI or background jobs, chosen by the int type given at
 * construction, with two untyped arguments that each case casts to its own types. A caller must
 * pair each type with matching objects, or run() fails with a ClassCastException. The cases show a
 * subscription upsell, tooltips and dialogs, or the soft keyboard; fetch the advertising id for a
 * support email; make the map disclaimer clickable; or save the push re-register interval.
 */
package app.station;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.melvovio.subscription.library.BillingHandler;
import com.melvovio.subscription.library.BillingHandler;
import com.melvovio.subscription.library.SubscriptionFlowManager;
import com.teldera.tube.Market.R;

import config.RemoteConfig;
import helpers.RegistrationHelper;
import app.map.MapFragment;
import uk.co.teldera.isubway.model.SearchableLocation;
import uk.co.teldera.isubway.ui.HomeActivity;
import uk.co.teldera.isubway.ui.SearchActivity;
import uk.co.teldera.isubway.utils.AppUtils;
import uk.co.teldera.isubway.utils.NotificationRegistrar;
import uk.co.teldera.isubway.utils.Tooltips;

public final class DeferredActionRunnable implements Runnable {
    /**
     * Selects the branch in run(); 3, negatives and any value above 8 all reach the default
     * registrar branch.
     */
    public final int type;
    /**
     * Cast per case; for example, type 0 takes a HomeActivity and a SKU string, and types 1 and 5
     * take a fragment and a Balloon.
     */
    public final Object first;
    public final Object second;

    public DeferredActionRunnable(int type, Object first, Object second) {
        this.type = type;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        int type = this.type;
        Object first = this.first;
        Object second = this.second;
        switch (type) {
            case 0:
                HomeActivity activity = (HomeActivity) first;
                String sku = (String) second;
                boolean active = HomeActivity.isActive;
                activity.getClass();
                // The upsell is shown only once billing is ready; in any other initialisation
                // state the run does nothing.
                if (BillingHandler.getInstance().initialisationState == BillingHandler.InitialisationState.STATE_READY) {
                    // Matching ignores case, so "Monthly" passes false as the second argument; any
                    // other string passes true.
                    if (sku.equalsIgnoreCase("monthly")) {
                        SubscriptionFlowManager.getInstance().showUpsellFromOnboarding(activity, false, false, "IAM");
                    } else {
                        SubscriptionFlowManager.getInstance().showUpsellFromOnboarding(activity, true, false, "IAM");
                    }
                }
                break;
            case 1:
                RoutePlannerSelectFragment fragment = (RoutePlannerSelectFragment) first;
                com.skydoves.balloon.Balloon balloon = (com.skydoves.balloon.Balloon) second;
                if (balloon != null) {
                    // 0 is View.VISIBLE, so the tooltip is anchored only when the favourite button
                    // is on screen, and it is recorded as shown only when it is actually
                    // displayed.
                    if (fragment.favouriteButton.getVisibility() == 0) {
                        // 12 dp is converted to pixels for the vertical offset below the button;
                        // the horizontal offset is 0.
                        balloon.showAlignBottom(fragment.favouriteButton, 0, (int) AppUtils.dpToPx(12.0F));
                        AppUtils.markTooltipShown(fragment.getContext(), Tooltips.Tooltip.ROUTE_FAVOURITE);
                    }
                } else {
                    SearchableLocation searchableLocation = RoutePlannerSelectFragment.startLocation;
                    fragment.getClass();
                }
                break;
            case 2:
                InputMethodManager inputMethodManager = (InputMethodManager) first;
                androidx.paging.n_2 searchViewHolder = (androidx.paging.n_2) second;
                int i2 = SearchActivity.DEFAULT_STATE;
                if (inputMethodManager != null) {
                    // Flag 1 is InputMethodManager.SHOW_IMPLICIT, and the target is the d field of
                    // the n_2 holder cast to EditText; a null manager skips the request.
                    inputMethodManager.showSoftInput((EditText) searchViewHolder.d, 1);
                }
                break;
            case 4:
                SettingsFragment fragment_3 = (SettingsFragment) first;
                Handler handler = (Handler) second;
                int i3 = SettingsFragment.DEFAULT_INT;
                fragment_3.getClass();
                // getAdvertisingIdInfo blocks and may not run on the main thread, so the id goes
                // back through `handler`. A null info still posts with a null id. Any exception
                // also posts with a null id.
                try {
                    String AdId = null;
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(fragment_3.getActivity());
                    if (adInfo != null) {
                        AdId = adInfo.getId();
                    }
                    handler.post(new SupportEmailRunnable(fragment_3, AdId, 0));
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.post(new SupportEmailRunnable(fragment_3, null, 0));
                    break;
                }
            case 5:
                StationInfoFragment2 fragment_5 = (StationInfoFragment2) first;
                com.skydoves.balloon.Balloon balloon2 = (com.skydoves.balloon.Balloon) second;
                if (balloon2 != null) {
                    // The balloon is anchored directly under the departures row with no offset,
                    // and is marked as shown only when a balloon exists.
                    balloon2.showAlignBottom(fragment_5.departuresRow, 0, 0);
                    AppUtils.markTooltipShown(fragment_5.getContext(), Tooltips.Tooltip.STATION_INFO_2);
                    break;
                }
                int i4 = StationInfoFragment2.activeMap;
                fragment_5.getClass();
                break;
            case 6:
                ToolbarFragment toolbarFragment = (ToolbarFragment) first;
                AlertDialog alertDialog = (AlertDialog) second;
                float f = ToolbarFragment.elevation;
                toolbarFragment.getClass();
                // show() must come first, because AlertDialog creates its buttons only when shown
                // and getButton would return null before that.
                alertDialog.show();
                // -2 and -1 are DialogInterface.BUTTON_NEGATIVE and BUTTON_POSITIVE; both get the
                // inverse base colour.
                alertDialog.getButton(-2).setTextColor(toolbarFragment.getResources().getColor(R.color.inverse_base_colour, null));
                alertDialog.getButton(-1).setTextColor(toolbarFragment.getResources().getColor(R.color.inverse_base_colour, null));
                break;
            case 7:
                MapFragment mapFragment = (MapFragment) first;
                AlertDialog alertDialog2 = (AlertDialog) second;
                int i5 = MapFragment.DEFAULT_OFFSET;
                mapFragment.getClass();
                alertDialog2.show();
                alertDialog2.getButton(-2).setTextColor(mapFragment.getResources().getColor(R.color.inverse_base_colour, null));
                alertDialog2.getButton(-1).setTextColor(mapFragment.getResources().getColor(R.color.inverse_base_colour, null));
                // Set only after the dialog is shown, recording on the fragment that the location
                // prompt has appeared.
                mapFragment.locationPromptShown = true;
                break;
            case 8:
                MapFragment fragment_8 = (MapFragment) first;
                View disclaimer = (TextView) second;
                int i6 = MapFragment.DEFAULT_OFFSET;
                // The disclaimer becomes clickable only while the fragment is still attached to a
                // context; if the fragment is detached, it stays unchanged.
                if (fragment_8.getContext() != null) {
                    disclaimer.setClickable(true);
                    break;
                }
                break;
            default:
                NotificationRegistrar registrar = (NotificationRegistrar) first;
                Context context = (Context) second;
                NotificationRegistrar registrarInstance = NotificationRegistrar.instance;
                registrar.getClass();
                RemoteConfig remoteConfig = RemoteConfig.getInstance();
                // The value is treated as seconds and turned into whole hours by integer division:
                // 86400 gives 24, 5400 gives 1, and anything under 3600 gives 0.
                long rInterval = remoteConfig.getLong("push_server_reregister_interval");
                int updateIntervalTimeInHrs = (int) (rInterval / 3600L);
                AppUtils.logDebug("c", "updateIntervalCheckTime [" + rInterval + "] hrs[" + updateIntervalTimeInHrs + "]");
                registrar.registrationHelper.getClass();
                // The hours are stored under the unit label "hrs", using the context passed as the
                // second argument.
                RegistrationHelper.saveUpdateInterval(context, updateIntervalTimeInHrs, "hrs");
                break;
        }
    }
}
