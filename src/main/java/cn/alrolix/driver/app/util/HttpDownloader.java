package cn.alrolix.driver.app.util;

/**
 * Download helper held by the scan screens. They only create it; the actual downloads of those
 * screens go through app.tool.FileDownLoader, so no member is needed here.
 */
public class HttpDownloader {

    public HttpDownloader() {
    }
}
