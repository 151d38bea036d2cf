/*
 * When the rename request ends, this runs the base onEnd and sets the new name on the JDFile in
 * memory. It then posts a RenameRefreshRunnable, and because the name is set before the post, the
 * refresh already shows the new name.
 */
package com.weltetia.cloud.jbox.activity;

import com.weltetia.cloud.jbox.cache.JDFile;
import com.weltetia.cloud.jbox.json.HttpResponse;
import com.weltetia.cloud.jbox.http.HttpCallbackAdapter;

class RenameResponseHandler extends HttpCallbackAdapter {

	final RenameCallback parent;

	private final JDFile file;
	private final StringBuffer newName;

	RenameResponseHandler(RenameCallback parent, JDFile file, StringBuffer newName) {
		this.parent = parent;
		this.file = file;
		this.newName = newName;
	}

	@Override
	public void onEnd(HttpResponse response) {
		super.onEnd(response);
		file.setFileName(newName.toString());
		FileStoreAcitivity.postToUi(new RenameRefreshRunnable(this));
	}

}
