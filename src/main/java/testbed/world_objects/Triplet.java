/*
 * Groups the three vertex points of one face; the fields are final, but the Point3d objects stay
 * mutable.
 */
package testbed.world_objects;

import javax.vecmath.Point3d;

/**
 * The three vertices of a face, in drawing order.
 */
public class Triplet {
    public final Point3d a;
    public final Point3d b;
    public final Point3d c;

    public Triplet(Point3d a, Point3d b, Point3d c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }
}
