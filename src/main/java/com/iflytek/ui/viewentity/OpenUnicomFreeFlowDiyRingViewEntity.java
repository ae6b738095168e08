/*
 * Shows a page that offers a free-flow DIY ring package, with two scaled promotional images, a fee
 * line, a notice block and an open button, and then runs the opening request. The constructor
 * reads the shared ConfigInfo once and picks one of three dialog statuses. A click on the open
 * button uses that status either to show OpenDiyRingDialogHelper or to ask DiyRingOpenHelper to
 * open with user type 3 or 2. The helper answers through the DiyRingListener callbacks. A success
 * for request type 104 is moved onto the UI thread, where config and cache are marked with status
 * "1" and a tip dialog is shown that finishes the activity. Bitmaps loaded in createView are
 * recycled in onDestroy.
 */
package com.iflytek.ui.viewentity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.internal.ViewCompat;
import com.iflytek.cache.CacheManager;
import com.iflytek.control.BitmapMgr;
import com.iflytek.control.TextViewGroup;
import com.iflytek.control.TimeoutDialog;
import com.iflytek.control.dialog.OpenDiyRingDialogHelper;
import com.iflytek.control.dialog.OpenSuccessTipDialog;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.Protocol;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.openring.OpenRingResult;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.StatItem;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.UserInfoManager;
import com.iflytek.ui.bussness.BussnessManager;
import com.iflytek.ui.bussness.DiyRingOpenHelper;
import com.iflytek.ui.helper.HtmlImageHelper;
import com.iflytek.utility.DensityUtils;
import com.iflytek.utility.StringUtils;

