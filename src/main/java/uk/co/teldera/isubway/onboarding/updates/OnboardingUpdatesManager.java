/*
 * Decides which onboarding update pages appear, reading the bundled JSON file once when the shared
 * instance is first requested. It keeps the version number and screen list from that file and
 * builds the page list from them, and saveVersion writes the version number to private
 * preferences.
 */
package uk.co.teldera.isubway.onboarding.updates;

import android.content.Context;

import app.AppContextHolder;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.melvovio.subscription.library.BillingHandler;
import uk.co.teldera.isubway.model.AdvertManager;
import uk.co.teldera.isubway.utils.Utils;

public class OnboardingUpdatesManager {

    public static OnboardingUpdatesManager instance;

    public int versionNumber;
    public JSONArray screens;
    public JSONObject versionJson;
    public ArrayList<OnBoardingUpdatesScreenType> screenTypes;

    /**
     * The page list is built only on the first call, so a purchase made later does not remove the
     * remove-ads page from this instance; an exception while loading is printed and the partly
     * filled instance is still returned.
     */
    public static OnboardingUpdatesManager getInstance() {
        if(instance == null) {
            instance = new OnboardingUpdatesManager();
            try {
                instance.loadConfig();
                instance.screenTypes = new ArrayList<>();

                // One what's-new page per JSON screen, then remove-ads only for users with no
                // stored purchases, e.g. 2 screens and no purchases give [WHATS_NEW, WHATS_NEW,
                // REMOVE_ADS].
                for (int i = 0; i < instance.screens.length(); i++) {
                    instance.screenTypes.add(OnBoardingUpdatesScreenType.WHATS_NEW);
                }

                if(!BillingHandler.getInstance().hasPurchases()) {
                    instance.screenTypes.add(OnBoardingUpdatesScreenType.REMOVE_ADS);
                }

            } catch ( Exception ex ) {
                ex.printStackTrace();
            }
        }

        return instance;
    }

    public final void loadConfig() throws JSONException, IOException {
        String jsonString = Utils.readStream(AppContextHolder.get().getAssets().open("onboarding/onboardingUpdates.json"));
        versionJson = new JSONObject(jsonString);
        JSONObject version = versionJson.optJSONObject("version");
        // Falls back to 0 when the version object has no versionNumber entry.
        versionNumber = version.optInt("versionNumber", 0);
        screens = versionJson.optJSONArray("screens");
    }

    /**
     * Stores the version number loaded from the file, so it needs loadConfig to have run first;
     * apply writes the value in the background.
     */
    public void saveVersion() {
        AdvertManager.getInstance();
        AppContextHolder.context.getSharedPreferences("ONBOARDING_UPDATES_MANAGER_PREFS", Context.MODE_PRIVATE)
            .edit()
            .putInt("ONBOARDING_UPDATES_VERSION_NUM", this.versionNumber)
            .apply();
    }

    public enum OnBoardingUpdatesScreenType {
        WHATS_NEW,
        REMOVE_ADS
    }
}
