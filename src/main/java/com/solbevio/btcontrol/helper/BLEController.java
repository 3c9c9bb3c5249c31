/*
 * Keeps one shared controller that turns Bluetooth engine callbacks into UI status and measurement
 * events for a single registered listener. initState and the bluetoothStateChange callback both
 * work out a state code, a status string and an icon resource, then push them out through
 * stateChanged. The broadcast and fat-scale callbacks filter repeated readings before calling
 * onDataChange. resume must run before any callbacks arrive, because it is what attaches
 * onBluetoothState to the engine; pause leaves it attached but stops broadcast handling and
 * reconnect attempts. The fields state, currentState and currentImge are shared by initState and
 * the callbacks, so whichever wrote last decides what the listener sees.
 */
package com.solbevio.btcontrol.helper;

import android.content.Context;
import android.widget.Toast;

import com.solbevio.btcontrol.R;
import com.solbevio.btlib.model.device.CsFatConfirm;
import com.solbevio.btlib.model.device.CsFatScale;
import com.solbevio.btlib.protocal.solbevioBroadcastFrame;
import com.solbevio.btlib.util.CsBtUtil_v11;
import com.solbevio.btlib.util.LogUtil;
import com.solbevio.code.engine.CsBtEngine;
import com.solbevio.code.engine.DataEngine;
import com.solbevio.code.util.PrefsUtil;
import com.solbevio.mode.RoleDataInfo;
import com.solbevio.mode.ScaleInfo;

import java.util.ArrayList;
import java.util.Date;

/**
 蓝牙业务控制器
 1 负责程序进入前台后控制蓝牙的状态
 2 控制用户与设备的匹配
 3 接收数据并通知Activtity更新UI
 */
public class BLEController {
    /**
     * The single instance, built lazily by create; the context passed on the first call is kept
     * for the life of the instance.
     */
    private static BLEController mBleController;
    private DataEngine mDataEngine;
    private CsBtEngine mCsBtEngine;
    private PrefsUtil mPrefsUtil;
    private int state;
    private String currentState;
    private int currentImge;
    private Context context;
    private OnBlEChangeListener listener;
    /**
     * Set by pause and cleared by resume; while true, broadcast frames are dropped and the waiting
     * state 2 does not trigger reConnect.
     */
    private boolean mViewIsPause = false;
    /**
     * Starts at construction time; compared with the weighing date of fat-scale results for two
     * protocol types, so a new date restarts first-result handling.
     */
    private Date mLastWeightingDate = new Date();

    /**
     * Last accepted sequence number for deviceType 2 frames; a cmdId 1 frame is forwarded only
     * when its number differs, so sequences 3, 3, 4 give two events, and a first frame with
     * sequence 0 is dropped.
     */
    private int mMeasureSeqNo = 0;

    private BLEController(Context context) {
        this.mDataEngine = DataEngine.getInstance(context);
        this.mCsBtEngine = CsBtEngine.getInstance(context);
        this.mPrefsUtil = PrefsUtil.getInstance(context);
        this.context = context;
    }

    /**
     * Double-checked creation; later calls return the existing instance and ignore their context
     * argument.
     */
    public static BLEController create(Context context) {
        if (mBleController == null) {
            synchronized (BLEController.class) {
                if (mBleController == null) {
                    mBleController = new BLEController(context);
                }
            }
        }
        return mBleController;
    }

    public void pause() {
        mViewIsPause = true;
    }

    public void resume() {
        mViewIsPause = false;
        // The engine receives its callbacks only from here, so nothing reaches the listener until
        // the first resume.
        mCsBtEngine.setOnCsBtBusinessListerner(onBluetoothState);
    }


    public void reSelecteRole12() {
        mCsBtEngine.writeSelecedRole12();
    }

