/*
 * Loads a generated world into a TestBedImpl while an external autopilot is attached through
 * TestbedStub over a socket to port 8000. It checks that a failed load of a truncated file still
 * lets a later load succeed, that loading ends the old world's connection, and that a new
 * connection sees the loaded file's gravity.
 */
package testbed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

import seldevel.AutopilotFactory;
import seldevel.wireprotocol.TestbedStub;
import testbed.exceptions.InvalidFileException;
import world_generator.Generator;

public class LoadTest {
	// A drone that fails in World.tick shows a modal dialog, which would hold the test forever.
	@Rule
	public final Timeout timeout = Timeout.seconds(60);

	private volatile float remoteGravity;
	private volatile int oldSteps;

	/** Steps the simulation until the condition holds, as the timer does. */
	private static void tickUntil(TestBedImpl testBed, BooleanSupplier condition) throws InterruptedException {
		// Gives up after 20 seconds and returns without failing; the assertions that follow then
		// report the problem.
		long deadline = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
			testBed.tick(20);
			Thread.sleep(50);
		}
	}

	/** Connects like ClientStub, as soon as the testbed listens. */
	private static Thread autopilotProcess(AutopilotFactory factory) throws Exception {
		Socket socket = null;
		// Retries every 100 ms until something listens on 8000, and rethrows the connect error on
		// the 101st failure, about ten seconds in all.
		for (int tries = 0; socket == null; tries++) {
			try {
				socket = new Socket(InetAddress.getLoopbackAddress(), 8000);
			} catch (IOException e) {
				if (tries == 100) {
					throw e;
				}
				Thread.sleep(100);
			}
		}
		Socket connection = socket;
		Thread process = new Thread(() -> {
			try {
				// run returns on a clean close, and any IOException is dropped, so either way the
				// thread just ends; the test checks only isAlive.
				TestbedStub.run(new DataInputStream(new BufferedInputStream(connection.getInputStream())),
						new DataOutputStream(new BufferedOutputStream(connection.getOutputStream())), factory);
			} catch (IOException e) {
			}
		});
		process.start();
		return process;
	}

	@Test
	public void externalAutopilotsReachTheLoadedWorld() throws Exception {
		File file = File.createTempFile("world", null);
		file.deleteOnExit();
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
			new Generator(3).generate(out);
		}
		float gravity;
		try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
			// The gravity offset: a 5-byte header, two angle floats, width and height as shorts,
			// then separation and weight floats come to 25 bytes.
			in.skipBytes(25);
			gravity = in.readFloat();
		}

		TestBedImpl testBed = new TestBedImpl();
		// oldSteps counts the first connection's steps; waiting for one proves the connection is
		// attached before the loads begin.
		Thread oldSession = autopilotProcess(drone -> () -> oldSteps++);
		tickUntil(testBed, () -> oldSteps > 0);
		// A failed load leaves the replaced world removed; loading again must still work.
		File truncated = File.createTempFile("truncated", null);
		truncated.deleteOnExit();
		byte[] bytes = Files.readAllBytes(file.toPath());
		Files.write(truncated.toPath(), Arrays.copyOf(bytes, bytes.length / 2));
		assertThrows(InvalidFileException.class, () -> testBed.load(truncated));
		testBed.load(file);
		// The replaced world ends its connections, so ClientStub connects again.
		oldSession.join(10000);
		assertFalse(oldSession.isAlive());

		autopilotProcess(drone -> () -> remoteGravity = drone.getGravity());
		tickUntil(testBed, () -> remoteGravity != 0);
		assertEquals(gravity, remoteGravity, 0f);
	}
}
