/*
 * Turns one measurement record (RoleDataInfo) and the member's profile (RoleInfo) into lists of
 * display cards, each a RoleDataItemParam holding the record, an icon, a name, a value, a level,
 * and a label and colour picked from that level. weightParse builds the weight and BMI pair, and
 * fatParse and r1Parse each build ten body-composition cards in one fixed order. fatParse computes
 * obesity, protein and body age with CsAlgoBuilder from height, sex and age resolved by
 * getCalHeight, getCalSex and getCalAge, while r1Parse takes them from bw, body_age and the
 * record's own sex and age. judgeRlAndBw reports whether a record has a positive R1 value. Levels
 * come from StandardUtil, and most cards show the no-data string instead of a zero reading.
 */
package com.solbevio.btcontrol.helper;

import android.content.Context;

import com.solbevio.btcontrol.R;
import com.solbevio.code.algorithm.CsAlgoBuilder;
import com.solbevio.code.util.DecimalFormatUtils;
import com.solbevio.code.util.LogUtil;
import com.solbevio.code.util.StandardUtil;
import com.solbevio.code.util.TimeUtil;
import com.solbevio.mode.RoleDataInfo;
import com.solbevio.mode.RoleInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能介绍：用户详情 数据解析
 */

public class RoleDataParser {

    private static final String TAG = "RoleDataParser";
    /**
     * weight模块 * @param data * @return
     */
    public static List<RoleDataItemParam> weightParse(Context context, RoleDataInfo data) {

        // Index 0 is always the weight card and index 1 the BMI card; each call builds fresh card
        // objects.
        List<RoleDataItemParam> dataMaps = new ArrayList<RoleDataItemParam>();

        // 体重模块
        dataMaps.add(mapWeight(context, data));

        // bmi模块
        dataMaps.add(mapBMI(context, data));

        return dataMaps;
    }

    /**
     * 脂肪模块 * @param data * @return
     */
    public static List<RoleDataItemParam> fatParse(Context context, RoleDataInfo data, RoleInfo info) {

        // Builds ten cards from fresh objects. Obesity, protein and body age are computed by
        // CsAlgoBuilder from the record's weight, fat and water plus height, sex and age taken
        // from the record or, failing that, from the profile.
        List<RoleDataItemParam> dataMaps = new ArrayList<RoleDataItemParam>();

        // 脂肪模块
        dataMaps.add(mapAxunge(context, data, info));

        // 肌肉模块
        dataMaps.add(mapMuscle(context, data, info));

        // 内脏模块
        dataMaps.add(mapViscera(context, data));

        // 骨量模块
        dataMaps.add(mapBone(context, data, info));

        // 水分模块
        dataMaps.add(mapWater(context, data, info));

        // 基础代谢
        dataMaps.add(mapMetabolism(context, data, info));

        // 肥胖程度
        dataMaps.add(mapAxungeCorpulent(context, data, info));

        // 蛋白质
        dataMaps.add(mapAxungdProtein(context, data, info));

        // 去脂体重
        dataMaps.add(mapThinWeight(context, data, info));

        // 身体年龄
        dataMaps.add(mapAxungeBodyAge(context, data, info));

        return dataMaps;
    }
    /**
     * R1 数据解析 * @param data * @return
     */
    public static List<RoleDataItemParam> r1Parse(Context context, RoleDataInfo data, RoleInfo info) {

        // Same ten cards in the same order as fatParse, so an index names the same metric in both
        // lists. Obesity, protein and body age here come from the record's own fields (bw, sex,
        // fat and water, body_age). fatParse computes them from the member's profile instead.
        List<RoleDataItemParam> dataMaps = new ArrayList<RoleDataItemParam>();

        // 脂肪模块
        dataMaps.add(mapAxunge(context, data, info));

        // 肌肉模块
        dataMaps.add(mapMuscle(context, data, info));

        // 内脏模块
        dataMaps.add(mapViscera(context, data));

        // 骨量模块
        dataMaps.add(mapBone(context, data, info));

        // 水分模块
        dataMaps.add(mapWater(context, data, info));

        // 基础代谢
        dataMaps.add(mapMetabolism(context, data, info));

        // 肥胖程度
        dataMaps.add(mapCorpulent(context, data, info));

        // 蛋白质
        dataMaps.add(mapProtein(context, data, info));

        // 去脂体重
        dataMaps.add(mapThinWeight(context, data, info));

        // 身体年龄
        dataMaps.add(mapBodyAge(context, data, info));

        return dataMaps;
    }

