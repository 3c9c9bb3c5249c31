/*
 * Wraps an edit field in a dialog whose confirm click checks the typed name before passing the
 * click to the base listener, which reads the name through getText(). The checks run in a fixed
 * order and the first failing one picks the toast message. Cancel skips the checks and only
 * dismisses.
 */
package com.solbevio.view.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.solbevio.code.util.StandardUtil;
import com.solbevio.view.R;

/**
 * Edits a nickname. OK checks the name as the member wizard does (not empty, allowed characters,
 * at most 16), then calls the click listener and closes; a rejected name leaves it open.
 */
public class NickNameDialog extends BaseDialog implements View.OnClickListener {

    private EditText edit;
    private View sure;

    public NickNameDialog(Context context, int width, int height) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_nick_name, null);
        dialog.addContentView(view, new LinearLayout.LayoutParams(width, height));
        edit = (EditText) view.findViewById(R.id.nick_name_dialog_edit);
        sure = view.findViewById(R.id.nick_name_dialog_sure);
        sure.setOnClickListener(this);
        view.findViewById(R.id.nick_name_dialog_cancel).setOnClickListener(this);
    }

    public void setText(String name) {
        edit.setText(name);
        // Puts the cursor after the last character, so typing appends to the name.
        edit.setSelection(edit.length());
    }

    public CharSequence getText() {
        return edit.getText();
    }

    @Override
    public void onClick(View v) {
        if (v == sure) {
            String name = edit.getText().toString();
            // 0 means no error, because Android resource ids are never 0.
            int error = 0;
            // The trim applies only to this test; the later checks and the listener see the
            // untrimmed text.
            if (name.trim().length() == 0) {
                error = R.string.nameCannotBeNull;
            } else if (!StandardUtil.isNameOk(name)) {
                error = R.string.nameReinput;
            } else if (StandardUtil.isTextLengthLimitOver(name, 16)) {
                error = R.string.nameLengthOver;
            }
            if (error != 0) {
                // Returns without dismissing, so the user can correct the name in place.
                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
                return;
            }
            if (l != null) {
                l.onClick(v);
            }
        }
        dismiss();
    }
}
