package seldevel;

/**
 * Controls one drone; the simulator advances it one step at a time.
 */
public interface Autopilot {
	/**
	 * Is called when one simulation step has passed.
	 */
	void timeHasPassed();
}
