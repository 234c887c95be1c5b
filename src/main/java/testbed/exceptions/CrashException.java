/*
 * Checked exception with no message; World.tick drops the drone that throws it.
 */
package testbed.exceptions;

@SuppressWarnings("serial")
public class CrashException extends Exception {
}
