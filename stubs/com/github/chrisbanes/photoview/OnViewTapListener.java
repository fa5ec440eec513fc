// Stand-in for the PhotoView library's tap listener (not served by any registry here).
package com.github.chrisbanes.photoview;

import android.view.View;

public interface OnViewTapListener {
    void onViewTap(View view, float x, float y);
}
