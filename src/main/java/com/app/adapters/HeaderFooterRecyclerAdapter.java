package com.app.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.app.Track;
import com.app.Tools;
import com.app.tools.TrackDownloads;
import com.rumuz.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Content positions run in this order: header views, then data items with section titles placed
 * between them, then footer views. With 2 headers, 5 items, 1 title and 1 footer there are 9
 * positions, and the footer sits at position 8.
 */
public abstract class HeaderFooterRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends AdInterleavingAdapter<VH> {

    private static final String CLASS_NAME = HeaderFooterRecyclerAdapter.class.getName();
    protected LayoutInflater inflater;
    private Context context;
    private RecyclerView.LayoutManager layoutManager;
    private ArrayList<View> headerViews = new ArrayList<>();
    private ArrayList<View> footerViews = new ArrayList<>();
    private ArrayList<T> items2 = new ArrayList<>();
    /**
     * Title and type lookups use keys counted after the headers, so key 0 is the row right after
     * the last header. SparseArray keeps its keys in ascending order, and getDataPosition depends
     * on that order.
     */
    SparseArray<String> sectionTitles = new SparseArray<>();

    public void setSectionTitle(int position, String title) {
        sectionTitles.put(position, title);
    }

    public void clearSectionTitles() {
        if (sectionTitles != null && sectionTitles.size() > 0) {
            sectionTitles.clear();
        }
    }

    public int getDataCount() {
        return items2.size();
    }

    /**
     * Retrieve the item using the offset position.
     *
     * @param position
     * @return T object type at the specified offset position.
     */
    public T getItem(int position) {
        // An out-of-range offset returns null instead of throwing. The span lookup and the retry
        // loop both skip null.
        if (position < 0 || items2.size() <= position) {
            return null;
        }

        return items2.get(position);
    }

    /**
     * A duplicate (by equals) is ignored and nothing is notified. The range-changed call rebinds
     * every row from the insertion point to the end. With 3 headers and 10 items after inserting
     * at 4, the range starts at 7 and covers 6 rows.
     */
    public void insertItem(int at, final T object) {
        if (!items2.contains(object)) {
            items2.add(at, object);
            notifyItemInserted(getHeaderCount() + at);
            notifyItemRangeChanged(getHeaderCount() + at, items2.size() - at);
        }
    }

    public void addItem(final T object) {
        if (!items2.contains(object)) {
            items2.add(object);
            // The notified position includes the headers. With 2 headers and 5 items it is
            // position 6.
            notifyItemInserted(items2.size() - 1 + getHeaderCount());
        }
    }

    public abstract String formatSectionTitle(final String itemTitle);

    protected View.OnClickListener getRetryClickListener() {
        return null;
    }

    /**
     * Items already present (by equals) are skipped. A full refresh follows even when nothing was
     * added.
     */
    public void addAllItems(final List<? extends T> objects) {
        for (T object: objects) {
            if (!items2.contains(object)) {
                items2.add(object);
            }
        }
        notifyDataSetChanged();
    }

    public void insertAllItems(int at, final List<? extends T> objects) {
        for (T object: objects) {
            if (!items2.contains(object)) {
                items2.addAll(at, objects);
            }
        }

        notifyDataSetChanged();
    }

    public void clearItems() {
        int dataCount = items2.size();
        // The field gets a new list and the old one is left untouched, so a list from getItems or
        // setItems keeps its contents.
        items2 = new ArrayList<>();
        notifyDataSetChanged();
    }

    /**
     * This returns the live backing list, and changes made through it are not notified.
     */
    public List<T> getItems() {
        return items2;
    }

    public void setItems(ArrayList<T> items) {
        // The given list becomes the backing store directly and nothing is notified, so the caller
        // must refresh the adapter.
        this.items2 = items;
    }

    /**
     * Inflate the header, content, and footer layout based upon view type.
     */
    @Override
    public VH createContentViewHolder(final ViewGroup parent, final int viewType) {
        // 7898 is the header view type, 7899 the footer view type.
        if (viewType == 7898 || viewType == 7899) {
            // Header and footer holders start as an empty FrameLayout and receive their view at
            // bind time, so any header or footer view can reuse any holder.
            final FrameLayout view = new FrameLayout(parent.getContext());
            applyLayoutParams(view);
            return (VH) new SimpleViewHolder(view);
        }

        // Inflate the custom layout
        return createItemViewHolder(parent, viewType);
    }

