/*
 * Holds a text and a type. As a filter it compares each range to the text; on an exact match it
 * sets the checker's 4 bit, keeps the two low bits, clears the rest and returns false, and
 * otherwise it returns true. getResult() returns the matcher itself, and toString() wraps the text
 * in angle brackets only for type 7.
 */
package app.util3;

import android.text.TextUtils;

public final class TokenMatcher implements SequenceFilter {
    public final int type;
    public String text;

    public TokenMatcher(String text, int type) {
        this.type = type;
        this.text = text;
    }

    @Override // app.util3.SequenceFilter
    public final boolean filter(CharSequence charSequence, int start, int end, AdPermissionChecker adPermissionChecker) {
        if (TextUtils.equals(charSequence.subSequence(start, end), this.text)) {
            adPermissionChecker.flags = (adPermissionChecker.flags & 3) | 4;
            return false;
        }
        return true;
    }

    public final String getText() {
        switch (this.type) {
            case 2:
                return this.text;
            default:
                return this.text;
        }
    }

    @Override // app.util3.SequenceFilter
    public final Object getResult() {
        return this;
    }

    @Override // java.lang.Object
    public final String toString() {
        switch (this.type) {
            case 7:
                return g4.d_2.g(new StringBuilder("<"), this.text, '>');
            default:
                return super.toString();
        }
    }

    /**
     * Leaves text null until a caller assigns it, as DispatchRunnable does before consuming a
     * purchase.
     */
    public TokenMatcher(int type) {
        this.type = type;
    }

    /**
     * Copies the text but always yields type 6, whatever the source's type.
     */
    public TokenMatcher(TokenMatcher tokenMatcher) {
        this.type = 6;
        this.text = tokenMatcher.text;
    }
}
