/*
 * Hosts the messaging tab: when attached it adds the Rong IM ConversationListFragment into the
 * rong_content container, and its own view holds one button that controls spoken message playback.
 * The button's icon mirrors the enabled flag of the MessageSpeakManager singleton, which is the
 * only state the fragment shares. When playback is on, a tap turns it off at once; when it is off,
 * a tap opens a settings dialog whose options enable playback, open VoiceTipActivity, or switch
 * between male and female voice.
 */
package com.jaldano.zxcnet.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jaldano.zxcnet.R;
import com.jaldano.zxcnet.speech.MessageSpeakManager;
import com.jaldano.zxcnet.ui.activity.VoiceTipActivity;

import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.model.Conversation;

/**
 * 首页 聊天界面
 */
public class MessageFragment extends Fragment {

    private ImageButton imageButton;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message, container, false);
        imageButton = (ImageButton) view.findViewById(R.id.message_right);
        // The icon is set from the current state so it is correct each time the view is recreated.
        imageButton.setImageResource(MessageSpeakManager.getInstance().isEnable() ? R.drawable.auto : R.drawable.noauto);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Turning off takes one tap, while turning on goes through the settings dialog.
                if (MessageSpeakManager.getInstance().isEnable()) {
                    MessageSpeakManager.getInstance().setEnable(!MessageSpeakManager.getInstance().isEnable());
                    imageButton.setImageResource(MessageSpeakManager.getInstance().isEnable() ? R.drawable.auto : R.drawable.noauto);
                } else {
                    showDialog();
                }
            }
        });
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ConversationListFragment fragment = new ConversationListFragment();
        // The URI authority is the app's package name and the path selects the conversation list
        // screen.
        Uri uri = Uri.parse("rong://" + getActivity().getApplicationInfo().packageName).buildUpon()
                .appendPath("conversationlist")
                .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false") //设置私聊会话非聚合显示
                .appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "false") //设置群组会话非聚合显示
                .appendQueryParameter(Conversation.ConversationType.DISCUSSION.getName(), "false") //设置讨论组会话非聚合显示
                .build();
        fragment.setUri(uri);
        // The list is added through the activity's fragment manager, so it is managed alongside
        // this fragment rather than as its child; commit runs asynchronously.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.rong_content, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    private Dialog settingDialog;

    public void showDialog() {
        // Built lazily and reused; initSettingDialog shows it itself, so either branch shows it
        // exactly once.
        if (settingDialog == null) {
            initSettingDialog();
        } else {
            settingDialog.show();
        }
    }

    private void initSettingDialog() {
        //dialog参数设置
        settingDialog = new Dialog(getActivity(), R.style.takePic);  //创建Dialog并设置样式主题

        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_setting_voice, null);
        settingDialog.setContentView(dialogView);
        settingDialog.setCanceledOnTouchOutside(true);  //设置点击Dialog外部任意区域关闭Dialog
        WindowManager windowManager = getActivity().getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = settingDialog.getWindow().getAttributes();
        lp.width = display.getWidth(); //设置宽度
        settingDialog.getWindow().setAttributes(lp);

        settingDialog.getWindow().setGravity(Gravity.CENTER);  //设置显示位置

        settingDialog.findViewById(R.id.setting_t1).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                settingDialog.dismiss();
                // The button opens this dialog only while playback is disabled, so from there this
                // toggle turns it on, and the icon is redrawn to match.
                MessageSpeakManager.getInstance().setEnable(!MessageSpeakManager.getInstance().isEnable());
                imageButton.setImageResource(MessageSpeakManager.getInstance().isEnable() ? R.drawable.auto : R.drawable.noauto);

            }
        });
        settingDialog.findViewById(R.id.setting_t2).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                settingDialog.dismiss();
                startActivity(new Intent(getActivity(), VoiceTipActivity.class));
            }
        });
        settingDialog.findViewById(R.id.setting_t3).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // The dialog stays open and its label is not redrawn here; the show listener sets
                // the label, so the new voice is reflected the next time the dialog opens.
                MessageSpeakManager.getInstance().setIsman(!MessageSpeakManager.getInstance().isman());

            }
        });

        settingDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // The label always offers the opposite of the current voice: when isman is true it
                // offers the female voice, otherwise the male one.
                TextView textView = ((TextView) settingDialog.findViewById(R.id.setting_t3));
                if (MessageSpeakManager.getInstance().isman()) {
                    textView.setText("切换为女声");
                } else {
                    textView.setText("切换为男声");
                }

            }
        });
        settingDialog.show();
    }

}
