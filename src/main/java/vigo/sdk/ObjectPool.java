package vigo.sdk;

/**
 * Object pool that creates new objects through a factory when it is empty.
 *
 * @param <T> The type contained in this pool
 */
public class ObjectPool<T> {

    private final Factory<T> factory;
    private final ObjectPool2<T> pool;

    /**
     * Builds an empty new pool.
     */

    public ObjectPool(Factory<T> factory) {
        this.factory = factory;
        pool = new ObjectPool2<>();
    }

    /**
     * Returns a pooled object, or a new one from the factory if the pool is empty.
     */

    public T acquire() {
        final T entry = pool.pop();
        // The factory runs only when the pool is empty; released objects come back as they were
        // released, without any reset here.
        return entry == null ? factory.create() : entry;
    }

    /**
     * Puts an object into the pool so that acquire() can hand it out again.
     */
    public void release(T  entry) {
        pool.push(entry);
    }

    public interface Factory<T> {
        T create();
    }
}
