package world_generator;

import java.awt.Color;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

import com.github.quickhull3d.Point3d;
import com.github.quickhull3d.QuickHull3D;
import com.github.quickhull3d.Vector3d;

/**
 * This class generates data for a world and writes it in a file so that it can
 * be parsed to a World.
 */
public class Generator {

    /**
     * Used for generating random values.
     */
    private final Random random;

    /**
     * Creates a new Generator object.
     * The random value generator will use a random seed.
     */
    public Generator() {
        random = new Random();
    }

    /**
     * Creates a new Generator object.
     * The random value generator will use the seed given.
     * @param seed Used for generating random values.
     */
    public Generator(int seed) {
        random = new Random(seed);
    }

    /**
     * Output file for the generated data.
     */
    private static final String OUTPUT_FILE = "generated";

    /**
     * Writes generated data to a file.
     * @param args Ignored.
     * @throws IOException If the file with the OUTPUT_FILE name cannot be
     * created.
     */
    public static void main(String[] args) throws IOException {
        FileOutputStream fileOutputStream = new FileOutputStream(OUTPUT_FILE);
        DataOutputStream dataOutputStream = new DataOutputStream(
                                                                 fileOutputStream
        );
        new Generator().generate(dataOutputStream);
        dataOutputStream.close();
    }

    /**
     * Writes generated data to a file.
     * @param stream Output stream used to write the data.
     * @throws IOException If a data cannot be written.
     */
    public void generate(DataOutputStream stream) throws IOException {
        // The order here is the file layout, and WorldParser reads it back in the same order:
        // header, then drone, then world. Reordering any write here or in the helpers breaks
        // parsing.
        writeFileProperties(stream);
        writeDroneProperties(stream);
        writeWorldProperties(stream);
    }

    /**
     * Generates a uniformly random double between a lower and upper bound.
     * @param lowerBound Lower bound for the generated value.
     * @param upperBound Upper bound for the generated value.
     * @return A uniformly random double between a lower and upper bound.
     */
    private double generateBoundedDouble(double lowerBound, double upperBound){
        // nextDouble is in [0, 1), so the result is in [lowerBound, upperBound). For example,
        // bounds 5 and 15 with a draw of 0.3 give 8.
        return lowerBound + random.nextDouble() * (upperBound - lowerBound);
    }

    /**
     * Generates a uniformly random point in sphere coordinates using a radius
     * uniform distance.
     * @param distance Distance to move the generated point away from the origin
     * (a radius).
     * @return A uniformly random point in sphere coordinates using a radius
     * uniform distance.
     */
    private Point3d generateVertex(double distance) {
        // t is the angle from the z axis and p the angle around it. Whatever the angles, the point
        // lies at exactly distance from the origin, up to rounding.
        double t = random.nextDouble() * Math.PI;
        double p = 2 * random.nextDouble() * Math.PI;
        double x = distance * Math.sin(t) * Math.cos(p);
        double y = distance * Math.sin(t) * Math.sin(p);
        double z = distance * Math.cos(t);
        return new Point3d(x, y, z);
    }

    /**
     * Generates a uniformly random short between a lower and upper bound. The
     * lower bound is inclusive and the upper bound is exclusive.
     * @param lowerBound Lower bound for the generated value.
     * @param upperBound Upper bound for the generated value.
     * @return A uniformly random short between a lower and upper bound.
     */
    private short generateBoundedShort(int lowerBound, int upperBound) {
        // nextInt needs a positive argument, so upperBound must be greater than lowerBound or this
        // throws. For example, (100, 1000) yields 100 to 999. Every caller's bounds fit in a
        // short, so the cast keeps the value.
        return (short) (lowerBound + random.nextInt(upperBound - lowerBound));
    }

    /**
     * Writes a float generated with a uniformly random value between a lower
     * and upper bound to a stream.
     * @param writer Stream used to write the float.
     * @param lowerBound Lower bound for the generated float.
     * @param upperBound Upper bound for the generated float.
     * @throws IOException If the float cannot be written.
     */
    private void writeBoundedFloat(DataOutputStream writer, double lowerBound,
                                   double upperBound) throws IOException {
        writer.writeFloat((float) generateBoundedDouble(lowerBound, upperBound));
    }

