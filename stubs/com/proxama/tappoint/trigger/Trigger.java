// Stand-in for the Proxama TapPoint SDK (not served here): a detected beacon trigger, its payload and firing statistics; sent in broadcasts as a Parcelable.
package com.proxama.tappoint.trigger;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public final class Trigger implements Parcelable {
    private final String triggerId;
    private final JSONObject triggerPayload;
    private final TriggerRateStatistics triggerRateStatistics;

    public Trigger(String triggerId, JSONObject triggerPayload, TriggerRateStatistics triggerRateStatistics) {
        this.triggerId = triggerId;
        this.triggerPayload = triggerPayload;
        this.triggerRateStatistics = triggerRateStatistics;
    }

    public String getTriggerId() {
        return triggerId;
    }

    public JSONObject getTriggerPayload() {
        return triggerPayload;
    }

    public TriggerRateStatistics getTriggerRateStatistics() {
        return triggerRateStatistics;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(triggerId);
        out.writeString(triggerPayload == null ? null : triggerPayload.toString());
        out.writeInt(triggerRateStatistics.getEventsInTheLastHour());
        out.writeInt(triggerRateStatistics.getEventsInTheLastDay());
        out.writeInt(triggerRateStatistics.getEventsInTheLastWeek());
        out.writeLong(triggerRateStatistics.getLastEventTimestamp());
    }

    public static final Creator<Trigger> CREATOR = new Creator<Trigger>() {
        @Override
        public Trigger createFromParcel(Parcel in) {
            String id = in.readString();
            String payload = in.readString();
            JSONObject json = null;
            if (payload != null) {
                try {
                    json = new JSONObject(payload);
                } catch (JSONException e) {
                    json = null;
                }
            }
            TriggerRateStatistics statistics = new TriggerRateStatistics(in.readInt(), in.readInt(), in.readInt(), in.readLong());
            return new Trigger(id, json, statistics);
        }

        @Override
        public Trigger[] newArray(int size) {
            return new Trigger[size];
        }
    };
}