    /**
     * 判断当前测量的数据是否是R1的测量数据
     * @param mRoleDataInfo
     * @return
     */
    public static boolean judgeRlAndBw(RoleDataInfo mRoleDataInfo ){
        // Only a strictly positive R1 counts, so an R1 of 0 or below returns false.
        return 0 < mRoleDataInfo.getR1();
    }
    /**
     * 肥胖程度 * @param data * @return
     */
    private static RoleDataItemParam mapCorpulent(Context context, RoleDataInfo data, RoleInfo roleInfo) {


        // The obesity value comes from getOd, which compares the record's weight with its bw
        // field. getOd is called three times here, and each call recomputes from those same two
        // fields.
        RoleDataItemParam itemParm = new RoleDataItemParam();

        itemParm.setDataInfo(data);

        // 图标
        itemParm.setIcon(R.mipmap.item_corpulent_icon);

        // name
        String corpulentName = context.getString(R.string.reportCorpulent);
        itemParm.setName(corpulentName);


        // 标准级别
        int level =  StandardUtil.getCorpulentLevel(getOd(data));
        // The level is graded from the same rounded value that is shown. A value of 0, which getOd
        // returns when bw is 0, is replaced by the no-data text, but it is still graded.
        itemParm.setStandardLever(level);


        // 值
        itemParm.setValue(getOd(data) == 0 ? context.getString(R.string.reportNoData) : getOd(data));

        // 标准名
        switch (level) {
            // Each level from 1 to 5 gets a label and a colour. Level 2 takes corState3 and level
            // 4 takes corState2, so label resource numbers do not follow level numbers. Any other
            // level leaves the label and colour unset.
            case 1:
                itemParm.setStandardName(R.string.corState1);
                itemParm.setStandardColor(R.color.obesity_color1);
                break;
            case 2:
                itemParm.setStandardName(R.string.corState3);
                itemParm.setStandardColor(R.color.obesity_color2);
                break;
            case 3:
                itemParm.setStandardName(R.string.corState4);
                itemParm.setStandardColor(R.color.obesity_color3);
                break;
            case 4:
                itemParm.setStandardName(R.string.corState2);
                itemParm.setStandardColor(R.color.obesity_color4);
                break;
            case 5:
                itemParm.setStandardName(R.string.corState5);
                itemParm.setStandardColor(R.color.obesity_color5);
                break;
        }

        return itemParm;
    }
    //自己算法的肥胖度
    private static RoleDataItemParam mapAxungeCorpulent(Context context, RoleDataInfo data, RoleInfo roleInfo) {

        //以下四个为了映射自己算法做的准备单位
        int height = getCalHeight(roleInfo, data);
        // Height, sex and age come from the record when it carries them, otherwise from the
        // profile. See getCalHeight, getCalSex and getCalAge for the exact fallback rules.
        String sex = getCalSex(roleInfo, data);
        int age = getCalAge(roleInfo, data);

        // sex_cs is 0 only when the resolved sex string equals the localized women resource, and
        // any other value maps to 1. This byte is the sex code passed to CsAlgoBuilder.
        byte sex_cs = (byte)(sex.equals(context.getString(R.string.women)) ? 0      //0女性
                : 1);
        //肥胖度
        float od = DecimalFormatUtils.getOneFloat(CsAlgoBuilder.calOD(height, data.getWeight(), sex_cs, age));




        // od has already been rounded to one decimal by getOneFloat. The level, the zero check and
        // the shown value therefore all use the same number.
        RoleDataItemParam itemParm = new RoleDataItemParam();

        itemParm.setDataInfo(data);

        // 图标
        itemParm.setIcon(R.mipmap.item_corpulent_icon);

        // name
        String corpulentName = context.getString(R.string.reportCorpulent);
        itemParm.setName(corpulentName);


        // 标准级别
        int level =  StandardUtil.getCorpulentLevel(od);
        // Writes the computed level to the info log each time this card is built.
        LogUtil.i("RoleDataParser","+r1+首页+"+level);
        itemParm.setStandardLever(level);


        // 值
        itemParm.setValue(od == 0 ? context.getString(R.string.reportNoData) : od);

        // 标准名
        switch (level) {
            // This label and colour table matches mapCorpulent's case for case, so the two obesity
            // cards look alike for the same level.
            case 1:
                itemParm.setStandardName(R.string.corState1);
                itemParm.setStandardColor(R.color.obesity_color1);
                break;
            case 2:
                itemParm.setStandardName(R.string.corState3);
                itemParm.setStandardColor(R.color.obesity_color2);
                break;
            case 3:
                itemParm.setStandardName(R.string.corState4);
                itemParm.setStandardColor(R.color.obesity_color3);
                break;
            case 4:
                itemParm.setStandardName(R.string.corState2);
                itemParm.setStandardColor(R.color.obesity_color4);
                break;
            case 5:
                itemParm.setStandardName(R.string.corState5);
                itemParm.setStandardColor(R.color.obesity_color5);
                break;
        }

        return itemParm;
    }

