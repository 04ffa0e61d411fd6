package com.caldanor.icity.feedback.aiassistant;

/**
 * An item of the assistant's conversation (an answer, a welcome, an app list); the screen shows
 * each by its kind.
 */
public interface Visitable {
}
