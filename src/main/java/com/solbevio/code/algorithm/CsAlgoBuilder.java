package com.solbevio.code.algorithm;

/**
 * Body-composition formulas. Sex is a byte, 1 for male and 0 for female; heights are in cm,
 * weights in kg, impedance in ohm and shares in percent of body weight.
 */
public class CsAlgoBuilder {

    /** Water share of the fat-free mass (hydration constant of lean tissue). */
    private static final float WATER_OF_FFM = 0.732f;
    /** Bone mineral share of the fat-free mass. */
    private static final float BONE_OF_FFM = 0.044f;

    /**
     * Standard weight: the weight at BMI 22 for the given height.
     */
    public static float calBW(int heightCm) {
        float m = heightCm / 100f;
        return 22f * m * m;
    }

    /**
     * Obesity degree: how far the weight lies above (or below) the standard weight, in percent.
     */
    public static float calOD(int heightCm, float weightKg, byte sex, int age) {
        float bw = calBW(heightCm);
        return bw > 0 ? (weightKg - bw) / bw * 100f : 0f;
    }

    /**
     * Fat-free mass in kg from the bio-impedance regression of Deurenberg et al. (1991):
     * 0.340 H²/Z + 15.34 H(m) + 0.273 W - 0.127 age + 4.56 sex - 12.44.
     */
    public static float calFFM(int heightCm, float weightKg, byte sex, int age, float impedance) {
        return 0.340f * heightCm * heightCm / impedance + 15.34f * heightCm / 100f
                + 0.273f * weightKg - 0.127f * age + 4.56f * sex - 12.44f;
    }

    /**
     * Body fat in percent from impedance, kept within 3 to 60.
     */
    public static float calFat(int heightCm, float weightKg, byte sex, int age, float impedance) {
        float fat = (1f - calFFM(heightCm, weightKg, sex, age, impedance) / weightKg) * 100f;
        return Math.max(3f, Math.min(60f, fat));
    }

    /**
     * Body water in percent: the water held by the fat-free part of the body.
     */
    public static float calWater(float fatPct) {
        return (100f - fatPct) * WATER_OF_FFM;
    }

    /**
     * Bone mass in kg: the mineral held by the fat-free part of the body.
     */
    public static float calBone(float weightKg, float fatPct) {
        return weightKg * (100f - fatPct) / 100f * BONE_OF_FFM;
    }

    /**
     * Skeletal muscle in percent of body weight, from the impedance regression of Janssen et al.
     * (2000): 0.401 H²/R + 3.825 sex - 0.071 age + 5.102 kg.
     */
    public static float calMuscle(int heightCm, float weightKg, byte sex, int age, float impedance) {
        float kg = 0.401f * heightCm * heightCm / impedance + 3.825f * sex - 0.071f * age + 5.102f;
        return kg / weightKg * 100f;
    }

    /**
     * Basal metabolic rate in kcal from the fat-free mass (Katch-McArdle: 370 + 21.6 FFM).
     */
    public static float calBMR(float weightKg, float fatPct) {
        return 370f + 21.6f * weightKg * (100f - fatPct) / 100f;
    }

    /**
     * Visceral fat level, 1 to 30: grows with the fat share above the sex's lean level (10 % for
     * men, 20 % for women) and with age over 20.
     */
    public static int calVisceral(byte sex, int age, float fatPct) {
        float level = (fatPct - (sex == 1 ? 10f : 20f)) * 0.6f + Math.max(0, age - 20) * 0.1f;
        return Math.max(1, Math.min(30, Math.round(level)));
    }

    /**
     * Body age: the real age, moved half a year per fat point away from the middle of the
     * standard fat range (14 % for men, 27 % for women), by at most ten years.
     */
    public static int calBodyAge(int heightCm, float weightKg, byte sex, int age, float fatPct) {
        if (fatPct <= 0) {
            return age;
        }
        int shift = Math.round((fatPct - (sex == 1 ? 14f : 27f)) / 2f);
        return Math.max(1, age + Math.max(-10, Math.min(10, shift)));
    }

    /**
     * Protein in percent: what the fat-free part holds besides water and bone mineral. 0 when fat
     * or water is unknown.
     */
    public static float calPM(float weightKg, byte sex, float fatPct, float waterPct) {
        if (fatPct <= 0 || waterPct <= 0) {
            return 0f;
        }
        return (100f - fatPct) * (1f - BONE_OF_FFM) - waterPct;
    }
}
