package testbed.exceptions;

/**
 * File is invalid, non-existent, or contains invalid mesh.
 */
@SuppressWarnings("serial")
public class InvalidFileException extends RuntimeException {

	/**
	 * Unchecked, so callers that load files need not declare it; it carries no message.
	 */
	public InvalidFileException() {
		super();
	}

}
