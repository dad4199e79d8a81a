/*
 * Adapts a View click into an ItemClickCallback call that carries the clicked view and the
 * position fixed at construction, so one callback can serve many list items.
 */
package com.app.ui.click;

import android.view.View;

public final class ItemClickListener implements View.OnClickListener {

    final ItemClickCallback callback;
    final int position;

    public ItemClickListener(ItemClickCallback callback, int position) {
        this.callback = callback;
        this.position = position;
    }

    @Override
    public void onClick(final View v) {
        callback.onItemClick(position, v);
    }

    public interface ItemClickCallback {

        void onItemClick(int position, View v);
    }
}