    /**
     * Prefers the age stored on the record. A null record, or a stored age of exactly 0, falls
     * back to the age TimeUtil derives from the profile birthday; for example, a record age of 0
     * with a profile birthday gives the birthday-based age. roleInfo must be non-null on those
     * fallback paths.
     */
    public static int getCalAge(RoleInfo roleInfo, RoleDataInfo weightEntity) {

        return weightEntity != null ? (weightEntity.getAge() == 0 ? TimeUtil
                .getAgeThroughBirthday(roleInfo.getBirthday()) : weightEntity
                .getAge()) : TimeUtil.getAgeThroughBirthday(roleInfo.getBirthday());
    }

    /**
     * A record height above 0 is taken to mean the record carries its own profile data, so its sex
     * field is used: 1 gives 男 and any other value gives 女. Otherwise the profile's sex string is
     * returned unchanged. weightEntity is dereferenced at once, so it must be non-null.
     */
    public static String getCalSex(RoleInfo roleInfo, RoleDataInfo weightEntity) {

        return weightEntity.getHeight() > 0 ? weightEntity.getSex() == 1 ? "男" : "女"
                : roleInfo.getSex();
    }

    /**
     * The record's height wins unless it is exactly 0. For example, a record height of 0 with a
     * profile height of 172 returns 172. weightEntity must be non-null.
     */
    public static int getCalHeight(RoleInfo roleInfo, RoleDataInfo weightEntity) {

        return weightEntity.getHeight() == 0 ? roleInfo.getHeight() : weightEntity.getHeight();
    }
    /**
     * 去脂体重 * @param data * @param info * @return
     */
    private static RoleDataItemParam mapThinWeight(Context context, RoleDataInfo data,
                                                   RoleInfo info) {

        // The value is the fat-free mass from getThinWeight, converted by StandardUtil to the
        // user's chosen weight unit, with "" and 1 as the scale arguments. A zero result shows the
        // no-data text instead, and no level is set on this card.
        RoleDataItemParam itemParm = new RoleDataItemParam();

        itemParm.setDataInfo(data);

        // 图标
        itemParm.setIcon(R.mipmap.item_thin_weight_icon);

        // name
        String thinWeightName = String.format(context.getString(R.string.reportThinWeight),
                context.getString(StandardUtil.getInstance(context).getWeightExchangeUnit()));
        itemParm.setName(thinWeightName);


        // 值
        itemParm.setValue(getThinWeight(data, info) == 0 ? context.getString(R.string.reportNoData)
                : StandardUtil.getInstance(context).getWeightExchangeValue(getThinWeight(data, info), "", (byte) 1));

        // The label and colour are set to 0 instead of a resource id, since this card is not
        // graded.
        itemParm.setStandardName(0);
        itemParm.setStandardColor(0);

        return itemParm;
    }
    /**
     * 身体年龄 * @param data * @param info * @return
     */
    private static RoleDataItemParam mapBodyAge(Context context, RoleDataInfo data,
                                                RoleInfo info) {

        // Body age is read straight from the record's body_age field. The int cast drops any
        // fraction, so 34.8 becomes 34. A zero is shown as 0, not as the no-data text, and no
        // level is graded.
        RoleDataItemParam itemParm = new RoleDataItemParam();

        itemParm.setDataInfo(data);

        // 图标
        itemParm.setIcon(R.mipmap.item_body_age_icon);

        // name
        String bodyAgeName = context.getString(R.string.reportBodyAge);
        itemParm.setName(bodyAgeName);


        //年龄
        itemParm.setValue((int)data.getBody_age());

        itemParm.setStandardName(0);
        itemParm.setStandardColor(0);

        return itemParm;
    }

