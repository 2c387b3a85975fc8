/*
 * Shows the phone's contacts grouped under pinyin initial headers, with a search box that filters
 * them, a side letter bar that jumps to a group, and voice input that types into the search box.
 * With contacts permission, a background thread loads the contacts, and setData sorts them with
 * sortIndex, records the row of each letter header in selector, and posts to handler so the
 * adapter is set on the main thread. Each text change runs filterData, which rebuilds the shown
 * list and selector from contactsList. Recognizer status arrives in handlerasr, which updates the
 * AsrStatus view and writes recognized text into the search box, so speech also filters. The
 * letter bar is built once, on first window focus, because its row height needs the measured
 * layout.
 */
package com.galmebex.feast.launcher.ui;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galmebex.feast.launcher.R;
import com.galmebex.feast.launcher.network.NetworkUtil;
import com.galmebex.feast.launcher.ui.bean.ContactsItem;
import com.galmebex.feast.launcher.util.DaWenUtils;
import com.galmebex.feast.launcher.util.PermissionUtils;
import com.galmebex.feast.launcher.util.helper.StringHelper;
import com.galmebex.feast.launcher.util.maipoint.MaiDianEnum;
import com.galmebex.feast.launcher.util.manager.ContactsManager;
import com.galmebex.feast.launcher.util.recog.AutoCheck;
import com.galmebex.feast.launcher.util.recog.IRecogListener;
import com.galmebex.feast.launcher.util.recog.MessageStatusRecogListener;
import com.galmebex.feast.launcher.util.recog.MyRecognizer;
import com.galmebex.feast.launcher.util.recog.OnlineRecogParams;
import com.galmebex.feast.launcher.widget.AsrStatus;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.wifi.data.open.WKData;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements EasyPermissions.PermissionCallbacks so that denied contact or microphone requests can
 * lead to the app settings dialog in onPermissionsDenied.
 */
public class ContactsSearchActivity extends NoFontChangeActivity implements EasyPermissions.PermissionCallbacks {

    private static final String PREFER_NAME = "com.iflytek.setting";

    private SharedPreferences mSharedPreferences;
    private ContentResolver mContentResolver;

    private HashMap<String, String> mIatResults = new LinkedHashMap<>();//用HashMap存储听写结果

    private boolean mTranslateEnable = false;

    private ImageView iv_seach;
    private EditText edit_search;
    /**
     * Vertical bar that holds one TextView per entry of indexStr; its touch listener is set in
     * getIndexView.
     */
    private LinearLayout layoutIndex;//右方字母索引

    /**
     * Maps a letter from indexStr to the row of its header in the list currently shown. It stays
     * null until the first load finishes, and the touch handler checks for that.
     */
    private HashMap<String, Integer> selector;//存放存在的汉语拼音首字母和与之对应的列表位置
    private ListView search_listView;//列表
    private ListViewAdapter adapter;//适配器

    private TextView tv_show;
    /**
     * Pixel height of one letter in the index bar, set in onWindowFocusChanged. For example, a bar
     * measured at 540 px over the 27 entries of indexStr gives 20 px per letter.
     */
    private int height;
    /**
     * Full sorted list (headers plus contacts) that filterData searches and shows again when the
     * box is emptied; it is null until the first load finishes.
     */
    private List<ContactsItem> contactsList;
    private Toolbar toolbar;
    private static final String[] PHONE_COLUMNS = {
            ContactsContract.CommonDataKinds.Phone._ID,
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.NUMBER,
            ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
            ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
            ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY,
            ContactsContract.CommonDataKinds.Phone.PHONETIC_NAME,
            ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY,
            ContactsContract.CommonDataKinds.Phone.PHOTO_ID
    };

    MyRecognizer myRecognizer;
    Map<String, Object> params;
    int ret = 0;

    /**
     * Letters for the side bar, top to bottom; the position of a touch is divided by height to
     * index into this array, and "#" is last to match the group that sortIndex appends after the
     * lettered contacts.
     */
    private String[] indexStr = new String[]{"A", "B", "C", "D", "E",
            "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R",
            "S", "T", "U", "V", "W", "X", "Y", "Z", "#"}; //indexStr就是右方字母索引的数据源

    AsrStatus mAsrStatus;

