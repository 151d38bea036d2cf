/*
 * Click handler shared by the operation and delete buttons of a transmission row's menu. It closes
 * the menu, turns the clicked view's tag into a row position and looks up that task. The operation
 * button then acts on the task's transfer state, while the delete button asks the adapter to
 * confirm removal of that position. Nothing happens when the task or the service is missing.
 */
package com.weltetia.cloud.jbox.adapter;

import android.view.View;

import com.weltetia.cloud.jbox.R;
import com.weltetia.cloud.jbox.activity.TransmissionManagerActivity;
import com.weltetia.cloud.jbox.cache.JDFile;
import com.weltetia.cloud.jbox.util.DialogHelper;
import com.weltetia.cloud.jbox.util.NetUtils;

class TransmissionMenuListener implements View.OnClickListener
{
    final TransmissionAdapter adapter;

    TransmissionMenuListener(TransmissionAdapter paramTransmissionAdapter)
    {
        adapter = paramTransmissionAdapter;
    }

    @Override
    public void onClick(View paramView)
    {
        adapter.closeMenu();
        int i = adapter.parsePosition(paramView.getTag());
        JDFile localJDFile = adapter.getTask(i);
        if (localJDFile == null || adapter.getService() == null)
            return;
        switch (paramView.getId())
        {
        case R.id.transmission_menu_operation:
            // States -1, 1 and 3 open the settings screen instead of acting while only-Wi-Fi mode
            // is on. State 0 pauses regardless of network mode, and any other state does nothing.
            switch (localJDFile.getTransState())
            {
            case -1:
                if (NetUtils.isOnlyWifiMode())
                {
                    ((TransmissionManagerActivity)adapter.activity).goToSettings();
                    break;
                }
                // For state -1 the priority request waits for the user's OK; ConfirmItemListener
                // then hands this task to priorTransmission2.
                DialogHelper.showOkDialog(adapter.activity, adapter.activity.getResources().getString(R.string.trans_priority), new ConfirmItemListener(this, localJDFile));
                break;
            case 0:
                if (adapter.getService() != null)
                {
                    adapter.getService().pauseTransmission2(localJDFile);
                }
                break;
            case 1:
                if (NetUtils.isOnlyWifiMode())
                {
                    ((TransmissionManagerActivity)adapter.activity).goToSettings();
                    break;
                }
                if (adapter.getService() != null)
                {
                    adapter.getService().resumeTransmission(localJDFile);
                }
                break;
            case 3:
                if (NetUtils.isOnlyWifiMode())
                {
                    ((TransmissionManagerActivity)adapter.activity).goToSettings();
                    break;
                }
                if (adapter.getService() != null)
                {
                    adapter.getService().retryTransmission2(localJDFile);
                }
                break;
            default:
                break;
            }
            break;
        case R.id.transmission_menu_delete:
            // Deletion is handed the row position, not the task looked up above.
            adapter.confirmDelete(i);
            break;
        default:
            break;
        }
    }
}
