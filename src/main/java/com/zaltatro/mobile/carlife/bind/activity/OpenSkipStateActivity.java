/*
 * Shows a notice with a one-shot animation and a tip in which text inside {braces} is highlighted
 * in the theme colour, then offers a way to ID card verification. start places the message, or a
 * default text, in the "message" extra. onCreate reads it back from mBundle, turns literal
 * backslash-n pairs into line breaks, builds the highlighted text and records an event each time
 * the screen is created. The next button opens verification and closes this screen; the close icon
 * only closes it.
 */
package com.zaltatro.mobile.carlife.bind.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.jalnedor.utilslib.SpanUtil;
import com.zaltatro.mobile.analytics.EventTracker;
import com.zaltatro.mobile.base.activity.ZDBaseActivity;
import com.zaltatro.mobile.carlife.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OpenSkipStateActivity extends ZDBaseActivity implements View.OnClickListener{

    private boolean needsReload;

    private ImageView closeButton;
    private RelativeLayout successLayout;
    private View nextButton;
    private TextView tipText;
    private LottieAnimationView iconView;

    private String message;

    /**
     * A null or empty message is replaced by a default text that itself contains two braced
     * phrases to highlight.
     */
    public static void start(Context context,String message){
        Intent intent = new Intent();
        if (!TextUtils.isEmpty(message)) {
            intent.putExtra("message",message);
        } else {
            intent.putExtra("message", "请在{规定时间内上传}相关身份证照片超时未上传，{车机将无法使用}");
        }
        intent.setClass(context,OpenSkipStateActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.open_skip_state_layout);
        parseMessage();
        initViews();
        EventTracker.track("87013012");
    }

    /**
     * Any exception while reading or converting is printed and ignored, which can leave message
     * null; buildTipText handles that case. The replace turns the two characters backslash and n
     * into a real newline.
     */
    private void parseMessage(){
        try{
            message = mBundle.getString("message");
            message = message.replace("\\n","\n");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void initViews() {
        closeButton = (ImageView)findViewById(R.id.skip_state_close_icon);
        successLayout = (RelativeLayout) findViewById(R.id.rl_open_success);
        nextButton = findViewById(R.id.btn_next);
        tipText = (TextView)findViewById(R.id.tv_open_success_tip);
        iconView = (LottieAnimationView)findViewById(R.id.iv_success_icon);
        nextButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);


        tipText.setText(buildTipText());
        successLayout.setVisibility(View.VISIBLE);
        // The animation runs only if the layout contains the view; it plays once, loading images
        // from the "images/" assets folder.
        if (iconView != null) {
            iconView.setAnimation("traffic_active_animator.json");
            iconView.setImageAssetsFolder("images/");
            iconView.loop(false);
            iconView.playAnimation();
        }
    }

    @Override
    public void onClick(View v) {
        if(v.equals(nextButton)) {
            IdCardVerifyActivity.start(OpenSkipStateActivity.this);
            finish();
        }else if(v.equals(closeButton)){
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    // Text inside {braces} is highlighted; the braces themselves are removed.
    private SpannableStringBuilder buildTipText() {
        try{
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            if (TextUtils.isEmpty(message)) {
                if (message == null) {
                    message = "";
                }
                ssb.append(message);
                return ssb;
            }
            // The lookbehind and lookahead capture what lies between each pair of braces without
            // the braces themselves. For example, "a{bc}d{e}" gives the keywords "bc" and "e".
            Pattern pattern = Pattern.compile("(?<=\\{)[^}]*(?=\\})");
            Matcher matcher = pattern.matcher(message);
            List<String> keywords = new ArrayList<>();
            while (matcher.find()) {
                keywords.add(matcher.group());
            }
            if (keywords.isEmpty()) {
                ssb.append(message);
                return ssb;
            }
            // Spans are placed on the brace-free text, so positions come from destStr. Continuing
            // the example, destStr is "abcde", "bc" is coloured from 1 to 3 and "e" from 3 to 4.
            String destStr = message.replaceAll("\\{","").replaceAll("\\}","");
            ssb.append(destStr);
            for (String key: keywords) {
                // indexOf returns the first occurrence of each keyword in destStr.
                int start = destStr.indexOf(key);
                int end = start + key.length();
                SpanUtil.setColor(ssb,start,end,getResources().getColor(R.color.theme_color_blue));
            }
            return ssb;
        }catch(Resources.NotFoundException e){
            e.printStackTrace();
            if (TextUtils.isEmpty(message)) {
                if (message == null) {
                    message = "";
                }
            }
            return new SpannableStringBuilder("");
        }
    }

}
