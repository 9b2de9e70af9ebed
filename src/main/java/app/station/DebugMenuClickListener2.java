package app.station;

import android.view.View;

import uk.co.teldera.isubway.ui.HomeActivity;

/**
 * Listeners that need nothing but the clicked view. Kind 16 is the locked first/last trains
 * section of an arrivals card, which offers the subscription.
 */
public final class DebugMenuClickListener2 implements View.OnClickListener {
    public final int kind;

    public DebugMenuClickListener2(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        if (kind == 16 && view.getContext() instanceof HomeActivity) {
            ((HomeActivity) view.getContext()).showSubscription("Arrivals");
        }
    }
}
