/*
 * Builds Firebase component registrations that each add one HeartBeatEntry, a library name and
 * version pair, to the set of HeartBeatEntry values the container gathers.
 */
package app.heartbeat;

import android.content.Context;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Dependency;

public abstract class HeartBeatComponents {

     /**
      * The name and version are both fixed when this is registered.
      */
     public static Component registerComponent(String libraryName, String libraryVersion) {
        return Component.intoSet(HeartBeatEntry.create(libraryName,
                libraryVersion), HeartBeatEntry.class);
    }

     /**
      * The version is resolved lazily: the factory runs when the container builds the set, fetches
      * the required Context and hands it to the resolver.
      */
     public static Component createLibraryComponent(
            String libraryName, ContextStringResolver resolver) {
        return Component.intoSetBuilder(HeartBeatEntry.class)
                .add(Dependency.required(Context.class))
                .factory(container -> createLibraryEntry(libraryName, resolver, container))
                .build();
    }

    private static HeartBeatEntry createLibraryEntry(String libraryName,
                                                     ContextStringResolver resolver, ComponentContainer container) {
        Context context = container.get(Context.class);
        String version = resolver.resolve(context);
        return HeartBeatEntry.create(libraryName, version);
    }

    public interface ContextStringResolver {
        String resolve(Object context);
    }
}
