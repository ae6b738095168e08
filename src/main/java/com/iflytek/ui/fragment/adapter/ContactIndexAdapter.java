/*
 * Binds a list of single-number contacts to rows that show a name, a number and a check icon, and
 * maps a section character to the first row of that section for fast scrolling. Section positions
 * come from the precomputed sectionIndexMap when one was given. Without it, they come from a
 * linear scan over each contact's pinyin initial. The contact list can be replaced later through
 * setContacts, which asks the list to redraw. The section map is left as it was.
 */
package com.iflytek.ui.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.PinyinUtils;
import com.iflytek.utility.SingleNumContactInfo;

import java.util.List;
import java.util.Map;

/**
 * 联系人索引列表
 */
public final class ContactIndexAdapter extends BaseAdapter implements SectionIndexer {

    /**
     * Caches the three child views found once per inflated row, so recycled rows skip repeated
     * findViewById lookups.
     */
    private static final class ContactViewHolder {

        public TextView nameTv;
        public TextView numTv;
        public ImageView selectIv;
    }

    private LayoutInflater inflater;
    private Context context;

    /**
     * Public and replaceable through setContacts; getCount treats null as an empty list.
     */
    public List<SingleNumContactInfo> contacts = null;

    /**
     * When null, getPositionForSection scans the contacts instead. Otherwise lookups use "#" or
     * the section char as a one-character string, so section 'B' reads key "B".
     */
    public Map<String, Integer> sectionIndexMap;

    public ContactIndexAdapter(Context context, List<SingleNumContactInfo> contacts, Map<String, Integer> sectionIndexMap) {
        this.context = context;
        // Rows are inflated from the application context rather than the context passed in.
        inflater = LayoutInflater.from(MyApplication.getInstance());
        this.contacts = contacts;
        this.sectionIndexMap = sectionIndexMap;
    }

    @Override
    public int getCount() {
        return contacts == null ? 0 : contacts.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the contact, so callers must index contacts on their
        // own.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContactViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.select_silence_contact_layout, null);
            holder = new ContactViewHolder();
            holder.nameTv = (TextView) convertView.findViewById(R.id.contact_name);
            holder.numTv = (TextView) convertView.findViewById(R.id.contact_num);
            holder.selectIv = (ImageView) convertView.findViewById(R.id.select_iv);
            convertView.setTag(holder);
        } else {
            holder = (ContactViewHolder) convertView.getTag();
        }

        SingleNumContactInfo item = contacts.get(position);

        // A null entry returns the row without rebinding, so a recycled row keeps the texts it
        // showed before.
        if (item == null)
            return convertView;

        // A null or empty name hides the name view, leaving only the number visible.
        if (item.mName != null && !"".equals(item.mName)) {
            holder.nameTv.setText(item.mName);
            holder.nameTv.setVisibility(View.VISIBLE);
        } else {
            holder.nameTv.setVisibility(View.GONE);
        }
        holder.numTv.setText(item.getPhoneNumber());

        // The selected flag only chooses the checked or unchecked drawable; the reassignments
        // leave the flag as it was.
        if (item.mSelected) {
            holder.selectIv.setImageResource(R.drawable.set_localring_dialog_check_true);
            item.mSelected = true;
        } else {
            holder.selectIv.setImageResource(R.drawable.set_localring_dialog_check_false);
            item.mSelected = false;
        }

        return convertView;
    }

    @Override
    public int getPositionForSection(int section) {
        if (sectionIndexMap == null) {
            // Scan path, e.g. section 'C' returns the first index whose pinyin initial,
            // upper-cased, equals 'C'.
            for (int i = 0; i < contacts.size(); i++) {
                SingleNumContactInfo contactInfo = contacts.get(i);
                String firstLetter = PinyinUtils.toPinyin(contactInfo.mName).substring(0, 1).toUpperCase();
                char s = firstLetter.charAt(0);
                // For '#', the position of the first contact whose initial is not an ASCII letter
                // is returned.
                if (section == '#') {
                    if (!PinyinUtils.isAsciiLetter(s)) {
                        return i;
                    }
                } else {
                    if (s == section) {
                        return i;
                    }
                }
            }
        } else {
            // Map path, e.g. section 'K' looks up "K"; a missing key falls through to -1.
            String key = "#";
            if (section != '#') {
                key = String.valueOf((char) section);
            }
            if (sectionIndexMap.containsKey(key)) {
                return sectionIndexMap.get(key);
            }
        }
        // -1 means no row starts with this section.
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Always 0, and getSections returns null, so this adapter supplies no section labels and
        // only position lookup is used.
        return 0;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    /**
     * 设置更新联系人
     *
     * @param contacts
     */
    public void setContacts(List<SingleNumContactInfo> contacts) {
        // Only the list is swapped; sectionIndexMap keeps its old positions.
        this.contacts = contacts;
        notifyDataSetChanged();
    }
}
