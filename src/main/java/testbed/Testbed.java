package testbed;

import java.io.File;

import javax.media.j3d.Canvas3D;

/**
 * TestBedImpl passes itself to the GUI. tick advances the world by the given timestep.
 */
public interface Testbed {

	/** Returns the canvas showing the spectator's view of the world. */
	public Canvas3D getCanvas();

	/**
	 * @see World#getSpectatorPosition()
	 * @return The position of the spectator
	 */
	double[] spectatorPosition();

	/**
	 * Sets the wind strength.
	 *
	 * @param mean Mean speed of the wind
	 */
	public void setWind(double mean);

	/* 
	 * Sets the gravity in the world configuration
	 */
	public void setGravitation(double gravitation);

	/** Ticks the world*/
	void tick(double delta);

	/** Loads a world from a given file.*/
	void load(File file);

}
