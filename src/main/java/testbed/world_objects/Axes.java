package testbed.world_objects;

import com.sun.j3d.utils.geometry.Cylinder;

import java.awt.Color;

import javax.media.j3d.Shape3D;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.vecmath.Color3f;

/**
 * WorldObject that displays the coordinate axes.
 */
public class Axes extends WorldObject {
    //Stores the transform group that contains the axes.
    TransformGroup tg;

    /**
     * Each axis cylinder is 2.0 long and centred on the origin, so at scale 1 every axis spans -1
     * to 1.
     */
    public Axes(double scale) {
        tg = new TransformGroup();
        // Write capability is required because rescale replaces this transform later.
        tg.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
        Transform3D mat = new Transform3D();
        mat.setScale(scale);
        //Add and scale the axes.
        tg.setTransform(mat);
        addAxe(tg, 0);
        addAxe(tg, 1);
        addAxe(tg, 2);
    }

    public TransformGroup getTG() {
        return tg;
    }

    /**
     * Adds an axis to the transform group, in one of the three coordinate directions.
     * The parameter axe determines the direction.
     * The colors of each axis corresponds to their index in the 
     * standard coordinate representation.
     * @param boxTransformGroup The TransformGroup to add the axes to.
     * @param axe The index in the standard coordinate representation: x, y or z.
     */
    public void addAxe(TransformGroup boxTransformGroup, int axe) {
        TransformGroup tg = new TransformGroup();
        // A Cylinder is built along y. setRotation turns it onto the wanted axis.
        Cylinder cyl = new Cylinder(0.002f, 2.0f);
        setAppearance(cyl.getShape(Cylinder.BODY),axe);
        Transform3D mat = new Transform3D();
        setRotation(axe,mat);
        tg.setTransform(mat);
        tg.addChild(cyl);
        boxTransformGroup.addChild(tg);
    }

    /**
     * Sets the appearance of a coordinate axis according to the standard coordinate 
     * representation, where x = 0, y = 1 and z = 2.
     * @param obj The shape of the axis.
     * @param axe The index of the axis in the standard coordinate representation.
     */
    private void setAppearance(Shape3D obj, int axe) {
        // An index outside 0 to 2 leaves the shape with no appearance set here.
        if (axe == 0) {
            obj.setAppearance(getAppearance(new Color3f(Color.red)));
        } else if (axe == 1) {
            obj.setAppearance(getAppearance(new Color3f(Color.green)));
        } else if (axe == 2) {
            obj.setAppearance(getAppearance(new Color3f(Color.blue)));
        }
    }

    /**
     * Rescales the axes.
     * @param newScale The axes' new length on each axis.
     */
    public void rescale(double newScale) {
        Transform3D mat = new Transform3D();
        mat.setScale(newScale);
        // The whole transform is replaced, so anything other than the uniform scale is lost.
        tg.setTransform(mat);
    }

    /**
     * Sets the rotation that orients the given axis.
     * @param i The index of the axis: x = 0, y = 1 and z = 2.
     * @param mat The transform to store the rotation in.
     */
    private void setRotation(int i, Transform3D mat) {
        if (i == 0) { //X axes
            // rotZ(-π/2) turns the y-aligned cylinder onto x. rotY spins it about its own axis, so
            // it stays on y. rotX(π/2) turns y onto z.
            mat.rotZ(-Math.PI / 2.0);
        } else if (i == 1) { //Y axes
            mat.rotY(Math.PI / 2.0);
        } else if (i == 2) { //Z axes
            mat.rotX(Math.PI / 2.0);
        }
    }
}
