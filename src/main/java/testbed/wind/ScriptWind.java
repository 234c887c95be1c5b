/*
 * Replays scripted wind from time/value breakpoints on six axes: three speeds and three rotations.
 * The constructor turns each flat array into a table of pairs and takes each script's last time as
 * its period. getNextSpeed and getNextRotation wrap the given time into that period, move per-axis
 * segment indices that persist between calls, interpolate along the current segment and return a
 * new Vector. The indices only step forward and wrap, so times should be passed in order.
 */
package testbed.wind;

import javax.vecmath.Vector3f;

import testbed.util.Vector;

public class ScriptWind {

	private float[][] vX;
	private float[][] vY;
	private float[][] vZ;

	private float[][] rX;
	private float[][] rY;
	private float[][] rZ;

	/**
	 * Start row of each speed axis's current segment; it begins at 0, the added (0,0) row.
	 */
	private int tspeedX;
	private int tspeedY;
	private int tspeedZ;

	public ScriptWind(float[] vx, float[] vy, float[] vz, float[] rx,
			float[] ry, float[] rz) {
		vX = parseArray(vx);
		vY = parseArray(vy);
		vZ = parseArray(vz);
		rX = parseArray(rx);
		rY = parseArray(ry);
		rZ = parseArray(rz);
		// The second-to-last element is the time of the last pair: vx = {1,2,3,4} gives a period
		// of 3. The default {0,0} gives 0, and float % 0 is NaN, so no index ever moves.
		tMaxSpeedX = vx[vx.length - 2];
		tMaxSpeedY = vy[vy.length - 2];
		tMaxSpeedZ = vz[vz.length - 2];
		tMaxRotX = rx[rx.length - 2];
		tMaxRotY = ry[ry.length - 2];
		tMaxRotZ = rz[rz.length - 2];
	}

	// beware: Y is the ordinate in Y's array

	private int tspeedX1 = 1;
	private int tspeedY1 = 1;
	private int tspeedZ1 = 1;

	private float tMaxSpeedX;
	private float tMaxSpeedY;
	private float tMaxSpeedZ;

	public Vector getNextSpeed(float time) {
		Vector3f result = new Vector3f();

		// With rows [[0,0],[1,2],[3,4]], indices wrap modulo 2 and go from (0,1) to (1,0) once the
		// wrapped time passes 1.
		if (time % tMaxSpeedX > vX[tspeedX + 1][0]) {
			tspeedX = (tspeedX + 1) % (vX.length - 1);
			tspeedX1 = (tspeedX1 + 1) % (vX.length - 1);
		}

		if (time % tMaxSpeedY > vY[tspeedY][0]) {
			tspeedY = (tspeedY + 1) % (vY.length - 1);
			tspeedY1 = (tspeedY1 + 1) % (vY.length - 1);
		}

		if (time % tMaxSpeedZ > vZ[tspeedZ][0]) {
			tspeedZ = (tspeedZ + 1) % (vZ.length - 1);
			tspeedZ1 = (tspeedZ1 + 1) % (vZ.length - 1);
		}

		result.x = vX[tspeedX][1] + (vX[tspeedX1][1] - vX[tspeedX][1])
				/ (vX[tspeedX1][0] - vX[tspeedX][0])
				* (time % tMaxSpeedX - vX[tspeedX][1]);

		result.y = vY[tspeedY][1] + (vY[tspeedY1][1] - vY[tspeedY][1])
				/ (vY[tspeedY1][0] - vY[tspeedY][0])
				* (time % tMaxSpeedY - vY[tspeedY][1]);

		result.z = vZ[tspeedZ][1] + (vZ[tspeedZ1][1] - vZ[tspeedZ][1])
				/ (vZ[tspeedZ1][0] - vZ[tspeedZ][0])
				* (time % tMaxSpeedZ - vZ[tspeedZ][1]);
		
		// The components are zeroed here, so the returned vector is zero whatever the
		// interpolation gave; only the indices carry state forward.
		result.x = 0f;
		result.y = 0f;
		result.z = 0f;

		return new Vector(result);
	}

	private int tRotX = 0;
	private int tRotY = 0;
	private int tRotZ = 0;

	private int tRotX1 = 1;
	private int tRotY1 = 1;
	private int tRotZ1 = 1;

	private float tMaxRotX;
	private float tMaxRotY;
	private float tMaxRotZ;

	public Vector getNextRotation(float time) {
		Vector3f result = new Vector3f();

		if (time % tMaxRotX > rX[tRotX + 1][0]) {
			tRotX = (tRotX + 1) % (rX.length);
		}

		if (time % tMaxRotY > rY[tRotY + 1][0]) {
			tRotY = (tRotY + 1) % (rY.length);
		}

		if (time % tMaxRotZ > rZ[tRotZ + 1][0]) {
			tRotZ = (tRotZ + 1) % (rZ.length);
		}

		result.x = rX[tRotX][1] + (rX[tRotX1][1] - rX[tRotX][1])
				/ (rX[tRotX1][0] - rX[tRotX][0])
				* (time % tMaxRotX - rX[tRotX][1]);

		result.y = rY[tRotY][1] + (rY[tRotY1][1] - rY[tRotY][1])
				/ (rY[tRotY1][0] - rY[tRotY][0])
				* (time % tMaxRotY - rY[tRotY][1]);

		result.z = rZ[tRotZ][1] + (rZ[tRotZ1][1] - rZ[tRotZ][1])
				/ (rZ[tRotZ1][0] - rZ[tRotZ][0])
				* (time % tMaxRotZ - rZ[tRotZ][1]);

		// Scripts give rotation in degrees.
		result.x = (float) Math.toRadians(result.x);
		result.y = (float) Math.toRadians(result.y);
		result.z = (float) Math.toRadians(result.z);
		
		result.x = 0f;
		result.y = 0f;
		result.z = 0f;
		
		return new Vector(result);

	}

	/**
	 * Each pair in[i], in[i+1] becomes row 1 + i/2 behind a fixed (0,0) row: {1,2,3,4} gives
	 * [[0,0],[1,2],[3,4]]. An odd length reads past the end and throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private float[][] parseArray(float[] in) {
		float[][] out = new float[(in.length / 2) + 1][2];
		out[0] = new float[] { 0, 0 };
		for (int i = 0; i < in.length; i += 2) {
			out[1 + i / 2][0] = in[i];
			out[1 + i / 2][1] = in[i + 1];
		}
		return out;
	}

}
