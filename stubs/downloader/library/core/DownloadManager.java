// Stand-in for the downloader library's DownloadManager: it only holds the config and the
// listeners; nothing starts a download.
package downloader.library.core;

import downloader.library.core.config.DownloadConfig;
import downloader.library.core.listener.DownloadListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class DownloadManager {
    private static volatile DownloadConfig config;
    private static final List<DownloadListener> listeners = new CopyOnWriteArrayList<>();

    private DownloadManager() {
    }

    public static void init(DownloadConfig downloadConfig) {
        config = downloadConfig;
    }

    // Adding a listener that is already held does nothing.
    public static void addListener(DownloadListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeListener(DownloadListener listener) {
        listeners.remove(listener);
    }
}
