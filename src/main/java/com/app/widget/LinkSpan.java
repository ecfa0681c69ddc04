/*
 * A clickable text span drawn bold in the app's main color with no underline. A click asks the
 * config controller to open the text as a link, adding secondaryText as a parameter when present.
 */
package com.app.widget;

import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.app.baseproduct.R;
import com.app.controller.AppControllers;
import com.app.model.RuntimeData;

public class LinkSpan extends ClickableSpan {
    private String text = "";
    private String secondaryText;

    public LinkSpan(String text) {
        this.text = text;
    }

    public LinkSpan(String text, String secondaryText) {
        this.text = text;
        this.secondaryText = secondaryText;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // Without a runtime context, the link color set by super is kept.
        if (RuntimeData.getInstance().getContext() != null) {
            ds.setColor(RuntimeData.getInstance().getContext().getResources().getColor(R.color.mainColor));
        }
        ds.setUnderlineText(false);
        ds.setFakeBoldText(true);
    }

    @Override
    public void onClick(View widget) {
        // A null or empty secondaryText selects the single-argument call.
        if (TextUtils.isEmpty(secondaryText)) {
            AppControllers.getConfigController().openLink(text);
        } else {
            AppControllers.getConfigController().openLinkWithParam(text, secondaryText);
        }
    }


}
