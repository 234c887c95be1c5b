package lanrotro;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import testbed.exceptions.InvalidFileException;
import testbed.world.World;
import testbed.world.WorldConfiguration;
import testbed.world_objects.Polyhedron;

/**
 * Parses a binary world file to a World object.
 */
public class WorldParser {

    /**
     * Configuration of the world.
     */
    private WorldConfiguration configuration;
    
    /**
     * Polyhedra of the world.
     */
    private Set<Polyhedron> polyhedra;
    
    /**
     * Creates a new WorldParser object.
     */
    public WorldParser() {
        // Both fields outlive a call. A second parse on the same parser overwrites the same
        // configuration and adds to the polyhedra from earlier calls.
        this.configuration = new WorldConfiguration();
        this.polyhedra = new HashSet<>();
    }
    
    /**
     * Parses the input file to a World object
     * @param input The input file.
     * @return A parsed World
     */
    public World parse(File input) {
        // try-with-resources closes the file on every path, including the exception below.
        try (DataInputStream stream = new DataInputStream(
                                              new FileInputStream(input)
             )) {
        
            // Skips the 4-byte tag and version byte without checking them. The reads below must
            // follow the generator's write order exactly.
            stream.skipBytes(5);
            
            // Configuration
            configuration.setHorizontalAngle(stream.readFloat());
            configuration.setVerticalAngle(stream.readFloat());
            // Width then height, read as signed shorts.
            configuration.setImageWidth(stream.readShort());
            configuration.setImageHeight(stream.readShort());
            
            // Physical properties, then thrust and the pitch, roll and yaw rates, matching the
            // writer.
            configuration.setCameraSeparation(stream.readFloat());
            configuration.setWeight(stream.readFloat());
            configuration.setGravity(stream.readFloat());
            configuration.setDrag(stream.readFloat());
            configuration.setMaxThrust(stream.readFloat());
            configuration.setMaxPitchRate(stream.readFloat());
            configuration.setMaxRollRate(stream.readFloat());
            configuration.setMaxYawRate(stream.readFloat());
        
            // When reading winds, take twice the size because size represents
            // number of points where the size of the loop is the number of
            // values to read. 2 values are read per point.
            configuration.setWindSpeedXPoints(readFloatArray(2 * stream.readShort(), stream));
            configuration.setWindSpeedYPoints(readFloatArray(2 * stream.readShort(), stream));
            configuration.setWindSpeedZPoints(readFloatArray(2 * stream.readShort(), stream));
            
            configuration.setWindRotationAroundXPoints(readFloatArray(2 * stream.readShort(), stream));
            configuration.setWindRotationAroundYPoints(readFloatArray(2 * stream.readShort(), stream));
            configuration.setWindRotationAroundZPoints(readFloatArray(2 * stream.readShort(), stream));
        
            // Objects
            int amount = stream.readShort();
            // Objects are read back to back, each a vertex block followed by a face block.
            for(int i = 0; i < amount; i++) {
                polyhedra.add(parseObject(stream).toPolyhedron());
            }
            
            World world = new World(configuration);
            polyhedra.forEach(x -> world.addPolyhedron(x));
            return world;
        } catch(IOException e) {
            // Any read failure, including end of file on a truncated file, becomes an
            // InvalidFileException after the trace is printed.
            e.printStackTrace();
            throw new InvalidFileException();
        }
    }
    
    /**
     * Reads an array of floats from the stream with size as given.
     * @param size The size of the array.
     * @param stream The stream to read from.
     * @return The float array.
     * @throws IOException If the stream fails to read the values.
     */
    private float[] readFloatArray(int size, DataInputStream stream)
                   throws IOException {
        float[] result = new float[size];
        for(int i = 0; i < size; i++) {
            result[i] = stream.readFloat();
        }
        return result;
    }
    
    /**
     * Parses the input from the stream to a ParseObject object.
     * @param stream The stream to read from.
     * @return A ParseObject replicating the data read from the stream.
     * @throws IOException If the stream fails to read the values.
     */
    private ParseObject parseObject(DataInputStream stream)
                        throws IOException {
        // Counts are signed shorts, so they read back correctly only up to 32767.
        ParseVertex[] vertices = new ParseVertex[stream.readShort()];
        for(int i = 0; i < vertices.length; i++) {
            vertices[i] = parseVertex(stream);
        }
        
        ParseFace[] faces = new ParseFace[stream.readShort()];
        for(int i = 0; i < faces.length; i++) {
            faces[i] = parseFace(stream);
        }
        
        return new ParseObject(vertices, faces);
    }
    
    /**
     * Parses the input from the stream to a ParseVertex object.
     * @param stream The stream to read from.
     * @return A ParseVertex replicating the data read from the stream.
     * @throws IOException If the stream fails to read the values.
     */
    private ParseVertex parseVertex(DataInputStream stream)
                         throws IOException {
        // Java evaluates arguments left to right, which guarantees the reads go x, y, z.
        return new ParseVertex(stream.readFloat(), stream.readFloat(),
                               stream.readFloat());
    }
    
    /**
     * Parses the input from the stream to a ParseFace object.
     * @param stream The stream to read from.
     * @return A ParseFace replicating the data read from the stream.
     * @throws IOException If the stream fails to read the values.
     */
    private ParseFace parseFace(DataInputStream stream)
                      throws IOException {
        // Left-to-right evaluation keeps the read order: three indices, then red, green, blue.
        // Masking with 0xFF undoes sign extension, so -56 becomes 200.
        return new ParseFace(stream.readShort(), stream.readShort(),
                             stream.readShort(), stream.readByte() & 0xFF,
                             stream.readByte() & 0xFF,
                             stream.readByte() & 0xFF);
    }

    /**
     * Gets all polyhedra of the parsed world.
     * @return A copy of all parsed polyhedra.
     */
    public Set<Polyhedron> getPolyhedra() {
        // Changes to the returned set do not affect this parser, but the Polyhedron objects are
        // shared.
        return new HashSet<>(polyhedra);
    }
}
