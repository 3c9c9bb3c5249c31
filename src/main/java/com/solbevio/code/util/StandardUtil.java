package com.solbevio.code.util;

import android.content.Context;
import android.util.Patterns;

import com.solbevio.btlib.util.WeightUnitUtil;
import com.solbevio.code.R;
import com.solbevio.code.algorithm.CsAlgoBuilder;
import com.solbevio.code.engine.DataEngine;
import com.solbevio.mode.RoleDataInfo;
import com.solbevio.mode.RoleInfo;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/**
 * Rating rules and unit handling: BMI and weight standards, the level (band) of each body value
 * by sex, age and UI language, its score points, weight unit conversion and display, and the
 * body values derived from a reading's impedance. Levels follow the bands the detail pages draw.
 */
public class StandardUtil {

    private static final int UNIT_LB = 1401;
    private static final int UNIT_JIN = 1402;
    private static final int UNIT_ST = 1403;
    private static final float LB_PER_KG = 2.2046226f;

    /** Score points by level for four-level and three-level values; index 0 is unused. */
    private static final float[] CODE4 = {0, 6, 10, 6, 3};
    private static final float[] CODE3 = {0, 5, 10, 8};

    /**
     * Fat bounds {low/standard, standard/high, high/obese} in the Chinese UI and otherwise; rows
     * male then female, each for age up to 39, 40 to 59, 60 and over.
     */
    private static final float[][] AXUNGE_CN = {{11, 22, 27}, {12, 23, 28}, {14, 25, 30},
            {21, 35, 40}, {22, 36, 41}, {23, 37, 42}};
    private static final float[][] AXUNGE = {{8, 19.9f, 24.9f}, {11, 21.9f, 27.9f}, {13, 24.9f, 29.9f},
            {21, 32.9f, 38.9f}, {23, 33.9f, 39.9f}, {24, 35.9f, 41.9f}};
    /** Muscle bounds {low/standard, standard/high}, same rows as the fat tables. */
    private static final float[][] MUSCLE = {{33.3f, 39.3f}, {33.1f, 39.1f}, {32.9f, 38.9f},
            {24.3f, 30.3f}, {24.1f, 30.1f}, {23.9f, 29.9f}};
    /** Last age of each metabolism age band, and the standard kcal per band for men and women. */
    private static final int[] METABOLISM_AGES = {2, 5, 8, 11, 14, 17, 29, 49, 69};
    private static final int[] METABOLISM_MALE = {700, 900, 1090, 1290, 1480, 1610, 1550, 1500, 1350, 1220};
    private static final int[] METABOLISM_FEMALE = {700, 860, 1000, 1180, 1340, 1300, 1210, 1170, 1110, 1010};

    private static StandardUtil instance;
    private final Context context;

    private StandardUtil(Context context) {
        this.context = context;
    }

