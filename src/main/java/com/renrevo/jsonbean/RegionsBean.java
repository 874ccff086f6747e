/*
 * Holds one region entry: id, name, first letter, hot flag and old id, each with a getter and
 * setter. The two-argument constructor sets only id and name, leaving first_letter null, is_hot
 * false and old_id 0. The no-argument constructor leaves every field at its default until the
 * setters fill it.
 */
package com.renrevo.jsonbean;

public class RegionsBean {
    private int id;
    private String name;
    private String first_letter;
    private boolean is_hot;
    private int old_id;

    public RegionsBean(int _id, String _name) {
        this.id = _id;
        this.name = _name;
    }
    public RegionsBean(){

    }
    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setFirst_letter(String first_letter) {
        this.first_letter = first_letter;
    }

    public String getFirst_letter() {
        return first_letter;
    }

    public void setIs_hot(boolean is_hot) {
        this.is_hot = is_hot;
    }

    public boolean getIs_hot() {
        return is_hot;
    }

    public void setOld_id(int old_id) {
        this.old_id = old_id;
    }

    public int getOld_id() {
        return old_id;
    }
}
