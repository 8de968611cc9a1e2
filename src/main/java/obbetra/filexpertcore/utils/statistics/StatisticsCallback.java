package obbetra.filexpertcore.utils.statistics;

/**
 * 统计记录完成后的回调
 */
public interface StatisticsCallback {

    /**
     * @param recorded 记录是否已写入统计数据
     */
    public void onReported(boolean recorded);
}
