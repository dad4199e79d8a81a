/*
 * Shows a list of device sessions as checkable rows and reports which ones the user ticked. Each
 * session is wrapped in a SelectableSession that holds its checked flag, so the selection lives in
 * the adapter's list and not in recycled row views. SessionViewHolder writes checkbox changes back
 * into whichever wrapper it is currently bound to, and getSelectedSessions reads the flags back in
 * list order.
 */
package com.app.authorization.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.authorization.model.DeviceSession;
import com.rumuz.app.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DeviceSessionAdapter extends RecyclerView.Adapter<DeviceSessionAdapter.SessionViewHolder> {

    /**
     * Pairs one session with its checked flag; every wrapper starts unchecked.
     */
    static class SelectableSession {
        private final DeviceSession session;
        private boolean checked = false;

        SelectableSession(DeviceSession session) {
            this.session = session;
        }

        DeviceSession getSession() {
            return session;
        }

        boolean isChecked() {
            return checked;
        }

        void setChecked(boolean checked) {
            this.checked = checked;
        }
    }

    /**
     * Filled once by the constructor with one wrapper per session, in the order of the list passed
     * in; later changes to that list are not seen here.
     */
    private final List<SelectableSession> items = new ArrayList<>();

    public DeviceSessionAdapter(List<DeviceSession> sessions) {
        Iterator iterator = sessions.iterator();

        while (iterator.hasNext()) {
            DeviceSession session = (DeviceSession) iterator.next();
            items.add(new SelectableSession(session));
        }
    }

    /**
     * Builds a new list on each call from the wrappers whose flag is set, keeping adapter order.
     * With three sessions and only the second ticked, it returns a one-element list holding the
     * second session; with none ticked it returns an empty list.
     */
    public List<DeviceSession> getSelectedSessions() {
        List<DeviceSession> selected = new ArrayList<>();
        Iterator iterator = items.iterator();

        while (iterator.hasNext()) {
            SelectableSession item = (SelectableSession) iterator.next();
            if (item.isChecked()) {
                selected.add(item.getSession());
            }
        }
        return selected;
    }

    @Override
    public DeviceSessionAdapter.SessionViewHolder onCreateViewHolder(ViewGroup parent,
                                                                     int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_session_limit_item, parent, false);
        return new DeviceSessionAdapter.SessionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DeviceSessionAdapter.SessionViewHolder holder,
                                 int position) {

        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class SessionViewHolder extends RecyclerView.ViewHolder {
        private final TextView deviceText;
        private final TextView ipText;
        private final CheckBox checkBox;
        /**
         * Null until the first bind; the checkbox listener ignores changes while it is null.
         */
        private SelectableSession boundSession = null;


        SessionViewHolder(final View view) {
            super(view);

            deviceText = view.findViewById(R.id.text_device);
            ipText = view.findViewById(R.id.text_ip);
            checkBox = view.findViewById(R.id.checkbox);

            // Tapping anywhere on the row flips the checkbox, which fires the listener below, so
            // row taps and checkbox taps update the flag the same way.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    checkBox.setChecked(!checkBox.isChecked());
                }
            });
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                    if (boundSession != null) {
                        boundSession.setChecked(isChecked);
                    }

                }
            });
        }

        void bind(SelectableSession item) {

            // Must be assigned before setChecked below: setChecked fires the listener when the
            // state changes, and with the old wrapper still bound, a recycled row would copy this
            // item's state into the previous item.
            boundSession = item;
            deviceText.setText(item.getSession().getModel());
            // The IP is passed as the format argument of the limit_session_ip string resource.
            ipText.setText(itemView.getContext().getString(R.string.limit_session_ip, item.getSession().getIp()));
            checkBox.setChecked(item.isChecked());
        }
    }

}