    /**
     * Body age here is computed by CsAlgoBuilder.calBodyAge from the resolved height, sex and age
     * plus the record's weight and fat. The int result is shown as it is, with no zero check and
     * no level.
     */
    private static RoleDataItemParam mapAxungeBodyAge(Context context, RoleDataInfo data,
                                                RoleInfo roleInfo) {
        //以下四个为了映射自己算法做的准备单位
        int height = getCalHeight(roleInfo, data);
        String sex = getCalSex(roleInfo, data);
        int age = getCalAge(roleInfo, data);

        byte sex_cs = (byte)(sex.equals(context.getString(R.string.women)) ? 0      //0女性
                : 1);
        //身体年龄
        int bodyAge = CsAlgoBuilder.calBodyAge(height, data.getWeight(), sex_cs, age, data.getAxunge());

        RoleDataItemParam itemParm = new RoleDataItemParam();

        itemParm.setDataInfo(data);

        // 图标
        itemParm.setIcon(R.mipmap.item_body_age_icon);

        // name
        String bodyAgeName = context.getString(R.string.reportBodyAge);
        itemParm.setName(bodyAgeName);


        //年龄
        itemParm.setValue(bodyAge);

        itemParm.setStandardName(0);
        itemParm.setStandardColor(0);

        return itemParm;
    }
    /**
     * 蛋白质 * @param data * @param info * @return
     */
    private static RoleDataItemParam mapProtein(Context context, RoleDataInfo data,
                                                RoleInfo info) {

        // Protein comes from getProtein, which returns 0 unless the record's age is above 17.
        // Younger members, or records with age 0, see the no-data text, and the level is still
        // graded from that 0.
        RoleDataItemParam itemParm = new RoleDataItemParam();

        itemParm.setDataInfo(data);

        // 图标
        itemParm.setIcon(R.mipmap.item_protein_icon);

        // name
        String proteinName = context.getString(R.string.reportProtein);
        itemParm.setName(proteinName);


        // 标准级别
        int level = StandardUtil.getProteinLevel(getProtein(data));
        itemParm.setStandardLever(level);


        // 值
        itemParm.setValue(getProtein(data) == 0 ? context.getString(com.solbevio.code.R.string.reportNoData)
                : getProtein(data));

        // 标准名
        switch (level) {
            // Three levels map to the low, standard and high labels, using the shared standard
            // colours. Any other level leaves the label and colour unset.
            case 1:
                itemParm.setStandardName(R.string.reportLow);
                itemParm.setStandardColor(R.color.standard1);
                break;
            case 2:
                itemParm.setStandardName(R.string.reportStandard);
                itemParm.setStandardColor(R.color.standard2);
                break;
            case 3:
                itemParm.setStandardName(R.string.reportHighBone);
                itemParm.setStandardColor(R.color.standard3);
                break;
        }

        return itemParm;
    }
    //自己算法的算法项
    private static RoleDataItemParam mapAxungdProtein(Context context, RoleDataInfo data,
                                                RoleInfo info) {
        //为了映射自己算法做的准备单位
        String sex = getCalSex(info, data);
        // Unlike getProtein, there is no age gate, and sex is resolved through getCalSex. A record
        // without its own height therefore uses the profile's sex.
        byte sex_cs = (byte)(sex.equals(context.getString(R.string.women)) ? 0      //0女性
                : 1);

        // calPM receives the record's weight, fat and water and is rounded once to one decimal.
        // That single value feeds both the level and the display.
        float pmValue = DecimalFormatUtils.getOneFloat(CsAlgoBuilder.calPM(data.getWeight(), sex_cs, data.getAxunge(), data.getWater()));


        RoleDataItemParam itemParm = new RoleDataItemParam();

        itemParm.setDataInfo(data);

        // 图标
        itemParm.setIcon(R.mipmap.item_protein_icon);

        // name
        String proteinName = context.getString(R.string.reportProtein);
        itemParm.setName(proteinName);


        // 标准级别
        int level = StandardUtil.getProteinLevel(pmValue);
        itemParm.setStandardLever(level);


        // 值
        itemParm.setValue(pmValue == 0 ? context.getString(R.string.reportNoData)
                : pmValue);

        // 标准名
        switch (level) {
            case 1:
                itemParm.setStandardName(R.string.reportLow);
                itemParm.setStandardColor(R.color.standard1);
                break;
            case 2:
                itemParm.setStandardName(R.string.reportStandard);
                itemParm.setStandardColor(R.color.standard2);
                break;
            case 3:
                itemParm.setStandardName(R.string.reportHigh);
                itemParm.setStandardColor(R.color.standard3);
                break;
        }

        return itemParm;
    }
    /**
     * 基础代谢 * @param data * @param info * @return
     */
    private static RoleDataItemParam mapMetabolism(Context context, RoleDataInfo data,
                                                   RoleInfo info) {

        // The value is the metabolism figure stored on the record, not computed here. Its level is
        // graded by StandardUtil from the profile and the record together. The name fills the
        // metabolism unit into the format string.
        RoleDataItemParam itemParm = new RoleDataItemParam();

        itemParm.setDataInfo(data);

        // 图标
        itemParm.setIcon(R.mipmap.item_metabolism_icon);

        // name
        String metabolismName = String.format(context.getString(R.string.reportMetabolism),
                context.getString(R.string.metabolismUnit));
        itemParm.setName(metabolismName);


        // 标准级别
        int level = StandardUtil.getMetabolismLevel(info, data);
        itemParm.setStandardLever(level);


        // 值
        itemParm.setValue(data.getMetabolism() == 0 ? context.getString(com.solbevio.code.R.string.reportNoData)
                : data.getMetabolism());

        // 标准名
        switch (level) {
            case 1:
                itemParm.setStandardName(R.string.reportLow);
                itemParm.setStandardColor(R.color.metabolism_color1);
                break;
            case 2:
                itemParm.setStandardName(R.string.reportStandard);
                itemParm.setStandardColor(R.color.metabolism_color2);
                break;
            case 3:
                itemParm.setStandardName(R.string.reportHighBone);
                itemParm.setStandardColor(R.color.metabolism_color3);
                break;
        }

        return itemParm;
    }
    /**
     * 水分内容 * @param data * @param info * @return
     */
    private static RoleDataItemParam mapWater(Context context, RoleDataInfo data,
                                              RoleInfo info) {

        // The water percentage is read from the record. It is graded from the profile and the
        // record, and replaced by the no-data text when it is 0.
        RoleDataItemParam itemParm = new RoleDataItemParam();

        itemParm.setDataInfo(data);

        // 图标
        itemParm.setIcon(R.mipmap.item_water_icon);

        // name
        itemParm.setName(context.getString(R.string.reportWater));


        // 标准级别
        int level = StandardUtil.getWaterLevel(info, data);
        itemParm.setStandardLever(level);


        // 值
        itemParm.setValue(data.getWater() == 0 ? context.getString(com.solbevio.code.R.string.reportNoData)
                : data.getWater());

        // 标准名
        switch (level) {
            case 1:
                itemParm.setStandardName(R.string.reportLow);
                itemParm.setStandardColor(R.color.standard1);
                break;
            case 2:
                itemParm.setStandardName(R.string.reportStandard);
                itemParm.setStandardColor(R.color.standard2);
                break;
            case 3:
                itemParm.setStandardName(R.string.reportHighBone);
                itemParm.setStandardColor(R.color.standard3);
                break;
        }

        return itemParm;
    }



