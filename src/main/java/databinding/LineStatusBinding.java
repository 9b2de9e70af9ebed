package databinding;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.tabs.TabLayout;

/**
 * The views of fragment_line_status that the line status screen uses.
 */
public final class LineStatusBinding {
    public final LinearLayout root;
    public final RelativeLayout emptyView;
    public final RelativeLayout pinnedEmptyView;
    public final TabLayout pinnedTabs;
    public final CircularProgressIndicator progress;
    public final RecyclerView recyclerView;
    public final SwipeRefreshLayout swipeRefresh;
    public final TextView timePicker;
    public final LinearLayout timePickerLayout;
    public final MaterialButton pinLinesButton;
    public final LinearLayout drawerButton;
    public final LinearLayout settingsButton;

    public LineStatusBinding(LinearLayout root, RelativeLayout emptyView, RelativeLayout pinnedEmptyView, TabLayout pinnedTabs,
                             CircularProgressIndicator progress, RecyclerView recyclerView, SwipeRefreshLayout swipeRefresh,
                             TextView timePicker, LinearLayout timePickerLayout, MaterialButton pinLinesButton,
                             LinearLayout drawerButton, LinearLayout settingsButton) {
        this.root = root;
        this.emptyView = emptyView;
        this.pinnedEmptyView = pinnedEmptyView;
        this.pinnedTabs = pinnedTabs;
        this.progress = progress;
        this.recyclerView = recyclerView;
        this.swipeRefresh = swipeRefresh;
        this.timePicker = timePicker;
        this.timePickerLayout = timePickerLayout;
        this.pinLinesButton = pinLinesButton;
        this.drawerButton = drawerButton;
        this.settingsButton = settingsButton;
    }
}
