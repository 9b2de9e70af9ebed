/*
 * Reacts to focus changes on the route planner's search fields, chosen by the field code given at
 * construction. Code 0 hides the suggestion list when its view gains focus. Code 1 and any other
 * code show the list and post the current text of the from-station or to-station field as the
 * query, so the suggestions match what is already typed. Losing focus changes nothing in any case.
 */
package app.station;

import android.view.View;

import uk.co.teldera.isubway.ui.PlannerFragment;

public final class SearchFocusListener implements View.OnFocusChangeListener {
    public final int field;
    public final PlannerFragment owner;

    public SearchFocusListener(PlannerFragment owner, int field) {
        this.field = field;
        this.owner = owner;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        int field = this.field;
        PlannerFragment owner = this.owner;
        switch (field) {
            case 0: {
                if (hasFocus) {
                    owner.routeViewModel.visible.postValue(false);
                    break;
                }
                int defaultValue = PlannerFragment.DEFAULT_VALUE;
                break;
            }
            case 1: {
                if (hasFocus) {
                    owner.routeViewModel.visible.postValue(true);
                    // Seeds the search with what the from field already holds. For example,
                    // refocusing a field containing "Ban" posts "Ban" as the query again.
                    owner.routeViewModel.query.postValue(owner.fromStationField.getText().toString());
                    break;
                }
                int defaultValue = PlannerFragment.DEFAULT_VALUE;
                break;
            }
            default: {
                if (hasFocus) {
                    owner.routeViewModel.visible.postValue(true);
                    // Same as code 1, but for the destination field.
                    owner.routeViewModel.query.postValue(owner.toStationField.getText().toString());
                    break;
                }
                int defaultValue = PlannerFragment.DEFAULT_VALUE;
            }
        }
    }
}
