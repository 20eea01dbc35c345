/*
 * Collects formatted log lines from FileLogger into a bounded queue and writes them from one
 * daemon thread to a file under the app's log directory. It appends to the file whose name was
 * last saved through UserFlowRecorder. Producers call enqueue, which starts the thread and opens
 * the file on first use; the thread takes each line and passes it to write. When a file reaches 10
 * MiB it is zipped into the zip directory and closed, and its saved name is cleared. Every zip
 * there is then submitted for upload, and the next line opens a new file.
 */
package com.mitador.log.file;

import android.text.TextUtils;
import android.util.Log;

import com.jalnedor.storage.preference.UserFlowRecorder;
import com.mitador.log.LogConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/**
 * Writes queued log lines to the current log file on a background thread.
 */
class FileLogWriter {
    private static final String TAG = "FileLoggerExecutor";
    private static final String KEY_CURRENT_FILE_NAME = "current_log_file_name";
    private static final String ZIP_DIR_NAME = "dir_zip_log";
    private static final String FILE_NAME_PREFIX = "log_file_";
    private static final String ZIP_PREFIX = "zip_";
    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes; a file at or above this size is rotated right after the
     * write that reaches it.
     */
    private static final int MAX_FILE_SIZE = 10 * 1024 * 1024;
    /**
     * The limit counts characters, not bytes; a longer line is dropped whole, not truncated.
     */
    private static final int MAX_MESSAGE_LENGTH = 10 * 1024;
    /**
     * Once 30 lines are pending, enqueue blocks its caller until the writer thread takes one.
     */
    private static final int QUEUE_CAPACITY = 30;
    private File currentFile;
    private OutputStream outputStream;
    /**
     * Set only by openFile and cleared by closeFile, so a repeated open returns at once.
     */
    private volatile boolean fileOpened = false;
    private volatile boolean workerStarted = false;
    private final WriterThread writerThread = new WriterThread();
    private final BlockingQueue<String> queue = new ArrayBlockingQueue<>(QUEUE_CAPACITY);

    private static class SingletonHolder {
        /**
         * Created once, on the first getInstance call, under the JVM's class-initialization lock.
         */
        private static final FileLogWriter INSTANCE = new FileLogWriter();
    }

    public static FileLogWriter getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private FileLogWriter() {
    }

