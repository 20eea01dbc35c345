/*
 * Edits one field of a motorcade, chosen by the type extra: type 2 edits the name in a text box,
 * and type 3 shows two VoiceView controls instead of the box. start packs title, current value,
 * type and id into the intent, and onCreate reads them back in initData before any listener is
 * attached. Saving builds a small map keyed by the motorcade id, serializes it to JSON and sends
 * it through ApiService; type 3 first asks for confirmation. On success a type 2 save also posts
 * the new name on the EventBus, and the screen returns result code 2 to its caller.
 */
package com.zaltatro.mobile.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.mitador.ui.BaseActivity;
import com.mitador.ui.helper.ToastHelper;
import com.mitador.ui.views.TitleBar;
import com.mitador.utils.ResourceUtils;
import com.mitador.utils.inject.From;
import com.google.gson.Gson;
import com.zaltatro.mobile.AppEnvironment;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.api.ApiParams;
import com.zaltatro.mobile.api.ApiService;
import com.zaltatro.mobile.api.ApiSubscriber;
import com.zaltatro.mobile.model.BaseData;
import com.zaltatro.mobile.model.MotorcadeName;
import com.zaltatro.mobile.analytics.EventTracker;
import com.zaltatro.mobile.ui.dialog.ConfirmDialog2;
import com.zaltatro.mobile.ui.view.VoiceView;
import com.zaltatro.mobile.api.RxTransformers;
import com.zaltatro.mobile.utils.statusbar.StatusBarUtil;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ModifyMotorcadeActivity extends BaseActivity implements TextWatcher, View.OnClickListener {
    @From(R.id.title_bar)
    TitleBar titleBar;
    @From(R.id.act_modify_et)
    EditText editText;

    @From(R.id.act_modify_vocie_rl)
    VoiceView voiceView;
    @From(R.id.act_modify_mess_rl)
    VoiceView messageView;

    @From(R.id.act_modify_save)
    Button saveButton;
    /**
     * Reused for every save and cleared first, so it holds only the fields for the current type.
     */
    private Map<String, String> params;
    private int type;
    private String motorcadeId;

    /**
     * The context must be an Activity, since it is cast to one to start for a result; reportCode
     * becomes the request code the caller sees in onActivityResult. The extra keys here must match
     * those read in initData, including "titlle".
     */
    public static void start(Context context, String title, String value, int type, String motorcadeId, int reportCode) {
        Intent intent = new Intent(context, ModifyMotorcadeActivity.class);
        intent.putExtra("titlle", title);
        intent.putExtra("content", value);
        intent.putExtra("type", type);
        intent.putExtra("motorcadeId", motorcadeId);
        ((Activity) context).startActivityForResult(intent, reportCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_motorcade);
        StatusBarUtil.setStatusBarColor(this, -1);
        initData();
        initParams();
        initListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventTracker.track("30000101");
    }

    private void initData() {
        String title = getIntent().getStringExtra("titlle");
        String value = getIntent().getStringExtra("content");
        type = getIntent().getIntExtra("type", 0);
        motorcadeId = getIntent().getStringExtra("motorcadeId");
        titleBar.getMiddleTextView().setText(title);
        editText.setText(value);
        // Needs a non-null content extra, since its length places the cursor at the end of the
        // prefilled text.
        editText.setSelection(value.length());
        if (type == 3) {
            // With the box hidden, typing no longer drives the save button, because the text
            // watcher only listens to the box.
            editText.setVisibility(View.GONE);
            voiceView.setVisibility(View.VISIBLE);
            messageView.setVisibility(View.VISIBLE);
            voiceView.setVoiceMode(true);
            messageView.setMessMode(false);
        } else {
            editText.setVisibility(View.VISIBLE);
            voiceView.setVisibility(View.GONE);
            messageView.setVisibility(View.GONE);
        }
    }

    private void initParams() {
        params = new HashMap<>();
    }

    private void initListeners() {
        saveButton.setOnClickListener(this);
        editText.addTextChangedListener(this);
        titleBar.getLeftImage().setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == saveButton) {
            EventTracker.trackPairs("30000102", "source", "{\"name\":" + editText.getText().toString().trim() + "}");
            String content = editText.getText().toString();
            params.clear();
            params.put("id", motorcadeId);
            // Type 2 sends the typed name, type 3 sends groupChat set to "0", and any other type
            // sends only the id; for id 7 and the name Team A the JSON holds the two keys id and
            // name.
            if (type == 2) {
                params.put("name", content);
            } else if (type == 3) {
                params.put("groupChat", "0");
            }
            final String motorcade = new Gson().toJson(params);
            submitOrConfirm(motorcade);
        } else if (v == titleBar.getLeftImage()) {
            finish();
        }
    }

    private void submitOrConfirm(final String motorcade) {
        if (type == 3) {
            ConfirmDialog2 dialog = new ConfirmDialog2(this)
                    .setContent(ResourceUtils.getString(getApplicationContext(), R.string.motorcade_vocie_title), 17,
                            ResourceUtils.getString(getApplicationContext(), R.string.motorcade_vocie_content), true);
            dialog.setOnConfirmListener(new ConfirmDialog2.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    saveMotorcade(motorcade);
                }
            });
            dialog.show();
        } else {
            saveMotorcade(motorcade);
        }
    }

    public void saveMotorcade(String motorcade) {
        Map<String, Object> params = new ApiParams.RequestParamsBuilder(this)
                .put("motorCade", motorcade)
                .build();
        ApiService.getInstance().updateMotorcade(params)
                .compose(RxTransformers.applySchedulers())
                .subscribe(new ApiSubscriber<BaseData>(this) {
                    @Override
                    protected void onError(int code, String msg) {
                        ToastHelper.showToast(AppEnvironment.getAppContext(), msg);
                    }

                    @Override
                    protected void onSuccess(BaseData baseData) {
                        // The name is read from the text box when the reply arrives, not taken
                        // from the request that was sent.
                        if (type == 2) {
                            EventBus.getDefault().post(new MotorcadeName(editText.getText().toString()));
                        }
                        // Result code 2 rather than RESULT_OK tells the caller the change was
                        // saved; on error the screen stays open and only toasts the server
                        // message.
                        ModifyMotorcadeActivity.this.setResult(2);
                        ModifyMotorcadeActivity.this.finish();
                    }
                });
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any non-empty text enables save, including text made only of spaces, since the length is
        // taken without a trim.
        if (s.toString().length() > 0) {
            saveButton.setEnabled(true);
        } else {
            saveButton.setEnabled(false);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
