/*
 * A comment input bar that holds text plus at most one attachment: either a ring chosen in
 * CommentAddRingActivity or a picture from SelectCamaraOrPicBrowserDialog. Choosing one attachment
 * clears the other, and refreshAttach shows whichever is set above the input. The host activity
 * must forward its onActivityResult to handleActivityResult so both pickers can deliver their
 * results. Posting validates the input first. In root mode a picture is uploaded first with
 * MultiFileUploader, whose callbacks are handed through CommentHandler to the main looper;
 * firePost then builds a CommentParam for the listener.
 */
package com.iflytek.control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.http.protocol.uploadscript.UploadImageProtocol;
import com.iflytek.http.protocol.uploadscript.UploadScriptResult;
import com.iflytek.http.protocol.uploadscript.UploadScriptResultV5;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.CommentAddRingActivity;
import com.iflytek.ui.comment.CommentSelectAdapter;
import com.iflytek.ui.comment.CommentSelectItem;
import com.iflytek.ui.helper.MultiFileUploader;
import com.iflytek.ui.viewentity.SelectCamaraOrPicBrowserDialog;
import com.iflytek.utility.KeyboardUtils;
import com.iflytek.utility.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论输入栏：输入框 + 发表按钮，“+”展开附件面板(添加铃声、添加图片)。
 * 附件显示在输入栏上方(mTopLayout)。发表时图片先上传，得到地址后把 CommentParam 交给监听者去发请求。
 */
