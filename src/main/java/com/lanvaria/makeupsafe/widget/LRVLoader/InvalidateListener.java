/*
 * Callback contract for requesting a redraw from an implementing view.
 */
package com.lanvaria.makeupsafe.widget.LRVLoader;

public interface InvalidateListener {
    public void reDraw();
}
