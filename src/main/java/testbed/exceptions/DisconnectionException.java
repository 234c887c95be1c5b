/*
 * Checked exception; World.tick drops the drone that throws it and shows a dialog.
 */
package testbed.exceptions;

/**
 * Drone lost connection
 */
public class DisconnectionException extends Exception {

	private static final long serialVersionUID = 1L;

}
