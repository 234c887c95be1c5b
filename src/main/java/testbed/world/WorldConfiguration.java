/*
 * Mutable holder of the simulation parameters: camera view angles, image size, camera separation,
 * drone weight, gravity, drag, thrust, angular rate limits and six wind scripts. Each field starts
 * with a default and has a plain getter and setter. No setter checks its input, so zero, negative
 * or odd-length values are stored unchanged. Wind scripts are flat arrays of alternating time and
 * value, the same pairwise layout that ScriptWind.parseArray reads, and every default script is a
 * single (0,0) pair.
 */
package testbed.world;

public class WorldConfiguration {

    /**
     * Horizontal view angle (degrees).
     */
    private float horizontalAngle = 45f;

    /**
     * Vertical view angle (degrees).
     */
    private float verticalAngle = 45f;

    /**
     * Width of image.
     */
    private int imageWidth = 512;

    /**
     * Height of image.
     */
    private int imageHeight = 512;

    /**
     * Camera separation (metres).
     */
    private float cameraSeparation = 0.2f;

    /**
     * Weight of drone (kg)
     */
    private float weight = 1f;

    /**
     * gravity (m/s^2)
     */
    private float gravity = 9.81f;

    /**
     * drag factor (unit-less)
     */
    private float drag = 0.25f;

    /**
     * Maximum thrust
     */
    private float maxThrust = 100f;

    /**
     * Maximum angular rates.
     */
    private float
        maxPitchRate = 100f,
        maxRollRate = 100f,
        maxYawRate = 100f;

    /**
     * Points defining wind speed in various X, Y, Z directions.<br/>
     * (t1, v1); (t2, v2); ...; (tn, vn)<br/>
     *
     * Time specified in seconds. Velocity (metres per second).
     */
    private float
        windSpeedXPoints[] = {0f, 0f},
        windSpeedYPoints[] = {0f, 0f},
        windSpeedZPoints[] = {0f, 0f};

    /**
     * Points defining rotation around X, Y, and Z axes.<br/>
     * (t1, d1); (t2, d2); ...; (tn, dn)<br/>
     *
     * Time specified in seconds, rotation specified in degrees around the
     * relevant axis.
     */
    private float
        windRotationAroundXPoints[] = {0f, 0f},
        windRotationAroundYPoints[] = {0f, 0f},
        windRotationAroundZPoints[] = {0f, 0f};

    public float getHorizontalAngle() {
        return horizontalAngle;
    }

    /**
     * Any float is accepted, including zero or negative angles.
     */
    public void setHorizontalAngle(float horizontalAngle) {
        this.horizontalAngle = horizontalAngle;
    }

    public float getVerticalAngle() {
        return verticalAngle;
    }

    public void setVerticalAngle(float verticalAngle) {
        this.verticalAngle = verticalAngle;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    /**
     * Width and height are set independently, so a 640x480 image needs both setters called.
     */
    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    /**
     * Default 0.2 m; Setting carries the same quantity under the same name.
     */
    public float getCameraSeparation() {
        return cameraSeparation;
    }

    public void setCameraSeparation(float cameraSeparation) {
        this.cameraSeparation = cameraSeparation;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public float getGravity() {
        return gravity;
    }

    /**
     * Default 9.81, used as given with no sign check.
     */
    public void setGravity(float gravity) {
        this.gravity = gravity;
    }

    public float getDrag() {
        return drag;
    }

    /**
     * Default 0.25, unit-less like Setting's drag.
     */
    public void setDrag(float drag) {
        this.drag = drag;
    }

    public float getMaxThrust() {
        return maxThrust;
    }

    /**
     * Default 100; Setting documents its own maxThrust in m/s^2.
     */
    public void setMaxThrust(float maxThrust) {
        this.maxThrust = maxThrust;
    }

    public float getMaxPitchRate() {
        return maxPitchRate;
    }

    /**
     * All three rate limits default to 100; Setting documents its rates in radians, and nothing in
     * this class converts units.
     */
    public void setMaxPitchRate(float maxPitchRate) {
        this.maxPitchRate = maxPitchRate;
    }

    public float getMaxRollRate() {
        return maxRollRate;
    }

    public void setMaxRollRate(float maxRollRate) {
        this.maxRollRate = maxRollRate;
    }

    public float getMaxYawRate() {
        return maxYawRate;
    }

    public void setMaxYawRate(float maxYawRate) {
        this.maxYawRate = maxYawRate;
    }

    /**
     * Returns the stored array itself, not a copy, so writing into it changes this configuration.
     */
    public float[] getWindSpeedXPoints() {
        return windSpeedXPoints;
    }

    /**
     * Keeps the caller's array, so later edits by the caller show through. For example {0,0,5,2}
     * means 0 m/s at 0 s and 2 m/s at 5 s, and ScriptWind takes 5, the second-to-last element, as
     * the period.
     */
    public void setWindSpeedXPoints(float[] windSpeedXPoints) {
        this.windSpeedXPoints = windSpeedXPoints;
    }

    public float[] getWindSpeedYPoints() {
        return windSpeedYPoints;
    }

    public void setWindSpeedYPoints(float[] windSpeedYPoints) {
        this.windSpeedYPoints = windSpeedYPoints;
    }

    public float[] getWindSpeedZPoints() {
        return windSpeedZPoints;
    }

    public void setWindSpeedZPoints(float[] windSpeedZPoints) {
        this.windSpeedZPoints = windSpeedZPoints;
    }

    /**
     * Values are degrees; ScriptWind converts them with Math.toRadians.
     */
    public float[] getWindRotationAroundXPoints() {
        return windRotationAroundXPoints;
    }

    /**
     * Stored by reference like the speed scripts; an odd length makes ScriptWind.parseArray throw
     * ArrayIndexOutOfBoundsException.
     */
    public void setWindRotationAroundXPoints(float[] windRotationAroundXPoints) {
        this.windRotationAroundXPoints = windRotationAroundXPoints;
    }

    public float[] getWindRotationAroundYPoints() {
        return windRotationAroundYPoints;
    }

    public void setWindRotationAroundYPoints(float[] windRotationAroundYPoints) {
        this.windRotationAroundYPoints = windRotationAroundYPoints;
    }

    public float[] getWindRotationAroundZPoints() {
        return windRotationAroundZPoints;
    }

    /**
     * A script with only one pair, such as the default, gives ScriptWind a period of 0.
     */
    public void setWindRotationAroundZPoints(float[] windRotationAroundZPoints) {
        this.windRotationAroundZPoints = windRotationAroundZPoints;
    }
}
