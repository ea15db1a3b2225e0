package com.bx.huihuahua.other;

/**
 * Receives the choices made on FnPaintFontColorSelector.
 */
public interface FnPaintFontColorInterface {

    void textSizeChanged(int size);

    void colorChanaged(int color);
}
