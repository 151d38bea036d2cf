/*
 * Dialog button handler that, on click, passes the file it was built with to the service's
 * priorTransmission2. It reaches the service through the menu listener's adapter.
 */
package com.weltetia.cloud.jbox.adapter;

import android.content.DialogInterface;

import com.weltetia.cloud.jbox.cache.JDFile;

class ConfirmItemListener
  implements DialogInterface.OnClickListener
{
  final TransmissionMenuListener parent;
  private final JDFile item;

  ConfirmItemListener(TransmissionMenuListener paramTransmissionMenuListener, JDFile paramJDFile)
  {
    this.parent = paramTransmissionMenuListener;
    this.item = paramJDFile;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    this.parent.adapter.getService().priorTransmission2(this.item);
  }
}