    /**
     * Chooses icon and text in order: Bluetooth off gives the closed state, on but unbound gives
     * the bind hint, a bound fat scale takes its text from getCurBluetoothState, and a bound
     * non-fat scale shows no text; state always takes the raw engine code.
     */
    public void initState() {
        state = mCsBtEngine.getCurBluetoothState();
        if (mCsBtEngine.isBluetoothEnable()) {
            if (mDataEngine.isBluetoothBounded()) {
                if (mDataEngine.isFatScale()) {
                    currentImge = R.mipmap.ble_connecting_2;
                    currentState = getCurBluetoothState();
                } else {
                    currentImge = R.mipmap.ble_connecting_1;
                    currentState = "";
                }
            } else {
                currentImge = R.mipmap.ble_connecting_1;
                currentState = context.getString(R.string.reportBoundTip);
            }
        } else {
            currentImge = R.mipmap.ble_noconnect;
            currentState = context.getString(R.string.reportStateClose);
        }
        stateChanged();
    }


    private String getCurBluetoothState() {
        // 1 is the fallback when the engine is null; it has no case below, so the result is an
        // empty string.
        int iState = 1;
        if (mCsBtEngine != null)
            iState = mCsBtEngine.getCurBluetoothState();

        String sRet = "";
        // Codes 6 and 2 share the waiting text, and any code without a case returns an empty
        // string.
        switch (iState) {
            case 5:                      //连接完成
                sRet = context.getString(R.string.reportStateConnected);
                break;

            case 4:                     //连接中
                sRet = context.getString(R.string.reportStateConnecting);
                break;

            case 7:                   //计算中
                sRet = context.getString(R.string.reportStateCalculatting);
                break;

            case 6:       //等待宝宝出秤(婴儿秤)
                sRet = context.getString(R.string.reportStateWatting);
                break;

            case 2:                //等待连接
                sRet = context.getString(R.string.reportStateWatting);
                break;

            case 8:                       //等待其他手机连接体脂秤
                sRet = context.getString(R.string.reportStateWaitScale);
                break;
        }

        return sRet;
    }


    //报告状态
    private void stateChanged() {
        // Without a listener the values are only stored; a listener set later hears nothing until
        // the next state change or initState call.
        if (listener != null) {
            listener.onStateChange(state, currentState, currentImge);
        }
    }

    public void show(String s) {
        if (this.context != null) {
            Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
        }


    }


    /*  设置状态监听  */
    public void setOnBLEChangeListener(OnBlEChangeListener l) {
        this.listener = l;
    }

    public void registerReceiver(Context context) {
        mCsBtEngine.registerReceiver(context);
    }


    public void unregisterReceiver(Context context) {
        mCsBtEngine.unregisterReceiver(context);
    }


    /**
     * 连接蓝牙
     */
    public void connect() {
        // Does nothing until a device is bound. A running search is stopped first; a fat scale is
        // then connected directly by its stored MAC and protocol type, while other scales are
        // found by a new search.
        if (mDataEngine.isBluetoothBounded() && mCsBtEngine != null) {
            mCsBtEngine.stopSearch();
            if (mDataEngine.isFatScale()) {
                mCsBtEngine.connectDevice(mDataEngine.getScale().getMac(), mDataEngine.getScale().getProcotalType());
            } else {
                mCsBtEngine.startSearch();
            }

        }
    }

    /**
     * 停止搜索与自动连接
     */
    public void stopConnect() {
        if (mCsBtEngine != null) {
            mCsBtEngine.stopSearch();
            // Only fat scales also stop auto-connect, matching the direct connection that connect
            // makes for them.
            if (mDataEngine.isFatScale())
                mCsBtEngine.stopAutoConnect();
        }

    }

    public void syncSelectedUserId(int role_id) {
        if (mCsBtEngine != null) {
            mCsBtEngine.syncSelectedUserId(role_id);
        }
    }


    public void reSendAllRoleInfoV11() {
        if (mCsBtEngine != null) {
            mCsBtEngine.reSendAllRoleInfoV11();
        }
    }

    /**
     * 状态
     */
    public interface OnBlEChangeListener {
        /**
         * isWeight is true for broadcast frames with cmdId 1 and for fat-scale results with lock
         * flag 1, and false for the other frames and results.
         */
        public void onDataChange(boolean isWeight, RoleDataInfo info);

