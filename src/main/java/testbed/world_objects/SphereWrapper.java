package testbed.world_objects;

import com.sun.j3d.utils.geometry.Sphere;

import java.awt.Color;
import java.util.Random;

import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;

import testbed.exceptions.CrashException;
import testbed.util.Vector;

/**
 * class for the SphereWrapper which draws the spheres
 */
public class SphereWrapper extends WorldObject {

    private static final Random r = new Random();
    /**
     * Only makeTarget reads this field and nothing here assigns it, so every target gets hue 0 at
     * full saturation and brightness, which is red.
     */
    private static float hue = 0;

    private Vector position;
    private boolean obstacle;
    /**
     * This is the radius passed to Sphere.
     */
    public static final float SPHERESIZE = 0.5f;

    /**
     * Makes a Sphere with the given color at the given position
     *
     * @param x        position on the x Axis
     * @param y        position on the y Axis
     * @param z        position on the z Axis
     * @param color    color for the sphere
     * @param obstacle a boolean indicating if the sphere is an obstacle or not
     */
    public SphereWrapper(double x, double y, double z,
                         Color color, boolean obstacle) {
        Sphere sphere = new Sphere(SPHERESIZE);
        sphere.getShape(Sphere.BODY).setAppearance(getAppearance(color));

        this.obstacle = obstacle;

        TransformGroup tg = new TransformGroup();
        Transform3D transform = new Transform3D();
        // The position is kept so collisionDetection can measure the distance to the drone.
        position = new Vector((float) x, (float) y, (float) z);
        transform.setTranslation(position);

        tg.addChild(sphere);

        tg.setTransform(transform);

        addChildGroup(tg);
    }

    /**
     * Makes a target of the sphere
     *
     * @param x position on the x Axis
     * @param y position on the y Axis
     * @param z position on the z Axis
     * @return a sphere as a target
     */
    public static SphereWrapper makeTarget(double x, double y, double z) {
        //Get the color for the target.
        Color color = Color.getHSBColor(hue, 1.0f, 1.0f);

        //Add the target, but NOT as an obstacles.
        return new SphereWrapper(x, y, z, color, false);
    }

    /**
     * Makes a obstacle of the sphere
     *
     * @param x position on the x Axis
     * @param y position on the y Axis
     * @param z position on the z Axis
     * @return a sphere as a obstacle
     */
    public static SphereWrapper makeObstacle(double x, double y, double z) {
        //Choose a random grey value between 100 and 199.
        int value = 100 + r.nextInt(100);
        // nextInt(100) returns 0 to 99, so every channel is a grey from 100 to 199 inclusive.
        Color randomColor = new Color(value, value, value);

        //Add the obstacle, but AS an obstacles.
        return new SphereWrapper(x, y, z,randomColor, true);
    }



    /**
     * Detects if the drone has collided with the sphere
     *
     * @param drone the drone implementation
     * @throws CrashException throws an exception when the drone crashes
     */
    public void collisionDetection(DroneImpl drone)
            throws CrashException {
        // if the drone hit the obstacle
        Vector dist = drone.getPosition().subtract(position);
        // A hit is any centre distance below 0.625, which is 0.125 beyond the 0.5 radius. This
        // threshold does not follow SPHERESIZE.
        if (dist.getSize() < 0.625) {
            if (obstacle) {
                // Touching an obstacle throws. Touching a target only removes it.
                throw new CrashException();
            } else {
                removeObject();
            }
        }
    }
}
