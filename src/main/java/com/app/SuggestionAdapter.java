/*
 * Supplies autocomplete suggestions fetched from the API to the view that uses this adapter. The
 * filter's background step fetches terms for the typed text. Its publish step stores them in the
 * shared suggestions list and notifies the view. getCount, getItem and getSuggestion all read that
 * list, and setFilterEnabled can hide every item by forcing the count to zero.
 */
package com.app;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.app.api.client.MainApi;
import com.app.api.client.ServiceFactory;
import com.app.api.model.Terms;

import java.util.Collections;
import java.util.List;

public class SuggestionAdapter extends ArrayAdapter implements Filterable {

    /**
     * Replaced as a whole on each publish that carries values; null until the first such result
     * arrives.
     */
    private List<String> suggestions;
    private boolean filterEnabled = true;

    @Override
    public Object getItem(int position)
    {
        return getSuggestion(position);
    }

    public SuggestionAdapter(Context context, int resource) {
        super(context, resource);
    }

    public void setFilterEnabled(boolean filterEnabled) {
        this.filterEnabled = filterEnabled;
    }

    @Override
    public int getCount() {

        // Reporting zero while disabled makes the view show nothing without clearing the stored
        // list.
        if (suggestions == null || !filterEnabled) return 0;

        return suggestions.size();
    }

    public String getSuggestion(int position) {

        // Positions at or past the count, including any position while the filter is disabled,
        // give an empty string instead of an index error.
        if (position < getCount())
            return suggestions.get(position);
        else return "";
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                FilterResults filterResults = new FilterResults();

                if (charSequence != null && filterEnabled) {
                    // performFiltering runs off the UI thread, so the blocking network fetch
                    // happens here. A failed fetch yields an empty list, and the count then becomes 0.
                    List<String> fetched = fetchSuggestions(charSequence.toString());
                    if (fetched == null) fetched = Collections.emptyList();
                    // Assign the data to the FilterResults
                    filterResults.values = fetched;
                    filterResults.count = fetched.size();

                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                if (filterResults != null && filterResults.values != null) {
                    //noinspection unchecked
                    suggestions = (List<String>) filterResults.values;
                }
                // An empty, failed or disabled result invalidates the data set instead of
                // reporting a change, so the view does not keep showing the old rows as current.
                if (filterResults != null && filterResults.count > 0 && filterEnabled) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
    }

    /**
     * Blocks on a synchronous call, so it must run off the main thread as performFiltering does.
     * Any exception is logged and turned into null, which the caller maps to an empty list.
     */
    private List<String> fetchSuggestions(String query) {

        MainApi api = ServiceFactory.createMainApi(App.instance.getAnalyticsLogger());
        Terms terms;

        try {
            terms = api.autocomplete(query, App.instance.getApiToken()).execute().body();
        } catch (Exception e) {
            Logger.logException(this, e);
            return null;
        }


        return terms.getTerms();
    }
}
