/*
 * Inflates the nickname page and copies every edit of its text field into a static string, so the
 * value can be read without holding the fragment. The string is reset to empty each time the view
 * is built and afterwards always holds the field's full current text.
 */
package com.solbevio.btcontrol.fragment.role;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.solbevio.btcontrol.R;

/**
 * Member wizard step 1: the nickname, read by RoleAddActivity through getNickName().
 */
public class NicknameFragment extends Fragment {

    /**
     * Static, so it outlives the view and is shared by all instances; it stays empty until the
     * user types.
     */
    private static String nickName = "";

    public static String getNickName() {
        return nickName;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_role_nickname, container, false);
        // Cleared here so a name typed in an earlier pass through the wizard does not carry over
        // when the page is rebuilt.
        nickName = "";
        ((EditText) view.findViewById(R.id.role_nickname_edit)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Copies the whole text after each edit, so deleting every character sets the name
                // back to an empty string.
                nickName = s.toString();
            }
        });
        return view;
    }
}
