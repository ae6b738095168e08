/*
 * Binds a list of MyAsk entries to ListView rows, laying each row out from its askType ("1", "2"
 * or "3"). Type "1" rows take their texts from the question item and its status, while types "2"
 * and "3" take them from the answer. When the answer carries a playable ring, the row also shows a
 * ring block with a play button and an action or download area. Rows share selection, focus and
 * download state: only the row at selectedPosition shows the action menu or download progress, and
 * only the row at focusPosition can reflect the player. The setters change that state and call
 * notifyDataSetChanged, while updateDownloadProgress patches the visible selected row in place.
 * Clicks are forwarded by position to either RingAnswerCallback (ring actions) or
 * OnItemActionListener (question actions).
 */
package com.iflytek.ui.fragment.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.control.MultiLineTextView;
import com.iflytek.control.PlayButton;
import com.iflytek.http.protocol.askringaboutme.MyAsk;
import com.iflytek.http.protocol.askringres.QueryAskRingListResult;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.phoneshow.R;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.LocalMusicItem;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.UserInfoManager;
import com.iflytek.ui.helper.CountFormatter;
import com.iflytek.ui.helper.PercentFormatter;
import com.iflytek.ui.helper.TipHelper;
import com.iflytek.utility.ImageLoader;
import com.iflytek.utility.StringUtils;

import java.util.ArrayList;

/** 已提问item的adapter */
public final class AskRingAdapter extends BaseAdapter {
    /**
     * Receives question-level clicks (accept, user image, add description, check answer, delete)
     * by position; when null, those clicks are ignored.
     */
    private OnItemActionListener itemListener;
    /**
     * Backing list held by reference; getCount treats null as zero rows, and getView indexes it
     * directly.
     */
    private ArrayList<MyAsk> asks;
    /**
     * Both are loaded once in the constructor; the format is later filled with a single formatted
     * DIY ring count.
     */
    private String colorRingWithNumFormat, colorRingText; // 设置为彩铃文本、有彩铃的格式
    /**
     * Ring-level callback for play, detail, answer, set-color-ring and set-local-ring clicks;
     * package-private so the separate click listener classes can reach it.
     */
    com.iflytek.ui.fragment.adapter.RingAnswerCallback listener;
    /**
     * Row whose play button may reflect the player's state; -1 means no row, and only
     * setFocusPosition changes it.
     */
    private int focusPosition = -1;
    /**
     * Compared by reference with the player service's current item, so it must be the same object
     * that was handed to the player.
     */
    public PlayableItem playingItem; // 当前播放的item
    private ViewHolder firstHolder; // 第一项view的holder
    /**
     * Used only by updateDownloadProgress to find the selected row among the visible children.
     */
    private ListView listView;
    /** 选中的下标 */
    public int selectedPosition = -1;
    /** 下载状态: 0表示正常状态，1表示下载中，2表示下载暂停 */
    public int downloadState;
    /**
     * Last values passed to updateDownloadProgress; getView reuses them so a rebind shows the same
     * progress as the in-place update.
     */
    private int downloadProgress, downloadMax; // 下载进度
    private Context context;

    /**
     * Stores the references without copying the list and resolves the two color-ring strings from
     * resources once.
     */
    public AskRingAdapter(Context context, com.iflytek.ui.fragment.adapter.RingAnswerCallback listener,
            OnItemActionListener itemListener, ArrayList<MyAsk> asks, ListView lv) {
        this.listener = listener;
        this.itemListener = itemListener;
        this.context = context;
        this.asks = asks;
        listView = lv;
        colorRingWithNumFormat = this.context.getResources().getString(
                R.string.work_menu_colorring_with_nub);
        colorRingText = this.context.getResources().getString(R.string.work_menu_colorring);
    }

    /** 析构函数 */
    @Override
    protected final void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * A null list yields zero rows, so getView is not asked for any position.
     */
    @Override
    public int getCount() {
        return (null == asks) ? 0 : asks.size();
    }

    /** 非空检查 */
    @Override
    public Object getItem(int position) {
        // Null only when the list is null; an out-of-range position still throws from
        // ArrayList.get.
        return (null != asks ? asks.get(position) : null);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids do not stay with an entry when the list changes
        // order.
        return (null != asks ? position : 0);
    }

