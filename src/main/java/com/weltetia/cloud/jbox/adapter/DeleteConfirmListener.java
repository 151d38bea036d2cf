/*
 * Confirms the priority dialog that ItemClickListener opens for a waiting task. If the adapter
 * still has a task at clickedPosition whose name matches clickedName, it hands that task to the
 * service's priorTransmission2.
 */
package com.weltetia.cloud.jbox.adapter;

import android.content.DialogInterface;

import com.weltetia.cloud.jbox.cache.JDFile;

class DeleteConfirmListener implements DialogInterface.OnClickListener{
	final TransmissionAdapter adapter;
    DeleteConfirmListener(TransmissionAdapter adapter) {
    	this.adapter = adapter;
    }

	@Override
	public void onClick(DialogInterface dialog, int which) {
			if(this.adapter.clickedPosition < this.adapter.getCount()) {
				JDFile task = (JDFile) this.adapter.tasks
						.get(this.adapter.clickedPosition);

				if (this.adapter.clickedName.equals(task.getFileName())) {
					if (this.adapter.getService() != null) {
						this.adapter.getService().priorTransmission2(task);
					}
				}
			}
	}
}
