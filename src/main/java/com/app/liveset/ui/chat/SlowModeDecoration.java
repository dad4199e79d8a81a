/*
 * Adds extra bottom space under the last adapter item while its active flag is set. getItemOffsets
 * is only consulted when a row is laid out, so whoever toggles the flag must also invalidate the
 * last row for the change to show.
 */
package com.app.liveset.ui.chat;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class SlowModeDecoration extends RecyclerView.ItemDecoration {

    private boolean active;
    private int bottomOffset;

    public SlowModeDecoration(int bottomOffset) {
        this.bottomOffset = bottomOffset;
        active = false;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // When inactive, the offsets are left untouched, so other decorations' values for the
        // bottom edge still apply.
        if (active) {
            RecyclerView.Adapter adapter = parent.getAdapter();
            if (adapter != null && adapter.getItemCount() > 0) {
                int itemPosition = parent.getChildLayoutPosition(view);
                if (itemPosition == adapter.getItemCount() - 1) {
                    outRect.bottom = bottomOffset;
                }
            }
        }
    }

}
