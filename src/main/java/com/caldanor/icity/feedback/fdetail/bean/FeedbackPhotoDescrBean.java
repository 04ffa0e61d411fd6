package com.caldanor.icity.feedback.fdetail.bean;

import com.caldanor.icity.feedback.fdetail.Visitable;

import java.util.List;

/**
 * The photos of a feedback, or of an addition to it (added).
 */
public class FeedbackPhotoDescrBean implements Visitable {
    private boolean added;
    private List<String> photos;

    public FeedbackPhotoDescrBean(boolean added, List<String> photos) {
        this.added = added;
        this.photos = photos;
    }

    public boolean isAdded() {
        return added;
    }

    public List<String> getPhotos() {
        return photos;
    }
}
