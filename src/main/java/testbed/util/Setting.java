package testbed.util;

/**
 * Immutable set of drone parameters, fixed at construction.
 */
public class Setting {
	/**
	 * All angular rates in radians
	 **/
	private final float maxRollRate, maxYawRate, maxPitchRate;

	/**
	 * thrust measured in m/s^2 (with all rotors operating at the maximum)
	 */
	private final float maxThrust;

	/**
	 * drag factor (unit-less)
	 */
	private final float drag;

	/**
	 * weight of drone (kg)
	 */
	private final float weight;

	/**
	 * gravity (m/s^2)
	 */
	private final float gravity;

	/**
	 * Measured simulator metres (before translation to virtual environment).
	 */
	private final float cameraSeparation;

	/**
	 * The argument order is roll, yaw, pitch, which differs from the getter order; swapping values
	 * compiles silently.
	 */
	public Setting(float maxRoll, float maxYaw, float maxPitch,
			float maxThrust, float drag, float weight, float gravity,
			float separation) {
		// Angular rates are in radians, as documented on the fields.
		this.maxRollRate = maxRoll;
		this.maxYawRate = maxYaw;
		this.maxPitchRate = maxPitch;
		this.maxThrust = maxThrust;
		this.drag = drag;
		this.weight = weight;
		this.gravity = gravity;
		this.cameraSeparation = separation;
	}

	public float getMaxPitchRate() {
		return maxPitchRate;
	}

	public float getMaxRollRate() {
		return maxRollRate;
	}

	public float getMaxYawRate() {
		return maxYawRate;
	}

	public float getMaxThrust() {
		return maxThrust;
	}

	public float getDrag() {
		return drag;
	}

	public float getWeight() {
		return weight;
	}

	public float getGravity() {
		return gravity;
	}

	public float getCameraSeparation() {
		return cameraSeparation;
	}

}
