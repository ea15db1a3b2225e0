package com.bx.huihuahua.other;

import com.blankj.utilcode.util.ResourceUtils;

/**
 * Template names to drawables: the picture is drawable/<name>, its preview drawable/<name>_icon.
 */
public class ChrImgUtil {

    public static int getTemplateImg(String name) {
        return ResourceUtils.getDrawableIdByName(name);
    }

    public static int getIconImg(String name) {
        return ResourceUtils.getDrawableIdByName(name + "_icon");
    }
}
