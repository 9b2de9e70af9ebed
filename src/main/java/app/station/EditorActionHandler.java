/*
 * Handles editor actions for one of two target kinds, chosen by kind: a PlannerFragment or a
 * FocusableTextInputEditText. A recognised action hides the soft keyboard and returns true, so the
 * action counts as handled. Anything else returns false and is left to default handling.
 */
package app.station;

import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import uk.co.teldera.isubway.ui.PlannerFragment;
import uk.co.teldera.isubway.ui.map.FocusableTextInputEditText;

public final class EditorActionHandler implements TextView.OnEditorActionListener {
    /**
     * A value of 0 selects the planner branch, and any other value casts target to
     * FocusableTextInputEditText. The target must match the kind given, or the cast throws
     * ClassCastException.
     */
    public final int kind;
    public final Object target;

    public EditorActionHandler(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }
    @Override
    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        InputMethodManager inputMethodManager;
        switch (this.kind) {
            case 0:
                PlannerFragment plannerFragment = (PlannerFragment) this.target;
                int i2 = PlannerFragment.DEFAULT_VALUE;
                plannerFragment.getClass();
                // Only a key event with code 66 (KEYCODE_ENTER) counts here, and the action id is
                // ignored. A null event returns false.
                if (keyEvent == null || keyEvent.getKeyCode() != 66) {
                    return false;
                }
                InputMethodManager inputMethodManager2 = (InputMethodManager) plannerFragment.getContext().getSystemService("input_method");
                // Flag 2 is HIDE_NOT_ALWAYS. The window token always comes from toStationField,
                // whichever view fired the action.
                inputMethodManager2.hideSoftInputFromWindow(plannerFragment.toStationField.getApplicationWindowToken(), 2);
                return true;
            default:
                FocusableTextInputEditText focusableTextInputEditText = (FocusableTextInputEditText) this.target;
                int i3 = FocusableTextInputEditText.DEFAULT_VALUE;
                focusableTextInputEditText.getClass();
                boolean z = true;
                // Action ids 6 (IME_ACTION_DONE) and 3 (IME_ACTION_SEARCH), and the values 84 and
                // 66, all hide the keyboard with flag 0, clear focus and return true. Any other id
                // returns false.
                if (i == 6) {
                    ((InputMethodManager) textView.getContext().getSystemService("input_method")).hideSoftInputFromWindow(focusableTextInputEditText.getWindowToken(), 0);
                    focusableTextInputEditText.clearFocus();
                } else {
                    if (i != 84 && i != 66) {
                        if (i == 3) {
                            inputMethodManager = (InputMethodManager) focusableTextInputEditText.getContext().getSystemService("input_method");
                            inputMethodManager.hideSoftInputFromWindow(focusableTextInputEditText.getWindowToken(), 0);
                            focusableTextInputEditText.clearFocus();
                        } else {
                            z = false;
                        }
                        return z;
                    }
                    inputMethodManager = (InputMethodManager) focusableTextInputEditText.getContext().getSystemService("input_method");
                    inputMethodManager.hideSoftInputFromWindow(focusableTextInputEditText.getWindowToken(), 0);
                    focusableTextInputEditText.clearFocus();
                }
                return z;
        }
    }
}
