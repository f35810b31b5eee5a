/*
 * Callback told which item view was clicked and its position.
 */
package com.solsavo.scm_mobile.utilities;

import android.view.View;

public interface OnItemClickListener {
	
	public void onItemClick(View itemClicked, int position);

}
