/*
 * Notifications that an advert was hidden, refreshed or shown.
 */
package ads.consent;

public interface AdvertListener
{
    void onHidden();
    void onRefresh();
    void onShown();
}
