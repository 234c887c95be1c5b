package testbed.world_objects;

import java.util.HashSet;
import java.util.Set;

import javax.media.j3d.Node;
import javax.media.j3d.TransformGroup;

/**
 * This class takes as input a set of faces, with their colours and vertex positions,
 * and constructs a drawable polyhedron from this.
 */
public class Polyhedron extends WorldObject {
    /**
     * The faces that make up the polyhedron. For polyhedrons, it is not necessary
     * to also provide an "adjacency set", which indicates which facets are connected,
     * as this is not required for further use in the program.
     */
    private final Set<Face> faces;

    /**
     * Creates a new polyhedron form a set of faces.
     *
     * @param faces The faces to draw as a polyhedron.
     */
    public Polyhedron(Set<Face> faces) {
        // The set is kept without copying, but nodes are built only once here. Later changes to
        // the set do not alter the drawn geometry.
        this.faces = faces;

        //Add the drawn faces to this object.
        addChildGroup(toNode());
    }

    /**
     * Builds a transform group containing a node for every face.
     *
     * @return A transform group holding the nodes of all faces.
     */
    public TransformGroup toNode() {
        //Loop through all faces, converting each back into a triangle, and
        //add the resulting node to the transform group.
        TransformGroup group = new TransformGroup();
        // Each call builds a fresh group from the current faces. Child order follows the set's
        // iteration order, which is unspecified.
        for (Face face : faces) {
            Node node = face.toNode();
            group.addChild(node);
        }

        //return the transform group.
        return group;
    }

    /**
     * Gets the faces of the polyhedron.
     *
     * @return The faces of the polyhedron.
     */
    public Set<Face> getFaces() {
        //Return a copy of the set, to ensure immutability.
        return new HashSet<>(faces);
    }
}
