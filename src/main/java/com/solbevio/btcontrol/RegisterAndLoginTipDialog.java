/*
 * A dialog built on BaseDialog whose constructor inflates the tip layout into the dialog at the
 * given width and height and sends all three buttons to one click handler. onClick dismisses
 * first, then starts the login or register screen only for those two buttons.
 */
package com.solbevio.btcontrol;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.solbevio.btcontrol.activity.account.LoginActivity;
import com.solbevio.btcontrol.activity.account.RegisterActivity;
import com.solbevio.view.dialog.BaseDialog;

/**
 * Tells a visitor that this needs an account, with buttons that open the login and register
 * screens. Any button closes the dialog.
 */
public class RegisterAndLoginTipDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Kept so onClick can tell the buttons apart by identity; the cancel button is not stored, so
     * a click on it only dismisses.
     */
    private View login;
    private View register;

    public RegisterAndLoginTipDialog(Context context, int width, int height) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_register_login_tip, null);
        dialog.addContentView(view, new LinearLayout.LayoutParams(width, height));
        login = view.findViewById(R.id.register_login_tip_login);
        register = view.findViewById(R.id.register_login_tip_register);
        login.setOnClickListener(this);
        register.setOnClickListener(this);
        view.findViewById(R.id.register_login_tip_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v == login || v == register) {
            context.startActivity(new Intent(context, v == login ? LoginActivity.class : RegisterActivity.class));
            // overridePendingTransition exists only on Activity, so with any other context the
            // screen opens with the default animation.
            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
            }
        }
    }
}
