/*
 * Checks StandardUtil's BMI, level and impedance-filling rules, DataEngine's score and
 * CsAlgoBuilder's bounds on fixed numbers under Robolectric. setUp builds a plain activity for the
 * utilities, a role for a 40-year-old man of 170 cm and a reading d for a 35-year-old man of 170
 * cm. Most level checks go through levels, which sets each value in turn and compares the level
 * that follows. Neighbouring values such as 18.4 and 18.5 sit on either side of one boundary.
 */
package com.solbevio.code.util;

import android.app.Activity;

import com.solbevio.btcontrol.Screens;
import com.solbevio.btcontrol.helper.RoleDataParser;
import com.solbevio.code.algorithm.CsAlgoBuilder;
import com.solbevio.code.engine.DataEngine;
import com.solbevio.mode.RoleDataInfo;
import com.solbevio.mode.RoleInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Calendar;
import java.util.function.Consumer;
import java.util.function.IntSupplier;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The body-composition rules the readings rest on: BMI and its bands, each level's boundaries,
 * the score, and the values filled in from a reading's impedance.
 */
@RunWith(RobolectricTestRunner.class)
public class BodyRulesTest {

    private Activity app;
    private StandardUtil util;
    private RoleInfo man;
    private RoleDataInfo d;

    @Before
    public void setUp() {
        Screens.reset();
        app = Robolectric.buildActivity(Activity.class).get();
        util = StandardUtil.getInstance(app);
        // Gets the engine once on this activity before any test asks for it.
        DataEngine.getInstance(app);
        man = new RoleInfo();
        man.setSex("男");
        man.setHeight(170);
        // January 1 of the year 40 years back makes the role 40 on any day of the run, the age the
        // impedance test expects.
        man.setBirthday((Calendar.getInstance().get(Calendar.YEAR) - 40) + "-01-01");
        d = reading(1, 35);
    }

    /** A reading of 170 cm that carries its own sex (1 man) and age. */
    private static RoleDataInfo reading(int sex, int age) {
        RoleDataInfo data = new RoleDataInfo();
        data.setHeight(170);
        data.setSex(sex);
        data.setAge(age);
        return data;
    }

    /** Each value, set by the setter the level reads, gives the level expected at the same index. */
    private void levels(Consumer<Float> set, IntSupplier level, float[] values, int... expected) {
        for (int i = 0; i < values.length; i++) {
            set.accept(values[i]);
            // The message names the value, so a failure shows which boundary broke.
            assertEquals("value " + values[i], expected[i], level.getAsInt());
        }
    }

    @Test
    public void bmiAndItsBands() {
        // 65 / 1.70² is 22.49, expected as 22.5; a height of 0 is expected to give 0.
        assertEquals(22.5f, util.getBMI(170, 65f), 0);
        assertEquals(22.5f, util.getBMI(170, 65.0), 0);
        assertEquals(0f, util.getBMI(0, 65f), 0);
        // The expected range at 170 cm is BMI 18.5 and 24.9 times 2.89: 53.465 and 71.961.
        assertArrayEquals(new float[]{53.47f, 71.96f}, util.getWeightStandard(170), 0.01f);
        levels(d::setBmi, () -> StandardUtil.getBmiLevel(d, app), new float[]{18.4f, 18.5f, 24.9f, 25f, 29.9f, 30f}, 1, 2, 2, 3, 3, 4);
    }

    @Test
    @Config(qualifiers = "zh")
    public void chineseBands() {
        levels(d::setBmi, () -> StandardUtil.getBmiLevel(d, app), new float[]{23.9f, 24f, 27.9f, 28f}, 2, 3, 3, 4);
        levels(d::setAxunge, () -> StandardUtil.getAxungeLevel(man, d, app), new float[]{10.9f, 11f, 22f, 22.1f, 27f, 27.1f}, 1, 2, 2, 3, 3, 4);
        RoleDataInfo woman = reading(0, 50);
        levels(woman::setMuscle, () -> StandardUtil.getMuscleLevel(man, woman, app), new float[]{24.9f, 25f, 29f, 29.1f}, 1, 2, 2, 3);
    }

