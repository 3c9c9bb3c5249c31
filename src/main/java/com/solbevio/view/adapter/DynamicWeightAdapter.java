/*
 * Feeds a list with one summary card followed by the weighing records. Position 0 is always
 * inflated fresh as the card with the latest weight, last-week and goal comparisons, BMI,
 * Bluetooth state and a GIF. Each later position shows one entry of dataItems, which is kept
 * index-aligned with mRoleDataInfos. reLoadData and upData drop records whose role cannot be found
 * and recompute which rows start a date/person group; swiping a row reveals a delete button that
 * removes the record from both lists and the database. The host drives the card through
 * setDynamicState, onBluetoothState, setCompareData and startGif, which act on the most recently
 * built card.
 */
package com.solbevio.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.swipeitemlayout.BGASwipeItemLayout;

import com.solbevio.code.business.ImageBusiness;
import com.solbevio.code.db.RoleDBUtil;
import com.solbevio.code.db.RoleDataDBUtil;
import com.solbevio.code.engine.CsBtEngine;
import com.solbevio.code.engine.DataEngine;
import com.solbevio.code.listener.OnChangedListener;
import com.solbevio.code.listener.OnswipeItemClicklisenter;
import com.solbevio.code.util.ImageUtil;
import com.solbevio.code.util.LanguageUIUtil;
import com.solbevio.code.util.StandardUtil;
import com.solbevio.code.util.TimeUtil;
import com.solbevio.mode.RoleDataInfo;
import com.solbevio.mode.RoleInfo;
import com.solbevio.mode.SwipeDataItem;
import com.solbevio.view.CircleImageView;
import com.solbevio.view.R;
import com.solbevio.view.gif.GifImageView;
import com.solbevio.view.text.CustomTextView;

import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;

/**
 * 动态页称量体重和称量数据适配器
 *
 */
public class DynamicWeightAdapter extends BaseAdapter implements OnClickListener {

    /**
     * Codes passed to OnChangedListener.OnChanged: 0 for a tap on the card's state text, 1 for the
     * card's add button, 2 after a record has been deleted.
     */
    public static final int CHANGE_BLUETOOTH_STATE = 0;
    public static final int CHANGE_WEIGHT_ADD_STATE = 1;
    public static final int CHANGE_DELETE_STATE = 2;

    /**
     * Formats card weights with one decimal and a '.' separator whatever the locale.
     */
    private DecimalFormat format;
    /**
     * Holder of the most recently built card; null until position 0 is first rendered, and each
     * card method except initGif and startGif checks it before touching views.
     */
    private WViewHolder wHolder;
    /**
     * Holder of the row being bound at the moment; initValue reads this field rather than taking a
     * parameter.
     */
    private ViewHolder holder;

    private LayoutInflater mInflater;
    /**
     * Display items built from mRoleDataInfos; index i here and in mRoleDataInfos must describe
     * the same record, because onDelete removes the same index from both.
     */
    private List<SwipeDataItem> dataItems;
    private List<RoleDataInfo> mRoleDataInfos;
    private RoleDBUtil mRoleDBUtil;
    private StandardUtil mStandardUtil;
    private View emptyView;

    /**
     * Swipe layouts currently open, so opening a new one or deleting can close the others first.
     */
    private List<BGASwipeItemLayout> mOpenedSil = new ArrayList<>();
    private OnswipeItemClicklisenter onswipeItemClicklisenter;
    private Context context;
    /**
     * Card text and image the next card build shows; onBluetoothState updates them so a rebuilt
     * card keeps the latest state.
     */
    private String state;
    private int imageId;
    private OnChangedListener onChangedListener;
    private DataEngine mDataEngine;
    public DynamicWeightAdapter(Context context, List<RoleDataInfo> roleDataInfos, String state, int imageId) {
        this.context = context;
        DecimalFormatSymbols unusualSymbols = new DecimalFormatSymbols();
        unusualSymbols.setDecimalSeparator('.');
        // For example 65.27 prints as "65.3" and 0.04 as "0.0"; a leading zero is always kept.
        format = new DecimalFormat("##0.0", unusualSymbols);
        mRoleDBUtil = RoleDBUtil.getInstance(context);
        mStandardUtil = StandardUtil.getInstance(context);
        mDataEngine = DataEngine.getInstance(context);
        mInflater = LayoutInflater.from(context);
        // gifsize is assigned after this call; it is only read when getView builds the card and
        // initGif runs.
        reLoadData(roleDataInfos, state, imageId);

        // The card's GIF is sized to the shorter side of this background image, so it fits a
        // square inside it.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.weight_bg);
        gifsize = Math.min(bitmap.getHeight(), bitmap.getWidth());
    }

