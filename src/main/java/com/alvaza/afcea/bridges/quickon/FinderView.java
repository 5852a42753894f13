package com.alvaza.afcea.bridges.quickon;

import android.content.Context;

import me.dm7.barcodescanner.core.ViewFinderView;

/**
 * The viewfinder drawn over BarcodeView's camera preview.
 */
public class FinderView extends ViewFinderView {

    public FinderView(Context context) {
        super(context);
    }
}