    /**
     * 肥胖度
     *
     * @param info
     * @return
     */
    public static float getOd(RoleDataInfo info) {
        // Obesity percent is (weight − bw) / bw × 100, rounded to one decimal through getOne's
        // string and parsed back. For example, weight 72 and bw 60 give 12 / 60 × 100 = 20.0. A bw
        // of 0 skips the division and returns 0, and a weight below bw gives a negative percent.
        float od = 0f;
        float weight = info.getWeight();
        float bw = info.getBw();

        if (bw != 0) {
            float fat = ((weight - bw) / bw) * 100;
            od = Float.valueOf(DecimalFormatUtils.getOne(fat));
        }
        return od;
    }


    /**
     * 去脂体重
     *
     * @param info
     * @param roleInfo
     * @return
     */
    public static float getThinWeight(RoleDataInfo info, RoleInfo roleInfo) {
        // Fat-free mass is weight × (1 − fat% / 100), rounded to one decimal. For example, 70 at
        // 25% fat gives 70 × 0.75 = 52.5. A weight of 0 returns 0, which mapThinWeight shows as no
        // data, and a fat of 0 returns the full weight.
        float thinWeight = 0;
        float weight = info.getWeight();
        thinWeight = weight * (1 - info.getAxunge() / 100f);
        return Float.parseFloat(DecimalFormatUtils.getOne(thinWeight));
    }

