/*
 * Increments a statistics counter named "Clicked" plus the id, e.g. id 7 gives "Clicked7". Does
 * nothing while no reporter is available.
 */
package obbetra.filexpertcore.utils.statistics;

import obbetra.filexpertcore.FeApplicationBase;

/**
 * 点击计数 (如 98: 购买, 99: 取消购买), 记在统计数据中
 */
public class ActionCounter {

    public static void recordAction(int id) {
        StatisticsReporter reporter = FeApplicationBase.getStatistics();
        if (reporter != null) {
            reporter.increment("Clicked" + id);
        }
    }
}
