/*
 * Marks ranges by attaching one Version span per range to a SpanBuilder created on first use. If
 * the text is already Spannable it wraps that text itself; otherwise it wraps a SpannableString
 * copy. filter() returns true on every path, and getResult() returns the builder, or null if no
 * range was marked.
 */
package app.util3;

import android.text.Spannable;
import android.text.SpannableString;

public final class SpanFilter implements SequenceFilter {
    public SpanBuilder spannable;
    public final k7.q_2 listener;

    public SpanFilter(SpanBuilder spannable, k7.q_2 listener) {
        this.spannable = spannable;
        this.listener = listener;
    }

    @Override // app.util3.SequenceFilter
    public final boolean filter(CharSequence charSequence, int start, int end, AdPermissionChecker adPermissionChecker) {
        boolean excluded;
        // Skips ranges whose checker has the 4 bit set, the same bit TokenMatcher sets on a match,
        // so ranges claimed there get no span.
        if ((adPermissionChecker.flags & 4) > 0) {
            excluded = true;
        } else {
            excluded = false;
        }
        if (excluded) {
            return true;
        }
        if (this.spannable == null) {
            if (charSequence instanceof Spannable) {
                this.spannable = new SpanBuilder((Spannable) charSequence);
            } else {
                this.spannable = new SpanBuilder(new SpannableString(charSequence));
            }
        }
        this.listener.getClass();
        this.spannable.setSpan(new Version(adPermissionChecker), start, end, 33);
        return true;
    }

    @Override // app.util3.SequenceFilter
    public final Object getResult() {
        return this.spannable;
    }
}
