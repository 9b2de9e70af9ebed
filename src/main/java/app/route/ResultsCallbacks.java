package app.route;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/** The results screen: asked to refresh its live results (pull to refresh, the labs switch). */
public interface ResultsCallbacks extends SwipeRefreshLayout.OnRefreshListener {
}