    /** 生成问答列表项的视图 */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Builds or recycles a row, then fills three layers in order: the header texts chosen by
        // askType, the ring block chosen by the ring and selection state, and finally the click
        // listeners.
        ViewHolder holder = null;
        // A row is inflated and its subviews looked up only once; recycled rows get the cached
        // ViewHolder back from the view tag.
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated without a parent, so the layout_* attributes of the XML root are not turned
            // into LayoutParams.
            convertView = LayoutInflater.from(MyApplication.getInstance()).inflate(
                    com.iflytek.ringdiyclient.R.layout.seekring_aboutme_item, null);
            holder.userImage = (SimpleDraweeView) convertView.findViewById(com.iflytek.ringdiyclient.R.id.user_img);
            holder.acceptText = (TextView) convertView.findViewById(com.iflytek.ringdiyclient.R.id.accpet_answer);
            holder.timeText = (TextView) convertView.findViewById(com.iflytek.ringdiyclient.R.id.ask_ring_time);
            holder.addOnText = (TextView) convertView.findViewById(com.iflytek.ringdiyclient.R.id.quiz_add_on);
            holder.checkAnswerText = (TextView) convertView.findViewById(com.iflytek.ringdiyclient.R.id.check_answer);
            holder.deleteText = (TextView) convertView.findViewById(com.iflytek.ringdiyclient.R.id.del_quiz);
            holder.answerCount = (TextView) convertView.findViewById(com.iflytek.ringdiyclient.R.id.answer_count);
            holder.addDescText = (TextView) convertView.findViewById(com.iflytek.ringdiyclient.R.id.add_quiz_desc);
            holder.notSolveIcon = (ImageView) convertView.findViewById(com.iflytek.ringdiyclient.R.id.not_solve);
            holder.userNameText = (TextView) convertView.findViewById(com.iflytek.ringdiyclient.R.id.quiz_user_name_tv);
            holder.quizText = (TextView) convertView.findViewById(com.iflytek.ringdiyclient.R.id.quiz_tv);

            holder.titleLayout = convertView.findViewById(R.id.ringitem_title_layout);
            holder.playButton = (PlayButton) convertView.findViewById(R.id.ringitem_play_btn);
            holder.durationText = (TextView) convertView.findViewById(com.iflytek.ringdiyclient.R.id.ringitem_duration);
            holder.singerText = (TextView) convertView.findViewById(R.id.ringitem_singer);
            holder.titleText = (MultiLineTextView) convertView.findViewById(R.id.ringitem_title);

            holder.businessLayout = convertView.findViewById(R.id.work_business_layout);

            holder.menuLayout = convertView.findViewById(R.id.work_menu_layout);
            holder.setColorRingText = (TextView) convertView.findViewById(R.id.work_set_colorring);
            holder.setDownloadRingText = (TextView) convertView
                    .findViewById(R.id.work_set_download_ring);
            holder.shareText = (TextView) convertView.findViewById(R.id.work_set_share);
            holder.showMoreView = convertView.findViewById(R.id.work_show_more);

            holder.downloadLayout = convertView.findViewById(R.id.work_download_layout);
            holder.downloadProgressLayout = convertView
                    .findViewById(R.id.work_downloadprogress_layout);
            holder.downloadControl = (ImageView) convertView.findViewById(R.id.work_download_control);
            holder.downloadProgressText = (TextView) convertView
                    .findViewById(R.id.work_download_progress_text);
            holder.downloadProgressBar = (ProgressBar) convertView
                    .findViewById(R.id.work_download_progressdlg_pb);

            // The holder in the plain tag is also what updateDownloadProgress reads back from a
            // visible child.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Because rows are recycled, this holds whichever holder most recently bound position 0.
        if (position == 0) {
            firstHolder = holder;
        }

