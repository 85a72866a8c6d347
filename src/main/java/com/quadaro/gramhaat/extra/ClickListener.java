package com.quadaro.gramhaat.extra;

import android.view.View;

/**
 * Taps on a RecyclerView row, handed on by RecyclerTouchListener.
 */
public interface ClickListener {
    void onClick(View view, int position);

    void onLongClick(View view, int position);
}
