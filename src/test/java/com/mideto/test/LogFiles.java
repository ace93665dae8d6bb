package com.mideto.test;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Callable;

/**
 * Reads what the asynchronous log appenders have written, to a file or to the console.
 */
public final class LogFiles {

    private LogFiles() {
    }

    /**
     * Waits up to five seconds for the file to hold the text, then returns its content.
     */
    public static String await(Path file, String text) throws Exception {
        return await(() -> Files.exists(file) ? Files.readString(file) : "", text);
    }

    /**
     * Waits up to five seconds for the output to hold the text, then returns it.
     */
    public static String await(Callable<String> output, String text) throws Exception {
        String content = output.call();
        for (int i = 0; i < 100 && !content.contains(text); i++) {
            Thread.sleep(50);
            content = output.call();
        }
        return content;
    }
}
