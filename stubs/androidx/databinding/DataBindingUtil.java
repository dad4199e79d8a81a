// Stand-in for the Android data-binding runtime: finds or makes the binding of an inflated binding layout.
package androidx.databinding;

import android.content.Context;
import android.view.View;

public class DataBindingUtil {

    private static DataBinderMapper mapper;
    private static boolean mapperLoaded;

    /**
     * Returns the binding that already owns root (for example one made for an include of an outer
     * binding), else makes one from the layout named by root's tag "layout/NAME_0".
     */
    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T bind(View root) {
        ViewDataBinding existing = ViewDataBinding.getBinding(root);
        if (existing != null) {
            return (T) existing;
        }
        Object tag = root.getTag();
        if (!(tag instanceof String) || !((String) tag).startsWith("layout")) {
            throw new IllegalArgumentException("View is not a binding layout: tag " + tag);
        }
        Context context = root.getContext();
        String name = ViewDataBinding.layoutName((String) tag);
        int layoutId = context.getResources().getIdentifier(name, "layout", context.getPackageName());
        return (T) bind(null, root, layoutId);
    }

    static ViewDataBinding bind(DataBindingComponent bindingComponent, View root, int layoutId) {
        ViewDataBinding existing = ViewDataBinding.getBinding(root);
        if (existing != null) {
            return existing;
        }
        DataBinderMapper found = mapper(root.getContext());
        ViewDataBinding binding = found != null ? found.getDataBinder(bindingComponent, root, layoutId) : null;
        if (binding == null) {
            throw new IllegalArgumentException("No binding for layout 0x" + Integer.toHexString(layoutId)
                    + (found == null ? ": no " + mapperClassName(root.getContext()) : ""));
        }
        return binding;
    }

    private static synchronized DataBinderMapper mapper(Context context) {
        if (!mapperLoaded) {
            mapperLoaded = true;
            try {
                mapper = (DataBinderMapper) Class.forName(mapperClassName(context)).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                mapper = null;
            }
        }
        return mapper;
    }

    private static String mapperClassName(Context context) {
        return context.getPackageName() + ".DataBinderMapperImpl";
    }
}
