package com.caldanor.icity.feedback.fdetail;

/**
 * A row of a feedback's detail (its text, its photos, the replies); each kind has its holder.
 */
public interface Visitable {
}
