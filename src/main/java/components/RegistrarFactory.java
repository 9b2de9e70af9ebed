/*
 * Serves as a Firebase ComponentFactory whose create call forwards the container to one static
 * registrar method, picked by the id fixed at construction. The returned object is whatever that
 * registrar method builds. Ids 0 to 10 each map to a specific method, and any other id falls
 * through to the user agent publisher.
 */
package components;

import com.google.firebase.abt.component.AbtRegistrar;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.concurrent.ExecutorsRegistrar;
import com.google.firebase.database.DatabaseRegistrar;
import com.google.firebase.datatransport.TransportRegistrar;
import com.google.firebase.installations.FirebaseInstallationsRegistrar;
import com.google.firebase.perf.FirebasePerfRegistrar;
import com.google.firebase.platforminfo.DefaultUserAgentPublisher;

// Creates the component selected by id through the matching registrar.
public final class RegistrarFactory implements ComponentFactory {
    /**
     * Selects the branch in create; no range check is made, so an out-of-range id is still
     * accepted.
     */
    public final int id;

    public RegistrarFactory(int id) {
        this.id = id;
    }

    @Override
    public final Object create(ComponentContainer container) {
        // Ids 1 to 4 call four different ExecutorsRegistrar methods, and ids 6 to 8 call three
        // different TransportRegistrar methods.
        switch (this.id) {
            case 0:
                return AbtRegistrar.a(container);
            case 1:
                return ExecutorsRegistrar.h(container);
            case 2:
                return ExecutorsRegistrar.a(container);
            case 3:
                return ExecutorsRegistrar.f(container);
            case 4:
                return ExecutorsRegistrar.e(container);
            case 5:
                return DatabaseRegistrar.a(container);
            case 6:
                return TransportRegistrar.b(container);
            case 7:
                return TransportRegistrar.c(container);
            case 8:
                return TransportRegistrar.a(container);
            case 9:
                return FirebaseInstallationsRegistrar.a(container);
            case 10:
                return FirebasePerfRegistrar.a(container);
            // Reached for id 11 and for any negative or larger id.
            default:
                return DefaultUserAgentPublisher.a(container);
        }
    }
}
