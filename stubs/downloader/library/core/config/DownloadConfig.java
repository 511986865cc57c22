// Stand-in for the downloader library's download settings, as built by DownloadConfigBuilder.
package downloader.library.core.config;

/**
 * Holds the settings that DownloadConfigBuilder.build copies in; this stub only stores them.
 */
public final class DownloadConfig {
    final String directory;
    final int maxParallelDownloads;
    final int retryCount;
    final boolean loggingEnabled;
    final int timeout;

    DownloadConfig(String directory, int maxParallelDownloads, int retryCount,
            boolean loggingEnabled, int timeout) {
        this.directory = directory;
        this.maxParallelDownloads = maxParallelDownloads;
        this.retryCount = retryCount;
        this.loggingEnabled = loggingEnabled;
        this.timeout = timeout;
    }
}
