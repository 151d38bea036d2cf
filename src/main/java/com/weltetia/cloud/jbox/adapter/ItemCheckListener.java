/*
 * Check-box click handler for a transmission row. It adds or removes its task in the adapter's
 * selectedTasks according to the box's new state, then calls the adapter's listener with no
 * arguments.
 */
package com.weltetia.cloud.jbox.adapter;

import android.view.View;
import android.widget.CheckBox;

import com.weltetia.cloud.jbox.cache.JDFile;

class ItemCheckListener implements View.OnClickListener
{
    final TransmissionAdapter adapter;
    private final JDFile item;

    ItemCheckListener(TransmissionAdapter paramTransmissionAdapter, JDFile paramJDFile)
    {
        adapter = paramTransmissionAdapter;
        item = paramJDFile;
    }

    @Override
    public void onClick(View paramView)
    {
        if (((CheckBox)paramView).isChecked())
            adapter.selectedTasks.add(item);
        else
            adapter.selectedTasks.remove(item);
        if (adapter.listener != null)
            adapter.listener.onSelectionChanged();
    }
}
