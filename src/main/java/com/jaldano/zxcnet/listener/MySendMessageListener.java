/*
 * Hooks into RongIM's outgoing-message callbacks. Before a message is sent, onSend looks up stored
 * extension data for the conversation and writes its string form into the extra field of location,
 * text, image and voice messages. After sending, onSent checks the send status and logs a field of
 * the content chosen by its type. The lookup result is kept in a field that onSend overwrites
 * first on each call.
 */
package com.jaldano.zxcnet.listener;

import android.util.Log;

import com.jaldano.zxcnet.beabs.MessageExtra;
import com.jaldano.zxcnet.data.GroupMessageManager;
import com.jaldano.zxcnet.data.MessageExtraManager;
import com.jaldano.zxcnet.utils.Log.Logger;
import com.jaldano.zxcnet.utils.UserInfo;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

public class MySendMessageListener implements RongIM.OnSendMessageListener{
    private String TAG="MySendMessageListener";
    /**
     * Reassigned at the start of every onSend, so a lookup that finds nothing leaves no extra from
     * an earlier message. onSent never reads it.
     */
    private MessageExtra messageExtra;
    @Override
    public Message onSend(Message message) {
        // 附加本会话的扩展信息
        if(message.getConversationType()== Conversation.ConversationType.GROUP){
            Logger.e(TAG, "group---message.getTargetId()----"+message.getTargetId());
            messageExtra= GroupMessageManager.getInstance().queryMessageExtra(message.getTargetId(), UserInfo.getInstance().getUser().getMid());
        }else{
            Log.e(TAG, "message.getTargetId()--"+message.getTargetId());
            messageExtra= MessageExtraManager.getInstance().queryMessageExtra(message.getTargetId());
        }

        // Only these four content types get the extra; rich-content and any other content pass
        // through unchanged. In each branch nothing is set when the lookup returned null.
        if(message.getContent() instanceof LocationMessage){
            LocationMessage msg= (LocationMessage) message.getContent();
            if(messageExtra!=null){
                msg.setExtra(messageExtra.toString());
                Logger.e(TAG, "messageExtra=="+messageExtra.toString());
            }
        }
        else if(message.getContent() instanceof TextMessage){
            TextMessage msg= (TextMessage) message.getContent();
            if(messageExtra!=null){
                msg.setExtra(messageExtra.toString());
                Logger.e(TAG, "messageExtra=="+messageExtra.toString());
            }
        }
        else if(message.getContent() instanceof ImageMessage){
            ImageMessage msg= (ImageMessage) message.getContent();
            if(messageExtra!=null){
                msg.setExtra(messageExtra.toString());
                Logger.e(TAG, "messageExtra=="+messageExtra.toString());
            }
        }
        else if(message.getContent() instanceof VoiceMessage){
            VoiceMessage msg= (VoiceMessage) message.getContent();
            if(messageExtra!=null){
                msg.setExtra(messageExtra.toString());
                Logger.e(TAG, "messageExtra=="+messageExtra.toString());
            }
        }
        // Returns the same message object, now carrying the extra, for RongIM to send.
        return message;
    }

    @Override
    public boolean onSent(Message message, RongIM.SentMessageErrorCode sentMessageErrorCode) {
        // The failure codes are matched, but each branch is empty, so a failed send falls through
        // to the same logging as a successful one.
        if (message.getSentStatus() == Message.SentStatus.FAILED){
            if (sentMessageErrorCode == RongIM.SentMessageErrorCode.NOT_IN_CHATROOM) {
                //不在聊天室
            } else if (sentMessageErrorCode == RongIM.SentMessageErrorCode.NOT_IN_DISCUSSION) {
                //不在讨论组
            } else if (sentMessageErrorCode == RongIM.SentMessageErrorCode.NOT_IN_GROUP) {
                //不在群组
            } else if (sentMessageErrorCode == RongIM.SentMessageErrorCode.REJECTED_BY_BLACKLIST) {
                //你在他的黑名单中
            }
        }
        //区分不同信息类型发送后的操作
        MessageContent messageContent = message.getContent();
        // Logs one field per type: the text body, the image remote URI, the voice URI or the
        // rich-content body. Any other type gets a generic line.
        if (messageContent instanceof TextMessage) {
            TextMessage textMessage = (TextMessage) messageContent;
            Log.d(TAG, "onSent-TextMessage:" + textMessage.getContent());
        } else if (messageContent instanceof ImageMessage) {
            ImageMessage imageMessage = (ImageMessage) messageContent;
            Log.d(TAG, "onSent-ImageMessage:" + imageMessage.getRemoteUri());
        } else if (messageContent instanceof VoiceMessage) {
            VoiceMessage voiceMessage = (VoiceMessage) messageContent;
            Log.d(TAG, "onSent-voiceMessage:" + voiceMessage.getUri().toString());
        } else if (messageContent instanceof RichContentMessage) {
            RichContentMessage richContentMessage = (RichContentMessage) messageContent;
            Log.d(TAG, "onSent-RichContentMessage:" + richContentMessage.getContent());
        } else {
            Log.d(TAG, "onSent-其他消息，自己来判断处理");
        }
        return false;
    }
}
