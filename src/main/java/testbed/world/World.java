/*
 * Holds the simulated scene. The constructor builds a Java 3D universe with a white background and
 * an ambient light, gives a spectator an off-screen canvas, and starts a ServerStub handed this
 * world. Drones, spheres and polyhedra are attached to the universe when added and kept in
 * collections. Each tick steps the drones in list order, tests every sphere against each stepped
 * drone, and drops drones that throw a disconnection or crash exception. The drones list is shared
 * between tick and addNewDrone and guarded by one lock.
 */
package testbed.world;

import com.sun.j3d.utils.universe.SimpleUniverse;

import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.ListIterator;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

import javax.media.j3d.AmbientLight;
import javax.media.j3d.Background;
import javax.media.j3d.BoundingSphere;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.Canvas3D;
import javax.swing.JOptionPane;
import javax.vecmath.Color3f;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3f;

import testbed.OffScreenCanvas3D;
import testbed.ServerStub;
import testbed.Spectator;
import testbed.exceptions.CrashException;
import testbed.exceptions.DisconnectionException;
import testbed.util.Vector;
import testbed.world_objects.Axes;
import testbed.world_objects.DroneImpl;
import testbed.world_objects.Polyhedron;
import testbed.world_objects.SphereWrapper;

import lanrotro.WorldParser;

public class World {
	private final SimpleUniverse universe;
	private final Spectator spectator;

	private final ArrayList<DroneImpl> drones = new ArrayList<DroneImpl>();
	private final Set<Polyhedron> polyhedra = new HashSet<Polyhedron>();
	private final ArrayList<SphereWrapper> balls = new ArrayList<SphereWrapper>();

	private final WorldParser wp = new WorldParser();

	private BranchGroup group = new BranchGroup();
	private Axes axes;

	private ServerStub stub;

	/**
	 * tick and addNewDrone each hold this lock around access to the drones list, so a drone that
	 * connects during a step is added after it.
	 */
	private final ReentrantLock lock = new ReentrantLock();

	private WorldConfiguration configuration;
	
	public World(WorldConfiguration configuration) {
		GraphicsConfiguration config = SimpleUniverse.getPreferredConfiguration();
		OffScreenCanvas3D canvas = new OffScreenCanvas3D(config, false);
		universe = new SimpleUniverse(new Canvas3D(config));
		// Children are added before addBranchGraph makes the group live, since Java 3D refuses
		// addChild on a live group without the extend-children capability.
		addLights(group);
		this.configuration = configuration;
		universe.addBranchGraph(group);

		// The spectator renders through the off-screen canvas, while the universe has its own
		// on-screen Canvas3D.
		spectator = new Spectator(canvas, universe);

		stub = new ServerStub(this);
		// Started only after the universe, configuration and spectator are set, because the stub
		// is handed this world.
		stub.start();
	}
	
	public WorldConfiguration getConfiguration() {
		return configuration;
	}

	/**
	 * update all drones (move them)
	 * 
	 * @param timestep
	 */
	public void tick(double timestep) {
		try {
			lock.lock();
			// The iterator lets a failing drone be removed in the middle of the loop without a
			// ConcurrentModificationException.
			ListIterator<DroneImpl> iterator = drones.listIterator();
			while (iterator.hasNext()) {
				DroneImpl drone = iterator.next();
				try {
					drone.tick((float) timestep);
					for (SphereWrapper sphere : balls) {
						sphere.collisionDetection(drone);
					}
				} catch (DisconnectionException e) {
					iterator.remove();
					drone.removeObject();
					// The modal dialog blocks this thread until it is dismissed, with the lock
					// still held, so addNewDrone waits as well.
					JOptionPane.showMessageDialog(new Frame(), "Drone suddenly disconnected");
				} catch (CrashException e) {
					iterator.remove();
					drone.removeObject();
					JOptionPane.showMessageDialog(new Frame(),"Drone removed from simulator");
				}
			}
		} catch (Exception e) {
			// Any other exception ends the loop, so drones after the failing one are not stepped
			// in this tick; finally still releases the lock.
			System.out.println("Error: World::tick()");
		} finally {
			lock.unlock();
		}
	}

	public void addSphere(Vector location, boolean obstacle) {
		SphereWrapper newSphere;
		if (obstacle) {
			newSphere = SphereWrapper.makeObstacle(location.x, location.y,
					location.z);
		} else {
			newSphere = SphereWrapper.makeTarget(location.x, location.y,
					location.z);
		}
		newSphere.addUniverse(universe);
		balls.add(newSphere);
	}

	public void addPolyhedron(Polyhedron polyhedron) {
		polyhedron.addUniverse(universe);
		polyhedra.add(polyhedron);
	}

	public void addNewDrone(DroneImpl drone) {
		// The drone joins the scene outside the lock; only the list insertion waits for a running
		// tick.
		drone.addUniverse(universe);
		try {
			lock.lock();
			drones.add(drone);
		} catch (Exception e) {
			System.out.println("Error: World::addNewDrone()");
		} finally {
			lock.unlock();
		}
	}

	public Canvas3D getSpectatorCanvas() {
		return spectator.getCanvas();
	}

	public double[] getSpectatorPosition() {
		Vector3f pos = spectator.getPosition();
		// Copied into a new array, so writing to the result changes nothing in the spectator.
		return new double[] { pos.x, pos.y, pos.z };
	}

	/**
	 * Adds a white background and an ambient light to the group.
	 * 
	 * @param group
	 */
	public static void addLights(BranchGroup group) {

		/*
		 * Background white
		 */

		Background background = new Background(new Color3f(1.0f, 1.0f, 1.0f));
		// The background shows only while the viewer is inside these application bounds, hence the
		// radius of 100000 around the origin.
		BoundingSphere sphere = new BoundingSphere(new Point3d(0.0, 0.0, 0.0),
				100000.0);
		background.setApplicationBounds(sphere);
		group.addChild(background);

		// The ambient light reaches only objects whose bounds meet this sphere of radius 100
		// around the origin.
		BoundingSphere bounds = new BoundingSphere(new Point3d(0.0, 0.0, 0.0),
				100.0);
		Color3f color = new Color3f(1.0f, 1.0f, 1.0f);
		AmbientLight light = new AmbientLight(color);
		light.setInfluencingBounds(bounds);

		group.addChild(light);
	}

	public void remove() {
		// Only the stub is told; drones and scene objects stay where they are.
		stub.remove();
	}

}
