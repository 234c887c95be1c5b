/*
 * Drives TestBedImpl directly by calling tick, with no timer or socket. The tests cover a keyboard
 * autopilot, a change of gravity, a drone added from another thread during a step, and the
 * orientation of an Arrow. Drones are collected through the factories as the test bed creates
 * them.
 */
package testbed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import javax.media.j3d.Transform3D;
import javax.vecmath.Vector3f;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

import seldevel.AutopilotFactory;
import seldevel.Drone;
import testbed.util.Vector;
import testbed.world_objects.Arrow;
import valnorio.AutoPilot;

public class TestBedImplTest {
	// A drone that fails in World.tick shows a modal dialog, which would hold the test forever.
	@Rule
	public final Timeout timeout = Timeout.seconds(60);

	private final List<Drone> drones = new ArrayList<>();
	private AutoPilot pilot;
	private Thread connection;
	private volatile boolean addedAfterTheStep;

	@Test
	public void keyboardAutopilotFliesItsDrone() {
		TestBedImpl testBed = new TestBedImpl();
		testBed.addDrone(drone -> {
			drones.add(drone);
			// The factory runs inside addDrone, so pilot is already set when the next line sends a
			// key.
			return pilot = new AutoPilot(drone);
		});
		// Down takes the thrust just below the drone's weight, so it sinks.
		pilot.keyPressed(new KeyEvent(pilot, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED));
		testBed.tick(20);
		assertTrue(drones.get(0).getY() < 0);
	}

	@Test
	public void largerGravityMakesDronesFallFaster() {
		TestBedImpl testBed = new TestBedImpl();
		AutopilotFactory idle = drone -> {
			drones.add(drone);
			return () -> {
			};
		};
		testBed.addDrone(idle);
		testBed.tick(20);
		float normalFall = drones.get(0).getY();

		// Each drone is compared after its own first tick: drones.get(1), added under gravity 30,
		// must end lower than the first drone did.
		testBed.setGravitation(30);
		testBed.addDrone(idle);
		testBed.tick(20);
		assertTrue(drones.get(1).getY() < normalFall);
	}

	@Test
	public void droneConnectingDuringAStepJoinsAfterIt() throws Exception {
		TestBedImpl testBed = new TestBedImpl();
		CountDownLatch built = new CountDownLatch(1);
		testBed.addDrone(drone -> () -> {
			if (connection != null) {
				return;
			}
			// As ServerStub does when an external autopilot connects while the world steps.
			connection = new Thread(() -> testBed.addDrone(second -> {
				drones.add(second);
				built.countDown();
				return () -> {
				};
			}));
			connection.start();
			try {
				built.await();
				connection.join(1000);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
			addedAfterTheStep = connection.isAlive();
		});
		testBed.tick(20);
		// Once the tick ends, the blocked addDrone can finish, so this join returns.
		connection.join();
		assertTrue(addedAfterTheStep);
		testBed.tick(20);
		assertTrue(drones.get(0).getY() < 0);
	}

	@Test
	public void arrowsPointAlongTheirVector() {
		for (Vector vector : new Vector[] { new Vector(1, 0, 0), new Vector(1, 1, -1) }) {
			Transform3D transform = new Transform3D();
			new Arrow(vector, Color.red).getTransformGroup().getTransform(transform);
			// The arrow is drawn along its own +y.
			Vector3f drawn = new Vector3f(0, 1, 0);
			transform.transform(drawn);
			// The transformed axis and the vector must agree to within 1e-3 radians, which allows
			// for float rounding.
			assertEquals(0, drawn.angle(vector), 1e-3);
		}
	}
}
