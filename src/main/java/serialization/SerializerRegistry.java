/*
 * Holds five serializer maps exactly as passed in: contextual, polymorphic, polymorphic defaults,
 * and default deserializers and serializers. requireSerializer rejects a null class or type
 * argument list through NullChecks, naming the argument, then looks the class up in the contextual
 * map and hands the result to a_2.x.
 */
package serialization;

import g5.NullChecks;

import java.util.List;
import java.util.Map;

import reflect.model.ClassReference;

public final class SerializerRegistry {
    public final Map contextualSerializers;
    public final Map polymorphicSerializers;
    public final Map polymorphicDefaults;
    public final Map polymorphicDefaultDeserializers;
    public final Map polymorphicDefaultSerializers;

    public SerializerRegistry(Map contextualSerializers, Map polymorphicSerializers, Map polymorphicDefaults,
            Map polymorphicDefaultDeserializers, Map polymorphicDefaultSerializers) {
        this.contextualSerializers = contextualSerializers;
        this.polymorphicSerializers = polymorphicSerializers;
        this.polymorphicDefaults = polymorphicDefaults;
        this.polymorphicDefaultDeserializers = polymorphicDefaultDeserializers;
        this.polymorphicDefaultSerializers = polymorphicDefaultSerializers;
    }

    public final void requireSerializer(ClassReference kClass, List typeArgumentsSerializers) {
        NullChecks.checkNotNull(kClass, "kClass");
        NullChecks.checkNotNull(typeArgumentsSerializers, "typeArgumentsSerializers");
        android.support.v4.media.session.a_2.x(this.contextualSerializers.get(kClass));
    }
}
