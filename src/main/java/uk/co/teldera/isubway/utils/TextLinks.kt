package uk.co.teldera.isubway.utils

import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import onboarding.LinkSpan

/** Links in a view's text (t0.Helpers' linkifyText, moved here); AppUtils.linkifyText runs it. */
class TextLinks {
    companion object {
        @JvmStatic
        fun linkifyText(textview: TextView, vararg links: Pair<String, View.OnClickListener>) {
            val spannable = SpannableString(textview.text)
            var startIndexOfLink = -1
            for (link in links) {
                val clickableSpan = LinkSpan(link, 2)

                startIndexOfLink =
                    textview.text.toString().indexOf(link.first, startIndexOfLink, ignoreCase = false)
                if (startIndexOfLink < 0) continue
                if (startIndexOfLink+link.first.length> textview.text.length) continue

                spannable.setSpan(
                    clickableSpan,
                    startIndexOfLink,
                    startIndexOfLink + link.first.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            // Without LinkMovementMethod the spans would not receive clicks.
            textview.movementMethod = LinkMovementMethod.getInstance()
            textview.setText(spannable, TextView.BufferType.SPANNABLE)
        }
    }
}
