package obbetra.filexpertcore.activity.documentkey;

/**
 * 按类型搜索文件时使用的MIME列表, 与 FileHelper.getMimeType 存入搜索表的值一致
 */
public class DocumentKeys {

	// 压缩包
	public static final String[] ZIP_MIME = new String[]{
			"application/zip",
			"application/rar",
			"application/vnd.rar",
			"application/x-rar-compressed",
			"application/x-7z-compressed"
	};

	// 文档
	public static final String[] DOCUMENT_MIME = new String[]{
			"text/plain",
			"text/html",
			"application/pdf",
			"application/msword",
			"application/vnd.ms-excel",
			"application/vnd.ms-powerpoint",
			"application/vnd.openxmlformats-officedocument.wordprocessingml.document",
			"application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
			"application/vnd.openxmlformats-officedocument.presentationml.presentation",
			"application/epub",
			"application/chm",
			"application/umd",
			"application/xps"
	};
}
