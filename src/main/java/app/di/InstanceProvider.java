/*
 * Holds one fixed object and returns it from every get. The of method rejects null with
 * NullPointerException, so a provider built through it never returns null.
 */
package app.di;

import dagger.Lazy;
import dagger.internal.Preconditions;

public final class InstanceProvider implements ScopedProvider, Lazy {
    private static final InstanceProvider NULL_INSTANCE;
    private final Object instance;

    static {
        NULL_INSTANCE = new InstanceProvider(null);
    }

    private InstanceProvider(Object instance) {
        this.instance = instance;
    }

    public static ScopedProvider of(Object instance) {
        return new InstanceProvider(Preconditions.checkNotNull(instance, "instance cannot be null"));
    }

    public Object get() {
        return this.instance;
    }
}
