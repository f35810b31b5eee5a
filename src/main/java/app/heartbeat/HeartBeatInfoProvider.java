/*
 * Produces a heartbeat string from the registered HeartBeatEntry set. component() gets that set
 * from the Firebase container and pairs it with the HeartBeatStore instance.
 */
package app.heartbeat;

import java.util.Iterator;
import java.util.Set;

import com.google.firebase.components.Component;
import com.google.firebase.components.Dependency;

public class HeartBeatInfoProvider implements HeartBeatInfo {

    private final String serializedEntries;
    private final HeartBeatStore store;

    HeartBeatInfoProvider(Set<HeartBeatEntry> entries, HeartBeatStore store) {
        // Registered entries are serialized once here, while store entries are read again on each
        // getHeartBeatString call.
        this.serializedEntries = joinEntries(entries);
        this.store = store;
    }

     public static Component component() {
        return Component.builder(HeartBeatInfo.class)
                .add(Dependency.setOf(HeartBeatEntry.class))
                .factory(container -> new HeartBeatInfoProvider(container.setOf(HeartBeatEntry.class), HeartBeatStore.getInstance()))
                .build();
    }

    /**
     * Writes name/version pairs in the set's iteration order, separated by single spaces with none
     * at the end; entries a 1.0 and b 2 give "a/1.0 b/2".
     */
    private static String joinEntries(Set<HeartBeatEntry> entries) {
        StringBuilder sb = new StringBuilder();
        Iterator<HeartBeatEntry> i = entries.iterator();
        while (i.hasNext()) {
            HeartBeatEntry entry = i.next();
            sb.append(entry.getLibraryName());
            sb.append('/');
            sb.append(entry.getVersion());
            if (i.hasNext()) {
                sb.append(' ');
            }
        }
        return sb.toString();
    }

    @Override
    public String getHeartBeatString() {
        // Store entries are added after one space only when there are any, so an empty store adds
        // no trailing space.
        if (store.getEntries().isEmpty()) {
            return serializedEntries;
        }
        return serializedEntries + ' ' + joinEntries(store.getEntries());
    }
}