    /**
     * Both setup steps check a flag under a lock, so calling them for every message costs little;
     * if the caller is interrupted while waiting for queue space, the line is dropped.
     */
    public void enqueue(String message) {
        startWorker();
        openFile();
        try {
            queue.put(message);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private synchronized void openFile() {
        try {
            if (fileOpened) {
                return;
            }

            // A non-empty saved name lets appends continue in the same file across restarts;
            // otherwise the name is log_file_ plus the current milliseconds.
            String savedFileName = UserFlowRecorder.getInstance(LogConfig.getInstance().getContext())
                    .getString(KEY_CURRENT_FILE_NAME);

            // reuse the last file name if one was saved.
            currentFile = new File(FileUtils2.getLogDir(), TextUtils.isEmpty(savedFileName)
                    ? FILE_NAME_PREFIX + System.currentTimeMillis() : savedFileName);
            outputStream = new FileOutputStream(currentFile, true);
            fileOpened = true;
            // remember the new file name.
            UserFlowRecorder.getInstance(LogConfig.getInstance().getContext())
                    .putString(KEY_CURRENT_FILE_NAME, currentFile.getName());
        } catch (Exception e) {
            e.printStackTrace();
            // Resets the state and clears the saved name, so a later call retries with a new file
            // name.
            closeFile();
        }
    }


    /**
     * A Thread can be started only once, so the flag keeps later calls from calling start again;
     * daemon status keeps the writer from holding the process open.
     */
    private synchronized void startWorker() {
        try {
            if (!workerStarted) {
                writerThread.setDaemon(true);
                writerThread.start();
                workerStarted = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            WriterThread thread = writerThread;
            if (thread != null) {
                thread.interrupt();
            }
        }
    }

    class WriterThread extends Thread {
        @Override
        public void run() {
            // Loops for the writer's whole lifetime, since nothing shown clears workerStarted; an
            // interrupt is printed and the loop goes back to waiting.
            while (workerStarted) {
                try {
                    String message = queue.take();
                    if (!TextUtils.isEmpty(message)) {
                        write(message);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Afterwards the next openFile finds no saved name and creates a new timestamped file.
     */
    private synchronized void closeFile() {
        FileUtils2.closeQuietly(outputStream);
        currentFile = null;
        fileOpened = false;
        UserFlowRecorder.getInstance(LogConfig.getInstance().getContext()).remove(KEY_CURRENT_FILE_NAME);
    }


    private void write(String message) {
        // Rejects lines over 10,240 characters before any file work is done.
        if (TextUtils.isEmpty(message) || message.length() > MAX_MESSAGE_LENGTH) {
            return;
        }
        // Reopens the file if a failed open or a rotation left it closed; if that fails too, the
        // line is lost.
        openFile();
        if (outputStream == null) {
            return;
        }
        try {
            // Encodes the bytes in the platform default charset; flushing after every line keeps
            // the on-disk size current for the check below.
            outputStream.write(message.getBytes());
            outputStream.flush();

            // if the current file exceeds the maximum size, open a new one.
            if (FileUtils2.getFileSize(currentFile) >= MAX_FILE_SIZE) {
                // zip the current file
                zipFile(currentFile);
                // Runs after zipping, which reads the still-open file; clearing the saved name
                // here makes the next line start a new file.
                closeFile();
                uploadZipFiles();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void uploadZipFiles() {
        /**
         * 1、获取 zip 中所有文件；
         * 2、成功后删除；
         * 3、失败保留
         */
        final File[] files = new File(FileUtils2.getLogDir(), ZIP_DIR_NAME).listFiles();
        // Submits every zip in the directory, including ones left by earlier failed uploads, so
        // each rotation also retries them.
        for (final File file : files) {
            TaskExecutor.execute(new UploadTask(LogConfig.getInstance().getTag(), file, new UploadCallback() {
                @Override
                void onSuccess(String result) {
                    super.onSuccess(result);
                    onUploadSuccess(file);
                }

                // onEnd and onFailure only log, so a zip is removed only by the success path.
                @Override
                void onEnd() {
                    super.onEnd();
                    onUploadFailure(file);
                }

                @Override
                void onFailure(Throwable error) {
                    super.onFailure(error);
                    onUploadFailure(file);
                }
            }));
        }
    }

    private void onUploadSuccess(File file) {
        if (file == null) {
            return;
        }
        Log.d(TAG, "uploading succeeded, file name is " + file.getName());
        // Deleting the zip keeps it from being uploaded again on the next rotation.
        file.delete();
    }

    private void onUploadFailure(File file) {
        if (file == null) {
            return;
        }
        Log.d(TAG, "uploading failed, file name is " + file.getName());
    }

    private File zipFile(File file) {
        // create zip dir if not exists.
        File zipDir = new File(FileUtils2.getLogDir(), ZIP_DIR_NAME);
        if (!zipDir.exists()) {
            zipDir.mkdirs();
        }

        // zip file.
        File zipFile = new File(zipDir, ZIP_PREFIX + file.getName());
        // The archive is named zip_ plus the log file name, so log_file_123 becomes
        // zip_log_file_123.
        ZipUtils.zip(file, zipFile, true);
        return zipFile;
    }

    /**
     * zip multiple files into one zip file.
     *
     * @param files source files to be zipped.
     * @return zipped file.
     */
    private File zipFiles(File[] files) {
        // create zip dir if not exists.
        File zipDir = new File(FileUtils2.getLogDir(), ZIP_DIR_NAME);
        if (!zipDir.exists()) {
            zipDir.mkdirs();
        }

        // zip file.
        File zipFile = new File(zipDir, ZIP_PREFIX + UUID.randomUUID().toString());
        // A random UUID name keeps archives of several files from sharing a name.
        ZipUtils.zip(files, zipFile, true);
        return zipFile;
    }
}
