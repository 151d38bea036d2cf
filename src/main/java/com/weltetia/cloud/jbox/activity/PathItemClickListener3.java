/*
 * Handles a pick in the path drop-down: it closes the popup, navigates to the path stored at that
 * row's position in pathStack, then rebuilds pathStack from the drop-down's filter list.
 */
package com.weltetia.cloud.jbox.activity;

import android.view.View;
import android.widget.AdapterView;

class PathItemClickListener3 implements AdapterView.OnItemClickListener
{
    PathItemClickListener3(final UploadFromAllActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
	public void onItemClick(final AdapterView parent, final View view, final int position, final long id)
    {
        this.activity.popupWindow.dismiss();
        // The row position indexes pathStack directly, so the stack must line up with the
        // drop-down's rows when the click arrives.
        final String filePath = (String)this.activity.pathStack.get(position);
        this.activity.navigateTo(filePath);
        this.activity.dropListView.trimFilter(position);
        // trimFilter runs before the list is read back, so pathStack takes the drop-down list as
        // it stands after the trim.
        this.activity.pathStack = this.activity.dropListView.getFilterPathList();
    }

    final UploadFromAllActivity activity;
}
