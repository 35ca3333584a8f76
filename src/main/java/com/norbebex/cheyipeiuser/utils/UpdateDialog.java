package com.norbebex.cheyipeiuser.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norbebex.cheyipeiuser.ui.R;

public class UpdateDialog  extends AlertDialog{

    private Button bt_update;
    private TextView tv;
    private boolean cancelable;
    private Context context;
    private String message=null;
    private String url;

    /**
     * Every constructor casts context to Activity, so any other Context throws ClassCastException.
     */
    public UpdateDialog(Context context){
        super(context, android.R.style.Theme);
        setOwnerActivity((Activity)context);
        this.context=context;
    }
    public UpdateDialog(Context context, int theme,String message,String url){
        super(context, android.R.style.Theme);
        setOwnerActivity((Activity)context);
        this.context=context;
        this.message=message;
        this.url=url;
    }
    public UpdateDialog(Context context,String message,String url){
        super(context, android.R.style.Theme);
        setOwnerActivity((Activity)context);
        this.context=context;
        this.message=message;
        this.url=url;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);

        bt_update= (Button)findViewById(R.id.bt_update);
        bt_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                // Opens url in whichever app handles the VIEW action.
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                context.startActivity(intent);
            }
        });

        tv=(TextView)findViewById(R.id.tv_new_function);
        // String concatenation turns a null message into the text "null".
        tv.setText(""+message);
    }

    /**
     * With cancelable false, the back key is swallowed and touching outside does not cancel. With
     * cancelable true, the dialog is cancelable.
     */
    public void setForced(boolean cancelable) {
        this.cancelable=cancelable;
        if(!cancelable){
            setOnKeyListener(keylistener);
        }
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);

    }
    DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Consumes back events with repeat count 0, which covers both press and release.
            // Auto-repeats of a held key return false.
            if(keyCode == KeyEvent.KEYCODE_BACK&&event.getRepeatCount()==0){
                return true;
            }
            return false;
        }
    };

}
