package com.mideto.core.model;

/**
 * Represents a message that can be sent over a messaging system.
 */
public interface Message {

}
