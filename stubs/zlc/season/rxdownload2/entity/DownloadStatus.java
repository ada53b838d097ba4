// Small working replacement for RxDownload, which no registry here serves: real downloads through okhttp.
package zlc.season.rxdownload2.entity;

import java.util.Locale;

public class DownloadStatus {
    private final long totalSize;
    private final long downloadSize;

    public DownloadStatus(long totalSize, long downloadSize) {
        this.totalSize = totalSize;
        this.downloadSize = downloadSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public long getDownloadSize() {
        return downloadSize;
    }

    /** "42.50%"; "0.00%" while the size is unknown. */
    public String getPercent() {
        double percent = totalSize > 0 ? downloadSize * 100.0 / totalSize : 0;
        return String.format(Locale.US, "%.2f%%", percent);
    }
}
