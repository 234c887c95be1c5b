/*
 * Declares a camera reporting its width, view angles and captured images.
 */
package seldevel;

public interface Camera {
	public int getWidth();

	public float getHorizontalAngleOfView();

	public float getVerticalAngleOfView();

	public int[] takeImage();
}
