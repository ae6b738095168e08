/*
 * Lets the user rotate and frame one photo in a ViewCropImage, then writes the cropped result as a
 * JPEG to a destination path and reports it to SelectPhotoActivity. The photo is decoded and
 * downsampled off the UI thread, and after loading, the first matrix change copies the view's base
 * and display matrices into mBaseMatrix and mSuppMatrix. startCrop saves once through an AsyncTask
 * and then closes. setCropParams instead switches to another photo and hands the previous one to
 * startSyncCrop, which runs at most two CropRunnable missions on mExecutor and parks the rest in
 * mWaitingQueue. finish is deferred while missions run, and the last mission to drain the queues
 * calls it again on the UI thread.
 */
package com.iflytek.phoneshow.activity.album;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.phoneshow.BaseActivity;
import com.iflytek.phoneshow.BaseFragment;
import com.iflytek.phoneshow.R;
import com.iflytek.phoneshow.utils.BitmapUtil;
import com.iflytek.phoneshow.utils.LoggerEx;
import com.iflytek.phoneshow.utils.ScreenAdapter;
import com.iflytek.phoneshow.utils.StringUtil;
import com.iflytek.phoneshow.utils.ToastMaker;
import com.iflytek.phoneshow.views.ViewCropImage;
import com.iflytek.phoneshow.views.ViewTouchImage;

