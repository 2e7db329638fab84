package com.huawei.cloudsop.odaehelper.api.conn;

import com.huawei.bsp.biz.rest.RestfulBackendProxy;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.util.restclient.RestfulParametes;
import com.huawei.bsp.roa.util.restclient.RestfulResponse;
import com.huawei.cloudsop.odaehelper.api.conn.file.FileEvent;
import com.huawei.cloudsop.odaehelper.api.conn.file.IFileDatasetConn;
import com.huawei.cloudsop.odaehelper.api.conn.stream.IEventMetadata;
import com.huawei.cloudsop.odaehelper.api.conn.stream.IStreamCallback;
import com.huawei.cloudsop.odaehelper.api.conn.stream.IStreamDatasetConn;
import com.huawei.cloudsop.odaehelper.api.conn.stream.StreamEvent;
import com.huawei.cloudsop.odaehelper.api.exception.DatasetNotFoundException;
import com.huawei.cloudsop.odaehelper.api.exception.ServerException;
import com.misara.cbb.common.util.SysEnvironment;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;

/**
 * Stand-in for the data-stream helper: opens connections to datasets that the data catalog knows (asked over
 * REST at /rest/odae/v2/datacatalog/datasets/{name}; 404 is DatasetNotFoundException, any other failure
 * ServerException). Stream events land in an in-memory list per dataset (getStreamEvents); file events copy
 * their file into the folder &lt;var.path&gt;/odae/&lt;dataset&gt;.
 */
public final class DatasetConnHelper {
    private static final DatasetConnHelper INSTANCE = new DatasetConnHelper();

    private final Map<String, List<Object>> streamEvents = new ConcurrentHashMap<>();

    private DatasetConnHelper() {
    }

    public static DatasetConnHelper getInstance() {
        return INSTANCE;
    }

    public <K, V> IStreamDatasetConn<K, V> createStreamConn(String dataset, Map<String, Object> config)
            throws ServerException, DatasetNotFoundException {
        checkDataset(dataset);
        return new StreamConn<>(dataset, streamEvents.computeIfAbsent(dataset, name -> new ArrayList<>()));
    }

    public IFileDatasetConn createFileConn(String dataset, Map<String, Object> config)
            throws ServerException, DatasetNotFoundException {
        checkDataset(dataset);
        return new FileConn(Paths.get(SysEnvironment.getVarPath(), "odae", dataset));
    }

    /**
     * The values of the stream events that landed in the dataset, in the order sent.
     */
    public List<Object> getStreamEvents(String dataset) {
        List<Object> events = streamEvents.getOrDefault(dataset, new ArrayList<>());
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    private static void checkDataset(String dataset) throws ServerException, DatasetNotFoundException {
        RestfulResponse response;
        try {
            response = RestfulBackendProxy.getRestful().send("GET", "/rest/odae/v2/datacatalog/datasets/"
                    + dataset, new RestfulParametes(), null);
        } catch (ServiceException e) {
            throw new ServerException("data catalog unreachable", e);
        }
        if (response.getStatus() == 404) {
            throw new DatasetNotFoundException("dataset not found: " + dataset);
        }
        if (response.getStatus() / 100 != 2) {
            throw new ServerException("data catalog answered " + response.getStatus());
        }
    }

    private static final class StreamConn<K, V> implements IStreamDatasetConn<K, V> {
        private final String dataset;

        private final List<Object> events;

        private volatile boolean closed;

        StreamConn(String dataset, List<Object> events) {
            this.dataset = dataset;
            this.events = events;
        }

        @Override
        public Future<IEventMetadata> sendEvent(StreamEvent<K, V> event, IStreamCallback<K, V> callback)
                throws ServerException {
            if (closed) {
                throw new ServerException("stream connection to " + dataset + " is closed");
            }
            long offset;
            synchronized (events) {
                events.add(event.getValue());
                offset = events.size() - 1L;
            }
            IEventMetadata metadata = new IEventMetadata() {
                @Override
                public String dataset() {
                    return dataset;
                }

                @Override
                public long offset() {
                    return offset;
                }
            };
            callback.onCompletion(metadata, null, event);
            return CompletableFuture.completedFuture(metadata);
        }

        @Override
        public void close(long timeoutMs) {
            closed = true;
        }
    }

    private static final class FileConn implements IFileDatasetConn {
        private final Path folder;

        private boolean closed;

        FileConn(Path folder) {
            this.folder = folder;
        }

        @Override
        public boolean sendEvent(FileEvent event) throws IOException {
            if (closed) {
                throw new IOException("file connection is closed");
            }
            Path file = Paths.get(event.getFilePath());
            Files.createDirectories(folder);
            Files.copy(file, folder.resolve(file.getFileName()), StandardCopyOption.REPLACE_EXISTING);
            return true;
        }

        @Override
        public void close() {
            closed = true;
        }
    }
}
