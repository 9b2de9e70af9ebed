/*
 * Keeps line-status notification settings in the private SharedPreferences file
 * LineNotificationPrefs and keeps them in step with a notification server. Lines, days and times
 * are stored as comma-joined strings made by formatList, and tempNotifiedLines holds the working
 * list of chosen lines. syncWithServer sends that list, or a stop request when it is empty,
 * through PushNotificationManager and LineNotificationCallback. Replies come back to
 * onDataReceived or onRequestFailed, which route by requester tag to save the server's settings
 * and report to the listener. Wherever the listener is used, it is cast to LineStatusFragment.
 */
package uk.co.teldera.isubway.model.linestatus;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.transition.i_2;

import app.push.PushNotificationManager;

import app.station.FragmentDeferredAction;
import app.station.LineStatusFragment;

import network.http.HttpRequester;
import network.http.RequestCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.teldera.isubway.utils.AppUtils;

public final class LineNotificationManager implements RequestCallback {

	private static final String LineNotificationPrefs = "LineNotificationPrefs";
	private static final String Lines = "Lines";
	private static final String Days = "Days";
	private static final String Times = "Times";
	/**
	 * Changing any of these key strings would lose the values already stored under the old key.
	 */
	private static final String Notifcation_Pref = "Notifcation_Pref";
	/**
	 * Created on the first getInstance call; the public constructor still allows separate
	 * instances, each with its own tempNotifiedLines and listener.
	 */
	public static LineNotificationManager instance = null;
	/**
	 * Day and time names in the forms stored in preferences; times use + in place of spaces, for
	 * example Rush+Hour+AM.
	 */
	public static final String[] ALL_DAYS = new String[]{"monday", "tuesday", "wednesday", "thursday", "friday", "saturday", "sunday"};
    public static final String[] WEEKDAYS = new String[]{"monday", "tuesday", "wednesday", "thursday", "friday"};
    public static final String[] WEEKEND_DAYS = new String[]{"saturday", "sunday"};
    public static final String[] RUSH_HOUR_TIMES = new String[]{"Rush+Hour+AM", "Rush+Hour+PM"};
    /**
     * Working copy of the chosen lines. saveTempNotifiedLines and getTempNotifiedLines replace the
     * list rather than edit it, so a reference held from earlier can go stale.
     */
    public ArrayList<String> tempNotifiedLines = new ArrayList();
    /**
     * Must be a LineStatusFragment, since every use casts it, or null to skip reporting.
     */
    public LineStatusListener listener;

	public LineNotificationManager() {
	}

	/**
	 * Reads the stored lines and, as a side effect, resets tempNotifiedLines to them. The empty
	 * check is needed because "".split(",") gives one empty element, not an empty array; for
	 * example, stored a,b returns [a, b].
	 */
	public String[] getMonitoredLines(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(LineNotificationPrefs, Context.MODE_PRIVATE);
		String lines = prefs.getString(Lines, "");
		AppUtils.logDebug("LineNotificationManager", "get lines = " + lines);
		if (lines.length() == 0) {
			return new String[0];
		}
		saveTempNotifiedLines(lines.split(","));
		return lines.split(",");
	}

	public static String[] getMonitorDays(Context context) {
		// An absent key falls back to the five weekdays, while a stored empty string gives an
		// empty array, so a cleared setting differs from one never set.
		String days = context.getSharedPreferences(LineNotificationManager.LineNotificationPrefs, 0).getString(LineNotificationManager.Days, "monday,tuesday,wednesday,thursday,friday");
        AppUtils.logDebug("LineNotificationManager", "get days = " + days);
        if (days.length() == 0) {
            return new String[0];
        }
        return days.split(",");
    }

    public static String[] getMonitorTimes(Context context) {
        // An absent key gives Rush+Hour+AM, Midday and Rush+Hour+PM, and a stored empty string
        // gives an empty array.
        String times = context.getSharedPreferences(LineNotificationManager.LineNotificationPrefs, 0).getString(LineNotificationManager.Times, "Rush+Hour+AM,Midday,Rush+Hour+PM");
        AppUtils.logDebug("LineNotificationManager", "get times = " + times);
        if (times.length() == 0) {
            return new String[0];
        }
        return times.split(",");
    }

