/*
 * One click listener class serves two controls, chosen by kind. Kind 0 sends the owning
 * AboutFragment to the map. Any other kind opens a dialog with a text box asking for a debug
 * password, with Enter and Cancel buttons.
 */
package app.station;

import android.view.View;
import android.widget.EditText;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public final class DebugMenuClickListener5 implements View.OnClickListener {
    public final int kind;
    public final AboutFragment owner;

    public DebugMenuClickListener5(AboutFragment fragment, int i) {
        this.kind = i;
        this.owner = fragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.kind;
        AboutFragment fragment = this.owner;
        switch (i) {
            case 0: {
                int flag = AboutFragment.DEFAULT_FLAG;
                fragment.navigateToMap();
                return;
            }
            default: {
                int flag = AboutFragment.DEFAULT_FLAG;
                fragment.getClass();
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(fragment.requireContext());
                builder.setTitle("Debug password");
                // The same EditText is the dialog's content view and is also given to the Enter
                // listener, so that listener can read whatever was typed when Enter is pressed.
                EditText editText = new EditText(fragment.getContext());
                builder.setView(editText);
                builder.setPositiveButton("Enter", new DebugPasswordClickListener(fragment, editText, 0));
                builder.setNegativeButton("Cancel", new DialogClickListener(0));
                builder.show();
                return;
            }
        }
    }
}
