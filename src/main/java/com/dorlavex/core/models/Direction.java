package com.dorlavex.core.models;

/**
 * A row of the directions table, as {@link com.dorlavex.core.utils.helpers.MyContentHelper} fills it.
 */
public class Direction {

    public long _id;
    public String tag;
    public String title;
    public String name;
    public String route__tag;
    public String branch;
    public int useForUI;

    public Direction() {
    }
}
