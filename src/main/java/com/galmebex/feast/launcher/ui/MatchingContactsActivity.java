/*
 * Shows a list of contacts loaded from SPUtils under the key "other_num", where each row has a
 * text-message button and a call button. A header shows how many contacts there are and closes the
 * screen when tapped. onCreate loads the list, and setupView then builds the toolbar, header and
 * list, handing that same list to the nested adapter. Both row buttons log an event with
 * DaWenUtils.maiDian before acting: sending opens SendMsgActivity with the number as stored, while
 * calling goes through callPhone. onResume and onPause bracket the page with matching WKData start
 * and end calls.
 */
package com.galmebex.feast.launcher.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galmebex.feast.launcher.R;
import com.galmebex.feast.launcher.ui.bean.ContactsItem;
import com.galmebex.feast.launcher.util.DaWenUtils;
import com.galmebex.feast.launcher.util.SPUtils;
import com.galmebex.feast.launcher.util.maipoint.MaiDianEnum;
import com.wifi.data.open.WKData;

import java.util.List;

public class MatchingContactsActivity extends NoFontChangeActivity {

    private Toolbar toolbar;
    private ListView     list_mathching;
    private TextView     tv_matching;
    private LinearLayout ll_mathching;
    /**
     * Filled in onCreate before setupView runs, because setupView reads its size for the header
     * and passes it to the adapter.
     */
    List<ContactsItem>   matchContacts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_matching_contacts);
        matchContacts = SPUtils.getContactsItems(this, "other_num");
        setupView();
    }

    private void setupView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv_matching = (TextView) findViewById(R.id.tv_matching);
        // The header text is the contact count followed by a fixed suffix, so three contacts give
        // "3" plus that suffix.
        tv_matching.setText(matchContacts.size() + "人展开");
        list_mathching = (ListView) findViewById(R.id.list_mathching);
        ll_mathching = (LinearLayout) findViewById(R.id.ll_mathching);
        // Tapping the header logs an event and then closes the screen, returning to whichever
        // screen started this one.
        ll_mathching.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DaWenUtils.maiDian(MatchingContactsActivity.this, MaiDianEnum.BOHAO_SHAIXUANZHANKAI_DADIANHUA.getKey());
                finish();
            }
        });
        // The adapter is set only when there is at least one contact, so an empty list leaves the
        // ListView with no adapter and no rows drawn.
        if (matchContacts != null && matchContacts.size() > 0) {
            list_mathching.setAdapter(new OtherContactsAdapter(matchContacts));
        }
    }

    /**
     * ACTION_CALL places the call straight away rather than opening the dialer with the number
     * filled in.
     */
    private void callPhone(String number) {
        Intent intent = new Intent(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + number);
        intent.setData(data);
        startActivity(intent);
    }

    /**
     * Serves rows from the list given to its constructor; positions map one to one onto list
     * indexes, and the position itself serves as the item id.
     */
    class OtherContactsAdapter extends BaseAdapter {
        List<ContactsItem> matchContacts;

        OtherContactsAdapter(List<ContactsItem> matchContacts) {
            this.matchContacts = matchContacts;
        }

        @Override
        public int getCount() {
            return matchContacts.size();
        }

        @Override
        public Object getItem(int position) {
            return matchContacts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh = null;
            if (vh == null) {
                vh = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.item_matching_contacts, null);
                vh.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                vh.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
                vh.ll_send_msm = (LinearLayout) convertView.findViewById(R.id.ll_send_msm);
                vh.ll_call_phone = (LinearLayout) convertView.findViewById(R.id.ll_call_phone);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            // Row text and both click listeners are bound on every call, so each row's buttons act
            // on the number of the contact at that position.
            ContactsItem contactsItem = matchContacts.get(position);
            final String number = contactsItem.getNumber();
            vh.tv_name.setText(contactsItem.getName());
            // Spaces are stripped only for display, so "123 456" shows as "123456", while both
            // listeners below still get the number exactly as stored.
            vh.tv_num.setText(number.replace(" ", ""));
            vh.ll_send_msm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DaWenUtils.maiDian(MatchingContactsActivity.this, MaiDianEnum.BOHAO_SHAIXUANZHANKAI_FADUANXIN.getKey());
                    Intent intent = new Intent(MatchingContactsActivity.this, SendMsgActivity.class);
                    Bundle b = new Bundle();
                    // SendMsgActivity receives the number under the key "phone_num", the same key
                    // the message detail screen uses when replying.
                    b.putString("phone_num", number);
                    intent.putExtras(b);
                    startActivity(intent);
                }
            });
            vh.ll_call_phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DaWenUtils.maiDian(MatchingContactsActivity.this, MaiDianEnum.BOHAO_SHAIXUANZHANKAI_DADIANHUA.getKey());
                    callPhone(number);
                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView tv_name;
            TextView tv_num;
            LinearLayout ll_send_msm;
            LinearLayout ll_call_phone;

        }
    }

    @Override
    public void onResume() {
        // Uses the same page name as onPause so the analytics start and end calls pair up for this
        // screen.
        WKData.onPageStart("模糊匹配联系人");
        super.onResume();
    }

    @Override
    protected void onPause() {
        WKData.onPageEnd("模糊匹配联系人");
        super.onPause();
    }

}