    /**
     * Writes the angle of view used by the drone's camera to a stream.
     * @param writer Stream to use to write the angle of view.
     * @throws IOException If the angle of view cannot be written.
     */
    private void writeAngleOfView(DataOutputStream writer) throws IOException {
        writeBoundedFloat(writer, 30, 150);
    }

    /**
     * Writes camera properties of the drone to a stream.
     * @param writer Stream to use to write the properties.
     * @throws IOException If a property cannot be written.
     */
    private void writeCameraProperties(DataOutputStream writer)
            throws IOException {
        // Read back as horizontal angle, vertical angle, image width, image height.
        writeAngleOfView(writer);
        writeAngleOfView(writer);
        writeImageSize(writer);
        writeImageSize(writer);
    }

    /**
     * Writes properties of the drone to a stream.
     * @param writer Stream to use to write the properties.
     * @throws IOException If a property cannot be written.
     */
    private void writeDroneProperties(DataOutputStream writer)
            throws IOException {
        writeCameraProperties(writer);
        writePhysicalProperties(writer);
        writePropellerProperties(writer);
    }

    /**
     * Writes a header, that says that this a file format used for this program,
     * to a stream.
     * @param writer Stream to use to write the header.
     * @throws IOException If this information cannot be written.
     */
    private void writeFileProperties(DataOutputStream writer)
            throws IOException {
        // Four tag bytes and one version byte make the 5 bytes the parser skips. writeBytes keeps
        // only the low byte of each char.
        writer.writeBytes("WDFF");
        writer.writeByte(2);
    }

    /**
     * Writes an image size to a stream.
     * @param writer Stream to use to write the image size.
     * @throws IOException If the image size cannot be written.
     */
    private void writeImageSize(DataOutputStream writer) throws IOException {
        writer.writeShort(generateBoundedShort(100, 1000));
    }

    /**
     * Writes a maximum rotation rate for the drone to a stream.
     * @param writer Stream to use to write the maximum rotation rate.
     * @throws IOException If the maximum rotation rate cannot be written.
     */
    private void writeMaxRotationRate(DataOutputStream writer)
            throws IOException {
        writeBoundedFloat(writer, 360, 720);
    }

    /**
     * Writes physical properties of the drone to a stream.
     * @param writer Stream to use to write the properties.
     * @throws IOException If a property cannot be written.
     */
    private void writePhysicalProperties(DataOutputStream writer)
            throws IOException {
        // Read back as camera separation, weight, gravity and drag, in this order. The float
        // bounds widen to doubles, so 0.1f is not exactly 0.1.
        writeBoundedFloat(writer, 0.1f, 0.9f);
        writeBoundedFloat(writer, 0.01f, 1);
        writeBoundedFloat(writer, 0.1f, 100);
        writeBoundedFloat(writer, 0.1f, 1);
    }

    /**
     * Writes properties related to the drone's propellers to a stream.
     * @param writer Stream to use to write the properties.
     * @throws IOException If a property cannot be written.
     */
    private void writePropellerProperties(DataOutputStream writer)
            throws IOException {
        // Max thrust, then the pitch, roll and yaw rates, in the order the parser reads them.
        writeBoundedFloat(writer, 70f, 140f);
        writeMaxRotationRate(writer);
        writeMaxRotationRate(writer);
        writeMaxRotationRate(writer);
    }

    /**
     * Writes faces of an object to a stream.
     * @param writer Stream to use to write the faces.
     * @param faces An array of faces to write.
     * @throws IOException If the faces cannot be written.
     */
    private void writeFaces(DataOutputStream writer, int[][] faces)
            throws IOException {
        // Counts and indices are written as shorts. Anything above 32767 would wrap and read back
        // as negative.
        writer.writeShort(faces.length);
        // One flag per object, so all faces of an object fall in the same brightness band.
        boolean target = random.nextBoolean();
        for (int[] face : faces) {
            writeFace(writer, face, target);
        }
    }

