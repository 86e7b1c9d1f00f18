// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.prompter;

/**
 * Asks the user for something, showing a title and a message.
 */
public interface IPrompter {

	/**
	 * The text that tells the user what to give.
	 */
	public void setMessage(String message);

	/**
	 * The title of the question.
	 */
	public void setTitle(String title);
}
