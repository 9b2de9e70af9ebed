package uk.co.teldera.isubway.beta

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.google.firebase.FirebaseApp

/**
 * Beta map feedback, kept in the app's SQLite database "beta_feedback.db" (table feedback: text and
 * the time it was sent).
 */
object BetaFeedbackDatabaseHandler {
    private var sent: Boolean = false
    private var helper: SQLiteOpenHelper? = null

    fun getFeedbackSent(): Boolean = sent

    fun setFeedbackSent(value: Boolean) {
        sent = value
    }

    @JvmStatic
    fun connect() {
        if (helper == null) {
            helper = FeedbackDatabase(FirebaseApp.getInstance().applicationContext)
        }
    }

    @JvmStatic
    fun writeFeedbackToDatabase(text: String) {
        connect()
        val values = ContentValues()
        values.put("text", text)
        values.put("sent_at", System.currentTimeMillis())
        helper!!.writableDatabase.insert("feedback", null, values)
    }

    private class FeedbackDatabase(context: Context) : SQLiteOpenHelper(context, "beta_feedback.db", null, 1) {
        override fun onCreate(db: SQLiteDatabase) {
            db.execSQL("CREATE TABLE feedback (_id INTEGER PRIMARY KEY AUTOINCREMENT, text TEXT, sent_at INTEGER)")
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
    }
}
