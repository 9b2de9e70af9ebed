/*
 * A process-wide singleton that loads the map list from the asset "configuration/views.json". It
 * reads dataLocation and one MapConfig per entry in "maps". Each accessor reloads when the array
 * is null or empty, or when its first slot is null, so the data loads on first use.
 */
package app.transit;

import android.content.Context;
import android.content.res.AssetManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.provider.ExitProvider;

import uk.co.teldera.isubway.utils.AppUtils;

public final class ConfigManager {
    public static ConfigManager instance;
    public static boolean loading;
    public MapConfig[] mapConfigs;
    public ExitProvider store;
    public String dataLocation;
    public static boolean firstRun;

    static {
        ConfigManager.firstRun = true;
    }

    public ConfigManager() {
        AppUtils.logVerbose("k", "Creating ConfigManager.");
    }

    /**
     * Synchronized, so concurrent first calls share one instance.
     */
    public static synchronized ConfigManager getInstance() {
        if(ConfigManager.instance == null) {
            ConfigManager.instance = new ConfigManager();
        }

        return ConfigManager.instance;
    }

    /**
     * Searches the maps in order for a matching id. A missing id and a missing list both give 0,
     * the same result as a match at index 0. For example, ids ["day","night"] give 1 for "night"
     * and 0 for "x".
     */
    public final int indexOfMap(String s) {
        if(this.mapConfigs != null) {
            for(int v = 0; true; ++v) {
                MapConfig[] mapConfigArr = this.mapConfigs;
                if(v >= mapConfigArr.length) {
                    break;
                }

                //查找匹配的id
                if(mapConfigArr[v].getId().equals(s)) {
                    return v;
                }
            }
        }

        return 0; //默认找了为0的路线
    }
    public final MapConfig getMapConfig(int index, Context context) {
        try {
            MapConfig[] mapConfig = this.mapConfigs;
            if (mapConfig != null) {
                // A null first slot counts as not loaded, which covers a load that failed partway.
                if (mapConfig.length != 0 && mapConfig[0] != null) {
                    return mapConfig[index];
                }
            }

            loadConfig(context);
            // An out-of-range index, or a list that is still null because the context was null,
            // throws here. The catch below turns that into a logged null.
            return this.mapConfigs[index];
        } catch (Exception exception) {
            exception.printStackTrace();
            FirebaseCrashlytics.getInstance().log("getMapConfig index[" + index + "] not available");
            return null;
        }
    }
    /**
     * Load failures are recorded rather than thrown, and the length of whatever array is present
     * is returned.
     */
    public final int getMapCount(Context context) {
        MapConfig[] configs = this.mapConfigs;
        if(configs == null || configs.length == 0 || configs[0] == null) {
            try {
                this.loadConfig(context);
            }
            catch(Exception exception) {
                exception.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(exception);
            }
        }

        return this.mapConfigs.length;
    }

    public final boolean isNightMap(int n) {
        // Because indexOfMap falls back to 0, index 0 counts as the night map when no map has id
        // "night".
        return n == this.indexOfMap("night");
    }

    public final void loadConfig(Context context) throws IOException, JSONException {
        // A null context leaves every field as it was.
        if(context != null) {
            AssetManager assetManager = context.getAssets();
            String json = AppUtils.readStream(assetManager.open("configuration/views.json")); //读取views
            JSONObject jsonObject = new JSONObject(json);
            this.dataLocation = jsonObject.optString("dataLocation");
            JSONArray jSONArray = jsonObject.getJSONArray("maps");
            // The array is replaced before it is filled, so an exception mid-loop leaves null
            // slots that the accessors treat as not loaded.
            this.mapConfigs = new MapConfig[jSONArray.length()];
            for(int v = 0; v < jSONArray.length(); ++v) {
                JSONObject jSONObject = jSONArray.getJSONObject(v);
                this.mapConfigs[v] = new MapConfig(jSONObject);
            }
        }
    }
}
