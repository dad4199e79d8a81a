// Stand-in for the Android data-binding runtime: an int holder that tells its callbacks when the value changes.
package androidx.databinding;

public class ObservableInt extends BaseObservable {

    private int value;

    public ObservableInt(int value) {
        this.value = value;
    }

    public int get() {
        return value;
    }

    public void set(int value) {
        if (value != this.value) {
            this.value = value;
            notifyChange();
        }
    }
}
