/*
 * Runs one debug-menu action per click, chosen by the action code fixed at construction, so a
 * single class serves every debug button of DebugFragment. The fragment supplies the activity or
 * context, its view model and its detail pane, and each case hands off to a billing, consent, ad
 * or subscription helper. Codes 0 to 12 each have their own case. Any other code falls to the
 * default, which shows the onboarding upsell.
 */
package app.station;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.applovin.sdk.AppLovinSdk;
import com.google.android.gms.ads.MobileAds;
import com.google.android.ump.UserMessagingPlatform;
import com.melvovio.advertising.adlogs.LogViewerActivity;
import com.teldera.tube.Market.R;

import java.util.Iterator;
import java.util.LinkedHashMap;

import ads.consent.AdLogger;
import ads.consent.ConsentManager;
import ads.consent.InterstitialCampaign;
import app.transit.AdPolicy;
import app.transit.AdsManager;
import com.melvovio.subscription.library.BillingHandler;
import com.melvovio.subscription.library.SubscriptionFlowManager;
import uk.co.teldera.isubway.utils.AppUtils;

public final class DebugMenuClickListener4 implements View.OnClickListener {
    public final int action;
    public final DebugFragment owner;

    public DebugMenuClickListener4(DebugFragment debugFragment, int action) {
        this.action = action;
        this.owner = debugFragment;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        DebugFragment debugFragment = this.owner;
        switch (action) {
            case 0: {
                int state = DebugFragment.INITIAL_STATE;
                // Opens the subscription management screen for the fragment's activity.
                BillingHandler.getInstance().openSubscriptionManagement(debugFragment.getActivity());
                break;
            }
            case 1: {
                int state = DebugFragment.INITIAL_STATE;
                // Opens the ad log viewer as a separate activity started from the fragment.
                debugFragment.startActivity(new Intent((Context)debugFragment.getActivity(), LogViewerActivity.class));
                break;
            }
            case 2: {
                int state = DebugFragment.INITIAL_STATE;
                Context context = debugFragment.getActivity();
                // Fails fast with an exception when the fragment has no activity, before any
                // consent data is touched.
                Intrinsics.checkNotNullParameter(context, "activity");
                AdLogger.reportLog(ConsentManager.TAG, "reset consent state");
                // Resets the consent information held by the User Messaging Platform. It then
                // wipes every entry in the "GDPR" preferences file, so no locally stored choice
                // survives the reset.
                UserMessagingPlatform.getConsentInformation((Context)context).reset();
                SharedPreferences.Editor editor = context.getSharedPreferences("GDPR", 0).edit();
                editor.clear();
                editor.apply();
                break;
            }
            case 3: {
                ConsentManager consentManager = debugFragment.consentManager;
                Context context = debugFragment.getContext();
                // Lines are built in the map's iteration order as "key = value". An empty map
                // gives an empty dialog body.
                LinkedHashMap linkedHashMap = ConsentManager.getIabTcfPreferences(context);
                StringBuilder stringBuilder = new StringBuilder();
                Iterator iterator = linkedHashMap.keySet().iterator();
                while (iterator.hasNext()) {
                    Object key = iterator.next();
                    stringBuilder.append(key.toString()).append(" = ").append(linkedHashMap.get(key).toString()).append("\n");
                }
                AppUtils.showTextDialog(debugFragment.getContext(), "", "TCF Keys", stringBuilder.toString());
                break;
            }
            case 4: {
                int state = DebugFragment.INITIAL_STATE;
                AdsManager adsManager = AdsManager.getInstance();
                Context context = debugFragment.getContext();
                // The callback ignores any error the inspector reports, so a failed launch gives
                // no feedback here.
                MobileAds.openAdInspector((Context)context, error -> { });
                break;
            }
            case 5: {
                int state = DebugFragment.INITIAL_STATE;
                // Shows AppLovin's mediation debugger for the fragment's context.
                AppLovinSdk.getInstance((Context)debugFragment.getContext()).showMediationDebugger();
                break;
            }
            case 6: {
                int state = DebugFragment.INITIAL_STATE;
                AdPolicy adPolicy = AdPolicy.getInstance();
                Context context = debugFragment.getContext();
                // Turns the ad policy debug flag on. Nothing in this listener turns it off again.
                AdPolicy.setDebugEnabled((Context)context, true);
                break;
            }
            case 7: {
                int state = DebugFragment.INITIAL_STATE;
                // Passes the variant and trigger currently held by the fragment's view model, cast
                // to Integer, as arguments for the alternative upsell.
                SubscriptionFlowManager.getInstance().showAltUpsellFromRemoteTrigger(debugFragment.getActivity(), (Integer) debugFragment.viewModel.selectedVariant.d(), (Integer) debugFragment.viewModel.selectedTrigger.d());
                break;
            }
            case 8: {
                int state = DebugFragment.INITIAL_STATE;
                uk.co.teldera.isubway.ui.HomeActivity homeActivity = AdsManager.activity;
                // Asks the interstitial campaign to show now for the fragment's activity, with
                // null and "debug" as the last two arguments.
                InterstitialCampaign.getInstance().showCampaignNow(debugFragment.getActivity(), null, "debug");
                break;
            }
            case 9: {
                int state = DebugFragment.INITIAL_STATE;
                AppUtils.log("DebugMenuFragment", "User clicked Show Ad Events");
                // The event log container lives in the fragment's detail pane. Every click starts
                // a new PeriodicUpdateThread that is given this container.
                LinearLayout linearLayout = (LinearLayout)debugFragment.detailPane.findViewById(R.id.event_log);
                new PeriodicUpdateThread(debugFragment, linearLayout).start();
                break;
            }
            case 10: {
                int state = DebugFragment.INITIAL_STATE;
                // The free-trial query result is delivered to a DebugMenuCallback built with mode
                // 2.
                BillingHandler.getInstance().queryFreeTrialOffer(new DebugMenuCallback(debugFragment, 2));
                break;
            }
            case 11: {
                int state = DebugFragment.INITIAL_STATE;
                AlertDialog.Builder builder = new AlertDialog.Builder((Context)debugFragment.getContext());
                EditText editText = new EditText((Context)debugFragment.getContext());
                editText.setHint((CharSequence)"Enter Latitude");
                EditText editText2 = new EditText((Context)debugFragment.getContext());
                editText2.setHint((CharSequence)"Enter Longitude");
                // Both fields get the same input type, so latitude and longitude accept the same
                // characters.
                editText.setInputType(12290);
                editText2.setInputType(12290);
                LinearLayout linearLayout = new LinearLayout((Context)debugFragment.getContext());
                // Stacks the latitude field above the longitude field, in the same order that
                // CoordinateDialogListener receives them.
                linearLayout.setOrientation(1);
                linearLayout.addView((View)editText);
                linearLayout.addView((View)editText2);
                builder.setView((View)linearLayout);
                // "Set" parses both fields into the debug location. "Clear" is given a listener
                // built from the fragment and 1.
                builder.setPositiveButton((CharSequence)"Set", new CoordinateDialogListener(debugFragment, editText, editText2));
                builder.setNegativeButton((CharSequence)"Clear", new com.vungle.ads.internal.presenter.i_2(debugFragment, 1));
                builder.show();
                break;
            }
            case 12: {
                int state = DebugFragment.INITIAL_STATE;
                // This call differs from the default case only in its third argument: true here
                // and false there.
                SubscriptionFlowManager.getInstance().showUpsellFromOnboarding(debugFragment.getHomeActivity(), false, true, "");
                break;
            }
            default: {
                int state = DebugFragment.INITIAL_STATE;
                SubscriptionFlowManager.getInstance().showUpsellFromOnboarding(debugFragment.getHomeActivity(), false, false, "");
            }
        }
    }
}
