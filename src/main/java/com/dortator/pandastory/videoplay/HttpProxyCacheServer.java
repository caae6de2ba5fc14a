package com.dortator.pandastory.videoplay;

import android.content.Context;
import android.net.Uri;

import com.dortator.pandastory.videoplay.file.DiskUsage;
import com.dortator.pandastory.videoplay.file.FileNameGenerator;
import com.dortator.pandastory.videoplay.file.UnlimitedDiskUsage;
import com.dortator.pandastory.videoplay.sourcestorage.SourceInfoStorage;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Plays audio through a cache: the player is given a url of this local server, which fetches the
 * source once into the cache folder, telling the listeners of that url how much is cached, and
 * serves the cached file (ranges too). A url already cached is played from its file directly.
 */
public class HttpProxyCacheServer {

    private final File cacheRoot;
    private final FileNameGenerator fileNameGenerator;
    private final DiskUsage diskUsage;
    private final SourceInfoStorage sourceInfoStorage;
    private final ServerSocket serverSocket;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Map<String, List<CacheListener>> listeners = new HashMap<>();
    private final Map<String, Object> fetchLocks = new HashMap<>();

    private HttpProxyCacheServer(Builder builder) {
        cacheRoot = builder.cacheRoot;
        fileNameGenerator = builder.fileNameGenerator;
        diskUsage = builder.diskUsage;
        sourceInfoStorage = builder.sourceInfoStorage;
        try {
            serverSocket = new ServerSocket(0, 8, InetAddress.getByName("127.0.0.1"));
        } catch (IOException e) {
            throw new IllegalStateException("Cannot start the cache server", e);
        }
        pool.execute(new Runnable() {
            @Override
            public void run() {
                while (!serverSocket.isClosed()) {
                    try {
                        final Socket socket = serverSocket.accept();
                        pool.execute(new Runnable() {
                            @Override
                            public void run() {
                                serve(socket);
                            }
                        });
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        });
    }

    public String getProxyUrl(String url) {
        if (isCached(url)) {
            return Uri.fromFile(cacheFile(url)).toString();
        }
        try {
            return "http://127.0.0.1:" + serverSocket.getLocalPort() + "/" + URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public boolean isCached(String url) {
        return cacheFile(url).exists();
    }

    public void registerCacheListener(CacheListener cacheListener, String url) {
        synchronized (listeners) {
            List<CacheListener> forUrl = listeners.get(url);
            if (forUrl == null) {
                forUrl = new CopyOnWriteArrayList<>();
                listeners.put(url, forUrl);
            }
            if (!forUrl.contains(cacheListener)) {
                forUrl.add(cacheListener);
            }
        }
    }

    public void unregisterCacheListener(CacheListener cacheListener) {
        synchronized (listeners) {
            for (List<CacheListener> forUrl : listeners.values()) {
                forUrl.remove(cacheListener);
            }
        }
    }

    private File cacheFile(String url) {
        return new File(cacheRoot, fileNameGenerator.generate(url));
    }

    private Object fetchLock(String url) {
        synchronized (fetchLocks) {
            Object lock = fetchLocks.get(url);
            if (lock == null) {
                lock = new Object();
                fetchLocks.put(url, lock);
            }
            return lock;
        }
    }

    private void notifyCached(String url, File file, int percents) {
        List<CacheListener> forUrl;
        synchronized (listeners) {
            forUrl = listeners.get(url);
        }
        if (forUrl != null) {
            for (CacheListener listener : forUrl) {
                listener.onCacheAvailable(file, url, percents);
            }
        }
    }

    private void serve(Socket socket) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
            String requestLine = reader.readLine();
            long offset = 0;
            for (String header; (header = reader.readLine()) != null && !header.isEmpty(); ) {
                if (header.toLowerCase().startsWith("range: bytes=")) {
                    String start = header.substring("range: bytes=".length()).split("-")[0].trim();
                    offset = start.isEmpty() ? 0 : Long.parseLong(start);
                }
            }
            String url = URLDecoder.decode(requestLine.split(" ")[1].substring(1), "UTF-8");
            File file = cacheFile(url);
            synchronized (fetchLock(url)) {
                if (!file.exists()) {
                    fetch(url, file);
                }
            }
            diskUsage.touch(file);
            respond(socket.getOutputStream(), file, offset, mimeOf(url));
        } catch (IOException | ProxyCacheException | RuntimeException e) {
            e.printStackTrace();
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private String mimeOf(String url) {
        SourceInfo info = sourceInfoStorage.get(url);
        return info == null || info.mime == null ? "audio/mpeg" : info.mime;
    }

    /**
     * Reads the source into a temporary file, then moves it into place, so a cached file is always
     * whole.
     */
    private void fetch(String url, File file) throws ProxyCacheException, IOException {
        file.getParentFile().mkdirs();
        File partial = new File(file.getPath() + ".download");
        Source source = new HttpUrlSource(url, sourceInfoStorage);
        source.open(0);
        int length = source.length();
        try (OutputStream out = new FileOutputStream(partial)) {
            byte[] buffer = new byte[8192];
            long done = 0;
            for (int n; (n = source.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                done += n;
                if (length > 0) {
                    notifyCached(url, partial, (int) Math.min(99, done * 100 / length));
                }
            }
        } finally {
            source.close();
        }
        if (!partial.renameTo(file)) {
            throw new IOException("Cannot complete " + file);
        }
        notifyCached(url, file, 100);
    }

    private static void respond(OutputStream out, File file, long offset, String mime) throws IOException {
        long length = file.length();
        offset = Math.min(offset, length);
        StringBuilder headers = new StringBuilder(offset > 0 ? "HTTP/1.1 206 Partial Content\r\n" : "HTTP/1.1 200 OK\r\n")
                .append("Accept-Ranges: bytes\r\n")
                .append("Content-Type: ").append(mime).append("\r\n")
                .append("Content-Length: ").append(length - offset).append("\r\n");
        if (offset > 0) {
            headers.append("Content-Range: bytes ").append(offset).append("-").append(length - 1).append("/").append(length).append("\r\n");
        }
        out.write(headers.append("\r\n").toString().getBytes("UTF-8"));
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            in.seek(offset);
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        }
        out.flush();
    }

    /**
     * The origin of a url, read over HTTP; what it learns of the source goes to the storage.
     */
    private static class HttpUrlSource implements Source {
        private final String url;
        private final SourceInfoStorage storage;
        private HttpURLConnection connection;
        private InputStream in;

        HttpUrlSource(String url, SourceInfoStorage storage) {
            this.url = url;
            this.storage = storage;
        }

        @Override
        public void open(int offset) throws ProxyCacheException {
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                if (offset > 0) {
                    connection.setRequestProperty("Range", "bytes=" + offset + "-");
                }
                in = connection.getInputStream();
                storage.put(url, new SourceInfo(url, connection.getContentLength(), connection.getContentType()));
            } catch (IOException e) {
                throw new ProxyCacheException("Cannot open " + url, e);
            }
        }

        @Override
        public int length() {
            SourceInfo info = storage.get(url);
            return info == null ? -1 : info.length;
        }

        @Override
        public int read(byte[] buffer) throws ProxyCacheException {
            try {
                return in.read(buffer);
            } catch (IOException e) {
                throw new ProxyCacheException("Cannot read " + url, e);
            }
        }

        @Override
        public void close() {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public static class Builder {
        private final File cacheRoot;
        private final FileNameGenerator fileNameGenerator;
        private final DiskUsage diskUsage = new UnlimitedDiskUsage();
        private final SourceInfoStorage sourceInfoStorage;

        public Builder(Context context) {
            File cacheDir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
            cacheRoot = new File(cacheDir, "audio-cache");
            fileNameGenerator = new FileNameGenerator() {
                @Override
                public String generate(String url) {
                    String name = Uri.parse(url).getLastPathSegment();
                    int dot = name == null ? -1 : name.lastIndexOf('.');
                    return md5(url) + (dot >= 0 ? name.substring(dot) : "");
                }
            };
            sourceInfoStorage = new SourceInfoStorage() {
                private final Map<String, SourceInfo> infos = new HashMap<>();

                @Override
                public synchronized void put(String id, SourceInfo sourceInfo) {
                    infos.put(id, sourceInfo);
                }

                @Override
                public synchronized SourceInfo get(String id) {
                    return infos.get(id);
                }

                @Override
                public synchronized void release() {
                    infos.clear();
                }
            };
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(this);
        }

        private static String md5(String text) {
            try {
                byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
                return String.format("%032x", new BigInteger(1, digest));
            } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
