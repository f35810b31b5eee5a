package app.di;

import javax.inject.Provider;

/**
 * Marker type; it adds nothing to Provider.
 */
public interface ScopedProvider extends Provider {
}
