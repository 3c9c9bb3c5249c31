/*
 * Shows one saved measurement record as a row of swipeable pages, one page per body metric.
 * onCreate reads the record and a starting page from the Intent and looks up its role. initView
 * then builds three parallel sequences in the same order: ten indicator dots, the page fragments
 * and a DetailDataItemInfo per page holding icon, background, value and unit. The header views
 * (background, icon, value, unit, dots) belong to the activity rather than to the fragments.
 * initState redraws them from the info at index, on each resume and each page selection. The back
 * button and the slide-to-close gesture both end in finish, which adds a slide-out animation.
 */
package com.solbevio.btcontrol.activity.report;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solbevio.btcontrol.R;
import com.solbevio.btcontrol.adapter.DetailPageTransformer;
import com.solbevio.btcontrol.fragment.dynamic.DetailAxungeFragment;
import com.solbevio.btcontrol.fragment.dynamic.DetailBmiFragment;
import com.solbevio.btcontrol.fragment.dynamic.DetailBoneFragment;
import com.solbevio.btcontrol.fragment.dynamic.DetailCorpulentFragment;
import com.solbevio.btcontrol.fragment.dynamic.DetailMetabolismFragment;
import com.solbevio.btcontrol.fragment.dynamic.DetailMuscleFragment;
import com.solbevio.btcontrol.fragment.dynamic.DetailProteinFragment;
import com.solbevio.btcontrol.fragment.dynamic.DetailVisceraFragment;
import com.solbevio.btcontrol.fragment.dynamic.DetailWaterFragment;
import com.solbevio.btcontrol.fragment.dynamic.DetailWeightFragment;
import com.solbevio.btcontrol.helper.RoleDataParser;
import com.solbevio.code.algorithm.CsAlgoBuilder;
import com.solbevio.code.engine.DataEngine;
import com.solbevio.code.util.DecimalFormatUtils;
import com.solbevio.mode.DetailDataItemInfo;
import com.solbevio.mode.RoleDataInfo;
import com.solbevio.mode.RoleInfo;
import com.solbevio.view.SildingFinishLayout;
import com.solbevio.view.text.CustomTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 具体某一次测量体重得到的详细数据:ViewPager
 */
public class ReportDetailActivity extends FragmentActivity implements View.OnClickListener {

    public static final String TAG = ReportDetailActivity.class.getSimpleName();