    public static LineNotificationManager getInstance() {
        if (instance == null) {
            instance = new LineNotificationManager();
        }
        return instance;
    }

    // A stored value that matches no preference counts as custom.
    public static LineNotificationManager.NotificationPreference getNotificationPreference(Context context) {
        // A missing key reads as OFF; stored text is compared to each value exactly, including
        // case.
        String pref = context.getSharedPreferences(LineNotificationPrefs, 0).getString(Notifcation_Pref, LineNotificationManager.NotificationPreference.OFF.value);
        for (LineNotificationManager.NotificationPreference notificationPreference : LineNotificationManager.NotificationPreference.values()) {
            if (Objects.equals(notificationPreference.value, pref)) {
                return notificationPreference;
            }
        }
        return LineNotificationManager.NotificationPreference.CUSTOM;
    }

    /**
     * Turns Arrays.toString output back into a comma list by deleting brackets and every space:
     * [monday, tuesday] becomes monday,tuesday and [] becomes an empty string. Spaces and brackets
     * inside elements are deleted too, so stored values must not contain them.
     */
    public static String formatList(String s) {
        if (s != null) {
            return s.replace("[", "").replace("]", "").replace(" ", "");
        }
        return null;
    }

    /**
     * Overwrites days and times in one edit; apply updates the in-memory preferences at once and
     * writes to disk in the background.
     */
    public static void saveDaysAndTimes(String[] days, String[] times, Context context) {
        AppUtils.logDebug("LineNotificationManager", "saveDayTime [" + Arrays.toString(days) + "] [" + Arrays.toString(times) + "]");
        SharedPreferences.Editor editor = context.getSharedPreferences(LineNotificationPrefs, 0).edit();
        String daysStr = formatList(Arrays.toString(days));
        String timesStr = formatList(Arrays.toString(times));
        AppUtils.logVerbose("LineNotificationManager", "put days = " + daysStr);
        AppUtils.logVerbose("LineNotificationManager", "put times = " + timesStr);
        editor.putString(Days, daysStr);
        editor.putString(Times, timesStr);
        editor.apply();
    }

    /**
     * getNotificationPreference maps the stored value string back to the enum.
     */
    public static void saveNotificationPreference(LineNotificationManager.NotificationPreference notificationPreference, Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(LineNotificationPrefs, 0).edit();
        editor.putString(Notifcation_Pref, notificationPreference.value);
        editor.apply();
    }

	@Override
	public void onDataReceived(HttpRequester requester, String data) {
		AppUtils.logInfo("LineNotificationManager", "responseReceived " + requester.tag);
		AppUtils.logInfo("LineNotificationManager", data);
		// Replies are routed by the tag set on the requester, compared without regard to case.
		if (requester.tag.equalsIgnoreCase("lines")) {
			try {
				// A parse failure is only printed, and the listener is still notified below.
				parseLineResponse(requester.getContext(), data);
			} catch (Exception exception) {
				exception.printStackTrace();
			}
			if (listener != null) {
				LineStatusFragment lineStatusFragment = (LineStatusFragment) listener;
				AppUtils.logInfo("LineStatusFragment", "notification sync completed");
				// Skipped when the fragment has no activity, because then there is no activity to
				// run the action on.
				if (lineStatusFragment.getActivity() != null) {
					lineStatusFragment.getActivity().runOnUiThread(new FragmentDeferredAction(lineStatusFragment, 1));
					return;
				}
				return;
			}
			return;
		}
		// When a start or stop request succeeds, the success is reported and the server's settings
		// are fetched again, so the stored lines, days and times follow what the server now holds.
		if (requester.tag.equalsIgnoreCase("start")) {
			if (listener != null) {
				((LineStatusFragment) listener).onMonitorResult(true);
			}
			fetchNotifiedLinesFromServer(requester.getContext());
			return;
		} else if (requester.tag.equalsIgnoreCase("stop")) {
			if (listener != null) {
				((LineStatusFragment) listener).onMonitorResult(true);
			}
			fetchNotifiedLinesFromServer(requester.getContext());
			return;
		} else {
			// Replies with any other tag are ignored.
			return;
		}
	}