    public void setEmptyVIew(View emptyView) {
        this.emptyView = emptyView;
    }

    /**
     * Finds the first loaded record with the same weight_time (role is not compared) and deletes
     * it through onDelete, so the seven-day limit still applies; nothing happens without a match.
     */
    public void delete(RoleDataInfo mRoleDataInfo) {
        int position = -1;
        for (int i = 0; i < mRoleDataInfos.size(); i++) {
            if (mRoleDataInfos.get(i).getWeight_time().equals(mRoleDataInfo.getWeight_time())) {
                position = i;
                break;
            }
        }
        if (position != -1) {
            onDelete(position);
        }
    }

    /**
     * Replaces the whole data set; the list passed in is kept by reference and may be shortened by
     * onSwipeDatas.
     */
    public void reLoadData(List<RoleDataInfo> roleDataInfos, String state, int imageId) {
        this.state = state;
        this.imageId = imageId;
        this.mRoleDataInfos = roleDataInfos;
        // An empty or null list leaves dataItems null, so getCount reports only the card.
        dataItems = onSwipeDatas(roleDataInfos);
        onSwipeDataItems(dataItems);
        notifyDataSetChanged();
    }

    /**
     * Appends more records after the existing ones; onSwipeDatas first removes unmatched records
     * from the new list, so both addAll calls add the same number of entries.
     */
    public void upData(List<RoleDataInfo> roleDataInfos) {
        List<SwipeDataItem> list = onSwipeDatas(roleDataInfos);
        if (dataItems == null) {
            dataItems = new ArrayList<>();
        }
        if (list != null && list.size() > 0) {
            mRoleDataInfos.addAll(roleDataInfos);
            dataItems.addAll(list);
        }
        // Headers are recomputed over the whole list, so an appended item that continues the last
        // group's date and name gets no header.
        onSwipeDataItems(dataItems);
        notifyDataSetChanged();
    }

    public List<RoleDataInfo> getItems() {
        return mRoleDataInfos;
    }

    @Override
    public int getCount() {
        // One extra position for the summary card at position 0; records occupy positions 1 to
        // size.
        return dataItems == null ? 1 : dataItems.size() + 1;
    }


