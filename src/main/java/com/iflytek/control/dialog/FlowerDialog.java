/*
 * Lets the user choose how many flowers to send, where each flower costs coinRate coins out of a
 * balance passed in as text. The count lives in flowerEdit. The plus and minus buttons rewrite it
 * by step, and FlowerTextWatcher checks typed values against the balance and an optional limit of
 * maxCount minus alreadyCount, restoring the previous text when a check fails. After each change,
 * updateButtons enables or disables plus and minus. Confirming passes the current count as a
 * string to the OnConfirmListener, and the dialog does not close itself on confirm.
 */
package com.iflytek.control.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.DensityUtils;
import com.iflytek.utility.KeyboardUtils;
import com.iflytek.utility.NumberUtils;
import com.iflytek.utility.StringUtils;

/**
 * 赠送礼品花的对话框
 * 
 */
public final class FlowerDialog extends Dialog implements View.OnClickListener {

    private ImageView closeButton;
    private View okButton;

    private TextView coinTip;
    private TextView coinCountView;
    private TextView flowerCountView;
    private View reduceButton;
    private View plusButton;

    // flower edit text
    private EditText flowerEdit;
    private View flowerView;

    /**
     * Receives the chosen count when OK is pressed; if it is left null, OK does nothing.
     */
    public OnConfirmListener callback;

    private Context context;

    /**
     * Coins per flower: 2 by default, replaced by the config value in the constructor when a
     * config exists.
     */
    private int coinRate;

    /**
     * Balance parsed from the constructor's text, with 0 passed to the parser as the fallback.
     */
    private int coinBalance;

    /**
     * Amount each plus or minus click changes the count by; it is also the minimum purchase
     * checked against the balance.
     */
    private int step = 1;

    /**
     * The send limit applies only when limitEnabled is true and maxCount is positive, and the
     * remaining allowance is maxCount minus alreadyCount. The constructor sets none of these three
     * fields, so the limit stays off until a caller sets them.
     */
    public int maxCount;

    public int alreadyCount;

    public boolean limitEnabled;

    public FlowerDialog(Context context, String coinCount) {
        super(context);

        coinRate = 2;

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.context = context;
        coinBalance = NumberUtils.parseInt(coinCount, 0);

        setCanceledOnTouchOutside(false);

        View view = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.send_flower_dlg, null);

        closeButton = (ImageView) view.findViewById(R.id.dlg_close);
        coinTip = (TextView) view.findViewById(R.id.coin_tip);
        coinCountView = (TextView) view.findViewById(R.id.coin_count);
        flowerCountView = (TextView) view.findViewById(R.id.flower_count);
        reduceButton = view.findViewById(R.id.opt_reduce);
        plusButton = view.findViewById(R.id.opt_plus);
        flowerEdit = (EditText) view.findViewById(R.id.flower_edit);
        flowerView = view.findViewById(R.id.flower_view);

        okButton = view.findViewById(com.iflytek.phoneshow.R.id.dlg_ok);

        okButton.setOnClickListener(this);
        reduceButton.setOnClickListener(this);
        plusButton.setOnClickListener(this);
        flowerView.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        final QueryConfigsResult result = MyApplication.getInstance().getQueryConfigs();
        if (null != result) {
            coinRate = (int) result.mFlowerCoinRate;
        }
        coinCountView.setText("" + coinRate);

        Drawable coinIcon = this.context.getResources().getDrawable(R.drawable.dlg_kubi_icon);

        // Bounds are set explicitly because setCompoundDrawables draws nothing for a drawable that
        // has no bounds; the sizes are dip values converted to pixels.
        coinIcon.setBounds(0, 0, DensityUtils.dipToPx(14.0F, this.context), DensityUtils.dipToPx(12.0F, this.context));
        coinCountView.setCompoundDrawables(coinIcon, null, null, null);

        Drawable flowerIcon = this.context.getResources().getDrawable(R.drawable.dlg_flower_gray);
        flowerIcon.setBounds(0, 0, DensityUtils.dipToPx(11.0F, this.context), DensityUtils.dipToPx(14.0F, this.context));
        flowerCountView.setCompoundDrawables(flowerIcon, null, null, null);

