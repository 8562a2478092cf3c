package com.pelnelix.ventures.navigation.bean;

/**
 * The stored record of the last update offered: its id, update type and is_force (1 = forced).
 */
public class UpdateInfo {
    private int id;
    private int update_type;
    private int is_force;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setUpdate_type(int update_type) {
        this.update_type = update_type;
    }

    public int getIs_force() {
        return is_force;
    }

    public void setIs_force(int is_force) {
        this.is_force = is_force;
    }
}
