/*
 * Keeps the action bar's drawer arrow in step with a DrawerLayout and opens or closes its start
 * drawer on request. The constructor takes the toggle delegate from the activity's
 * AppCompatDelegate and builds the arrow drawable from the delegate's themed context. Slide
 * callbacks feed a clamped progress into setArrowProgress. The open and closed callbacks pin the
 * arrow to 1 or 0 and swap the action bar description, and toggleDrawer respects the drawer's lock
 * mode.
 */
package app.station;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.teldera.tube.Market.R;

import app.analytics.Analytics;

import uk.co.teldera.isubway.ui.HomeActivity;

public final class DrawerToggleListener implements DrawerLayout.DrawerListener {
    public final androidx.appcompat.graphics.drawable.DrawerArrowDrawable arrowDrawable;

    public boolean animating = false;
    public boolean warnedNoHomeAsUp;
    public final int closeContentDesc;
    public final DrawerLayout drawerLayout;
    public final int openContentDesc;
    public final androidx.appcompat.app.ActionBarDrawerToggle.Delegate toggle;

    public DrawerToggleListener(HomeActivity activity, DrawerLayout drawerLayout) {
        androidx.appcompat.app.AppCompatDelegate appCompatDelegate = activity.getDelegate();
        appCompatDelegate.getClass();
        androidx.appcompat.app.ActionBarDrawerToggle.Delegate delegate = appCompatDelegate.getDrawerToggleDelegate();
        this.toggle = delegate;
        this.drawerLayout = drawerLayout;
        this.openContentDesc = R.string.drawer_open;
        this.closeContentDesc = R.string.drawer_close;
        this.arrowDrawable = new androidx.appcompat.graphics.drawable.DrawerArrowDrawable(this.toggle.getActionBarThemedContext());
        this.toggle.getThemeUpIndicator();
    }

    public final void setArrowProgress(float f) {
        androidx.appcompat.graphics.drawable.DrawerArrowDrawable drawable = this.arrowDrawable;
        // The mirror flag is set only at exactly 1 and cleared only at exactly 0. Values in
        // between keep its last state, so it flips only when a slide reaches an end.
        if (f == 1.0f) {
            drawable.setVerticalMirror(true);
        } else if (f == 0.0f) {
            drawable.setVerticalMirror(false);
        }
        // The drawable redraws only when a value changes, so repeated equal offsets cost no
        // redraw.
        drawable.setProgress(f);
    }

    public final void toggleDrawer() {
        DrawerLayout drawerLayout = this.drawerLayout;
        // 8388611 is the value of Gravity.START. Lock modes 1 and 2 are DrawerLayout's
        // LOCK_MODE_LOCKED_CLOSED and LOCK_MODE_LOCKED_OPEN.
        int lockMode = drawerLayout.getDrawerLockMode(8388611);
        boolean isOpen = drawerLayout.isDrawerVisible(8388611);
        // A visible drawer closes unless it is locked open; otherwise it opens unless it is locked
        // closed. A hidden drawer that is locked closed is left as it is.
        if (isOpen && lockMode != 2) {
            drawerLayout.closeDrawer(8388611);
        } else if (lockMode != 1) {
            drawerLayout.openDrawer(8388611);
        }
    }

    @Override
    public final void onDrawerClosed(View view) {
        setArrowProgress(0.0f);
        // The description names the next action, so a closed drawer announces opening;
        // onDrawerOpened sets the close text the same way.
        this.toggle.setActionBarDescription(this.openContentDesc);
    }

    @Override
    public final void onDrawerOpened(View view) {
        Analytics.logEvent("Drawer");
        setArrowProgress(1.0f);
        this.toggle.setActionBarDescription(this.closeContentDesc);
    }

    @Override
    public final void onDrawerSlide(View view, float f) {
        // Offsets are clamped to 0..1 first, e.g. 1.02 becomes exactly 1 and so also sets the
        // mirror flag.
        setArrowProgress(Math.min(1.0f, Math.max(0.0f, f)));
    }

    @Override
    public final void onDrawerStateChanged(int i) {
    }
}
