/*
 * Handles the "Set" button of the debug coordinate dialog built in DebugMenuClickListener4. It
 * reads the latitude and longitude fields and parses both as doubles. Only when both parse does it
 * replace the shared AppUtils.debugLocation and confirm with a short toast.
 */
package app.station;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import uk.co.teldera.isubway.utils.AppUtils;

public final class CoordinateDialogListener implements DialogInterface.OnClickListener {
    public final EditText coordinateLatInput;
    public final EditText coordinateLngInput;
    public final DebugFragment owner;

    public CoordinateDialogListener(DebugFragment debugFragment, EditText editText, EditText editText2) {
        this.owner = debugFragment;
        this.coordinateLatInput = editText;
        this.coordinateLngInput = editText2;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        int state = DebugFragment.INITIAL_STATE;
        Fragment fragment = this.owner;
        String latitude = this.coordinateLatInput.getText().toString();
        String longitude = this.coordinateLngInput.getText().toString();
        // parseDouble throws NumberFormatException on an empty or non-numeric field, and then
        // the stored location is left as it was.
        double[] location;
        try {
            location = new double[]{Double.parseDouble(latitude), Double.parseDouble(longitude)};
        } catch (NumberFormatException e) {
            return;
        }
        // The array is ordered latitude then longitude. The old pair is replaced as a whole rather
        // than edited in place.
        AppUtils.debugLocation = location;
        // The toast reads back from the shared field, so inputs "51.5" and "-0.12" show
        // "51.5,-0.12 set to current location".
        Toast.makeText((Context)fragment.getContext(), (CharSequence)(AppUtils.debugLocation[0] + "," + AppUtils.debugLocation[1] + " set to current location"), (int)0).show();
    }
}
