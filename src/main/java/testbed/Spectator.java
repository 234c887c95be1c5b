package testbed;

import com.sun.j3d.utils.universe.SimpleUniverse;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.HashSet;
import java.util.Set;

import javax.media.j3d.BranchGroup;
import javax.media.j3d.Canvas3D;
import javax.media.j3d.PhysicalBody;
import javax.media.j3d.PhysicalEnvironment;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.media.j3d.View;
import javax.media.j3d.ViewPlatform;
import javax.vecmath.Vector3d;
import javax.vecmath.Vector3f;

/**
 * A spectator's view in the simulator.
 */
public class Spectator implements KeyListener {
	private BranchGroup platform;
	private CameraImpl camera;
	private Canvas3D canvas;

	public Spectator(OffScreenCanvas3D canvas, SimpleUniverse universe) {
		camera = new CameraImpl(canvas);
		this.canvas = canvas;
		// Keys move the spectator only while this canvas has keyboard focus.
		canvas.addKeyListener(this);

		// building spectator
		this.platform = new BranchGroup();
		platform.addChild(camera.getTransformGroup());
		universe.addBranchGraph(this.platform);
	}

	/**
	 * Returns the current position of the spectator - the actual point where it sees the scene.
	 * 
	 * @return The current position of the spectator.
	 */
	public Vector3f getPosition() {
		Transform3D transform = new Transform3D();
		Vector3f position = new Vector3f();
		camera.getTransformGroup().getTransform(transform);
		transform.get(position);
		return position;
	}

	/**
	 * Get the canvas used by this spectator. This can be used to add a GUI.
	 * 
	 * @return The 3D canvas used for rendering.
	 */
	public Canvas3D getCanvas() {
		return canvas;
	}

	/**
	 * Held keys persist between events, so movement and rotation can combine in one step.
	 */
	private Set<Integer> pressedKeys = new HashSet<Integer>();

	@Override
	public void keyPressed(KeyEvent e) {
		// Every press event, including auto-repeat, applies one step for each key currently held.
		pressedKeys.add(e.getKeyCode());
		TransformGroup tgroup = camera.getTransformGroup();
		Transform3D t3d = new Transform3D();
		tgroup.getTransform(t3d);
		// Each pair is exclusive: A beats D, W beats S, DOWN beats UP and RIGHT beats LEFT.
		if (pressedKeys.contains(KeyEvent.VK_A)) {
			Transform3D trans = new Transform3D();
			trans.setTranslation(new Vector3d(-0.05, 0, 0));
			// Post-multiplying applies each step in the spectator's own frame, so moves follow its
			// current orientation.
			t3d.mul(trans);
			tgroup.setTransform(t3d);
		} else if (pressedKeys.contains(KeyEvent.VK_D)) {
			Transform3D trans = new Transform3D();
			trans.setTranslation(new Vector3d(0.05, 0, 0));
			t3d.mul(trans);
			tgroup.setTransform(t3d);
		}
		if (pressedKeys.contains(KeyEvent.VK_W)) {
			Transform3D trans = new Transform3D();
			// Local -z is the viewing direction, so W moves forward by 0.05 units.
			trans.setTranslation(new Vector3d(0, 0, -0.05));
			t3d.mul(trans);
			tgroup.setTransform(t3d);
		} else if (pressedKeys.contains(KeyEvent.VK_S)) {
			Transform3D trans = new Transform3D();
			trans.setTranslation(new Vector3d(0, 0, 0.05));
			t3d.mul(trans);
			tgroup.setTransform(t3d);
		}
		if (pressedKeys.contains(KeyEvent.VK_DOWN)) {
			Transform3D trans = new Transform3D();
			// Rotation steps are 0.05 rad, about 2.9°.
			trans.rotX(-0.05);
			t3d.mul(trans);
			tgroup.setTransform(t3d);
		} else if (pressedKeys.contains(KeyEvent.VK_UP)) {
			Transform3D trans = new Transform3D();
			trans.rotX(0.05);
			t3d.mul(trans);
			tgroup.setTransform(t3d);
		}
		if (pressedKeys.contains(KeyEvent.VK_RIGHT)) {
			Transform3D trans = new Transform3D();
			trans.rotY(-0.05);
			t3d.mul(trans);
			tgroup.setTransform(t3d);
		} else if (pressedKeys.contains(KeyEvent.VK_LEFT)) {
			Transform3D trans = new Transform3D();
			trans.rotY(0.05);
			t3d.mul(trans);
			tgroup.setTransform(t3d);
		}
	}

	@Override
	public void keyReleased(KeyEvent e) {
		pressedKeys.remove(e.getKeyCode());
	}

	@Override
	public void keyTyped(KeyEvent e) {
	}

	/**
	 * Builds a view separate from this spectator's camera. The caller must add the returned root
	 * to a universe.
	 */
	public BranchGroup createViewGraph(Canvas3D canvas3D) {
		// Construct the View associated with the Canvas3D
		View view = new View();
		view.addCanvas3D(canvas3D);
		view.setPhysicalBody(new PhysicalBody());
		view.setPhysicalEnvironment(new PhysicalEnvironment());

		// The root of the view branch graph
		BranchGroup viewRoot = new BranchGroup();

		// Create a TransformGroup node to manipulate view
		Transform3D t = new Transform3D();
		// Places the new view 2 units along +z with no rotation.
		t.set(new Vector3f(0.0f, 0.0f, 2.0f));

		// Create the ViewPlatform and its transformgroup
		ViewPlatform viewPlatform = new ViewPlatform();
		TransformGroup vpTrans = new TransformGroup(t);
		vpTrans.addChild(viewPlatform);
		viewRoot.addChild(vpTrans);
		view.attachViewPlatform(viewPlatform);

		return viewRoot;
	}
}
