/*
 * Gives a single header and a single footer a scroll-linked offset: their holders wrap content in
 * ClipContainer views, and a scroll listener added on attach shifts them by half the scroll
 * distance. The header follows the distance scrolled from the top, the footer the distance still
 * left to the bottom, and a ClipOffsetListener, when set, hears only about the header.
 * headerEnabled and footerEnabled are read both when the clip containers are created and on each
 * scroll.
 */
package com.app.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.app.adapters.utils.ClipContainer;

public abstract class ClippedHeaderAdapter<T, VH extends RecyclerView.ViewHolder> extends HeaderFooterRecyclerAdapter<T, VH> {
    private ClipContainer headerClip;
    private ClipContainer footerClip;

    private ClipOffsetListener clipOffsetListener;

    private boolean headerEnabled = true;
    protected boolean footerEnabled = false;

    @Override
    public void addHeaderView(View view) {
        // Keeps at most one header: an existing header is removed before the new one is added.
        final int count = getHeaderCount();
        if (count == 0) {
            super.addHeaderView(view);
        } else {
            removeHeaderView(getHeaderView(0));
            super.addHeaderView(view);
        }
    }

    @Override
    public void addFooterView(View view) {
        final int count = getFooterCount();
        if (count == 0) {
            super.addFooterView(view);
        } else {
            removeFooterView(getFooterView(0));
            super.addFooterView(view);
        }
    }

    private void applyClipOffset(float offset, ClipContainer clip, boolean footer) {
        // Half the scroll distance gives the slower movement; the footer moves upward, so its
        // offset is negated.
        float verticalOffset = offset * 0.5f;
        if (footer) {
            verticalOffset = -verticalOffset;
        }

        clip.setTranslationY(verticalOffset);
        clip.setOffset(Math.round(verticalOffset));
        clip.invalidate();

        if (clipOffsetListener != null && !footer) {
            // Relative progress capped at 1: a scroll of 200 with a 400-high header gives offset
            // 100 and 100 / 200 = 0.5.
            float fromClip = Math.min(1, verticalOffset / (clip.getHeight() * 0.5f));
            clipOffsetListener.onClipOffset(fromClip, offset, clip);
        }
    }

    @Override
    public VH createContentViewHolder(ViewGroup parent, int viewType) {
        // 7898 is the header view type, 7899 the footer view type
        if (viewType == 7898 || viewType == 7899) {
            if (viewType == 7898) {
                // headerEnabled is passed as it stands at creation; changing it later only affects
                // the scroll listener's check.
                headerClip = new ClipContainer(parent.getContext(), headerEnabled, false);
                applyLayoutParams(headerClip);
                return (VH) new SimpleViewHolder(headerClip);
            } else {
                footerClip = new ClipContainer(parent.getContext(), footerEnabled, true);
                applyLayoutParams(footerClip);
                return (VH) new SimpleViewHolder(footerClip);
            }
        } else {
            return createItemViewHolder(parent, viewType);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        // A new listener is added on every attach, and it moves whichever clip containers were
        // created most recently.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (headerClip != null && headerEnabled) {
                    applyClipOffset(recyclerView.computeVerticalScrollOffset(), headerClip, false);
                }

                if (footerClip != null && footerEnabled) {
                    final int scrollRange = recyclerView.computeVerticalScrollRange();
                    final int scrollExtent = recyclerView.computeVerticalScrollExtent();
                    final int scrollOffset = recyclerView.computeVerticalScrollOffset();

                    // Distance still scrollable below the viewport: range 2000, extent 800 and
                    // offset 900 give 300, so the footer shifts up by 150.
                    final int offset = scrollRange - (scrollExtent + scrollOffset);

                    applyClipOffset(offset, footerClip, true);
                }
            }
        });
    }

    public void setHeaderEnabled(boolean enabled) {
        this.headerEnabled = enabled;
    }

    public void setFooterEnabled(boolean enabled) {
        this.footerEnabled = enabled;
    }

    public interface ClipOffsetListener {
        void onClipOffset(float relativeOffset, float scrollY, View clip);
    }
}
