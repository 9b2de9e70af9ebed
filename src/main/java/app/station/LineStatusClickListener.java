package app.station;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;

import com.teldera.tube.Market.R;

import uk.co.teldera.isubway.viewmodel.LineStatusViewModel;

/**
 * Buttons of the line status screen, chosen by action: 0 pin lines (shows the all tab, where lines
 * are pinned), 1 opens the drawer, 2 opens the alert settings, 3 the time period picker, whose
 * items pick NOW, WEEKEND or FUTURE by position.
 */
public final class LineStatusClickListener implements View.OnClickListener, AdapterView.OnItemClickListener {
    public final LineStatusFragment fragment;
    public final int action;
    public ListPopupWindow popup;

    public LineStatusClickListener(LineStatusFragment fragment, int action) {
        this.fragment = fragment;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                fragment.selectTab(1);
                break;
            case 1:
                fragment.getHomeActivity().toggleDrawer();
                break;
            case 2: {
                Bundle bundle = new Bundle();
                bundle.putBoolean("from_settings", false);
                fragment.getHomeActivity().switchFragment("NotificationSettings", bundle, null);
                break;
            }
            default: {
                String[] labels = {fragment.getString(R.string.now), fragment.getString(R.string.line_status_weekend), fragment.getString(R.string.line_status_planned)};
                popup = new ListPopupWindow(view.getContext());
                popup.setAnchorView(view);
                popup.setAdapter(new ArrayAdapter<>(view.getContext(), android.R.layout.simple_list_item_1, labels));
                popup.setOnItemClickListener(this);
                // The picker stays unclickable while its list shows; PopupDismissListener makes it
                // clickable again.
                popup.setOnDismissListener(new PopupDismissListener(fragment));
                fragment.binding.timePicker.setClickable(false);
                popup.show();
                break;
            }
        }
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        fragment.viewModel.timePeriod.setValue(LineStatusViewModel.TimePeriod.Companion.fromIndex(position));
        fragment.binding.timePicker.setText((String) parent.getItemAtPosition(position));
        popup.dismiss();
        fragment.refreshLines();
    }
}
