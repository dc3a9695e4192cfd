/*
 * Message-button listener that finishes the activity owning the given attestation handler.
 */
package online.calsanex.yyhl.activity;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
	final AttestDegreeHandler handler;
	CloseClickListener(AttestDegreeHandler handler) {
		this.handler = handler;
	}
	@Override
	public void onClick(View v) {
		handler.owner.finish();
	}
}
