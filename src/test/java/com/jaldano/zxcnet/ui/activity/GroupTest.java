/*
 * Drives the group screens end to end. The logged-in app navigates the contacts tab, while a Peer
 * on the same stub backend makes the server calls of a second member. Each test starts with a
 * fresh member, acts through clicks and typing, and then waits on toasts, list rows or the current
 * screen instead of sleeping. toAddGroup, groupList and tryCode fold the repeated navigation and
 * the code-entry attempt. tryCode first waits for the add screen's IsRun flag to clear, so several
 * tries can run back to back, each with its own toast.
 */
package com.jaldano.zxcnet.ui.activity;

import android.widget.ListView;

import com.google.gson.JsonObject;
import com.jaldano.zxcnet.AppTestCase;
import com.jaldano.zxcnet.MainActivity;
import com.jaldano.zxcnet.Peer;
import com.jaldano.zxcnet.R;

import org.junit.Test;

import java.util.Arrays;

import io.rong.imkit.activity.ConversationActivity;
import stubs.backend.Member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Groups: create one, join one face to face by its code, and chat in it with a second member acting as Peer. */
public class GroupTest extends AppTestCase {

    /**
     * Opens the contacts tab and then its add-group button, and answers the AddGroupActivity once
     * it is the current screen.
     */
    private AddGroupActivity toAddGroup(MainActivity main) {
        main.findViewById(R.id.main_tab_contacts).performClick();
        main.findViewById(R.id.contacts_add_group_btn).performClick();
        return waitForScreen(AddGroupActivity.class);
    }

    private ListView groupList(MainActivity main) {
        // Selecting the group radio button switches the contacts page to its group list; the view
        // is returned at once, so callers wait on its rows themselves.
        main.findViewById(R.id.contacts_group_rb).performClick();
        return (ListView) main.findViewById(R.id.group_list);
    }

    private void tryCode(AddGroupActivity add, String code, String toast) {
        // The wait's label calls IsRun a toast throttle; while it is set, another try would not
        // get its own toast to wait for.
        waitFor("toast throttle", () -> !add.IsRun);
        type(add, R.id.pet_pwd, code);
        add.findViewById(R.id.add_group_add).performClick();
        waitForToast(toast);
    }

    @Test
    public void createGroupThenMemberJoinsAndTalks() {
        MainActivity main = startLoggedIn(newMember());
        toAddGroup(main).findViewById(R.id.add_group_create).performClick();
        CreateGroupActivity create = waitForScreen(CreateGroupActivity.class);
        type(create, R.id.create_group_et, "车队");
        create.findViewById(R.id.create_group_create).performClick();
        // The success toast ends with the face-to-face code, so the test polls lastToast until it
        // has that prefix.
        waitFor("created", () -> String.valueOf(lastToast()).startsWith("创建成功，面对面加群码："));
        // The code is the toast's last six characters; a toast ending in "：123456" gives "123456".
        String code = lastToast().substring(lastToast().length() - 6);

        Peer li = new Peer(backend, newMember());
        // The second member joins by that code; the gid in the answer's content is the group's
        // target id for messages.
        String gid = li.call("Chat/group_face_to_face", "codes", code).getAsJsonObject("content").get("gid").getAsString();
        // Sent as a GROUP message to gid under the sender name 老李, so it shows in the creator's
        // group chat.
        li.say("GROUP", gid, "大家好", "老李");

        resume(main);
        ListView groups = groupList(main);
        // The member now belongs to exactly one group, the one just created.
        waitFor("group listed", () -> rows(groups).equals(Arrays.asList("车队")));
        clickRow(groups, 0);
        ConversationActivity chat = waitForScreen(ConversationActivity.class);
        assertEquals("车队", chat.getTitle().toString());
        // The chat's ListView is found anywhere under its decor view, and its rows are joined into
        // one string so the text can match inside any row.
        waitFor("group message shown", () -> rows(find(chat.getWindow().getDecorView(), ListView.class)).toString().contains("大家好"));
    }

    @Test
    public void joinGroupByCodeAndTalk() {
        Peer li = new Peer(backend, newMember());
        // The group is made by the peer, so the logged-in member only knows it by the codes and
        // gid in this answer.
        JsonObject group = li.call("Chat/group_create", "group_name", "车友会").getAsJsonObject("content");
        Member me = newMember("小张");
        MainActivity main = startLoggedIn(me);
        AddGroupActivity add = toAddGroup(main);
        // A known code joins at once, and the add screen then finishes itself.
        tryCode(add, group.get("codes").getAsString(), "加入成功");
        waitFor("closed", add::isFinishing);

        resume(main);
        ListView groups = groupList(main);
        waitFor("group listed", () -> rows(groups).equals(Arrays.asList("车友会")));
        clickRow(groups, 0);
        ConversationActivity chat = waitForScreen(ConversationActivity.class);
        chat(chat, "收到");
        // The predicate takes the first message the peer receives, whatever it is.
        JsonObject got = received(li, m -> true);
        assertEquals("GROUP", got.get("type").getAsString());
        assertEquals(group.get("gid").getAsString(), got.get("targetId").getAsString());
        assertTrue(got.toString().contains("收到"));
        // The message's extra carries the sender's mid and display name from the logged-in
        // profile.
        assertEquals(me.mid, extra(got).get("mid").getAsInt());
        assertEquals("小张", extra(got).get("name").getAsString());

        // the conversation list and its chat show the group's name
        chat.finish();
        ListView conversations = conversations(main);
        // A conversation row reads "group name: last message".
        waitFor("the conversation row", () -> rows(conversations).equals(Arrays.asList("车友会: 收到")));
        clickRow(conversations, 0);
        assertEquals("车友会", waitForScreen(ConversationActivity.class).getTitle().toString());
    }

    @Test
    public void groupCodeMustBeSixKnownDigitsAndNameGiven() {
        MainActivity main = startLoggedIn(newMember());
        AddGroupActivity add = toAddGroup(main);
        // Five digits fail with the same toast as an empty name on the create screen below; six
        // digits that match no group get 群不存在.
        tryCode(add, "12345", "请输入群ID");
        tryCode(add, "000000", "群不存在");

        add.findViewById(R.id.add_group_create).performClick();
        CreateGroupActivity create = waitForScreen(CreateGroupActivity.class);
        // Create is pressed with the name field left empty.
        create.findViewById(R.id.create_group_create).performClick();
        waitForToast("请输入群ID");
    }
}
