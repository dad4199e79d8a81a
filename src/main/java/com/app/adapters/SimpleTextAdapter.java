/*
 * Shows a list of strings, one per row, each row inflated from the simple_text layout with its
 * text placed in the view whose id is android.R.id.text1. The adapter holds the caller's list by
 * reference and reads it on every bind and count. Each holder keeps a back-reference to its
 * adapter, so a row click reaches whatever listener is set on the adapter at the moment of the
 * click.
 */
package com.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rumuz.app.R;

import java.util.List;

public class SimpleTextAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<String> items;
    /**
     * The listener belongs to this adapter instance only.
     */
    private OnItemClickListener clickListener;

    /**
     * The cast holds because every holder comes from createTextViewHolder; the typed overload
     * below does the binding.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder((TextViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTextViewHolder(parent, viewType);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int pos);
    }

    public static class TextViewHolder extends RecyclerView.ViewHolder{

        public TextView textView;
        /**
         * Set by createTextViewHolder right after construction, so it is null inside the
         * constructor; the click handler checks it for that reason.
         */
        private SimpleTextAdapter adapter;

        public TextViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(adapter != null && adapter.clickListener != null){
                        // Reports the row view itself and its layout position, read at click time
                        // rather than bind time.
                        adapter.clickListener.onItemClick(itemView, getLayoutPosition());
                    }
                }
            });
            textView = itemView.findViewById(android.R.id.text1);
        }
    }

    public SimpleTextAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Inflated with parent for layout params but not attached (false), since RecyclerView adds the
     * view itself.
     */
    public TextViewHolder createTextViewHolder(ViewGroup parent, int position){
        View view = LayoutInflater.from(context).inflate(R.layout.simple_text, parent, false);
        TextViewHolder holder = new TextViewHolder(view);
        holder.adapter = this;
        return holder;
    }

    public void onBindViewHolder(TextViewHolder holder, int position) {
        holder.textView.setText(items.get(position));
    }

    /**
     * Keeps the given list itself, not a copy, and redraws every row.
     */
    public void setItems(List<String> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Empties the held list object in place, so the list passed to the constructor or setItems is
     * emptied as well.
     */
    public void clear(){
        items.clear();
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.clickListener = listener;
    }
}
