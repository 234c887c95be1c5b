/*
 * Declares what an autopilot sees of one drone: its two cameras, fixed physical settings, position
 * and attitude, the clock, and four setters that are its only commands.
 */
package seldevel;

/**
 * What an autopilot may read of its drone, and the commands it may give it. Rates are in degrees
 * per second.
 */
public interface Drone {
	public Camera getLeftCamera();

	public Camera getRightCamera();

	public float getCameraSeparation();

	public float getWeight();

	public float getGravity();

	public float getDrag();

	public float getMaxThrust();

	public float getMaxPitchRate();

	public float getMaxRollRate();

	public float getMaxYawRate();

	public float getX();

	public float getY();

	public float getZ();

	public float getHeading();

	public float getPitch();

	public float getRoll();

	public float getCurrentTime();

	/**
	 * AutopilotProxy reads back exactly these four values over the wire, in the order thrust,
	 * pitch, roll, yaw.
	 */
	public void setPitchRate(float value);

	public void setRollRate(float value);

	public void setYawRate(float value);

	public void setThrust(float value);
}
