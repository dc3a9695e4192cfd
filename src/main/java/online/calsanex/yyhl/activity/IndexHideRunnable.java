/*
 * When run, hides the Index screen's tab menu, its four count badges and its input panel.
 */
package online.calsanex.yyhl.activity;

import android.view.View;

class IndexHideRunnable implements Runnable {
	final Index index;
	IndexHideRunnable(Index index) {
		this.index = index;
	}

	@Override
	public void run() {
		index.tabMenu.setVisibility(View.GONE);
		index.moodNumText.setVisibility(View.GONE);
		index.msgNumText.setVisibility(View.GONE);
		index.contactNumText.setVisibility(View.GONE);
		index.meNumText.setVisibility(View.GONE);
		index.input.hideInput();
	}
}
