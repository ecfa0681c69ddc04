/*
 * Base fragment that drives a presenter and a set of CoreWidget objects through the fragment
 * lifecycle. It offers shared helpers for starting activities with a Form payload, reading that
 * payload back, showing one progress dialog at a time and showing toasts. The host activity is
 * captured in onAttach and used by the navigation, progress and toast helpers, so these need an
 * attached fragment. The presenter comes from createPresenter in onCreate. Widgets are created in
 * onActivityCreated, kept in the widgets set, and then receive the start, resume, pause, stop,
 * destroy, new-intent and key events forwarded from here. Page start and end go to MobclickAgent
 * under getPageName.
 */
package com.app.base2;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.app.core.R;
import com.app.presenter.BasePresenter;
import com.app.model.form.Form;
import com.app.ui.ToastManager;
import com.app.util.Logger;
import com.app.widget.CoreWidget;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * Title: CoreFragment.java<br> Description: 继承fragment 的基类
 */
public abstract class CoreFragment extends Fragment {

    /**
     * Receives onResume, onPause and onDestroy, and is set to null in onDestroy after its own
     * onDestroy call.
     */
    private BasePresenter presenter = null;

    /**
     * Holds at most one dialog; showProgress dismisses the current one before creating a
     * replacement.
     */
    private ProgressDialog progressDialog = null;

    /**
     * 父容器activity
     */
    protected Activity activity = null;

    private CoreWidget widget = null;
    /**
     * Created by the first addWidget call and null until then, so every loop that forwards events
     * checks for null.
     */
    private Set<CoreWidget> widgets = null;

    private ActivityProvider listener = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPresenter(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initWidget(savedInstanceState);
    }

    /**
     * The page key for MobclickAgent defaults to the fully qualified class name, and subclasses
     * can override it.
     */
    public String getPageName() {
        return getClass().getName();
    }

    /**
     * Runs from onCreate. Whenever widget is already set at this point, the presenter supplied by
     * the widget replaces the one from createPresenter.
     */
    protected void initPresenter(Bundle savedInstanceState) {
        presenter = createPresenter();
        if (widget != null) {
            presenter = widget.getPresenter();
        }
    }

    protected abstract BasePresenter createPresenter();

    /**
     * Runs from onActivityCreated, so getActivity() returns the host here. A null widget is passed
     * to addWidget, which ignores it. A real widget gets the host activity's launch intent.
     * onAfterInit always runs last.
     */
    protected void initWidget(Bundle savedInstanceState) {
        widget = createWidget();
        addWidget(widget);
        if (widget != null) {
            widget.onCreate(getActivity().getIntent());
        }

        onAfterInit();
    }

    /**
     * 初始化完成后调用，子类可重写
     */
    protected void onAfterInit() {
    }


    protected CoreWidget createWidget() {
        return null;
    }


    /**
     * 跳转到另外一个activity（undefined form）
     */
    public void startActivity(Class<? extends Activity> cls) {
        startActivityWithForm(cls, null);
    }

    /**
     * 跳转到另外一个activity（with specified form）
     *
     * @param cls
     * @param form
     */
    public void startActivityWithForm(Class<? extends Activity> cls, Form form) {
        startActivityWithFlags(cls, form, -1);

    }

    public void startActivityWithFlags(Class<? extends Activity> cls, Form form, int flags) {
        Intent it = new Intent();
        // The form travels under the key "param", the same key getParam reads back.
        if (form != null) {
            Bundle b = new Bundle();
            b.putSerializable("param", form);
            it.putExtras(b);
        }

        // Any value above -1, including 0, goes to setFlags; -1 leaves the new intent's flags
        // untouched.
        if (flags > -1) {
            it.setFlags(flags);
        }

        // Uses the activity captured in onAttach as the context, so calling this before attach
        // throws a NullPointerException.
        it.setClass(activity, cls);
        startActivity(it);
    }

    public void startActivityForResultWithForm(Class<? extends Activity> cls, Form form, int requestCode) {
        Intent it = new Intent();
        if (form != null) {
            Bundle b = new Bundle();
            b.putSerializable("param", form);
            it.putExtras(b);
        }
        it.setClass(activity, cls);
        startActivityForResult(it, requestCode);
    }

    /**
     * 获取自身参数
     */
    public <T> T getParam() {
        // Reads the payload from the host activity's launch intent, not from the fragment's
        // arguments.
        return getParam(activity.getIntent());
    }

    /**
     * 获取自身参数
     *
     * @param intent 父容器传值
     */
    public <T> T getParam(Intent intent) {
        // The cast to T is unchecked, so a wrong target type shows up as a ClassCastException
        // where the caller uses the result. Returns null when there are no extras or no "param"
        // entry.
        final Bundle extras = intent.getExtras();
        if (extras != null) {
            Serializable temp = extras.getSerializable("param");
            if (temp != null) {
                return (T) temp;
            }
        }
        return null;
    }

    /**
     * 获取资源文件中字符串
     *
     * @param resId
     * @return
     */
    protected String getStringRes(int resId) {
        return getString(resId);
    }

