package uk.co.teldera.isubway.beta

import android.util.Log

/**
 * Beta map feedback. The feedback database service can't be had here, so what is written is kept
 * for this process and logged.
 */
object BetaFeedbackDatabaseHandler {
    private var sent: Boolean = false
    val feedback = ArrayList<String>()
    var connected: Boolean = false

    fun getFeedbackSent(): Boolean = sent

    fun setFeedbackSent(value: Boolean) {
        sent = value
    }

    @JvmStatic
    fun connect() {
        connected = true
    }

    @JvmStatic
    fun writeFeedbackToDatabase(text: String) {
        feedback.add(text)
        Log.i("BetaFeedback", text)
    }
}
