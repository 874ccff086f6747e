/*
 * Contract for a scanner overlay: its setup, its framing rectangle and its own width and height.
 */
package com.renrevo.ui.view.zxingscanner;

import android.graphics.Rect;

public interface IViewFinder {
    public void setupViewFinder();

    public Rect getFramingRect();

    public int getWidth();

    public int getHeight();
}
