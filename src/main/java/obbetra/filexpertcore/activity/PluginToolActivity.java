/*
 * Abstract subclass of PluginMainActivity that adds no members of its own.
 */
package obbetra.filexpertcore.activity;

public abstract class PluginToolActivity extends PluginMainActivity {

}
