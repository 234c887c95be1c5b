/*
 * Runs the testbed side of each step for an autopilot in another process. Every timeHasPassed call
 * writes the drone's fifteen readings and both camera images to the stream, flushes, then blocks
 * until four command floats come back and applies them to the drone. Neither side sends names or
 * lengths for the fixed part, so the field order must match TestbedStub.RemoteDrone exactly.
 */
package seldevel.wireprotocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

import seldevel.Autopilot;
import seldevel.AutopilotFactory;
import seldevel.Camera;
import seldevel.Drone;

/**
 * The testbed's end of the connection to an external autopilot, whose end is {@link TestbedStub}.
 * Each step it sends what the autopilot may read of the real drone, then reads back the commands
 * and applies them to that drone.
 */
public class AutopilotProxy implements Autopilot {
	private final DataInputStream in;
	private final DataOutputStream out;
	private final Drone drone;

	private AutopilotProxy(DataInputStream in, DataOutputStream out, Drone drone) {
		this.in = in;
		this.out = out;
		this.drone = drone;
	}

	/**
	 * Every proxy this factory makes shares these two streams; the drone is the only state each
	 * proxy has of its own.
	 */
	public static AutopilotFactory createFactory(DataInputStream in, DataOutputStream out) {
		return drone -> new AutopilotProxy(in, out, drone);
	}

	/**
	 * @throws UncheckedIOException when the connection is broken
	 */
	@Override
	public void timeHasPassed() {
		try {
			// The order of TestbedStub's readings.
			float[] readings = { drone.getCurrentTime(), drone.getX(), drone.getY(), drone.getZ(),
					drone.getHeading(), drone.getPitch(), drone.getRoll(), drone.getCameraSeparation(),
					drone.getWeight(), drone.getGravity(), drone.getDrag(), drone.getMaxThrust(),
					drone.getMaxPitchRate(), drone.getMaxRollRate(), drone.getMaxYawRate() };
			for (float reading : readings) {
				out.writeFloat(reading);
			}
			writeCamera(drone.getLeftCamera());
			writeCamera(drone.getRightCamera());
			// Without the flush, a buffered stream could hold the readings back while the next
			// line waits for a reply, and both sides would stall.
			out.flush();

			drone.setThrust(in.readFloat());
			drone.setPitchRate(in.readFloat());
			drone.setRollRate(in.readFloat());
			drone.setYawRate(in.readFloat());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private void writeCamera(Camera camera) throws IOException {
		// Width goes first and the pixel count is sent explicitly, so the receiver can size its
		// array; the height is not sent.
		out.writeInt(camera.getWidth());
		out.writeFloat(camera.getHorizontalAngleOfView());
		out.writeFloat(camera.getVerticalAngleOfView());
		int[] image = camera.takeImage();
		out.writeInt(image.length);
		for (int pixel : image) {
			out.writeInt(pixel);
		}
	}
}
