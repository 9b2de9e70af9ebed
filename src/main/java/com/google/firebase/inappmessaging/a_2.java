package com.google.firebase.inappmessaging;

import androidx.activity.result.ActivityResultCallback;
import androidx.lifecycle.Observer;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import app.push.TokenCallback;
import app.station.LineStatusFragment;
import app.station.NotificationUrlFragment;
import app.station.PageFragmentAdapter;
import app.station.RailBoardsFragment;
import app.station.SettingsFragment;
import app.station.StationInfoFragment;
import app.station.ToolbarFragment;
import uk.co.teldera.isubway.ui.DepartureBoardsFragment;

/**
 * Callback chosen by kind. 0 and 1: a push token or installation id task hands its value, once
 * it is had, to the TokenCallback owner. 7: the line status screen redraws when its tab (pinned
 * or all) changes. 8: pulling the notification link page loads its link again. 13: the push token
 * goes into the settings' support e-mail. 3: a bus stop marker shows its stop's name. 5: pulling
 * the departure boards reloads the station status, or the lines of a station without one. 6: the
 * station info tabs take the pager's titles. 10: pulling the rail boards reloads them. 15: the
 * route map shows the user's location once fine or coarse location is granted.
 */
public final class a_2 implements Observer<Object>, OnCompleteListener<String>, SwipeRefreshLayout.OnRefreshListener,
        TokenCallback, GoogleMap.OnMarkerClickListener, TabLayoutMediator.TabConfigurationStrategy,
        ActivityResultCallback {
    public final Object owner;
    public final int kind;

    public a_2(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onComplete(Task<String> task) {
        switch (kind) {
            case 0:
            case 1:
                if (task.isSuccessful()) {
                    ((TokenCallback) owner).onTokenReceived(task.getResult());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onChanged(Object value) {
        switch (kind) {
            case 7:
                ((LineStatusFragment) owner).refreshLines();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        switch (kind) {
            case 8: {
                NotificationUrlFragment fragment = (NotificationUrlFragment) owner;
                fragment.webView.loadUrl(fragment.link);
                break;
            }
            case 5: {
                DepartureBoardsFragment fragment = (DepartureBoardsFragment) owner;
                if (fragment.hasStationStatus) {
                    fragment.requestStationStatus();
                } else {
                    fragment.loadLines();
                }
                break;
            }
            case 10:
                ((RailBoardsFragment) owner).loadBoards();
                break;
            default:
                break;
        }
    }

    @Override
    public void onTokenReceived(String token) {
        switch (kind) {
            case 13:
                ((SettingsFragment) owner).pendingAnalytics = token;
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // false leaves the map's own handling: the marker's title (the stop's name) shows.
        return false;
    }

    @Override
    public void onConfigureTab(TabLayout.Tab tab, int position) {
        StationInfoFragment fragment = (StationInfoFragment) owner;
        PageFragmentAdapter adapter = (PageFragmentAdapter) ((ViewPager2) fragment.binding.fourth).getAdapter();
        tab.setText(adapter.titles.get(position));
    }

    @Override
    public void onActivityResult(Object result) {
        switch (kind) {
            case 15: {
                java.util.Map granted = (java.util.Map) result;
                ToolbarFragment fragment = (ToolbarFragment) owner;
                if ((Boolean.TRUE.equals(granted.get("android.permission.ACCESS_FINE_LOCATION"))
                        || Boolean.TRUE.equals(granted.get("android.permission.ACCESS_COARSE_LOCATION")))
                        && fragment.map != null) {
                    fragment.map.setMyLocationEnabled(true);
                }
                break;
            }
            default:
                break;
        }
    }
}
