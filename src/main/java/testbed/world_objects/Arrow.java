package testbed.world_objects;

import com.sun.j3d.utils.geometry.Cone;
import com.sun.j3d.utils.geometry.Cylinder;

import java.awt.Color;

import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.vecmath.Color3f;

import testbed.util.Vector;

/**
 * Arrow world object.
 */
public class Arrow extends WorldObject {

    //Stores the drawn arrow
    TransformGroup tg;

    /**
     * Constructor that generates and stores an arrow.
     * The arrow is initially a vector with specified color.
     * @param vector The vector to draw.
     * @param color The color of the arrow.
     */
    public Arrow(Vector vector, Color color) {

        tg = new TransformGroup();
        // Write capability lets recalc replace this transform after the arrow is in a live scene
        // graph.
        tg.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
        //draw the vector with specified color.
        drawVector(color);
        //recalculate the vector.
        recalc(vector);
    }

    /**
     * Draws the arrow body (a cylinder and a cone) with specific color.
     * @param color The color of the arrow.
     */
    public void drawVector(Color color) {
        //Vector body:
        TransformGroup objTrans = new TransformGroup();
        Cylinder cylinder = new Cylinder(0.005f, 0.1f);
        cylinder.getShape(Cylinder.BODY).setAppearance(getAppearance(new Color3f(color)));
        objTrans.addChild(cylinder);
        Transform3D position = new Transform3D();
        // Cylinders are centred on their origin, so shifting by half the 0.1 height makes the body
        // run from y = 0 to y = 0.1.
        Vector center = new Vector(0, 0.05f, 0);
        position.setTranslation(center);
        objTrans.setTransform(position);
        tg.addChild(objTrans);

        //Vector top:
        objTrans = new TransformGroup();
        Cone cone = new Cone(0.02f, 0.04f);
        cone.getShape(Cone.BODY).setAppearance(getAppearance(new Color3f(color)));
        objTrans.addChild(cone);
        position = new Transform3D();
        // The cone is 0.04 high and centred at 0.12, so it spans 0.10 to 0.14 and its base meets
        // the top of the body.
        center = new Vector(0,0.12f,0);
        position.setTranslation(center);
        objTrans.setTransform(position);
        tg.addChild(objTrans);
    }

    /**
     * Sets a vector for the arrow to represent.
     * @param vector The vector to draw.
     */
    public void recalc(Vector vector) {
        float size = vector.getSize();
        // Vectors shorter than 0.1 are hidden with a zero scale instead of being drawn. This also
        // keeps the zero vector out of the division in asin.
        if (size < 0.1) {
            Transform3D mat = new Transform3D();
            mat.setScale(0);
            tg.setTransform(mat);
            return;
        }

        float theta = (float) -Math.atan2(vector.x, vector.y);
        // The elevation out of the xy plane; its sign is that of z.
        float phi = (float) Math.asin(Math.abs(vector.z) / size);

        if (vector.z < 0) {
            phi = -phi;
        }

        Transform3D mat = new Transform3D();
        // The unscaled arrow is 0.14 long. A size of 2 gives scale 0.2, so it is drawn 0.028 long.
        mat.setScale(size/10f);

        Transform3D mat2 = new Transform3D();
        Transform3D mat3 = new Transform3D();
        mat2.rotX(phi);
        mat3.rotZ(theta);
        // mat3 becomes rotZ·rotX, so the X rotation acts on the model first and the Z rotation
        // second. Scaling is applied last.
        mat3.mul(mat2);
        mat.mul(mat3);

        tg.setTransform(mat);
    }

    /**
     * Gives the Arrow's transform group.
     * @return The Arrow's transform group.
     */
    public TransformGroup getTransformGroup() {
        return tg;
    }
}
