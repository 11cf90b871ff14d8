/*
 * Callbacks for a tapped row position and a long-pressed position.
 */
package com.jalveria.agencyportal;

import android.view.View;

public interface ItemClickListener1 {
    public void onPositionClicked(View view,int position);

    public void onLongClicked(int position);
}
