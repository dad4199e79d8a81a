// Stand-in for the Android data-binding runtime: maps a binding layout to the binding class made for it.
package androidx.databinding;

import android.view.View;

/**
 * The app provides one subclass named PACKAGE.DataBinderMapperImpl (PACKAGE being the
 * application's package), which DataBindingUtil loads on first use.
 */
public abstract class DataBinderMapper {

    /** Returns the binding of the inflated layout layoutId whose root is view, or null if none. */
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId);
}