    public static float getProtein(RoleDataInfo info) {
        float protein = 0f;
        // Only ages strictly above 17 on the record produce a value, so 17, 0 and below return 0.
        // Sex is the record's raw sex field cast to a byte, not the code from getCalSex.
        if (info.getAge() > 17) {
            // The fat-free share less its water and bone mineral, as mapAxungdProtein computes it.
            protein = CsAlgoBuilder.calPM(info.getWeight(), (byte) info.getSex(), info.getAxunge(), info.getWater());
            // Rounded through getOne's one-decimal string so that the grading and the shown value
            // agree.
            protein = Float.parseFloat(DecimalFormatUtils.getOne(protein));
        }
        return protein;

    }


    /**
     * 骨量 * @param data * @param info * @return
     */
    private static RoleDataItemParam mapBone(Context context, RoleDataInfo data,
                                             RoleInfo info) {

        // Bone mass always goes through the unit conversion, with "" and 1 as the scale arguments,
        // even when it is 0. This card therefore has no zero-to-no-data switch.
        RoleDataItemParam itemParm = new RoleDataItemParam();

        itemParm.setDataInfo(data);

        // 图标
        itemParm.setIcon(R.mipmap.item_bone_icon);

        // name
        String boneName = String.format(context.getString(R.string.reportBone),
                context.getString(StandardUtil.getInstance(context).getWeightExchangeUnit()));
        itemParm.setName(boneName);


        // 标准级别
        int level = StandardUtil.getBoneLevel(info, data);
        itemParm.setStandardLever(level);


        // 值
        String boneValue = StandardUtil.getInstance(context).getWeightExchangeValue(
                data.getBone(), "", (byte) 1);
        itemParm.setValue(boneValue);

        // 标准名
        switch (level) {
            case 1:
                itemParm.setStandardName(R.string.reportLow);
                itemParm.setStandardColor(R.color.standard1);
                break;
            case 2:
                itemParm.setStandardName(R.string.reportStandard);
                itemParm.setStandardColor(R.color.standard2);
                break;
            case 3:
                itemParm.setStandardName(R.string.reportHighBone);
                itemParm.setStandardColor(R.color.standard3);
                break;
        }

        return itemParm;
    }

