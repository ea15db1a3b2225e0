/*
 * Callback that receives the new brush size from a size selector.
 */
package com.bx.huihuahua.other;

public interface PaintSizeChangedListener {

    void sizeChanged(int size);
}
