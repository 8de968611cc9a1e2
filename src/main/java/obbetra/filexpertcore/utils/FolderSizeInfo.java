/*
 * Plain holder for a folder-size tally: the folder count as an int, the file count and total size
 * as longs. All three are zero until set through the setters.
 */
package obbetra.filexpertcore.utils;

/**
 * 文件夹大小统计: 文件夹数, 文件数, 总大小
 */
public class FolderSizeInfo {

    private int folderNum;
    private long fileNum;
    private long size;

    public FolderSizeInfo() {
    }

    public int getFolderNum() {
        return folderNum;
    }

    public void setFolderNum(int folderNum) {
        this.folderNum = folderNum;
    }

    public long getFileNum() {
        return fileNum;
    }

    public void setFileNum(long fileNum) {
        this.fileNum = fileNum;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
