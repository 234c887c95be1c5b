/*
 * Runs as a thread that keeps connecting to a testbed on the local host at port 8000 and hands the
 * socket streams to the wire protocol stub. For each session the factory builds a new AutoPilot
 * window for the drone and keeps the latest one. Failures are printed, and after each session it
 * waits one second before trying again.
 */
package valnorio;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;

import seldevel.Autopilot;
import seldevel.AutopilotFactory;
import seldevel.Drone;
import seldevel.wireprotocol.TestbedStub;

public class ClientStub extends Thread {
	private boolean running;

	private AutoPilot autoPilot;

	public static void main(String args[]) {

		ClientStub s = new ClientStub();
		s.start();

	}

	@Override
	public void run() {
		System.out.println("start running");
		running = true;
		// Loops forever, and running is never reset to false.
		while (true) {
			makeConnection();
		}
	}

	private void makeConnection() {

		// The socket is closed however the session ends.
		try (final Socket socket = new Socket("127.0.0.1", 8000)) {

			TestbedStub.run(new DataInputStream(new BufferedInputStream(socket.getInputStream())),
					new DataOutputStream(new BufferedOutputStream(socket.getOutputStream())), new AutopilotFactory() {

						@Override
						public Autopilot create(Drone drone) {
							autoPilot = new AutoPilot(drone);
							return autoPilot;
						}

					});
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// The one second pause limits reconnect attempts when the testbed is not listening.
			sleep(1000);
		} catch (Exception e) {
		}
	}

	public Autopilot getAutoPilot() {
		return autoPilot;
	}

	public boolean isRunning() {
		return running;
	}

}
