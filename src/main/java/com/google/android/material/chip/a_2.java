package com.google.android.material.chip;

import android.widget.CompoundButton;

import app.route.RouteHeaderViewHolder;

/** Switch listener by kind. 1: the route results' labs switch stores MultiModalEnabled and refreshes. */
import android.content.Context;
import android.widget.CompoundButton;

import app.analytics.Analytics;
import app.route.RouteHeaderViewHolder;
import app.station.SettingsFragment;
import app.tracking.AnalyticsManager;

/**
 * Switch listener by kind. 1: the route results' labs switch stores MultiModalEnabled and refreshes.
 * 2: the settings' analytics switch opts in or out (prefs Analytics/UserOptedIn).
 */
public final class a_2 implements CompoundButton.OnCheckedChangeListener {
    public final Object owner;
    public final int kind;

    public a_2(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        switch (kind) {
            case 1: {
                RouteHeaderViewHolder holder = (RouteHeaderViewHolder) owner;
                holder.adapter.context.getSharedPreferences("MultiModalPreferences", 0).edit()
                        .putBoolean("MultiModalEnabled", checked).apply();
                holder.adapter.callbacks.onRefresh();
                break;
            }
            case 2: {
                Context context = ((SettingsFragment) owner).getContext();
                if (checked) {
                    Analytics.optInAnalytics(context);
                } else if (context != null) {
                    context.getSharedPreferences("Analytics", Context.MODE_PRIVATE).edit().putBoolean("UserOptedIn", false).apply();
                    AnalyticsManager.getInstance().optedIn = false;
                }
                break;
            }
            default:
                break;
        }
    }
}