    /**
     * Writes a face of an object to a stream.
     * @param writer Stream to use to write the face.
     * @param face An array representing a face to write.
     * @param target True if it is a target. False if it is not.
     * @throws IOException If the face cannot be written.
     */
    private void writeFace(DataOutputStream writer, int[] face, boolean target)
            throws IOException {
        // Only the first three indices are written, which relies on the hull being triangulated.
        // The indices point into the array passed to writeVertices.
        writer.writeShort(face[0]);
        writer.writeShort(face[1]);
        writer.writeShort(face[2]);
        // Saturation is in [0.55, 1). Brightness is in [0, 0.45) for non-targets and [0.55, 1) for
        // targets. The gap keeps any target face brighter than any non-target face.
        float hue = random.nextFloat();
        float saturation = 0.55f + random.nextFloat() * 0.45f;
        float brightness = random.nextFloat() * 0.45f;
        if (target) {
            brightness += 0.55f;
        }
        Color color = Color.getHSBColor(hue, saturation, brightness);
        // Channels are 0 to 255. The cast stores values above 127 as negative bytes, for example
        // 200 as -56, and the parser masks with 0xFF to get 200 back.
        byte red = (byte) color.getRed();
        byte green = (byte) color.getGreen();
        byte blue = (byte) color.getBlue();
        byte[] rgb = {red, green, blue};
        writer.write(rgb);
    }

    /**
     * Writes a number of vertices, and the vertices, of an object to a stream.
     * @param writer Stream to use to write the vertices.
     * @param vertices Vertices to write.
     * @throws IOException If the vertices cannot be written.
     */
    private void writeVertices(DataOutputStream writer, Point3d[] vertices)
            throws IOException {
        // The count comes first so the reader knows how many triples of floats follow.
        writer.writeShort(vertices.length);
        for (Point3d vertex : vertices) {
            writeVertex(writer, vertex);
        }
    }

    /**
     * Writes a vertex of an object to a stream.
     * @param writer Stream to use to write the vertex.
     * @param vertex Vertex to write.
     * @throws IOException If the vertex cannot be written.
     */
    private void writeVertex(DataOutputStream writer, Point3d vertex)
            throws IOException {
        writer.writeFloat((float) vertex.x);
        writer.writeFloat((float) vertex.y);
        writer.writeFloat((float) vertex.z);
    }

    /**
     * Writes objects and their data to a stream.
     * @param writer Stream to use to write the objects.
     * @throws IOException If all data of every object cannot be written.
     */
    private void writeObjects(DataOutputStream writer) throws IOException {
        // 10 to 19 objects. Each object is a vertex block followed by a face block.
        short nbOfObjects = generateBoundedShort(10, 20);
        writer.writeShort(nbOfObjects);

        Point3d[] objectCenters = new Point3d[nbOfObjects];
        double[] objectRadii = new double[nbOfObjects];

        for (int index = 0; index < nbOfObjects; index++) {
            // 5 to 14 points, never fewer than the four a 3D hull needs.
            int nbOfPoints = generateBoundedShort(5, 15);
            Point3d[] points = new Point3d[nbOfPoints];

            // Each pass draws a new center. Only a pass that clears every earlier object reaches
            // the break below, and passes repeat without limit.
            OBJECT_INITIALIZATION: while (true) {
                // Distance from the origin is 5 to 15. The cone caps the radius at distance × tan
                // 30°, so 10 gives about 5.77 and even 5 gives about 2.89, always above the lower
                // radius bound of 1.
                double distance = generateBoundedDouble(5, 15);
                // keep the object within a 60 degree cone seen from the origin
                double maxRadius = distance * Math.tan(30 * Math.PI / 180);
                objectCenters[index] = generateVertex(distance);

                Vector3d center1 = new Vector3d(objectCenters[index]);

                // make sure an object doesn't overlap another
                for (int indexOther = 0; indexOther < index; indexOther++) {
                    Vector3d center2 = new Vector3d(objectCenters[indexOther]);

                    // The distance from the origin is no longer needed once the cone cap is set,
                    // so the variable is reused for the center-to-center distance.
                    distance = center1.distance(center2);
                    // This is the gap from this center to the other object's sphere. For example,
                    // centers 8 apart with an other radius of 3 give 5, and the new radius is then
                    // drawn below 5. A gap under 1 cannot hold the minimum radius of 1, so
                    // placement restarts.
                    double minDistance = distance - objectRadii[indexOther];
                    if (minDistance < 1) {
                        // overlap detected, reinitialize
                        continue OBJECT_INITIALIZATION;
                    }
                    // minimum distance between this object and another AND cone
                    maxRadius = Math.min(maxRadius, minDistance);
                }

                objectRadii[index] = generateBoundedDouble(1, maxRadius);

                for (int indexPoint = 0; indexPoint < nbOfPoints;
                        indexPoint++) {
                    // Points sit on the sphere around the center, so the hull stays inside the
                    // space reserved by the checks above.
                    Point3d point = generateVertex(objectRadii[index]);
                    point.add(objectCenters[index]);
                    points[indexPoint] = point;
                }

                QuickHull3D quickHull = new QuickHull3D(points);
                // Splits hull faces into triangles, which writeFace requires.
                quickHull.triangulate();

                // Only hull vertices are kept, so the count can be below nbOfPoints. Face indices
                // refer to this array.
                Point3d[] vertices = quickHull.getVertices();
                writeVertices(writer, vertices);

                // Flag 1 is the library's clockwise ordering, with zero-based indices into
                // getVertices.
                int[][] faces = quickHull.getFaces(1);
                writeFaces(writer, faces);

                break;
            }
        }
    }

