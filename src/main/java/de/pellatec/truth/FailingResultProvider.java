/*
 * LocationProvider whose two calls ignore their arguments and each return a new ProviderResult. On
 * the way, each call reads a message string from the wrapped failure object.
 */
package de.pellatec.truth;

import model.Option;

public final class FailingResultProvider implements LocationProvider {
    public final androidx.appcompat.widget.a0_2 failure;

    public FailingResultProvider(androidx.appcompat.widget.a0_2 failure) {
        this.failure = failure;
    }

    @Override // de.pellatec.truth.LocationProvider
    public final Object requestLocation() {
        String message = (String) this.failure.a;
        new IllegalStateException(message);
        // Each call allocates a fresh result, so no two returned results are the same object.
        return new ProviderResult();
    }

    @Override // de.pellatec.truth.LocationProvider
    public final Object submitReading(LocationReading locationReading, Option option) {
        String message = (String) this.failure.a;
        new IllegalStateException(message);
        return new ProviderResult();
    }
}