        /**
         * Gets the raw engine state code, a status text that may be empty, and a mipmap resource
         * id.
         */
        public void onStateChange(int state, String stateString, int imgId);

        public void onHistoryTip(String s);

        public void syncHistoryEnd();

        /**
         * 多用户匹配
         * @param weight            体重
         * @param matchedRoleIds    多用户ID
         */
        public void onMatchUser(float weight, ArrayList<Integer> matchedRoleIds,String scaleWeight,byte scaleProperty);

    }


    /* 蓝牙状态监听*/
    CsBtEngine.OnCsBtBusinessListerner onBluetoothState = new CsBtEngine.OnCsBtBusinessListerner() {
        // Set once a match-user request is forwarded; further requests are blocked until Bluetooth
        // toggles, state 2 arrives or an unlocked fat-scale result clears it.
        private boolean mV14MatchingUser = false;
        // True when the next locked fat-scale result starts a new measurement and must be
        // forwarded whatever its role id.
        private boolean isFatFirst = true;
        private long mPrevMatchUserId = 0;
        // Latch for non-baby broadcasts: a run of cmdId 1 frames gives one onDataChange(true), and
        // any other cmdId re-arms it and is forwarded as false; cmdIds 0, 1, 1, 0, 1 give false,
        // true, false, true.
        private boolean isWeightStartLock = true;

        @Override
        public void BluetoothTurnOff() {
            mV14MatchingUser = false;
            isFatFirst = true;
            // Sets the off values directly instead of asking the engine, then reports them.
            state = 0;
            currentState = context.getString(R.string.reportStateClose);
            currentImge = R.mipmap.ble_noconnect;
            stateChanged();
        }

        @Override
        public void BluetoothTurnOn() {
            mV14MatchingUser = false;
            isFatFirst = true;
            // Unlike turn-off, turn-on re-derives every value from the engine through initState.
            initState();
        }

        @Override
        public void syncHistoryEnd() {
            if (listener != null) {
                listener.syncHistoryEnd();
            }
        }

        @Override
        public void broadcastSolbevioData(solbevioBroadcastFrame broadcastFrame) {
            if (!mViewIsPause) {
                ScaleInfo scaleInfo = mDataEngine.getScale();
                LogUtil.i("Cs", "weight:" + broadcastFrame.weight + " seqno:" + broadcastFrame.measureSeqNo + " r1:" + broadcastFrame.r1);
                // Frames whose MAC differs from the bound scale's are ignored.
                if (scaleInfo.getMac().equals(broadcastFrame.mac)) {

                    // Built before the device-type branch, so the data is computed even for frames
                    // that are then dropped as duplicates.
                    RoleDataInfo roleDataInfo = mDataEngine.csWeightRoleDataInfo((float) broadcastFrame.weight, broadcastFrame.scaleWeight, broadcastFrame.scaleProperty, broadcastFrame.r1);

                    if (broadcastFrame.deviceType == 2) {                                           //婴儿秤
                        if (broadcastFrame.cmdId == 1 && mMeasureSeqNo != broadcastFrame.measureSeqNo) {
                            mMeasureSeqNo = broadcastFrame.measureSeqNo;

                            if (listener != null)
                                listener.onDataChange(true, roleDataInfo);

                        }
                    } else {                                                                        //体重秤
                        if (broadcastFrame.cmdId == 1) {
                            if (isWeightStartLock) {
                                isWeightStartLock = false;

                                if (listener != null)
                                    listener.onDataChange(true, roleDataInfo);

                            }

                        } else {
                            isWeightStartLock = true;

                            if (listener != null)
                                listener.onDataChange(false, roleDataInfo);

                        }
                    }

                }
            }
        }


        @Override
        public void specialFatScaleInfo(CsFatScale info) {

            if (info.getLockFlag() == 1) {
                // For these two protocol types a changed weighing date marks a new measurement:
                // isFatFirst is reset, while repeated locks with the same date stay deduplicated.
                if (mPrefsUtil.getScale().getProcotalType().equals(CsBtUtil_v11.Protocal_Type.ALIBABA.toString())
                        || mPrefsUtil.getScale().getProcotalType().equals(CsBtUtil_v11.Protocal_Type.OKOKCloud.toString())) {
                    if (!info.getWeighingDate().equals(mLastWeightingDate)) {
                        isFatFirst = true;
                        mLastWeightingDate = info.getWeighingDate();
                    }
                }

                // The first locked result stores the role, requests a history sync and is
                // forwarded; later locked results are forwarded only when the role id changes, so
                // roles 5, 5, 7 give two events.
                if (isFatFirst) {
                    mPrevMatchUserId = info.getRoleId();
                    isFatFirst = false;
                    mCsBtEngine.syncWriteHistory();
                    if (listener != null)
                        listener.onDataChange(true, mDataEngine.csFatRoleDataInfo(info));

                } else {
                    if (mPrevMatchUserId != info.getRoleId()) {
                        mPrevMatchUserId = info.getRoleId();
                        if (listener != null)
                            listener.onDataChange(true, mDataEngine.csFatRoleDataInfo(info));
                    }
                }
            } else {
                // An unlocked result re-arms both first-result handling and user matching, then is
                // forwarded with isWeight false.
                isFatFirst = true;
                mV14MatchingUser = false;
                if (listener != null)
                    listener.onDataChange(false, mDataEngine.csFatRoleDataInfo(info));
            }
        }

        @Override
        public void bluetoothStateChange(int newState) {
            if (mCsBtEngine != null) {
                // The stored values change only while Bluetooth is on and a device is bound;
                // otherwise stateChanged still reports the old values.
                if (mCsBtEngine.isBluetoothEnable() && mDataEngine.isBluetoothBounded()) {
                    state = newState;
                    switch (newState) {
                        case 2:            //等待连接，重新连接
                            mV14MatchingUser = false;
                            isFatFirst = true;
                            // Pending history produces a tip carrying the count, then the history
                            // is cleared, so each batch is announced once.
                            if (mCsBtEngine.getRoleDataHistoryCount() > 0) {
                                if (listener != null) {
                                    listener.onHistoryTip(String.format(context.getString(R.string.syncHistoryData), mCsBtEngine.getRoleDataHistoryCount()));
                                }
                                mCsBtEngine.clearHistory();
                            }
                            currentState = context.getString(R.string.reportStateWatting);
                            currentImge = R.mipmap.ble_connecting_1;
                            // Reconnects only while the view is not paused.
                            if (!mViewIsPause)
                                mCsBtEngine.reConnect();
                            break;
                        case 4:                 //连接中
                            currentState = context.getString(R.string.reportStateConnecting);
                            currentImge = R.mipmap.ble_connecting_2;
                            break;
                        case 5:                  //连接完成
                            currentState = context.getString(R.string.reportStateConnected);
                            currentImge = R.mipmap.ble_connected;
                            break;

                        case 7:               //计算中
                            currentState = context.getString(R.string.reportStateCalculatting);
                            currentImge = R.mipmap.ble_connecting_2;
                            break;

                        case 6:        //等待宝宝出秤(婴儿秤)
                            currentState = context.getString(R.string.reportStateWatting);
                            currentImge = R.mipmap.ble_connecting_1;
                            break;

                        case 8:                    //等待其他手机连接体脂秤
                            currentState = context.getString(R.string.reportStateWaitScale);
                            currentImge = R.mipmap.ble_connecting_1;
                            break;
                    }

                    // For non-fat scales this overrides the icon chosen by the switch with the
                    // connected icon for every state.
                    if (!mDataEngine.isFatScale())
                        currentImge = R.mipmap.ble_connected;

                }

                stateChanged();
            }
        }


        @Override
        public void matchUserMsg(CsFatConfirm info) {
            // Only the first request after a reset reaches the listener; repeats are dropped until
            // the flag is cleared.
            if (!mV14MatchingUser) {
                mV14MatchingUser = true;
                if (listener != null) {
                    listener.onMatchUser((float) info.getWeight(), info.getMatchedRoleList(), info.getScaleWeight(), info.getScaleProperty());
                }
            }
        }


    };

}
