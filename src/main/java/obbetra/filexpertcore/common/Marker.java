/*
 * Declares an empty public interface with no methods.
 */
package obbetra.filexpertcore.common;

public interface Marker {
}
