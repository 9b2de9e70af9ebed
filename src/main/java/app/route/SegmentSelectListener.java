/*
 * Callback reporting that the segment at a list position was selected.
 */
package app.route;

public interface SegmentSelectListener {

    public void onSegmentSelected(int position);
}
