// Stand-in for Fabric Answers' ContentViewEvent: the id, name and type of viewed content.
package com.crashlytics.android.answers;

/**
 * Unlike the real event, this one takes no custom attributes.
 */
public class ContentViewEvent {

    private String contentId;
    private String contentName;
    private String contentType;

    public ContentViewEvent putContentId(String contentId) {
        this.contentId = contentId;
        return this;
    }

    public ContentViewEvent putContentName(String contentName) {
        this.contentName = contentName;
        return this;
    }

    public ContentViewEvent putContentType(String contentType) {
        this.contentType = contentType;
        return this;
    }

    @Override
    public String toString() {
        return "ContentViewEvent{contentId=" + contentId + ", contentName=" + contentName
                + ", contentType=" + contentType + "}";
    }
}