        coinTip.setText(String.format(this.context.getResources().getString(R.string.kubi_remain_tip), coinBalance));

        // The count starts at 0 when the balance cannot buy one flower and at one step otherwise;
        // for example, a balance of 1 at rate 2 shows 0.
        if (coinBalance < coinRate) {
            flowerEdit.setText("0");
        } else {
            flowerEdit.setText(String.valueOf(step));
        }

        // The watcher is attached after the initial text is set, so setting that text does not run
        // the balance checks.
        final FlowerTextWatcher kubiTextWatcher = new FlowerTextWatcher();
        flowerEdit.addTextChangedListener(kubiTextWatcher);
        updateButtons(NumberUtils.parseInt(flowerEdit.getText().toString()));
        setContentView(view);
    }

    /**
     * 添加或减少花的数目时需要更新加减按钮的状态
     */
    private void updateButtons(long flowerCount) {
        // Total cost of the current count, computed as a long because flowerCount is a long.
        final long coinCount = flowerCount * coinRate;

        reduceButton.setEnabled(true);
        plusButton.setEnabled(true);

        // Minus is disabled at 1 or below, matching the reduce click handler, which never goes
        // below 1.
        if (flowerCount <= 1) {
            reduceButton.setEnabled(false);
        }

        // cannot afford one more flower, reaching maximum
        if (coinCount + coinRate > coinBalance) {
            // For example, with a balance of 10, rate 2 and count 5, the check 10 + 2 > 10
            // disables plus.
            plusButton.setEnabled(false);
        }

        // 最小消费的点币已经超过余额
        if (coinBalance < coinRate * step) {
            // The toast appears on every call while the balance is below one step's cost,
            // including the call made from the constructor.
            Toast.makeText(MyApplication.getInstance(), "金币余额不足哦", Toast.LENGTH_LONG).show();
            plusButton.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {
        case R.id.dlg_close:
            dismiss();
            break;
        case R.id.opt_reduce: {
            int flwNum = getFlowerCount();
            flwNum -= step;

            // 减到0的时候，不显示0
            if (flwNum <= 0) {
                flwNum = 1; // 此处没有判断flwNum是否超限
            }

            final String flwStr = String.valueOf(flwNum);
            flowerEdit.setText(flwStr);
            updateButtons(flwNum);
        }
            break;
        case R.id.opt_plus: {
            // 点击增加按钮时，若超出范围，应显示范围最高值
            long flwNum = getFlowerCount();
            flwNum += step;

            // Integer division gives the most flowers the balance covers. For example, with a
            // balance of 9 and rate 2 the maximum is 4, so a click from 4 reaches 5 and is pulled
            // back to 4.
            if (flwNum > coinBalance / coinRate) {
                flwNum -= step;
            }
            // This check runs after the balance check and can take off step again; for example,
            // with maxCount 3 and alreadyCount 1, a click from 2 to 3 returns to 2 and shows the
            // limit tip.
            if (limitEnabled && maxCount > 0 && flwNum > (maxCount - alreadyCount)) {
                flwNum -= step;
                String limitStr = getLimitTip();
                Toast.makeText(MyApplication.getInstance(), limitStr, Toast.LENGTH_LONG).show();
            }

            final String flwStr = String.valueOf(flwNum);
            // setText fires FlowerTextWatcher, which checks the new value again.
            flowerEdit.setText(flwStr);
            updateButtons(flwNum);
        }
            break;
        case R.id.flower_view:
            // 点击空白位置可激活光标并弹出键盘
            flowerEdit.setFocusable(true);
            flowerEdit.setFocusableInTouchMode(true);
            flowerEdit.requestFocus();
            flowerEdit.setSelection(flowerEdit.getText().toString().trim().length());

            KeyboardUtils.showKeyboard(context, flowerEdit);
            break;
        case com.iflytek.phoneshow.R.id.dlg_ok:
            if (null != callback) {
                // The count is read again from the field, so typed text is what gets sent; blank,
                // unparsable or negative text sends "0".
                callback.onConfirm(String.valueOf(getFlowerCount()));
            }
            break;
        default:
            break;
        }
    }

    /**
     * Reads the field as a non-negative int, where blank, unparsable or negative text all give 0.
     */
    private int getFlowerCount() {
        final String flowerCount = flowerEdit.getText().toString();

        if (StringUtils.isBlank(flowerCount)) {
            return 0;
        }

        final int number = NumberUtils.parseInt(flowerCount, 0);
        return number >= 0 ? number : 0;
    }

    /**
     * Checks each edit after it happens and uses the text captured in beforeTextChanged to roll
     * back an edit that breaks a rule.
     */
    private final class FlowerTextWatcher implements TextWatcher {

        private String currentText;

        private String previousText;

        private int cursorPos;

        @Override
        public void afterTextChanged(Editable e) {
            // 输入花的数目过程中可能出现的情况
            if (null != e) {
                currentText = e.toString().trim();
                // Text that cannot be parsed, such as an empty field, becomes the fallback 0,
                // which passes both checks below.
                final int flower = NumberUtils.parseInt(currentText, 0);

                // 如果输入在最小消费都达不到时，直接默认为0
                if (coinBalance < step * coinRate && !"0".equals(currentText)) {
                    // setText re-enters this watcher, which leaves "0" as it is. The value
                    // parsed before this reset is not checked further.
                    flowerEdit.setText("0");
                    return;
                }

                // check whether too much flowers
                final int reqKubiCount = flower * coinRate;

                // For example, with a balance of 10 and rate 2, typing 6 needs 12 coins, so the
                // previous text is restored with the cursor placed at its end.
                if (reqKubiCount > coinBalance) {
                    Toast.makeText(MyApplication.getInstance(), "金币余额不足哦", Toast.LENGTH_LONG).show();
                    cursorPos = previousText.length();

                    flowerEdit.setText(previousText);
                    flowerEdit.requestFocus();
                    flowerEdit.setSelection(cursorPos);

                    updateButtons(NumberUtils.parseInt(flowerEdit.getText().toString()));

                    // 余额不足 不用再作是否越界剔除
                    return;
                }

                // check whether the send limit is exceeded

                if (limitEnabled && maxCount > 0 && flower > (maxCount - alreadyCount)) {
                    // For example, with maxCount 5 and alreadyCount 3, typing 3 goes over the 2
                    // remaining and is rolled back.
                    String limitStr = getLimitTip();
                    Toast.makeText(MyApplication.getInstance(), limitStr, Toast.LENGTH_LONG).show();
                    cursorPos = previousText.length();

                    flowerEdit.setText(previousText);
                    flowerEdit.requestFocus();
                    flowerEdit.setSelection(cursorPos);

                    updateButtons(NumberUtils.parseInt(flowerEdit.getText().toString()));
                    return;
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            if (null != s) {
                // This runs before every change, including setText calls made by code, so a
                // rollback restores the text exactly as it was just before the rejected edit.
                previousText = s.toString().trim();
            } else {
                previousText = "";
            }

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

    }

    /**
     * Fills in the limit message with the maximum and the remaining allowance, showing 0 instead
     * of a negative number once alreadyCount exceeds maxCount.
     */
    private String getLimitTip() {
        String limitStr = String.format(context.getResources().getString(R.string.ringshow_self_flw_limit_count_tip),
                String.valueOf(maxCount), String.valueOf(maxCount - alreadyCount >= 0 ? maxCount - alreadyCount : 0));

        return limitStr;
    }

    /**
     * OnConfirmListener<br>
     * Description: Click 'OK' to send flowers. <br>
     */
    public static interface OnConfirmListener {

        /**
         * onConfirm<br>
         * Description: Click 'OK' to send flowers. <br>
         * 
         * @param data the number of flowers to send
         */
        public void onConfirm(String data);

    }

}
