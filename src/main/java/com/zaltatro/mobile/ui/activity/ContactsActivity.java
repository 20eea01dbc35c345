/*
 * Shows the device's contacts in a list sorted by pinyin, with a letter sidebar for jumping, and
 * lets the user send an invite. Tapping the list header shares an invite, and tapping a contact
 * sends the invite by SMS. Contacts are read only once the contacts permission is granted:
 * onCreate requests it, and onResume and the permission callbacks either call loadContacts or show
 * the exception layout. loadContacts reads, tags and sorts the contacts on a ThreadUtils worker,
 * then posts the view update through DelayUtils. Both invite paths fetch their text through
 * loadInvite, and its type argument picks the share sheet or the SMS compose screen.
 */
package com.zaltatro.mobile.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mitador.ui.BaseActivity;
import com.mitador.ui.helper.ToastHelper;
import com.mitador.ui.views.TitleBar;
import com.mitador.utils.DelayUtils;
import com.mitador.utils.inject.From;
import com.zaltatro.share.ShareFacade;
import com.zaltatro.share.model.ShareContent;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.analytics.EventTracker;
import com.zaltatro.mobile.api.ApiParams;
import com.zaltatro.mobile.api.ApiService;
import com.zaltatro.mobile.api.ApiSubscriber;
import com.zaltatro.mobile.model.ContactBean;
import com.zaltatro.mobile.model.InviteBean;
import com.zaltatro.mobile.model.PinyinComparator;
import com.zaltatro.mobile.ui.adapter.ContactAdapter;
import com.zaltatro.mobile.widget.ExceptionView;
import com.zaltatro.mobile.ui.view.SideBar;
import com.zaltatro.mobile.utils.ContactsReader;
import com.mitador.ui.views.LoadingDialog;
import com.zaltatro.mobile.utils.SystemUtils;
import com.jalnedor.py4j.utils.PinyinHelper;
import com.zaltatro.mobile.api.RxTransformers;
import com.mitador.utils.ThreadUtils;
import com.zaltatro.mobile.utils.permissiongen.PermissionMessages;
import com.zaltatro.mobile.utils.permissiongen.PermissionFail;
import com.zaltatro.mobile.utils.permissiongen.PermissionRequester;
import com.zaltatro.mobile.utils.permissiongen.PermissionRequest;
import com.zaltatro.mobile.utils.permissiongen.PermissionSuccess;
import com.zaltatro.mobile.utils.statusbar.StatusBarUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 通讯录界面
 */
public class ContactsActivity extends BaseActivity implements View.OnClickListener, ExceptionView.RefreshClickListener {

    /**
     * Sent as the invite type for the SMS path; loadInvite treats 0 as the share path and any
     * other value as SMS.
     */
    private static final int TYPE_SMS_INVITE = 1;

    @From(R.id.title_bar)
    TitleBar titleBar;

    @From(R.id.act_contact_sidebar)
    private SideBar sideBar;
    @From(R.id.act_contact_dialog)
    private TextView letterDialog;
    @From(R.id.act_contact_listview)
    private ListView listView;

    @From(R.id.txt_fail_content)
    TextView failText;

    @From(R.id.act_contact_exception)
    private LinearLayout exceptionLayout;
    @From(R.id.act_contact_exception_btn)
    private Button exceptionButton;
    /**
     * Built in initViews with an empty list and filled by loadContacts once reading succeeds.
     */
    private ContactAdapter adapter;

    /**
     * Assigned on the worker thread in loadContacts and read by the list click handler at index
     * position - 1; it stays null if the first read throws before assignment.
     */
    private List<ContactBean> contacts;

    /**
     * Shown before the worker starts and dismissed in the posted step, whether or not any contacts
     * were found.
     */
    private LoadingDialog progressHelper = new LoadingDialog();

