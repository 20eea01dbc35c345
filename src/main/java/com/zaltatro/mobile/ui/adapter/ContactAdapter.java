/*
 * BaseAdapter for the contact list, over a list held by reference. Rows come from item_contact_ui
 * and show name and phone. A letter header shows above a contact only when getPositionForLetter
 * finds that contact as the first one whose pinyin starts with the same character. The letter
 * index also uses getPositionForLetter to jump to a letter.
 */
package com.zaltatro.mobile.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaltatro.mobile.R;
import com.zaltatro.mobile.model.ContactBean;

import java.util.List;

/**
 * 通讯录（ContactsActivity）: contacts sorted by pinyin; the first contact of each letter shows the
 * letter above it.
 */
public class ContactAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Replaced rather than copied by setData; null shows an empty list.
     */
    private List<ContactBean> contacts;

    public ContactAdapter(Context context, List<ContactBean> contacts) {
        this.context = context;
        this.contacts = contacts;
    }

    public void setData(List<ContactBean> contacts) {
        this.contacts = contacts;
        notifyDataSetChanged();
    }

    /** The position of the first contact under the letter, or -1. */
    public int getPositionForLetter(char letter) {
        // This is a linear scan that returns the first match in list order. It points at the
        // group's start only if the list is sorted by pinyin.
        for (int i = 0; i < getCount(); i++) {
            String first = contacts.get(i).getFirstPinYin();
            // Contacts with null or empty pinyin never match any letter.
            if (first != null && first.length() > 0 && first.charAt(0) == letter) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getCount() {
        return contacts == null ? 0 : contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable across setData.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are inflated only when ListView has no recycled view to offer.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_contact_ui, parent, false);
        }
        ContactBean contact = contacts.get(position);
        TextView letter = convertView.findViewById(R.id.tv_contact_letter);
        String first = contact.getFirstPinYin();
        // For example, with pinyin ["an", "ai", "bo"], position 0 shows its header, position 1
        // hides it because the first 'a' is at 0, and position 2 shows its header.
        boolean firstOfLetter = first != null && first.length() > 0 && getPositionForLetter(first.charAt(0)) == position;
        // Visibility is set on every call because a recycled view may still show an earlier
        // header.
        letter.setVisibility(firstOfLetter ? View.VISIBLE : View.GONE);
        // The header shows the full getFirstPinYin value, not just its first character.
        letter.setText(first);
        ((TextView) convertView.findViewById(R.id.tv_contact_name)).setText(contact.getContactName());
        ((TextView) convertView.findViewById(R.id.tv_contact_phone)).setText(contact.getPhone());
        return convertView;
    }
}
