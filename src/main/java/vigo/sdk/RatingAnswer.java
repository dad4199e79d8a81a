/*
 * Wraps a star rating: for example, 4 encodes as "&rate=4" and reports 4 as its numeric value.
 */
package vigo.sdk;

class RatingAnswer extends Answer {
	private final int rating;

	RatingAnswer(int rating) {
		this.rating = rating;
	}

    @Override
	String toQueryString() {
		return "&rate=" + this.rating;
	}

	@Override
	Integer getNumericValue() {
		return this.rating;
	}

}
