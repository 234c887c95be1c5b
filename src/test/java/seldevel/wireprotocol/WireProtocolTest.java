/*
 * Runs both ends of the wire protocol over a loopback socket in one JVM. TestbedStub runs on its
 * own thread as the autopilot process, and AutopilotProxy drives a DroneImpl in a shared world
 * with a sphere ahead of the drone. One test checks that readings, commands and a camera image
 * cross the connection. The other checks that closing either socket ends the other side: cleanly
 * for the stub, and with DisconnectionException for the testbed.
 */
package seldevel.wireprotocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

import seldevel.AutopilotFactory;
import testbed.exceptions.DisconnectionException;
import testbed.util.Vector;
import testbed.world.World;
import testbed.world.WorldConfiguration;
import testbed.world_objects.DroneImpl;

public class WireProtocolTest {
	// A camera that is not in the live scene never finishes an image.
	@Rule
	public final Timeout timeout = Timeout.seconds(60);

	/**
	 * Built once for the class, so both tests add their drones to the same world.
	 */
	private static World world;

	@BeforeClass
	public static void makeWorld() {
		WorldConfiguration configuration = new WorldConfiguration();
		configuration.setGravity(3.5f);
		configuration.setWeight(2f);
		world = new World(configuration);
		// An obstacle straight ahead of the drone's cameras.
		world.addSphere(new Vector(3, 0, 0), true);
	}

	/**
	 * Set by the autopilot thread when TestbedStub.run throws; it is volatile so the test thread
	 * sees the write.
	 */
	private volatile Exception failure;

	/** Returns the testbed's and the autopilot process's ends of one connection. */
	private static Socket[] connect() throws IOException {
		// With a backlog of 1 and the connect made before accept, the client's connection waits in
		// the backlog, so one thread can make both ends; closing the server afterwards leaves the
		// accepted socket open.
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			Socket autopilotEnd = new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort());
			return new Socket[] { server.accept(), autopilotEnd };
		}
	}

	private static DataInputStream in(Socket socket) throws IOException {
		return new DataInputStream(new BufferedInputStream(socket.getInputStream()));
	}

	private static DataOutputStream out(Socket socket) throws IOException {
		return new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
	}

	private Thread autopilotProcess(Socket socket, AutopilotFactory factory) {
		Thread process = new Thread(() -> {
			try {
				TestbedStub.run(in(socket), out(socket), factory);
			} catch (Exception e) {
				failure = e;
			}
		});
		process.start();
		return process;
	}

	private static DroneImpl proxiedDrone(Socket testbedEnd) throws IOException {
		DroneImpl drone = new DroneImpl(world.getConfiguration());
		world.addNewDrone(drone);
		drone.setAutopilot(AutopilotProxy.createFactory(in(testbedEnd), out(testbedEnd)).create(drone));
		return drone;
	}

	private volatile float remoteGravity, remoteY;
	private volatile int[] remoteImage;

	@Test
	public void readingsReachTheAutopilotAndItsCommandsReachTheDrone() throws Exception {
		Socket[] connection = connect();
		autopilotProcess(connection[1], drone -> {
			drone.setThrust(30);
			return () -> {
				remoteGravity = drone.getGravity();
				remoteY = drone.getY();
				remoteImage = drone.getLeftCamera().takeImage();
			};
		});
		DroneImpl drone = proxiedDrone(connection[0]);
		// remoteY is expected to equal the y read after this tick, which is the position the
		// second tick sends before the drone moves again.
		drone.tick(20);
		float y = drone.getY();
		drone.tick(20);

		assertEquals(3.5f, remoteGravity, 0f);
		assertEquals(y, remoteY, 0f);
		// A thrust of 30 beats a weight of 2 under gravity 3.5: the drone rises.
		assertTrue(y > 0);
		// The left camera is expected to be 512 by 512, so index 256 * 512 + 256 is row 256,
		// column 256, the centre.
		assertEquals(512 * 512, remoteImage.length);
		// The obstacle fills the middle of the image; the white sky its corner.
		assertNotEquals(0xFFFFFF, remoteImage[256 * 512 + 256]);
		assertEquals(0xFFFFFF, remoteImage[0]);
		assertNull(failure);
	}

	@Test
	public void closedConnectionEndsEitherSide() throws Exception {
		Socket[] connection = connect();
		Thread process = autopilotProcess(connection[1], drone -> () -> {
		});
		// Closing the testbed end makes the stub's first read hit end of stream, so run returns
		// without setting failure.
		connection[0].close();
		process.join(10000);
		assertFalse(process.isAlive());
		assertNull(failure);

		connection = connect();
		DroneImpl drone = proxiedDrone(connection[0]);
		connection[1].close();
		// With the stub's socket closed, the proxy's read or write fails, and DroneImpl is
		// expected to report that as DisconnectionException.
		assertThrows(DisconnectionException.class, () -> drone.tick(20));
	}
}
