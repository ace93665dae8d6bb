/*
 * Command-line host that starts the library inside a Spring Boot context, runs one engagement or
 * logging job taken from the non-option arguments, and exits with the context's exit code.
 * ApplicationEntry is imported to bring in the library's configuration, and the EngagementService
 * it provides is injected through the constructor and used by run.
 */
package com.mideto.example;

import com.mideto.core.logging.Logger;
import com.mideto.core.main.ApplicationEntry;
import com.mideto.util.service.engagement.EngagementService;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Import;

/**
 * A host service that imports the library and runs one job from its arguments:
 * <ul>
 *     <li><code>sms &lt;message&gt; &lt;recipient&gt;...</code></li>
 *     <li><code>email &lt;subject&gt; &lt;message&gt; &lt;recipient&gt;...</code></li>
 *     <li><code>fatal &lt;message&gt;</code></li>
 * </ul>
 * Spring Boot's <code>--key=value</code> options override the properties.
 */
@SpringBootApplication
@Import(ApplicationEntry.class)
public class ExampleApplication implements ApplicationRunner {

    private final EngagementService engagementService;

    public ExampleApplication(final EngagementService engagementService) {
        this.engagementService = engagementService;
    }

    public static void main(final String[] args) {
        // SpringApplication.exit closes the context and returns its exit code, which becomes the
        // process status once run has finished.
        System.exit(SpringApplication.exit(SpringApplication.run(ExampleApplication.class, args)));
    }

    @Override
    public void run(final ApplicationArguments arguments) throws Exception {
        final List<String> job = arguments.getNonOptionArgs();
        // Everything after the job name: for example sms hi 254700000001 gives job [sms, hi,
        // 254700000001] and rest [hi, 254700000001].
        final String[] rest = job.size() > 1 ? job.subList(1, job.size()).toArray(String[]::new) : new String[0];
        // With no arguments the switch sees the empty string, which falls to the usage error.
        switch (job.isEmpty() ? "" : job.get(0)) {
            // The message is rest[0] and the recipients are the remaining entries, so sms expects
            // at least a message; in the example above the recipients are [254700000001].
            case "sms" -> System.out.println(engagementService.sendSMS(
                    null, "EXAMPLE", "EXAMPLE", rest[0], Arrays.copyOfRange(rest, 1, rest.length)));
            // Following the usage order, rest[0] is the subject and rest[1] the message, but the
            // message is passed first. Recipients start at index 2, and the parameter map is
            // empty.
            case "email" -> System.out.println(engagementService.sendEmail(
                    null, "EXAMPLE", "EXAMPLE", rest[1], rest[0], Map.of(), Arrays.copyOfRange(rest, 2, rest.length)));
            case "fatal" -> Logger.fatal(rest[0], new IllegalStateException(rest[0]));
            default -> throw new IllegalArgumentException(
                    "usage: sms <message> <recipient>... | email <subject> <message> <recipient>... | fatal <message>");
        }
    }
}
