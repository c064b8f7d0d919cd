/*
 * Serializable response holding err, msg, a count and a list of ContentEntity rows, each
 * describing one item with its id, name, price, classify data, text and a list of item strings.
 * Both classes implement Serializable so the whole response, rows included, can go through Java
 * serialization as one object. Neither class overrides toString, so printing either one shows only
 * a class name and hash code.
 */
package com.jaldano.zxcnet.beabs;

import java.io.Serializable;
import java.util.List;

public class packages implements Serializable {

    private int err;
    private String msg;
    /**
     * Separate from content, so nothing here keeps count equal to content.size(); a paged or
     * trimmed list can differ from it.
     */
    private int count;

    /**
     * Null until setContent runs; callers have to handle both null and an empty list.
     */
    private List<ContentEntity> content;

    public void setErr(int err) {
        this.err = err;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setContent(List<ContentEntity> content) {
        this.content = content;
    }

    public int getErr() {
        return err;
    }

    public String getMsg() {
        return msg;
    }

    public int getCount() {
        return count;
    }

    public List<ContentEntity> getContent() {
        return content;
    }

    /**
     * Serializable with no declared serialVersionUID, so any change to its fields changes the
     * computed id and breaks reading data written before the change.
     */
    public static class ContentEntity implements Serializable {
        /**
         * A String, so ids compare with equals; == checks only reference identity.
         */
        private String id;
        private String name;
        /**
         * An int, so it holds only whole numbers; a fractional value from the source cannot be
         * stored here without losing the fraction.
         */
        private int price;
        private String institutionid;
        private String classifyid;
        private String classify;
        /**
         * A plain string in each row, not related to the outer content list that shares its name.
         */
        private String content;
        private String information;
        /**
         * An int instead of a boolean, so callers decide which values count as checked; unset rows
         * read 0.
         */
        private int ischecked;
        private String itemsname;
        /**
         * Stored by reference through setItems, so later changes to the caller's list show up in
         * this row.
         */
        private List<String> items;

        public void setId(String id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public void setInstitutionid(String institutionid) {
            this.institutionid = institutionid;
        }

        public void setClassifyid(String classifyid) {
            this.classifyid = classifyid;
        }

        public void setClassify(String classify) {
            this.classify = classify;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setInformation(String information) {
            this.information = information;
        }

        public void setIschecked(int ischecked) {
            this.ischecked = ischecked;
        }

        public void setItemsname(String itemsname) {
            this.itemsname = itemsname;
        }

        public void setItems(List<String> items) {
            this.items = items;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getPrice() {
            return price;
        }

        public String getInstitutionid() {
            return institutionid;
        }

        public String getClassifyid() {
            return classifyid;
        }

        public String getClassify() {
            return classify;
        }

        public String getContent() {
            return content;
        }

        public String getInformation() {
            return information;
        }

        public int getIschecked() {
            return ischecked;
        }

        public String getItemsname() {
            return itemsname;
        }

        public List<String> getItems() {
            return items;
        }
    }
}