public class OpenUnicomFreeFlowDiyRingViewEntity extends BaseViewEntity
        implements View.OnClickListener, DiyRingOpenHelper.DiyRingListener
{
    private TextViewGroup mNotices;

    /**
     * Assigned only in the constructor and read by openFreeFlowDiyRing and onHttpRequestSucc, so
     * config changes made after construction do not change the chosen flow.
     */
    private int mDialogStatus = DLG_STATUS_NOTRINGUSER_CANNOT_OPEN;
    // 未开通彩铃用户，需到官网开通
    public static final int DLG_STATUS_NOTRINGUSER_CANNOT_OPEN = 1;
    // 未开通彩铃用户，可直接开通
    public static final int DLG_STATUS_NOTRINGUSER_CAN_OPEN = 2;
    // 已开通彩铃用户
    public static final int DLG_STATUS_ISRINGUSER = 3;

    /**
     * Both names are resolved from config at construction and only used to format the success tip.
     */
    private String mRingName;

    private String mBusinessName;

    /**
     * Relative asset paths handed to BitmapMgr.loadBitmap in createView, decoded as ARGB_8888.
     */
    public static final String BG = "drawable/unicom_freflow_bg.png";

    public static final String IMAGE = "drawable/unicom_free_flow_image.png";

    private View mOpenView;

    private TextView mFeeInfoView;

    private TextView mLvZuanView;

    /**
     * Owned by this entity; onDestroy recycles and nulls both bitmaps, so they must not be used
     * after that.
     */
    private Bitmap mFreeFlowBGImage = null;

    private Bitmap mFreeFlowImage = null;

    public OpenUnicomFreeFlowDiyRingViewEntity(Context context, Application application, AnimationActivity activity)
    {
        super(context, application, activity);
        ConfigInfo info = UserInfoManager.getInstance().getConfigInfo();
        // Ring-user status takes precedence: a ring user whose config also sets the
        // official-website flag still gets DLG_STATUS_ISRINGUSER.
        if (info.isRingUser2())
        {
            mDialogStatus = DLG_STATUS_ISRINGUSER;
        }
        else
        {
            if (info.isNeedOpenOnOfficeWebsite())
            {
                mDialogStatus = DLG_STATUS_NOTRINGUSER_CANNOT_OPEN;
            }
            else
            {
                mDialogStatus = DLG_STATUS_NOTRINGUSER_CAN_OPEN;
            }
        }

        mRingName = UserInfoManager.getInstance().getConfigInfo().getColoringStr(mContext);
        mBusinessName = UserInfoManager.getInstance().getConfigInfo().getBusinessName(mContext);
    }

    @Override
    public void onTimeout(TimeoutDialog dialog, int requestType) {
    }
    
    @Override
    public void onCancel(DialogInterface dialog) {
    }

    @Override
    protected View createView()
    {
        LayoutInflater inflater = LayoutInflater.from(MyApplication.getInstance());
        View contentView = inflater.inflate(R.layout.register_unicom_freeflow_layout, null);
        // When loading returns null the layout's own background is left unchanged.
        mFreeFlowBGImage = BitmapMgr.loadBitmap(mContext, BG,
                BitmapMgr.EBitmap.ARGB_8888);
        if (mFreeFlowBGImage != null)
        {
            BitmapDrawable bd = new BitmapDrawable(mContext.getResources(), mFreeFlowBGImage);
            ViewCompat.setBackground(contentView.findViewById(R.id.free_flow_bg), bd);
        }
        mFreeFlowImage = BitmapMgr.loadBitmap(mContext, IMAGE,
                BitmapMgr.EBitmap.ARGB_8888);
        if (mFreeFlowImage != null)
        {
            ImageView freeFlowIv = (ImageView) contentView.findViewById(R.id.image);
            freeFlowIv.setImageBitmap(mFreeFlowImage);
            ViewGroup.LayoutParams lp = freeFlowIv.getLayoutParams();
            // Widths above 720 are capped at 720 with a 1.5 factor; otherwise the image scales by
            // screenWidth/720. Example: a 600x300 image on a 480 px screen gives 200 high and 400
            // wide; on a 1080 px screen it gives 1.5*(720*300)/720 = 450 high and 900 wide.
            int screenWidth = MyApplication.getInstance().getScreenInfo(mActivity).width;
            float rate = 1f;
            if (screenWidth > 720)
            {
                screenWidth = 720;
                rate = 1.5f;
            }
            // 按比例显示图片
            lp.height = (int) (rate * (screenWidth * mFreeFlowImage.getHeight()) / 720);
            lp.width = (int) (rate * (screenWidth * mFreeFlowImage.getWidth()) / 720);

        }
        mFeeInfoView = (TextView) contentView.findViewById(R.id.fee);
        mOpenView = contentView.findViewById(R.id.open_diy_ring);
        mLvZuanView = (TextView) contentView.findViewById(R.id.lvzuan_tip);
        
        // A blank fee falls back to "10", and that value feeds both the price line and the notice
        // format below.
        String flfre = UserInfoManager.getInstance().getConfigInfo().getFreeFlowFee();
        if (StringUtils.isBlank(flfre))
        {
            flfre = new String("10");
        }
        
        String priceInfo = flfre + "元/月";
        // These checks repeat the constructor's test for DLG_STATUS_NOTRINGUSER_CAN_OPEN, but
        // against the config as it is now.
        ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
        // 未开通彩铃且可直接开通时，补充开通炫铃基本功能的说明
        if (configInfo != null && !UserInfoManager.getInstance().getConfigInfo().isRingUser2()
                && !configInfo.isNeedOpenOnOfficeWebsite())
        {
            priceInfo += "，同时为你开通炫铃基本功能，费用详询当地运营商";
        }
        mFeeInfoView.setText(priceInfo);
        
        mOpenView.setOnClickListener(this);

        mNotices = (TextViewGroup) contentView.findViewById(R.id.text_notice);

        // The notice resource is a format string that takes the fee as its argument.
        String notice = String.format(mContext.getString(R.string.unicom_freeflow_notice), flfre);
        mNotices.text = notice;
        mNotices.defaultItemLayout = R.layout.unicom_freeflow_textview;
        mNotices.textSpacing = DensityUtils.dipToPx(5f, mNotices.getContext());
        // TextViewGroup 自身实现了 Runnable
        mNotices.post(mNotices);

        mLvZuanView.append("赠送酷音VIP功能，全场免费更换带有");
        // The three appends must keep this order, so that the image span sits between the two text
        // pieces.
        mLvZuanView.append(HtmlImageHelper.getInstance().getDefaultImageSpanned());
        mLvZuanView.append("的炫铃哦！还能自己录制炫铃~");

        return contentView;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (mFreeFlowBGImage != null)
        {
            mFreeFlowBGImage.recycle();
            mFreeFlowBGImage = null;
        }
        if (mFreeFlowImage != null)
        {
            mFreeFlowImage.recycle();
            mFreeFlowImage = null;
        }
    }

    @Override
    public CharSequence getTitle()
    {
        return "酷音铃声联通流量包";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {

    }

    @Override
    public void onClick(View v)
    {
        // Only mOpenView is handled; any other view that uses this listener is ignored.
        if (v == mOpenView)
        {
            openFreeFlowDiyRing();
        }
    }

    private void openFreeFlowDiyRing()
    {
        // Status 1 only shows a dialog and sends no request. Status 2 opens with user type 3 and
        // status 3 with user type 2, both with os "0002".
        switch (mDialogStatus)
        {
            case DLG_STATUS_NOTRINGUSER_CANNOT_OPEN:
                OpenDiyRingDialogHelper dlgHelper = new OpenDiyRingDialogHelper(mActivity);
                dlgHelper.show();
                break;
            case DLG_STATUS_NOTRINGUSER_CAN_OPEN:
                startOpenDiyRing(3, "0002");
                break;
            case DLG_STATUS_ISRINGUSER:
                startOpenDiyRing(2, "0002");
                break;
            default:
                break;
        }
    }

    private void startOpenDiyRing(int usertype, String os)
    {

        // If getCaller returns null or an empty string, no request is sent and nothing is shown.
        String ticket = UserInfoManager.getInstance().getConfigInfo().getCaller();
        if (ticket != null && !"".equalsIgnoreCase(ticket))
        {
            BussnessManager.getInstance();
            // The helper comes from BussnessManager, and assigning listener routes its callbacks
            // to this entity in place of any listener set earlier.
            DiyRingOpenHelper diyOpenHelper = BussnessManager.getDiyRingOpenHelper();
            diyOpenHelper.listener = this;
            diyOpenHelper.openDiyRing(mContext, ticket, usertype, os,
                    "mypage_update");
        }
    }

    @Override
    public void onDiyRingtoneSuccess(int requestType, Protocol protocol,
                    final BaseResult result, StatItem statItem)
    {
        // Only request type 104 is acted on. mContext must be an Activity here, or the cast
        // throws.
        if (104 == requestType)
        {
            ((Activity) mContext).runOnUiThread(new Runnable()
            {

                @Override
                public void run()
                {
                    onHttpRequestSucc(result, 104);
                }
            });
        }
    }

    public void onDiyNeedLogin(String operationType)
    {}

    @Override
    public void onNeedRegRingtoneUser(int requestType, String desc)
    {}

    @Override
    public void onDiyTipError(final String errorDesc, StatItem state)
    {
        // Errors are toasted on the UI thread because the callback thread is not guaranteed.
        mActivity.runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                toast(errorDesc);
            }
        });
    }

    public void onStartUpload(String operationType)
    {}

    final void onHttpRequestSucc(BaseResult result, int requestType)
    {
        String tip = "";
        // Only a user who opened both services at once gets the tip that names the business and
        // the ring; the other statuses name the business only.
        if ((mDialogStatus == DLG_STATUS_NOTRINGUSER_CAN_OPEN))
        {
            tip = String.format(mContext.getString(R.string.open_both_bli_success), mBusinessName,
                    mRingName);
        }
        else
        {
            tip = String.format(mContext.getString(R.string.open_diyring_sucess), mBusinessName);
        }

        ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
        // result is cast to OpenRingResult, so this must only be reached with that type. Config
        // and cache are both marked "1" for the DIY and ring statuses, with the cache keyed by the
        // caller.
        configInfo.setUserBussnessInfo(((OpenRingResult)result).getUserBussnessInfo());
        configInfo.setUserDIYRingStatus2("1", true, mContext);
        configInfo.setUserRingStatus2("1", true);
        CacheManager.saveDiyRingStatus("1", configInfo.getCaller());
        CacheManager.saveRingStatus("1", configInfo.getCaller());

        OpenSuccessTipDialog dialog = new OpenSuccessTipDialog(mContext, tip, true);
        // Confirming the tip closes the hosting activity, when there is one.
        dialog.listener = new OpenSuccessTipDialog.TipOkListener()
        {

            @Override
            public void onTipOk()
            {
                if (mActivity != null)
                {
                    mActivity.finish();
                }
            }
        };
        dialog.show();
    }
}
