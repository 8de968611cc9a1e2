/*
 * Mutable record for one remote file or folder as handed back by ContentProviderNetFileOperation.
 * It is built with the no-argument constructor and filled field by field through setters. isFile
 * and count hold integer flags rather than booleans, and parent links the entry to its parent
 * row's _id.
 */
package obbetra.filexpertcore.contentprovider.network;

/**
 * 网盘上一个文件或文件夹的信息
 */
public class NetWorkFile {

    // 文件名
    private String fileName;
    // 网盘上的路径(不是FileExpert的uri)
    private String path;
    // 修改时间(毫秒)
    private long modifiedDate;
    private long size;
    // 1: 文件, 0: 文件夹
    private int isFile;
    private String mime;
    private String suffix;
    // 网盘上的文件id, 同步时也作为版本号
    private String fileId;
    private boolean exist;
    // 文件夹为-1, 文件为0
    private int count;
    // 父目录在数据表中的_id
    private int parent;
    // 文件校验值, 由提供校验值的网盘填写
    private String md5;

    /**
     * All fields start at Java defaults (null strings, zero numbers, exist false), so isFile reads
     * as a folder until it is set.
     */
    public NetWorkFile() {
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getModifiedDate() {
        return modifiedDate;
    }

    public void setModifiedDate(long modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    /**
     * Returns the raw flag; callers compare it with 1 for a file and 0 for a folder.
     */
    public int getIsFile() {
        return isFile;
    }

    public void setIsFile(int isFile) {
        this.isFile = isFile;
    }

    public String getMime() {
        return mime;
    }

    public void setMime(String mime) {
        this.mime = mime;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    /**
     * Plain flag stored by setExist; nothing in this class sets or checks it on its own.
     */
    public boolean isExist() {
        return exist;
    }

    public void setExist(boolean exist) {
        this.exist = exist;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setParent(int parent) {
        this.parent = parent;
    }

    public String getMd5() {
        return md5;
    }
}