        MyAsk ask = asks.get(position);
        QueryAskRingListResult.AskRingItem askRing = ask.mAskRingItem;
        QueryAskRingListResult.AnswerInfo answer = ask.mAnswerInfo;
        RingResItem ring = null;
        String askType = ask.mAskType;
        // Without an answer, an empty AnswerInfo is used so that the answer.* reads in the type
        // "2" and "3" branches do not go through null; ring stays null, which hides the ring block
        // further down.
        if (null != answer) {
            ring = answer.mRingItem;
        } else {
            answer = new QueryAskRingListResult.AnswerInfo();
        }
        // Type "1": the name line is "我 求" and the rest of the layout depends on the question's
        // mAskStatus.
        if ("1".equals(askType)) {
            ImageLoader.loadImage(holder.userImage, askRing.mUserPicUrl);
            String userNameTxt = "我" + " 求";
            SpannableString ss = new SpannableString(userNameTxt);
            // The grey span starts after "我": for "我 求" (length 3) it covers indices 1 to 3, i.e.
            // " 求".
            ForegroundColorSpan s = new ForegroundColorSpan(Color.parseColor("#9f9f9f"));
            ss.setSpan(s, "我".length(), userNameTxt.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.userNameText.setText(ss);
            // Status "1" shows the not_solve icon, the add-description and check-answer links and
            // the delete link, and hides the accept link.
            if ("1".equals(askRing.mAskStatus)) { // 未解决
                holder.businessLayout.setVisibility(View.GONE);
                updateAcceptIcon(holder, true, com.iflytek.ringdiyclient.R.drawable.not_solve, false);
                holder.acceptText.setVisibility(View.GONE);
                holder.addDescText.setVisibility(View.VISIBLE);
                holder.checkAnswerText.setVisibility(View.VISIBLE);
                holder.answerCount.setText(buildAnswerCountSpan(askRing.mAnswerCount));
                if (StringUtils.isBlank((CharSequence) askRing.mDesc)) {
                    holder.quizText.setVisibility(View.GONE);
                } else {
                    holder.quizText.setVisibility(View.VISIBLE);
                    holder.quizText.setText(askRing.mDesc);
                }
                holder.timeText.setText(StringUtils.formatRelativeTime(askRing.mUpdateTime));
                holder.deleteText.setVisibility(View.VISIBLE);
            } else if ("2".equals(askRing.mAskStatus)) { // 已解决
                holder.businessLayout.setVisibility(View.GONE);
                updateAcceptIcon(holder, true, com.iflytek.ringdiyclient.R.drawable.has_solve, false);
                holder.acceptText.setVisibility(View.GONE);
                holder.addDescText.setVisibility(View.GONE);
                holder.checkAnswerText.setVisibility(View.VISIBLE);
                holder.answerCount.setText(buildAnswerCountSpan(askRing.mAnswerCount));
                if (StringUtils.isBlank((CharSequence) askRing.mDesc)) {
                    holder.quizText.setVisibility(View.GONE);
                } else {
                    holder.quizText.setVisibility(View.VISIBLE);
                    holder.quizText.setText(askRing.mDesc);
                }
                holder.timeText.setText(StringUtils.formatRelativeTime(askRing.mUpdateTime));
                holder.deleteText.setVisibility(View.GONE);
            } else if ("0".equals(askRing.mAskStatus)) {
                
            }
            // A non-blank appended description is shown under a label on its own line; a blank one
            // hides the view so a recycled row does not show old text.
            if (StringUtils.isBlank((CharSequence) askRing.mAppendDesc)) {
                holder.addOnText.setVisibility(View.GONE);
            } else {
                holder.addOnText.setVisibility(View.VISIBLE);
                holder.addOnText.setText("追加说明：\n" + askRing.mAppendDesc);
            }
        } else if ("2".equals(askType)) {
            // Type "2": the question-only links are hidden, and the texts and avatar come from the
            // answer.
            holder.addOnText.setVisibility(View.GONE);
            holder.acceptText.setVisibility(View.GONE);
            holder.addDescText.setVisibility(View.GONE);
            holder.deleteText.setVisibility(View.GONE);
            holder.checkAnswerText.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(holder.userImage, answer.mUserPicUrl);
            // With showStatusIcon false, the icon shows acceptring_icon only when the answer was
            // taken, and is hidden otherwise.
            updateAcceptIcon(holder, false, -1, answer.mIsTaked);
            // Example: optName "我", desc "d", endTxt "回答A" gives "我 回答A\"d\"", greyed from index 1
            // to the end.
            holder.userNameText.setText(buildQuizSpan("我", askRing.mDesc, "回答" + askRing.mUserName));
            holder.answerCount.setText(buildAnswerCountSpan(askRing.mAnswerCount));
            if (StringUtils.isBlank((CharSequence) answer.mContent)) {
                holder.quizText.setVisibility(View.GONE);
            } else {
                holder.quizText.setVisibility(View.VISIBLE);
                holder.quizText.setText(answer.mContent);
            }
            holder.timeText.setText(StringUtils.formatRelativeTime(answer.mAnswerTime));
        } else if ("3".equals(askType)) {
            // Type "3": the accept link is shown unless the answer is already taken, the question
            // has status "2", or the answerer is the logged-in user.
            holder.addOnText.setVisibility(View.GONE);
            holder.deleteText.setVisibility(View.GONE);
            holder.addDescText.setVisibility(View.GONE);
            holder.acceptText.setVisibility(View.VISIBLE);
            holder.checkAnswerText.setVisibility(View.VISIBLE);
            updateAcceptIcon(holder, false, -1, answer.mIsTaked);
            if (answer.mIsTaked) {
                holder.acceptText.setVisibility(View.GONE);
            } else if (!"2".equals(askRing.mAskStatus)) { // 未解决
                // canPlay becomes true only when logged in, both ids are non-null and they are
                // equal; in that case the accept link is hidden.
                String userId = answer.mUserId;
                ConfigInfo connfig = UserInfoManager.getInstance().getConfigInfo();
                boolean canPlay = false; // 答复者是否为当前登录用户
                if (connfig.isLogin()) {
                    if (connfig.getUserId() != null && userId != null) {
                        if (userId.equals(connfig.getUserId())) {
                            canPlay = true;
                        }
                    }
                }

                if (canPlay) {
                    holder.acceptText.setVisibility(View.GONE);
                } else {
                    holder.acceptText.setVisibility(View.VISIBLE);
                }
            } else {
                holder.acceptText.setVisibility(View.GONE);
            }
            holder.answerCount.setText(buildAnswerCountSpan(askRing.mAnswerCount));
            if (StringUtils.isBlank((CharSequence) answer.mContent)) {
                holder.quizText.setVisibility(View.GONE);
            } else {
                holder.quizText.setVisibility(View.VISIBLE);
                holder.quizText.setText(answer.mContent);
            }
            holder.timeText.setText(StringUtils.formatRelativeTime(answer.mAnswerTime));
            // The line starts with the answerer's name; buildQuizSpan turns a null name into "",
            // which greys the whole text.
            holder.userNameText.setText(buildQuizSpan(answer.mUserName, askRing.mDesc, "答复我"));
            ImageLoader.loadImage(holder.userImage, answer.mUserPicUrl);
        }

        // With no ring or no play URL, both the title block and the business area are hidden, so
        // the row has no play or menu controls.
        if (null == ring) {
            holder.titleLayout.setVisibility(View.GONE);
            holder.businessLayout.setVisibility(View.GONE);
        } else if (!ring.hasPlayUrl()) {
            holder.titleLayout.setVisibility(View.GONE);
            holder.businessLayout.setVisibility(View.GONE);
        } else {
            holder.titleLayout.setVisibility(View.VISIBLE);
            // The title receives the status bitmask from getRingStatus together with the SMS-ring
            // and DIY-user flags.
            holder.titleText.setRingTitle(ring.getTitle(), getRingStatus(ring), ring.isSmsRing(),
                    isDiyRingUser());
            String singer = ring.mSinger;
            String ringDesc = ring.mRingResDesc;
            // A blank singer becomes "", so with description "x" the line reads " · x", and with
            // both blank it is empty.
            if (StringUtils.isBlank((CharSequence) singer)) {
                singer = "";
            }
            holder.singerText.setText(!StringUtils.isBlank((CharSequence) ringDesc)
                    ? String.format("%1$s · %2$s", singer, ringDesc) : singer);

            // Playback state is checked only for the focused row and only while playingItem is
            // set; all other rows fall through to the start icon.
            boolean isPlaying = false;
            boolean isPrepared = false;
            if (null != this.playingItem && focusPosition == position) {
                PlayerService player = MyApplication.getInstance().getPlayerService();
                if (null != player) {
                    PlayableItem playingItem = player.currentItem;
                    PlayState state = player.player.getPlayState();
                    isPlaying = (playingItem == this.playingItem && state == PlayState.PLAYING);
                    isPrepared = (playingItem == this.playingItem && (state == PlayState.PREPARE || state == PlayState.OPENING));
                    // For a LocalMusicItem the loading state is suppressed, but a playing state is
                    // still shown.
                    if (playingItem instanceof LocalMusicItem) {
                        // 播放本地文件不予以处理
                        isPrepared = false;
                    }
                }
            }

            // Precedence: playing shows progress, then prepare or opening shows a spinner, else
            // the start icon.
            if (isPlaying) {
                int playProgress = MyApplication.getInstance().getPlayerService()
                        .getPosition();
                holder.playButton.setPlayProgress(playProgress);
            } else {
                if (isPrepared) {
                    holder.playButton.showLoading();
                } else {
                    holder.playButton.setPlayStatusIcon(R.drawable.btn_kuring_ring_play_start);
                }
            }

            holder.playButton.setPauseBgImg(R.drawable.kuring_ring_play_pause_normal);
            holder.durationText.setText(ring.mDuration);

            // Only the selected row opens the business area; downloadState picks between the
            // action menu (0), a running download (1) and a paused download (2).
            if (isSelected(position)) {
                switch (downloadState) {
                    case 0:
                        // 非下载状态
                        ((LinearLayout.LayoutParams) holder.businessLayout.getLayoutParams()).bottomMargin = 0;
                        holder.businessLayout.setVisibility(View.VISIBLE);
                        holder.menuLayout.setVisibility(View.VISIBLE);
                        holder.downloadLayout.setVisibility(View.GONE);
                        holder.downloadProgressLayout.setVisibility(View.GONE);

                        // 设为彩铃提示
                        if (isSelected(position) && null != ring && ring.isCoolRingRes()) {
                            TipHelper.watchLayoutForTip(context, holder.setColorRingText,
                                    holder.setColorRingText, false);
                        }
                        break;

                    // Progress values come from the last updateDownloadProgress call; the control
                    // shows the pause image while downloading.
                    case 1:
                        // 下载中
                        holder.businessLayout.setVisibility(View.VISIBLE);
                        holder.menuLayout.setVisibility(View.GONE);
                        holder.downloadLayout.setVisibility(View.VISIBLE);
                        holder.downloadProgressLayout.setVisibility(View.VISIBLE);
                        holder.downloadProgressText
                                .setText(PercentFormatter.formatPercent(downloadProgress, downloadMax));
                        holder.downloadProgressBar.setMax(downloadMax);
                        holder.downloadProgressBar.setProgress(downloadProgress);
                        holder.downloadControl.setImageResource(R.drawable.btn_download_control_pause);
                        break;

                    // Same layout as state 1, but the control shows the start image; any other
                    // downloadState value matches no case and leaves these views unchanged.
                    case 2:
                        // 下载暂停
                        holder.businessLayout.setVisibility(View.VISIBLE);
                        holder.menuLayout.setVisibility(View.GONE);
                        holder.downloadLayout.setVisibility(View.VISIBLE);
                        holder.downloadProgressLayout.setVisibility(View.VISIBLE);
                        holder.downloadProgressText
                                .setText(PercentFormatter.formatPercent(downloadProgress, downloadMax));
                        holder.downloadProgressBar.setMax(downloadMax);
                        holder.downloadProgressBar.setProgress(downloadProgress);
                        holder.downloadControl.setImageResource(R.drawable.btn_download_control_start);
                        break;
                }
            } else {
                // Unselected rows hide the whole business area, whatever downloadState is.
                holder.businessLayout.setVisibility(View.GONE);
            }

            // 彩铃
            
            String colorRingTxt = colorRingText;
            if (canSetColorRing(ring)) {
                if (!StringUtils.isBlank((CharSequence) ring.mDiyRingCount) && !"0".equals(ring.mDiyRingCount)) {
                    colorRingTxt = String.format(colorRingWithNumFormat,
                            CountFormatter.formatCountWhole(ring.mDiyRingCount));
                }
            }
            // The odd statuses are those where getRingStatus set the cool-ring value 1, e.g. 1+8=9
            // for a hot cool-ring resource; these get a free suffix worded by whether the user is
            // a DIY ring user.
            switch (getRingStatus(ring)) {
                case 1:
                case 3:
                case 5:
                case 7:
                case 9:
                case 11:
                case 13:
                    if (isDiyRingUser()) {
                        colorRingTxt += context.getString(R.string.free_sign);
                    } else {
                        colorRingTxt += context.getString(R.string.vip_free_sign);
                    }
                    break;

            }
            // The label is set on every ring row, even when the menu is hidden, so a recycled row
            // never keeps another ring's text.
            holder.setColorRingText.setText(colorRingTxt);
        }

        // Each clickable view keeps one listener object in its tag under
        // adapter_clike_listener_tag; a rebind only updates the stored position, so the click
        // reports the row currently bound.
        if (holder != null) {
            // 选择
            AcceptAnswerClickListener acceptListener = (AcceptAnswerClickListener) holder.acceptText
                    .getTag(R.id.adapter_clike_listener_tag);
            if (null == acceptListener) {
                acceptListener = new AcceptAnswerClickListener(position);
                holder.acceptText.setTag(R.id.adapter_clike_listener_tag,
                        acceptListener);
            } else {
                acceptListener.setPosition(position);
            }
            holder.acceptText.setOnClickListener(acceptListener);
            UserImageClickListener userImageListener = (UserImageClickListener) holder.userImage
                    .getTag(R.id.adapter_clike_listener_tag);
            if (null == userImageListener) {
                userImageListener = new UserImageClickListener(position);
                holder.userImage.setTag(R.id.adapter_clike_listener_tag,
                        userImageListener);
            } else {
                userImageListener.setPosition(position);
            }
            holder.userImage.setOnClickListener(userImageListener);

            AddQuizDescClickListener addDescListener = (AddQuizDescClickListener) holder.addDescText
                    .getTag(R.id.adapter_clike_listener_tag);
            if (null == addDescListener) {
                addDescListener = new AddQuizDescClickListener(position);
                holder.addDescText.setTag(R.id.adapter_clike_listener_tag, addDescListener);
            } else {
                addDescListener.setPosition(position);
            }
            holder.addDescText.setOnClickListener(addDescListener);

            CheckAnswerClickListener checkAnswerListener = (CheckAnswerClickListener) holder.checkAnswerText
                    .getTag(R.id.adapter_clike_listener_tag);
            if (null == checkAnswerListener) {
                checkAnswerListener = new CheckAnswerClickListener(position);
                holder.checkAnswerText
                        .setTag(R.id.adapter_clike_listener_tag, checkAnswerListener);
            } else {
                checkAnswerListener.setPosition(position);
            }
            holder.checkAnswerText.setOnClickListener(checkAnswerListener);

            DeleteQuizClickListener deleteQuizListener = (DeleteQuizClickListener) holder.deleteText
                    .getTag(R.id.adapter_clike_listener_tag);
            if (null == deleteQuizListener) {
                deleteQuizListener = new DeleteQuizClickListener(position);
                holder.deleteText.setTag(R.id.adapter_clike_listener_tag, deleteQuizListener);
            } else {
                deleteQuizListener.setPosition(position);
            }
            holder.deleteText.setOnClickListener(deleteQuizListener);

            // Title and play listeners are attached only when this ask's answer carries a ring
            // item; they sit in the plain tag of titleLayout and playButton.
            if (null != asks && asks.get(position) != null && asks.get(position).mAnswerInfo != null) {
                RingResItem item = asks.get(position).mAnswerInfo.mRingItem;
                if (null != item) {
                    TitleClickListener titleListener = (TitleClickListener) holder.titleLayout
                            .getTag();
                    if (null == titleListener) {
                        titleListener = new TitleClickListener(position);
                        holder.titleLayout.setTag(titleListener);
                    } else {
                        titleListener.setPosition(position);
                    }
                    holder.titleLayout.setOnClickListener(titleListener);

                    PlayClickListener playListener = (PlayClickListener) holder.playButton.getTag();
                    if (null == playListener) {
                        playListener = new PlayClickListener(position);
                        holder.playButton.setTag(playListener);
                    } else {
                        playListener.setPosition(position);
                    }
                    holder.playButton.setOnClickListener(playListener);
                    // The duration text uses the same listener, so tapping it acts like the play
                    // button.
                    holder.durationText.setOnClickListener(playListener);

                    // For the selected row, each menu entry is shown only when the ring allows
                    // that action, and the set-color-ring, download and share listeners are new
                    // objects bound to this position.
                    if (selectedPosition == position) { 
                            // 设为彩铃
                            if (canSetColorRing(item)) {
                                holder.setColorRingText
                                        .setOnClickListener(new SetColorRingClickListener(this, position));
                                holder.setColorRingText.setVisibility(View.VISIBLE);
                            } else {
                                holder.setColorRingText.setVisibility(View.GONE);
                            }

                            // 下载铃声
                            if (item.isCanSetLocal()) {
                                holder.setDownloadRingText
                                        .setOnClickListener(new SetDownloadRingClickListener(this, position));
                                holder.setDownloadRingText.setVisibility(View.VISIBLE);
                            } else {
                                holder.setDownloadRingText.setVisibility(View.GONE);
                            }

                            // 分享
                            if (item.isCanShare()) {
                                holder.shareText.setOnClickListener(new ItemClickListener(this, position));
                                holder.shareText.setVisibility(View.VISIBLE); 
                            } else {
                                holder.shareText.setVisibility(View.GONE);
                            }

                            // 更多选项
                            ShowMoreClickListener showMoreListener = (ShowMoreClickListener) holder.showMoreView
                                    .getTag();
                            if (null == showMoreListener) {
                                showMoreListener = new ShowMoreClickListener(position);
                                holder.showMoreView.setTag(showMoreListener);
                            } else {
                                showMoreListener.setPosition(position);
                            }
                            // Show-more reuses its tagged listener like the header links, while
                            // the other menu entries are recreated on each bind.
                            holder.showMoreView.setOnClickListener(showMoreListener);

                            // 下载控制
                            holder.downloadControl
                                    .setOnClickListener(new AdapterAskerHeadClickListener(this, position));
                    } else {
                        // Unselected rows drop the menu and download listeners, so a recycled row
                        // does not keep listeners bound to another row's position.
                        if (null != holder) {
                            holder.menuLayout.setOnClickListener(null);
                            holder.setColorRingText.setOnClickListener(null);
                            holder.setDownloadRingText.setOnClickListener(null);
                            holder.shareText.setOnClickListener(null);
                            holder.showMoreView.setOnClickListener(null);
                            holder.downloadProgressLayout.setOnClickListener(null);
                            holder.downloadControl.setOnClickListener(null);
                            if (null != holder.downloadProgressText) {
                                holder.downloadProgressText.setOnClickListener(null);
                            }
                        }
                    }
                }
            }

        }
        // The same view is returned whether it was freshly inflated or recycled.
        return convertView;
    }

