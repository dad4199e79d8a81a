package vigo.sdk;

/**
 * Represents an answer to feedback from the UI
 */
public abstract class Answer {
	/**
	 * Describes this answer as a query string suitable for appending to a URL.
	 * @return the answer in query string (key=value&key2=value2) format.
	 */
	abstract String toQueryString();


	/**
	 * Numeric form of the answer; may be null, as for multi-choice answers.
	 */
	abstract Integer getNumericValue();
}
