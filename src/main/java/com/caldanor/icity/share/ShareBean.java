package com.caldanor.icity.share;

/**
 * What is shared: the link (shareUrl) with title, description, content and image, or an image alone
 * (imageUrl, or base64 for the image's bytes). type is the kind of page ("app", "news", "gov"), id its
 * id.
 */
public class ShareBean {
    private String id;
    private String type;
    private String shareUrl;
    private String imageUrl;
    private String title;
    private String description;
    private String content;
    private byte[] base64;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public byte[] getBase64() {
        return base64;
    }

    public void setBase64(byte[] base64) {
        this.base64 = base64;
    }
}
