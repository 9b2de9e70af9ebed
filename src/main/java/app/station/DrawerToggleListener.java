package app.station;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.teldera.tube.Market.R;

import app.analytics.Analytics;

import uk.co.teldera.isubway.ui.HomeActivity;

/**
 * Forwards drawer events to the arrow drawable and to the content description that toggle shows,
 * which names the next action.
 */
public final class DrawerToggleListener implements v0.c_2 {
    public final h.e_2 arrowDrawable;

    public boolean animating = false;
    public final int closeContentDesc;
    public final DrawerLayout drawerLayout;
    public final int openContentDesc;
    public final androidx.appcompat.app.d_2 toggle;

    public DrawerToggleListener(HomeActivity activity, DrawerLayout drawerLayout) {
        androidx.appcompat.app.p0_2 appCompatDelegate = (androidx.appcompat.app.p0_2) activity.i();
        appCompatDelegate.getClass();
        androidx.appcompat.app.d_2 delegate = new androidx.appcompat.app.c0_2(appCompatDelegate, 3);
        this.toggle = delegate;
        this.drawerLayout = drawerLayout;
        this.openContentDesc = R.string.drawer_open;
        this.closeContentDesc = R.string.drawer_close;
        this.arrowDrawable = new h.e_2(this.toggle.g());
        this.toggle.x();
    }

    public final void setArrowProgress(float f) {
        h.e_2 drawable = this.arrowDrawable;
        // The i flag is set only at exactly 1 and cleared only at exactly 0. Values in between
        // keep its last state, so it flips only when a slide reaches an end.
        if (f == 1.0f) {
            if (!drawable.i) {
                drawable.i = true;
                drawable.invalidateSelf();
            }
        } else if (f == 0.0f && drawable.i) {
            drawable.i = false;
            drawable.invalidateSelf();
        }
        // Each field is invalidated only when its value changes, so repeated equal offsets cost no
        // redraw.
        if (drawable.j != f) {
            drawable.j = f;
            drawable.invalidateSelf();
        }
    }

    public final void toggleDrawer() {
        DrawerLayout drawerLayout = this.drawerLayout;
        // 8388611 is Gravity.START, so only the start drawer is toggled.
        int lockMode = drawerLayout.getDrawerLockMode(8388611);
        View drawerView = drawerLayout.f(8388611);
        boolean isOpen = drawerView != null ? DrawerLayout.r(drawerView) : false;
        // An open drawer with mode 2 does not close. It falls through to open(), which mode 1 also
        // blocks.
        if (isOpen && lockMode != 2) {
            drawerLayout.close();
        } else if (lockMode != 1) {
            drawerLayout.open();
        }
    }

    @Override
    public final void onDrawerClosed(View view) {
        setArrowProgress(0.0f);
        this.toggle.y(this.openContentDesc);
    }

    @Override
    public final void onDrawerOpened(View view) {
        Analytics.logEvent("Drawer");
        setArrowProgress(1.0f);
        this.toggle.y(this.closeContentDesc);
    }

    @Override
    public final void onDrawerSlide(View view, float f) {
        // Offsets are clamped to [0, 1], e.g. 1.02 becomes 1.0, so overshoot still hits the
        // exact-end checks in setArrowProgress.
        setArrowProgress(Math.min(1.0f, Math.max(0.0f, f)));
    }

    @Override
    public final void onDrawerStateChanged(int i) {
    }
}
