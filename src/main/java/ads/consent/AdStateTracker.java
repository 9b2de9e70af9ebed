/*
 * Holds process-wide ad flags in one lazily created instance; shouldShowAds reads only adsPaused
 * and adsRemoved, and listeners holds registered objects such as AdBannerManager.
 */
package ads.consent;

import java.util.ArrayList;

public final class AdStateTracker
{
    public static AdStateTracker instance;
    public boolean adsPaused = false;

    public boolean adsRemoved = false;

    public boolean adsFlagged = false;

    public final ArrayList listeners = new ArrayList();

    public static AdStateTracker getInstance()
    {
        if(instance == null)
        {
            instance = new AdStateTracker();
        }
        return instance;
    }

    public boolean shouldShowAds()
    {
        return !this.adsPaused && !this.adsRemoved;
    }
}
