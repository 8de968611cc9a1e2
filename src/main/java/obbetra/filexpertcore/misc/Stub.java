package obbetra.filexpertcore.misc;

/**
 * 宿主的回调: 网盘文件下载完成后打开它 (FeContentProviderClient.openNetFile)
 */
public interface Stub {

	public void noOp();
}
