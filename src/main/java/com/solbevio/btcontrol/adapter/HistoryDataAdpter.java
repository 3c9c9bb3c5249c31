/*
 * Feeds a swipeable RecyclerView of weight records grouped under sticky year headers. It keeps two
 * lists. baseInfos is what is drawn: records, plus a detail set placed right after a record that
 * is opened. dataInfos holds only the records. setData appends a batch and opens the first row
 * once, and updata puts a new record at the top. Tapping a row runs expanded, which inserts or
 * removes that row's detail set and drops any other open one. The swipe delete button removes the
 * record from both lists, the local database, DataEngine and the server.
 */
package com.solbevio.btcontrol.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import cn.bingoogolapple.swipeitemlayout.BGASwipeItemLayout;

import com.solbevio.btcontrol.R;
import com.solbevio.btcontrol.adapter.holder.HistoryDataChildGridViewHolder;
import com.solbevio.btcontrol.helper.BGASwipeImpl;
import com.solbevio.btcontrol.helper.HttpsBusiness;
import com.solbevio.btcontrol.helper.RoleDataItemParam;
import com.solbevio.btcontrol.helper.RoleDataItemParamSet;
import com.solbevio.btcontrol.helper.RoleDataParser;
import com.solbevio.code.db.RoleDataDBUtil;
import com.solbevio.code.engine.DataEngine;
import com.solbevio.code.util.ImageUtil;
import com.solbevio.code.util.ScreenUtils;
import com.solbevio.code.util.StandardUtil;
import com.solbevio.code.util.TimeUtil;
import com.solbevio.mode.BaseInfo;
import com.solbevio.mode.RoleDataInfo;
import com.solbevio.mode.RoleInfo;
import com.solbevio.view.complexlistview.BaseHolder;
import com.solbevio.view.complexlistview.LRecyclerView;
import com.solbevio.view.complexlistview.LRecyclerViewAdapter;
import com.solbevio.view.text.CustomTextView;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.ArrayList;
import java.util.List;

public class HistoryDataAdpter extends LRecyclerViewAdapter implements StickyRecyclerHeadersAdapter{

    /**
     * The row type only has to differ from TYPE_CHILD and from the -1 that getLItemViewType
     * returns for unknown items.
     */
    private static final int TYPE_DATA = "data".hashCode();
    private static final int TYPE_CHILD = "child".hashCode();

    /**
     * This is the flat list the adapter shows, so every position passed to the adapter callbacks
     * indexes into it and not into dataInfos.
     */
    private List<BaseInfo> baseInfos;
    /**
     * Records only, with no detail sets. removeRoleData keeps it in step when a row is deleted.
     */
    private List<RoleDataInfo> dataInfos;//所有体重数据

    private Context context;
    /**
     * Set once a row has been opened automatically, so init does not open the first row again on
     * later loads.
     */
    private boolean isfist;
    private RoleInfo roleInfo;
    private LRecyclerView recyclerView;

    public HistoryDataAdpter(Context context,LRecyclerView recyclerView){
        this.context = context;
        this.recyclerView = recyclerView;
        // The current role is read once here and passed to the body-fat parsers each time a detail
        // set is built.
        roleInfo = DataEngine.getInstance(context).getCurRole();

        baseInfos = new ArrayList<>();
        dataInfos = new ArrayList<>();
    }

    /**
     * Returns the live list, so callers see later inserts and removals.
     */
    public List<RoleDataInfo> getData(){
        return dataInfos;
    }

    /**
     * 删除指定时间点的数据
     */
    private void removeRoleData(RoleDataInfo roleDataInfo) {
        // Compares the target's timestamp with the middle record. If they are equal, the middle is
        // removed. If the middle is earlier, indices 0 to middle-1 are scanned; otherwise middle+1
        // to the end, matching on the exact weight_time string. Example: with 5 records, middle is
        // 2, and a target later than record 2 is looked for only at indices 0 and 1. If nothing
        // matches, nothing is removed.
        int middle = dataInfos.size()/2;

        //查找时间点
        RoleDataInfo temData = dataInfos.get(dataInfos.size()/2);
        long middleTime = TimeUtil.getTimestamp(temData.getWeight_time());
        long targetTime = TimeUtil.getTimestamp(roleDataInfo.getWeight_time());

        if(middleTime != targetTime){
            if(middleTime < targetTime){
                for(int i = 0; i < middle; i++){
                    if(dataInfos.get(i).getWeight_time().equals(roleDataInfo.getWeight_time())){
                        dataInfos.remove(i);
                        return;
                    }
                }
            }else {
                for(int i = middle+1;i < dataInfos.size();i++){
                    if(dataInfos.get(i).getWeight_time().equals(roleDataInfo.getWeight_time())){
                        dataInfos.remove(i);
                        return;
                    }
                }
            }
        }else {
            dataInfos.remove(middle);
        }
    }