    @Override
    public RoleDataInfo getItem(int position) {
        return mRoleDataInfos == null ? null : mRoleDataInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A count of 1 means only the card exists, so the empty view is shown; it is re-evaluated
        // on each getView call.
        if (emptyView != null){
            if (getCount() == 1){
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setBackgroundResource(LanguageUIUtil.getInstance(context).getRoleDataEmptyDrawbleResId());
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }
        // Row positions are shifted by one so that record index 0 follows the card.
        return position == 0 ? onWeightData(parent) : onRoleData(position - 1, convertView, parent);
    }

    /**
     * Converts records to display items, returning null for null or empty input; a record whose
     * role lookup fails is removed from the caller's list and the index steps back so the next
     * record is not skipped.
     */
    private List<SwipeDataItem> onSwipeDatas(List<RoleDataInfo> roleDataInfos) {
        List<SwipeDataItem> lists = null;
        if (roleDataInfos != null && roleDataInfos.size() != 0) {
            lists = new ArrayList<>();
            for (int i = 0; i < roleDataInfos.size(); i++) {
                SwipeDataItem item = toSwipeData(roleDataInfos.get(i));
                if (item != null) {
                    lists.add(item);
                } else {
                    // The record leaves the records too, so both lists keep the same positions.
                    roleDataInfos.remove(i--);
                }
            }
        }
        return lists;
    }

    /**
     * Marks which items open a group: the first item always does, and a later one does when its
     * date differs from the current group's date or, on the same date, when its nickname differs.
     * For example (d1,A),(d1,A),(d1,B),(d2,B) gives true, false, true, true.
     */
    private void onSwipeDataItems(List<SwipeDataItem> swipeDataItems) {
        if (swipeDataItems == null || swipeDataItems.size() == 0) {
            return;
        }
        String dateString = swipeDataItems.get(0).getDate();
        String nameString = swipeDataItems.get(0).getNickName();
        swipeDataItems.get(0).setHasHeadable(true);
        for (int j = 1; j < swipeDataItems.size(); j++) {
            if (swipeDataItems.get(j).getDate().equals(dateString)) {
                if (TextUtils.equals(nameString, swipeDataItems.get(j).getNickName())) {
                    swipeDataItems.get(j).setHasHeadable(false);
                } else {
                    nameString = swipeDataItems.get(j).getNickName();
                    swipeDataItems.get(j).setHasHeadable(true);
                }
            } else {
                dateString = swipeDataItems.get(j).getDate();
                nameString = swipeDataItems.get(j).getNickName();
                swipeDataItems.get(j).setHasHeadable(true);
            }
        }
    }

    /**
     * Returns null when the record's role is not in the role database, which makes onSwipeDatas
     * drop the record.
     */
    private SwipeDataItem toSwipeData(RoleDataInfo roleDataInfo) {
        RoleInfo mRoleInfo = mRoleDBUtil.findRoleById(roleDataInfo.getRole_id());
        if (mRoleInfo == null) {
            return null;
        }
        SwipeDataItem item = new SwipeDataItem();
        // weight_time is read as "yyyy-MM-dd HH:mm:ss"; the part before the space becomes the
        // group date and the time is reduced to hours and minutes.
        item.setDate(roleDataInfo.getWeight_time().split(" ")[0]);
        item.setAxunge(roleDataInfo.getAxunge());
        item.setWeight(roleDataInfo.getWeight());
        item.setTime(TimeUtil.dateFormatChange(roleDataInfo.getWeight_time(), "yyyy-MM-dd HH:mm:ss", "HH:mm"));
        item.setNickName(mRoleInfo.getNickname());
        item.setImgeUrl(mRoleInfo.getIcon_image_path());
        item.setScaleWeight(roleDataInfo.getScaleWeight());
        item.setScaleProperty(roleDataInfo.getScaleProperty());
        return item;
    }

    /**
     * The card is never recycled: each call inflates a new view and replaces wHolder, so later
     * card updates reach only this newest view.
     */
    private View onWeightData(ViewGroup parent) {
        View convertView = mInflater.inflate(R.layout.item_swipe_weight, parent, false);
        wHolder = new WViewHolder();
        wHolder.state = (CustomTextView) convertView.findViewById(R.id.item_swipe_weight_state);
        wHolder.weightValue = (CustomTextView) convertView.findViewById(R.id.item_swipe_weight_value);
        wHolder.weightUnit = (CustomTextView) convertView.findViewById(R.id.item_swipe_weight_unit);
        wHolder.lastWeekCompareUnit = (CustomTextView) convertView.findViewById(R.id.item_swipe_week_compare_unit);
        wHolder.lastWeekCompareValue = (CustomTextView) convertView.findViewById(R.id.item_swipe_week_compare_value);
        wHolder.bmi = (CustomTextView) convertView.findViewById(R.id.item_swipe_weight_bmi_value);
        wHolder.goalCompareUnit = (CustomTextView) convertView.findViewById(R.id.item_swipe_goal_compare_unit);
        wHolder.goalCompareValue = (CustomTextView) convertView.findViewById(R.id.item_swipe_goal_compare_value);
        wHolder.weightAdd = (ImageView) convertView.findViewById(R.id.item_swipe_weight_add);
        wHolder.stateImage = (ImageView) convertView.findViewById(R.id.item_swipe_weight_state_image);
        wHolder.gif = (GifImageView) convertView.findViewById(R.id.item_swipe_weight_gif);

        initGif();

        // With no records the card shows 0.0; otherwise record 0, the first in the list, supplies
        // the weight in the user's unit.
        if (mRoleDataInfos.size() == 0) {
            wHolder.weightValue.setText("0.0");
        } else {
            String value = mStandardUtil.getWeightExchangeValue(mRoleDataInfos.get(0).getWeight(), mRoleDataInfos.get(0).getScaleWeight(), mRoleDataInfos.get(0).getScaleProperty());
            wHolder.weightValue.setText(value);
        }
        wHolder.weightUnit.setText(String.format(context.getString(R.string.dynamicCurWeight), context.getString(mStandardUtil.getWeightExchangeUnit())));
        wHolder.lastWeekCompareUnit.setText(Html.fromHtml(String.format(context.getString(R.string.dynamicCompareLastWeek), "<small>" + context.getString(mStandardUtil.getWeightExchangeUnit()) + "</small>")));
        wHolder.goalCompareUnit.setText(Html.fromHtml(String.format(context.getString(R.string.dynamicCompareGoal), "<small>" + context.getString(mStandardUtil.getWeightExchangeUnit()) + "</small>")));

        wHolder.weightAdd.setOnClickListener(this);
        wHolder.state.setOnClickListener(this);
        if (mDataEngine.isBluetoothBounded()) {
            if (CsBtEngine.getInstance(context).isBluetoothEnable()) {
                if (mDataEngine.isFatScale()) {
                    wHolder.stateImage.setImageResource(R.mipmap.ble_connecting_2);
                    wHolder.state.setText(R.string.reportStateWatting);
                } else {
                    wHolder.stateImage.setImageResource(R.mipmap.ble_connecting_1);
                    wHolder.state.setText("");
                }
            } else {
                wHolder.stateImage.setImageResource(R.mipmap.ble_noconnect);
                wHolder.state.setText(R.string.reportStateClose);
            }
            // The state text is tappable only while no scale is bound, so the tap can lead to
            // binding.
            wHolder.state.setClickable(false);
        } else {
            wHolder.stateImage.setImageResource(R.mipmap.ble_connecting_1);
            wHolder.state.setText(R.string.reportBoundTip);
            wHolder.state.setClickable(true);
        }
        // The stored image and text replace whatever the branch above set; only the clickable flag
        // from the branch remains.
        wHolder.stateImage.setImageResource(imageId);
        wHolder.state.setText(state);
        // With no records a blank RoleDataInfo is passed so the comparison fields are still
        // filled.
        setCompareData(mRoleDataInfos.size() == 0 ? new RoleDataInfo() : mRoleDataInfos.get(0));
        return convertView;
    }

    private int gifsize;
    /**
     * Must run after wHolder is set, as onWeightData does; it reads the whole weight.gif asset
     * into memory and hands the bytes to the GIF view, printing the error and leaving the view
     * without bytes if reading fails.
     */
    public void initGif() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(gifsize, gifsize);
        layoutParams.gravity = Gravity.CENTER;
        wHolder.gif.setLayoutParams(layoutParams);
        wHolder.gif.setPadding(ImageUtil.dip2px(context, 8), ImageUtil.dip2px(context, 8), ImageUtil.dip2px(context, 8), ImageUtil.dip2px(context, 8));
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open("weight.gif");
            // available() gives the buffer size, and one read call fills it.
            int size = inputStream.available();
            byte[] bytes = new byte[size];
            inputStream.read(bytes);
            wHolder.gif.setBytes(bytes);
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Requires a built card and an Activity context; the animation plays with a repeat count of 1.
     */
    public void startGif() {
        wHolder.gif.setRepeatCount(1);
        wHolder.gif.startAnimation();
        // Frames may arrive off the UI thread, so each bitmap is posted to the Activity's UI
        // thread before it is set on the view.
        wHolder.gif.setOnFrameAvailable(new GifImageView.OnFrameAvailable() {
            @Override
            public Bitmap onFrameAvailable(final Bitmap bitmap) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        wHolder.gif.setImageBitmap(bitmap);
                    }
                });
                return bitmap;
            }
        });
    }

    public void setOnChangedListener(OnChangedListener onChangedListener) {
        this.onChangedListener = onChangedListener;
    }

    public void setOnswipeItemClicklisenter(OnswipeItemClicklisenter onswipeItemClicklisenter) {
        this.onswipeItemClicklisenter = onswipeItemClicklisenter;

    }

    /**
     * The adapter listens to the card's state text and add button; the view is matched by identity
     * against the current card, so taps on an older card view are ignored.
     */
    @Override
    public void onClick(View v) {
        if (wHolder != null) {
            if (v == wHolder.state) {
                if (onChangedListener != null) {
                    onChangedListener.OnChanged(v, CHANGE_BLUETOOTH_STATE);
                }
            } else if (v == wHolder.weightAdd) {
                if (onChangedListener != null) {
                    onChangedListener.OnChanged(v, CHANGE_WEIGHT_ADD_STATE);
                }
            }
        }
    }

    /**
     * Updates the live card during weighing; BMI is shown only for a logged-in account and printed
     * as the raw float, e.g. 22.5f as "22.5".
     */
    public void setDynamicState(float weight, float bmi) {
        if (wHolder != null) {
            wHolder.weightValue.setText(format.format(weight));
            if (mDataEngine.isAccountLogined()) {
                wHolder.bmi.setText(bmi + "");
            }
        }
    }

    /**
     * Same as the float version, but the weight text is shown exactly as given.
     */
    public void setDynamicState(String weight, float bmi) {
        if (wHolder != null) {
            wHolder.weightValue.setText(weight);
            if (mDataEngine.isAccountLogined()) {
                wHolder.bmi.setText(bmi + "");
            }
        }
    }

    /**
     * Stores the values for the next card build, then updates the current card; the text is shown
     * only for a fat scale and cleared otherwise, a null state leaves the text as is, and an id of
     * 0 leaves the image as is.
     */
    public void onBluetoothState(String state, int id) {
        this.state = state;
        this.imageId = id;
        if (wHolder != null) {
            if (state != null) {
                if (mDataEngine.isFatScale()) {
                    wHolder.state.setText(state);
                } else {
                    wHolder.state.setText("");
                }
            }
            if (id != 0) {
                wHolder.stateImage.setImageResource(id);
            }
        }
    }

    /**
     * Fills the goal and last-week comparisons from DataEngine; BMI needs a logged-in account and
     * a non-zero weight, otherwise it shows "- - ".
     */
    public void setCompareData(RoleDataInfo weight) {
        if (wHolder != null) {
            wHolder.goalCompareValue.setText(mDataEngine.getGoalCompare(weight));
            wHolder.lastWeekCompareValue.setText(mDataEngine.getLastWeekCompare(weight));
            if (mDataEngine.isAccountLogined() && weight.getWeight() != 0) {
                wHolder.bmi.setText(weight.getBmi() + "");
            } else {
                wHolder.bmi.setText("- - ");
            }
        }
    }

    /**
     * Last record looked up by onDelete, kept for getDeleteRoleData even when the deletion was
     * refused.
     */
    private RoleDataInfo deleteDataInfo;
    /**
     * position here is the record index, already reduced by one for the card.
     */
    private View onRoleData(final int position, View convertView, ViewGroup parent) {
        // The card view carries no ViewHolder tag, so it is never reused as a row; rows are reused
        // only when their tag matches.
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_swipe, parent, false);
            holder.headLine = (TextView) convertView.findViewById(R.id.head_line);
            holder.nickname = (CustomTextView) convertView.findViewById(R.id.item_swipe_head_name);
            holder.date = (CustomTextView) convertView.findViewById(R.id.item_swipe_date);
            holder.time = (CustomTextView) convertView.findViewById(R.id.item_swipe_time);
            holder.weightValue = (CustomTextView) convertView.findViewById(R.id.item_swipe_content_weight_value);
            holder.weightUnit = (CustomTextView) convertView.findViewById(R.id.item_swipe_content_weight_unit);
            holder.axugeValue = (CustomTextView) convertView.findViewById(R.id.item_swipe_content_axuge_value);
            holder.axugeUnit = (CustomTextView) convertView.findViewById(R.id.item_swipe_content_axuge_unit);
            holder.headImage = (CircleImageView) convertView.findViewById(R.id.item_swipe_head_image);
            holder.headLayout = (RelativeLayout) convertView.findViewById(R.id.head);
            holder.deleteButton = (ImageView) convertView.findViewById(R.id.item_swipe_delete);
            holder.swipeItemLayout = (BGASwipeItemLayout) convertView.findViewById(R.id.swipe_view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Listeners are set again on each bind because a recycled row now stands for a different
        // position.
        holder.deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeOpenedSwipeItemLayout();
                onDelete(position);
            }
        });
        // The position is stored on the view so the click handler reads the record index back from
        // the tag.
        holder.swipeItemLayout.setTag(position);
        holder.swipeItemLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onswipeItemClicklisenter != null) {
                    onswipeItemClicklisenter.onItemClick(Integer.valueOf(v.getTag().toString()));
                }
            }
        });
        // Opening or starting to open a row closes every other open row with animation, so at most
        // one stays tracked as open.
        holder.swipeItemLayout.setDelegate(new BGASwipeItemLayout.BGASwipeItemLayoutDelegate() {

            @Override
            public void onBGASwipeItemLayoutOpened(BGASwipeItemLayout swipeItemLayout) {
                closeOpenedSwipeItemLayoutWithAnim();
                mOpenedSil.add(swipeItemLayout);
            }

            @Override
            public void onBGASwipeItemLayoutClosed(BGASwipeItemLayout swipeItemLayout) {
                mOpenedSil.remove(swipeItemLayout);
            }

            @Override
            public void onBGASwipeItemLayoutStartOpen(BGASwipeItemLayout swipeItemLayout) {
                closeOpenedSwipeItemLayoutWithAnim();
            }
        });
        initValue(position);
        return convertView;
    }

    /**
     * Reloads the record from the database by role id and weight time; if it is not found there,
     * nothing is removed.
     */
    private void onDelete(int position) {
        deleteDataInfo = mRoleDataInfos.get(position);
        if (deleteDataInfo != null) {
            deleteDataInfo = RoleDataDBUtil.getInstance(context).findRoleDataByRoleIdAndTime(deleteDataInfo.getRole_id(), deleteDataInfo.getWeight_time());
        }
        if (deleteDataInfo != null) {
            // A record more than 7 days away from the current time, as TimeUtil.getGapDays counts
            // it, is kept and a toast is shown instead.
            long gapDays = TimeUtil.getGapDays(TimeUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss"), deleteDataInfo.getWeight_time());
            if (gapDays > 7) {
                Toast.makeText(context, R.string.reportUnDelete, Toast.LENGTH_SHORT).show();
                return;
            }
            // Both lists lose the same index so they stay aligned.
            dataItems.remove(position);
            mRoleDataInfos.remove(position);
            // An id of 0 removes the row from the database; any other id keeps the row, marks it
            // deleted with isdelete 1 and writes it back.
            if (deleteDataInfo.getId() == 0) {
                RoleDataDBUtil.getInstance(context).removeRoleData(deleteDataInfo.getRole_id(), deleteDataInfo.getWeight_time());
            } else {
                deleteDataInfo.setIsdelete(1);
                RoleDataDBUtil.getInstance(context).modifyRoleDataByTime(deleteDataInfo);
            }
            // After the engine is told, headers are recomputed because the removed item may have
            // opened a group.
            mDataEngine.parseDeleteRoleData(deleteDataInfo);
            onSwipeDataItems(dataItems);
            notifyDataSetChanged();
            if (onChangedListener != null) {
                onChangedListener.OnChanged(null, CHANGE_DELETE_STATE);
            }
        }
    }

    /**
     * Returns the database copy from the last onDelete call, with isdelete set to 1 when it was
     * soft-deleted, or null if the lookup failed.
     */
    public RoleDataInfo getDeleteRoleData() {
        return deleteDataInfo;
    }

    /**
     * Binds dataItems at the record index into the current holder.
     */
    private void initValue(int position) {
        SwipeDataItem item = dataItems.get(position);
        // The first row keeps its connector line space but hides it; rows that do not open a group
        // hide both the line and the header.
        if (position == 0) {
            holder.headLine.setVisibility(View.INVISIBLE);
        } else {
            holder.headLine.setVisibility(View.VISIBLE);
        }
        if (item.isHasHeadable()) {
            holder.headLayout.setVisibility(View.VISIBLE);
            if (position != 0) {
                holder.headLine.setVisibility(View.VISIBLE);
            }
            // The default avatar is set first so a recycled row does not keep the previous
            // person's picture before setIcon applies the item's icon.
            holder.headImage.setImageResource(R.mipmap.default_head_image);
            ImageBusiness.setIcon(holder.headImage, item.getImgeUrl(), R.mipmap.default_head_image);
        } else {
            holder.headLayout.setVisibility(View.GONE);
            holder.headLine.setVisibility(View.GONE);
        }
        if (mDataEngine.isAccountLogined()) {
            holder.nickname.setText(item.getNickName() == null ? "" : item.getNickName());
        } else {
            holder.nickname.setText(context.getText(R.string.visitor));
        }
        holder.date.setText(item.getDate() == null ? "" : item.getDate());
        holder.time.setText(item.getTime() == null ? "" : item.getTime());
        String value = mStandardUtil.getWeightExchangeValue(item.getWeight(), item.getScaleWeight(), item.getScaleProperty());
        // A converted value of "0" is shown as empty text.
        holder.weightValue.setText("0".equals(value) ? "" : value);
        holder.weightUnit.setText(String.format(context.getString(R.string.roleDataWeight), context.getString(mStandardUtil.getWeightExchangeUnit())));
        // Fat is shown only for a logged-in account with a non-zero value; otherwise "- -" appears
        // and the unit is hidden.
        if (item.getAxunge() == 0 || !mDataEngine.isAccountLogined()) {
            holder.axugeValue.setText("- -");
            holder.axugeUnit.setVisibility(View.GONE);
        } else {
            holder.axugeValue.setText(item.getAxunge() + "");
            holder.axugeUnit.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 关闭所有因为open状态不为close状态的item
     */
    public void closeOpenedSwipeItemLayoutWithAnim() {
        // Each open row closes with animation and tracking is cleared; the close delegate removing
        // the same layout later has no further effect.
        for (BGASwipeItemLayout sil : mOpenedSil) {
            sil.closeWithAnim();
        }
        mOpenedSil.clear();
    }

    /**
     * 关闭所有因为open状态不为close状态的item
     */
    public void closeOpenedSwipeItemLayout() {
        // Closes without animation; onDelete uses this before the row's data is removed.
        for (BGASwipeItemLayout sil : mOpenedSil) {
            sil.close();
        }
        mOpenedSil.clear();
    }

    /**
     * Views of one record row, kept as the row's tag for recycling.
     */
    private class ViewHolder {
        TextView headLine;
        CustomTextView nickname;
        CustomTextView date;
        CustomTextView time;
        CustomTextView weightValue;
        CustomTextView weightUnit;
        CustomTextView axugeValue;
        CustomTextView axugeUnit;
        CircleImageView headImage;
        RelativeLayout headLayout;
        ImageView deleteButton;
        BGASwipeItemLayout swipeItemLayout;

    }

    /**
     * Views of the summary card; a new instance is made for each card build.
     */
    private class WViewHolder {
        CustomTextView state;
        CustomTextView weightValue;
        CustomTextView weightUnit;
        ImageView stateImage;
        ImageView weightAdd;
        CustomTextView lastWeekCompareUnit;
        CustomTextView lastWeekCompareValue;
        CustomTextView goalCompareUnit;
        CustomTextView goalCompareValue;
        CustomTextView bmi;
        GifImageView gif;
    }
}
