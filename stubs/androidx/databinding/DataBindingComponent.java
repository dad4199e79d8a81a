// Stand-in for the Android data-binding runtime: the component handed to bindings (the app defines no adapters on it).
package androidx.databinding;

public interface DataBindingComponent {
}
