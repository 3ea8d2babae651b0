/*
 * Two motion settings: standard animation or reduced motion.
 */
package unnamed;

public enum MotionPreference {
    STANDARD_MOTION,

    REDUCED_MOTION
}
