/*
 * Wraps a Provider so that its factory runs at most once and every later get returns the same
 * cached object, using double-checked locking on two volatile fields. UNINITIALIZED is a private
 * sentinel, so even a null factory result counts as cached. The lazy and provider methods avoid
 * wrapping twice, and reentrantCheck covers a factory that calls back into this same provider.
 */
package app.di;

import dagger.Lazy;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DoubleCheckProvider implements Provider, Lazy {
    private static final Object UNINITIALIZED;
    private volatile Provider factory;
    private volatile Object instance;

    static {
        UNINITIALIZED = new Object();
    }

    private DoubleCheckProvider(Provider delegate) {
        this.instance = UNINITIALIZED;
        this.factory = delegate;
    }

    public static Lazy lazy(Provider provider) {
        if (provider instanceof Lazy) {
            return (Lazy) provider;
        }
        return new DoubleCheckProvider((Provider) Preconditions.checkNotNull(provider));
    }

    public static Provider provider(Provider delegate) {
        Preconditions.checkNotNull(delegate);
        if (delegate instanceof DoubleCheckProvider) {
            return delegate;
        }
        return new DoubleCheckProvider(delegate);
    }

    public static Object reentrantCheck(Object currentInstance, Object newInstance) {
        if (currentInstance == UNINITIALIZED || currentInstance == newInstance) {
            return newInstance;
        }
        throw new IllegalStateException("Scoped provider was invoked recursively returning different results: " + currentInstance + " & " + newInstance + ". This " +
                "is likely due to a circular dependency.");
    }

    public Object get() {
        Object reference = this.instance;
        if (reference == UNINITIALIZED) {
            synchronized (this) {
                reference = this.instance;
                if (reference == UNINITIALIZED) {
                    reference = this.factory.get();
                    // Suppose factory.get re-entered this get and already stored A. Storing a
                    // different B here throws, while storing the same A again passes.
                    this.instance = reentrantCheck(this.instance, reference);
                    // Dropping the factory after its single call lets it be collected, since get
                    // never reads it once instance is set.
                    this.factory = null;
                }
            }
        }
        return reference;
    }
}
