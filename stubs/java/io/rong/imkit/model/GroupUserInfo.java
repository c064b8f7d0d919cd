// Stand-in for RongCloud IMKit's GroupUserInfo: a member's nickname in a group.
package io.rong.imkit.model;

public class GroupUserInfo {
    private final String nickname;

    /**
     * The group and user ids are dropped here, though the IMKit class keeps both.
     */
    public GroupUserInfo(String groupId, String userId, String nickname) {
        this.nickname = nickname;
    }

    public String getNickname() {
        return nickname;
    }
}
