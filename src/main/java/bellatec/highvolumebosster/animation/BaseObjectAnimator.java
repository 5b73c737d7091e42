/*
 * String names of View properties for ObjectAnimator, which drives each one through the View's
 * matching setter.
 */
package bellatec.highvolumebosster.animation;

/**
 * View property names for ObjectAnimator.
 */
public class BaseObjectAnimator {
    public static final String TRANSLATION_X = "translationX";
    public static final String SCALE_X = "scaleX";
    public static final String SCALE_Y = "scaleY";
    public static final String ALPHA = "alpha";
    public static final String ROTATION = "rotation";
}