    /**
     * A new record goes to the top and opens at once, so no later load opens a row. Expanding it
     * closes whichever row was open before.
     */
    public void updata(RoleDataInfo roleDataInfo){
        isfist = true;
        roleDataInfo.setExpanded(true);
        dataInfos.add(0,roleDataInfo);
        baseInfos.add(0,roleDataInfo);

        // If older rows exist, index 1 holds a record, so the detail set is inserted there and any
        // other open one is dropped. If this is the only row, the set is appended instead.
        expanded(0);
    }

    /**
     * Appends without clearing, so passing the same records twice shows them twice.
     */
    public void setData(List<RoleDataInfo> list){
        dataInfos.addAll(list);
        pareRoleData(list);

        notifyDataSetChanged();
        init();
    }

    private void init() {
        // Only the first non-empty load opens a row. The cast assumes baseInfos starts with a
        // record, which holds because detail sets always follow their record.
        if(!isfist && !dataInfos.isEmpty()){
            isfist = true;
            ((RoleDataInfo)baseInfos.get(0)).setExpanded(true);
            expanded(0);
        }
    }

    private void pareRoleData(List<RoleDataInfo> roleDataInfos){
        if(roleDataInfos.isEmpty()) return;

        for(int i=0;i < roleDataInfos.size();i++){
            baseInfos.add(roleDataInfos.get(i));
        }
    }

    /**
     * Callers flip the expanded flag themselves; this method decides only from the neighbouring
     * item. If the next item is a record, or there is none, the row is closed, so a detail set is
     * added after it. Otherwise the next item is its own set and is removed. Example: tapping B in
     * [A,B,C] gives [A,B,setB,C].
     */
    private void expanded(int position){//在需要展开的地方进行添加数据，超过屏幕部分自动显示
        if(baseInfos.isEmpty()) return;
        int size = baseInfos.size();
        if(position <= size){
            RoleDataInfo roleDataInfo = (RoleDataInfo)baseInfos.get(position);
            // The last row has no neighbour to test, so its detail set is appended at the end.
            if(position == size - 1){

                baseInfos.add(paseRoleData(roleDataInfo));
                deleteLastExpanded(position + 1);
                notifyDataSetChanged();
                scrollTo(position + 1);
            }else{
                BaseInfo base = baseInfos.get(position + 1);
                if(base instanceof RoleDataInfo){
                    baseInfos.add(position + 1,paseRoleData(roleDataInfo));
                    deleteLastExpanded(position + 1);
                    notifyDataSetChanged();
                    scrollTo(position + 1);
                }else {
                    // The item after this row is its own detail set, so removing it closes the
                    // row.
                    baseInfos.remove(position + 1);
                    notifyDataSetChanged();
                    scrollTo(position);
                }
            }
        }
    }

    private void scrollTo(int position) {
        if(recyclerView != null){
            recyclerView.smoothScrollToPosition(position);
        }
    }

    /**
     * Removes the first detail set not at the given index, which is the set just inserted, and
     * clears the flag on the record before it, since a set always follows its record. Example:
     * opening B at index 2 in [A,setA,B] appends setB at 3; the set at 1 goes and A is unmarked,
     * leaving [A,B,setB].
     */
    private void deleteLastExpanded(int position){
        for(int i=0;i<baseInfos.size();i++){
            if(baseInfos.get(i) instanceof RoleDataItemParamSet && i != position){
                ((RoleDataInfo)baseInfos.get(i - 1)).setExpanded(false);
                baseInfos.remove(i);
                return;
            }
        }
    }