    /** 是否是彩铃用户 */
    private static boolean isDiyRingUser() {
        // False when there is no config, so free-sign wording then uses the VIP variant.
        ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
        return (configInfo != null && configInfo.isDiyRingUser2());
    }

    /**
     * Returns a small bitmask from a non-null ring: base 1 for a cool-ring resource, otherwise 2
     * if a color ring can be set, else 0; then +8 if hot and +4 if new. Example: a settable, new,
     * not hot ring gives 2+4=6.
     */
    private static int getRingStatus(RingResItem ringRes) {
        int status = 0;
        if (ringRes.isCoolRingRes()) {
            status = 1;
        } else if (canSetColorRing(ringRes)) {
            status = 2;
        }
        if (ringRes.isHotIcon()) {
            status += 8;
        }
        if (ringRes.isNewIcon()) {
            status += 4;
        }
        return status;
    }

    private static boolean canSetColorRing(RingResItem ringItem) {
        // The operator stays 0 when there is no config or no login, and a null ring always yields
        // false.
        ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
        int operator = 0;
        if (configInfo != null && configInfo.isLogin()) {
            operator = configInfo.getOperator();
        }
        return ringItem != null
                && ringItem.isCanSetColorRing(operator);
    }

    /**
     * Forwards a play click to the ring callback with the fixed state 1 and the current position.
     */
    private final class PlayClickListener extends PositionClickListener {
        
