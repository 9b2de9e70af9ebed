package app.station;

import android.content.DialogInterface;

import com.teldera.tube.Market.R;

import uk.co.teldera.isubway.ui.MapCentreFragment;

/**
 * The map centre's "no home yet" dialog: 0 Close keeps the stored choice, 1 Add home opens the
 * favourites, where home is set.
 */
public final class HomeDialogListener implements DialogInterface.OnClickListener {
    public final MapCentreFragment fragment;
    public final int kind;

    public HomeDialogListener(MapCentreFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (kind == 0) {
            fragment.updateRadioSelection();
        } else {
            fragment.getHomeActivity().selectDrawerItem(R.id.drawer_favourites, null);
        }
    }
}
