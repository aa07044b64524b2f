package com.mivorio.dev66510.app69008;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * This class caches frequently used views while scrolling the list to avoid having
 * to do use findViewById() too often, which is expensive.
 */
final class ViewHolder {
    /**
     * Any field is null when the layout lacks that id, so getView checks each one before use.
     */
    TextView title;
    TextView description;
    ImageView playMarker;
}