    @Test
    public void levelBoundariesBySexAndAge() {
        levels(d::setAxunge, () -> StandardUtil.getAxungeLevel(man, d, app), new float[]{7.9f, 8f, 19.9f, 20f, 24.9f, 25f}, 1, 2, 2, 3, 3, 4);
        RoleDataInfo old = reading(0, 65);
        // The 65-year-old woman reading moves the boundaries to 24, 36 and 42 though the role
        // passed is still the man.
        levels(old::setAxunge, () -> StandardUtil.getAxungeLevel(man, old, app), new float[]{23.9f, 24f, 35.9f, 36f, 41.9f, 42f}, 1, 2, 2, 3, 3, 4);
        RoleDataInfo own = new RoleDataInfo();
        // A reading with neither sex nor age set is expected to change level at 11, not at d's 8.
        levels(own::setAxunge, () -> StandardUtil.getAxungeLevel(man, own, app), new float[]{10.9f, 11f}, 1, 2);
        levels(d::setViscera, () -> StandardUtil.getVisceraLevel(d), new float[]{0.5f, 1f, 9f, 10f, 14f, 15f}, 1, 2, 2, 3, 3, 4);
        levels(d::setMuscle, () -> StandardUtil.getMuscleLevel(man, d, app), new float[]{33.2f, 33.3f, 39.3f, 39.4f}, 1, 2, 2, 3);
        levels(d::setBone, () -> StandardUtil.getBoneLevel(man, d), new float[]{2.1f, 2.2f, 2.6f, 2.7f}, 1, 2, 2, 3);
        levels(old::setBone, () -> StandardUtil.getBoneLevel(man, old), new float[]{2.1f, 2.2f, 2.7f}, 1, 2, 3);
        levels(d::setWater, () -> StandardUtil.getWaterLevel(man, d), new float[]{52.2f, 52.3f, 55.6f, 55.7f}, 1, 2, 2, 3);
        levels(old::setWater, () -> StandardUtil.getWaterLevel(man, old), new float[]{48f, 48.1f, 51.5f, 51.6f}, 1, 2, 2, 3);
        levels(d::setMetabolism, () -> StandardUtil.getMetabolismLevel(man, d), new float[]{1424f, 1425f, 1575f, 1576f}, 1, 2, 2, 3);
        levels(old::setMetabolism, () -> StandardUtil.getMetabolismLevel(man, old), new float[]{1054f, 1055f, 1166f}, 1, 2, 3);
        float[] od = {9.9f, 10f, 19.9f, 20f, 29.9f, 30f, 49.9f, 50f};
        int[] odLevels = {1, 2, 2, 3, 3, 4, 4, 5};
        for (int i = 0; i < od.length; i++) {
            assertEquals(odLevels[i], StandardUtil.getCorpulentLevel(od[i]));
        }
        assertArrayEquals(new int[]{1, 2, 2, 3}, new int[]{StandardUtil.getProteinLevel(15.9f),
                StandardUtil.getProteinLevel(16f), StandardUtil.getProteinLevel(20f), StandardUtil.getProteinLevel(20.1f)});
        // At 170 cm these weights sit either side of BMI 18 (52.02 kg), 20 (57.8 kg) and 23 (66.47
        // kg).
        assertArrayEquals(new int[]{1, 2, 2, 3, 3, 4}, new int[]{StandardUtil.getThinLevel(52f, man, d),
                StandardUtil.getThinLevel(52.1f, man, d), StandardUtil.getThinLevel(57.8f, man, d),
                StandardUtil.getThinLevel(57.9f, man, d), StandardUtil.getThinLevel(66.4f, man, d),
                StandardUtil.getThinLevel(66.5f, man, d)});
    }

