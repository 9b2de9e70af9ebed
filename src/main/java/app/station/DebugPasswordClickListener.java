package app.station;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

/**
 * The debug password dialog's Enter button. No debug password ships with this build, so every
 * entry is refused and the debug menu stays closed.
 */
public final class DebugPasswordClickListener implements DialogInterface.OnClickListener {
    public final AboutFragment fragment;
    public final EditText input;
    public final int kind;

    public DebugPasswordClickListener(AboutFragment fragment, EditText input, int kind) {
        this.fragment = fragment;
        this.input = input;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (fragment.getContext() != null) {
            Toast.makeText(fragment.getContext(), "Wrong password", Toast.LENGTH_SHORT).show();
        }
    }
}
