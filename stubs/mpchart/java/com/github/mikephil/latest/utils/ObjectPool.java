// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting.utils.ObjectPool), renamed
// package com.github.mikephil.latest; not served by any registry reachable here.
package com.github.mikephil.latest.utils;

import java.util.ArrayList;
import java.util.List;

/** A pool of reusable objects; it refills itself from a model object when empty. */
public class ObjectPool<T extends ObjectPool.Poolable> {
    public static abstract class Poolable {
        protected abstract Poolable instantiate();
    }

    private final List<T> objects = new ArrayList<>();
    private final T modelObject;
    private int capacity;
    private float replenishPercentage = 1f;

    /**
     * The library throws for a capacity under 1, but this stub accepts it.
     */
    private ObjectPool(int capacity, T modelObject) {
        this.capacity = capacity;
        this.modelObject = modelObject;
        refill(1f);
    }

    public static synchronized <T extends Poolable> ObjectPool<T> create(int capacity, T modelObject) {
        return new ObjectPool<>(capacity, modelObject);
    }

    public void setReplenishPercentage(float percentage) {
        replenishPercentage = Math.max(0f, Math.min(1f, percentage));
    }

    @SuppressWarnings("unchecked")
    private void refill(float percentage) {
        int count = Math.max(1, (int) (capacity * percentage));
        for (int i = 0; i < count; i++) {
            objects.add((T) modelObject.instantiate());
        }
    }

    public synchronized T get() {
        if (objects.isEmpty()) {
            refill(replenishPercentage);
        }
        return objects.remove(objects.size() - 1);
    }

    /**
     * Recycling an object already in the pool just adds it again here, while the library throws.
     */
    public synchronized void recycle(T object) {
        if (objects.size() >= capacity) {
            capacity *= 2;
        }
        objects.add(object);
    }
}
