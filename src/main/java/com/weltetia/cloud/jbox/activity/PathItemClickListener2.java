package com.weltetia.cloud.jbox.activity;

import android.view.View;
import android.widget.AdapterView;

class PathItemClickListener2 implements AdapterView.OnItemClickListener {
  final SDCardPathActivity activity;

  PathItemClickListener2(SDCardPathActivity sdcardpathactivity) {
    this.activity = sdcardpathactivity;
  }

  /**
   * position indexes pathStack, so the path is read before pathStack is replaced.
   */
  public void onItemClick(AdapterView parent, View view, int position, long id) {
    activity.dropPopup.dismiss();
    String str = (String)activity.pathStack.get(position);
    activity.openFolder(str);
    // The drop list is cut back to the clicked entry, then pathStack is rebuilt from it.
    activity.dropList.truncateTo(position);
    activity.pathStack = activity.dropList.getFilterPathList();
  }
}
