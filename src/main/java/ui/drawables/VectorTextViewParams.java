/*
 * Carries the settings for a text view's compound drawables: an optional resource id and a
 * Drawable for each of the four sides, an RTL flag, a content description, and size, padding and
 * tint values. The constructor fills fields from its arguments, or with defaults chosen by a
 * bitmask. The four side resource ids, the four Drawables and the RTL flag stay mutable; the rest
 * are final. equals, hashCode and toString all cover the same eighteen fields in the same order.
 */
package ui.drawables;

import android.graphics.drawable.Drawable;

import kotlin.jvm.internal.Intrinsics;

public final class VectorTextViewParams
{
    /**
     * Resource ids for the start, end, bottom and top drawables; null means no id for that side.
     * Unlike the sizing fields below, they are not final.
     */
    public Integer drawableStartRes;
    public Integer drawableEndRes;
    public Integer drawableBottomRes;
    public Integer drawableTopRes;

    /**
     * Drawable objects, kept separate from the resource ids. The constructor always sets all four
     * to null, so they are filled in only by later assignment.
     */
    public Drawable drawableStart;
    public Drawable drawableEnd;
    public Drawable drawableBottom;
    public Drawable drawableTop;

    /**
     * Always false after construction; it takes part in equality and hashing like every other
     * field.
     */
    public boolean isRtlLayout;

    /**
     * Never null after construction: the constructor's checkNotNullParameter call rejects a null
     * argument unless bit 512 substitutes the empty string.
     */
    public final CharSequence contentDescription;

    /**
     * Final, nullable sizing, padding and tint values; each one is null when its defaults bit is
     * set. Both a raw padding value and a padding resource id are kept.
     */
    public final Integer compoundDrawablePadding;
    public final Integer iconWidth;
    public final Integer iconHeight;
    public final Integer compoundDrawablePaddingRes;
    public final Integer tintColor;
    public final Integer widthRes;
    public final Integer heightRes;
    public final Integer squareSizeRes;


    /**
     * Each set bit in {@code defaults} replaces the matching argument with its default
     * ({@code ""} for the content description, {@code null} for the others).
     */
    public VectorTextViewParams(Integer drawableStartRes, Integer drawableEndRes, Integer drawableBottomRes, Integer drawableTopRes, String contentDescription, Integer compoundDrawablePadding, Integer iconWidth, Integer iconHeight, Integer compoundDrawablePaddingRes, Integer tintColor, Integer widthRes, Integer heightRes, Integer squareSizeRes, int defaults) {
        // Bits 1, 2, 4 and 8 cover the side resource ids, and bit 512 covers the description. Bits
        // 1024 through 131072, doubling each time, cover the eight final Integer fields in
        // declaration order. For example, defaults = 1 | 2048 = 2049 nulls drawableStartRes and
        // iconWidth and keeps every other argument.
        String str;
        if ((defaults & 512) != 0) {
            str = "";
        } else {
            str = contentDescription;
        }
        // Runs after the substitution, so a null description passes only when bit 512 is set;
        // otherwise it throws before any field is assigned.
        Intrinsics.checkNotNullParameter(str, "contentDescription");
        this.drawableStartRes = (defaults & 1) != 0 ? null : drawableStartRes;
        this.drawableEndRes = (defaults & 2) != 0 ? null : drawableEndRes;
        this.drawableBottomRes = (defaults & 4) != 0 ? null : drawableBottomRes;
        this.drawableTopRes = (defaults & 8) != 0 ? null : drawableTopRes;
        this.drawableStart = null;
        this.drawableEnd = null;
        this.drawableBottom = null;
        this.drawableTop = null;
        this.isRtlLayout = false;
        this.contentDescription = str;
        this.compoundDrawablePadding = (defaults & 1024) != 0 ? null : compoundDrawablePadding;
        this.iconWidth = (defaults & 2048) != 0 ? null : iconWidth;
        this.iconHeight = (defaults & 4096) != 0 ? null : iconHeight;
        this.compoundDrawablePaddingRes = (defaults & 8192) != 0 ? null : compoundDrawablePaddingRes;
        this.tintColor = (defaults & 16384) != 0 ? null : tintColor;
        this.widthRes = (defaults & 32768) != 0 ? null : widthRes;
        this.heightRes = (defaults & 65536) != 0 ? null : heightRes;
        this.squareSizeRes = (defaults & 131072) != 0 ? null : squareSizeRes;
    }

