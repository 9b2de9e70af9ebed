package app.map;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * The enable-location dialog's buttons: 0 opens the location settings, 1 closes the dialog.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final MapFragment fragment;
    public final int kind;

    public DialogClickListener(MapFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.locationPromptShown = false;
        dialog.dismiss();
        if (kind == 0) {
            fragment.settingsLauncher.launch(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        }
    }
}
