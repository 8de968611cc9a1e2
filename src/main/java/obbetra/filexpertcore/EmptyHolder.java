/*
 * Final class with no members, so it carries no state or behaviour.
 */
package obbetra.filexpertcore;

public final class EmptyHolder
{
}
