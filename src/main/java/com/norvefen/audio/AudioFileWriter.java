/*
 * Writes audio samples as text, one decimal value per line, into a file in a chosen directory. The
 * directory is created on construction and whenever it is changed. The first writeSamples call
 * opens a file named after the current time to the second, and later calls add to that same file.
 * close flushes and releases the file, so the next write starts a new one. IO errors are logged,
 * not thrown.
 */
package com.norvefen.audio;

import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

class AudioFileWriter {
    private String directory;
    private BufferedWriter writer;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");

    AudioFileWriter(String dir) {
        setDirectory(dir);
    }

    void writeSamples(short[] samples) {
        try {
            if (writer == null) {
                // A directory change affects only files opened after it; an open writer keeps
                // writing to its current file.
                File file = new File(directory, "audio_" + dateFormat.format(new Date()) + ".txt");
                writer = new BufferedWriter(new FileWriter(file));
                Log.d("FileWriteController", "Create file");
            }

            for (short sample : samples) {
                writer.write(String.valueOf(sample));
                writer.newLine();
            }
        } catch (IOException e) {
            Log.e("FileWriteController", "Write failed due to " + e.getMessage(), e);
        }
    }

    void close() {
        if (writer != null) {
            try {
                writer.flush();
                writer.close();
                writer = null;
                Log.d("FileWriteController", "Write close");
            } catch (IOException e) {
                Log.e("FileWriteController", "Write failed due to " + e.getMessage(), e);
            }
        }
    }

    void setDirectory(String directory) {
        this.directory = directory;
        ensureDirectory();
    }

    private void ensureDirectory() {
        File dir = new File(directory);
        if (!dir.exists()) {
            boolean result = dir.mkdirs();
            Log.d("FileWriteController", "Make dirs " + dir + ":" + result);
        }
    }
}
