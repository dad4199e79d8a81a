// Stand-in for the Android data-binding runtime: a value holder that tells its callbacks when the value is replaced.
package androidx.databinding;

public class ObservableField<T> extends BaseObservable {

    private T value;

    public ObservableField(T value) {
        this.value = value;
    }

    public T get() {
        return value;
    }

    /** Notifies (property id 0) only when a different object is stored. */
    public void set(T value) {
        if (value != this.value) {
            this.value = value;
            notifyChange();
        }
    }
}
