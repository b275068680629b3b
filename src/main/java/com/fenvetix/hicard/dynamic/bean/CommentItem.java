/*
 * Holds one comment on a dynamic post as strings: author icon and name, user and post ids, text
 * and creation time. Only getters are exposed, so the values come from the constructor or from
 * deserialization.
 */
package com.fenvetix.hicard.dynamic.bean;

public class CommentItem {
    private String id;
    private String user_id;
    private String dynam_id;
    private String icon;
    private String name;
    private String content;
    private String create_time;

    /**
     * Sets only the display fields, so id, user_id and dynam_id stay null on items built this way.
     */
    public CommentItem(String icon, String name, String content, String create_time) {
        this.icon = icon;
        this.name = name;
        this.content = content;
        this.create_time = create_time;
    }

    public String getId() {
        return id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getDynam_id() {
        return dynam_id;
    }

    public String getContent() {
        return content;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }
}
