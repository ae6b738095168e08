/*
 * Centered share dialog variant. Its createDialog inflates a centered layout instead of the
 * parent's and fills the inherited layoutResId, shareLayout and paneDialog fields. It binds share
 * buttons through bindButtons and finishes with loadThumbnail. When coin is positive, the title
 * reads as a congratulation line with an inline image and the coin count. coin is read only inside
 * createDialog, so it must be set before that runs.
 */
package com.iflytek.control.dialog;

import android.text.Html;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.HtmlImageHelper;

import java.util.Locale;

/**
 * 居中显示的分享框，标题显示获得的金币数
 */
public final class CoinRewardDialog extends ShareWorkPaneDialog {
    
    /**
     * Zero or negative hides the title entirely.
     */
    protected int coin;
    protected TextView titleView;
    protected TextView contactView;
    
    protected CoinRewardDialog() {
        // Passes null for every superclass argument. createDialog reads context, so a non-null
        // context must be in place by the time it runs.
        super(null, null, null);
    }
    
    @Override
    protected void createDialog() {
        layoutResId = R.layout.share_pane_layout_center;
        LayoutInflater inflater = LayoutInflater.from(MyApplication.getInstance());
        View rootView = inflater.inflate(layoutResId, null);
        titleView = (TextView) rootView.findViewById(com.iflytek.phoneshow.R.id.title);
        contactView = (TextView) rootView.findViewById(R.id.contact);
        titleView.setOnClickListener(this);
        contactView.setOnClickListener(this);
        bindButtons(rootView);
        
        if (coin <= 0) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            // Example: coin 5 builds "恭喜你获得 ", then the inline image, then " 5 金币".
            SpannableStringBuilder builder2 = new SpannableStringBuilder();
            String s = "恭喜你获得 ";
            builder2.append(s);
            HtmlImageHelper htmlImageHelper = HtmlImageHelper.getInstance();
            // The shared helper's context is set just before its imageGetter resolves the img tag
            // below.
            htmlImageHelper.context = context;
            builder2.append(Html.fromHtml("<img src='2130838049'/>", htmlImageHelper.imageGetter, null));
            builder2.append(String.format(Locale.getDefault(), " %d 金币", coin));
            titleView.setText(builder2);
        }
        
        shareLayout = new LinearLayout(context);
        shareLayout.setOnClickListener(this);
        shareLayout.addView(rootView);
        // The params exist only after addView, because rootView was inflated without a parent;
        // Gravity.CENTER centers the pane within the wrapper.
        LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) rootView.getLayoutParams();
        params.gravity = Gravity.CENTER;
        rootView.setLayoutParams(params);
        
        // Both cancel and dismiss are routed back to this object.
        paneDialog = new KeyBackDialog(context);
        paneDialog.getWindow().setWindowAnimations(R.style.dialog_trans_alpha_anim);
        paneDialog.setContentView(shareLayout);
        paneDialog.setCancelable(true);
        paneDialog.setCanceledOnTouchOutside(true);
        paneDialog.setOnCancelListener(this);
        paneDialog.setOnDismissListener(this);
        
        // Called last, after paneDialog and its content exist.
        loadThumbnail();
    }
    
    @Override
    protected int getLayoutResId() {
        // Matches the layout createDialog inflates.
        return R.layout.share_pane_layout_center;
    }
    
}
