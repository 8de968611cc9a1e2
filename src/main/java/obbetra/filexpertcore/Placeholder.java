/*
 * Declares an empty package-private class with no members or behavior.
 */
package obbetra.filexpertcore;

class Placeholder {
}