    /**
     * Apply layout params to the header and footer view.
     */
    protected void applyLayoutParams(final ViewGroup parent) {
        // Under a linear manager the wrapper fills the cross axis (width when vertical, height
        // when horizontal). Any other manager gets wrap_content both ways.
        if (layoutManager instanceof LinearLayoutManager) {
            final ViewGroup.LayoutParams lp = ((LinearLayoutManager) layoutManager).getOrientation() == LinearLayoutManager.VERTICAL ?
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) :
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);

            parent.setLayoutParams(lp);
        }
        else {
            final ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            parent.setLayoutParams(lp);
        }
    }

    /**
     * Bind the header, content and footer view based upon the position.
     */
    @Override
    public final void bindContentViewHolder(final VH holder, final int position) {
        // The checks run in the same order as in getContentViewType (header, title, footer, data),
        // so each holder cast matches the type it was created for.
        if (isHeaderPosition(position)) {
            final View view = headerViews.get(position);
            attachView((SimpleViewHolder) holder, view);
            return;
        }
        else if (isSectionTitlePosition(position)) {
            String title = sectionTitles.get(position - headerViews.size());
            title = formatSectionTitle(title);
            bindHeader((HeaderViewHolder) holder, title);
            return;
        }
        else if (isFooterPosition(position)) {
            // The footer index subtracts headers, data and titles. With 1 header, 4 items and 2
            // titles, position 7 maps to footer 0.
            final View view = footerViews.get(position - getDataCount() - getHeaderCount() - sectionTitles.size());
            // Attach the footer view to the holder.
            attachView((SimpleViewHolder) holder, view);
            return;
        }

        int dataPosition = position - headerViews.size();
        // Skip the section titles placed before this position.
        if (sectionTitles.size() > 0) {
            dataPosition = getDataPosition(dataPosition);
        }

        bindItemViewHolder(holder, dataPosition, getViewTypeAt(dataPosition + headerViews.size()));
    }

    private void bindHeader(HeaderViewHolder holder, final String title) {

        holder.titleText.setText(Html.fromHtml(title));
        // Retry and clear controls show only on a title equal to the failed-download text,
        // ignoring case. Other titles hide them and drop the listener because holders are reused.
        if (context != null && title.equalsIgnoreCase(context.getString(R.string.mc_adapter_failed))) {
            holder.rightText.setVisibility(View.VISIBLE);
            holder.rightText.setOnClickListener(getRetryClickListener());
            holder.clearButton.setVisibility(View.VISIBLE);
            holder.clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showRetryDialog();
                }
            });
        } else {
            holder.clearButton.setVisibility(View.GONE);
            holder.clearButton.setOnClickListener(null);
            holder.rightText.setVisibility(View.GONE);
        }
    }

    /**
     * This is reachable only through the clear button, which is shown only once the context has
     * been captured on attach.
     */
    private void showRetryDialog() {
        new AlertDialog.Builder(context, R.style.Theme_AppCompat_DayNight_Dialog_Alert)
                .setTitle(Tools.getAppResources().getString(R.string.alert_dialog_title_confirm))
                .setMessage(Tools.getAppResources().getString(R.string.alert_dialog_message_failed_download))
                .setPositiveButton(Tools.getAppResources().getString(R.string.alert_dialog_positive_button_clear), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        retryFailedDownloads();
                    }
                })
                .setNegativeButton(Tools.getAppResources().getString(R.string.alert_dialog_negative_button_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).show();
    }

    /**
     * Every item is cast to Track. Each failed track is reset to NOT_STARTED and its download is
     * cancelled.
     */
    private void retryFailedDownloads() {
        for (int i = 0; i < getDataCount(); ++i) {
            Track track = (Track) getItem(i);
            if (track == null) continue;
            if (track.getDownloadState() == Track.DownloadState.FAILED_LAST_DOWNLOAD) {
                track.setDownloadState(Track.DownloadState.NOT_STARTED);
                TrackDownloads.cancelDownload(context, track);
            }
        }
    }

    /**
     * Subtracts the number of title keys strictly below the position, stopping at the first key
     * that is not lower. With titles at 0 and 5, position 3 has one title ahead and maps to 2.
     */
    public int getDataPosition(int position) {
        int numberAhead = 0;
        for (int i = 0; i < sectionTitles.size(); i++) {
            if (position > sectionTitles.keyAt(i)) {
                numberAhead++;
            } else {
                break;
            }
        }

        return position - numberAhead;
    }

    /**
     * How far the row of the data item at the position stands from it: the headers and the
     * section titles above it (the reverse of getDataPosition).
     */
    public int getPositionOffset(int dataPosition) {
        int titles = 0;
        for (int i = 0; i < sectionTitles.size(); i++) {
            if (sectionTitles.keyAt(i) <= dataPosition + titles) {
                titles++;
            } else {
                break;
            }
        }
        return headerViews.size() + titles;
    }

    /**
     * Attach the specified view to the view holder.
     *
     * @param holder for the header or footer.
     * @param view   to be attached to the specified header or footer holder.
     */
    private void attachView(final SimpleViewHolder holder, final View view) {
        // In a staggered grid, header and footer rows span every column.
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager.LayoutParams lp = new StaggeredGridLayoutManager.LayoutParams(StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT,
                    StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT);
            lp.setFullSpan(true);
            holder.itemView.setLayoutParams(lp);
        }

        // If the view has a parent, then remove it first, or else it becomes
        // the child of both holder and original parent.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }

        // Remove any views from the holder and add the specified view.
        ((ViewGroup) holder.itemView).removeAllViews();
        ((ViewGroup) holder.itemView).addView(view);
    }

    protected boolean isHeaderPosition(final int position) {
        return position < headerViews.size();
    }

    protected boolean isSectionTitlePosition(final int position) {
        // A key mapped to null does not count as a title.
        return sectionTitles.size() > 0 && sectionTitles.get(position - getHeaderCount(), null) != null;
    }

    protected boolean isFooterPosition(final int position) {
        // Footers exist only when at least one footer view is set. Every position from headers
        // plus data plus titles onward is then a footer.
        return footerViews.size() > 0 && position >= getHeaderCount() + getDataCount() + getSectionTitleCount();
    }

    /**
     * Create and inflate the view holder as defined by the overriding adapter.
     *
     * @param parent   ViewGroup parent
     * @param viewType int viewType
     * @return custom adapter view holder implementation for the specified view type.
     */
    protected VH createItemViewHolder(final ViewGroup parent, final int viewType) {
        // 7897 is the section title view type.
        if (viewType != 7897){
            // Every type except the section title inflates the subclass layout. The title type
            // uses the shared header layout and its own holder.
            final View view = inflater.inflate(getLayoutResId(viewType), parent, false);
            return createViewHolder(view, viewType);
        } else {
            final View view = inflater.inflate(R.layout.pl_header_layout, parent, false);
            return (VH) new HeaderViewHolder(view, R.id.header_text);
        }

    }

    /**
     * Create and return the view holder based upon the specified inflated view.
     *
     * @param itemView The inflated view.
     * @return Instance of view holder type as defined by the overriding class.
     */
    protected abstract VH createViewHolder(View itemView, int viewType);

    /**
     * Bind the view holder at the specified position using the specified view type.
     *
     * @param holder   The View holder to bind.
     * @param position The offset position of the holder that will determine the model object to bind.
     */
    protected abstract void bindItemViewHolder(VH holder, int position, int viewType);

    /**
     * Get layout resource ID for the specified view type.
     *
     * @param viewType The view type.
     * @return Layout resource ID.
     */
    protected abstract int getLayoutResId(int viewType);

    /**
     * Get view type for the specified position.
     *
     * @param position The position.
     * @return int representing the view type for the specified position.
     */
    protected int getViewTypeAt(int position) {
        // Plain content view type.
        return 7896;
    }

    @Override
    public int getContentCount() {
        // include the headers, footers, and anything else included in calculate item count
        return headerViews.size() + getDataCount() + sectionTitles.size() + footerViews.size();
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    /**
     * Retrieve the view type based upon content position.
     */
    @Override
    public int getContentViewType(int position) {
        // A header position stays a header even if a title key would also match it.
        if (isHeaderPosition(position)) {
            return 7898;
        }

        if (isSectionTitlePosition(position)) {
            return 7897;
        }

        if (isFooterPosition(position)) {
            return 7899;
        }

        int dataPosition = getDataPosition(position - getHeaderCount()) + getHeaderCount();

        int itemType = getViewTypeAt(dataPosition);
        // A header or footer value here would send a data row into the FrameLayout holder built
        // for headers and footers.
        if (itemType == 7898 || itemType == 7899) {
            throw new IllegalArgumentException("Item type cannot equal 7898 or 7899");
        }

        return itemType;
    }

    @Override
    public void onAttachedToRecyclerView(final RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.context = recyclerView.getContext();
        // The layout manager is taken only on the first attach. The context is refreshed on every
        // attach.
        if (layoutManager == null) {
            setLayoutManager(recyclerView.getLayoutManager());
        }

        // Initialize layout inflater.
        if (inflater == null) {
            inflater = LayoutInflater.from(recyclerView.getContext());
        }

    }

    private void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        // The grid lookup lets headers and footers fill the whole row.
        if (layoutManager instanceof GridLayoutManager) {
            ((GridLayoutManager)layoutManager).setSpanSizeLookup(spanSizeLookup);
        }
        else if (layoutManager instanceof StaggeredGridLayoutManager) {
            ((StaggeredGridLayoutManager)layoutManager).setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
        }
    }

    private GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(final int position) {
            return getSpanSize2(position);
        }
    };

    /**
     * Return the span size relative to its layout manager position.
     * Only {@link GridLayoutManager} and {@link StaggeredGridLayoutManager}
     * are currently supported.
     *
     * @param position The position.
     * @return The span size.
     */
    protected int getSpanSize2(final int position) {
        // Headers and footers take the full span count. Items implementing SpanSizeProvider choose
        // their own span, and all others take one.
        if (isHeaderPosition(position) || isSectionTitlePosition(position) || isFooterPosition(position)) {
            return getSpanCount2();
        }
        T item = getItem(getDataPosition(position - headerViews.size()));
        if (item != null && item instanceof SpanSizeProvider) {
            return ((SpanSizeProvider) item).getSpanSize3();
        }
        return 1;
    }

    /**
     * Retrieve the span count respective to it's layout manager.
     * Only {@link GridLayoutManager} and {@link StaggeredGridLayoutManager}
     * are currently supported.
     *
     * @return The span count.
     */
    protected int getSpanCount2() {
        if (layoutManager instanceof GridLayoutManager) {
            return ((GridLayoutManager) layoutManager).getSpanCount();
        }
        else if (layoutManager instanceof StaggeredGridLayoutManager) {
            return ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
        // Managers other than the two grids report a single span.
        return 1;
    }

    /**
     * The {@link HeaderViewHolder} view holder object.
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView titleText;
        private TextView rightText;
        private View clearButton;

        public HeaderViewHolder(View view, int titleTextId) {
            super(view);
            rightText = (TextView) view.findViewById(R.id.header_right_text);
            titleText = (TextView) view.findViewById(titleTextId);
            Context context = view.getContext();
            // The title shows placeholder text built from the app name until bindHeader replaces
            // it.
            titleText.setText(context.getString(R.string.pl_search_find_header, context.getString(R.string.app_name)));
            clearButton = view.findViewById(R.id.header_clear_list);
        }
    }

    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        public SimpleViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * SpanSizeProvider - Provide the span size relative to current item position.
     */
    public interface SpanSizeProvider {

        /**
         * Retrieve the span size.
         * @return span size count.
         */
        int getSpanSize3();
    }

    /**
     * Header and footer views are deduplicated by equals, and every change triggers a full
     * refresh.
     */
    public void addHeaderView(final View view) {
        if (!headerViews.contains(view)) {
            headerViews.add(view);
            notifyDataSetChanged();
        }
    }

    public void prependHeaderView(final View view) {
        if (!headerViews.contains(view)) {
            // Prepending shifts every later position by one.
            headerViews.add(0, view);
            notifyDataSetChanged();
        }
    }

    public void removeHeaderView(final View view) {
        if (headerViews.contains(view)) {
            headerViews.remove(view);
            notifyDataSetChanged();
        }
    }

    public void addFooterView(final View view) {
        if (!footerViews.contains(view)) {
            footerViews.add(view);
            notifyDataSetChanged();
        }
    }

    public void removeFooterView(final View view) {
        if (footerViews.contains(view)) {
            footerViews.remove(view);
            notifyDataSetChanged();
        }
    }

    public int getHeaderCount() {
        return headerViews.size();
    }

    public int getSectionTitleCount() {
        return sectionTitles.size();
    }

    public View getHeaderView(final int index) {
        return headerViews.get(index);
    }

    public int getFooterCount() {
        return footerViews.size();
    }

    public View getFooterView(final int index) {
        return footerViews.get(index);
    }

    public abstract int getTrackAction(Track track);
}
