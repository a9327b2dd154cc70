package app.webview;

public enum MimeType {
    /**
     * The wildcard that matches any type.
     */
    FILE("*/*"),
    IMAGE("image/*"),
    JPG("image/jpeg"),
    PNG("image/png"),
    AUDIO("audio/*"),
    MPEG("audio/mpeg"),
    VIDEO("video/*"),
    MP4("video/mp4"),
    PDF("application/pdf"),
    WORD("application/msword"),
    WORD_2007("application/vnd.openxmlformats-officedocument.wordprocessingml.document"),
    EXCEL("application/vnd.ms-excel"),
    EXCEL_2007("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"),
    PPT("application/vnd.ms-powerpoint"),
    PPT_2007("application/vnd.openxmlformats-officedocument.presentationml.presentation"),
    ZIP("application/zip"),
    RAR("application/x-rar-compressed"),
    JSON("application/json"),
    /**
     * Uses the same string as PPT, so the two constants compare unequal but yield identical
     * filters.
     */
    POWER_POINT("application/vnd.ms-powerpoint"),
    TXT("text/plain"),
    HTML("text/html"),
    CSS("text/css"),
    JS("text/javascript"),
    XML("text/xml");


    public final String mimeType;

    MimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    @Override
    public final String toString() {
        return this.mimeType;
    }
}
