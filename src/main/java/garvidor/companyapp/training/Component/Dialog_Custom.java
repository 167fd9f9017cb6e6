/*
 * A dialog with no window title that shows its own title, message and two buttons from a layout.
 * Both click listeners are supplied at construction. Nothing in the class dismisses the dialog, so
 * each listener decides what a tap does.
 */
package garvidor.companyapp.training.Component;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import garvidor.companyapp.training.R;

public class Dialog_Custom extends Dialog {

    private final TextView tv_title;
    private final TextView tv_message;
    private final Button btn_ok;
    private final Button btn_cancel;

    public Dialog_Custom(Context context, View.OnClickListener okListener, View.OnClickListener cancelListener) {
        super(context);
        // Window features must be requested before setContentView, or the dialog throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_custom);
        // These lookups work only because setContentView has already run. The view references are
        // resolved once and kept.
        tv_title = findViewById(R.id.tv_title);
        tv_message = findViewById(R.id.tv_message);
        btn_ok = findViewById(R.id.btn_ok);
        btn_cancel = findViewById(R.id.btn_cancel);
        btn_ok.setOnClickListener(okListener);
        btn_cancel.setOnClickListener(cancelListener);
    }

    @Override
    public void setTitle(CharSequence title) {
        tv_title.setText(title);
    }

    public void setMessag(String message) {
        tv_message.setText(message);
    }

    public void setOkText(String text) {
        btn_ok.setText(text);
    }

    public void setCancelText(String text) {
        btn_cancel.setText(text);
    }
}