    /**
     * Tells SMS permission results apart from the contacts request, which passes no code; both
     * permission handlers branch on it.
     */
    private static final int SMS_PERMISSION_REQUEST = 2;

    public static void start(Context context) {
        Intent i = new Intent(context, ContactsActivity.class);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts);
        StatusBarUtil.setStatusBarColor(this, -1);
        initViews();
        initData();
        initListeners();
        // Runs after initViews and initListeners, because a grant leads into loadContacts, which
        // uses the adapter and the exception views.
        requestContactsPermission();
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventTracker.track("30000087");
        // Checked on each resume, so returning from system settings with the permission granted
        // reloads the list; without it the retry layout stays visible.
        if (SystemUtils.hasPermissions(getApplicationContext(), PermissionMessages.PermissionGroups.CONTACTS_PERMISSIONS)) {
            loadContacts();
        } else {
            exceptionLayout.setVisibility(View.VISIBLE);
        }
    }

    private void requestContactsPermission() {
        PermissionRequester.request(this, PermissionMessages.PermissionGroups.CONTACTS_PERMISSIONS);
    }

    private void requestSmsPermission() {
        PermissionRequester.request(this, SMS_PERMISSION_REQUEST, PermissionMessages.PermissionGroups.SMS_PERMISSIONS);
    }

    private void loadContacts() {
        progressHelper.show(this, "正在读取通信录...");
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                // Reading and sorting failures are caught so that the posted UI step still runs;
                // contacts may then be null, and the empty check below handles it.
                try {
                    contacts = ContactsReader.readContacts(getApplicationContext());
                    matchPinyin(contacts);
                    Collections.sort(contacts, new PinyinComparator());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The view changes are posted through DelayUtils rather than made here on the
                // ThreadUtils worker.
                DelayUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        if (contacts != null && !contacts.isEmpty()) {
                            adapter.setData(contacts);
                            exceptionLayout.setVisibility(View.GONE);
                            sideBar.setVisibility(View.VISIBLE);
                        } else {
                            exceptionLayout.setVisibility(View.VISIBLE);
                            failText.setVisibility(View.VISIBLE);
                            failText.setText("暂无联系人");
                            exceptionButton.setVisibility(View.GONE);
                            sideBar.setVisibility(View.GONE);
                        }
                        progressHelper.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Type 0 selects the share branch in loadInvite's onSuccess.
     */
    private void shareInvite() {
        loadInvite(0);
    }

    private void initViews() {
        ArrayList contactBeens = new ArrayList();
        sideBar.setTextView(letterDialog);
        adapter = new ContactAdapter(this, contactBeens);
        // The header occupies list position 0, so list position p maps to contacts index p - 1 and
        // adapter row q maps to list position q + 1.
        listView.addHeaderView(getLayoutInflater().inflate(R.layout.item_contact_head, listView, false));
        listView.setAdapter(adapter);
    }

    private void initListeners() {
        sideBar.setOnTouchingLetterChangedListener(sideBarListener);
        titleBar.getLeftImage().setOnClickListener(this);
        exceptionButton.setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Example: tapping list position 3 selects contacts.get(2).
                if (position == 0) {
                    shareInvite();
                } else {
                    EventTracker.track("30000089");
                    // The number is stored first because the SMS intent is built later in
                    // sendInviteSms, only after the permission grant and the invite text arrive.
                    phoneNumber = contacts.get(position - 1).getPhone();
                    requestSmsPermission();
                }
            }
        });
    }

    private void initData() {

    }

    /**
     * 为联系人设置拼音及拼音首字母
     *
     * @param contactBeens
     */
    private void matchPinyin(List<ContactBean> contactBeens) {
        // Gives each contact its full pinyin and a single uppercase initial that the comparator
        // and sidebar use. The initial falls back to "#" when the pinyin is empty or starts
        // outside A–Z. For example, pinyin "zhangsan" gives "Z", and pinyin starting with a digit
        // gives "#".
        ContactBean mContent;
        for (int index = 0; index < contactBeens.size(); index++) {
            mContent = contactBeens.get(index);
            String pinyinCharacter = PinyinHelper.toPinyin(mContent.getContactName());
            String firsePinyin = pinyinCharacter.isEmpty() ? "#" : pinyinCharacter.substring(0, 1).toUpperCase();
            mContent.setPinYin(pinyinCharacter);
            if (firsePinyin.matches("[A-Z]")) {
                mContent.setFirstPinYin(firsePinyin);
            } else {
                mContent.setFirstPinYin("#");
            }
        }
    }

    /**
     * Jumps the list to the first contact whose initial matches the touched letter; the adapter
     * returns -1 when no row matches, and nothing moves.
     */
    SideBar.OnLetterChangedListener sideBarListener = new SideBar.OnLetterChangedListener() {
        @Override
        public void onLetterChanged(String s) {
            // 该字母首次出现的位置
            int position = adapter.getPositionForLetter(s.charAt(0));
            if (position != -1) {
                // The + 1 skips the header row added in initViews.
                listView.setSelection(position + 1);
            }
        }
    };

    private String phoneNumber;

    /**
     * Opens an SMS compose screen addressed to the contact tapped last, with the invite title as
     * the message body.
     */
    public void sendInviteSms(InviteBean.InviteResultData data) {
        Intent i = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phoneNumber));
        i.putExtra("sms_body", data.title);
        startActivity(i);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Passes the result along with its request code, so the annotated handlers below can tell
        // the SMS request from the contacts request.
        PermissionRequest.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * An SMS grant fetches the SMS invite text; any other code counts as the contacts grant, which
     * clears the retry layout and loads the list.
     */
    @PermissionSuccess
    public void onPermissionGranted(int requestCode) {
        if (requestCode == SMS_PERMISSION_REQUEST) {
            loadInvite(TYPE_SMS_INVITE);
        } else {
            exceptionLayout.setVisibility(View.GONE);
            loadContacts();
        }
    }

    /**
     * Only a contacts denial shows the retry layout; an SMS denial leaves the screen unchanged.
     */
    @PermissionFail
    public void onPermissionDenied(int requestCode, List<String> deniedPermissions) {
        if (requestCode != SMS_PERMISSION_REQUEST) {
            exceptionLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == titleBar.getLeftImage()) {
            finish();
        } else if (v == exceptionButton) {
            EventTracker.track("30000090");
            requestContactsPermission();
        }
    }

    /**
     * Sends type as the "type" parameter; the success callback then branches on the same value.
     */
    private void loadInvite(final int type) {
        Map<String, Object> params = new ApiParams.RequestParamsBuilder(this).put("type", type)
                .build();
        ApiService.getInstance()
                .getInvite(params)
                .compose(RxTransformers.<InviteBean>applySchedulers())
                .subscribe(new ApiSubscriber<InviteBean>(this) {

                    @Override
                    protected void onError(int errorCode, String msg) {
                        // Failures show the server message as a toast, and no share or SMS screen
                        // opens.
                        ToastHelper.showError(getApplicationContext(), msg);
                    }

                    @Override
                    protected void onSuccess(InviteBean data) {
                        if (type == 0) {
                            shareInviteContent(data.result);
                        } else {
                            sendInviteSms(data.result);
                        }
                    }
                });
    }

    /**
     * Copies the link, title, image URL and content of the invite result into ShareContent and
     * shares it as a web page.
     */
    private void shareInviteContent(InviteBean.InviteResultData result) {
        EventTracker.track("30000088");
        ShareContent shareContent = new ShareContent();
        shareContent.setLink(result.getLink());
        shareContent.setTitle(result.getTitle());
        shareContent.setImageUrl(result.getImgUrl());
        shareContent.setDescription(result.getContent());
        ShareFacade.shareWebPage(this, shareContent, 0);
    }
}
