package callbacks;

import com.google.android.ump.ConsentInformation;

import ads.consent.ConsentCallback;
import app.station.SettingsFragment;

/** Consent form outcome by kind. 25: settings' manage-consent row shows or hides its rows again. */
public final class FragmentCallback implements ConsentCallback {
    public final Object owner;
    public final int kind;

    public FragmentCallback(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onConsentError(Exception exception) {
        refresh();
    }

    @Override
    public void onConsentReady(ConsentInformation consentInformation) {
        refresh();
    }

    @Override
    public void onConsentStatusChanged(ConsentInformation consentInformation) {
        refresh();
    }

    private void refresh() {
        if (kind == 25) {
            SettingsFragment fragment = (SettingsFragment) owner;
            // Only while the settings view is shown.
            if (fragment.binding != null) {
                fragment.refreshConsentRows();
            }
        }
    }
}
