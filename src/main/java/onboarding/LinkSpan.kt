/*
 * Builds a clickable span whose click action is chosen by kind. Kinds 0 and 1 log the click and
 * open the terms or privacy page through an OnboardingPrivacyFragment held in payload. Any other
 * kind forwards the click to the listener in a Pair payload. Only kind 2 changes drawing, forcing
 * the link color and an underline.
 */
package onboarding

import android.text.Selection
import android.text.Spannable
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import app.analytics.Analytics
import com.teldera.tube.Market.R
import uk.co.teldera.isubway.utils.AppUtils

/**
 * payload must match kind: the fragment for 0 and 1, and otherwise a Pair whose second is a
 * View.OnClickListener, or the cast throws ClassCastException on click.
 */
class LinkSpan(@JvmField val payload: Any?, @JvmField val kind: Int) : ClickableSpan() {
    override fun onClick(view: View) {
        when(kind){
            0 -> {
                val fragment = payload as OnboardingPrivacyFragment
                AppUtils.logInfo("h", "open Terms")
                Analytics.logEventName("Welcome_Privacy_ReadTerms")
                fragment.showTermsFragment(fragment.getString(R.string.onboarding_privacy_terms_placeholder), fragment.getString(R.string.onboarding_terms_link))
            }
            1 -> {
                val fragment = payload as OnboardingPrivacyFragment
                AppUtils.logInfo("h", "open Privacy")
                Analytics.logEventName("Welcome_Privacy_ReadPolicy")
                fragment.showTermsFragment(fragment.getString(R.string.onboarding_privacy_policy_placeholder), fragment.getString(R.string.onboarding_privacy_link))
            }
            else -> {
                // The view must be a TextView with Spannable text; the selection is collapsed to
                // offset 0 and the view redrawn before the listener runs.
                val spanable = (view as TextView).text
                Selection.setSelection(spanable as Spannable, 0)
                view.invalidate()
                ((payload as Pair<*, *>).second as View.OnClickListener).onClick(view)
            }
        }
    }

    override fun updateDrawState(ds: TextPaint) {
        when (kind) {
            2 ->  {
                ds.color = ds.linkColor
                ds.isUnderlineText = true
            }
            else -> super.updateDrawState(ds)
        }
    }
}