    /**
     * 内脏 * @param data * @return
     */
    private static RoleDataItemParam mapViscera(Context context, RoleDataInfo data) {

        // Graded from the record alone; the profile is not passed. Four levels map to the slim,
        // standard, extra-weight and obese labels.
        RoleDataItemParam itemParm = new RoleDataItemParam();

        itemParm.setDataInfo(data);

        // 图标
        itemParm.setIcon(R.mipmap.item_viscera_icon);

        // name
        itemParm.setName(context.getString(R.string.reportViscera));


        // 标准级别
        int level = StandardUtil.getVisceraLevel(data);
        itemParm.setStandardLever(level);


        // 值
        itemParm.setValue(data.getViscera() == 0 ? context.getString(com.solbevio.code.R.string.reportNoData)
                : data.getViscera());

        // 标准名
        switch (level) {
            case 1:
                itemParm.setStandardName(R.string.reportSlim);
                itemParm.setStandardColor(R.color.standard1);
                break;
            case 2:
                itemParm.setStandardName(R.string.reportStandard);
                itemParm.setStandardColor(R.color.standard2);
                break;
            case 3:
                itemParm.setStandardName(R.string.reportExtraBaggage);
                itemParm.setStandardColor(R.color.standard3);
                break;
            case 4:
                itemParm.setStandardName(R.string.reportObesity);
                itemParm.setStandardColor(R.color.standard4);
                break;
        }

        return itemParm;
    }

    /**
     * 肌肉 * @param data * @param info * @return
     */
    private static RoleDataItemParam mapMuscle(Context context, RoleDataInfo data,
                                               RoleInfo info) {

        // The muscle level takes the profile, the record and the context. A muscle value of 0
        // shows the no-data text, but it is still graded.
        RoleDataItemParam itemParm = new RoleDataItemParam();

        itemParm.setDataInfo(data);

        // 图标
        itemParm.setIcon(R.mipmap.item_muscle_icon);

        // name
        itemParm.setName(context.getString(R.string.reportMuscle));


        // 标准级别
        int level = StandardUtil.getMuscleLevel(info, data, context);
        itemParm.setStandardLever(level);


        // 值
        itemParm.setValue(data.getMuscle() == 0 ? context.getString(R.string.reportNoData) : data
                .getMuscle());

        // 标准名
        switch (level) {
            case 1:
                itemParm.setStandardName(R.string.reportLow);
                itemParm.setStandardColor(R.color.muscle_color1);
                break;
            case 2:
                itemParm.setStandardName(R.string.reportStandard);
                itemParm.setStandardColor(R.color.muscle_color2);
                break;
            case 3:
                itemParm.setStandardName(R.string.reportHighBone);
                itemParm.setStandardColor(R.color.muscle_color3);
                break;
        }

        return itemParm;
    }

