// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.device;

/**
 * A device that performs security operations (signing, timestamping), known by its id.
 */
public interface IDevice {

	public String getId();
}
