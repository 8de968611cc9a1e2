package obbetra.filexpertcore.utils.statistics;

/**
 * 统计记录完成后的回调
 */
public interface StatisticsCallback {
}
