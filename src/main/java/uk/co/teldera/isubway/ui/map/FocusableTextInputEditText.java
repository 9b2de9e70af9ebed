/*
 * An input field that drops its focus when the back key is released, and passes editor actions to
 * an EditorActionHandler built on itself.
 */
package uk.co.teldera.isubway.ui.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.google.android.material.textfield.TextInputEditText;

import app.station.EditorActionHandler;

/**
 * A custom {@link TextInputEditText} implementation that clears its focus when the back key is released.
 */
public class FocusableTextInputEditText extends TextInputEditText {

    public static final int DEFAULT_VALUE = 0;

    public FocusableTextInputEditText(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        setOnEditorActionListener(new EditorActionHandler(this, 1));
    }

    @Override
    public final boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // This runs in onKeyPreIme, so the field sees the release before the input method does.
        // Only the up action clears focus, and the event still goes to the superclass, so the
        // usual back handling continues.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            clearFocus();
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
