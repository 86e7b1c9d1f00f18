// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.category;

import de.obvara.tools.presentation.IPresentationSupport;

/**
 * The categories every program knows, registered in the {@link CategoryRegistry} when this class
 * is loaded: {@link #OTHER} holds whatever has no category of its own.
 */
public final class StandardCategoryRegistry {

	/**
	 * A category that presents itself with a fixed label.
	 */
	private static final class StandardCategory implements ICategory, IPresentationSupport {

		private final String id;

		private final String label;

		StandardCategory(String id, String label) {
			this.id = id;
			this.label = label;
		}

		public String getDescription() {
			return label;
		}

		public String getIconName() {
			return null;
		}

		public String getId() {
			return id;
		}

		public String getLabel() {
			return label;
		}

		public String getTip() {
			return label;
		}

		@Override
		public String toString() {
			return id;
		}
	}

	public static final ICategory OTHER = new StandardCategory("de.obvara.category.other", "Other"); //$NON-NLS-1$ //$NON-NLS-2$

	static {
		CategoryRegistry.get().registerCategory(OTHER);
	}

	private StandardCategoryRegistry() {
	}
}
