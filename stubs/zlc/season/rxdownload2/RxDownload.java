// Small working replacement for RxDownload, which no registry here serves: real downloads through okhttp.
// A file is fetched in up to maxThread ranges at once when the server gives its size and takes ranges, else in
// one stream; a failed attempt is tried again up to maxRetryCount times.
package zlc.season.rxdownload2;

import android.content.Context;
import android.os.Environment;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableTransformer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import zlc.season.rxdownload2.entity.DownloadStatus;

public class RxDownload {
    private static RxDownload instance;
    private final OkHttpClient client = new OkHttpClient();
    private int maxThread = 1;
    private int maxRetryCount = 0;

    /**
     * This stub ignores the context argument and keeps one shared instance. RxDownload itself
     * holds on to the application context it is given.
     */
    public static synchronized RxDownload getInstance(Context context) {
        if (instance == null) {
            instance = new RxDownload();
        }
        return instance;
    }

    public RxDownload maxThread(int maxThread) {
        this.maxThread = Math.max(1, maxThread);
        return this;
    }

    public RxDownload maxRetryCount(int maxRetryCount) {
        this.maxRetryCount = Math.max(0, maxRetryCount);
        return this;
    }

    /** Downloads url into savePath/saveName, once the upstream emits, into the public Downloads folder. */
    public <Upstream> ObservableTransformer<Upstream, DownloadStatus> transform(String url, String saveName) {
        String downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
        return upstream -> upstream.flatMap(any -> download(url, saveName, downloads));
    }

    public Observable<DownloadStatus> download(String url, String saveName, String savePath) {
        int threads = maxThread;
        int retries = maxRetryCount;
        return Observable.<DownloadStatus>create(emitter -> {
            File dir = new File(savePath);
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + savePath);
            }
            File target = new File(dir, saveName);
            for (int attempt = 0; ; attempt++) {
                try {
                    fetch(url, target, threads, emitter.serialize());
                    emitter.onComplete();
                    return;
                } catch (IOException e) {
                    if (attempt >= retries) {
                        throw e;
                    }
                }
            }
        });
    }

    private void fetch(String url, File target, int threads, ObservableEmitter<DownloadStatus> emitter) throws Exception {
        long total;
        boolean ranges;
        try (Response head = client.newCall(new Request.Builder().url(url).head().build()).execute()) {
            check(head);
            total = parseLength(head.header("Content-Length"));
            ranges = "bytes".equals(head.header("Accept-Ranges"));
        }
        try (RandomAccessFile file = new RandomAccessFile(target, "rw")) {
            file.setLength(0);
        }
        AtomicLong done = new AtomicLong();
        // no more parts than bytes, so no part asks for an empty range
        int parts = ranges && total > 0 ? (int) Math.min(threads, total) : 1;
        long partSize = total > 0 ? (total + parts - 1) / parts : -1;
        ExecutorService pool = Executors.newFixedThreadPool(parts);
        try {
            List<Future<Object>> futures = new ArrayList<>();
            for (int i = 0; i < parts; i++) {
                long from = i * Math.max(partSize, 0);
                long to = parts == 1 ? -1 : Math.min(total, from + partSize) - 1;
                futures.add(pool.submit(() -> fetchPart(url, target, from, to, total, done, emitter)));
            }
            for (Future<Object> future : futures) {
                future.get();
            }
        } catch (java.util.concurrent.ExecutionException e) {
            throw e.getCause() instanceof IOException ? (IOException) e.getCause() : new IOException(e.getCause());
        } finally {
            pool.shutdownNow();
        }
    }

    private Object fetchPart(String url, File target, long from, long to, long total, AtomicLong done,
                             ObservableEmitter<DownloadStatus> emitter) throws IOException {
        Request.Builder request = new Request.Builder().url(url);
        if (to >= 0) {
            request.header("Range", "bytes=" + from + "-" + to);
        }
        try (Response response = client.newCall(request.build()).execute();
             RandomAccessFile file = new RandomAccessFile(target, "rw")) {
            check(response);
            file.seek(from);
            InputStream in = response.body().byteStream();
            byte[] buffer = new byte[8192];
            // a disposed download stops
            for (int n; !emitter.isDisposed() && (n = in.read(buffer)) != -1; ) {
                file.write(buffer, 0, n);
                emitter.onNext(new DownloadStatus(total, done.addAndGet(n)));
            }
        }
        return null;
    }

    private static void check(Response response) throws IOException {
        if (!response.isSuccessful()) {
            throw new IOException("HTTP " + response.code());
        }
    }

    private static long parseLength(String value) {
        try {
            return value == null ? -1 : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
