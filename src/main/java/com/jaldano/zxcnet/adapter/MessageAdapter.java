package com.jaldano.zxcnet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jaldano.zxcnet.R;
import com.jaldano.zxcnet.beabs.FriendEntity;
import com.jaldano.zxcnet.utils.EmptyUtil;
import com.jaldano.zxcnet.utils.GlideCircleTransform;

import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Conversation list. Each row shows the friend's name and avatar and, when a latest message
 * exists, its preview, time and unread count.
 */
public class MessageAdapter extends BaseAdapter {


    private Context context;
    private List<FriendEntity> arrayList = new ArrayList<>();

    public MessageAdapter(Context context, List<FriendEntity> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message, null);
            viewHolder = new ViewHolder();
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.item_message_img);
            viewHolder.brandTv = (TextView) convertView.findViewById(R.id.item_message_brand);
            viewHolder.timeTv = (TextView) convertView.findViewById(R.id.item_message_time);
            viewHolder.countTv = (TextView) convertView.findViewById(R.id.item_message_count);
            viewHolder.contentTv = (TextView) convertView.findViewById(R.id.item_message_content);
            convertView.setTag(viewHolder);
        }
        if (EmptyUtil.isCollectionNotEmpty(arrayList)) {
            FriendEntity entity = arrayList.get(position);
            viewHolder.brandTv.setText(entity.getDisplay_name());
            // The display name is set as the preview first. Rows with no latest message, or with a
            // content type not matched below, then still replace the text a recycled row had.
            viewHolder.contentTv.setText(entity.getDisplay_name());
            Message message = entity.getLatestMessage();
            if (message != null) {

                viewHolder.countTv.setText("" + entity.getUnread());
                viewHolder.timeTv.setText(getTime("" + message.getReceivedTime()));
                // Each content type is checked on its own and overwrites the preview. Text
                // messages show their content, and the other listed types show a fixed tag.
                if (message.getContent() instanceof TextMessage) {
                    TextMessage textMessage = (TextMessage) message.getContent();

                    viewHolder.contentTv.setText(textMessage.getContent());
                }
                if (message.getContent() instanceof VoiceMessage) {

                    viewHolder.contentTv.setText("[语音]");
                }
                if (message.getContent() instanceof ImageMessage) {
                    viewHolder.contentTv.setText("[图片]");
                }
                if (message.getContent() instanceof LocationMessage) {

                    viewHolder.contentTv.setText("[位置]");
                }
                if (message.getContent() instanceof RichContentMessage) {

                    viewHolder.contentTv.setText("[图文]");
                }


            } else {
                // With no latest message, count and time are cleared so a recycled row does not
                // keep old values.
                viewHolder.countTv.setText("");
                viewHolder.timeTv.setText("");
            }


            Glide.with(context)
                    .load(arrayList.get(position).getAvatar())
                    .placeholder(R.drawable.friend_car_default)
                    .centerCrop()
                    .transform(new GlideCircleTransform(context))
                    .into(viewHolder.imageView);

        }

        return convertView;
    }

    private class ViewHolder {
        private ImageView imageView;
        private TextView brandTv;
        private TextView timeTv;
        private TextView countTv;
        private TextView contentTv;

    }

    /**
     * Three zeros are appended before parsing, so the value is multiplied by 1000, e.g.
     * "1500000000" -> 1500000000000. Output is "MM.dd HH:mm" in the default time zone.
     */
    private String getTime(String time) {
        String date = time + "000";
        SimpleDateFormat simple = new SimpleDateFormat("MM.dd HH:mm");
        return simple.format(Long.parseLong(date));
    }

}