	@Override
	public void onRequestFailed(HttpRequester requester, Exception exception) {
		AppUtils.logInfo("LineNotificationManager", "requestFailed " + requester.tag);
		exception.printStackTrace();
		// Only start and stop failures reach the listener; a failed lines fetch is only logged and
		// leaves the stored settings unchanged.
		if (requester.tag.equalsIgnoreCase("start")) {
			if (listener != null) {
				((LineStatusFragment) listener).onMonitorResult(false);
			}
			return;
		} else if (requester.tag.equalsIgnoreCase("stop")) {
			if (listener != null) {
				((LineStatusFragment) listener).onMonitorResult(false);
			}
			return;
		} else {
			return;
		}
	}

	public void fetchNotifiedLinesFromServer(Context context) {
		if (listener != null) {
			listener.getClass();
		}
		// Fetches the installation id asynchronously; callback mode 0 then requests the lines with
		// tag lines, and the reply lands in onDataReceived.
		PushNotificationManager.getInstance().fetchInstallationId(new LineNotificationCallback(this, context, 0));
	}

	public ArrayList<String> getTempNotifiedLines() {
		// Removes duplicates through a HashSet, which does not keep order: [a, b, a] yields two
		// entries in unspecified order. The field is replaced and returned directly, so a caller's
		// changes edit the working list.
		HashSet<String> hashSet = new HashSet<>(this.tempNotifiedLines);
		this.tempNotifiedLines = new ArrayList<>(hashSet);
		AppUtils.logDebug("LineNotificationManager", "getTempNotifiedLines [" + this.tempNotifiedLines + "]");
		return this.tempNotifiedLines;
	}

	public void parseLineResponse(Context c, String resp) throws JSONException {
		String str;
		AppUtils.logDebug("LineNotificationManager", "parseLineResponse [" + resp + "]");
		// Settings are expected under msptl_response.server_response; if either object is missing,
		// getJSONObject throws JSONException before anything is saved.
		JSONObject root = new JSONObject(resp).getJSONObject("msptl_response").getJSONObject("server_response");
		JSONArray days = root.optJSONArray("monitor_days");
		AppUtils.logDebug("LineNotificationManager", "parseLineResponse days[" + days + "]");
		// Each of the three arrays is optional. When one is absent or empty, its stored value is
		// left as it was, so such a reply does not clear it.
		if (days != null && days.length() > 0) {
			String[] dayArr = new String[days.length()];
			for (int i = 0; i < days.length(); i++) {
				// Lower-cased with the UK locale to match the stored day names, for example Monday
				// becomes monday.
				dayArr[i] = days.getString(i).toLowerCase(Locale.UK);
			}
			AppUtils.logDebug("LineNotificationManager", "saveDays [" + Arrays.toString(dayArr) + "]");
			SharedPreferences.Editor edit = c.getSharedPreferences(LineNotificationPrefs, 0).edit();
			String daysStr = formatList(Arrays.toString(dayArr));
			AppUtils.logVerbose("LineNotificationManager", "put days = " + daysStr);
			edit.putString(Days, daysStr);
			edit.apply();
		}
		JSONArray lines = root.optJSONArray("monitor_res_ids");
		AppUtils.logDebug("LineNotificationManager", "parseLineResponse lines[" + lines + "]");
		if (lines != null && lines.length() > 0) {
			String[] lineArr = new String[lines.length()];
			for (int i = 0; i < lines.length(); i++) {
				lineArr[i] = lines.getString(i);
			}
			// Also resets tempNotifiedLines to the server's lines.
			saveLines(c, lineArr);
		}
		JSONArray times = root.optJSONArray("monitor_times");
		AppUtils.logDebug("LineNotificationManager", "parseLineResponse times[" + times + "]");
		if (times != null && times.length() > 0) {
			String[] timeArr = new String[times.length()];
			for (int i = 0; i < times.length(); i++) {
				String tStr = times.getString(i);
				// Server labels are compared without regard to case and mapped to stored tokens,
				// for example rush hour am becomes Rush+Hour+AM; any label not listed becomes
				// All+Day.
				if (tStr.equalsIgnoreCase("early morning")) {
					str = "Early+Morning";
				} else if (tStr.equalsIgnoreCase("rush hour am")) {
					str = "Rush+Hour+AM";
				} else if (tStr.equalsIgnoreCase("midday")) {
					str = "Midday";
				} else if (tStr.equalsIgnoreCase("rush hour pm")) {
					str = "Rush+Hour+PM";
				} else if (tStr.equalsIgnoreCase("late evening")) {
					str = "Late+Evening";
				} else {
					str = "All+Day";
				}
				timeArr[i] = str;
			}
			AppUtils.logDebug("LineNotificationManager", "saveTimes [" + Arrays.toString(timeArr) + "]");
			SharedPreferences.Editor edit = c.getSharedPreferences(LineNotificationPrefs, 0).edit();
			String timesStr = formatList(Arrays.toString(timeArr));
			AppUtils.logVerbose("LineNotificationManager", "put times = " + timesStr);
			edit.putString(Times, timesStr);
			edit.apply();
		}
	}

