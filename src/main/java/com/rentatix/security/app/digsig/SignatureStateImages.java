/*
 * Keeps one shared set of signature state icons, one SignatureStateImage per state, created on the
 * first call to instance() and read through the state getters.
 */
package com.rentatix.security.app.digsig;

public class SignatureStateImages {

	static private final String FILE_EMPTY = "/icons/quill";

	static private final String FILE_INVALID = "/icons/quill-no";

	static private final String FILE_UNKNOWN = "/icons/quill-unknown";

	static private final String FILE_VALID = "/icons/quill-ok";

	static private final String FILE_WARNING = "/icons/quill-maybe";

	static private SignatureStateImages instance;

	/**
	 * Must stay in the same order as the state indexes below, since entry i is loaded into
	 * images[i]; FILE_EMPTY sits at EMPTY = 0.
	 */
	static private final String[] STATE_FILES = { FILE_EMPTY, FILE_UNKNOWN,
			FILE_VALID, FILE_INVALID, FILE_WARNING };

	static final private int EMPTY = 0;

	static final private int UNKNOWN = 1;

	static final private int VALID = 2;

	static final private int INVALID = 3;

	static final private int WARNING = 4;

	static final private int[] STATES = { EMPTY, UNKNOWN, VALID, INVALID,
			WARNING };

	static public SignatureStateImages instance() {
		if (instance == null) {
			instance = new SignatureStateImages();
		}
		return instance;
	}

	private SignatureStateImage[] images;

	private SignatureStateImages() {
		// The array is sized by STATES but filled from STATE_FILES, so both arrays need the same
		// length of five.
		images = new SignatureStateImage[STATES.length];
		for (int i = 0; i < STATE_FILES.length; i++) {
			images[i] = new SignatureStateImage(STATE_FILES[i]);
		}
	}

	public SignatureStateImage getEmpty() {
		return images[EMPTY];
	}

	public SignatureStateImage getInvalid() {
		return images[INVALID];
	}

	public SignatureStateImage getUnknown() {
		return images[UNKNOWN];
	}

	public SignatureStateImage getValid() {
		return images[VALID];
	}

	public SignatureStateImage getWarning() {
		return images[WARNING];
	}

}
