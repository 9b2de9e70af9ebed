/*
 * Operations for an advert that an activity attaches, loads through an InterstitialManager,
 * checks, shows and pauses.
 */
package ads.consent;

import androidx.fragment.app.FragmentActivity;

public interface AdvertHost
{
    void attach(FragmentActivity activity);
    void load(FragmentActivity activity, InterstitialManager interstitialManager, boolean showImmediately);
    boolean isLoaded();
    boolean isReady();
    void show(FragmentActivity activity);
    void pause();
}