        public PlayClickListener(int position) {
            super(position);
        }

        @Override
        public void onClick(View v) {
            if(null != AskRingAdapter.this.listener){
                listener.onPlayClick(state,position);
            }
        }
    };
    
    /**
     * Forwards a title click to the ring callback's detail action with state 1 and the current
     * position.
     */
    private final class TitleClickListener extends PositionClickListener {
        
        public TitleClickListener(int position) {
            super(position);
        }

        @Override
        public void onClick(View v) {
            if(null != AskRingAdapter.this.listener){
                listener.onShowDetail(state, position);
            }
        }
    };

    /**
     * Forwards a show-more click to the ring callback's onAnswerClick with the current position.
     */
    private final class ShowMoreClickListener extends PositionClickListener {
        
        public ShowMoreClickListener(int position) {
            super(position);
        }

        @Override
        public void onClick(View v) {
            if(null != AskRingAdapter.this.listener){
                listener.onAnswerClick(position);
            }
        }
    };

    /**
     * state is always 1, and that is what onPlayClick and onShowDetail receive. position is mutable
     * so that one instance can follow its recycled view.
     */
    private abstract class PositionClickListener implements View.OnClickListener {
        protected int position;
        protected final int state = 1;
        
        public PositionClickListener(int position) {
            this.position = position;
        }
        
