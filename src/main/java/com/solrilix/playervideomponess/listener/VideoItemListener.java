/*
 * Contract for reporting taps and long presses on list items, each with the item's view and
 * position.
 */
package com.solrilix.playervideomponess.listener;

import android.view.View;

public interface VideoItemListener {
    void onItemLongClick(View view, int position);

    void onItemClick(View view, int position);
}
