package testbed;

import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

import seldevel.AutopilotFactory;
import seldevel.Drone;
import valnorio.AutoPilot;

public class TestBedImplTest {
	// A drone that fails in World.tick shows a modal dialog, which would hold the test forever.
	@Rule
	public final Timeout timeout = Timeout.seconds(60);

	private final List<Drone> drones = new ArrayList<>();
	private AutoPilot pilot;

	@Test
	public void keyboardAutopilotFliesItsDrone() {
		TestBedImpl testBed = new TestBedImpl();
		testBed.addDrone(drone -> {
			drones.add(drone);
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

		testBed.setGravitation(30);
		testBed.addDrone(idle);
		testBed.tick(20);
		assertTrue(drones.get(1).getY() < normalFall);
	}
}