    @Test
    public void scoreCountsBmiFourTimesAndTheOthersOnce() {
        d.setBmi(22.5f);
        // With only the BMI set, in its level-2 band, the score is expected to be 40.
        assertEquals(40, DataEngine.getInstance(app).calculateCode(d, man));
        d.setAxunge(15f);
        d.setViscera(5f);
        d.setMuscle(36f);
        d.setBone(2.4f);
        d.setWater(54f);
        d.setMetabolism(1500f);
        // Axunge, viscera, muscle, bone, water and metabolism are each in level 2 by the
        // boundaries tested above, which brings the score to 100.
        assertEquals(100, DataEngine.getInstance(app).calculateCode(d, man));
        d.setAxunge(30f);
        // Axunge 30 is level 4 for d and is expected to cost 7 points.
        assertEquals(93, DataEngine.getInstance(app).calculateCode(d, man));
    }

    @Test
    public void impedanceFillsTheBodyFromPublishedFormulas() {
        man.setHeight(175);
        RoleDataInfo data = new RoleDataInfo();
        data.setWeight(75f);
        data.setR1(500f);
        util.fillFatWithImpedance(data, man);

        // Height, sex and age are taken from the role, whose height was changed to 175 cm above;
        // BMI 75 / 1.75² is 24.49, expected as 24.5.
        assertArrayEquals(new int[]{175, 1, 40}, new int[]{data.getHeight(), data.getSex(), data.getAge()});
        assertEquals(24.5f, data.getBmi(), 0);
        assertEquals(67.4f, data.getBw(), 0);
        assertEquals(26.4f, data.getAxunge(), 0);
        assertEquals(53.9f, data.getWater(), 0);
        assertEquals(40.9f, data.getMuscle(), 0);
        assertEquals(2.4f, data.getBone(), 0);
        assertEquals(1562f, data.getMetabolism(), 0);
        assertEquals(46f, data.getBody_age(), 0);
        assertTrue(data.getViscera() >= 10 && data.getViscera() <= 14);
        assertEquals(DataEngine.getInstance(app).calculateCode(data, man), data.getScore());
        assertEquals(16.5f, RoleDataParser.getProtein(data), 0);

        RoleDataInfo scale = new RoleDataInfo();
        scale.setWeight(75f);
        scale.setR1(500f);
        scale.setAxunge(20f);
        // A reading that already carries an axunge keeps it rather than taking the impedance
        // value.
        util.fillFatWithImpedance(scale, man);
        assertEquals(20f, scale.getAxunge(), 0);
        RoleDataInfo plain = new RoleDataInfo();
        plain.setWeight(75f);
        // Without an impedance no axunge is filled, and the score of 40 matches the BMI-only score
        // above, BMI 24.5 being still below 25.
        util.fillFatWithImpedance(plain, man);
        assertEquals(0f, plain.getAxunge(), 0);
        assertEquals(40, plain.getScore());
    }

    @Test
    public void algorithmBounds() {
        assertEquals(0f, CsAlgoBuilder.calOD(170, 63.58f, (byte) 1, 40), 0.01f);
        assertEquals(10f, CsAlgoBuilder.calOD(170, 69.938f, (byte) 0, 40), 0.01f);
        // Impedances of 100 and 5000 are expected to give 3 and 60, the bounds this test is about.
        assertEquals(3f, CsAlgoBuilder.calFat(170, 60f, (byte) 1, 30, 100f), 0);
        assertEquals(60f, CsAlgoBuilder.calFat(170, 120f, (byte) 0, 30, 5000f), 0);
        // No fat gives 0 here.
        assertEquals(0f, CsAlgoBuilder.calPM(70f, (byte) 1, 0f, 58f), 0);
        assertEquals(17.9f, CsAlgoBuilder.calPM(70f, (byte) 1, 20f, 58.56f), 0.05f);
        assertEquals(40, CsAlgoBuilder.calBodyAge(170, 90f, (byte) 1, 30, 60f));
        // No fat leaves the body age at the age passed in, 30.
        assertEquals(30, CsAlgoBuilder.calBodyAge(170, 70f, (byte) 1, 30, 0f));
        assertEquals(1, CsAlgoBuilder.calVisceral((byte) 0, 20, 5f));
        assertEquals(30, CsAlgoBuilder.calVisceral((byte) 1, 80, 60f));
    }
}
