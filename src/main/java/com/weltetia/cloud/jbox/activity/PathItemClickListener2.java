package com.weltetia.cloud.jbox.activity;

import android.view.View;
import android.widget.AdapterView;

class PathItemClickListener2 implements AdapterView.OnItemClickListener {
  final SDCardPathActivity activity;

  PathItemClickListener2(SDCardPathActivity sdcardpathactivity) {
    this.activity = sdcardpathactivity;
  }

  /**
   * position indexes paths, so the path is read before paths is replaced.
   */
  public void onItemClick(AdapterView parent, View view, int position, long id) {
    activity.popupWindow.dismiss();
    String str = (String)activity.paths.get(position);
    activity.openFolder(str);
    // The drop list is cut back to the clicked entry, then paths is rebuilt from it.
    activity.listView2.trimFilter(position);
    activity.paths = activity.listView2.getFilterPathList();
  }
}
