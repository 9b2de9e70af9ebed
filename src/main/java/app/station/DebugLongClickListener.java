package app.station;

import android.view.View;

import uk.co.teldera.isubway.utils.AppUtils;

/**
 * Long press on the about screen's image: in debug mode the hidden debug row appears below the
 * other rows.
 */
public final class DebugLongClickListener implements View.OnLongClickListener {
    public final AboutFragment fragment;
    public final View debugRow;
    public final View websiteRow;

    public DebugLongClickListener(AboutFragment fragment, View debugRow, View websiteRow) {
        this.fragment = fragment;
        this.debugRow = debugRow;
        this.websiteRow = websiteRow;
    }

    @Override
    public boolean onLongClick(View view) {
        if (!AppUtils.debug) {
            return false;
        }
        this.debugRow.setVisibility(View.VISIBLE);
        return true;
    }
}
