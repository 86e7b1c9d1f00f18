package com.rentatix.security.app.validation;

/**
 * Singleton holding the signature state icons
 * 
 */
public class SignatureStateImages {

	private static SignatureStateImages instance;

	private static final String FILE_UNKNOWN = "/icons/quill-unknown";

	private static final String FILE_VALID = "/icons/quill-ok";

	private static final String FILE_INVALID = "/icons/quill-no";

	private static final String FILE_WARNING = "/icons/quill-maybe";

	private static final String FILE_EMPTY = "/icons/quill";

	/**
	 * These index constants must match the positions of their files in STATE_FILES.
	 */
	private static final int EMPTY = 0;

	private static final int UNKNOWN = 1;

	private static final int VALID = 2;

	private static final int INVALID = 3;
	
	private static final int WARNING = 4;

	/**
	 * Order defines the indices above; STATES and STATE_FILES must keep the same length, since the
	 * array is sized by one and filled by the other.
	 */
	private static final String[] STATE_FILES = { FILE_EMPTY, FILE_UNKNOWN,
			FILE_VALID, FILE_INVALID, FILE_WARNING };

	private static final int[] STATES = { EMPTY, UNKNOWN, VALID, INVALID, WARNING };

	/**
	 * Lazy singleton: all state icons are loaded on first access.
	 */
	public static SignatureStateImages instance() {
		if (instance == null) {
			instance = new SignatureStateImages();
		}
		return instance;
	}

	private SignatureStateImage[] images;

	private SignatureStateImages() {
		super();
		images = new SignatureStateImage[STATES.length];
		// Each entry loads the icon in every size up front.
		for (int i = 0; i < STATE_FILES.length; i++) {
			images[i] = new SignatureStateImage(STATE_FILES[i]);
		}
	}
	
	/**
	 * 
	 * @return image representing missing document
	 */
	public SignatureStateImage getEmpty() {
		return images[EMPTY];
	}

	/**
	 * 
	 * @return image representing a certain invalid signature result
	 */
	public SignatureStateImage getInvalid() {
		return images[INVALID];
	}
	
	/**
	 * 
	 * @return image representing an uncertain signature result
	 */
	public SignatureStateImage getUnknown() {
		return images[UNKNOWN];
	}
	
	/**
	 * 
	 * @return image representing a certain valid signature result
	 */
	public SignatureStateImage getValid() {
		return images[VALID];
	}

	/**
	 * 
	 * @return image representing a signature result with warnings
	 */
	public SignatureStateImage getWarning() {
		return images[WARNING];
	}
	

}
