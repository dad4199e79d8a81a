package net.solnoto.mobile.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

/**
 * A toolbar with layers over its title: each layer is a layout added under an index and shown in
 * place of the title (the search field is layer 1 on the main screen). Showing or hiding a layer
 * may fade it; the listener passed along hears the fade's start and end.
 */
public class CompositeToolbar extends Toolbar {

    private static final long FADE_MS = 200;

    private final SparseArray<View> layers = new SparseArray<>();

    public CompositeToolbar(Context context) {
        super(context);
    }

    public CompositeToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CompositeToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Inflates the layout as the layer with this index, hidden; an earlier layer there is replaced. */
    public View addLayer(int layoutRes, int index) {
        View old = layers.get(index);
        if (old != null) {
            removeView(old);
        }
        View layer = LayoutInflater.from(getContext()).inflate(layoutRes, this, false);
        layer.setVisibility(GONE);
        addView(layer, new Toolbar.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        layers.put(index, layer);
        return layer;
    }

    public View getLayer(int index) {
        return layers.get(index);
    }

    public boolean isLayerShown(int index) {
        View layer = layers.get(index);
        return layer != null && layer.getVisibility() == VISIBLE;
    }

    public void showLayer(int index, boolean animated) {
        showLayer(index, animated, null);
    }

    public void showLayer(int index, boolean animated, AnimatorListenerAdapter listener) {
        setLayerShown(index, true, animated, listener);
    }

    public void hideLayer(int index, boolean animated) {
        hideLayer(index, animated, null);
    }

    public void hideLayer(int index, boolean animated, AnimatorListenerAdapter listener) {
        setLayerShown(index, false, animated, listener);
    }

    /** The same as addLayer, under the name the live set screens use. */
    public void addCustomView(int layoutRes, int index) {
        addLayer(layoutRes, index);
    }

    public void setCustomViewVisible(int index, boolean visible) {
        setLayerShown(index, visible, false, null);
    }

    private void setLayerShown(int index, final boolean shown, boolean animated, final AnimatorListenerAdapter listener) {
        final View layer = layers.get(index);
        if (layer == null) {
            return;
        }
        layer.animate().cancel();
        // The title stays hidden while a layer covers it.
        setTitleShown(!shown && !isOtherLayerShown(layer));
        if (!animated) {
            layer.setAlpha(1f);
            layer.setVisibility(shown ? VISIBLE : GONE);
            return;
        }
        layer.setVisibility(VISIBLE);
        layer.setAlpha(shown ? 0f : 1f);
        layer.animate().alpha(shown ? 1f : 0f).setDuration(FADE_MS).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (listener != null) {
                    listener.onAnimationStart(animation);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                layer.setAlpha(1f);
                layer.setVisibility(shown ? VISIBLE : GONE);
                if (listener != null) {
                    listener.onAnimationEnd(animation);
                }
            }
        });
    }

    private boolean isOtherLayerShown(View except) {
        for (int i = 0; i < layers.size(); i++) {
            View other = layers.valueAt(i);
            if (other != except && other.getVisibility() == VISIBLE) {
                return true;
            }
        }
        return false;
    }

    private CharSequence hiddenTitle;

    private void setTitleShown(boolean shown) {
        if (!shown && hiddenTitle == null) {
            hiddenTitle = getTitle();
            super.setTitle("");
        } else if (shown && hiddenTitle != null) {
            super.setTitle(hiddenTitle);
            hiddenTitle = null;
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        // A title set while a layer is shown appears once the layer hides.
        if (hiddenTitle != null) {
            hiddenTitle = title;
        } else {
            super.setTitle(title);
        }
    }
}
