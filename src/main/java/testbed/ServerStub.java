package testbed;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import seldevel.Autopilot;
import seldevel.wireprotocol.AutopilotProxy;

import testbed.world.World;
import testbed.world_objects.DroneImpl;

/**
 * A ServerStub which handles incoming connections from an external autopilot.
 */
public class ServerStub extends Thread {
	private World world;

	public ServerStub(World world) {
		this.world = world;
	}

	/**
	 * Assigned in run and closed by remove. remove swallows any exception, including one from a
	 * null socket.
	 */
	ServerSocket serverSocket;

	/** The connections of this world's drones, which remove ends too. */
	private final List<Socket> sockets = new ArrayList<>();

	@Override
	public void run() {
		System.out.println("LOG: serverstub listning to new incoming connections");
		try {
			// Fixed port. If binding fails, the IOException ends this thread without listening.
			synchronized (this) {
				// A world removed before this thread ran does not listen.
				if (world == null) {
					return;
				}
				serverSocket = new ServerSocket(8000);
			}

			// Each accepted connection becomes one new drone. The loop ends only when accept
			// throws.
			while (true) {
				Socket s = serverSocket.accept();
				// remove walks this list from another thread.
				synchronized (this) {
					sockets.add(s);
				}

				System.out.println("LOG: New drone connected to simulator");

				DataInputStream is = new DataInputStream(new BufferedInputStream(s.getInputStream()));
				DataOutputStream os = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));

				//create an actual drone on which cameras & all other stuff works
				DroneImpl drone = new DroneImpl(world.getConfiguration());

				//This autopilot Impl controlles the real drone using socket commands
				Autopilot autopilot = AutopilotProxy.createFactory(is, os).create(drone);

				drone.setAutopilot(autopilot);
				// Added only after its autopilot is set, so the world never holds a proxy drone
				// without one.
				world.addNewDrone(drone);
			}
		} catch (IOException e) {
			//The server socket may have been closed by remove(); stop listening
			return;
		}
	}

	/**
	 * Closing the socket makes the blocked accept throw, which stops run. Closing the drones'
	 * connections ends their external autopilots' sessions.
	 */
	public synchronized void remove() {
		try {
			serverSocket.close();
			for (Socket s : sockets) {
				s.close();
			}
		} catch (Exception e) {
		}
		serverSocket = null;
		world = null;
	}
}
