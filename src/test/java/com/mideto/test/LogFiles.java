package com.mideto.test;

import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Reads what the asynchronous log appenders have written.
 */
public final class LogFiles {

    private LogFiles() {
    }

    /**
     * Waits up to five seconds for the file to hold the text, then returns its content.
     */
    public static String await(Path file, String text) throws Exception {
        String content = "";
        for (int i = 0; i < 100 && !content.contains(text); i++) {
            Thread.sleep(50);
            content = Files.exists(file) ? Files.readString(file) : "";
        }
        return content;
    }
}
