package com.mideto.test;

import com.mideto.core.main.ApplicationEntry;

import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.context.annotation.Import;

/**
 * A host service as the library's users write one: Spring Boot that imports {@link ApplicationEntry}.
 */
@SpringBootConfiguration
@EnableAutoConfiguration
@Import(ApplicationEntry.class)
public class TestHost {
}
