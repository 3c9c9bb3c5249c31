package com.solbevio.view.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.solbevio.view.R;

/**
 * Tells the user the session has expired. Its log-in button calls the click listener, which
 * opens the login screen and closes the dialog.
 */
public class TokenDialog extends BaseDialog {

    public TokenDialog(Context context, int width, int height) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_token, null);
        dialog.addContentView(view, new LinearLayout.LayoutParams(width, height));
        view.findViewById(R.id.token_dialog_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (l != null) {
                    l.onClick(v);
                }
            }
        });
    }
}
