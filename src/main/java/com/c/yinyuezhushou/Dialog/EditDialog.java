/*
 * Shows a centred dialog with a title and a text field pre-filled with the given content. Its two
 * buttons call back through MyInterface and then close the dialog. It inflates the same dialog_my
 * layout and button ids that MyDialog uses, but it is built on the platform
 * android.app.AlertDialog rather than the androidx one.
 */
package com.c.yinyuezhushou.Dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.c.yinyuezhushou.Interface.MyInterface;
import com.c.yinyuezhushou.R;

import org.json.JSONException;

/*
 * 带有标题和输入框的自定义对话栏
 * */
public class EditDialog extends AlertDialog {

    private boolean cancelable;
    private String title;
    private String content ;
    private MyInterface myInterface ;

    public EditDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener,String title, String content, MyInterface myInterface) {
        super(context, cancelable, cancelListener);
        this.cancelable = cancelable;
        this.title = title ;
        this.content = content ;
        this.myInterface = myInterface ;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_my);

        // Applies the constructor flag again after setContentView, so back presses and outside
        // taps follow it.
        setCancelable(cancelable);

        Window window = getWindow();
        window.setBackgroundDrawableResource(R.color.touming);
        WindowManager.LayoutParams attributes = window.getAttributes();

        attributes.gravity = Gravity.CENTER;

        window.setAttributes(attributes);

        EditText de_edit = findViewById(R.id.de_edit);
        de_edit.setText( content );

        TextView de_text1 = findViewById(R.id.de_text1);
        de_text1.setText( title );

        // dm_button1 runs con() before dismiss(), so the callback runs while the dialog is still
        // showing.
        findViewById(R.id.dm_button1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myInterface.con();
                dismiss();
            }
        });

        findViewById(R.id.dm_button2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // can() declares JSONException. It is caught and printed here so that dismiss()
                // below still runs when the callback fails.
                try {
                    myInterface.can();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dismiss();
            }
        });
    }


}
