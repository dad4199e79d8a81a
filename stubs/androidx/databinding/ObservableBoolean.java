// Stand-in for the Android data-binding runtime: a boolean holder that tells its callbacks when the value (or a value it depends on) changes.
package androidx.databinding;

public class ObservableBoolean extends BaseObservable {

    private boolean value;

    public ObservableBoolean(boolean value) {
        this.value = value;
    }

    /**
     * For a value computed from others (a subclass overrides get()): every change of one of the
     * dependencies is reported as a change of this value.
     */
    public ObservableBoolean(Observable... dependencies) {
        if (dependencies != null && dependencies.length > 0) {
            OnPropertyChangedCallback relay = new OnPropertyChangedCallback() {
                @Override
                public void onPropertyChanged(Observable sender, int propertyId) {
                    notifyChange();
                }
            };
            for (Observable dependency : dependencies) {
                dependency.addOnPropertyChangedCallback(relay);
            }
        }
    }

    public boolean get() {
        return value;
    }

    public void set(boolean value) {
        if (value != this.value) {
            this.value = value;
            notifyChange();
        }
    }
}
