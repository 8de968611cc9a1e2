/*
 * Application base that publishes itself as a static singleton and builds process-wide helpers
 * when the app starts. onCreate stores the instance, creates the statistics reporter with a fixed
 * name, applies the language setting, fills the plugin name map and ensures the app directories,
 * in that order. The static getters return null until onCreate has run. Subclasses supply
 * getAppCode.
 */
package obbetra.filexpertcore;

import android.app.Application;

import obbetra.filexpertcore.utils.CommonUtils;
import obbetra.filexpertcore.utils.statistics.StatisticsReporter;

public abstract class FeApplicationBase extends Application
{
	public static FeApplicationBase instance;
	private static int appVersion = 276;
	
	// 统计模块
	private static StatisticsReporter statistics;

	// 网盘应用名称
	protected static android.support.v4.util.ArrayMap<String, String> pluginNames;

	// 创建Application Class对象
	@Override
	public void onCreate() 
	{
		super.onCreate();
		// Assigned before the helpers below because initPluginNames reads its strings through this
		// static field.
		instance = this;
		
		// 统计模块实例化
		statistics = new StatisticsReporter(this,"obbetra.filexpertcore.contentprovider.statistics");
		
		// 文件浏览器语言设置
		CommonUtils.applyLanguageSetting(instance);
		
		// 网盘应用名称国际化
		initPluginNames();
		
		// 创建应用目录
		CommonUtils.ensureAppDirectories();
	}

	// 获取app实例
	public static FeApplicationBase getInstance() {
		return instance;
	}
	
	public abstract int getAppCode();

	public static StatisticsReporter getStatistics() {
		return statistics;
	}
	
	/**
	 * Maps each fixed plugin key to its display name from string resources; each call replaces the
	 * map rather than merging into it.
	 */
	private void initPluginNames() {
		pluginNames = new android.support.v4.util.ArrayMap<String, String>();
		pluginNames.put("plugin_ftp", instance.getString(StringResourceIds.create_ftp_client));
		pluginNames.put("plugin_smb", instance.getString(StringResourceIds.create_smb_client));
		pluginNames.put("plugin_vdisk", instance.getString(StringResourceIds.v_disk));
		pluginNames.put("plugin_kdisk", instance.getString(StringResourceIds.kdriver));
		pluginNames.put("plugin_onedrive", instance.getString(StringResourceIds.one_driver));
		pluginNames.put("plugin_googledrive", instance.getString(StringResourceIds.googledriver));
		pluginNames.put("plugin_sugarsync", instance.getString(StringResourceIds.sugarsync));
		pluginNames.put("plugin_box", instance.getString(StringResourceIds.boxnet));
		pluginNames.put("plugin_dropbox", instance.getString(StringResourceIds.dropbox));
		pluginNames.put("plugin_yandexdisk", instance.getString(StringResourceIds.yandex));
		pluginNames.put("plugin_mediafire", instance.getString(StringResourceIds.mediafire));
	}
}
