/*
 * Holds one entry for a multi-type list adapter: getItemType returns the code last given to
 * setType, zero until set, plus a public url.
 */
package com.lorvarex.mfoot.Tool.View.selectimage;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class ImageMultiItemEntity implements MultiItemEntity {

    public static final int ADD_IMG = 1;
    public static final int ADD_VIDEO = 2;
    public static final int IMG = 3;

    private int mType;
    public String url;

    @Override
    public int getItemType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }
}
