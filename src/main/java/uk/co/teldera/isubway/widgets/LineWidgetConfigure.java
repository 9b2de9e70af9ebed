/*
 * Lets the user pick up to three transit lines for one home screen widget and saves the choice.
 * onCreate reads the widget id, sets a cancelled result in advance, loads the lines data file from
 * assets, and lists only the lines that are both active and visible. Row taps change the shared
 * selectedLines list, which also decides whether the accept menu item is shown. Accepting writes
 * the selection as JSON into preferences kept for that widget id, returns an OK result and
 * refreshes the widgets. Otherwise onStop releases the widget id when the screen finishes.
 */
package uk.co.teldera.isubway.widgets;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;
import com.teldera.tube.Market.R;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import u7.BaseActivity;

import app.transit.ConfigManager;

import uk.co.teldera.isubway.model.datamanager.Line;
import uk.co.teldera.isubway.model.datamanager.DataManager;
import uk.co.teldera.isubway.utils.AppUtils;

public class LineWidgetConfigure extends BaseActivity {
    /**
     * Taken from the launch extras and used three ways: in the result intent, in the preferences
     * file name, and as the id deleted in onStop.
     */
    public int appWidgetId;
    /**
     * Stays true until the user accepts, so onStop knows whether the widget id should be released.
     */
    public boolean deleteOnStop = true;
    /**
     * Holds the chosen lines in the order they were tapped, never more than three. The row click
     * handler, row binding, menu preparation and accept all read this list.
     */
    public final ArrayList<Line> selectedLines = new ArrayList<>();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widget_configure_layout);

        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.app_name);
        this.getDelegate().setSupportActionBar(toolbar);

        Intent launchIntent = getIntent();
        if (launchIntent != null && getIntent().getExtras() != null) {
            Bundle extras = getIntent().getExtras();

            // If the launch extras have no "appWidgetId" entry, the id becomes
            // AppWidgetManager.INVALID_APPWIDGET_ID.
            this.appWidgetId = extras.getInt("appWidgetId", AppWidgetManager.INVALID_APPWIDGET_ID);

            AppUtils.logDebug("LineWidgetConfigure", "Request Code: " + extras.getInt("requestCode", -1));

            // Set the result to CANCELED.  This will cause the widget host to cancel
            // out of the widget placement if they press the back button.
            Intent resultValue = new Intent();
            resultValue.putExtra("appWidgetId", this.appWidgetId);
            AppUtils.logDebug("LineWidgetConfigure", "AppWidgetID: " + this.appWidgetId);

            setResult(RESULT_CANCELED, resultValue);

            AppUtils.logDebug("LineWidgetConfigure", "Config Intent:" + getIntent().toUri(0));

        } else {
            AppUtils.logError("LineWidgetConfigure", "No valid widget ID, finishing");
            finish();
        }

        final ArrayList<Line> linesFiltered = new ArrayList<>();

        try {
            // The "dataLocation" value from map config 0 is used directly as a path prefix. For
            // example, "maps/" would open "maps/lines.dat".
            String dataLocation = ConfigManager.getInstance().getMapConfig(0, getApplicationContext()).json.optString("dataLocation");
            Line[] lines =DataManager.loadLines(getAssets().open( dataLocation + "lines.dat"));

            for (Line line : lines) {
                // A line needs both flags set to be offered. Lines that fail either check never
                // reach the adapter, so they can't be selected.
                if (line.active && line.visible) {
                    linesFiltered.add(line);
                }
            }

            // This logs the count before filtering, not the number of rows shown.
            AppUtils.logDebug("LineWidgetConfigure","Lines: "+ lines.length );

        } catch (IOException e) {
            e.printStackTrace();
            finish();
        }

        RecyclerView lineList = (RecyclerView) findViewById(R.id.widget_config_line_list);
        LineWidgetConfigure.LineAdapter lineAdapter = new LineWidgetConfigure.LineAdapter(linesFiltered);

        lineList.setLayoutManager(new LinearLayoutManager(this));
        lineList.setAdapter(lineAdapter);


    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();

        inflater.inflate( R.menu.line_widget, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onPrepareOptionsMenu(Menu menu) {

        MenuItem item = menu.findItem(R.id.menu_accept);

        // Accept shows only when one to three lines are selected, so the menu never saves an empty
        // selection.
        if (this.selectedLines.size() > 0) {
            item.setVisible(true);
        } else {
            item.setVisible(false);
        }

        return super.onPrepareOptionsMenu(menu);
    }


    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_accept) {

            //Set the widget options


            ArrayList<Line> selection = this.selectedLines;
            JSONArray selectionArray = new JSONArray();

            // Each line becomes an object with four keys, in selection order. If a line throws
            // JSONException, it is logged and left out, so the array can hold fewer entries than
            // the selection.
            for (Line line : selection) {
                JSONObject ln = new JSONObject();

                try {

                    ln.put("backColor", line.colour);
                    ln.put("name", line.name);
                    ln.put("useDarkFont", line.darkText);
                    ln.put("serverId", line.serverId);

                    selectionArray.put(ln);

                } catch (JSONException ex) {
                    AppUtils.logError("LineWidgetConfigure", ex.getMessage());
                }
            }

            String configString = selectionArray.toString();
            // Each widget gets its own preferences file. For example, id 42 uses
            // "widget_prefs-42", and mode 0 is MODE_PRIVATE.
            SharedPreferences prefs = getSharedPreferences("widget_prefs-" + this.appWidgetId, 0);
            prefs.edit().putString("lines", configString).apply();


            // Make sure we pass back the original appWidgetId
            Intent resultValue = new Intent();
            resultValue.putExtra("appWidgetId", this.appWidgetId);

            setResult(RESULT_OK, resultValue);

            // This is cleared before finish so that the onStop which follows keeps the widget id
            // that was just configured.
            this.deleteOnStop = false;

            LineWidgetProvider.updateWidgets(this.getApplicationContext());

            finish();

        }


        return super.onOptionsItemSelected(item);
    }

    public final class LineAdapter extends RecyclerView.Adapter {

        public final ArrayList<Line> lines;

        @Override
        public final int getItemCount() {
            return this.lines.size();
        }

        public LineAdapter(ArrayList<Line> lines) {
            this.lines = lines;
        }

        public final class LineViewHolder extends RecyclerView.ViewHolder {

            public final CheckedTextView checkBox;
            public final View colourIndicator;

            final LineAdapter outerAdapter() {
                return LineAdapter.this;
            }

            public LineViewHolder(View itemView) {
                super(itemView);
                this.checkBox = (CheckedTextView) itemView.findViewById(R.id.widget_line_check);
                this.colourIndicator = itemView.findViewById(R.id.colourIndicator);
                itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public final void onClick(final View view) {
                        final LineWidgetConfigure.LineAdapter adapter = LineViewHolder.this.outerAdapter();
                        final LineWidgetConfigure configure = adapter.outerConfigure();
                        // The position is read when the tap happens, not at bind time, because a
                        // recycled holder can stand for different rows over its life.
                        int position = LineViewHolder.this.getBindingAdapterPosition();
                        Line line = LineViewHolder.this.outerAdapter().lines.get(LineViewHolder.this.getBindingAdapterPosition());

                        CheckedTextView checkedTextView = (CheckedTextView) view.findViewById(R.id.widget_line_check);
                        ArrayList<Line> selection = configure.selectedLines;

                        // The checked state of the view decides whether to toggle. Unchecking
                        // removes the line from the selection only if it is there.
                        if (checkedTextView.isChecked()) {

                            if (selection.contains(line)) {
                                selection.remove(line);
                            }

                            checkedTextView.setChecked(false);
                            AppUtils.logDebug("LineWidgetConfigure", "Unchecked: " + line.name);

                        } else if (selection.size() < 3) {
                            // A widget shows at most three lines

                            selection.add(line);
                            checkedTextView.setChecked(true);
                            AppUtils.logDebug("LineWidgetConfigure", "Checked: " + line.name);

                        }

                        // Invalidating the menu makes onPrepareOptionsMenu run again, so accept
                        // appears when the first line is picked and hides again when the last one
                        // is cleared.
                        configure.invalidateOptionsMenu();
                        // Rebinding the row sets its checkbox again from selectedLines. For
                        // example, when three lines are already chosen, a tap on a fourth row
                        // leaves it unchecked.
                        adapter.notifyItemChanged(position);
                    }
                });
            }
        }

        final LineWidgetConfigure outerConfigure() {
            return LineWidgetConfigure.this;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            LineViewHolder lineViewHolder = (LineViewHolder) holder;
            Line line = this.lines.get(position);

            lineViewHolder.checkBox.setText(line.name);

            lineViewHolder.colourIndicator.setBackgroundColor(line.colour);

            // The checked state is always taken from selectedLines. A recycled view would
            // otherwise show the check left over from whichever row it held before.
            if (LineWidgetConfigure.this.selectedLines.contains(line)) {
                lineViewHolder.checkBox.setChecked(true);
            } else {
                lineViewHolder.checkBox.setChecked(false);
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // The row is inflated with no parent, then wrapped in a holder whose constructor
            // attaches the click handler.
            View i = LineWidgetConfigure.this.getLayoutInflater().inflate(R.layout.widget_configure_line_item, null, false);
            return new LineViewHolder(i);
        }

    }

    @Override
    public final void onStop() {
        super.onStop();

        // Release the widget id if the screen closes without the configuration accepted; a
        // rotation or a brief leave keeps it for the accept that may follow.
        if (this.deleteOnStop && isFinishing()) {
            // A host object is made only to call deleteAppWidgetId, which frees the widget id that
            // was never configured.
            AppWidgetHost host = new AppWidgetHost(this, 1);
            host.deleteAppWidgetId(this.appWidgetId);
        }

    }

}
