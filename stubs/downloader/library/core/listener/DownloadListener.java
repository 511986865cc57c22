// Stand-in for the downloader library's DownloadListener. No download ever runs, so it has no
// callbacks.
package downloader.library.core.listener;

public interface DownloadListener {
}