        public void setPosition(int position) {
            this.position = position;
        }
    };

    /**
     * Forwards an accept click to the item listener with the row's current position.
     */
    private final class AcceptAnswerClickListener extends PositionClickListener {
        
        public AcceptAnswerClickListener(int position) {
            super(position);
        }

        @Override
        public void onClick(View v) {
            if(null != AskRingAdapter.this.itemListener){
                itemListener.onAcceptAnswer(position);
            }
        }
    };

    /**
     * Forwards an avatar click to the item listener with the row's current position.
     */
    private final class UserImageClickListener extends PositionClickListener {
        
        public UserImageClickListener(int position) {
            super(position);
        }

        @Override
        public void onClick(View v) {
            if(null != AskRingAdapter.this.itemListener){
                itemListener.onUserImageClick(position);
            }
        }
    };
    
    /**
     * Forwards an add-description click to the item listener with the row's current position.
     */
    private final class AddQuizDescClickListener extends PositionClickListener {
        
        public AddQuizDescClickListener(int position) {
            super(position);
        }

        @Override
        public void onClick(View v) {
            if(null != AskRingAdapter.this.itemListener){
                itemListener.onAddQuizDesc(position);
            }
        }
    };
    
    /**
     * Forwards a check-answer click to the item listener with the row's current position.
     */
    private final class CheckAnswerClickListener extends PositionClickListener {
        
