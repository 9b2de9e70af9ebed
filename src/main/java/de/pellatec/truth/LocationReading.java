/*
 * Immutable value holding coordinates, two integer levels and an optional label. Its equals and
 * hashCode cover all five fields, so readings compare by content.
 */
package de.pellatec.truth;

import kotlin.jvm.internal.Intrinsics;

public final class LocationReading implements ReadingBase {
    public final int accuracyLevel;
    public final String label;
    public final double latitude;
    public final double longitude;
    public final int sourceLevel;

    public LocationReading(double d, double d2, int i, int i2, String str) {
        this.latitude = d;
        this.longitude = d2;
        this.accuracyLevel = i;
        this.sourceLevel = i2;
        this.label = str;
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LocationReading)) {
            return false;
        }
        LocationReading locationReading = (LocationReading) obj;
        // Double.compare, unlike ==, treats NaN as equal to NaN and 0.0 as different from -0.0,
        // which keeps equals consistent with hashCode.
        if (Double.compare(this.latitude, locationReading.latitude) != 0) {
            return false;
        }
        if (Double.compare(this.longitude, locationReading.longitude) != 0) {
            return false;
        }
        if (this.accuracyLevel != locationReading.accuracyLevel) {
            return false;
        }
        if (this.sourceLevel != locationReading.sourceLevel) {
            return false;
        }
        // The label may be null, and two null labels count as equal.
        return Intrinsics.areEqual(this.label, locationReading.label);
    }

    @Override // java.lang.Object
    public final int hashCode() {
        // Fields are folded in with multiplier 31 in the same order as equals. Double.hashCode
        // agrees with Double.compare on which values are equal.
        int hashCode = Double.hashCode(this.latitude) * 31;
        int hashCode2 = (Double.hashCode(this.longitude) + hashCode) * 31;
        int accuracyHash = android.support.v4.media.session.a_2.a(this.accuracyLevel, hashCode2, 31);
        int sourceHash = android.support.v4.media.session.a_2.a(this.sourceLevel, accuracyHash, 31);
        // A null label adds 0, so it still hashes consistently.
        return sourceHash + (this.label == null ? 0 : this.label.hashCode());
    }

    @Override // java.lang.Object
    public final String toString() {
        // Returns Object's class-and-hash form, not the field values.
        return super.toString();
    }
}
