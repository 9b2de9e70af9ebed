/*
 * Callbacks for map readiness, updates and detachment, plus a zoom query.
 */
package app.map;

public interface MapListener {
    void onMapReady();

    void onMapUpdated(int aCurX, int aCurY, int cReqZoom);

    void onMapDetached();

    int getZoom();
}