    /**
     * Must keep the same length and order as mFragments, because initState reads it with the pager
     * position as the index.
     */
    private List<DetailDataItemInfo> mDataItemInfos;//页面显示的不同fragment对应的数据信息（名称、值等）
    /**
     * Starts from the Intent extra "position" and is then set by onPageSelected. It must be below
     * the number of pages built: with only the weight and BMI pages, a position of 2 or more makes
     * mDataItemInfos.get throw IndexOutOfBoundsException.
     */
    private int index;//当前选中页面的索引
    private ViewHolder mViewHolder;
    private RoleDataInfo mWeightEntity;//传进来的要显示的某条体重数据信息
    private RoleInfo mRoleInfo;
    private ArrayList<Fragment> mFragments;//存放Fragment的列表
    /**
     * Set only when a record arrives with the Intent; all item builders read units and conversions
     * from it.
     */
    public DataEngine mDataEngine;
    /**
     * Holds the ten dot views in page order, so dot i belongs to page i.
     */
    private List<View> mPoints;//存放方向点

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_detail);
        //获取从上一个界面传过来的数据
        index = getIntent().getIntExtra("position", 0);
        // Without a record, initView is skipped and mViewHolder, mFragments and mDataItemInfos
        // stay null. iniValue and onDestroy check for this before touching them.
        mWeightEntity = (RoleDataInfo) getIntent().getSerializableExtra("roledata");
        if (mWeightEntity != null) {
            mDataEngine = DataEngine.getInstance(this);
            // findRole may yield null; the title then shows an empty string and the calculated
            // items pass the null role on to RoleDataParser.
            mRoleInfo = mDataEngine.findRole(mWeightEntity.getRole_id());
            initView();
        }
    }

    /**
     * 初始化布局ViewPager,并获取详细信息-fragment-对应数据的显示信息并转化成Info对象后添加到List中
     * 设置ViewPager的Adapter,设置视差滑动Trasformer
     */
    private void initView() {
        mViewHolder = new ViewHolder();
        mViewHolder.detail = (ViewPager) findViewById(R.id.report_detail_viewpager);
        mViewHolder.back = (ImageView) findViewById(R.id.detail_back);
        mViewHolder.title = (CustomTextView) findViewById(R.id.detail_text);
        mViewHolder.value = (CustomTextView) findViewById(R.id.detail_value);
        mViewHolder.unit = (CustomTextView) findViewById(R.id.detail_unit);
        mViewHolder.tag = (ImageView) findViewById(R.id.detail_tag_image);
        mViewHolder.contentLinearLayout = (LinearLayout) findViewById(R.id.contentLinearLayout);
        mViewHolder.bg = (ImageView) findViewById(R.id.detail_bg);
        mViewHolder.sildingFinishLayout = (SildingFinishLayout) findViewById(R.id.slide_layout);
        mViewHolder.point1 = (TextView) findViewById(R.id.detail_point1);
        mViewHolder.point2 = (TextView) findViewById(R.id.detail_point2);
        mViewHolder.point3 = (TextView) findViewById(R.id.detail_point3);
        mViewHolder.point4 = (TextView) findViewById(R.id.detail_point4);
        mViewHolder.point5 = (TextView) findViewById(R.id.detail_point5);
        mViewHolder.point6 = (TextView) findViewById(R.id.detail_point6);
        mViewHolder.point7 = (TextView) findViewById(R.id.detail_point7);
        mViewHolder.point8 = (TextView) findViewById(R.id.detail_point8);
        mViewHolder.point9 = (TextView) findViewById(R.id.detail_point9);
        mViewHolder.point10 = (TextView) findViewById(R.id.detail_point10);

        // Dot order here must match the fragment order chosen in tidyTypeData.
        mPoints = new ArrayList<View>();
        mPoints.add(mViewHolder.point1);
        mPoints.add(mViewHolder.point2);
        mPoints.add(mViewHolder.point3);
        mPoints.add(mViewHolder.point4);
        mPoints.add(mViewHolder.point5);
        mPoints.add(mViewHolder.point6);
        mPoints.add(mViewHolder.point7);
        mPoints.add(mViewHolder.point8);
        mPoints.add(mViewHolder.point9);
        mPoints.add(mViewHolder.point10);
        //初始化Fragment相关项
        mDataItemInfos = new ArrayList<>();
        mFragments = new ArrayList<>();
        // Must run after the ViewHolder is filled, since it hides dots, and before setAdapter,
        // since getCount reads mFragments.
        tidyTypeData();

        // At most ten pages exist, so a limit of ten keeps every fragment alive while swiping
        // instead of destroying and rebuilding off-screen ones.
        mViewHolder.detail.setOffscreenPageLimit(10);
        //设置ViewPager的Adapter
        mViewHolder.detail.setAdapter(new DetailFragmentPagerAdapter(getSupportFragmentManager()));
        //设置视差滑动Transformer
        mViewHolder.detail.setPageTransformer(true, new DetailPageTransformer());
        //设置初始滑动页面
        mViewHolder.detail.setCurrentItem(index);
        //设置页面切换时的滑动监听
        mViewHolder.detail.setOnPageChangeListener(new DetailOnPageChangeListener());
        //设置返回按钮的点击监听
        mViewHolder.back.setOnClickListener(this);
        //设置滑动返回监听
        mViewHolder.sildingFinishLayout.setOnSildingFinishListener(new SildingFinishLayout.OnSildingFinishListener() {

            @Override
            public void onSildingFinish() {

                // Goes through the overridden finish, so the slide gesture gets the same exit
                // animation as the back button.
                ReportDetailActivity.this.finish();
            }
        });
        //设置滑动View
        mViewHolder.sildingFinishLayout.setTouchView(mViewHolder.contentLinearLayout);
    }

    /**
     * 整理布局数据类型—根据体脂/肌肉量显示不同的体型数据
     */
    private void tidyTypeData() {
        // Three layouts are possible. If judgeRlAndBw holds, there are ten pages with corpulence
        // and protein read from the record. If it fails and fat is zero or below, there are two
        // pages. Otherwise there are ten pages with corpulence and protein computed from the
        // profile.
        if (RoleDataParser.judgeRlAndBw(mWeightEntity)) {
            //体脂
            mFragments.add(new DetailWeightFragment());
            mFragments.add(new DetailBmiFragment());
            mFragments.add(new DetailAxungeFragment());
            mFragments.add(new DetailMuscleFragment());
            mFragments.add(new DetailVisceraFragment());
            mFragments.add(new DetailBoneFragment());
            mFragments.add(new DetailWaterFragment());
            mFragments.add(new DetailMetabolismFragment());
            mFragments.add(new DetailCorpulentFragment());
            mFragments.add(new DetailProteinFragment());

            mDataItemInfos.add(getWeightItemInfo());
            mDataItemInfos.add(getBmiItemInfo());
            mDataItemInfos.add(getAxungeItemInfo());
            mDataItemInfos.add(getMuscleItemInfo());
            mDataItemInfos.add(getVisceraItemInfo());
            mDataItemInfos.add(getBoneItemInfo());
            mDataItemInfos.add(getWaterItemInfo());
            mDataItemInfos.add(getMetabolismItemInfo());
            mDataItemInfos.add(getCorpulentItemInfo());
            mDataItemInfos.add(getProteinItemInfo());
        } else {
            //瘦肌
            if (mWeightEntity.getAxunge() <= 0) {
                //体重/BMI
                mViewHolder.point3.setVisibility(View.GONE);
                mViewHolder.point4.setVisibility(View.GONE);
                mViewHolder.point5.setVisibility(View.GONE);
                mViewHolder.point6.setVisibility(View.GONE);
                mViewHolder.point7.setVisibility(View.GONE);
                mViewHolder.point8.setVisibility(View.GONE);
                mViewHolder.point9.setVisibility(View.GONE);
                mViewHolder.point10.setVisibility(View.GONE);
                mFragments.add(new DetailWeightFragment());
                mFragments.add(new DetailBmiFragment());

                mDataItemInfos.add(getWeightItemInfo());
                mDataItemInfos.add(getBmiItemInfo());
            } else {
                //体重/BMI/脂肪/肌肉（肌肉率）/内脏等级/骨量/水量/基础代谢/肥胖度/蛋白质
                mFragments.add(new DetailWeightFragment());
                mFragments.add(new DetailBmiFragment());
                mFragments.add(new DetailAxungeFragment());
                mFragments.add(new DetailMuscleFragment());
                mFragments.add(new DetailVisceraFragment());
                mFragments.add(new DetailBoneFragment());
                mFragments.add(new DetailWaterFragment());
                mFragments.add(new DetailMetabolismFragment());
                mFragments.add(new DetailCorpulentFragment());
                mFragments.add(new DetailProteinFragment());

                mDataItemInfos.add(getWeightItemInfo());
                mDataItemInfos.add(getBmiItemInfo());
                mDataItemInfos.add(getAxungeItemInfo());
                mDataItemInfos.add(getMuscleItemInfo());
                mDataItemInfos.add(getVisceraItemInfo());
                mDataItemInfos.add(getBoneItemInfo());
                mDataItemInfos.add(getWaterItemInfo());
                mDataItemInfos.add(getMetabolismItemInfo());
                // These last two items are computed by CsAlgoBuilder from height, sex, age,
                // weight, fat and water, instead of being read from stored values in the record.
                mDataItemInfos.add(getAxungeCorpulentItemInfo());
                mDataItemInfos.add(getAxungeProteinItemInfo());
            }
        }
    }

    /**
     * 初始化体重数据的名称/值等信息
     */
    public DetailDataItemInfo getWeightItemInfo() {
        DetailDataItemInfo mOneInfo = new DetailDataItemInfo();
        mOneInfo.setImageId(R.mipmap.detail_weight);//显示对应数据的图片id
        mOneInfo.setBgId(R.mipmap.detail_weigh_bg);//显示对应数据的背景图片id
        // The converted numeric value is what initState tests against zero. The text from
        // setDisplayValue takes priority when the value is shown.
        mOneInfo.setValue(mDataEngine.getWeightExchangeValue(mWeightEntity.getWeight()));//显示的值
        // This overload also takes the record's scale weight and scale property, which gives the
        // text shown for weight.
        mOneInfo.setDisplayValue(mDataEngine.getWeightExchangeValue(mWeightEntity.getWeight(), mWeightEntity.getScaleWeight(), mWeightEntity.getScaleProperty()));
        // The unit string is a format pattern; the name of the current weight unit from DataEngine
        // is inserted into it.
        mOneInfo.setUnit(String.format(getString(R.string.detailWeightUnit), getString(mDataEngine.getWeightExchangeUnit())));//某值的单位
        return mOneInfo;
    }

    /**
     * 初始化体重指数数据的名称/值等信息
     */
    public DetailDataItemInfo getBmiItemInfo() {
        DetailDataItemInfo mTwoInfo = new DetailDataItemInfo();
        mTwoInfo.setImageId(R.mipmap.detail_bmi);
        mTwoInfo.setBgId(R.mipmap.detail_bmi_bg);
        mTwoInfo.setValue(mWeightEntity.getBmi());
        mTwoInfo.setUnit(getString(R.string.detailBMIUnit));
        return mTwoInfo;
    }

    /**
     * 初始化脂肪数据的名称/值等信息
     */
    public DetailDataItemInfo getAxungeItemInfo() {
        DetailDataItemInfo mThreeInfo = new DetailDataItemInfo();
        mThreeInfo.setImageId(R.mipmap.detail_axunge);
        mThreeInfo.setBgId(R.mipmap.detail_axunge_bg);
        mThreeInfo.setValue(mWeightEntity.getAxunge());
        mThreeInfo.setUnit(getString(R.string.detailAxungeUnit));
        return mThreeInfo;
    }

    /**
     * 初始化内脏数据的名称/值等信息
     */
    public DetailDataItemInfo getVisceraItemInfo() {
        DetailDataItemInfo mFourInfo = new DetailDataItemInfo();
        mFourInfo.setImageId(R.mipmap.detail_viscera);
        mFourInfo.setBgId(R.mipmap.detail_viscera_bg);
        mFourInfo.setValue(mWeightEntity.getViscera());
        mFourInfo.setUnit(getString(R.string.detailVisceraUnit));
        return mFourInfo;
    }

    /**
     * 初始化肌肉数据的名称/值等信息
     */
    public DetailDataItemInfo getMuscleItemInfo() {
        DetailDataItemInfo mFiveInfo = new DetailDataItemInfo();
        mFiveInfo.setImageId(R.mipmap.detail_muscle);
        mFiveInfo.setBgId(R.mipmap.detail_muscle_bg);
        mFiveInfo.setValue(mWeightEntity.getMuscle());
        mFiveInfo.setUnit(getString(R.string.detailMuscleUnit));
        return mFiveInfo;
    }

    /**
     * 初始化骨骼数据的名称/值等信息
     */
    public DetailDataItemInfo getBoneItemInfo() {
        DetailDataItemInfo mSixInfo = new DetailDataItemInfo();
        mSixInfo.setImageId(R.mipmap.detail_bone);
        mSixInfo.setBgId(R.mipmap.detail_bone_bg);
        // Bone mass uses the same unit conversion as body weight, so its number and unit follow
        // the weight unit set in DataEngine.
        mSixInfo.setValue(mDataEngine.getWeightExchangeValue(mWeightEntity.getBone()));
        mSixInfo.setDisplayValue(mDataEngine.getWeightExchangeValue(mWeightEntity.getBone(), "", (byte) 1));
        mSixInfo.setUnit(String.format(getString(R.string.detailBoneUnit), getString(mDataEngine.getWeightExchangeUnit())));
        return mSixInfo;
    }

    /**
     * 初始化水分数据的名称/值等信息
     */
    public DetailDataItemInfo getWaterItemInfo() {
        DetailDataItemInfo mSevenInfo = new DetailDataItemInfo();
        mSevenInfo.setImageId(R.mipmap.detail_water);
        mSevenInfo.setBgId(R.mipmap.detail_water_bg);
        mSevenInfo.setValue(mWeightEntity.getWater());
        mSevenInfo.setUnit(getString(R.string.detailWaterUnit));
        return mSevenInfo;
    }

    /**
     * 初始化基础代谢数据的名称/值等信息
     */
    public DetailDataItemInfo getMetabolismItemInfo() {
        DetailDataItemInfo mEightInfo = new DetailDataItemInfo();
        mEightInfo.setImageId(R.mipmap.detail_metabolism);
        mEightInfo.setBgId(R.mipmap.detail_metabolism_bg);
        mEightInfo.setValue(mWeightEntity.getMetabolism());
        mEightInfo.setUnit(getString(R.string.detailMetabolismUnit));
        return mEightInfo;
    }

    /**
     * 初始化体型数据的名称/值等信息
     */
    public DetailDataItemInfo getCorpulentItemInfo() {
        DetailDataItemInfo mNineInfo = new DetailDataItemInfo();
        mNineInfo.setImageId(R.mipmap.detail_corpulent);
        mNineInfo.setBgId(R.mipmap.detail_weigh_bg);
        // Corpulence for the stored-value layout comes straight from the record through
        // RoleDataParser.
        mNineInfo.setValue(RoleDataParser.getOd(mWeightEntity));
        mNineInfo.setUnit(getString(R.string.reportCorpulent));
        return mNineInfo;
    }

    /**
     * 初始化体型数据的名称/值等信息--根据身高、体重、性别、年龄计算
     */
    public DetailDataItemInfo getAxungeCorpulentItemInfo() {
        // Height, sex and age are taken through RoleDataParser, which gets both the role profile
        // and the record, so it can choose between them.
        int height = RoleDataParser.getCalHeight(mRoleInfo, mWeightEntity);
        String sex = RoleDataParser.getCalSex(mRoleInfo, mWeightEntity);
        int age = RoleDataParser.getCalAge(mRoleInfo, mWeightEntity);
        // The sex code is 0 only when the string equals the localized women label; any other
        // string, including an unknown sex, becomes 1.
        byte s = (byte) (sex.equals(getString(R.string.women)) ? 0 : 1);
        // The computed corpulence passes through getOneFloat before use, and the page's zero check
        // and displayed text work on that result.
        float od = DecimalFormatUtils.getOneFloat(CsAlgoBuilder.calOD(height, mWeightEntity.getWeight(), s, age));

        DetailDataItemInfo mNineInfo = new DetailDataItemInfo();
        mNineInfo.setImageId(R.mipmap.detail_corpulent);
        mNineInfo.setBgId(R.mipmap.detail_weigh_bg);
        mNineInfo.setValue(od);
        mNineInfo.setUnit(getString(R.string.reportCorpulent));
        return mNineInfo;
    }

    /**
     * 初始化蛋白质数据的名称/值等信息
     */
    public DetailDataItemInfo getProteinItemInfo() {
        DetailDataItemInfo mTenInfo = new DetailDataItemInfo();
        mTenInfo.setImageId(R.mipmap.detail_protein);
        // The protein page reuses the fat page background image.
        mTenInfo.setBgId(R.mipmap.detail_axunge_bg);
        mTenInfo.setValue(RoleDataParser.getProtein(mWeightEntity));
        mTenInfo.setUnit(getString(R.string.reportProtein));
        return mTenInfo;
    }

    /**
     * 初始化蛋白质数据的名称/值等信息--根据体重、性别、脂肪、水分计算
     */
    public DetailDataItemInfo getAxungeProteinItemInfo() {
        String sex = RoleDataParser.getCalSex(mRoleInfo, mWeightEntity);
        byte s = (byte) (sex.equals(getString(R.string.women)) ? 0 : 1);
        // Protein is derived from the record's weight, fat and water, plus the sex code worked out
        // above.
        float pmValue = DecimalFormatUtils.getOneFloat(CsAlgoBuilder.calPM(mWeightEntity.getWeight(), s, mWeightEntity.getAxunge(), mWeightEntity.getWater()));

        DetailDataItemInfo mTenInfo = new DetailDataItemInfo();
        mTenInfo.setImageId(R.mipmap.detail_protein);
        mTenInfo.setBgId(R.mipmap.detail_axunge_bg);
        mTenInfo.setValue(pmValue);
        mTenInfo.setUnit(getString(R.string.reportProtein));
        return mTenInfo;
    }


    /**
     * 销毁各Fragment的视图
     */
    @Override
    protected void onDestroy() {
        // Each fragment in the list gets onDestroyView called directly, and null entries are
        // skipped. mFragments is null when no record arrived, because initView never ran.
        super.onDestroy();
        if (mFragments != null) {
            for (int i = 0; i < mFragments.size(); i++) {
                Fragment fragment = mFragments.get(i);
                if (fragment != null) {
                    fragment.onDestroyView();
                }
            }
        }
    }

    /**
     * 获取传进来的体重数据对象
     */
    public RoleDataInfo getRoleDataInfo() {
        // Returns the record from the Intent, or null if none was passed.
        return mWeightEntity;
    }

    /**
     * 获取Role对象
     */
    public RoleInfo getRoleInfo() {
        return mRoleInfo;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the header on each resume, so it matches the current page after returning from
        // elsewhere.
        iniValue();
    }

    /**
     * 初始化数据
     */
    private void iniValue() {
        if (mWeightEntity != null) {
            // Shows the role nickname, or an empty title when findRole found no role.
            mViewHolder.title.setText(mRoleInfo == null ? "" : mRoleInfo.getNickname());
            initState();
        }
    }

    /**
     * 根据当前选中的数据项-index-显示动画效果
     */
    private void initState() {
        //当前数据对应的信息项
        DetailDataItemInfo infor = mDataItemInfos.get(index);
        // The background and icon come from the info for the current page, so they change with
        // every page switch.
        mViewHolder.bg.setBackgroundResource(infor.getBgId());
        mViewHolder.tag.setImageResource(infor.getImageId());
        //值为0时显示无数据
        if (infor.getValue() == 0) {
            mViewHolder.value.setText(R.string.reportNoData);
            mViewHolder.value.setTextSize(50);
        } else {
            mViewHolder.value.setTextSize(122);
            // Only the weight and bone items set display text. Every other item shows its float
            // through string concatenation, so 21.5f appears as "21.5".
            if (infor.getDisplayValue() != null) {
                //按显示逻辑：体重/骨量
                mViewHolder.value.setText(infor.getDisplayValue());
            } else {
                mViewHolder.value.setText(infor.getValue() + "");
            }
        }
        mViewHolder.unit.setText(infor.getUnit());
        // Loading a fresh animation on each call replays the fade on every page change.
        mViewHolder.bg.startAnimation(AnimationUtils.loadAnimation(this, R.anim.upgrade_alpha_out));
        mViewHolder.tag.startAnimation(AnimationUtils.loadAnimation(this, R.anim.upgrade_alpha_out));

        setPoint(index);
    }

    /**
     * Exactly one dot gets the "on" background, at the given index. For example, index 3 turns the
     * fourth dot on and the other nine off.
     */
    private void setPoint(int index) {
        if (mPoints != null) {
            for (int i = 0; i < mPoints.size(); i++) {
                if (i == index) {
                    mPoints.get(i).setBackgroundResource(R.drawable.detail_on);
                } else {
                    mPoints.get(i).setBackgroundResource(R.drawable.detail_off);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Compares by reference with the back view; clicks from any other view are ignored.
        if (v == mViewHolder.back) {
            finish();
        }
    }

    @Override
    public void finish() {
        // Replaces the default exit transition with a slide. It covers both the back button and
        // the slide gesture, since both call finish.
        super.finish();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    /**
     * ViewPager内部类，用于Fragment的加载显示
     */
    class DetailFragmentPagerAdapter extends FragmentPagerAdapter {

        public DetailFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * 获取当前需要显示的Fragment个数
         */
        @Override
        public int getCount() {
            // The page count is the size of mFragments, which is two or ten depending on
            // tidyTypeData.
            return mFragments.size();
        }

        /**
         * 获取当前页面对应的Fragment对象
         */
        @Override
        public Fragment getItem(int position) {
            // Returns the instances already held in mFragments instead of creating new ones.
            // FragmentPagerAdapter asks for an item only when the fragment manager does not
            // already hold it.
            return mFragments.get(position);
        }
    }

    /**
     * ViewPager的滑动监听
     */
    class DetailOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageSelected(int arg0) {
            // index must be updated before initState, which reads it for both the header data and
            // the highlighted dot.
            index = arg0;
            initState();
        }

    }

    /**
     * 本Activity所有控件实体的ViewHolder
     */
    private class ViewHolder {
        /**
         * Caches the views found once in initView, so header updates on each page change need no
         * further lookups.
         */
        ViewPager detail;
        TextView point1, point2, point3, point4, point5, point6, point7, point8, point9, point10;
        CustomTextView title;
        CustomTextView value;
        CustomTextView unit;
        ImageView back;
        ImageView tag;
        ImageView bg;
        SildingFinishLayout sildingFinishLayout;
        LinearLayout contentLinearLayout;
    }
}
