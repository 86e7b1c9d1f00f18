// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.serialize;

/**
 * Where a serializer writes to; each kind of serializer has its own kind of context.
 */
public abstract class SerializationContext {
}