public class KuRingCommentView extends LinearLayout implements View.OnClickListener,
		CommentSelectAdapter.OnSelectListener, SelectCamaraOrPicBrowserDialog.OnSelectListener,
		MultiFileUploader.UploadListener {

	private static final String TAG = "KuRingCommentView";

	/** 选铃声(CommentAddRingActivity)的请求码 */
	public static final int REQUEST_ADD_RING = 10001;

	/** 附件面板的选项值 */
	private static final String ITEM_RING = "0";
	private static final String ITEM_PIC = "1";

	/**
	 * mType value that makes posting require an attached ring.
	 */
	private static final String TYPE_SEEKRING = "comment_type_seekring";

	/**
	 * Message codes that the upload callbacks send to CommentHandler.
	 */
	private static final int MSG_UPLOAD_COMPLETE = 1;
	private static final int MSG_UPLOAD_ERROR = 2;

	/** 图片裁剪后的边长(像素) */
	private static final int PIC_SIZE = 480;

	/**
	 * 发表的评论：文字，和至多一个铃声或一张图片
	 */
	public static class CommentParam {
		public String content;
		public String imageUrl;
		public String smallImageUrl;
		public String audioUrl;
		public String fileName;
		public String fileDesc;
		public String ringWorkNo;
	}

	public interface CommentEventListener {
		/** 要去选铃声界面了(调用方据此停掉播放) */
		void onClickCommentGoSelectActivity();

		void onClickPost(CommentParam param);

		/** 点了附件铃声的删除，调用方确认后调 deleteRing() */
		void onClickDeleteRing();
	}

	/**
	 * 图片上传的回调在上传线程，经它回到界面线程
	 */
	static final class CommentHandler extends Handler {
		/**
		 * Strong reference to the view; onDetachedFromWindow removes any pending messages.
		 */
		final KuRingCommentView commentView;

		CommentHandler(KuRingCommentView commentView) {
			// Bound to the main looper, so handling runs on the UI thread whichever thread sends
			// the message.
			super(Looper.getMainLooper());
			this.commentView = commentView;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_UPLOAD_COMPLETE:
				commentView.onPicUploaded((UploadScriptResult) msg.obj);
				break;
			case MSG_UPLOAD_ERROR:
				commentView.onPicUploadFailed();
				break;
			default:
				break;
			}
		}
	}

	public View mTopLayout;
	public View mInputLayout;
	public EditText mEditComment;
	public List<CommentSelectItem> mSelectItems;
	public CommentSelectAdapter mSelectAdapter;

	private View mAddBtn;
	private View mPostBtn;
	private View mAddPicLayout;
	private ImageView mAttachImage;
	private TextView mAttachName;
	private View mAttachDelete;

	private CommentEventListener mListener;
	private String mType;
	private String mHint;
	private String mResName;
	/**
	 * Root mode allows attachments; reply mode disables the add button and posts text only.
	 */
	private boolean mRootCommentMode = true;

	/** 附加的铃声 */
	private String mRingWorkNo;
	/**
	 * Set together with mRingWorkNo from the picker result and cleared together by deleteRing. A
	 * non-null mRingWorkNo alone marks a ring as attached.
	 */
	private String mRingName;
	private String mRingUrl;
	/** 附加的图片(本地) */
	private Bitmap mPicBitmap;
	/**
	 * A non-null path means a picture will be uploaded on post; the bitmap is used only for the
	 * preview.
	 */
	private String mPicPath;

	private SelectCamaraOrPicBrowserDialog mSelectPicDialog;
	/**
	 * Non-null only while an upload is running, so onDetachedFromWindow knows whether there is
	 * anything to cancel.
	 */
	private MultiFileUploader mUploader;
	private final CommentHandler mHandler = new CommentHandler(this);

	public KuRingCommentView(Context context) {
		super(context);
		init(context);
	}

	public KuRingCommentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		// Inflated with attachToRoot, so the layout's views become children of this LinearLayout
		// and the findViewById calls below find them.
		LayoutInflater.from(context).inflate(R.layout.kuring_comment_view_layout, this, true);
		mTopLayout = findViewById(R.id.comment_attach_layout);
		mAttachImage = (ImageView) findViewById(R.id.comment_attach_image);
		mAttachName = (TextView) findViewById(R.id.comment_attach_name);
		mAttachDelete = findViewById(R.id.comment_attach_delete);
		mInputLayout = findViewById(R.id.comment_input_layout);
		mAddBtn = findViewById(R.id.add_pic_ring_btn);
		mEditComment = (EditText) findViewById(R.id.comment_edit);
		mPostBtn = findViewById(R.id.comment_post);
		mAddPicLayout = findViewById(R.id.add_pic_ring_layout);

		// Grid items are matched by value in onItemSelected and setShowRingEntry, not by position.
		mSelectItems = new ArrayList<CommentSelectItem>();
		mSelectItems.add(newItem(ITEM_RING, "铃声", "comment_add_store_normal", "comment_add_store_gray"));
		mSelectItems.add(newItem(ITEM_PIC, "图片", "comment_add_img_normal", "comment_add_img_gray"));
		mSelectAdapter = new CommentSelectAdapter(context, mSelectItems, this);
		((GridView) findViewById(R.id.comment_select_grid)).setAdapter(mSelectAdapter);

		mAddBtn.setOnClickListener(this);
		mPostBtn.setOnClickListener(this);
		mAttachDelete.setOnClickListener(this);
		mEditComment.setOnClickListener(this);
		// Both the attachment bar and the add panel start hidden until something is attached or
		// the add button is tapped.
		mTopLayout.setVisibility(View.GONE);
		mAddPicLayout.setVisibility(View.GONE);
	}

	private static CommentSelectItem newItem(String value, String label, String selRes, String unselRes) {
		CommentSelectItem item = new CommentSelectItem();
		item.value = value;
		item.label = label;
		item.selectedResName = selRes;
		item.unselectedResName = unselRes;
		return item;
	}

	public void setListener(CommentEventListener listener) {
		mListener = listener;
	}

	public void setType(String type) {
		mType = type;
	}

	public void setHint(String hint) {
		mHint = hint;
		mEditComment.setHint(hint);
	}

	public void setResName(String resName) {
		mResName = resName;
	}

	/**
	 * 不显示“铃声”选项(如专辑评论)
	 */
	public void setShowRingEntry(boolean show) {
		// Passing true changes nothing; the ring entry is never added back.
		if (!show) {
			for (CommentSelectItem item : mSelectItems) {
				if (ITEM_RING.equals(item.value)) {
					// Breaking right after the removal keeps the for-each iterator from being used
					// on the modified list.
					mSelectItems.remove(item);
					break;
				}
			}
			mSelectAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 按当前的提示和附件刷新界面；没设提示时用“评论<资源名>:”
	 */
	public void refreshView() {
		// Hints are applied only in root mode. mHint wins over the generated hint, and with
		// neither set the current hint stays.
		if (mRootCommentMode) {
			if (mHint != null) {
				mEditComment.setHint(mHint);
			} else if (mResName != null) {
				mEditComment.setHint("评论" + mResName + ":");
			}
		}
		refreshAttach();
	}

	/**
	 * true：评论资源本身；false：回复某条评论(回复时不能带附件)
	 */
	public void setRootCommentMode(boolean root) {
		mRootCommentMode = root;
		// Replies cannot carry attachments, so the add button is disabled and the panel closed.
		mAddBtn.setEnabled(root);
		if (root) {
			refreshView();
		} else {
			hideAddPicLayout();
		}
	}

	/**
	 * 回复：换上回复提示并弹出键盘
	 */
	public void showReplyInput(String hint) {
		mEditComment.setHint(hint);
		showInput();
	}

	public void showInput() {
		mInputLayout.setVisibility(View.VISIBLE);
		mEditComment.requestFocus();
		KeyboardUtils.showKeyboard(getContext(), mEditComment);
	}

	public void hideSoftInput() {
		KeyboardUtils.hideKeyboard(mEditComment);
	}

	/**
	 * 输入栏(输入框 + 发表按钮)的高度，界面据此给列表留出底部空白
	 */
	public int getEditTextHeight() {
		// Returns 0 until the bar has been laid out.
		return mInputLayout.getHeight();
	}

	public void clearContent() {
		mEditComment.setText("");
		// deleteRing and deletePic each refresh the attachment bar, so it ends hidden.
		deleteRing();
		deletePic();
	}

	public void deleteRing() {
		mRingWorkNo = null;
		mRingName = null;
		mRingUrl = null;
		refreshAttach();
	}

	private void deletePic() {
		mPicBitmap = null;
		mPicPath = null;
		refreshAttach();
	}

	public boolean isAddPicLayoutShown() {
		return mAddPicLayout.getVisibility() == View.VISIBLE;
	}

	public void hideAddPicLayout() {
		mAddPicLayout.setVisibility(View.GONE);
	}

	private void refreshAttach() {
		// A ring is checked first. The pickers clear each other, so only one branch should apply.
		if (mRingWorkNo != null) {
			mTopLayout.setVisibility(View.VISIBLE);
			mAttachImage.setImageResource(R.drawable.comment_add_ring_normal);
			mAttachName.setText(mRingName);
		} else if (mPicBitmap != null) {
			mTopLayout.setVisibility(View.VISIBLE);
			mAttachImage.setImageBitmap(mPicBitmap);
			mAttachName.setText("");
		} else {
			mTopLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == mAddBtn) {
			// The add button toggles the panel, and opening it hides the keyboard so the two do
			// not share the screen.
			if (isAddPicLayoutShown()) {
				hideAddPicLayout();
			} else {
				hideSoftInput();
				mAddPicLayout.setVisibility(View.VISIBLE);
			}
		} else if (v == mEditComment) {
			// Tapping the input closes the panel, since the keyboard will take that space.
			hideAddPicLayout();
		} else if (v == mPostBtn) {
			post();
		} else if (v == mAttachDelete) {
			// Removing a ring is left to the listener to confirm, which then calls deleteRing; a
			// picture is removed at once.
			if (mRingWorkNo != null) {
				if (mListener != null) {
					mListener.onClickDeleteRing();
				}
			} else {
				deletePic();
			}
		}
	}

	@Override
	public void onItemSelected(String value) {
		// The context must be an Activity, because the ring picker is started for a result from
		// it.
		Activity activity = (Activity) getContext();
		hideAddPicLayout();
		if (ITEM_RING.equals(value)) {
			if (mListener != null) {
				// Called before launching so the caller can stop playback.
				mListener.onClickCommentGoSelectActivity();
			}
			activity.startActivityForResult(new Intent(activity, CommentAddRingActivity.class), REQUEST_ADD_RING);
		} else if (ITEM_PIC.equals(value)) {
			if (mSelectPicDialog == null) {
				// Created once and reused; the dialog asks for a PIC_SIZE by PIC_SIZE image.
				mSelectPicDialog = new SelectCamaraOrPicBrowserDialog(activity, "添加图片", PIC_SIZE, PIC_SIZE);
				mSelectPicDialog.setListener(this);
			}
			mSelectPicDialog.show();
		}
	}

	/**
	 * 界面把选铃声(10001)和选图片(501/502/503)的结果转给这里
	 */
	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results from either picker are ignored.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		if (requestCode == REQUEST_ADD_RING) {
			if (data != null) {
				// 一条评论只带一个附件
				deletePic();
				// A missing ring_id leaves no ring attached, so refreshAttach hides the bar.
				mRingWorkNo = data.getStringExtra("ring_id");
				mRingName = data.getStringExtra("ring_name");
				mRingUrl = data.getStringExtra("ring_url");
				refreshAttach();
			}
		} else if (mSelectPicDialog != null) {
			// Every other request code goes to the picture dialog, which deals with its own codes.
			mSelectPicDialog.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onSelectPicSuccess(Bitmap bitmap, String path) {
		// Adding a picture replaces any attached ring.
		deleteRing();
		mPicBitmap = bitmap;
		mPicPath = path;
		refreshAttach();
	}

	private void post() {
		String content = mEditComment.getText().toString().trim();
		// In seek-ring mode a ring is required even when text is present.
		if (TYPE_SEEKRING.equals(mType) && mRingWorkNo == null) {
			ToastUtils.makeToast(getContext(), "请先添加铃声").show();
			return;
		}
		// Text, a ring or a picture alone is enough; a post with all three missing is refused. The
		// text is trimmed, so whitespace-only text counts as empty.
		if (TextUtils.isEmpty(content) && mRingWorkNo == null && mPicPath == null) {
			ToastUtils.makeToast(getContext(), "评论内容不能为空").show();
			return;
		}
		// In reply mode a picture is neither uploaded nor sent with the post.
		if (mRootCommentMode && mPicPath != null) {
			// 先上传图片，完成后再发表
			mPostBtn.setEnabled(false);
			mUploader = new MultiFileUploader();
			mUploader.addFilePath(mPicPath);
			mUploader.listener = this;
			mUploader.setUploader(new UploadImageProtocol());
			// A false return is treated like an upload error: the button is re-enabled and a toast
			// is shown.
			if (!mUploader.startUpload(getContext())) {
				onPicUploadFailed();
			}
			return;
		}
		firePost(null, null);
	}

	private void firePost(String imageUrl, String smallImageUrl) {
		CommentParam param = new CommentParam();
		// The text is read again here, so after an upload the post carries whatever is in the box
		// when the upload finishes.
		param.content = mEditComment.getText().toString().trim();
		// In reply mode every attachment field stays null.
		if (mRootCommentMode) {
			param.imageUrl = imageUrl;
			param.smallImageUrl = smallImageUrl;
			param.ringWorkNo = mRingWorkNo;
			param.fileName = mRingName;
			param.audioUrl = mRingUrl;
		}
		if (mListener != null) {
			mListener.onClickPost(param);
		}
	}

	final void onPicUploaded(UploadScriptResult result) {
		mPostBtn.setEnabled(true);
		mUploader = null;
		// The original and thumbnail addresses from the upload become imageUrl and smallImageUrl.
		firePost(result.mOriImgUrl, result.mThumbImgUrl);
	}

	final void onPicUploadFailed() {
		mPostBtn.setEnabled(true);
		mUploader = null;
		ToastUtils.makeToast(getContext(), "图片上传失败，请重试").show();
	}

	@Override
	public void onUploadProgress(long uploadedLen, long totalLen) {
	}

	@Override
	public void onUploadError(int errCode) {
		// Runs on the uploader's thread; only the message crosses over to the UI thread.
		LogUtil.logError(TAG, "upload pic error " + errCode);
		mHandler.sendEmptyMessage(MSG_UPLOAD_ERROR);
	}

	@Override
	public void onUploadComplete(UploadScriptResult result) {
		// The result travels as msg.obj and is cast back in CommentHandler.
		mHandler.obtainMessage(MSG_UPLOAD_COMPLETE, result).sendToTarget();
	}

	@Override
	public void onUploadV5Complete(UploadScriptResultV5 result) {
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Cancelling here and clearing messages below keep an upload that finishes late from
		// reaching a detached view.
		if (mUploader != null) {
			mUploader.cancelUpload();
			mUploader = null;
		}
		mHandler.removeCallbacksAndMessages(null);
	}
}
