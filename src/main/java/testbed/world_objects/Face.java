package testbed.world_objects;

import java.awt.Color;

import javax.media.j3d.DecalGroup;
import javax.media.j3d.Group;
import javax.media.j3d.Node;
import javax.vecmath.Color3f;
import javax.vecmath.Point3d;

/**
 * A class to represent a face to a polyhedron
 */
public class Face {
    /**
     * The color of the primitive.
     */
    private final Color3f color;
    /**
     * The vertices of the primitive.
     */
    private final Triplet triplet;

    /**
     * Creates a new primitive, based on a color and a set of vertices.
     *
     * @param color   The color of the primitive.
     * @param triplet The vertices of the primitive.
     */
    public Face(Color3f color, Triplet triplet) {
        this.color = color;
        this.triplet = triplet;
    }

    /**
     * Get the color of the face.
     *
     * @return The color of the face.
     */
    public Color3f getColor() {
        return color;
    }

    /**
     * Get the triplet of the face.
     *
     * @return The triplet of the face.
     */
    public Triplet getTriplet() {
        return triplet;
    }

    /**
     * Creates a new node, for use with Java3D, that represents this primitive.
     * The node is a decal group of the outer face with a smaller, lighter
     * inner face drawn on top of it.
     *
     * @return A node, for use with Java3D, that represents this primitive.
     */
    @SuppressWarnings("SuspiciousNameCombination")
    Node toNode() {
        //The outer face.
        Node outer = getOuterNode();

        //The inner face.
        Node inner = getInnerNode();

        //Construct the decal group.
        Group group = new DecalGroup();
        // DecalGroup treats its first child as the base surface and draws later children on top
        // without depth fighting. The outer face must therefore be added first.
        group.addChild(outer);
        group.addChild(inner);
        return group;
    }

    /**
     * Gives the colour for the inner node of the decal group.
     *
     * @return The colour for the inner node of the decal group.
     */
    private Color3f getInnerColor() {
        //Copy the color into an "old skool" Java AWT Color.
        Color col = color.get();

        //Split the color using sRGB.
        int r = col.getRed();
        int g = col.getGreen();
        int b = col.getBlue();

        //Convert to HSB.
        // Passing null makes RGBtoHSB allocate the array. The saturation is then cut to a third
        // while hue and brightness stay, so pure red becomes a pale pink.
        float hsb[] = Color.RGBtoHSB(r, g, b, null);

        //Make the colour "whiter".
        hsb[1] /= 3;

        //Convert back to a usable RGB color value.
        col = Color.getHSBColor(hsb[0], hsb[1], hsb[2]);

        //Return a converted instance of this RGB color value.
        return new Color3f(col);
    }

    /**
     * Creates a node for the inner triangle of the decal group.
     *
     * @return The node for the inner triangle of the decal group.
     */
    private Node getInnerNode() {
        //Get the colour and the triplet information.
        Color3f c = getInnerColor();
        Triplet t = getInnerTriplet();

        //Convert the triangle to a node.
        return toNode(c, t);
    }

    /**
     * Creates a node for the outer triangle of the decal group.
     *
     * @return The node for the outer triangle of the decal group.
     */
    private Node getOuterNode() {
        //Convert the triangle to a node.
        return toNode(color, triplet);
    }

    /**
     * Converts triangle information to a Java3D Node.
     *
     * @param color The color of the triangle.
     * @param trip  The vertices of the triangle.
     * @return A new node representing the triangle.
     */
    private Node toNode(Color3f color, Triplet trip) {
        // A new Triangle and Shape3D are built on every call, so no node is shared between faces.
        Triangle t = new Triangle(color, trip);
        return t.toNode();
    }

    /**
     * Gets the center coordinate of the face.
     *
     * @return The center coordinate of the face.
     */
    private Point3d getCentroid() {
        //The newly computed point.
        Point3d result = new Point3d();

        //The weight for each vertex.
        double weight = 1 / 3.0;

        //Obtain a weighthed sum of the vertices of this face.
        result.scaleAdd(weight, triplet.a, result);
        // scaleAdd sets this = s·t1 + t2. Starting from zero, this sums a/3 + b/3 + c/3. For
        // example, (0,0,0), (3,0,0) and (0,3,0) give (1,1,0).
        result.scaleAdd(weight, triplet.b, result);
        result.scaleAdd(weight, triplet.c, result);

        //Return the newly computed point.
        return result;
    }

    /**
     * Computes the vertex positions of the inner triangle of a decal group.
     *
     * @return The vertices of the inner triangle of a decal group.
     */
    private Triplet getInnerTriplet() {
        //The centroid of this face.
        Point3d centroid = getCentroid();

        //The weight for the interpolation.
        //A weight of 1:sqrt(2) gives the inner triangle half the area
        //of the original triangle.
        double w = 1.0 / Math.sqrt(2.0);

        //Copy the centroid for each vertex.
        Point3d apoint = new Point3d(centroid);
        // Separate copies are needed because interpolate overwrites the point it is called on.
        Point3d bpoint = new Point3d(centroid);
        Point3d cpoint = new Point3d(centroid);

        //Interpolate the points towards their corresponding vertices.
        apoint.interpolate(triplet.a, w);
        // interpolate moves each point to 0.707 of the way from the centroid to its vertex. For
        // example, centroid (1,1,0) and vertex (3,0,0) give (2.414, 0.293, 0).
        bpoint.interpolate(triplet.b, w);
        cpoint.interpolate(triplet.c, w);

        //Return the new triplet.
        return new Triplet(apoint, bpoint, cpoint);
    }

    @Override
    public String toString() {
        return "Face{" +
                "color=" + color +
                ", triplet=" + triplet +
                '}';
    }
}
