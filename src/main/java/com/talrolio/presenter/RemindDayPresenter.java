package com.talrolio.presenter;

import com.app.presenter.Presenter;
import com.talrolio.iview.RemindDayView;

/**
 * 纪念日详情：显示的内容都由上一页传入
 */
public class RemindDayPresenter extends Presenter {

    /**
     * The view is not kept; nothing here calls back into it.
     */
    public RemindDayPresenter(RemindDayView view) {
    }

    /**
     * 没有另外要加载的数据
     */
    public void loadDetail() {
    }
}
