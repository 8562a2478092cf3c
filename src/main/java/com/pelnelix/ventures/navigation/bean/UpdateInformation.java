/*
 * A single shared holder for the update the server offers. Its fields are filled through setters
 * and read later in the same process. UpdateDialogUtil compares this id with the stored
 * update_info record and shows a dialog only if updateUrl is non-empty. Until set, the ints are 0
 * and the strings are null, and nothing is saved beyond the process's memory.
 */
package com.pelnelix.ventures.navigation.bean;

/**
 * The app update the server offers, held once for the whole app: id, update type, status
 * (is_force, 1 = forced), title, content and download url.
 */
public class UpdateInformation {
    /**
     * Created eagerly when the class loads, so getInstance always returns this one object.
     */
    private static final UpdateInformation instance = new UpdateInformation();

    private int id;
    private int updateType;
    private int status;
    private String title;
    private String content;
    /**
     * Empty or null until the update check sets it. UpdateDialogUtil shows nothing in that case.
     */
    private String updateUrl;

    private UpdateInformation() {
    }

    public static UpdateInformation getInstance() {
        return instance;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUpdateType() {
        return updateType;
    }

    public void setUpdateType(int updateType) {
        this.updateType = updateType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }
}
