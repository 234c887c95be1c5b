/*
 * Holds one vertex's coordinates as floats and converts them to a Point3d for the geometry code.
 */
package lanrotro;

import javax.vecmath.Point3d;

/**
 * One vertex as read from the file: x, y and z in file order.
 */
class ParseVertex {
    private final float x;
    private final float y;
    private final float z;

    public ParseVertex(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * Each call builds a new Point3d and widens the floats to doubles, so changing the result
     * never touches this vertex.
     */
    public Point3d toPoint3D() {
        return new Point3d(x, y, z);
    }
}
