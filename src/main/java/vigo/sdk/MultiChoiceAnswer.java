/*
 * Encodes a multi-choice answer as a query-string fragment. The two dismissal modes produce a
 * fixed code, and the default mode lists the positions and texts of the selected choices.
 */
package vigo.sdk;

import java.util.List;

class MultiChoiceAnswer extends Answer {
	/**
	 * selections and answerTexts are read by the same index, so answerTexts must be at least as
	 * long as selections.
	 */
	private final List<Boolean> selections;
	private final List<String> answerTexts;
	private final AnswerMode mode;

	MultiChoiceAnswer(List<Boolean> selections, List<String> answerTexts, AnswerMode mode) {
		this.selections = selections;
		this.answerTexts = answerTexts;
		this.mode = mode;
	}

	@Override
	String toQueryString() {
		final StringBuilder result = new StringBuilder();
		final StringBuilder answerTextBuilder = new StringBuilder();
		switch (mode) {
			case CROSS_PRESSED:
				result.append("-1");
				break;

			case BACK_PRESSED:
				result.append("-2");
				break;

			case DEFAULT:
				// Example: selections [true,false,true] with texts "a,b", "c", "d" gives
				// "&answers=1%2C3&answer_text=a\,b%2Cd". Backslashes are doubled first, then
				// commas inside texts get a backslash, and "%2C" separates the entries.
				for (int index = 0; index < selections.size(); index++) {
					if (selections.get(index)) {
						// answers are 1-indexed
						if (result.length() != 0)
							result.append("%2C");
						if (answerTextBuilder.length() != 0)
							answerTextBuilder.append("%2C");
						result.append(index + 1);
						answerTextBuilder.append(answerTexts.get(index).replace("\\", "\\\\").replace(",", "\\,"));
					}
				}
				result.append("&answer_text=");
				result.append(answerTextBuilder);
				break;

			default:
		}
		// For CROSS_PRESSED the result is "&answers=-1", with no answer_text part.
		result.insert(0, "&answers=");
		return result.toString();
	}

	@Override
	Integer getNumericValue() {
		return null;
	}

	public enum AnswerMode {
		DEFAULT,
		CROSS_PRESSED,
		BACK_PRESSED

	}
}