    @Override
    public boolean equals(Object that) {
        // Identity returns true at once; any object that is not a VectorTextViewParams, including
        // null, is unequal.
        if (this == that) {
            return true;
        }
        if (!(that instanceof VectorTextViewParams)) {
            return false;
        }
        VectorTextViewParams other = (VectorTextViewParams) that;
        // Intrinsics.areEqual treats two nulls as equal and otherwise calls equals, so the
        // Drawable fields are compared with Drawable.equals.
        if (!Intrinsics.areEqual(this.drawableStartRes, other.drawableStartRes)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.drawableEndRes, other.drawableEndRes)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.drawableBottomRes, other.drawableBottomRes)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.drawableTopRes, other.drawableTopRes)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.drawableStart, other.drawableStart)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.drawableEnd, other.drawableEnd)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.drawableBottom, other.drawableBottom)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.drawableTop, other.drawableTop)) {
            return false;
        }
        // The boolean is compared directly. The remaining fields follow in declaration order, and
        // the first mismatch returns false.
        if (this.isRtlLayout != other.isRtlLayout) {
            return false;
        }
        if (!Intrinsics.areEqual(this.contentDescription, other.contentDescription)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.compoundDrawablePadding, other.compoundDrawablePadding)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.iconWidth, other.iconWidth)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.iconHeight, other.iconHeight)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.compoundDrawablePaddingRes, other.compoundDrawablePaddingRes)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.tintColor, other.tintColor)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.widthRes, other.widthRes)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.heightRes, other.heightRes)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.squareSizeRes, other.squareSizeRes)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Folds the fields in declaration order with a multiplier of 31; a null counts as 0 and
        // the flag as 1 or 0. Equal objects give equal hashes because both methods read the same
        // eighteen fields.
        int result = (this.drawableStartRes == null ? 0 : this.drawableStartRes.hashCode()) * 31;
        result = (result + (this.drawableEndRes == null ? 0 : this.drawableEndRes.hashCode())) * 31;
        result = (result + (this.drawableBottomRes == null ? 0 : this.drawableBottomRes.hashCode())) * 31;
        result = (result + (this.drawableTopRes == null ? 0 : this.drawableTopRes.hashCode())) * 31;
        result = (result + (this.drawableStart == null ? 0 : this.drawableStart.hashCode())) * 31;
        result = (result + (this.drawableEnd == null ? 0 : this.drawableEnd.hashCode())) * 31;
        result = (result + (this.drawableBottom == null ? 0 : this.drawableBottom.hashCode())) * 31;
        result = (result + (this.drawableTop == null ? 0 : this.drawableTop.hashCode())) * 31;
        result = (result + (this.isRtlLayout ? 1 : 0)) * 31;
        // contentDescription is never null, so it is hashed without a null check.
        result = (this.contentDescription.hashCode() + result) * 31;
        result = (result + (this.compoundDrawablePadding == null ? 0 : this.compoundDrawablePadding.hashCode())) * 31;
        result = (result + (this.iconWidth == null ? 0 : this.iconWidth.hashCode())) * 31;
        result = (result + (this.iconHeight == null ? 0 : this.iconHeight.hashCode())) * 31;
        result = (result + (this.compoundDrawablePaddingRes == null ? 0 : this.compoundDrawablePaddingRes.hashCode())) * 31;
        result = (result + (this.tintColor == null ? 0 : this.tintColor.hashCode())) * 31;
        result = (result + (this.widthRes == null ? 0 : this.widthRes.hashCode())) * 31;
        result = (result + (this.heightRes == null ? 0 : this.heightRes.hashCode())) * 31;
        // The last field is added without the trailing multiplication by 31. For example, changing
        // squareSizeRes from 5 to 6 changes the result by exactly 1, and int overflow in the
        // earlier steps simply wraps.
        return result + (this.squareSizeRes == null ? 0 : this.squareSizeRes.hashCode());
    }

    @Override
    public String toString() {
        // Produces VectorTextViewParams(name=value, ...) for all eighteen fields in declaration
        // order. Null fields print as "null" through StringBuilder.append, and Drawables print
        // through their own toString.
        StringBuilder stringBuilder = new StringBuilder("VectorTextViewParams(drawableStartRes=");
        stringBuilder.append(this.drawableStartRes);
        stringBuilder.append(", drawableEndRes=");
        stringBuilder.append(this.drawableEndRes);
        stringBuilder.append(", drawableBottomRes=");
        stringBuilder.append(this.drawableBottomRes);
        stringBuilder.append(", drawableTopRes=");
        stringBuilder.append(this.drawableTopRes);
        stringBuilder.append(", drawableStart=");
        stringBuilder.append(this.drawableStart);
        stringBuilder.append(", drawableEnd=");
        stringBuilder.append(this.drawableEnd);
        stringBuilder.append(", drawableBottom=");
        stringBuilder.append(this.drawableBottom);
        stringBuilder.append(", drawableTop=");
        stringBuilder.append(this.drawableTop);
        stringBuilder.append(", isRtlLayout=");
        stringBuilder.append(this.isRtlLayout);
        stringBuilder.append(", contentDescription=");
        stringBuilder.append(this.contentDescription);
        stringBuilder.append(", compoundDrawablePadding=");
        stringBuilder.append(this.compoundDrawablePadding);
        stringBuilder.append(", iconWidth=");
        stringBuilder.append(this.iconWidth);
        stringBuilder.append(", iconHeight=");
        stringBuilder.append(this.iconHeight);
        stringBuilder.append(", compoundDrawablePaddingRes=");
        stringBuilder.append(this.compoundDrawablePaddingRes);
        stringBuilder.append(", tintColor=");
        stringBuilder.append(this.tintColor);
        stringBuilder.append(", widthRes=");
        stringBuilder.append(this.widthRes);
        stringBuilder.append(", heightRes=");
        stringBuilder.append(this.heightRes);
        stringBuilder.append(", squareSizeRes=");
        stringBuilder.append(this.squareSizeRes);
        stringBuilder.append(")");
        return stringBuilder.toString();
    }
}
