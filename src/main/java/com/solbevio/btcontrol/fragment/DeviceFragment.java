/*
 * Device settings screen offering three actions: unbind the scale, open device info, or open the
 * side menu. Unbinding first asks for confirmation through a TipDialog, then stops CsBtEngine's
 * Bluetooth work, resets state stored in DataEngine and switches MainActivity to content 2.
 * onCreateView must run before any click, because initView fills the view holder and both engines.
 */
package com.solbevio.btcontrol.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.solbevio.btcontrol.R;
import com.solbevio.btcontrol.activity.MainActivity;
import com.solbevio.btcontrol.activity.setting.DeviceInfoActivity;
import com.solbevio.code.engine.CsBtEngine;
import com.solbevio.code.engine.DataEngine;
import com.solbevio.mode.ScaleInfo;
import com.solbevio.view.dialog.TipDialog;

public class DeviceFragment extends LazyFragment implements View.OnClickListener {

    private static final String TAG = DeviceFragment.class.getSimpleName();

    private CsBtEngine mCsBtEngine;
    private DataEngine mDataEngine;
    private ViewHolder mViewHolder;
    private TipDialog mTipDialog;

    @Override
    public void onClick(View v) {
        // Tells the rows apart by comparing view identity with the holder's references.
        if(v == mViewHolder.unbound){
            // Built on the first tap at 80% of the info row's width and reused on later taps.
            if(mTipDialog == null){
                mTipDialog = new TipDialog(getContext(),(int)(mViewHolder.info.getWidth() * 0.8f), ViewGroup.LayoutParams.WRAP_CONTENT);
                mTipDialog.setText(R.string.settingDeviceUnboundTip);
                mTipDialog.setRightButtonText(R.string.unbound);
                mTipDialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sets the stored Bluetooth state to 0, halts scanning and auto-connect,
                        // and closes GATT with true. The stored scale is replaced with an empty
                        // ScaleInfo, then the dialog closes and MainActivity, which must be the
                        // host, switches to content 2.
                        mDataEngine.setBluetoothState(0);
                        mCsBtEngine.stopSearch();
                        mCsBtEngine.stopAutoConnect();
                        mCsBtEngine.closeGATT(true);
                        mDataEngine.setScale(new ScaleInfo());
                        mTipDialog.dismiss();
                        ((MainActivity)getActivity()).switchContent(2);
                    }
                });
            }
            mTipDialog.showDialog();
        }else if(v == mViewHolder.info){
            Intent intent = new Intent(getContext(),DeviceInfoActivity.class);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        }else if(v == mViewHolder.back){
            ((MainActivity)getActivity()).openMenu();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_device, container, false);
        initView(view);
        return view;
    }

    private void initView(View view){
        // Both engines are fetched through getInstance with this fragment's context.
        mCsBtEngine = CsBtEngine.getInstance(getContext());
        mDataEngine = DataEngine.getInstance(getContext());
        mViewHolder = new ViewHolder();
        mViewHolder.unbound = (RelativeLayout) view.findViewById(R.id.device_unbound);
        mViewHolder.info = (RelativeLayout) view.findViewById(R.id.device_info);
        mViewHolder.back = (ImageView) view.findViewById(R.id.setting_back);

        mViewHolder.unbound.setOnClickListener(this);
        mViewHolder.info.setOnClickListener(this);
        mViewHolder.back.setOnClickListener(this);

    }

    @Override
    public void onPause() {
        super.onPause();
    }


    private class ViewHolder{
        RelativeLayout unbound;
        RelativeLayout info;

        ImageView back;
    }
}