    public static StandardUtil getInstance(Context context) {
        if (instance == null) {
            instance = new StandardUtil(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Lower-case hex MD5 of the UTF-8 bytes.
     */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static boolean isEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    /**
     * A nickname may hold letters of any script, digits, spaces and . _ - ' only.
     */
    public static boolean isNameOk(String name) {
        return name.matches("[\\p{L}\\p{M}\\p{N} ._'-]+");
    }

    public static boolean isTextLengthLimitOver(String text, int max) {
        return text.codePointCount(0, text.length()) > max;
    }

    /**
     * BMI rounded to one decimal; 0 when the height is unknown.
     */
    public float getBMI(int heightCm, float weightKg) {
        if (heightCm <= 0) {
            return 0f;
        }
        float m = heightCm / 100f;
        return Math.round(weightKg / (m * m) * 10f) / 10f;
    }

    public float getBMI(int heightCm, double weightKg) {
        return getBMI(heightCm, (float) weightKg);
    }

    public float getWeightFromBmi(int heightCm, float bmi) {
        float m = heightCm / 100f;
        return bmi * m * m;
    }

    /**
     * Standard weight range {low, high} in kg: the weights at the edges of the standard BMI band.
     */
    public float[] getWeightStandard(int heightCm) {
        float[] bmi = bmiBounds(context);
        return new float[]{getWeightFromBmi(heightCm, bmi[0]), getWeightFromBmi(heightCm, bmi[1])};
    }

    /**
     * Converts between "KG", "LB" and "JIN".
     */
    public float getExchangeWeight(float value, String from, String to) {
        return value / perKg(from) * perKg(to);
    }

    private static float perKg(String unit) {
        return "LB".equals(unit) ? LB_PER_KG : "JIN".equals(unit) ? 2f : 1f;
    }

    public int[] ExchangeUnitCmToFeetAndInch(float cm) {
        int inches = Math.round(cm / 2.54f);
        return new int[]{inches / 12, inches % 12};
    }

    /**
     * The weight in the chosen unit as a number; stone as a decimal number of stones.
     */
    public float getWeightExchangeValue(float kg) {
        switch (PrefsUtil.getInstance(context).getIntWeightUnit()) {
            case UNIT_LB:
                return kg * LB_PER_KG;
            case UNIT_JIN:
                return kg * 2f;
            case UNIT_ST:
                return kg * LB_PER_KG / 14f;
            default:
                return kg;
        }
    }

    /**
     * The weight as text in the chosen unit, stone as "st:lb". The scale property holds the unit
     * in bits 3-4 (0 kg, 1 jin, 2 lb, 3 st) and, in bit 2, a request for two decimals instead of
     * one. When the scale's own text is given in the chosen unit, it is shown as it is.
     */
    public String getWeightExchangeValue(float kg, String scaleWeight, byte scaleProperty) {
        int unit = PrefsUtil.getInstance(context).getIntWeightUnit();
        int code = unit == UNIT_JIN ? 1 : unit == UNIT_LB ? 2 : unit == UNIT_ST ? 3 : 0;
        if (scaleWeight != null && scaleWeight.length() > 0 && ((scaleProperty >> 3) & 3) == code) {
            return scaleWeight;
        }
        if (unit == UNIT_ST) {
            return WeightUnitUtil.KG2ST(kg);
        }
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator('.');
        return new DecimalFormat((scaleProperty & 4) != 0 ? "0.00" : "0.0", symbols).format(getWeightExchangeValue(kg));
    }

    /**
     * String resource id of the chosen weight unit's name.
     */
    public int getWeightExchangeUnit() {
        switch (PrefsUtil.getInstance(context).getIntWeightUnit()) {
            case UNIT_LB:
                return R.string.lbUnit;
            case UNIT_JIN:
                return R.string.jinUnit;
            case UNIT_ST:
                return R.string.stUnit;
            default:
                return R.string.kgUnit;
        }
    }

    /**
     * Puts the member's height, sex, age, BMI and standard weight into a new reading. With an
     * impedance (r1), fills the body composition the scale did not send, the body age, and the
     * score.
     */
    public void fillFatWithImpedance(RoleDataInfo data, RoleInfo role) {
        int height = role.getHeight();
        byte sex = (byte) (isMale(role.getSex()) ? 1 : 0);
        int age = TimeUtil.getAgeThroughBirthday(role.getBirthday());
        float weight = data.getWeight();
        data.setHeight(height);
        data.setSex(sex);
        data.setAge(age);
        if (height > 0) {
            data.setBmi(Math.min(getBMI(height, weight), 40f));
            data.setBw(round1(CsAlgoBuilder.calBW(height)));
        }
        if (data.getR1() > 0 && height > 0 && weight > 0) {
            if (data.getAxunge() <= 0) {
                float r1 = data.getR1();
                float fat = round1(CsAlgoBuilder.calFat(height, weight, sex, age, r1));
                data.setAxunge(fat);
                data.setWater(round1(CsAlgoBuilder.calWater(fat)));
                data.setMuscle(round1(CsAlgoBuilder.calMuscle(height, weight, sex, age, r1)));
                data.setBone(round1(CsAlgoBuilder.calBone(weight, fat)));
                data.setMetabolism(Math.round(CsAlgoBuilder.calBMR(weight, fat)));
                data.setViscera(CsAlgoBuilder.calVisceral(sex, age, fat));
            }
            if (data.getBody_age() <= 0) {
                data.setBody_age(CsAlgoBuilder.calBodyAge(height, weight, sex, age, data.getAxunge()));
            }
        }
        data.setScore(DataEngine.getInstance(context).calculateCode(data, role));
    }

    private static float round1(float value) {
        return Math.round(value * 10f) / 10f;
    }

    private static boolean isMale(String sex) {
        return "男".equals(sex);
    }

    /** The reading's own sex when it carries one (height set), else the member's. */
    private static boolean isMale(RoleInfo role, RoleDataInfo data) {
        return data.getHeight() > 0 ? data.getSex() == 1 : isMale(role.getSex());
    }

    private static int ageOf(RoleInfo role, RoleDataInfo data) {
        return data.getAge() > 0 ? data.getAge() : TimeUtil.getAgeThroughBirthday(role.getBirthday());
    }

    private static int heightOf(RoleInfo role, RoleDataInfo data) {
        return data.getHeight() > 0 ? data.getHeight() : role.getHeight();
    }

    /** Row of the fat and muscle tables: sex, then age up to 39, 40 to 59, 60 and over. */
    private static int row(RoleInfo role, RoleDataInfo data) {
        int age = ageOf(role, data);
        return (isMale(role, data) ? 0 : 3) + (age <= 39 ? 0 : age <= 59 ? 1 : 2);
    }

    /** BMI bounds {slim/standard, standard/overweight, overweight/obese} of the UI language. */
    private static float[] bmiBounds(Context context) {
        return LanguageUIUtil.getInstance(context).isChinese() ? new float[]{18.5f, 23.9f, 27.9f}
                : new float[]{18.5f, 24.9f, 29.9f};
    }

    private static int level3(float value, float low, float high) {
        return value < low ? 1 : value <= high ? 2 : 3;
    }

    private static int level4(float value, float low, float high, float top) {
        return value < low ? 1 : value <= high ? 2 : value <= top ? 3 : 4;
    }

    /** Levels 1 slim, 2 standard, 3 overweight, 4 obese; a zero BMI counts as slim. */
    public static int getBmiLevel(RoleDataInfo data, Context context) {
        float[] bmi = bmiBounds(context);
        return level4(data.getBmi(), bmi[0], bmi[1], bmi[2]);
    }

    public static int getAxungeLevel(RoleInfo role, RoleDataInfo data, Context context) {
        float[] bounds = (LanguageUIUtil.getInstance(context).isChinese() ? AXUNGE_CN : AXUNGE)[row(role, data)];
        return level4(data.getAxunge(), bounds[0], bounds[1], bounds[2]);
    }

    public static int getVisceraLevel(RoleDataInfo data) {
        return level4(data.getViscera(), 1, 9, 14);
    }

    /** Levels 1 low, 2 standard, 3 high. */
    public static int getMuscleLevel(RoleInfo role, RoleDataInfo data, Context context) {
        float[] bounds;
        if (LanguageUIUtil.getInstance(context).isChinese()) {
            bounds = isMale(role, data) ? new float[]{31, 38} : new float[]{25, 29};
        } else {
            bounds = MUSCLE[row(role, data)];
        }
        return level3(data.getMuscle(), bounds[0], bounds[1]);
    }

    /** Bands are 0.9 to 1.1 times a standard bone mass by sex and age. */
    public static int getBoneLevel(RoleInfo role, RoleDataInfo data) {
        int age = ageOf(role, data);
        float standard;
        if (isMale(role, data)) {
            standard = age <= 54 ? 2.4f : age < 75 ? 2.8f : 3.1f;
        } else {
            standard = age <= 39 ? 1.7f : age <= 60 ? 2.1f : 2.4f;
        }
        return level3(data.getBone(), standard * 0.9f, standard * 1.1f);
    }

    public static int getWaterLevel(RoleInfo role, RoleDataInfo data) {
        boolean young = ageOf(role, data) <= 30;
        if (isMale(role, data)) {
            return young ? level3(data.getWater(), 53.6f, 57.0f) : level3(data.getWater(), 52.3f, 55.6f);
        }
        return young ? level3(data.getWater(), 49.5f, 52.9f) : level3(data.getWater(), 48.1f, 51.5f);
    }

    /** Bands are 0.95 to 1.05 times a standard kcal by sex and age. */
    public static int getMetabolismLevel(RoleInfo role, RoleDataInfo data) {
        int age = ageOf(role, data);
        int band = 0;
        while (band < METABOLISM_AGES.length && age > METABOLISM_AGES[band]) {
            band++;
        }
        float standard = (isMale(role, data) ? METABOLISM_MALE : METABOLISM_FEMALE)[band];
        return level3(data.getMetabolism(), standard * 95 / 100, standard * 105 / 100);
    }

    /** Obesity degree levels: 1 under 10 %, 2 under 20 %, 3 under 30 %, 4 under 50 %, 5 above. */
    public static int getCorpulentLevel(float od) {
        return od < 10 ? 1 : od < 20 ? 2 : od < 30 ? 3 : od < 50 ? 4 : 5;
    }

    public static int getProteinLevel(float protein) {
        return level3(protein, 16, 20);
    }

    /** Fat-free weight levels at fat-free mass indexes 18, 20 and 23 kg/m². */
    public static int getThinLevel(float thinWeight, RoleInfo role, RoleDataInfo data) {
        float m = heightOf(role, data) / 100f;
        return level4(thinWeight, 18 * m * m, 20 * m * m, 23 * m * m);
    }

    /**
     * Score points: a standard value gives 10, others fewer, no value 0. BMI counts four times,
     * so a reading standard in all seven values scores 100.
     */
    public static float getBmiCode(RoleDataInfo data, Context context) {
        return data.getBmi() > 0 ? CODE4[getBmiLevel(data, context)] : 0;
    }

    public static float getAxungeCode(RoleInfo role, RoleDataInfo data, Context context) {
        return data.getAxunge() > 0 ? CODE4[getAxungeLevel(role, data, context)] : 0;
    }

    public static float getVisceraCode(RoleDataInfo data) {
        return data.getViscera() > 0 ? CODE4[getVisceraLevel(data)] : 0;
    }

    /** Rated in the UI language of the context given to getInstance. */
    public static float getMuscleCode(RoleInfo role, RoleDataInfo data) {
        return data.getMuscle() > 0 ? CODE3[getMuscleLevel(role, data, instance.context)] : 0;
    }

    public static float getBoneCode(RoleInfo role, RoleDataInfo data) {
        return data.getBone() > 0 ? CODE3[getBoneLevel(role, data)] : 0;
    }

    public static float getWaterCode(RoleInfo role, RoleDataInfo data) {
        return data.getWater() > 0 ? CODE3[getWaterLevel(role, data)] : 0;
    }

    public static float getMetabolismCode(RoleInfo role, RoleDataInfo data) {
        return data.getMetabolism() > 0 ? CODE3[getMetabolismLevel(role, data)] : 0;
    }
}
