/*
 * Centred waiting dialog whose message text can be changed through setTitle once the dialog has
 * been shown.
 */
package com.c.yinyuezhushou.Dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.c.yinyuezhushou.R;

/*
 *
 * 登陆加载对话栏
 * */
public class LoadingDialog extends AlertDialog {
    boolean cancelable ;

    private TextView textView;

    public LoadingDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.cancelable = cancelable ;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_loading);

        // Applies the constructor flag after the content view is set.
        setCancelable( cancelable );

        Window window = getWindow();
        window.setBackgroundDrawableResource(R.color.touming);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.CENTER ;
        window.setAttributes( attributes );

        // textView is assigned only here, so setTitle must not be called before onCreate, which
        // runs on the first show().
        textView = findViewById(R.id.dl_text1);
    }

    /**
     * Overloads the inherited setTitle(CharSequence). A String argument lands here and sets the
     * dl_text1 label, not the window title.
     */
    public void setTitle( String title )
    {
        textView.setText( title );
    }
}
