package seldevel;

/**
 * Builds an autopilot bound to one specific drone.
 */
public interface AutopilotFactory {
	/**
	 * Creates a new autopilot for the given drone, and returns it.
	 * 
	 * @param drone
	 *            The drone which should be controlled.
	 * @return The autopilot for the drone.
	 */
	public Autopilot create(Drone drone);
}
