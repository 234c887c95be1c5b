/*
 * Plays the testbed's part for an autopilot that runs in another process. run reads one step's
 * readings into RemoteDrone, calls the autopilot once, and writes back the four commands the
 * autopilot set. RemoteDrone and RemoteCamera are plain holders that are refilled in place each
 * step, so the autopilot keeps the same drone and camera objects throughout. The byte layout
 * mirrors AutopilotProxy.timeHasPassed field for field.
 */
package seldevel.wireprotocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

import seldevel.Autopilot;
import seldevel.AutopilotFactory;
import seldevel.Camera;
import seldevel.Drone;

/**
 * The autopilot process's end of the connection to the testbed, whose end is
 * {@link AutopilotProxy}.
 */
public class TestbedStub {

	/**
	 * Hands a drone that answers with what the testbed sent to the factory, then for each step
	 * the testbed sends, takes it in, lets the autopilot act and sends back its commands.
	 * 
	 * @return when the testbed closes the connection
	 */
	public static void run(DataInputStream in, DataOutputStream out, AutopilotFactory factory)
			throws IOException {
		RemoteDrone drone = new RemoteDrone();
		// The factory gets the drone before any step has been read, so until the first read every
		// getter returns zero and each camera returns an empty image.
		Autopilot autopilot = factory.create(drone);
		while (true) {
			try {
				drone.read(in);
			} catch (EOFException e) {
				return;
			}
			autopilot.timeHasPassed();
			// Commands persist between steps: a value the autopilot does not set again is sent as
			// last set, or as zero if it was never set.
			out.writeFloat(drone.thrust);
			out.writeFloat(drone.pitchRate);
			out.writeFloat(drone.rollRate);
			out.writeFloat(drone.yawRate);
			out.flush();
		}
	}

	private static class RemoteDrone implements Drone {
		// In the order AutopilotProxy sends them.
		private final float[] readings = new float[15];
		private final RemoteCamera left = new RemoteCamera();
		private final RemoteCamera right = new RemoteCamera();
		private float thrust, pitchRate, rollRate, yawRate;

		void read(DataInputStream in) throws IOException {
			for (int i = 0; i < readings.length; i++) {
				readings[i] = in.readFloat();
			}
			left.read(in);
			right.read(in);
		}

		@Override
		public RemoteCamera getLeftCamera() {
			return left;
		}

		@Override
		public RemoteCamera getRightCamera() {
			return right;
		}

		@Override
		public float getCurrentTime() {
			return readings[0];
		}

		@Override
		public float getX() {
			return readings[1];
		}

		@Override
		public float getY() {
			return readings[2];
		}

		@Override
		public float getZ() {
			return readings[3];
		}

		@Override
		public float getHeading() {
			return readings[4];
		}

		@Override
		public float getPitch() {
			return readings[5];
		}

		@Override
		public float getRoll() {
			return readings[6];
		}

		@Override
		public float getCameraSeparation() {
			return readings[7];
		}

		@Override
		public float getWeight() {
			return readings[8];
		}

		@Override
		public float getGravity() {
			return readings[9];
		}

		@Override
		public float getDrag() {
			return readings[10];
		}

		@Override
		public float getMaxThrust() {
			return readings[11];
		}

		@Override
		public float getMaxPitchRate() {
			return readings[12];
		}

		@Override
		public float getMaxRollRate() {
			return readings[13];
		}

		@Override
		public float getMaxYawRate() {
			return readings[14];
		}

		@Override
		public void setThrust(float value) {
			thrust = value;
		}

		@Override
		public void setPitchRate(float value) {
			pitchRate = value;
		}

		@Override
		public void setRollRate(float value) {
			rollRate = value;
		}

		@Override
		public void setYawRate(float value) {
			yawRate = value;
		}
	}

	private static class RemoteCamera implements Camera {
		private int width;
		private float horizontalAngle, verticalAngle;
		private int[] image = new int[0];

		void read(DataInputStream in) throws IOException {
			width = in.readInt();
			horizontalAngle = in.readFloat();
			verticalAngle = in.readFloat();
			// Each step makes a new array of the sent length, so an image returned earlier by
			// takeImage keeps the previous step's pixels.
			image = new int[in.readInt()];
			for (int i = 0; i < image.length; i++) {
				image[i] = in.readInt();
			}
		}

		@Override
		public int getWidth() {
			return width;
		}

		@Override
		public float getHorizontalAngleOfView() {
			return horizontalAngle;
		}

		@Override
		public float getVerticalAngleOfView() {
			return verticalAngle;
		}

		@Override
		public int[] takeImage() {
			return image;
		}
	}
}
