/*
 * A BaseAdapter over a message list owned by the screen, plus a selection set used in edit mode.
 * Turning edit mode on or off clears the selection. selectAll, deleteSelected and markSelectedRead
 * act on the selected messages, empty the selection and redraw. Deleting removes messages from the
 * screen's own list, because the adapter keeps that list and not a copy. Ticking a check box
 * changes the set without a redraw.
 */
package com.dorvevio.hysd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dorvevio.hysd.R;
import com.dorvevio.hysd.bean.MessageBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

/**
 * The user's messages over the screen's own list: text, time and a dot while unread (isRead
 * "0"). In edit mode each row shows a check box; the checked messages can be deleted or marked
 * read.
 */
public class MessageAdapter extends BaseAdapter {

    private final Context context;
    private final List<MessageBean> messages;
    /**
     * An identity set, so two messages with equal fields are still selected separately and
     * removeAll drops only the exact objects chosen.
     */
    private final Set<MessageBean> selected = Collections.newSetFromMap(new IdentityHashMap<MessageBean, Boolean>());
    private boolean editMode;

    public MessageAdapter(Context context, ArrayList<MessageBean> messages) {
        this.context = context;
        this.messages = messages;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // Clearing on every switch means edit mode always starts with no ticks left over.
        selected.clear();
        notifyDataSetChanged();
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void selectAll() {
        // Selects the messages present now; messages added later are not selected.
        selected.addAll(messages);
        notifyDataSetChanged();
    }

    public void deleteSelected() {
        // removeAll asks the identity set about each message, so only the selected objects are
        // removed from the screen's list.
        messages.removeAll(selected);
        selected.clear();
        notifyDataSetChanged();
    }

    public void markSelectedRead() {
        for (MessageBean message : selected) {
            // "1" marks a message read only locally; the unread dot hides on the redraw below.
            message.isRead = "1";
        }
        selected.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public MessageBean getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift after a deletion.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is offered; every view below is reset so nothing from the
        // row's previous message remains.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.listitem_message, parent, false);
        final MessageBean message = getItem(position);
        ((TextView) view.findViewById(R.id.tv_content)).setText(message.content);
        ((TextView) view.findViewById(R.id.tv_time)).setText(message.time);
        // INVISIBLE keeps the dot's space, so read and unread rows line up.
        view.findViewById(R.id.iv_unread).setVisibility("0".equals(message.isRead) ? View.VISIBLE : View.INVISIBLE);
        CheckBox check = (CheckBox) view.findViewById(R.id.cb_select);
        check.setVisibility(editMode ? View.VISIBLE : View.GONE);
        // The checked state is restored from the set because a recycled check box keeps the state
        // of its previous row.
        check.setChecked(selected.contains(message));
        // A click flips membership: remove returns false when the message is absent, and it is
        // then added. No redraw is needed because the box already shows its new state.
        check.setOnClickListener(v -> {
            if (!selected.remove(message)) {
                selected.add(message);
            }
        });
        return view;
    }
}