import java.io.File;
import java.io.OutputStream;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class CropImageFragment extends BaseFragment implements View.OnClickListener {
    /**
     * JPEG quality, on Bitmap.compress's 0–100 scale, used by both save paths.
     */
    private static final int QUALITY = 75;
    /**
     * Width the decoder aims for when compressImageFromFile picks an inSampleSize.
     */
    private static final int DEST_WIDTH = 640;
    private static final int DEST_HEIGHT = 640;
    /**
     * Output size the crop is scaled to before saving; if either is 0 the crop is written at its
     * own size, and setCropParams turns values <= 0 into 640.
     */
    int mDestWidth;
    int mDestHeight;
    /**
     * Rotation read from the arguments and applied after the first decode finishes.
     */
    private int mInitRotate;
    /**
     * Fetched lazily from the parent activity by whichever save path runs first.
     */
    ContentResolver mContentResolver;
    /**
     * Downsampled photo currently shown; finish recycles it.
     */
    Bitmap mBmDisplayPhoto;
    Bitmap.CompressFormat mOutputFormat;
    ViewCropImage mImgCrop;
    /**
     * Source photo and output file; finish sets both to null, after which checkParams fails for
     * them.
     */
    String mOrgPath;
    String mDestPath;
    private boolean mSingleCrop;
    static final String TAG = CropImageFragment.class.getSimpleName();

    private Button mBtnRotateLeft;
    private Button mBtnRotateRight;
    /**
     * One-shot guard for startCrop; nothing in this class sets it back to false.
     */
    boolean mCropping = false;
    /**
     * Created once by getCropViewLayoutChangeListener and reused on later loads.
     */
    ViewTouchImage.IMatrixChangeCallback mCropViewLayoutChangeListener;

    private TextView mTvPopInfo;
    private ViewGroup mCropRootView;
    private RelativeLayout.LayoutParams mLpOfTvPopInfo;
    private Animation leftRightAnimation;
    private Animation rightLeftAnimation;

    /**
     * True from showTvPopInfo until hideTvPopInfo, so hiding twice does nothing.
     */
    private boolean mIsTvPopInfoShown = false;
    /**
     * Tells the two animation listeners whether to keep alternating or hide the tip.
     */
    private boolean isStop;
    /**
     * Set by finish when missions are still running; the CropRunnable that empties both queues
     * clears it and calls finish again.
     */
    private boolean mWaitToFinish = false;

    /**
     * The user's pan, zoom and rotate on top of mBaseMatrix; the effective image matrix is
     * mBaseMatrix followed by mSuppMatrix.
     */
    Matrix mSuppMatrix;// display matrix
    Matrix mBaseMatrix;

    /**
     * Cap on missions running at once; startSyncCrop sends anything beyond it to mWaitingQueue.
     */
    static final int MAX_CROP_MISSION_AT_ONE_TIME = 2;

    /**
     * Two fixed threads, since core and maximum size are equal; the 1 ms keep-alive only applies
     * to threads above the core size.
     */
    ThreadPoolExecutor mExecutor = new ThreadPoolExecutor(MAX_CROP_MISSION_AT_ONE_TIME, MAX_CROP_MISSION_AT_ONE_TIME, 1, TimeUnit.MILLISECONDS,
            new ArrayBlockingQueue<Runnable>(MAX_CROP_MISSION_AT_ONE_TIME));
    
    /**
     * Missions handed to mExecutor and not yet finished; its size decides whether a new mission
     * runs or waits.
     */
    LinkedBlockingQueue<CropMission> mCroppingQueue ;
    /**
     * Missions held back while two are running; its monitor also guards the running-versus-waiting
     * decision and mWaitToFinish.
     */
    LinkedBlockingQueue<CropMission> mWaitingQueue ;

    /**
     * Only fixed defaults are set here; the arguments are read later, in onGetLayoutId.
     */
    public CropImageFragment(){
        mOutputFormat = Bitmap.CompressFormat.JPEG;
        mSuppMatrix = new Matrix();
        mBaseMatrix = new Matrix();
        mCroppingQueue = new LinkedBlockingQueue<CropMission>();
        mWaitingQueue = new LinkedBlockingQueue<CropMission>();
    }

    /**
     * Matrices are not stored in the Bundle: setmData passes them separately, and onGetLayoutId
     * reads the display matrix back as index 0 and the base matrix as index 1, so the order must
     * match.
     */
    public static CropImageFragment newInstance(boolean isSingleCrop,
                                                      String orgPath,
                                                      String destPath,
                                                      int destWidth,
                                                      int destHeight,
                                                      Matrix currentDisplayMatrix,
                                                      int currentDisplayRotation,
                                                      Matrix currentBaseMatrix){
        CropImageFragment fragment = new CropImageFragment();
        Bundle args = new Bundle();
        args.putBoolean("single", isSingleCrop);
        args.putInt("width", destWidth);
        args.putInt("height", destHeight);
        args.putString("orgPath", orgPath);
        args.putString("destPath", destPath);
        args.putInt("rotate", currentDisplayRotation);  
        fragment.setmData(currentDisplayMatrix, currentBaseMatrix);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int onGetLayoutId() {
        // Loads the arguments here because this is the first hook that reads them; a missing
        // bundle leaves the fields at their defaults.
        Bundle args = getArguments();
        if(null != args){
            mSingleCrop = args.getBoolean("single");
            mOrgPath = args.getString("orgPath");
            mDestPath = args.getString("destPath");
            mDestWidth = args.getInt("width");
            mDestHeight = args.getInt("height");
            mInitRotate = args.getInt("rotate");    
        }
        // Copies the values rather than keeping references, so later edits to the caller's
        // matrices do not reach this fragment.
        if (getmData() != null) {
            mSuppMatrix.set((Matrix)getmData()[0]);
            mBaseMatrix.set((Matrix)getmData()[1]);
        }
        
        return R.layout.phoneshow_fragment_crop_image;
    }

    @Override
    protected void onInit1Views() {
        mBtnRotateLeft = (Button) findViewById(R.id.leftRotateBtn);
        mBtnRotateRight = (Button) findViewById(R.id.rightRotateBtn);
        mImgCrop = (ViewCropImage) findViewById(R.id.corp_iamge);
        mCropRootView = (ViewGroup) findViewById(R.id.cropRoot);
    }

    @Override
    protected void onInit2Params() {
        // Only the two paths are checked, so a blank source or output path closes the screen
        // before anything is loaded.
        if(!checkParams(mOrgPath, mDestPath, mDestWidth, mDestHeight)){
            finish();
            return;
        }
        // The crop frame's position is only known after layout, so the tip is placed from a
        // one-shot global layout listener.
        mImgCrop.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removes itself first so the tip is shown for the first layout pass only.
                viewTreeObserverRemoveGlobalOnLayoutListener(mImgCrop.getViewTreeObserver(), this);
                showTvPopInfo(getParentActivity(), mImgCrop.getCropFrameRect().bottom);
            }
        });
        // Relies on mImgCrop being found in onInit1Views; the decode runs in the background.
        initCropPhoto(mInitRotate);
        
    }

    @Override
    protected void onInit3Listeners() {
        mBtnRotateLeft.setOnClickListener(this);
        mBtnRotateRight.setOnClickListener(this);    
    }

    @Override
    public void onClick(View v) {
        // Ignores taps while the activity is closing; each tap turns the image by 90 degrees.
        if(!getParentActivity().isFinishing()){
            if (v == mBtnRotateLeft) {
                mImgCrop.rotate(-90);
            } else if (v == mBtnRotateRight) {
                mImgCrop.rotate(90);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Only the flag, sizes and paths go into the bundle, under the same keys that restoreState
        // reads.
        if(null != savedInstanceState){
            savedInstanceState.putBoolean("single", mSingleCrop);
            savedInstanceState.putInt("width", mDestWidth);
            savedInstanceState.putInt("height", mDestHeight);
            savedInstanceState.putString("orgPath", mOrgPath);
            savedInstanceState.putString("destPath", mDestPath);            
        }
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        if(null != savedInstanceState){
            mSingleCrop = savedInstanceState.getBoolean("single");
            mOrgPath = savedInstanceState.getString("orgPath");
            mDestPath = savedInstanceState.getString("destPath");
            mDestWidth = savedInstanceState.getInt("width");
            mDestHeight = savedInstanceState.getInt("height");            
        }
    }


    @Override
    public void onResume() {
        // If finish has already cleared the paths, resuming closes the screen again.
        if(!checkParams(mOrgPath, mDestPath, mDestWidth, mDestHeight)){
            finish();
        }
        // Android requires super.onResume even when finishing, or the fragment throws.
        super.onResume();
    }

    @SuppressLint("NewApi")
    @SuppressWarnings("deprecation")
    private void viewTreeObserverRemoveGlobalOnLayoutListener(ViewTreeObserver ob, ViewTreeObserver.OnGlobalLayoutListener victim) {
        // removeGlobalOnLayoutListener was deprecated in API 16 in favour of
        // removeOnGlobalLayoutListener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ob.removeOnGlobalLayoutListener(victim);
        } else {
            ob.removeGlobalOnLayoutListener(victim);
        }
    }

    private boolean checkParams(String orgPath, String destPath, int width, int height) {
        // Only blankness of the two paths is checked; width and height are not read.
        return !StringUtil.isBlank(orgPath) && !StringUtil.isBlank(destPath);
    }


    /**
     * 返回自身对应的Activity类型
     */
    public SelectPhotoActivity getMyActivity(){
        // Throws ClassCastException unless the host's getActivityMode returns a
        // SelectPhotoActivity.
        return (SelectPhotoActivity)(((BaseActivity) getParentActivity()).getActivityMode());
    }

    public void finish() {
        // A second call while a deferred finish is pending does nothing.
        if(mWaitToFinish){
            return;
        }
        
        boolean deferred;
        // Checking the queue and setting the flag under mWaitingQueue pairs with CropRunnable's
        // finally block. Either that block sees the flag and finishes later, or this call sees an
        // empty queue and finishes now.
        synchronized (mWaitingQueue) {
            deferred = hasCroppingMission();
            mWaitToFinish = deferred;
        }
        // Shows a "saving" dialog and returns; the teardown below runs when the last mission calls
        // finish again.
        if(deferred){
            getMyActivity().showDialog("保存中...");
            return;
        }
        
        // Teardown order: hide the tip and dialog, drop the paths, free the bitmap, empty the
        // view, then pop the fragment.
        hideTvPopInfo(getParentActivity());
        getMyActivity().dismissDialog();
        mOrgPath = null;
        mDestPath = null;
        // Recycled bitmaps cannot be drawn again, so the view is cleared just after.
        if (mBmDisplayPhoto != null && !mBmDisplayPhoto.isRecycled()) {
            mBmDisplayPhoto.recycle();
            mBmDisplayPhoto = null;
        }
        mImgCrop.setImageBitmapResetBase(null, true);
        System.gc();
        getMyActivity().popCropFragment();
    }

    public void setCropParams(boolean isSingleCrop,
                              String orgPath,
                              String destPath,
                              int destWidth,
                              int destHeight,
                              Matrix currentDisplayMatrix,
                              int currentDisplayRotation,
                              Matrix currentBaseMatrix){
        // Blank new paths are ignored, which also makes the equals calls below safe from null.
        if(!checkParams(orgPath, destPath, destWidth, destHeight)){
            return;
        }
        
        // Identical paths and size mean the same photo is already shown, so nothing reloads.
        if (!orgPath.equals(mOrgPath) || !destPath.equals(mDestPath) || destWidth != mDestWidth || destHeight != mDestHeight) {
            // Builds base then display matrix so the view can tell whether the current photo was
            // edited before switching away from it.
            Matrix endMatrix =new Matrix();
            endMatrix.set(mBaseMatrix);
            endMatrix.postConcat(mSuppMatrix);
            // An edited current photo is saved in the background through the mission queue instead
            // of blocking the switch.
            if (checkParams(mOrgPath, mDestPath, mDestWidth, mDestHeight) && !mImgCrop.isIdentityTranslation(endMatrix)) {
                startSyncCrop();
            } else if (StringUtil.isNotBlank(mOrgPath)) {
                getMyActivity().refreshSelectedPhoto(mOrgPath, mImgCrop.getSuppMatrix(), 
                        mImgCrop.getDisplayedRotation(), mImgCrop.getBaseMatrix());
            }
            // Non-positive sizes default to 640, so a destWidth of 0 is saved at 640 wide.
            destWidth = destWidth <= 0 ? 640 : destWidth;
            destHeight = destHeight <= 0 ? 640 : destHeight;
            mSingleCrop = isSingleCrop;
            mOrgPath = orgPath;
            mDestPath = destPath;
            mDestWidth = destWidth;
            mDestHeight = destHeight;
            mSuppMatrix.set(currentDisplayMatrix);
            mBaseMatrix.set(currentBaseMatrix);
            // Reloads with the new photo's rotation; the matrices set above are replaced by the
            // layout callback only on the very first load.
            initCropPhoto(currentDisplayRotation);
        }
    }
    
    private void initCropPhoto(final int initDegrees){
        // Reads mOrgPath now, so a later path change does not affect this decode.
        String file = mOrgPath;
        // Only the first load, when nothing is shown yet, registers the matrix callback.
        final boolean isNeedSetCropViewLayoutCallback = mBmDisplayPhoto == null;
        new AsyncTask<String, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(String... paths) {
                return compressImageFromFile(paths[0]);
            }

            @Override
            protected void onPostExecute(Bitmap result) {
                // The fragment may have detached while decoding; the result is then only logged.
                if (null != getParentActivity()) {
                    // A photo that cannot be decoded closes the crop screen.
                    if (result == null) {
                        finish();
                    } else {
                        mBmDisplayPhoto = result;
                        // Registered before the bitmap is set, so the matrix change caused by
                        // loading is the one recorded.
                        if (isNeedSetCropViewLayoutCallback) {
                            mImgCrop.setMatrixChangeCallback(getCropViewLayoutChangeListener());
                        }
                        mImgCrop.setImageBitmapResetBase(result, true);
                        mImgCrop.center(true, true);
                        // Rotation comes after centring so it turns the centred image.
                        if (initDegrees != 0) {
                            mImgCrop.rotate(initDegrees);
                        }
                    }
                } else {
                    LoggerEx.i(TAG, "getParentActivity() return null");
                }
            }
        }.execute(file);                
    }

    final ViewTouchImage.IMatrixChangeCallback getCropViewLayoutChangeListener() {
        // The same listener instance is returned on every call.
        if (null == mCropViewLayoutChangeListener) {
            mCropViewLayoutChangeListener = new ViewTouchImage.IMatrixChangeCallback() {
                @Override
                public void onMatrixChange(Matrix matx) {
                    // Copies from the view rather than using matx, so both matrices are captured
                    // together.
                    mSuppMatrix.set(mImgCrop.getSuppMatrix());
                    mBaseMatrix.set(mImgCrop.getBaseMatrix());
                    // Clears itself by passing null, so only the first change after loading is
                    // recorded.
                    mImgCrop.setMatrixChangeCallback(null);
                    LoggerEx.i(TAG, "init display matrix:" + mSuppMatrix.toShortString());
                }
            };
        }
        return mCropViewLayoutChangeListener;
    }

    /**
     * The manager finished a selected photo. If it failed on the photo shown here, that photo
     * has left the selection, so the crop screen closes.
     */
    public void notifySelectPhotoChanged(boolean isSuccess, PhotoProcessInfo info) {
        // After finish has set mOrgPath to null, equals is false, so a second finish is not
        // triggered.
        if (!isSuccess && info.getOriginalPath().equals(mOrgPath)) {
            finish();
        }
    }

    private  boolean hasCroppingMission(){
        // Reads under the queue's own monitor, matching the removal in CropRunnable.
        boolean result = false;
        synchronized (mCroppingQueue) {
            result = !mCroppingQueue.isEmpty();    
        }
        return result;
    }
    
    public void startCrop() {
        // Repeated taps are ignored after the first one.
        if (mCropping) {
            return;
        }
        mCropping = true;
        // Without an output path nothing can be saved, so a failure toast is shown and the screen
        // closes.
        if (StringUtil.isBlank(mDestPath)) {
            ToastMaker.showShortToast("裁剪失败，请重试");
            finish();
            return;
        }
        // Combined matrix as base then display, the same order as in setCropParams.
        Matrix currentMatrix = new Matrix();
        currentMatrix.set(mBaseMatrix);
        currentMatrix.postConcat(mSuppMatrix);
        // When isIdentityTranslation returns true for the combined matrix, nothing is saved and
        // the screen just closes.
        if(!mImgCrop.isIdentityTranslation(currentMatrix)){
            executeCrop();
        }else{
            finish();
        }
    }

    public synchronized void startSyncCrop() {
        // Returns without queuing when either path is blank.
        if (!checkParams(mOrgPath, mDestPath, mDestWidth, mDestHeight)) {
            return;
        }
        // Copies the view's matrices so the mission keeps this photo's values after the view loads
        // the next one.
        Matrix matrix =new Matrix();
        matrix.set(mImgCrop.getSuppMatrix());
        Matrix baseMatrix =new Matrix();
        baseMatrix.set(mImgCrop.getBaseMatrix());
        // The cropped bitmap is taken now, on the calling thread, before the view changes photo.
        CropMission params = new CropMission(mDestWidth, mDestHeight, mOrgPath, mDestPath, mImgCrop.getCroppedBitmap(), 
                matrix, mImgCrop.getDisplayedRotation(), baseMatrix);
        synchronized (mWaitingQueue) {
            // With two already running, the mission waits; CropRunnable starts it when a slot
            // frees.
            if(mCroppingQueue.size() >= MAX_CROP_MISSION_AT_ONE_TIME){
                mWaitingQueue.add(params);
            }else{
                mCroppingQueue.add(params);
                CropRunnable task = new CropRunnable();
                task.mParams = params;
                mExecutor.execute(task);                                        
            }        
        }
        // Sizes are read outside the lock and are only for logging.
        LoggerEx.i(TAG, String.format("add mission %s : run:%d wait:%d", mOrgPath, mCroppingQueue.size(), mWaitingQueue.size()));
    }

    private void executeCrop(){
        Bitmap cropBm = mImgCrop.getCroppedBitmap();
        
        // A missing or recycled crop shows the failure toast and closes the screen.
        if(cropBm == null || cropBm.isRecycled()){
            ToastMaker.showShortToast("裁剪失败，请重试");
            finish();
            return;
        }
        
        // Scaled to the output size only when both sides are non-zero.
        if ((mDestWidth != 0) && (mDestHeight != 0)) {
            cropBm = BitmapUtil.transform(new Matrix(), cropBm, mDestWidth, mDestHeight, true, true);
        }
        // Snapshots are taken before the view's image is replaced, so refreshSelectedPhoto
        // receives the values of the edit just made.
        final Matrix matrix =new Matrix();
        matrix.set(mImgCrop.getSuppMatrix());
        final Matrix baseMatrix =new Matrix();
        baseMatrix.set(mImgCrop.getBaseMatrix());
        final int rotate = mImgCrop.getDisplayedRotation();
        // Shows the cropped result while it is being written.
        mImgCrop.setImageBitmapResetBase(cropBm, true);
        mImgCrop.center(true, true);
        
        // save the cropped bitmap in the background, then refresh the selection
        new AsyncTask<Bitmap, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Bitmap... params) {
                // The bitmap passed to execute, already scaled to the output size.
                Bitmap cachedBitmap = params[0];
                if (cachedBitmap == null) {
                    return false;
                }

                OutputStream outputStream = null;
                try {
                    Uri outUri = Uri.fromFile(new File(mDestPath));
                    if(null == mContentResolver){
                        mContentResolver = getParentActivity().getContentResolver();
                    }
                    // Writes through the content resolver using a file Uri built from mDestPath.
                    outputStream = mContentResolver.openOutputStream(outUri);
                    if (outputStream != null) {
                        cachedBitmap.compress(mOutputFormat, QUALITY, outputStream);
                    }
                    return true;
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    try {
                        outputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    outputStream = null;
                }
                return false;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                // Runs on the UI thread, so it may call into the activity and finish.
                refreshSelectedAlbumList(result);
            }

            private void refreshSelectedAlbumList(boolean result) {
                // Only a successful write updates the selection; finish runs either way.
                if (result) {
                    getMyActivity().refreshSelectedPhoto(mOrgPath, mDestPath, matrix, rotate, baseMatrix);
                }
                finish();
            }          
        }.execute(cropBm);           
    }


    /**
     * Returns null if reading, decoding or scaling throws, including a decode that yields null,
     * whose getWidth throws.
     */
    final Bitmap compressImageFromFile(String srcPath) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // First pass reads only the size; no pixels are allocated.
        newOpts.inJustDecodeBounds = true;
        // RGB_565 uses two bytes per pixel instead of four.
        newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
        float h = 0;
        float w = 0;
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
            newOpts.inJustDecodeBounds = false;
            w = newOpts.outWidth;
            h = newOpts.outHeight;
            LoggerEx.i("crop", "src size: w=" + w + ", h=" + h);
            // inSampleSize is width over 640, at least 1. For a 3000 px wide photo, 4.69 truncates
            // to 4 and gives 750 px; for 2000 px, 3.125 gives 3, which the decoder rounds down to
            // a power of two, so 1000 px.
            int expectWidth = DEST_WIDTH;
            float rate = w / expectWidth;
            if (rate < 1) {
                rate = 1;
            }
            newOpts.inSampleSize = (int) rate;
            bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
            float decodeWidth = bitmap.getWidth();
            float decodeHeight = bitmap.getHeight();

            LoggerEx.i("crop", "decoded size: w=" + decodeWidth + ", h=" + decodeHeight);

            // The crop frame is as wide as the screen and square by default.
            int width = ScreenAdapter.getInstance(getParentActivity()).getWidth();
            float targetWidth = width;
            float targetHeight = width;
            // Only landscape output shortens the frame: on a 1080 px screen with 640x360 output,
            // the height becomes 607.5, set as 607.
            if ((mDestWidth != 0) && (mDestHeight != 0) && mDestHeight < mDestWidth) {
                targetHeight = width * ((float) mDestHeight / mDestWidth);
            }
            mImgCrop.setCropRectWidth((int) targetWidth);
            mImgCrop.setCropRectHeight((int) targetHeight);
            // Upscales only when the decoded photo is smaller than the frame, using the larger
            // factor so it covers both sides.
            float wScale = 1, hScale = 1;
            if (decodeWidth < targetWidth) {
                wScale = targetWidth / decodeWidth;
            }
            if (decodeHeight < targetHeight) {
                hScale = targetHeight / decodeHeight;
            }
            // Example: 500x400 decoded against a 1080x1080 frame gives 2.16 and 2.7, so 2.7 and
            // 1350x1080.
            float targetScale = wScale > hScale ? wScale : hScale;
            Matrix matrix = null;
            if (targetScale > 1) {
                matrix = new Matrix();
                matrix.postScale(targetScale, targetScale);
            }
            if (matrix != null) {
                // Filtered scaling into a new bitmap.
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
        return bitmap;
    }

    private void initTvPopInfo(Context context, int top){
        mTvPopInfo = new TextView(context);
        mTvPopInfo.setGravity(Gravity.CENTER);
        mTvPopInfo.setTextColor(context.getResources().getColor(R.color.phonwshow_white));
        mTvPopInfo.setTextSize(15);
        mTvPopInfo.setBackgroundResource(R.drawable.phoneshow_pink_box_arrow_up);
        mTvPopInfo.setText(R.string.pop_info_crop_image);
        // A negative top falls back to the bottom of the crop frame.
        int topValue = top < 0 ? mImgCrop.getCropFrameRect().bottom : top;
        int leftValue = 0;
        int rightValue = 0;
        int bottomValue = 0;
        mLpOfTvPopInfo = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The top margin is measured from the top of cropGroup, centred horizontally.
        mLpOfTvPopInfo.addRule(RelativeLayout.ALIGN_TOP, R.id.cropGroup);
        mLpOfTvPopInfo.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mLpOfTvPopInfo.setMargins(leftValue, topValue, rightValue, bottomValue);
    }

    final void showTvPopInfo(Activity context, int top){
        // Nothing is shown while the activity is closing.
        if(context.isFinishing()){
            return;
        }
        // Cleared so the two listeners keep alternating animations.
        isStop = false;
        // Each animation is loaded once and given a listener that starts the other one.
        if(null == leftRightAnimation){
            leftRightAnimation = AnimationUtils.loadAnimation(context, R.anim.phonwshow_translate_left_right);
            leftRightAnimation.setAnimationListener(new LeftRightListener());
        }
        if(null == rightLeftAnimation){
            rightLeftAnimation = AnimationUtils.loadAnimation(context, R.anim.phonwshow_translate_right_left);
            rightLeftAnimation.setAnimationListener(new RightLeftListener());
        }
        // The tip view is built and added to the root on the first call only; later calls just
        // show it again.
        if(null == mTvPopInfo){
            initTvPopInfo(context.getApplicationContext(), top);
            mCropRootView.addView(mTvPopInfo, mLpOfTvPopInfo);
            mTvPopInfo.setVisibility(View.VISIBLE);
            mCropRootView.invalidate();
        }else{
            mTvPopInfo.setVisibility(View.VISIBLE);
        }
        mTvPopInfo.startAnimation(leftRightAnimation);
        // After two seconds hideTvPopInfo stops the loop.
        mTvPopInfo.postDelayed(new Runnable() {
            
            @Override
            public void run() {
                hideTvPopInfo(getParentActivity());
            }
        }, 2000);
        mIsTvPopInfoShown = true;
    }

    final void hideTvPopInfo(Activity context){
        // Returns without changing anything while the activity is closing.
        if(context.isFinishing()){
            return;
        }
        // Set before hiding so a pending animation end does not restart the loop.
        isStop = true;
        // Only acts after showTvPopInfo has run, which also ensures mTvPopInfo exists.
        if(mIsTvPopInfoShown){
            mTvPopInfo.clearAnimation();
            if (View.GONE != mTvPopInfo.getVisibility()) {
                mTvPopInfo.setVisibility(View.GONE);
            }
            mIsTvPopInfoShown = false;
        }
    }
    
    /**
     * Starts the right-to-left animation when the left-to-right one ends, until isStop is set.
     */
    class LeftRightListener implements Animation.AnimationListener {
        @Override
        public void onAnimationEnd(Animation animation) {
            if (!isStop) {
                mTvPopInfo.startAnimation(rightLeftAnimation);
            }else{
                hideTvPopInfo(getParentActivity());
            }
        }
        @Override
        public void onAnimationRepeat(Animation animation) { }
        @Override
        public void onAnimationStart(Animation animation) { }
    }
    
    /**
     * 动画历程－－从右向左
     *
     */
    class RightLeftListener implements Animation.AnimationListener {
        @Override
        public void onAnimationEnd(Animation animation) {
            // Continues the loop with the left-to-right animation, or hides the tip once stopped.
            if (!isStop) {
                mTvPopInfo.startAnimation(leftRightAnimation);
            }else{
                hideTvPopInfo(getParentActivity());
            }
        }
        @Override
        public void onAnimationRepeat(Animation animation) { }
        @Override
        public void onAnimationStart(Animation animation) { }
    }
    
    /**
     * Snapshot of one photo's crop for background saving: output size, paths, cropped bitmap,
     * display matrix, rotation and base matrix.
     */
    public class CropMission{
        public final int width;
        public final int height;
        public final String orgPath;
        public final String destPath;
        public final Bitmap initCropBm;
        public final Matrix cropMatrix;
        public final int rotate;
        public final Matrix baseMatrix;
        
        public CropMission(int width, int height, String orgPath, String destPath, Bitmap initCropBm, Matrix cropMatrix,
                int rotate, Matrix baseMatrix) {
            super();
            this.width = width;
            this.height = height;
            this.orgPath = orgPath;
            this.destPath = destPath;
            this.initCropBm = initCropBm;
            this.cropMatrix = cropMatrix;
            this.rotate = rotate;
            this.baseMatrix =baseMatrix; 
        }
        
    }
    
    /**
     * Saves one CropMission on mExecutor, then starts the next waiting mission or completes a
     * deferred finish.
     */
    public class CropRunnable implements Runnable{

        public CropMission mParams;
        
        @Override
        public void run() {
            try {
                try {
                    // Even when the bitmap is unusable, the finally block still frees its slot and
                    // starts the next mission.
                    if (mParams.initCropBm == null || mParams.initCropBm.isRecycled()) {
                        return ;
                    }
                    Bitmap cropBitmap = mParams.initCropBm;
                    // Same scaling rule as executeCrop: only when both sides are non-zero.
                    if ((mParams.width != 0) && (mParams.height != 0)) {
                        cropBitmap = BitmapUtil.transform(new Matrix(), cropBitmap, mParams.width, mParams.height, true, true);
                    }
                    OutputStream outputStream = null;
                    try {
                        Uri outUri = Uri.fromFile(new File(mParams.destPath));
                        if(null == mContentResolver){
                            mContentResolver = getParentActivity().getContentResolver();
                        }
                        outputStream = mContentResolver.openOutputStream(outUri);
                        if (outputStream != null) {
                            cropBitmap.compress(mOutputFormat, QUALITY, outputStream);
                        }
                    } finally {
                        try {
                            outputStream.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        outputStream = null;
                    }
                    // Reports the saved file and its matrices to the activity; any exception is
                    // logged rather than stopping the queue.
                    getMyActivity().refreshSelectedPhoto(mParams.orgPath, mParams.destPath, 
                            mParams.cropMatrix, mParams.rotate, mParams.baseMatrix);                   
                } catch (Exception e) {
                    LoggerEx.e(TAG, LoggerEx.getExceptionStackTrace(e));
                }
            }finally{
                // CropMission does not override equals, so this removes this exact mission.
                synchronized (mCroppingQueue) {
                    mCroppingQueue.remove(mParams);
                }
                
                // start the next waiting mission, or finish if a finish was deferred
                synchronized (mWaitingQueue) {
                    // Moves one waiting mission into the running set and submits it, keeping at
                    // most two running.
                    CropMission takeOne = mWaitingQueue.poll();
                    if(null != takeOne){
                        mCroppingQueue.add(takeOne);
                        CropRunnable task = new CropRunnable();
                        task.mParams = takeOne;
                        mExecutor.execute(task);
                    }else{
                        // With nothing left to start and a finish pending, the flag is cleared and
                        // finish runs on the UI thread.
                        if(mWaitToFinish){
                            mWaitToFinish = false;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            });
                        }
                    }
                }                
                
                // Sizes are read outside the locks and only logged.
                LoggerEx.i(TAG, String.format("end mission %s: run:%d wait:%d", mParams.orgPath, mCroppingQueue.size(), mWaitingQueue.size()));            
            }            

        }
        
    }
    
}
