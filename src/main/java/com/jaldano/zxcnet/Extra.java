/*
 * Parcelable record of the fields that go with a chat or friend/group event: both sides' ids,
 * avatars and names, a message, a type and a communication type. Setters fill it, and Parcel
 * carries it between components. writeToParcel writes eleven strings and then two ints. Both
 * CREATOR and the Parcel constructor must read them back in that same order, or fields shift into
 * each other.
 */
package com.jaldano.zxcnet;

import android.os.Parcel;
import android.os.Parcelable;

public class Extra implements Parcelable {

    private String mid;//发送方id
    private String target_mid;//接收方id
    private String aid;
    private String target_aid;
    private String avatar;
    private String target_avatar;
    private String name;
    private String target_name;
    private String msg;
    private String id;     //1.当communicationtype=1时代表发送方id2.当communicationtype=2时代表群组id
    private String frommid;
    private int type;//1.好友请求2.好友同意3.好友拒绝4.好友一键请求5.群组同意6好友验证成功提醒
    private int communicationtype;//0.系统信息1.个人信息2.群组信息

    public String getFrommid() {
        return frommid;
    }

    public void setFrommid(String frommid) {
        this.frommid = frommid;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getTarget_mid() {
        return target_mid;
    }

    public void setTarget_mid(String target_mid) {
        this.target_mid = target_mid;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getTarget_aid() {
        return target_aid;
    }

    public void setTarget_aid(String target_aid) {
        this.target_aid = target_aid;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getTarget_avatar() {
        return target_avatar;
    }

    public void setTarget_avatar(String target_avatar) {
        this.target_avatar = target_avatar;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTarget_name() {
        return target_name;
    }

    public void setTarget_name(String target_name) {
        this.target_name = target_name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns the same static CREATOR instance that Android uses to rebuild Extra objects from a
     * Parcel.
     */
    public static Creator<Extra> getCREATOR() {
        return CREATOR;
    }

    /**
     * Protected, so outside this package and its subclasses an Extra is built by CREATOR rather
     * than directly.
     */
    protected Extra() {
    }


    @Override
    public int describeContents() {
        // Zero: the object holds only strings and ints, so no file descriptors or other special
        // objects go into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the wire format. Adding or moving a field means changing both readers
        // below in the same way.
        dest.writeString(mid);
        dest.writeString(target_mid);
        dest.writeString(aid);
        dest.writeString(target_aid);
        dest.writeString(avatar);
        dest.writeString(target_avatar);
        dest.writeString(name);
        dest.writeString(target_name);
        dest.writeString(msg);
        dest.writeString(id);
        dest.writeString(frommid);
        // The two ints come after all eleven strings; a reader that reads an int earlier gets
        // misaligned data.
        dest.writeInt(type);
        dest.writeInt(communicationtype);
    }

    /**
     * Rebuilds an Extra with the no-arg constructor and the setters, reading values in the same
     * order writeToParcel wrote them.
     */
    public static final Creator<Extra> CREATOR = new Creator<Extra>() {
        @Override
        public Extra createFromParcel(Parcel in) {
            Extra extra = new Extra();
            extra.setMid(in.readString());
            extra.setTarget_mid(in.readString());
            extra.setAid(in.readString());
            extra.setTarget_aid(in.readString());
            extra.setAvatar(in.readString());
            extra.setTarget_avatar(in.readString());
            extra.setName(in.readString());
            extra.setTarget_name(in.readString());
            extra.setMsg(in.readString());
            extra.setId(in.readString());
            extra.setFrommid(in.readString());
            extra.setType(in.readInt());
            // Read last because it was written last; readInt on an older parcel without this field
            // returns whatever data follows.
            extra.setCommunicationtype(in.readInt());
            return extra;
        }

        @Override
        public Extra[] newArray(int size) {
            // Gives Android an empty typed array of the requested size for parcelled arrays of
            // Extra.
            return new Extra[size];
        }
    };

    @Override
    public String toString() {
        // Prints each field, with null strings shown as 'null', for logging and debugging.
        return "Extra{" +
                "mid='" + mid + '\'' +
                ", target_mid='" + target_mid + '\'' +
                ", aid='" + aid + '\'' +
                ", target_aid='" + target_aid + '\'' +
                ", avatar='" + avatar + '\'' +
                ", target_avatar='" + target_avatar + '\'' +
                ", name='" + name + '\'' +
                ", target_name='" + target_name + '\'' +
                ", msg='" + msg + '\'' +
                ", id='" + id + '\'' +
                ", frommid='" + frommid + '\'' +
                ", type=" + type +
                ", communicationtype=" + communicationtype +
                '}';
    }

    public int getCommunicationtype() {
        return communicationtype;
    }

    public void setCommunicationtype(int communicationtype) {
        this.communicationtype = communicationtype;
    }

    /**
     * A second way to read a parcel, assigning fields directly in the same order as CREATOR; keep
     * both readers in step with writeToParcel.
     */
    protected Extra(Parcel in) {
        mid = in.readString();
        target_mid = in.readString();
        aid = in.readString();
        target_aid = in.readString();
        avatar = in.readString();
        target_avatar = in.readString();
        name = in.readString();
        target_name = in.readString();
        msg = in.readString();
        id = in.readString();
        frommid = in.readString();
        type = in.readInt();
        communicationtype = in.readInt();
    }

}
