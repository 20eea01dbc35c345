/*
 * Adds no child effect and turns the offset off, so each page keeps translationX 0 and moves with
 * the pager's scroll, while fading stays on.
 */
package com.jalnedor.widgetslib.banner.b;

import android.view.View;

/**
 * <p>Description: 固定位置 </p>
 */
public class StillPageTransformer extends BasePageTransformer
{
    @Override
    protected void transformChild(View view, float position)
    {
        //ignore
    }

    @Override
    public boolean isTranslationFixed()
    {
        return true;
    }
}