    /**
     * 显示 Loading 框和消息
     */
    public void showProgress(String msg, int resLayout, boolean cancelable) {

        // While the activity is finishing, nothing happens: no new dialog is shown and the current
        // one is left alone.
        if (!activity.isFinishing()) {
            //保证了只有一个progressDialog对象存在
            dismissProgress();

            progressDialog = new ProgressDialog(activity, R.style.customProgreesDialog);
            progressDialog.setMessage(msg);
            progressDialog.setCancelable(cancelable);
            progressDialog.show();

            // A resLayout of -1 keeps the stock ProgressDialog look. Any layout id replaces the
            // content with that layout on a transparent window background. The message is written
            // into R.id.message and made visible only when it is non-empty.
            if (resLayout != -1) {
                progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable());
                progressDialog.setContentView(resLayout);
                if (!TextUtils.isEmpty(msg)) {
                    TextView tv = progressDialog.findViewById(R.id.message);
                    tv.setText(msg);
                    tv.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    protected void showProgress(int resId) {
        showProgress(getStringRes(resId));
    }

    protected void showProgress(int resId, boolean cancelable) {
        showProgress(getStringRes(resId), cancelable);
    }


    /**
     * No custom layout, and the user cannot cancel the dialog.
     */
    public void showProgress(String msg) {
        showProgress(msg, -1, false);
    }

    public void showProgress(String msg, boolean cancelable) {
        showProgress(msg, -1, cancelable);
    }

    /**
     * progressDialog is set to null on every path, including when the activity is finishing or
     * dismiss throws, so the next showProgress always starts fresh.
     */
    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                if (!activity.isFinishing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            } catch (Exception e) {
                if (Logger.enabled)
                    e.printStackTrace();
            }
        }
        progressDialog = null;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Captured here for the navigation, progress and toast helpers.
        this.activity = activity;
    }

    @Override
    public void onStart() {
        super.onStart();

        if (widgets != null) {
            for (CoreWidget w : widgets) {
                w.onStart();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Any pending toast is cancelled when the page leaves the foreground.
        cancelToast();

        if (presenter != null) {
            presenter.onPause();
        }

        MobclickAgent.onPageEnd(getPageName());

        if (widgets != null) {
            for (CoreWidget w : widgets) {
                w.onPause();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void setListener(ActivityProvider listener) {
        this.listener = listener;
    }

    /**
     * Calls release on every widget but keeps them in the set, and onDestroy still calls each
     * widget's onDestroy afterwards.
     */
    public void releaseWidgets() {
        if (widgets != null) {
            for (CoreWidget w : widgets) {
                w.release();
            }
        }
    }


    @Override
    public boolean getUserVisibleHint() {
        return super.getUserVisibleHint();
    }

    @Override
    public void onStop() {
        super.onStop();

        if (widgets != null) {
            for (CoreWidget w : widgets) {
                w.onStop();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Teardown order: the presenter first, then the widgets are released, then each widget's
        // onDestroy is called.
        if (presenter != null) {
            presenter.onDestroy();
            presenter = null;
        }
        releaseWidgets();

        if (widgets != null) {
            for (CoreWidget w : widgets) {
                w.onDestroy();
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding or showing a fragment through a transaction does not trigger onPause or onResume,
        // so page end and start are reported here instead.
        if (hidden) {
            MobclickAgent.onPageEnd(getPageName());
        } else {
            MobclickAgent.onPageStart(getPageName());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.onResume();
        }
        MobclickAgent.onPageStart(getPageName());

        if (widgets != null) {
            for (CoreWidget w : widgets) {
                w.onResume();
            }
        }
    }

    /**
     * Forwards a new intent to every registered widget.
     */
    public void dispatchNewIntent(Intent intent) {
        if (widgets != null) {
            for (CoreWidget w : widgets) {
                w.onNewIntent(intent);
            }
        }
    }

    protected void cancelToast() {
        ToastManager.getInstance().cancelToast();
    }

    /**
     * 提示消息
     */
    public void showToast(String msg) {
        ToastManager.getInstance().showCenteredToastText(activity, msg);
    }


    public void showToast(int resId) {
        showToast(getStringRes(resId));
    }

    protected void addWidget(CoreWidget w) {
        // The set is created on first use, and null or already-present widgets are ignored, so
        // each widget gets each forwarded event once.
        if (widgets == null) widgets = new HashSet<>();

        if (w != null && !widgets.contains(w)) {
            widgets.add(w);
        }
    }

    /**
     * Completing a request closes any progress dialog that is showing.
     */
    public void requestDataFinish() {
        dismissProgress();
    }

    /**
     * Every widget gets the event even after one has handled it, and the result is true if any
     * widget returned true. The HashSet has no fixed order. For example, if A returns true and B
     * returns false, both still see the key and the method returns true.
     */
    public boolean dispatchKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if (widgets == null) return false;

        for (CoreWidget w : widgets) {
            if (result) {
                w.onKeyDown(keyCode, event);
                continue;
            }

            result = w.onKeyDown(keyCode, event);
        }

        return result;
    }

    /**
     * Same rule as dispatchKeyDown, for key-up events.
     */
    public boolean dispatchKeyUp(int keyCode, KeyEvent event) {
        boolean result = false;
        if (widgets == null) return false;

        for (CoreWidget w : widgets) {
            if (result) {
                w.onKeyUp(keyCode, event);
                continue;
            }

            result = w.onKeyUp(keyCode, event);
        }

        return result;
    }

}
