/*
 * Menu click listener that reloads the owner page's web view and reports the click as handled.
 */
package com.mivorio.dev66510.app69008;

import android.view.MenuItem;

final class ReloadMenuListener implements MenuItem.OnMenuItemClickListener {
	final Custompage28749 owner;

	ReloadMenuListener(Custompage28749 owner) {
		this.owner = owner;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		owner.webView.reload();
		return true;
	}
}
