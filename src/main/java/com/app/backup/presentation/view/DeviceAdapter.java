/*
 * Shows backup items as a list of checkboxes and tracks which ones the user ticks. The adapter
 * keeps the item list it was given plus a separate list of selected items. View holders read that
 * selected list when binding and change it when clicked. The controller reads it back through
 * getSelectedDevices when the continue button is pressed. selectDevice moves an item to the top
 * and preselects it.
 */
package com.app.backup.presentation.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.app.backup.data.BackupItem;
import com.rumuz.app.R;

import java.util.ArrayList;
import java.util.List;

public final class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.DeviceViewHolder> {

    /**
     * Stored by reference, so selectDevice's reordering also changes the caller's list.
     */
    private final List<BackupItem> devices;
    /**
     * Membership is tested with BackupItem.equals through contains and remove; order follows the
     * order of selection.
     */
    private List<BackupItem> selectedDevices = new ArrayList<>();

    public DeviceAdapter(List<BackupItem> devices) {
        this.devices = devices;
    }

    @Override
    public DeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.backup_device_item, parent, false);
        return new DeviceViewHolder(itemView, this);
    }

    @Override
    public void onBindViewHolder(DeviceViewHolder holder, int position) {
        holder.bind(devices.get(position));
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }


    /**
     * Example: items [A, B, C] and selectDevice(C) gives items [C, A, B] and selected [C]. No
     * change is notified, so this only shows up if it runs before the adapter is attached, as the
     * controller does.
     */
    public void selectDevice(BackupItem deviceName) {
        if (devices.contains(deviceName)) {
            devices.remove(deviceName);
            devices.add(0, deviceName);
            this.selectedDevices.add(deviceName);
        }
    }

    /**
     * Returns the live list, not a copy; the holders change it and the controller emits this same
     * object.
     */
    public List<BackupItem> getSelectedDevices() {
        return selectedDevices;
    }

    private List<BackupItem> getDevices() {
        return this.devices;
    }

    static final class DeviceViewHolder extends RecyclerView.ViewHolder {

        private CheckBox checkBox;
        private DeviceAdapter adapter;

        private DeviceViewHolder(View itemView, DeviceAdapter adapter) {
            super(itemView);
            this.checkBox = itemView.findViewById(R.id.backup_device_check_box);
            this.adapter = adapter;
        }

        private void bind(BackupItem backupItem) {
            // Underscores are shown as spaces in the label only; the item's path is not changed.
            this.checkBox.setText(backupItem.getPath().replaceAll("[_]", " "));
            // Holders are recycled, so the checked state is reset from the selection on every
            // bind; otherwise a reused row would keep the previous item's tick.
            if (adapter.selectedDevices.contains(backupItem)) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
            // Each bind replaces the previous listener, so a recycled row never acts on an old
            // item.
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is looked up at click time because rows can move after binding;
                    // NO_POSITION means the row is no longer mapped to an item.
                    final int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    final BackupItem backupItem = adapter.getDevices().get(position);
                    // The CheckBox has already toggled itself before onClick, so isChecked gives
                    // the new state to add or remove.
                    if (!checkBox.isChecked()) {
                        checkBox.setChecked(false);
                        adapter.getSelectedDevices().remove(backupItem);
                    } else {
                        checkBox.setChecked(true);
                        adapter.getSelectedDevices().add(backupItem);
                    }
                    // Rebinds every row so checked states are read from the selection again.
                    adapter.notifyDataSetChanged();
                }
            });
        }

    }
}