    /**
     * Writes data for wind speed/rotation around axis to a stream.
     * The written data is a number of coordinates and coordinates.
     * @param writer Stream to use to write the wind data.
     * @param lowerBound Lowest wind speed/rotation.
     * @param upperBound Highest wind speed/rotation.
     * @throws IOException If a part of the data cannot be written.
     */
    private void writeWindPoints(DataOutputStream writer, float lowerBound,
                                 float upperBound) throws IOException {
        short nbOfPoints = generateBoundedShort(15, 30);
        writer.writeShort(nbOfPoints);

        // coordinates start at zero and increase with each point
        float coordinate = 0;
        // Each point is a coordinate followed by a value. The coordinate steps by [0, 1), so it
        // never decreases but may repeat.
        for (int index = 0; index < nbOfPoints; index++) {
            writer.writeFloat(coordinate);
            writeBoundedFloat(writer, lowerBound, upperBound);
            coordinate += random.nextFloat();
        }
    }

    /**
     * Writes wind-related properties to a stream.
     * @param writer Stream to use to write the properties.
     * @throws IOException If the properties cannot be written.
     */
    private void writeWindProperties(DataOutputStream writer)
            throws IOException {
        // wind speed
        writeWindSpeed(writer);
        // Three blocks for the x, y and z axes, in that order.
        writeWindSpeed(writer);
        writeWindSpeed(writer);

        // wind rotation
        writeWindRotation(writer);
        writeWindRotation(writer);
        writeWindRotation(writer);
    }

    /**
     * Writes wind rotation around axis and its number of points to a stream.
     * @param writer Stream to use to write the wind rotation.
     * @throws IOException If wind rotation cannot be written.
     */
    private void writeWindRotation(DataOutputStream writer) throws IOException {
        // Rotation values are drawn in [0.5, 5).
        writeWindPoints(writer, 0.5f, 5f);
    }

    /**
     * Writes wind speed of one axis and its number of points to a stream.
     * @param writer Stream to use to write the wind speed.
     * @throws IOException If the wind speed cannot be written.
     */
    private void writeWindSpeed(DataOutputStream writer) throws IOException{
        // Speed values are drawn in [-0.05, 0.05).
        writeWindPoints(writer, -0.05f, 0.05f);
    }

    /**
     * Writes world properties to a stream.
     * @param writer Stream to use to write the properties.
     * @throws IOException If the properties cannot be written.
     */
    private void writeWorldProperties(DataOutputStream writer)
            throws IOException {
        // Wind comes before objects because the parser reads them in that order.
        writeWindProperties(writer);
        writeObjects(writer);
    }
}
