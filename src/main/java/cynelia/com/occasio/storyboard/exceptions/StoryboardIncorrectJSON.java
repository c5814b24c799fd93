package cynelia.com.occasio.storyboard.exceptions;

/**
 * The storyboard JSON is missing a key or names an unknown interface class.
 */
public class StoryboardIncorrectJSON extends Exception {
	public StoryboardIncorrectJSON(String message) {
		super(message);
	}
}
