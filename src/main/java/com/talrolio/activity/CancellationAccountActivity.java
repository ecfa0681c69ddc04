/*
 * Shows the account-cancellation screen: the layout is inflated before the base setup runs, and
 * the title is set once the base class adds view actions.
 */
package com.talrolio.activity;

import android.os.Bundle;

import com.app.activity.BaseActivity;
import com.talrolio.main.R;

public class CancellationAccountActivity extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_cancellation_account);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setTitle("注销账户");
    }
}
