package testbed.wind;

import java.util.Random;

import testbed.util.Vector;

public class RandomWind {

	private float maxWindSpeed;
	/**
	 * The fixed seed makes every run produce the same wind sequence.
	 */
	private Random random = new Random(512654);
	/**
	 * Field initialisers run before any setMaxWind call, so maxWindSpeed is 0 here and directional
	 * starts as the zero vector.
	 */
	private Vector directional = new Vector(random.nextFloat(),
			random.nextFloat(), random.nextFloat())
			.scalarMul(maxWindSpeed / 2);
	private Vector rotational = new Vector(0, 0, 0);

	public void setMaxWind(float maxWindSpeed) {
		// Non-positive values are ignored and the previous maximum is kept.
		if (maxWindSpeed > 0) {
			this.maxWindSpeed = maxWindSpeed;
		}
	}

	/**
	 * Return the new wind speed, generated from the previous speed plus a
	 * random Gaussian offset.
	 * 
	 * @param time Time delta in seconds
	 * @return The direction & magnitude of the new wind's speed
	 */
	public Vector getNextSpeed(float time) {
		// A random walk: each axis moves by a Gaussian step with standard deviation maxWindSpeed /
		// 3. The same mutable instance is returned every time.
		directional.x += random.nextGaussian() * maxWindSpeed / 3;
		directional.y += random.nextGaussian() * maxWindSpeed / 3;
		directional.z += random.nextGaussian() * maxWindSpeed / 3;
		return directional;
	}

	/**
	 * Return the new wind rotation, generated from the previous rotation plus
	 * a random Gaussian offset.
	 */
	public Vector getNextRotation(float time) {
		rotational.x += random.nextGaussian() * maxWindSpeed / 3;
		rotational.y += random.nextGaussian() * maxWindSpeed / 3;
		rotational.z += random.nextGaussian() * maxWindSpeed / 3;
		return rotational;
	}

}
