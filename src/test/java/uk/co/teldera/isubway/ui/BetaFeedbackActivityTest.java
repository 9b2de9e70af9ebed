package uk.co.teldera.isubway.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.FirebaseApp;
import com.teldera.tube.Market.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import uk.co.teldera.isubway.beta.BetaFeedbackDatabaseHandler;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BetaFeedbackActivityTest {

    @Test
    public void sentFeedbackIsStored() {
        // the handler keeps its database helper across tests: this test's application opens its own
        ReflectionHelpers.setStaticField(BetaFeedbackDatabaseHandler.class, "helper", null);
        BetaFeedbackActivity activity = Robolectric.buildActivity(BetaFeedbackActivity.class).setup().get();
        View send = activity.findViewById(R.id.beta_feedback_submit_button);
        ((EditText) activity.findViewById(R.id.beta_feedback_text_input_edit_text)).setText("More night lines, it's \"great\"");
        assertTrue(send.isEnabled());
        send.performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.beta_feedback_layout_two).getVisibility());
        SQLiteDatabase db = SQLiteDatabase.openDatabase(FirebaseApp.getInstance().getApplicationContext().getDatabasePath("beta_feedback.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        Cursor cursor = db.rawQuery("SELECT text FROM feedback", null);
        assertTrue(cursor.moveToFirst());
        assertEquals("More night lines, it's \"great\"", cursor.getString(0));
        cursor.close();
        db.close();
    }

    @Test
    public void blogLinkOpensThePost() {
        BetaFeedbackActivity activity = Robolectric.buildActivity(BetaFeedbackActivity.class).setup().get();
        TextView text = activity.findViewById(R.id.beta_feedback_middle_text);
        ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class)[0].onClick(text);
        assertEquals("http://127.0.0.1:8099/pages/beta_map/?c=webview&p=android", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
    }
}
