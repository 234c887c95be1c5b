/*
 * Renders one frame into an image of a requested size without showing it on screen. doRender sizes
 * the canvas's screen, attaches a fresh ARGB buffer, renders and waits, then takes the image and
 * detaches the buffer.
 */
package testbed;

import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.image.BufferedImage;

import javax.media.j3d.Canvas3D;
import javax.media.j3d.ImageComponent2D;
import javax.media.j3d.Screen3D;

public class OffScreenCanvas3D extends Canvas3D {
	private static final long serialVersionUID = 1L;

	public OffScreenCanvas3D(GraphicsConfiguration graphicsConfiguration, boolean offScreen) {
		super(graphicsConfiguration, offScreen);
	}

	public BufferedImage doRender(int width, int height) {
		Screen3D sOff = getScreen3D();
		sOff.setSize(new Dimension(width, height));
		// Physical size grows with pixel count, one fixed length per pixel.
		sOff.setPhysicalScreenWidth(0.00028222222222222223 * width);
		sOff.setPhysicalScreenHeight(0.00028222222222222223 * height);

		BufferedImage bImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		ImageComponent2D buffer = new ImageComponent2D(ImageComponent2D.FORMAT_RGBA, bImage);

		setOffScreenBuffer(buffer);

		renderOffScreenBuffer();

		waitForOffScreenRendering();

		bImage = getOffScreenBuffer().getImage();

		setOffScreenBuffer(null);

		return bImage;
	}

	@Override
	public void postSwap() {
	}
}
