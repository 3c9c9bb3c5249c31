/*
 * Screen shown in place of device content when no device is bound, offering three actions. The
 * about link opens WebBrowerActivity with a language-dependent URL and a title. The bind link
 * opens BoundDeviceActivity with a slide animation. The back icon asks the hosting MainActivity to
 * open its menu.
 */
package com.solbevio.btcontrol.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solbevio.btcontrol.R;
import com.solbevio.btcontrol.activity.MainActivity;
import com.solbevio.btcontrol.activity.WebBrowerActivity;
import com.solbevio.btcontrol.activity.setting.BoundDeviceActivity;
import com.solbevio.code.util.LanguageUIUtil;

public class UnboundDeviceFragment extends LazyFragment implements View.OnClickListener {

    private ViewHolder mViewHolder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.activity_device_unbound, container, false);
        initView(root);
        return root;
    }

    private void initView(View root) {
        mViewHolder = new ViewHolder();
        // The three views are looked up in the inflated root, and this fragment handles clicks on
        // all of them.
        mViewHolder.about = (TextView) root.findViewById(R.id.about_okok);
        mViewHolder.bound = (TextView) root.findViewById(R.id.bound_okok);
        mViewHolder.back = (ImageView) root.findViewById(R.id.setting_back);
        mViewHolder.about.setOnClickListener(this);
        mViewHolder.bound.setOnClickListener(this);
        mViewHolder.back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the holder fields.
        if (v == mViewHolder.about) {
            Intent intent = new Intent(getContext(), WebBrowerActivity.class);
            // Passes a two-element string array: the URL from LanguageUIUtil first, then the page
            // title.
            intent.putExtra(WebBrowerActivity.WEB_INTENT_FLAG, new String[]{LanguageUIUtil.getInstance(getContext()).getWebUrl(), getString(R.string.settingAboutOkok)});
            startActivity(intent);
        } else if (v == mViewHolder.bound) {
            Intent intent = new Intent(getContext(), BoundDeviceActivity.class);
            startActivity(intent);
            // Only the bind screen uses the slide transition. The about page opens with the
            // default one.
            getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        } else if (v == mViewHolder.back) {
            ((MainActivity) getActivity()).openMenu();
        }
    }

    private class ViewHolder {
        TextView about;
        TextView bound;
        ImageView back;
    }
}
