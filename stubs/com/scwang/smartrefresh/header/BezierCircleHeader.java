// Stand-in for SmartRefreshHeader's BezierCircleHeader; the stand-in layout draws its own spinner.
package com.scwang.smartrefresh.header;

import android.content.Context;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

public class BezierCircleHeader extends View implements RefreshHeader {

    public BezierCircleHeader(Context context) {
        super(context);
    }
}