    /**
     * Weight items always come first. R1 items are added when judgeRlAndBw holds, otherwise fat
     * items if axunge is positive, otherwise nothing more. The set copies the record's
     * weight_time, so getItemId and getHeaderId treat it like its record.
     */
    private BaseInfo paseRoleData(RoleDataInfo roleDataInfo) {
        List<RoleDataItemParam> list = RoleDataParser.weightParse(context, roleDataInfo);
        if(RoleDataParser.judgeRlAndBw(roleDataInfo)){
            list.addAll(RoleDataParser.r1Parse(context, roleDataInfo,roleInfo));
        }else if(roleDataInfo.getAxunge() > 0){
            list.addAll(RoleDataParser.fatParse(context, roleDataInfo,roleInfo));
        }

        RoleDataItemParamSet roleDataItemParamSet = new RoleDataItemParamSet();
        roleDataItemParamSet.setTime(roleDataInfo.getWeight_time());
        roleDataItemParamSet.setItemParams(list);

        return roleDataItemParamSet;
    }

    @Override
    public BaseHolder onCreateLViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_DATA) {
            return new HistoryDataViewHolder(parent);
        } else if (viewType == TYPE_CHILD) {
            return new HistoryDataChildGridViewHolder(parent);
        } else {
            // Any other type gets no holder.
            return null;
        }
    }

    @Override
    protected void onBindLViewHolder(BaseHolder viewHolder, int position) {
        // The casts rely on getLItemViewType having chosen the holder type from the same item
        // class.
        if (viewHolder instanceof HistoryDataViewHolder) {
            ((HistoryDataViewHolder) viewHolder).refreshData((RoleDataInfo) baseInfos.get(position),position);
        } else if (viewHolder instanceof HistoryDataChildGridViewHolder) {
            ((HistoryDataChildGridViewHolder) viewHolder).refreshData(((RoleDataItemParamSet) baseInfos.get(position)).getItemParams(),position);
        }
    }

    @Override
    protected int getLItemCount() {
        return baseInfos == null ? 0 : baseInfos.size();
    }

    @Override
    protected int getLItemViewType(int position) {

        if(baseInfos.get(position) instanceof RoleDataInfo){
            return TYPE_DATA;
        }

        if(baseInfos.get(position) instanceof RoleDataItemParamSet){
            return TYPE_CHILD;
        }

        // -1 is returned for items that are neither a record nor a detail set.
        return -1;
    }

    @Override
    public long getItemId(int position) {
        // The id is the parsed timestamp of the item's time string; a detail set carries its
        // record's time.
        return TimeUtil.getTimestamp(baseInfos.get(position).getTime());
    }

    @Override
    public long getHeaderId(int position) {
        if(position >= baseInfos.size()) return -1;
        // The header id is the year part of a "yyyy-MM-dd HH:mm:ss" string, parsed as a number, so
        // every row of one year shares a header. Positions past the list return -1.
        return Long.valueOf(baseInfos.get(position).getTime().split(" ")[0].split("-")[0]);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_dynamic_time_layout, parent, false);
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the header
        // view.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(position >= baseInfos.size()) return;
        CustomTextView textView = (CustomTextView) holder.itemView.findViewById(R.id.item_time);
        // The header shows only the year, matching getHeaderId.
        textView.setText(TimeUtil.dateFormatChange(baseInfos.get(position).getTime(), "yyyy-MM-dd HH:mm:ss", "yyyy"));

        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        // The header is stretched to the screen width. The first header is 46dp high and the rest
        // are 45dp.
        lp.width = ScreenUtils.getScreenWidth(holder.itemView.getContext());
        if(position == 0){
            lp.height = ImageUtil.dip2px(holder.itemView.getContext(),46);
        }else {
            lp.height = ImageUtil.dip2px(holder.itemView.getContext(),45);
        }
        holder.itemView.setLayoutParams(lp);
    }

    /**
     * Field initialisers run after super(view) has set itemView, so the findViewById calls see the
     * inflated row.
     */
    class HistoryDataViewHolder extends BaseHolder<RoleDataInfo> {

        CustomTextView date = (CustomTextView) itemView.findViewById(R.id.item_history_data_date);
        CustomTextView time = (CustomTextView) itemView.findViewById(R.id.item_history_data_time);
        CustomTextView weight = (CustomTextView) itemView.findViewById(R.id.item_history_data_weight);

        ImageView tagImg = (ImageView) itemView.findViewById(R.id.item_history_tag_img);
        ImageView deleteButton = (ImageView) itemView.findViewById(R.id.item_swipe_delete);
        BGASwipeItemLayout swipeItemLayout = (BGASwipeItemLayout) itemView.findViewById(R.id.swipe_view);

        public HistoryDataViewHolder(ViewGroup parent) {
            this(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history_data, parent, false));
        }

        public HistoryDataViewHolder(View view) {
            super(view);
            // Registers the swipe layout with the helper from BGASwipeImpl.create(); the delete
            // handler uses the same call to close the open swipe item.
            BGASwipeImpl.create().addBGASwipeItemLayout(swipeItemLayout);
        }

        @Override
        public void refreshData(final RoleDataInfo roleDataInfo, final int position) {
            super.refreshData(roleDataInfo, position);
            //日期
            String weight_time = roleDataInfo.getWeight_time();
            date.setText(TimeUtil.dateFormatChange(weight_time, "yyyy-MM-dd HH:mm:ss", "MM/dd"));
            time.setText(TimeUtil.dateFormatChange(weight_time, "yyyy-MM-dd HH:mm:ss", "HH:mm"));
            //体重
            String sDisplayWeight = StandardUtil.getInstance(itemView.getContext()).getWeightExchangeValue(roleDataInfo.getWeight(),roleDataInfo.getScaleWeight(),roleDataInfo.getScaleProperty());
            String unit = itemView.getContext().getString(StandardUtil.getInstance(itemView.getContext()).getWeightExchangeUnit());
            weight.setText(sDisplayWeight + unit);

            expandTag(roleDataInfo);

            // Listeners are set on every bind and capture this record and its bind-time position,
            // which onDelete uses to index baseInfos.
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BGASwipeImpl.create().closeOpenedSwipeItemLayout();
                    onDelete(roleDataInfo,position);
                }
            });

            swipeItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag and arrow icon change first. expanded then reshapes the list using
                    // the neighbouring item, not the flag.
                    roleDataInfo.setExpanded(!roleDataInfo.isExpanded());
                    expandTag(roleDataInfo);

                    expanded(position);
                }
            });
        }

        private void expandTag(RoleDataInfo roleDataInfo) {
            if(roleDataInfo.isExpanded()){
                tagImg.setImageResource(R.mipmap.history_up);
            }else {
                tagImg.setImageResource(R.mipmap.history_down);
            }
        }

        private void onDelete(RoleDataInfo roleDataInfo,int position) {
            // getGapDays is given the current time and the record time; above 7 days the delete is
            // refused with a toast.
            String reportDateString = TimeUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss");

            long gap = TimeUtil.getGapDays(reportDateString, roleDataInfo.getWeight_time());
            if (gap > 7) {
                Toast.makeText(context, R.string.reportUnDelete, Toast.LENGTH_SHORT).show();
                return;
            }

            baseInfos.remove(position);
            if(roleDataInfo.isExpanded()){
                // When the row is open, its detail set has slid into the same index, so a second
                // remove at that index takes it out.
                baseInfos.remove(position);
            }
            removeRoleData(roleDataInfo);

            // Id 0 marks a record that exists only locally, so its row is deleted by role and
            // time. Other records are kept with isdelete set to 1. The server delete call below
            // runs in both cases.
            if(roleDataInfo.getId() == 0){
                RoleDataDBUtil.getInstance(context).removeRoleData(roleDataInfo.getRole_id(),roleDataInfo.getWeight_time());
            }else {
                roleDataInfo.setIsdelete(1);
                RoleDataDBUtil.getInstance(context).modifyRoleDataByTime(roleDataInfo);
            }

            DataEngine.getInstance(itemView.getContext()).parseDeleteRoleData(roleDataInfo);
            new HttpsBusiness(itemView.getContext()).deleteRoleData(new long[]{roleDataInfo.getId()});
            notifyDataSetChanged();
        }
    }
}
