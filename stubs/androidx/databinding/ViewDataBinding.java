// Stand-in for the Android data-binding runtime: base of the app's generated-style bindings (view mapping, observed fields, rebinds on the main thread).
package androidx.databinding;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * A binding holds the views of one inflated layout and writes values into them in
 * executeBindings(). Setters mark what changed and call requestRebind(), which runs one pass on
 * the main thread soon after; executePendingBindings() runs it at once. A binding included in
 * another (setContainedBinding) hands its rebinds to the outer one.
 *
 * Layout tags read by mapBindings and DataBindingUtil: the root of a binding layout is tagged
 * "layout/NAME_0" (NAME is the layout's file name), every bound view inside it "binding_N" (its
 * slot N), and views without a tag may be found by id through the viewsWithIds table.
 */
public abstract class ViewDataBinding extends BaseObservable {

    /** Which binding owns which root view; values are weak so a binding can still be collected. */
    private static final Map<View, WeakReference<ViewDataBinding>> ROOTS = new WeakHashMap<>();

    private static Handler mainHandler;

    private final View root;
    private final FieldListener[] fieldListeners;
    private ViewDataBinding containingBinding;
    private boolean rebindPosted;
    private boolean executing;

    private final Runnable rebindRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized (ViewDataBinding.this) {
                rebindPosted = false;
            }
            executePendingBindings();
        }
    };

    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        this.root = root;
        this.fieldListeners = new FieldListener[localFieldCount];
    }

    public View getRoot() {
        return root;
    }

    /** Forgets every pending value so the next pass writes all views. */
    public abstract void invalidateAll();

    public abstract boolean hasPendingBindings();

    /** Writes the pending values into the views; runs on the main thread. */
    protected abstract void executeBindings();

    /**
     * Called when an observable registered at localFieldId reports propertyId; returns true when
     * the binding needs a new pass.
     */
    protected abstract boolean onFieldChange(int localFieldId, Object object, int fieldId);

    /** Schedules one pass on the main thread; several requests before it runs make one pass. */
    protected void requestRebind() {
        if (containingBinding != null) {
            containingBinding.requestRebind();
            return;
        }
        synchronized (this) {
            if (rebindPosted) {
                return;
            }
            rebindPosted = true;
        }
        handler().post(rebindRunnable);
    }

    /** Runs the pending pass now (through the outer binding when this one is included). */
    public void executePendingBindings() {
        if (containingBinding != null) {
            containingBinding.executePendingBindings();
        } else {
            runPendingBindings();
        }
    }

    /** Runs an included binding's pending pass as part of the outer binding's pass. */
    protected static void executeBindingsOn(ViewDataBinding other) {
        if (other != null) {
            other.runPendingBindings();
        }
    }

    private void runPendingBindings() {
        if (executing) {
            // A change made while this pass runs gets its own pass afterwards.
            requestRebind();
            return;
        }
        if (!hasPendingBindings()) {
            return;
        }
        executing = true;
        try {
            executeBindings();
        } finally {
            executing = false;
        }
    }

    protected void setContainedBinding(ViewDataBinding included) {
        if (included != null) {
            included.containingBinding = this;
        }
    }

    /** Records this binding as the owner of its root, so DataBindingUtil.bind(root) returns it. */
    protected void setRootTag(View view) {
        synchronized (ROOTS) {
            ROOTS.put(view, new WeakReference<>(this));
        }
    }

    static ViewDataBinding getBinding(View view) {
        synchronized (ROOTS) {
            WeakReference<ViewDataBinding> ref = ROOTS.get(view);
            return ref != null ? ref.get() : null;
        }
    }

    /**
     * Observes observable in slot localFieldId, dropping what the slot observed before; null just
     * drops it. Returns true when the slot changed.
     */
    protected boolean updateRegistration(int localFieldId, Observable observable) {
        FieldListener current = fieldListeners[localFieldId];
        if (current != null && current.target == observable) {
            return false;
        }
        if (current != null) {
            fieldListeners[localFieldId] = null;
            current.target.removeOnPropertyChangedCallback(current);
        }
        if (observable == null) {
            return current != null;
        }
        FieldListener listener = new FieldListener(this, localFieldId, observable);
        fieldListeners[localFieldId] = listener;
        observable.addOnPropertyChangedCallback(listener);
        return true;
    }

    protected static int getColorFromResource(View view, int resourceId) {
        return view.getContext().getColor(resourceId);
    }

    protected static int getBuildSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Finds the views of a layout by their tags ("binding_N", the root's "layout/NAME_N") or, for
     * untagged views, by id through viewsWithIds, and puts each in its slot. The root of an
     * included binding layout ("layout/NAME_0" below the root) is not searched: the binding made
     * for it (DataBindingUtil with the layout id given in includes) takes the slot includes give.
     */
    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root, int numBindings,
            IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        mapView(bindingComponent, root, true, bindings, includes, viewsWithIds);
        return bindings;
    }

    private static void mapView(DataBindingComponent bindingComponent, View view, boolean isRoot, Object[] bindings,
            IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object tagObject = view.getTag();
        String tag = tagObject instanceof String ? (String) tagObject : null;
        boolean layoutTag = tag != null && tag.startsWith("layout");
        if (!isRoot && layoutTag) {
            mapInclude(bindingComponent, view, layoutName(tag), bindings, includes);
            return;
        }
        int slot = -1;
        if (isRoot) {
            slot = layoutTag ? slotAfter(tag, tag.lastIndexOf('_') + 1) : 0;
        } else if (tag != null && tag.startsWith("binding_")) {
            slot = slotAfter(tag, "binding_".length());
        }
        if (slot < 0 && viewsWithIds != null && view.getId() != View.NO_ID) {
            slot = viewsWithIds.get(view.getId(), -1);
        }
        if (slot >= 0 && slot < bindings.length && bindings[slot] == null) {
            bindings[slot] = view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                mapView(bindingComponent, group.getChildAt(i), false, bindings, includes, viewsWithIds);
            }
        }
    }

    private static void mapInclude(DataBindingComponent bindingComponent, View view, String name, Object[] bindings,
            IncludedLayouts includes) {
        if (includes == null) {
            return;
        }
        for (int i = 0; i < includes.layouts.length; i++) {
            String[] names = includes.layouts[i];
            if (names == null) {
                continue;
            }
            for (int j = 0; j < names.length; j++) {
                int slot = includes.indexes[i][j];
                if (names[j].equals(name) && slot < bindings.length && bindings[slot] == null) {
                    bindings[slot] = DataBindingUtil.bind(bindingComponent, view, includes.layoutIds[i][j]);
                    return;
                }
            }
        }
    }

    /** "layout/track_row_0" and "layout-land/track_row_0" give "track_row". */
    static String layoutName(String tag) {
        int start = tag.indexOf('/') + 1;
        int end = tag.lastIndexOf('_');
        return end > start ? tag.substring(start, end) : tag.substring(start);
    }

    private static int slotAfter(String tag, int start) {
        try {
            return Integer.parseInt(tag.substring(start));
        } catch (NumberFormatException | IndexOutOfBoundsException e) {
            return -1;
        }
    }

    private static synchronized Handler handler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    /** The layouts included in a binding layout: per container slot, their names, slots and ids. */
    public static class IncludedLayouts {
        public final String[][] layouts;
        public final int[][] indexes;
        public final int[][] layoutIds;

        public IncludedLayouts(int bindingCount) {
            layouts = new String[bindingCount][];
            indexes = new int[bindingCount][];
            layoutIds = new int[bindingCount][];
        }

        public void setIncludes(int index, String[] layouts, int[] indexes, int[] layoutIds) {
            this.layouts[index] = layouts;
            this.indexes[index] = indexes;
            this.layoutIds[index] = layoutIds;
        }
    }

    /**
     * Observes one slot's observable for a binding it holds weakly, so an observable that
     * outlives the views does not keep the binding alive.
     */
    private static class FieldListener extends Observable.OnPropertyChangedCallback {
        private final WeakReference<ViewDataBinding> binding;
        private final int localFieldId;
        final Observable target;

        FieldListener(ViewDataBinding binding, int localFieldId, Observable target) {
            this.binding = new WeakReference<>(binding);
            this.localFieldId = localFieldId;
            this.target = target;
        }

        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            ViewDataBinding owner = binding.get();
            if (owner == null) {
                target.removeOnPropertyChangedCallback(this);
                return;
            }
            if (owner.fieldListeners[localFieldId] != this) {
                return;
            }
            if (owner.onFieldChange(localFieldId, sender, propertyId)) {
                owner.requestRebind();
            }
        }
    }
}
