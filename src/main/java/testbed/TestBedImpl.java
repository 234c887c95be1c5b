/*
 * Starts the testbed and forwards its calls to the current world. main asks for a world file; if
 * one is chosen, load parses it and opens the GUI, then a drone flown by AutoPilot joins it.
 * Otherwise the GUI opens on a default world. setWind only prints its value.
 */
package testbed;

import valnorio.AutoPilot;

import gui.GUI;

import java.io.File;
import java.io.IOException;

import javax.media.j3d.Canvas3D;
import javax.swing.JFileChooser;

import seldevel.AutopilotFactory;

import testbed.world.World;
import testbed.world.WorldConfiguration;
import testbed.world_objects.DroneImpl;

import lanrotro.WorldParser;

public class TestBedImpl implements Testbed {
	public static void main(String[] args) throws IOException {
		TestBedImpl testBed = new TestBedImpl();

		JFileChooser chooser = new JFileChooser();
		int option = chooser.showOpenDialog(null);

		if (option == JFileChooser.APPROVE_OPTION) {
			File file = chooser.getSelectedFile();
			testBed.load(file);

			// Runs after load, so the drone joins the parsed world, not the replaced one.
			testBed.addDrone(AutoPilot::new);
		} else {
			testBed.run();
		}
	}

	private World world = new World(new WorldConfiguration());

	public void addDrone(AutopilotFactory factory) {
		DroneImpl drone = new DroneImpl(world.getConfiguration());
		drone.setAutopilot(factory.create(drone));
		world.addNewDrone(drone);
	}

	public void run() {
		new GUI(this).start();
	}

	@Override
	public Canvas3D getCanvas() {
		return world.getSpectatorCanvas();
	}

	@Override
	public double[] spectatorPosition() {
		return world.getSpectatorPosition();
	}

	@Override
	public void setWind(double mean) {
		System.out.println("Wind mean value set to " + mean);
	}

	@Override
	public void setGravitation(double gravitation) {
		// Gravity is stored as a float, so the double is narrowed.
		world.getConfiguration().setGravity((float) gravitation);
	}

	@Override
	public void tick(double timestep) {
		world.tick(timestep);
	}

	@Override
	public void load(File file) {
		// The replaced world stops listening, so the loaded one can take the port.
		world.remove();
		world = new WorldParser().parse(file);
		
		// Each load opens another GUI for the new world.
		run();
	}
}
