/*
 * Renders the scene from a movable view platform into an off-screen canvas and returns the pixels
 * as packed integers. The constructor binds a Java 3D view to the canvas and hangs its platform
 * under a transform group. Writing that group's transform moves the camera, and takeImage renders
 * through the canvas.
 */
package testbed;

import java.awt.Color;
import java.awt.image.BufferedImage;

import javax.media.j3d.PhysicalBody;
import javax.media.j3d.PhysicalEnvironment;
import javax.media.j3d.TransformGroup;
import javax.media.j3d.View;
import javax.media.j3d.ViewPlatform;

import seldevel.Camera;

/**
 * A simulated camera that renders the scene from its view platform to an
 * off-screen canvas.
 */
public class CameraImpl implements Camera {
	private View view = new View();
	private TransformGroup vpTrans;
	public static double horizontalAngleOfView = 45;
	public static double verticalAngleOfView = 45;
	/**
	 * Read on every takeImage call, and once when a camera is built to size its canvas.
	 */
	public static int imageWidth = 512;
	public static int imageHeight = 512;
	private OffScreenCanvas3D canvas;

	public CameraImpl(OffScreenCanvas3D canvas3D) {
		view.addCanvas3D(canvas3D);
		view.setPhysicalBody(new PhysicalBody());
		view.setPhysicalEnvironment(new PhysicalEnvironment());
		view.setFieldOfView(Math.toRadians(horizontalAngleOfView));
		view.setBackClipDistance(40);
		view.setFrontClipDistance(0.05);
		// this changes the Canvas resolution
		canvas3D.setSize(imageWidth, imageHeight);
		this.canvas = canvas3D;

		vpTrans = new TransformGroup();
		// These capabilities let the transform be read and rewritten after the group becomes live.
		vpTrans.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
		vpTrans.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);

		ViewPlatform viewPlatform = new ViewPlatform();
		vpTrans.addChild(viewPlatform);

		view.attachViewPlatform(viewPlatform);
	}

	@Override
	public float getHorizontalAngleOfView() {
		return (float) Math.toDegrees(view.getFieldOfView());
	}

	@Override
	public float getVerticalAngleOfView() {
		// Scales the horizontal angle by height over width; a 512 by 512 canvas at 45 degrees
		// gives 45.
		return (float) Math.toDegrees(view.getFieldOfView()) * view.getCanvas3D(0).getHeight() / getWidth();
	}

	@Override
	public int getWidth() {
		return view.getCanvas3D(0).getWidth();
	}

	/**
	 * 
	 * @return An array containing the pixel values. The color red is saved in the bits 0-7, green in 8-15
	 *         and blue in 16-23.
	 */
	@Override
	public int[] takeImage() {
		BufferedImage img = canvas.doRender(imageWidth, imageHeight);
		int[] result = new int[img.getHeight() * img.getWidth()];

		for (int i = 0; i < img.getHeight(); i++) {
			for (int j = 0; j < img.getWidth(); j++) {
				// Rows are read bottom first, so array row 0 holds the image's last row.
				Color color = new Color(img.getRGB(j, img.getHeight() - 1 - i));
				// Alpha is dropped; a pure red pixel becomes 0xFF, pure blue 0xFF0000.
				result[i * img.getWidth() + j] = color.getRed() | (color.getGreen() << 8) | (color.getBlue() << 16);
			}
		}

		return result;
	}

	public TransformGroup getTransformGroup() {
		return vpTrans;
	}
}
