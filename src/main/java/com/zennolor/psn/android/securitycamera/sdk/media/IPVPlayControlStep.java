package com.zennolor.psn.android.securitycamera.sdk.media;

/**
 * Each step doubles the speed, so step n plays at 2 to the power n. For example, STEP_STEP3 is 8x
 * and STEP_NONE (1) is 2x.
 */
public class IPVPlayControlStep {
    /** play control step, when playControl() is not used or for 2x. */
    public static final int STEP_NONE = 1;
    /** play control step for 4x */
    public static final int STEP_STEP2 = 2;
    /** play control step for 8x. */
    public static final int STEP_STEP3 = 3;
    /** play control step for 16x. */
    public static final int STEP_STEP4 = 4;
    /** play control step for 32x. */
    public static final int STEP_STEP5 = 5;
    /** play control step for 64x. */
    public static final int STEP_STEP6 = 6;
    /** play control step for 128x.*/
    public static final int STEP_STEP7 = 7;
}
