// Stand-in for the downloader library's DownloadConfigBuilder: collects the settings MainActivity
// passes and builds a DownloadConfig from them.
package downloader.library.core.config;

import android.content.Context;

/**
 * Collects settings through chained setters and passes them to DownloadConfig on build; any
 * setting left unset stays zero, false or null.
 */
public class DownloadConfigBuilder {
    private String directory;
    private int maxParallelDownloads;
    private int retryCount;
    private boolean loggingEnabled;
    private int timeout;

    public DownloadConfigBuilder(Context context) {
    }

    public DownloadConfigBuilder setDirectory(String directory) {
        this.directory = directory;
        return this;
    }

    public DownloadConfigBuilder setMaxParallelDownloads(int maxParallelDownloads) {
        this.maxParallelDownloads = maxParallelDownloads;
        return this;
    }

    public DownloadConfigBuilder setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    public DownloadConfigBuilder setLoggingEnabled(boolean loggingEnabled) {
        this.loggingEnabled = loggingEnabled;
        return this;
    }

    // Milliseconds.
    public DownloadConfigBuilder setTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    public DownloadConfig build() {
        return new DownloadConfig(directory, maxParallelDownloads, retryCount, loggingEnabled, timeout);
    }
}
