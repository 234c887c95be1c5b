/*
 * Checks WorldParser against files made by Generator. One test re-reads a generated file by its
 * raw layout and compares the settings, the z wind points, and the object and face counts with
 * what the parser returned. The other cuts three bytes off the file and expects
 * InvalidFileException. The helpers keep the bytes in memory and write them to a temporary file
 * that is deleted when the JVM exits.
 */
package lanrotro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

import testbed.exceptions.InvalidFileException;
import testbed.world.WorldConfiguration;
import world_generator.Generator;

public class WorldParserTest {

	private static byte[] generate(int seed) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new Generator(seed).generate(new DataOutputStream(bytes));
		return bytes.toByteArray();
	}

	private static File write(byte[] bytes) throws IOException {
		File file = File.createTempFile("world", null);
		file.deleteOnExit();
		Files.write(file.toPath(), bytes);
		return file;
	}

	@Test
	public void generatedWorldParsesBackWithItsSettingsAndObjects() throws IOException {
		byte[] bytes = generate(42);
		WorldParser parser = new WorldParser();
		WorldConfiguration configuration = parser.parse(write(bytes)).getConfiguration();

		// Reads the file again by its layout: header, settings, wind scripts, objects.
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
		// Skips the five-byte header, which this test does not check.
		in.skipBytes(5);
		float[] written = new float[12];
		for (int i = 0; i < written.length; i++) {
			// Entries 2 and 3, the image width and height, are stored as shorts and widened here;
			// the other ten are floats, in the same order as parsed.
			written[i] = i == 2 || i == 3 ? in.readShort() : in.readFloat();
		}
		float[] parsed = { configuration.getHorizontalAngle(), configuration.getVerticalAngle(),
				configuration.getImageWidth(), configuration.getImageHeight(), configuration.getCameraSeparation(),
				configuration.getWeight(), configuration.getGravity(), configuration.getDrag(),
				configuration.getMaxThrust(), configuration.getMaxPitchRate(), configuration.getMaxRollRate(),
				configuration.getMaxYawRate() };
		assertArrayEquals(written, parsed, 0f);

		float[] windZ = null;
		for (int axis = 0; axis < 6; axis++) {
			// Each of the six wind scripts begins with a short point count, and each point is two
			// floats, so a count of 3 reads six floats; the third script is the z one.
			float[] points = new float[2 * in.readShort()];
			for (int i = 0; i < points.length; i++) {
				points[i] = in.readFloat();
			}
			if (axis == 2) {
				windZ = points;
			}
		}
		assertArrayEquals(windZ, configuration.getWindSpeedZPoints(), 0f);

		int objects = in.readShort();
		int faces = 0;
		for (int i = 0; i < objects; i++) {
			// Each object skips its vertices at 12 bytes each and its faces at 9 bytes each,
			// adding up the face counts along the way.
			in.skipBytes(12 * in.readShort());
			int count = in.readShort();
			in.skipBytes(9 * count);
			faces += count;
		}
		assertEquals(objects, parser.getPolyhedra().size());
		assertEquals(faces, parser.getPolyhedra().stream().mapToInt(p -> p.getFaces().size()).sum());
	}

	@Test
	public void truncatedFileIsInvalid() throws IOException {
		byte[] bytes = generate(7);
		File file = write(Arrays.copyOf(bytes, bytes.length - 3));
		assertThrows(InvalidFileException.class, () -> new WorldParser().parse(file));
	}
}
