package lanrotro;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.vecmath.Point3d;

import testbed.world_objects.Face;
import testbed.world_objects.Polyhedron;
import testbed.world_objects.Triplet;

class ParseObject {
    private final ParseVertex[] vertices;
    private final ParseFace[] faces;

    /**
     * Creates a new ParseObject object using given vertices and faces.
     * @param vertices An array of vertices that define this object.
     * @param faces An array of faces that define this object.
     */
    public ParseObject(ParseVertex[] vertices, ParseFace[] faces) {
        this.vertices = vertices;
        this.faces = faces;
    }

    /**
     * Gets all vertices that define this object.
     * @return An array of all vertices that define this object.
     */
    public ParseVertex[] getVertices() {
        return vertices;
    }

    /**
     * Gets all faces that define this object.
     * @return An array of all faces for this object.
     */
    public ParseFace[] getFaces() {
        return faces;
    }

    /**
     * Creates a new Polyhedron object using the data of this object.
     * @return The Polyhedron equivalent of this object.
     */
    public Polyhedron toPolyhedron() {
        // List positions match the vertex order in the file, which face indices rely on.
        List<Point3d> points = Arrays.stream(vertices)
                                     .map(x -> x.toPoint3D())
                                     .collect(Collectors.toList());
        // Vertices go in reverse order, so each Triplet winds opposite to the file's clockwise
        // order. An index outside the list makes get throw. Faces that are equal under Face
        // equality are kept once in the set.
        Set<Face> polyFaces = Arrays.stream(faces)
                                    .map(x -> new Face(x.getColor(),
                                                       new Triplet(
                                                            points.get(x.getVertex3()),
                                                            points.get(x.getVertex2()),
                                                            points.get(x.getVertex1())
                                                       ))
                                    )
                                    .collect(Collectors.toSet());
        return new Polyhedron(polyFaces);
    }
}
