package app.di;

import app.provider.ValueProvider;

/**
 * Marker type; it adds nothing to ValueProvider.
 */
public interface ScopedProvider extends ValueProvider {
}
