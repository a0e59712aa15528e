/*
 * Centred confirm dialog with a title, an optional message and two buttons. Each button calls
 * con() or can() on the supplied MyInterface and then dismisses the dialog. LsListDialog and
 * SongListBoDialog use it to ask before removing a song or deleting a song list.
 */
package com.c.yinyuezhushou.Dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.c.yinyuezhushou.Interface.MyInterface;
import com.c.yinyuezhushou.R;

import org.json.JSONException;

/*
 * 带有标题和报警的自定义对话栏
 * */
public class MyDialog extends AlertDialog {

    private boolean cancelable;
    private String title;
    private String content ;
    private MyInterface myInterface ;

    public MyDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener,String title,String content ,MyInterface myInterface) {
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

        // Applies the constructor flag after the layout is set, so back presses and outside taps
        // follow it.
        setCancelable(cancelable);

        Window window = getWindow();
        window.setBackgroundDrawableResource(R.color.touming);
        WindowManager.LayoutParams attributes = window.getAttributes();

        attributes.gravity = Gravity.CENTER;

        window.setAttributes(attributes);

        TextView dm_text1 = findViewById( R.id.dm_text1 );
        dm_text1.setText( title );

        // Null content leaves dm_text2 with whatever the layout sets, while any string replaces
        // it. SongListBoDialog passes "" and so blanks the message; LsListDialog passes null and
        // keeps the default.
        if (content != null)
        {
            TextView dm_text2 = findViewById( R.id.dm_text2 );
            dm_text2.setText( content );
        }

        findViewById(R.id.dm_button1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismiss(), while the dialog is still on screen.
                myInterface.con();
                dismiss();
            }
        });

        findViewById(R.id.dm_button2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only can() is declared to throw JSONException. Catching it here means dismiss()
                // still runs after a failed callback.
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