        public CheckAnswerClickListener(int position) {
            super(position);
        }

        @Override
        public void onClick(View v) {
            if(null != AskRingAdapter.this.itemListener){
                itemListener.onCheckAnswer(position);
            }
        }
    };
    
    /**
     * Forwards a delete click to the item listener with the row's current position.
     */
    private final class DeleteQuizClickListener extends PositionClickListener {
        
        public DeleteQuizClickListener(int position) {
            super(position);
        }

        @Override
        public void onClick(View v) {
            if(null != AskRingAdapter.this.itemListener){
                itemListener.onDeleteQuiz(position);
            }
        }
    };

    /**
     * Builds "name endTxt\"desc\"" and greys everything after the name; a null name becomes "", so
     * the whole text is grey.
     */
    private static SpannableString buildQuizSpan(String optName, String desc, String endTxt) {
        if (null == optName) {
            optName = "";
        }
        String userNameTxt = optName + " " + endTxt + "\"" + desc + "\"";
        SpannableString ss = new SpannableString(userNameTxt);
        ForegroundColorSpan s = new ForegroundColorSpan(Color.parseColor("#9f9f9f"));
        ss.setSpan(s, optName.length(), userNameTxt.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * "已有" is two characters, so the blue span covers exactly the count. Example: "5" gives
     * "已有5条答复", with indices 2 to 3 blue.
     */
    private static SpannableString buildAnswerCountSpan(String answerCount) {
        String userNameTxt = "已有" + answerCount + "条答复";
        SpannableString ss = new SpannableString(userNameTxt);
        ForegroundColorSpan s1 = new ForegroundColorSpan(Color.parseColor("#3091f2"));
        ss.setSpan(s1, 2, answerCount.length() + 2, SpannableString.SPAN_INCLUSIVE_INCLUSIVE);
        return ss;
    }

    /**
     * A selectedPosition of -1 matches no row, since positions start at 0.
     */
    private boolean isSelected(int position) {
        return position == selectedPosition;
    }

    /**
     * Stores the values and updates only the visible selected row, without a rebind; if that row
     * is off screen, the next getView picks up the stored values.
     */
    public void updateDownloadProgress(int downloadProgress, int downloadMax) {
        this.downloadProgress = downloadProgress;
        this.downloadMax = downloadMax;
        if (selectedPosition >= 0) {
            int pos = selectedPosition;
            ListView listView = this.listView;
            // 选中项在可见子view中的下标
            View itemView = listView.getChildAt(pos
                    - (listView.getFirstVisiblePosition() - listView.getHeaderViewsCount()));
            if (null != itemView) {
                ViewHolder holder = (ViewHolder) itemView.getTag();
                if (null != holder) {
                    holder.downloadProgressText
                            .setText(PercentFormatter.formatPercent(this.downloadProgress,
                                    this.downloadMax));
                    holder.downloadProgressBar.setMax(downloadMax);
                    holder.downloadProgressBar.setProgress(downloadProgress);
                }
            }
        }
    }

    /** 设置选择的listitem */
    public void setSelectedPosition(int position) {
        // Changes the selection without resetting downloadState, unlike setFocusPosition, and
        // always triggers a full rebind.
        selectedPosition = position;
        this.notifyDataSetChanged();
    }

    /**
     * Moving focus also moves the selection, and only a change of selection resets downloadState
     * to 0; a full rebind follows in every case.
     */
    public void setFocusPosition(int position) {
        focusPosition = position;
        if (selectedPosition != position) {
            selectedPosition = position;
            this.downloadState = 0;
        }
        this.notifyDataSetChanged();
    }

    /** 设置下载状态 */
    public void setDownloadState(int state) {
        // A rebind happens only when the state actually changes, so repeated calls with the same
        // value cost nothing.
        if (downloadState != state) {
            downloadState = state;
            this.notifyDataSetChanged();
        }
    }

    /**
     * Subview references looked up once per inflated row and kept in that row's tag.
     */
    private static final class ViewHolder {

        SimpleDraweeView userImage;
        TextView acceptText, timeText, addOnText, checkAnswerText;
        TextView deleteText, answerCount, addDescText, userNameText, quizText;
        ImageView notSolveIcon;

        public View titleLayout;

        public PlayButton playButton;

        public TextView durationText;
        public TextView singerText;
        public MultiLineTextView titleText;

        public View businessLayout;

        public View menuLayout;
        public TextView setColorRingText;
        public TextView setDownloadRingText;
        public TextView shareText;
        public View showMoreView;

        public View downloadLayout;
        public View downloadProgressLayout;

        public ImageView downloadControl;
        public TextView downloadProgressText;
        public ProgressBar downloadProgressBar;

    }

    /**
     * A status icon takes precedence over the accepted icon; statusIcon is read only when
     * showStatusIcon is true, and with neither flag set the icon is hidden.
     */
    private static void updateAcceptIcon(ViewHolder holder, boolean showStatusIcon,
            int statusIcon, boolean showAccpetIcon) {
        if (showStatusIcon || showAccpetIcon) {
            holder.notSolveIcon.setVisibility(View.VISIBLE);
            if (showStatusIcon) {
                holder.notSolveIcon.setImageResource(statusIcon);
            } else {
                holder.notSolveIcon.setImageResource(com.iflytek.ringdiyclient.R.drawable.acceptring_icon);
            }
        } else {
            holder.notSolveIcon.setVisibility(View.GONE);
        }
    }

    /** 列表项操作回调接口 */
    public interface OnItemActionListener {
        public void onUserImageClick(int position);

        public void onAcceptAnswer(int position);

        public void onAddQuizDesc(int position);

        public void onCheckAnswer(int position);

        public void onDeleteQuiz(int position);
    }
    
}
