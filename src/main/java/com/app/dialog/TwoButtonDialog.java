/*
 * A generic dialog with a title, a message and two buttons, whose texts are fixed when it is
 * constructed. An empty title or button text hides that view. Button clicks only pass the dialog
 * to the TwoButtonListener and never close it, so the listener decides when to dismiss.
 */
package com.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.app.baseproduct.R;

public class TwoButtonDialog extends Dialog {
     TextView titleView;
     TextView contentView;
     TextView cancelView;
     TextView sureView;
    private String sureText;
    private String cancelText;
    private String content;
    private String title;
    private TwoButtonListener listener;

    public void setListener(TwoButtonListener listener) {
        this.listener = listener;
    }

    /**
     * The cancel flag is inverted. Passing true means the back key and outside touches cannot
     * close the dialog.
     */
    public TwoButtonDialog(Context context,boolean cancel,String title,String content,String cancelText,String sureText){
      super(context,R.style.dialog);
        setContentView(R.layout.dialog_two_bnt);
        this.title=title;
        this.content=content;
        this.cancelText=cancelText;
        this.sureText=sureText;
        // Views are filled during construction, so changing the text fields later does not update
        // what is shown.
        bindViews();
        setCanceledOnTouchOutside(!cancel);
        setCancelable(!cancel);

    }
    private void bindViews(){
        titleView=(TextView)findViewById(R.id.txt_title);
        contentView=(TextView)findViewById(R.id.txt_content);
        cancelView=(TextView)findViewById(R.id.txt_cancle_event);
        sureView=(TextView)findViewById(R.id.txt_sure_event);
        // An empty title or button text hides that view completely. For example, a null cancelText
        // leaves only the confirm button visible.
        if(!TextUtils.isEmpty(title)){
            titleView.setText(title);
        }else {
            titleView.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(cancelText)){
           cancelView.setText(!TextUtils.isEmpty(cancelText)?cancelText:"");
        }else {
            cancelView.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(sureText)){
            sureView.setText(!TextUtils.isEmpty(sureText)?sureText:"");
        }else {
            sureView.setVisibility(View.GONE);
        }


        // Null or empty content is shown as blank text, and the view stays visible.
        contentView.setText(!TextUtils.isEmpty(content)?content:"");

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // A click without a listener does nothing, and the dialog stays open.
               if(listener!=null){
                   listener.onCancel(TwoButtonDialog.this);
               }
            }
        });
        sureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onSure(TwoButtonDialog.this);
                }
            }
        });

    }
    /**
     * Each callback receives the dialog so the handler can dismiss it itself.
     */
    public interface TwoButtonListener{
        void onSure(Dialog dialog);
         void onCancel(Dialog dialog);
    }
}