	public void saveLines(Context context, String[] lines) {
		AppUtils.logDebug("LineNotificationManager", "saveLines [" + Arrays.toString(lines) + "]");
		// The same preference file as the LineNotificationPrefs constant.
		SharedPreferences.Editor edit = context.getSharedPreferences("LineNotificationPrefs", 0).edit();
		String str = formatList(Arrays.toString(lines));
		AppUtils.logVerbose("LineNotificationManager", "put lines = " + str);
		edit.putString(Lines, str);
		edit.apply();
		// Keeps the working list equal to what was just stored.
		saveTempNotifiedLines(lines);
	}

	public void saveTempNotifiedLines(String[] lines) {
		AppUtils.logDebug("LineNotificationManager", "saveTempNotifiedLines [" + Arrays.toString(lines) + "]");
		AppUtils.logDebug("LineNotificationManager", "saveTempNotifiedLines save");
		// Copies the array's elements into a new list, so later writes to the array do not reach
		// tempNotifiedLines.
		ArrayList<String> temp = new ArrayList<>();
		Collections.addAll(temp, lines);
		this.tempNotifiedLines = temp;
	}

	public void syncWithServer(Context c) {
		String[] linesArr;
		AppUtils.logDebug("LineNotificationManager", "syncWithServer");
		AppUtils.logDebug("LineNotificationManager", "syncWithServer enabled");
		// Takes the de-duplicated working list; that call also replaces the field.
		ArrayList<String> lines = this.getTempNotifiedLines();
		AppUtils.logDebug("LineNotificationManager", "syncWithServer lines[" + lines + "]");
		int len = lines.size();
		linesArr = new String[len];
		lines.toArray(linesArr);
		AppUtils.logDebug("LineNotificationManager", "syncWithServer size = " + len);
		// No lines left to monitor: stop monitoring on the server.
		if (len == 0) {
			AppUtils.logDebug("LineNotificationManager", "syncWithServer stop monitor");
			AppUtils.logDebug("LineNotificationManager", "stopMonitoringServices");
			// Mode 1 resets the stored days and times to every day and All+Day, then sends the
			// request tagged stop.
			PushNotificationManager.getInstance().fetchInstallationId(new LineNotificationCallback(this, c, 1));
			return;
		}
		AppUtils.logDebug("LineNotificationManager", "syncWithServer start");
		AppUtils.logDebug("LineNotificationManager", "startMonitoringServices [" + Arrays.toString(linesArr) + "]");
		// The lines are stored before the token is fetched, so they stay stored even if the later
		// request fails; this also reorders tempNotifiedLines to match the array.
		saveLines(c, linesArr);
		String[] arr = linesArr;
		AppUtils.logDebug("LineNotificationManager", "startMonitoringServices isNotificationEnabled");
		// Hands this manager, the context and the line array to fetchToken.
		PushNotificationManager.getInstance().fetchToken(new i_2(this, 6, c, arr));
	}

	/**
	 * The alert preset chosen on the notification settings screen; value is what is stored.
	 */
	public enum NotificationPreference {
		OFF("off"), ALL("all"), WEEKDAY("weekday"), WEEKEND("weekend"), PEAK("peak"), CUSTOM("custom");

		/**
		 * Compared exactly, including case, with the stored Notifcation_Pref string; changing a
		 * value would make choices stored earlier read as CUSTOM.
		 */
		public final String value;

		NotificationPreference(String value) {
			this.value = value;
		}
	}
}
