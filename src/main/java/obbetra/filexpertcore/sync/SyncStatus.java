/*
 * Mutable progress record for one sync run: the current path, counters for each kind of transfer,
 * the stage, the cancel flag and the elapsed time. Transfer tasks increment the queued and
 * completed counts and compare them to decide when the run has finished, which is why those two
 * are AtomicIntegers while the other counters are plain fields. reset returns the fields to zero
 * or empty values and sets stage 101, except while the stage is 2.
 */
package obbetra.filexpertcore.sync;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 同步状态信息，跟踪同步过程。
 *
 */
@SuppressWarnings("ALL")
public class SyncStatus {

    /**
     * 当前同步文件路径
     */
    private String currentPath = "";

    /**
     * 同步开始时间点
     */
    private long startTime = 0;

    /**
     * 同步结束时间
     */
    private long endTime = 0;

    /**
     * 总文件数
     */
    private int taskCount;

    /**
     * 本地删除的数量
     */
    private int deleteLocalCount = 0;

    /**
     * 远程删除的数量
     */
    private int deleteCloudCount = 0;

    /**
     * 上传的数量
     */
    private int uploadCount = 0;

    /**
     * 下载的数量
     */
    private int downloadCount = 0;

    /**
     * 同步阶段
     */
    private int stage;

    /**
     * 是否已经被用户取消
     */
    private boolean cancelled = false;

    /**
     * 同步开始的时间戳
     */
    private long syncStartTime = 0;

    /**
     * 同步已用秒数
     */
    private int elapsedSeconds = 0;


    /**
     * 入队任务数量
     */
    private AtomicInteger queuedCount = new AtomicInteger(0);


    /**
     * 完成任务数量
     */
    private AtomicInteger completedCount = new AtomicInteger(0);

    public String getCurrentPath() {
        return currentPath;
    }

    public void setCurrentPath(String currentPath) {
        this.currentPath = currentPath;
    }


    public int getDeleteLocalCount() {
        return deleteLocalCount;
    }

    public void incrementDeleteLocalCount() {
        deleteLocalCount++;
    }

    public int getDeleteCloudCount() {
        return deleteCloudCount;
    }

    public void incrementDeleteCloudCount() {
        deleteCloudCount++;
    }

    public int getUploadCount() {
        return uploadCount;
    }

    public void incrementUploadCount() {
        uploadCount++;
    }

    public int getDownloadCount() {
        return downloadCount;
    }

    public void incrementDownloadCount() {
        downloadCount++;
    }

    /**
     * @return the stage
     */
    public int getStage() {
        return stage;
    }

    /**
     * @param stage the stage to set
     */
    public void setStage(int stage) {
        this.stage = stage;
    }

    /**
     * @return the elapsedSeconds
     */
    public int getElapsedSeconds() {
        return elapsedSeconds;
    }

    /**
     * @param elapsedSeconds the elapsedSeconds to set
     */
    public void setElapsedSeconds(int elapsedSeconds) {
        this.elapsedSeconds = elapsedSeconds;
    }

    /**
     * @return the syncStartTime
     */
    public long getSyncStartTime() {
        return syncStartTime;
    }

    /**
     * @param syncStartTime the syncStartTime to set
     */
    public void setSyncStartTime(long syncStartTime) {
        this.syncStartTime = syncStartTime;
    }

    /**
     * DeleteTask, DownloadTask and RenameTask compare this value with getCompletedCount. When the
     * two are equal and the run is not cancelled, each of them asks for a sync pause.
     */
    public int getQueuedCount() {
        return queuedCount.get();
    }

    public void incrementQueuedCount() {
        // incrementAndGet keeps the count exact when several tasks finish at the same moment. The
        // plain int counters above are incremented with ++, which is not atomic.
        queuedCount.incrementAndGet();
    }

    public int getCompletedCount() {
        return completedCount.get();
    }

    public void incrementCompletedCount() {
        // Called once per finished task, whether that task succeeded or failed.
        completedCount.incrementAndGet();
    }

    /**
     * @return the cancelled
     */
    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * @param cancelled the cancelled to set
     */
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public void setTaskCount(int taskCount) {
        this.taskCount = taskCount;
    }

    /**
     * 重置同步状态（阶段为 2 时不重置）
     */
    public void reset() {
        // While the stage is 2, every field is left untouched, so a reset during that stage keeps
        // all counters.
        if (stage != 2) {
            currentPath = "";
            startTime = 0;
            endTime = 0;
            deleteLocalCount = 0;
            deleteCloudCount = 0;
            uploadCount = 0;
            downloadCount = 0;
            // A reset run starts at stage 101, not at 0.
            stage = 101;
            cancelled = false;
            syncStartTime = 0;
            elapsedSeconds = 0;
            // New AtomicInteger objects replace the old ones. taskCount is not part of the reset.
            queuedCount = new AtomicInteger(0);
            completedCount = new AtomicInteger(0);
        }
    }

}
