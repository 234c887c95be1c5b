package testbed.world_objects;

import javax.media.j3d.GeometryArray;
import javax.media.j3d.Node;
import javax.media.j3d.Shape3D;
import javax.media.j3d.TriangleArray;
import javax.vecmath.Color3f;

/**
 * A class to represent the drawable information of a triangle.
 */
class Triangle {
    /**
     * The color of the primitive.
     */
    private final Color3f color;
    /**
     * The vertices of the primitive.
     */
    private final Triplet triplet;

    /**
     * Creates a new triangle, based on a color and a set of vertices.
     * @param color The color of the triangle.
     * @param triplet The vertices of the primitive.
     */
    Triangle(Color3f color, Triplet triplet) {
        // Colour and vertices are kept as given, and the node is built from them when toNode is
        // called.
        this.color = color;
        this.triplet = triplet;
    }

    /**
     * Creates a new node, for use with Java3D, that represents this primitive.
     * @return A node, for use with Java3D, that represents this primitive.
     */
    Node toNode() {
        //Set all vertex attributes to draw:
        //Vertices, colour.
        int attributes = GeometryArray.COORDINATES | GeometryArray.COLOR_3;

        //Construct a triangle, with the appropriate attributes.
        TriangleArray result = new TriangleArray(3, attributes);

        //Set each of the colors of all three vertices.
        for (int i = 0; i < 3; i++) {
            // Every vertex gets the same colour, so the triangle is one flat colour.
            result.setColor(i, color);
        }

        //Contruct the triangle from its three vertices.
        result.setCoordinate(0, triplet.a);
        // The order a, b, c sets the winding and therefore which side counts as the front face.
        result.setCoordinate(1, triplet.b);
        result.setCoordinate(2, triplet.c);

        //Return a node representing this triangle.
        return new Shape3D(result);
    }
}
