/*
 * Converts a station-status HTTP response into a FavouritesViewModel.StationStatus, posts it to
 * the status LiveData, and sets lastUpdated to the current time when parsing succeeds. An open
 * station is posted as GOOD, then as ISSUE if any listed line is not in "Good Service". "Closed"
 * or "Closure" map to CLOSED and any other text to ISSUE, while JSON errors and failed requests
 * post FAILED.
 */
package app.station;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import network.http.HttpRequester;
import network.http.RequestCallback;
import uk.co.teldera.isubway.utils.AppUtils;
import uk.co.teldera.isubway.viewmodel.FavouritesViewModel;

public final class FavouriteStatusCallback implements RequestCallback {
    public final androidx.lifecycle.MutableLiveData status;
    public final androidx.lifecycle.MutableLiveData lastUpdated;

    public FavouriteStatusCallback(androidx.lifecycle.MutableLiveData status, androidx.lifecycle.MutableLiveData lastUpdated) {
        this.status = status;
        this.lastUpdated = lastUpdated;
    }

    @Override
    public final void onDataReceived(HttpRequester request, String payload) {
        // ISSUE is the fallback for unrecognised station text and for lines that are not in good
        // service.
        final FavouritesViewModel.StationStatus currentStatus = FavouritesViewModel.StationStatus.ISSUE;

        try {
            JSONObject jsonObject = new JSONObject(payload);

            String stationStatus = AppUtils.getStationStatus(jsonObject);
            if (stationStatus.equalsIgnoreCase("Open")) {
                // Process station lines to see if we must update the station status if
                // there are any lines not in good service.
                status.postValue(FavouritesViewModel.StationStatus.GOOD);
                JSONArray jsonArray = AppUtils.getJSONArrayAtPath(jsonObject, "response/now/station/lines");
                // With no lines array, GOOD stays posted; a single line whose status differs,
                // ignoring case, from "Good Service" posts ISSUE after GOOD.
                if (jsonArray != null) {
                    for (int idx = 0; idx < jsonArray.length(); ++idx) {
                        JSONObject lineInfo = jsonArray.getJSONObject(idx);
                        String lineStatus = lineInfo.optString("status");
                        if (!lineStatus.equalsIgnoreCase("Good Service")) {
                            status.postValue(currentStatus);
                        }
                    }
                }
            } else if (stationStatus.equalsIgnoreCase("Closed") || stationStatus.equalsIgnoreCase("Closure")) {
                status.postValue(FavouritesViewModel.StationStatus.CLOSED);
            } else {
                status.postValue(currentStatus);
            }

            // This is reached only after parsing succeeds, so the value holds the
            // epoch-millisecond time of the last readable response.
            lastUpdated.postValue(System.currentTimeMillis());
        } catch (JSONException e) {
            status.postValue(FavouritesViewModel.StationStatus.FAILED);
            e.printStackTrace();
        }
    }


    @Override
    public final void onRequestFailed(HttpRequester request, Exception exception) {
        // lastUpdated is left unchanged here, so it keeps the time of the previous successful
        // update.
        status.postValue(FavouritesViewModel.StationStatus.FAILED);
    }

}
