/*
 * Opens a 1024 by 512 window that acts as the drone's autopilot. Each time the drone reports that
 * time has passed, it takes both camera images, turns them into opaque images and draws them in
 * the window. The Up and Down arrow keys raise or lower the drone's thrust in steps of 0.02, and
 * the drone is sent the new value each time.
 */
package valnorio;

import java.awt.BorderLayout;
import java.awt.Graphics2D;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DataBufferInt;
import java.awt.image.Raster;
import java.awt.image.SinglePixelPackedSampleModel;
import java.awt.image.WritableRaster;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JFrame;
import javax.swing.JPanel;

import seldevel.Autopilot;
import seldevel.Drone;

public class AutoPilot extends JFrame implements Autopilot, KeyListener {

	private Drone drone;
	private JPanel left;
	private JPanel right;

	public AutoPilot(Drone drone) {
		this.drone = drone;
		// Gives the drone the thrust field's value, so the first key press adjusts from the thrust
		// the drone was actually given.
		drone.setThrust(thrust);

		setLayout(new BorderLayout());
		setSize(1024, 512);
		setDefaultCloseOperation(EXIT_ON_CLOSE);

		left = new JPanel();
		left.setSize(512, 512);
		add(left);

		right = new JPanel();
		right.setSize(512, 512);
		add(right);

		addKeyListener(this);
		setVisible(true);
	}

	@Override
	public void timeHasPassed() {

		// Camera images are drawn straight onto each panel's graphics, and the conversion uses a
		// row width of 512.
		int[] l = drone.getLeftCamera().takeImage();
		Graphics2D g = (Graphics2D) left.getGraphics();
		g.drawImage(convertToBufferedImage(l, 512), 0, 0, null);

		int[] r = drone.getRightCamera().takeImage();
		Graphics2D g1 = (Graphics2D) right.getGraphics();
		g1.drawImage(convertToBufferedImage(r, 512), 512, 0, null);
	}

	/**
	 * Reads each output row from the mirrored source row and assumes as many rows as width. For
	 * width 512, output index 0 reads source index 511 * 512 = 261632, the start of the last row.
	 * A source pixel 0x00112233 becomes 0xff332211: full alpha, with the low and high bytes
	 * swapped.
	 */
	public BufferedImage convertToBufferedImage(int[] pixels, int width) {

		int[] processedPixels = new int[pixels.length];

		// flip the rows vertically and swap the red and blue channels, fully opaque
		for (int i = 0; i < pixels.length; ++i) {

			int h = i / width;
			int l = i % width;

			int indexInImage = (width - 1 - h) * width + l;

			processedPixels[i] = 0xff000000;
			processedPixels[i] += (pixels[indexInImage] & 0x000000ff) << 16;
			processedPixels[i] += (pixels[indexInImage] & 0x0000ff00);
			processedPixels[i] += (pixels[indexInImage] & 0x00ff0000) >> 16;
		}

		// The masks use ARGB order, which matches the default RGB color model used for the
		// returned image.
		int[] bitMasks = new int[] { 0xff0000, 0xff00, 0xff, 0xff000000 };
		SinglePixelPackedSampleModel sm = new SinglePixelPackedSampleModel(DataBufferInt.TYPE_INT, width,
				processedPixels.length / width, bitMasks);
		DataBufferInt db = new DataBufferInt(processedPixels, processedPixels.length);
		WritableRaster wr = Raster.createWritableRaster(sm, db, null);
		return new BufferedImage(ColorModel.getRGBdefault(), wr, false, null);
	}

	private Set<Integer> pressedKeys = new HashSet<>();
	private float thrust = 9.81f;

	@Override
	public void keyPressed(final KeyEvent e) {
		System.out.println("key pressed");
		int pressedKey = e.getKeyCode();

		if (pressedKey == KeyEvent.VK_DOWN) {
			System.out.println("drowning");
			// Each key press, including auto repeats, changes thrust by 0.02 before the new value
			// is sent to the drone.
			thrust -= 0.02;
			drone.setThrust(thrust);
		} else if (pressedKey == KeyEvent.VK_UP) {
			thrust += 0.02;
			drone.setThrust(thrust);
		}
	}

	@Override
	public void keyReleased(final KeyEvent e) {

	}

	@Override
	public void keyTyped(final KeyEvent e) {
		// no need
	}

}