    /**
     * 脂肪 * @param data * @param info * @return
     */
    private static RoleDataItemParam mapAxunge(Context context, RoleDataInfo data,
                                               RoleInfo info) {

        // The fat level takes the profile, the record and the context. Its four labels and colours
        // match the BMI and viscera cards case for case.
        RoleDataItemParam itemParm = new RoleDataItemParam();

        itemParm.setDataInfo(data);

        // 图标
        itemParm.setIcon(R.mipmap.item_fat_icon);

        // name
        itemParm.setName(context.getString(R.string.reportAxunge));


        // 标准级别
        int level = StandardUtil.getAxungeLevel(info, data, context);
        itemParm.setStandardLever(level);


        // 值
        itemParm.setValue(data.getAxunge() == 0 ? context.getString(R.string.reportNoData) : data
                .getAxunge());

        // 标准名
        switch (level) {
            case 1:
                itemParm.setStandardName(R.string.reportSlim);
                itemParm.setStandardColor(R.color.standard1);
                break;
            case 2:
                itemParm.setStandardName(R.string.reportStandard);
                itemParm.setStandardColor(R.color.standard2);
                break;
            case 3:
                itemParm.setStandardName(R.string.reportExtraBaggage);
                itemParm.setStandardColor(R.color.standard3);
                break;
            case 4:
                itemParm.setStandardName(R.string.reportObesity);
                itemParm.setStandardColor(R.color.standard4);
                break;
        }

        return itemParm;
    }

    /**
     * bmi * @param data * @return
     */
    private static RoleDataItemParam mapBMI(Context context, RoleDataInfo data) {

        // The BMI is read from the record, not computed here, and its level is graded from the
        // record and the context only.
        RoleDataItemParam itemParm = new RoleDataItemParam();

        itemParm.setDataInfo(data);

        // 图标
        itemParm.setIcon(R.mipmap.item_bmi_icon);

        // name
        itemParm.setName(context.getString(R.string.reportBmi));


        // 标准级别
        int level = StandardUtil.getBmiLevel(data, context);
        itemParm.setStandardLever(level);


        // 值
        itemParm.setValue(data.getBmi() == 0 ? context.getString(R.string.reportNoData) : data
                .getBmi());

        // 标准名
        switch (level) {
            case 1:
                itemParm.setStandardName(R.string.reportSlim);
                itemParm.setStandardColor(R.color.standard1);
                break;
            case 2:
                itemParm.setStandardName(R.string.reportStandard);
                itemParm.setStandardColor(R.color.standard2);
                break;
            case 3:
                itemParm.setStandardName(R.string.reportExtraBaggage);
                itemParm.setStandardColor(R.color.standard3);
                break;
            case 4:
                itemParm.setStandardName(R.string.reportObesity);
                itemParm.setStandardColor(R.color.standard4);
                break;
        }

        return itemParm;
    }

    /**
     * 体重 * @param data * @return
     */
    public static RoleDataItemParam mapWeight(Context context, RoleDataInfo data) {

        // The weight conversion gets the scale's own weight reading and property. By contrast, the
        // bone and fat-free cards pass "" and 1.
        RoleDataItemParam itemParm = new RoleDataItemParam();

        itemParm.setDataInfo(data);

        // 图标
        itemParm.setIcon(R.mipmap.item_weight_icon);

        // 值
        String wightValue = StandardUtil.getInstance(context).getWeightExchangeValue(
                data.getWeight(), data.getScaleWeight(), data.getScaleProperty());
        itemParm.setValue(wightValue);

        // 标准级别
        int level = StandardUtil.getBmiLevel(data, context);
        // The weight card reuses the BMI level, so the weight and BMI cards always show the same
        // rating label and colour.
        itemParm.setStandardLever(level);

        // name
        itemParm.setName(String.format(context.getString(R.string.reportWeight),
                context.getString(StandardUtil.getInstance(context).getWeightExchangeUnit())));

        // 标准名
        switch (level) {
            case 1:
                itemParm.setStandardName(R.string.reportSlim);
                itemParm.setStandardColor(R.color.standard1);
                break;
            case 2:
                itemParm.setStandardName(R.string.reportStandard);
                itemParm.setStandardColor(R.color.standard2);
                break;
            case 3:
                itemParm.setStandardName(R.string.reportExtraBaggage);
                itemParm.setStandardColor(R.color.standard3);
                break;
            case 4:
                itemParm.setStandardName(R.string.reportObesity);
                itemParm.setStandardColor(R.color.standard4);
                break;
        }

        return itemParm;
    }
}
