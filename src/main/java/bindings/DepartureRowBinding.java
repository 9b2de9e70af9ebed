package bindings;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * The views of fragment_settings that the settings screen uses.
 */
public final class DepartureRowBinding {
    public final ScrollView root;
    public final View consentManageRow;
    public final View aboutRow;
    public final TextView analyticsDescription;
    public final View centreMapOnRow;
    public final View lineStatusAlertsRow;
    public final View openMapAsRow;
    public final View rateAppRow;
    public final View routePlannerRow;
    public final LinearLayout resetTooltipsRow;
    public final RelativeLayout toolbar;
    public final View analyticsSwitch;
    public final View shareAppRow;
    public final View supportRow;
    public final LinearLayout drawerButton;
    public final TextView tooltipsText;

    public DepartureRowBinding(ScrollView root, View consentManageRow, View aboutRow, TextView analyticsDescription,
                               View centreMapOnRow, View lineStatusAlertsRow, View openMapAsRow, View rateAppRow,
                               View routePlannerRow, LinearLayout resetTooltipsRow, RelativeLayout toolbar,
                               View analyticsSwitch, View shareAppRow, View supportRow, LinearLayout drawerButton,
                               TextView tooltipsText) {
        this.root = root;
        this.consentManageRow = consentManageRow;
        this.aboutRow = aboutRow;
        this.analyticsDescription = analyticsDescription;
        this.centreMapOnRow = centreMapOnRow;
        this.lineStatusAlertsRow = lineStatusAlertsRow;
        this.openMapAsRow = openMapAsRow;
        this.rateAppRow = rateAppRow;
        this.routePlannerRow = routePlannerRow;
        this.resetTooltipsRow = resetTooltipsRow;
        this.toolbar = toolbar;
        this.analyticsSwitch = analyticsSwitch;
        this.shareAppRow = shareAppRow;
        this.supportRow = supportRow;
        this.drawerButton = drawerButton;
        this.tooltipsText = tooltipsText;
    }
}
