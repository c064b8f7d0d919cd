package com.jaldano.zxcnet.ui.activity;

import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jaldano.zxcnet.AppTestCase;
import com.jaldano.zxcnet.MainActivity;
import com.jaldano.zxcnet.Peer;
import com.jaldano.zxcnet.R;

import org.junit.Test;

import java.util.Arrays;

import io.rong.imkit.activity.ConversationActivity;
import stubs.backend.Member;

import static com.jaldano.zxcnet.ui.fragment.FriendTest.clickRow;
import static com.jaldano.zxcnet.ui.fragment.FriendTest.find;
import static com.jaldano.zxcnet.ui.fragment.FriendTest.resume;
import static com.jaldano.zxcnet.ui.fragment.FriendTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Groups: create one, join one face to face by its code, and chat in it with a second member acting as Peer. */
public class GroupTest extends AppTestCase {

    private AddGroupActivity toAddGroup(MainActivity main) {
        main.findViewById(R.id.main_tab_contacts).performClick();
        main.findViewById(R.id.contacts_add_group_btn).performClick();
        return waitForScreen(AddGroupActivity.class);
    }

    private ListView groupList(MainActivity main) {
        main.findViewById(R.id.contacts_group_rb).performClick();
        return (ListView) main.findViewById(R.id.group_list);
    }

    private void tryCode(AddGroupActivity add, String code, String toast) {
        waitFor("toast throttle", () -> !add.IsRun);
        ((EditText) add.findViewById(R.id.pet_pwd)).setText(code);
        add.findViewById(R.id.add_group_add).performClick();
        waitFor(toast, () -> toast.equals(lastToast()));
    }

    private JsonObject groupText(String text) {
        JsonObject content = new JsonObject();
        content.addProperty("content", text);
        content.addProperty("extra", "{\"mid\":0,\"target_mid\":0,\"name\":\"\",\"avatar\":\"\"}");
        return content;
    }

    @Test
    public void createGroupThenMemberJoinsAndTalks() {
        MainActivity main = startLoggedIn(newMember());
        toAddGroup(main).findViewById(R.id.add_group_create).performClick();
        CreateGroupActivity create = waitForScreen(CreateGroupActivity.class);
        ((EditText) create.findViewById(R.id.create_group_et)).setText("车队");
        create.findViewById(R.id.create_group_create).performClick();
        waitFor("created", () -> String.valueOf(lastToast()).startsWith("创建成功，面对面加群码："));
        String code = lastToast().substring(lastToast().length() - 6);

        Peer li = new Peer(backend, newMember());
        String gid = li.call("Chat/group_face_to_face", "codes", code).getAsJsonObject("content").get("gid").getAsString();
        li.send("GROUP", gid, "RC:TxtMsg", groupText("大家好"));

        resume(main);
        ListView groups = groupList(main);
        waitFor("group listed", () -> rows(groups).equals(Arrays.asList("车队")));
        clickRow(groups, 0);
        ConversationActivity chat = waitForScreen(ConversationActivity.class);
        assertEquals("车队", chat.getTitle().toString());
        waitFor("group message shown", () -> rows(find(chat.getWindow().getDecorView(), ListView.class)).toString().contains("大家好"));
    }

    @Test
    public void joinGroupByCodeAndTalk() {
        Peer li = new Peer(backend, newMember());
        JsonObject group = li.call("Chat/group_create", "group_name", "车友会").getAsJsonObject("content");
        MainActivity main = startLoggedIn(newMember());
        AddGroupActivity add = toAddGroup(main);
        tryCode(add, group.get("codes").getAsString(), "加入成功");
        waitFor("closed", add::isFinishing);

        resume(main);
        ListView groups = groupList(main);
        waitFor("group listed", () -> rows(groups).equals(Arrays.asList("车友会")));
        clickRow(groups, 0);
        ConversationActivity chat = waitForScreen(ConversationActivity.class);
        find(chat.getWindow().getDecorView(), EditText.class).setText("收到");
        find(chat.getWindow().getDecorView(), Button.class).performClick();
        JsonElement[] got = new JsonElement[1];
        waitFor("group message relayed", () -> {
            for (JsonElement e : li.poll().getAsJsonArray()) got[0] = e;
            return got[0] != null;
        });
        assertEquals("GROUP", got[0].getAsJsonObject().get("type").getAsString());
        assertEquals(group.get("gid").getAsString(), got[0].getAsJsonObject().get("targetId").getAsString());
        assertTrue(got[0].toString().contains("收到"));
    }

    @Test
    public void groupCodeMustBeSixKnownDigitsAndNameGiven() {
        MainActivity main = startLoggedIn(newMember());
        AddGroupActivity add = toAddGroup(main);
        tryCode(add, "12345", "请输入群ID");
        tryCode(add, "000000", "群不存在");

        add.findViewById(R.id.add_group_create).performClick();
        CreateGroupActivity create = waitForScreen(CreateGroupActivity.class);
        create.findViewById(R.id.create_group_create).performClick();
        waitFor("name asked", () -> "请输入群ID".equals(lastToast()));
    }
}
