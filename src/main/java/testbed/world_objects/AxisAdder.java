package testbed.world_objects;

import com.sun.j3d.utils.geometry.Cone;
import com.sun.j3d.utils.geometry.Cylinder;

import java.awt.Color;

import javax.media.j3d.Group;
import javax.media.j3d.Shape3D;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.vecmath.Color3f;
import javax.vecmath.Vector3f;

/**
 * Helper that adds coordinate axes with arrow heads to a group.
 */
public class AxisAdder extends WorldObject {

    /**
     * Add the axis to the scene
     * consisting of three axis in red, green and blue respectively
     * @param group The group tot which the axes should be added
     * @param scale The scale of the axes relative to the world
     */
    public static void AddAxis(Group group, double scale) {
        // No write capability is set, so this scale cannot be changed once the group is live.
        TransformGroup Trans = new TransformGroup();
        Transform3D mat = new Transform3D();
        mat.setScale(scale);
        Trans.setTransform(mat);

        addAxe(Trans, 0);
        addAxe(Trans, 1);
        addAxe(Trans, 2);

        group.addChild(Trans);
    }

    /**
     * Puts together a single axis consisting of an arrow and a cylindrical line
     * for one of the axes
     * @param boxTransformGroup
     * @param axe The axe that is to be created x:0,y:1,z:2
     */
    private static void addAxe(TransformGroup boxTransformGroup, int axe) {
        TransformGroup tg = new TransformGroup();
        // Cylinder with color
        Cylinder cyl = new Cylinder(0.006f, 2.0f);
        setAppearance(cyl.getShape(Cylinder.BODY), axe);

        //Cone with color
        TransformGroup tgCone = new TransformGroup();
        // The cone is 0.08 high with radius 0.05, thicker than the 0.006 shaft so the head stays
        // visible.
        Cone cone = new Cone(0.05f, 0.08f);
        setAppearance(cone.getShape(Cone.BODY), axe);

        tgCone.addChild(cone);
        Transform3D mat = new Transform3D();
        Vector3f vec = new Vector3f(0, 1, 0);
        // The cylinder is 2 long and centred on the origin, so y = 1 is its positive end. The cone
        // caps that end.
        mat.setTranslation(vec);
        tgCone.setTransform(mat);
        tg.addChild(tgCone);

        mat = new Transform3D();
        setRotation(axe,mat);
        // tg holds both the cone group and the cylinder, so this one rotation turns the head and
        // the shaft together.
        tg.setTransform(mat);
        tg.addChild(cyl);

        boxTransformGroup.addChild(tg);
    }

    /**
     * Rotates the axis according to the right position
     * @param i
     * @param mat
     */
    private static void setRotation(int i, Transform3D mat) {
        // These are the same rotations as in Axes. The cylinder and cone are built along y, and
        // the y case only spins about that axis.
        if (i == 0) {
            mat.rotZ(-Math.PI / 2.0);
        } else if (i == 1) {
            mat.rotY(Math.PI / 2.0);
        } else if (i == 2) {
            mat.rotX(Math.PI / 2.0);
        }
    }

    /**
     * Sets the color to the right appearance
     * @param obj
     * @param axe
     */
    private static void setAppearance(Shape3D obj, int axe) {
        // An index outside 0 to 2 gives the shape no appearance.
        if (axe == 0) {
            obj.setAppearance(getAppearance(new Color3f(Color.red)));
        } else if (axe == 1) {
            obj.setAppearance(getAppearance(new Color3f(Color.green)));
        } else if (axe == 2) {
            obj.setAppearance(getAppearance(new Color3f(Color.blue)));
        }
    }

}