    Random random = new Random();
    /**
     * Colour resource ids (10 entries) for the initial-letter avatar of contacts without a photo;
     * getRanColor picks one and stores it on the item.
     */
    int[] colors = new int[]{R.color.cell_bg_01, R.color.cell_bg_02, R.color.cell_bg_03, R.color.cell_bg_04, R.color.cell_bg_05
            , R.color.cell_bg_06, R.color.cell_bg_07, R.color.cell_bg_08, R.color.cell_bg_09, R.color.cell_bg_10};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_contacts_search);
        mSharedPreferences = getSharedPreferences(PREFER_NAME, Context.MODE_PRIVATE);
        mContentResolver = getContentResolver();
        // The index bar starts transparent and only turns dark while a finger is down on it (see
        // the touch listener in getIndexView).
        layoutIndex = (LinearLayout) findViewById(R.id.layout); //右边导航字母布局
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        layoutIndex.setBackgroundColor(Color.parseColor("#00ffffff"));
        search_listView = (ListView) findViewById(R.id.search_listView); //联系人列表
        tv_show = (TextView) findViewById(R.id.tv);
        iv_seach = (ImageView) findViewById(R.id.iv_seach);
        edit_search = (EditText) findViewById(R.id.edit_search);

        //语音识别
        iv_seach.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //开始语音输入
                DaWenUtils.maiDian(ContactsSearchActivity.this, MaiDianEnum.DIANHUABEN_SOUSUO_YUYINSHURU.getKey());
                startVoice();
            }
        });
        mAsrStatus = (AsrStatus) findViewById(R.id.asr_status_parent);
        tv_show.setVisibility(View.GONE);
        // Contacts load in the background (or a permission request is shown) before the text
        // watcher and recognizer are set up; the list appears later through handler.
        queryContactsList();
        //根据输入框输入值的改变来过滤搜索
        edit_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表

                filterData(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                // Logs an analytics event before every change to the box, so a single recognition
                // result that sets text also counts as one event.
                WKData.onEvent(MaiDianEnum.DIANHUABEN_SOUSUO_SOUSUOKUANG.getKey(), DaWenUtils.getDaWenDesk(ContactsSearchActivity.this));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        initSpeech();
    }

    /**
     * Creates the recognizer whose events MessageStatusRecogListener turns into messages for
     * handlerasr, and reads the online recognition parameters from default shared preferences. It
     * must run before start() or onDestroy use myRecognizer and params.
     */
    private void initSpeech() {
        IRecogListener eventListener = new MessageStatusRecogListener(handlerasr);
        myRecognizer = new MyRecognizer(this, eventListener);
        // 使用sharedPreference 保存参数，方便保存语音参数
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        params = new OnlineRecogParams().fetch(sp, false);
    }

    /**
     * 检查识别参数后开始识别
     */
    protected void start() {
        // Runs a parameter check whose handler, on message 100, asks the check object for its
        // error message while holding that object's lock. Recognition is started on the next line
        // straight away, without waiting for the check.
        new AutoCheck(getApplicationContext(), new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 100) {
                    AutoCheck autoCheck = (AutoCheck) msg.obj;
                    synchronized (autoCheck) {
                        autoCheck.obtainErrorMessage();
                    }
                }
            }
        }, false).checkAsr(params);
        myRecognizer.start(params);
    }

    /**
     * EasyPermissions calls this method again once request 10010 is granted, so a user who grants
     * the microphone permission gets recognition without tapping again.
     */
    @AfterPermissionGranted(10010)
    private void startVoice() {
        if (PermissionUtils.hasAudioPermission(this)) {
            start();
        } else {
            EasyPermissions.requestPermissions(
                    this,
                    "权限申请\n\n需获取录音或麦克风权限,以正常使用语音听写等功能。\n\n请点击确定后允许相关权限。",
                    10010, PermissionUtils.PERMISSION_VOICE);
        }
    }


    /**
     * Request 10008 is tied to this method by the annotation, so granting contacts permission
     * reruns it and starts the load. The query runs on a new thread so the contacts provider is
     * not read on the main thread.
     */
    @AfterPermissionGranted(10008)
    private void queryContactsList() {
        if (PermissionUtils.hasContactsPermission(this)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    searchContacts();
                }
            }).start();

        } else {
            EasyPermissions.requestPermissions(
                    this,
                    "权限申请\n\n需获取通讯录权限,以正常使用电话本、通讯录等功能。\n\n请点击确定后允许相关权限。",
                    10008, PermissionUtils.PERMISSION_CONTACTS);
        }
    }


    /**
     * Runs on a worker thread. The list comes from ContactsManager, and setData sorts it and hands
     * the UI update to handler.
     */
    private void searchContacts() {
        ArrayList<ContactsItem> arraylist = ContactsManager.defaultManager(this).getContactsItems(true);
        setData(arraylist);
    }


    /**
     * Builds the raw contact URI for the given id, adds the "display_photo" path and decodes that
     * stream into a Bitmap. It returns null when the photo is missing, when decoding runs out of
     * memory, or on any other exception.
     */
    private Bitmap getContactDisplayPhoto(int rawContactId) {
        //根据RawContactId获取头像的图片
        Uri uri = ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, rawContactId);
        uri = uri.buildUpon().appendEncodedPath("display_photo").build();
        try {
            InputStream is = getContentResolver().openInputStream(uri);
            return BitmapFactory.decodeStream(is);
        } catch (FileNotFoundException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (OutOfMemoryError e) {
            ThrowableExtension.printStackTrace(e);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        return null;
    }


    /**
     * 过滤出符合的字符，显示到数据列表中
     *
     * @param filterStr
     */

    private void filterData(String filterStr) {
        // A contact matches if its display string contains the text, its pinyin starts with it
        // ignoring case, or its number starts with it. For example, with pinyin "zhangsan", typing
        // "ZH" matches because both sides are lowercased, and typing "138" matches numbers that
        // begin with 138.
        List<ContactsItem> filterDateList = new ArrayList<>();
        if (TextUtils.isEmpty(filterStr)) {
            // An empty box shows the full sorted list again, headers included, without sorting it
            // a second time.
            filterDateList = this.contactsList;
        } else {
            filterDateList.clear();

            if (contactsList != null) {
                for (ContactsItem sortModel : contactsList) {
                    String name = sortModel.getShowString();
                    if (name != null) {
                        if (name.indexOf(filterStr.toString()) != -1
                                || sortModel.getPinyin().toLowerCase().startsWith(filterStr.toString().toLowerCase()) || (sortModel.getNumber() + "").startsWith(filterStr)) {
                            filterDateList.add(sortModel);
                        }
                    }
                }

                // Sorting the matches again gives them their own letter headers, so only the
                // letters that still have matches show a header.
                filterDateList = sortIndex(filterDateList);
            }
        }
        if (filterDateList != null) {
            // A new adapter is built from newPersons and then given the filtered list at once, so
            // the rows shown are always the filtered ones.
            adapter = new ListViewAdapter(this, newPersons);
            search_listView.setAdapter(adapter);
            adapter.updateListView(filterDateList);
            // The index bar positions follow the list that is shown.
            selector = letterPositions(filterDateList);
        }
    }

    /**
     * Sorted list from the last load, used by handler to fill the first adapter.
     */
    private List<ContactsItem> newPersons = new ArrayList<>();
    /**
     * Set after the first run so the letter views are added to layoutIndex only once, even though
     * focus can change many times.
     */
    private boolean flag = false;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (!flag) {
            // Focus is the first point at which layoutIndex has a measured height. The integer
            // division drops any remainder, so the letters can fill a little less than the whole
            // bar.
            height = layoutIndex.getMeasuredHeight() / indexStr.length;

            getIndexView();
            flag = true;
        }
    }


    /**
     * 列表排序
     *
     * @param persons
     * @return
     */

    public List<ContactsItem> sortIndex(List<ContactsItem> persons) {

        // In the first pass, one header item is built for each distinct initial letter, and
        // contacts with no initial (treated as "#") only set hasNumber. The second pass stores
        // each contact's full pinyin and splits contacts into lettered and unlettered groups.
        boolean hasNumber = false;
        List<ContactsItem> set = new ArrayList<>();
        List<String> exist = new ArrayList<>();
        for (ContactsItem person : persons) {
            // 首字母显示
            String ch = StringHelper.getPinYinHeadChar(person.getShowString()).substring(0, 1);
            ContactsItem p = new ContactsItem();
            person.setPinyin(ch);
            if (TextUtils.isEmpty(ch)) {
                ch = "#";
            }
            p.setPinyin(ch);
            if (ch.equals("#")) {
                hasNumber = true;
                continue;
            }
            if (-1 == exist.indexOf(ch)) {
                set.add(p);
                exist.add(ch);
            }
        }
        // The "#" header, if any, is added first, so it comes just before the unlettered contacts
        // at the end of the list.
        List<ContactsItem> pinYinNames = new ArrayList<>();
        List<ContactsItem> numberNames = new ArrayList<>();
        if (hasNumber) {
            ContactsItem p = new ContactsItem();
            p.setPinyin("#");
            numberNames.add(p);
        }
        for (int j = 0; j < persons.size(); j++) {
            String pinyin = StringHelper.getPingYin(persons.get(j).getShowString().toString());
            persons.get(j).setPinyin(pinyin);
            // The display string is copied into name because the detail screen and the avatar
            // letter read getName.
            persons.get(j).setName(persons.get(j).getShowString());
            // String.matches needs the whole string to match, so this holds only when the pinyin
            // has no Latin letter at all, for example a name made only of digits or symbols.
            if (pinyin.matches("^[^a-zA-Z]*")) {
                //拼音中不含字母的归入#分组
                numberNames.add(persons.get(j));
            } else {
                //拼音含字母的参与字母排序
                pinYinNames.add(persons.get(j));
            }
        }
        List<ContactsItem> temp = new ArrayList<>();
        for (ContactsItem person : set) {
            temp.add(person);
        }
        temp.addAll(pinYinNames);

        // Headers and lettered contacts are sorted together by ContactsItem's own ordering, so
        // each header's position depends on how that ordering compares a single letter with full
        // pinyin.
        Object[] arry = temp.toArray();
        Arrays.sort(arry);
        temp.clear();
        //排序
        for (int k = 0; k < arry.length; k++) {
            ContactsItem contact = (ContactsItem) arry[k];
            temp.add(contact);
        }
        // The "#" group is added after the sort, so it stays at the end whatever the ordering
        // does.
        temp.addAll(numberNames);
        return temp;
    }

    /**
     * 生成右边的字母索引栏，根据触摸点的Y坐标算出对应的字母，
     * 再通过HashMap缓存的位置让ListView滑动到该字母的位置
     */

    public void getIndexView() {

        // All 27 letters share one params object with the height computed in onWindowFocusChanged,
        // so touch positions map to letters by plain division.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, height);
        for (int i = 0; i < indexStr.length; i++) {
            TextView tv = new TextView(this);
            tv.setLayoutParams(params);
            tv.setTextColor(Color.BLACK);
            tv.setText(indexStr[i]);
            tv.setPadding(10, 2, 10, 2);
            layoutIndex.addView(tv);
        }
        layoutIndex.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float y = event.getY();
                //计算出右边触摸点的y坐标在第几个标签上。 标签的高度是动态计算的 = 右边导航栏高度/字母个数
                int index = (int) (y / height);
                if (index > -1 && index < indexStr.length) {// 防止越界
                    String key = indexStr[index];
                    // Letters with no header in the current list are not in selector; the list
                    // does not move for them, but the overlay still shows the letter.
                    if (selector != null && key != null
                            && selector.containsKey(key)) {
                        int pos = selector.get(key);
                        // Rows are shifted by the number of header views, because
                        // setSelectionFromTop counts header views as rows and selector positions
                        // do not include them.
                        if (search_listView.getHeaderViewsCount() > 0) {// 防止ListView有标题栏
                            search_listView.setSelectionFromTop(
                                    search_listView.getHeaderViewsCount() + pos,
                                    0);
                        } else {// 没有标题栏
                            search_listView.setSelectionFromTop(pos, 0);
                        }
                    }
                    tv_show.setVisibility(View.VISIBLE);
                    tv_show.setText(indexStr[index]);
                }

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        layoutIndex.setBackgroundColor(Color.parseColor("#454545"));
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_UP:
                        layoutIndex.setBackgroundColor(Color.parseColor("#00ffffff"));
                        tv_show.setVisibility(View.GONE);
                        break;
                }
                // Returning true keeps the following MOVE and UP events for this view, so sliding
                // changes the letter and lifting the finger hides the overlay.
                return true;
            }
        });
    }


    /**
     * Shows items in one of two ways: rows whose number is null are drawn as letter headers and
     * cannot be clicked, and all other rows are drawn as contacts with an avatar and a tap that
     * opens the detail screen.
     */
    public class ListViewAdapter extends BaseAdapter {

        private Context context;
        private ViewHolder viewHolder;
        private List<ContactsItem> list;

        public ListViewAdapter(Context context, List<ContactsItem> list) {
            this.context = context;
            this.list = list;
        }

        /**
         * Replaces the list the adapter points to, without copying it, and redraws the list.
         */
        public void updateListView(List<ContactsItem> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);

        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            // Header items built in sortIndex set only a pinyin letter; with a null number the row
            // can't be selected, and getView draws it as a header.
            if (list.get(position).getNumber() == null) {
                return false;
            }
            return super.isEnabled(position);
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final ContactsItem item = list.get(position);
            viewHolder = new ViewHolder();

            // A new row is inflated for each call and convertView is never reused, so the
            // visibility of every child view is set again in each branch.
            convertView = LayoutInflater.from(context).inflate(R.layout.item, null);
            viewHolder.itemTv = (TextView) convertView.findViewById(R.id.itemTv);
            viewHolder.indexTv = (TextView) convertView.findViewById(R.id.indexTv);
            viewHolder.tv_contants_name = (TextView) convertView.findViewById(R.id.tv_contants_name);
            viewHolder.item_num = (TextView) convertView.findViewById(R.id.item_num);
            viewHolder.iv_user_head = (ImageView) convertView.findViewById(R.id.iv_user_head);
            viewHolder.ll_name_num = (LinearLayout) convertView.findViewById(R.id.ll_name_num);
            viewHolder.ll_search = (LinearLayout) convertView.findViewById(R.id.ll_search);

            if (item.getNumber() == null) {
                viewHolder.indexTv.setVisibility(View.VISIBLE);
                viewHolder.iv_user_head.setVisibility(View.GONE);
                viewHolder.tv_contants_name.setVisibility(View.GONE);
                viewHolder.ll_name_num.setVisibility(View.GONE);
                // A header shows its letter as pinyin and hides the avatar and the name and number
                // block.
                viewHolder.indexTv.setText(list.get(position).getPinyin());
            } else {

                viewHolder.indexTv.setVisibility(View.GONE);
                viewHolder.iv_user_head.setVisibility(View.VISIBLE);
                viewHolder.tv_contants_name.setVisibility(View.VISIBLE);
                viewHolder.ll_name_num.setVisibility(View.VISIBLE);
                viewHolder.itemTv.setText(list.get(position).getShowString());
                viewHolder.item_num.setText(item.getNumber());
                // The click passes name and number to ContactsDetailsActivity as the "phoneName"
                // and "phoneNum" extras.
                viewHolder.ll_search.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ContactsSearchActivity.this, ContactsDetailsActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("phoneName", item.getName());
                        bundle.putString("phoneNum", item.getNumber());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
                Bitmap bitmap = item.getBitmap();
                if (bitmap != null) {
                    viewHolder.tv_contants_name.setVisibility(View.GONE);
                    viewHolder.iv_user_head.setVisibility(View.VISIBLE);
                    viewHolder.iv_user_head.setImageBitmap(bitmap);
                } else {
                    viewHolder.tv_contants_name.setVisibility(View.VISIBLE);
                    // Without a photo, the avatar shows the last character of the name; for a
                    // three-character name this is its third character.
                    viewHolder.tv_contants_name.setText(item.getName().substring(item.getName().length() - 1, item.getName().length()));
                    viewHolder.iv_user_head.setVisibility(View.GONE);
                    // The colour is chosen once and stored on the item, so a row keeps the same
                    // avatar colour when it is drawn again; -1 is treated as not yet chosen.
                    if (item.getBgColor() != -1) {
                        viewHolder.tv_contants_name.setBackgroundColor(getResources().getColor(item.getBgColor()));
                    } else {
                        int ranColor = getRanColor();
                        Log.i("WLT", "颜色是" + ranColor);
                        item.setBgColor(ranColor);
                        viewHolder.tv_contants_name.setBackgroundColor(getResources().getColor(ranColor));
                    }
                }
            }
            return convertView;
        }

        //获得随机颜色
        public int getRanColor() {
            // nextInt(colors.length) returns 0 to 9, so the result is always one of the ten
            // resource ids, not a colour value; callers resolve it with getResources().getColor.
            int randomcolor = random.nextInt(colors.length);
            return colors[randomcolor];
        }

        private class ViewHolder {
            private TextView itemTv, indexTv, tv_contants_name, item_num;
            private ImageView iv_user_head;
            private LinearLayout ll_name_num, ll_search;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the recognizer created in initSpeech, which onCreate always calls, so it is not
        // null here.
        myRecognizer.destroy();
    }


    /**
     * For each letter the inner loop overwrites the entry, so the last item whose pinyin equals the
     * letter wins; with an "A" header at 0 and nothing else spelled "A", the map gets A→0. Letters
     * without items get no entry, and the index bar ignores them.
     */
    private HashMap<String, Integer> letterPositions(List<ContactsItem> list) {
        HashMap<String, Integer> positions = new HashMap<>();
        for (int j = 0; j < indexStr.length; j++) {// 循环字母表，找出list中对应字母的位置
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getPinyin().equals(indexStr[j])) {
                    positions.put(indexStr[j], i);
                }
            }
        }
        return positions;
    }

    /**
     * Called on the loading worker thread. The sorted list and selector are prepared here, and
     * only the adapter change is sent to handler, because views must be changed on the main
     * thread.
     */
    private void setData(List<ContactsItem> list) {
        this.newPersons = sortIndex(list);

        /**
         *存放存在的汉语拼音首字母和与之对应的列表位置
         */
        selector = letterPositions(newPersons);

        // Kept as the source for filterData and for restoring the list when the search box is
        // emptied.
        contactsList = newPersons;

        handler.sendEmptyMessage(0);
    }

    /**
     * Created while the activity is constructed, so it handles messages on the main thread. what
     * == 10 hides the status view; other messages carry a status code from
     * MessageStatusRecogListener in arg1 and any text in obj.
     */
    Handler handlerasr = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 10) {
                mAsrStatus.gone();
            } else {
                // With no network the no-network state is shown, and a delayed message 10 hides it
                // after 2000 ms.
                if (!NetworkUtil.isNetworkConnected(getApplicationContext())) {
                    mAsrStatus.nonet();
                    handlerasr.sendEmptyMessageDelayed(10, 2000);
                } else {
                    // Code 3101 is handled before the obj check, so it shows its state even when
                    // it carries no text.
                    if (msg.arg1 == 3101) {
                        mAsrStatus.noasr();
                    } else if (msg.obj != null) {
                        Log.i("MyLog", "status = " + msg.arg1);
                        switch (msg.arg1) {
                            case 2:
                                // Setting the search text fires the TextWatcher, so the list is
                                // filtered by the recognized words.
                                edit_search.setText(msg.obj.toString());
                                mAsrStatus.listen();
                                break;
                            case 3:
                                edit_search.setText(msg.obj.toString());
                                break;
                            case 4:
                                mAsrStatus.asrpartial();
                                break;
                            case 5:
                                // Code 5 hides the status view at once if it is in state 5, or
                                // after 1500 ms if it is in state 3101; in any other state it
                                // leaves the view as it is.
                                if (mAsrStatus.getCurrrentState() == 5) {
                                    handlerasr.sendEmptyMessageDelayed(10, 0);
                                } else if (mAsrStatus.getCurrrentState() == 3101) {
                                    handlerasr.sendEmptyMessageDelayed(10, 1500);
                                }
                                break;
                            case 6:
                                edit_search.setText(msg.obj.toString());
                                break;
                        }
                    }
                }
            }
        }
    };



    /**
     * Bound to the main thread for the same reason as handlerasr. It receives the empty message
     * from setData and shows newPersons in a new adapter.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            adapter = new ListViewAdapter(ContactsSearchActivity.this, newPersons);
            search_listView.setAdapter(adapter);

        }
    };

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

    }

    /**
     * Only permanently denied permissions lead anywhere. The dialog sends the user to app
     * settings, and the result comes back in onActivityResult.
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {

        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            if (requestCode == 10008) {
                new AppSettingsDialog.Builder(this).setTitle("权限申请")
                        .setRationale("\n\n需使用联系人权限,以使用存储联系人等功能。\n\n" +
                                "请在设置-应用-大闻桌面-权限中开启相关权限")
                        .setPositiveButton("授权").setNegativeButton("取消").build().show();
            }
            if (requestCode == 10010) {
                new AppSettingsDialog.Builder(this).setTitle("权限申请")
                        .setRationale("\n\n需使用录音或麦克风权限,以使用语音听写等功能。\n\n" +
                                "请在设置-应用-大闻桌面-权限中开启相关权限")
                        .setPositiveButton("授权").setNegativeButton("取消").build().show();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This runs on return from the settings page that AppSettingsDialog opened in
        // onPermissionsDenied.
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            // 从应用设置页返回后重新加载联系人
            if (PermissionUtils.hasContactsPermission(this)) {
                // Loads again off the main thread, like queryContactsList, and the list is
                // refreshed through setData and handler.
                new Thread() {
                    @Override
                    public void run() {
                        searchContacts();
                    }
                }.start();
            }

        }
    }

    @Override
    protected void onResume() {
        // Page start and end are logged under the same page name so that the analytics library can
        // pair them.
        WKData.onPageStart("搜索联系人");
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        WKData.onPageEnd("搜索联系人");
    }
}
