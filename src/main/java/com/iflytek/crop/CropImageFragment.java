/*
 * Shows one photo in a crop view, lets the user rotate it or switch the crop frame between square
 * and tall 9:16, and writes each edited crop to a JPEG at its destination path on a background
 * pool. The source and destination paths and the output size come from arguments or saved state.
 * loadPhoto hands decoding to LoadPhotoTask, and decodeScaledBitmap produces a bitmap sized to
 * cover the crop frame. Saves go through enqueueMission: at most two run at once, extras wait in
 * waitingTasks, and each SaveTask starts the next one when it ends. finishCrop waits while saves
 * run, and the SaveTask that ends last calls it again on the UI thread.
 */
package com.iflytek.crop;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.iflytek.callshow.utils.StringUtil;
import com.iflytek.callshow.utils.log.Logger;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.fragment.BaseFragment;

import java.io.File;
import java.io.OutputStream;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class CropImageFragment extends BaseFragment implements View.OnClickListener {

    static final String TAG = CropImageFragment.class.getSimpleName();
    private ImageView cropButton;
    private View rotateButton;
    private boolean single;
    String orgPath;
    String destPath;
    ContentResolver contentResolver;
    Bitmap bitmap;

    ViewCropImage cropView;

    Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
    boolean saving = false;


    private boolean pendingFlag = false;
    private boolean finishPending = false;
    Matrix suppMatrix = new Matrix();
    Matrix baseMatrix = new Matrix();
    /**
     * Rotation in degrees applied when the photo is loaded from arguments. It is not written to
     * saved state, so after recreation it comes from the arguments again.
     */
    private int rotate;
    /** The shown photo was rotated or given another ratio since it was loaded. */
    private boolean edited;

    /**
     * Target output size in pixels. Their integer quotient picks the crop frame: 1 for square, 0
     * when taller than wide.
     */
    int width;
    int height;

    /**
     * Two worker threads for SaveTask. enqueueMission and SaveTask keep at most two missions in
     * runningTasks and park the rest in waitingTasks before calling execute.
     */
    ThreadPoolExecutor executor = new ThreadPoolExecutor(2, 2, 1, TimeUnit.MILLISECONDS, new ArrayBlockingQueue<Runnable>(2));

    /**
     * Missions handed to the executor and not yet finished. While this queue is not empty,
     * finishCrop waits.
     */
    LinkedBlockingQueue<CropMission> runningTasks = new LinkedBlockingQueue<CropMission>();
    /**
     * Missions queued while two saves were already running. Finishing SaveTasks start them oldest
     * first.
     */
    LinkedBlockingQueue<CropMission> waitingTasks = new LinkedBlockingQueue<CropMission>();

    PhotoProcessConfig processConfig;

    /**
     * Gives code outside this class access to the private decoder, which runs on the caller's
     * thread.
     */
    static Bitmap decodeBitmap(CropImageFragment fragment, String path) {
        return fragment.decodeScaledBitmap(path);
    }

    /**
     * Clears the saving flag. The result is always false.
     */
    static boolean resetSaving(CropImageFragment fragment) {
        fragment.saving = false;
        return false;
    }

    /**
     * Creates the MatrixResetCallback on first use and returns that same object after that.
     */
    static MatrixLoader.MatrixResetListener getCropCallback(CropImageFragment fragment) {
        if (fragment.cropCallback == null) {
            fragment.cropCallback = new MatrixResetCallback(fragment);
        }
        return fragment.cropCallback;
    }


    /**
     * The matrices go into the matrices field, not the Bundle, so only this instance carries them.
     * A fragment rebuilt by the framework has null there and keeps identity matrices.
     */
    public static CropImageFragment newInstance(boolean single, String orgpath, String dest, int width, int height, Matrix suppMatrix, int rotate, Matrix baseMatrix) {

        CropImageFragment f = new CropImageFragment();

        Bundle args = new Bundle();
        args.putBoolean("single", single);
        args.putInt("width", width);
        args.putInt("height", height);
        args.putString("orgPath", orgpath);
        args.putString("destPath", dest);
        args.putInt("rotate", rotate);
        f.matrices = new Object[]{suppMatrix, baseMatrix};
        f.setArguments(args);

        return f;

    }

    protected Object[] matrices;
    MatrixLoader.MatrixResetListener cropCallback;

    /**
     * Reads the arguments and copies the passed matrices, then lets saved state override the paths
     * and size. rotate comes only from the arguments.
     */
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        // 获取启动以及恢复参数
        Bundle data = getArguments();
        if (data != null) {
            single = data.getBoolean("single");
            orgPath = data.getString("orgPath");
            destPath = data.getString("destPath");
            width = data.getInt("width");
            height = data.getInt("height");
            rotate = data.getInt("rotate");
        }

        if (matrices != null) {
            suppMatrix.set((Matrix) matrices[0]);
            baseMatrix.set((Matrix) matrices[1]);
        }

        View v = inflater.inflate(R.layout.fragment_crop_image, container, false);
        if (savedInstanceState != null)
            restoreState(savedInstanceState);

        rotateButton = v.findViewById(R.id.leftRotateBtn);
        cropButton = (ImageView) v.findViewById(R.id.cropbtn);

        cropView = (ViewCropImage) v.findViewById(R.id.corp_iamge);

        // Blank paths start leaving, but the view is still wired and returned, and loadPhoto still
        // runs with the current orgPath.
        if (!hasPaths(orgPath, destPath)) {
            finishCrop();
        }

        updateCropRatio();

        loadPhoto(rotate);


        rotateButton.setOnClickListener(this);
        cropButton.setOnClickListener(this);

        return v;
    }

    /**
     * Integer division picks the icon. 1080x1080 gives 1 and shows the 1:1 icon, and 1080x1920
     * gives 0 and shows the 16:9 icon. A quotient of 2 or more leaves the icon as it was.
     */
    private void updateCropRatio() {
        int ratio = width / height;

        if (ratio == 1)
            cropButton.setImageResource(R.drawable.mv_cut_1_1);
        else if (ratio == 0)
            cropButton.setImageResource(R.drawable.mv_cut_16_9);
    }

    @Override
    public void onClick(View view) {

        // Any click on a live activity marks the photo edited, before the button is even checked.
        if (!mActivity.isFinishing()) {
            edited = true;

            switch (view.getId()) {
                // The crop button toggles the frame. A quotient of 1 switches to 9:16 and 0
                // switches to 1:1; any larger quotient keeps the default config, which is also 1:1
                // at 1080. For example, 1080x1080 becomes 1080 wide and 1080*16/9 = 1920 high, and
                // the next click returns to 1080x1080.
                case R.id.cropbtn:
                    int ratio = width / height;
                    processConfig = new PhotoProcessConfig();
                    if (ratio == 1)
                        processConfig = PhotoProcessConfig.getConfig_9_16();
                    else if (ratio == 0)
                        processConfig = PhotoProcessConfig.getConfig_1_1();

                    int mw = processConfig.getMaxWidth();
                    int mh = (int) ((float) mw * processConfig.getScaleH() / (float) processConfig.getScaleW());

                    this.width = mw;
                    this.height = mh;

                    updateCropRatio();


                    // Reloads at the view's current rotation, so a turn made before the toggle is
                    // kept.
                    loadPhoto(cropView.getDisplayedRotation());
                    break;

                case R.id.leftRotateBtn:
                    // Turns the image by -90 degrees in the view only. The file is written later,
                    // by a mission.
                    cropView.rotateImage(-90);
                    break;
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the paths, size and single flag are kept. The matrices and rotation are not.
        if (outState != null) {
            outState.putBoolean("single", single);
            outState.putInt("width", width);
            outState.putInt("height", height);
            outState.putString("orgPath", orgPath);
            outState.putString("destPath", destPath);
        }
        super.onSaveInstanceState(outState);
    }

    protected void restoreState(Bundle saved) {
        if (saved != null) {
            single = saved.getBoolean("single");
            orgPath = saved.getString("orgPath");
            destPath = saved.getString("destPath");
            width = saved.getInt("width");
            height = saved.getInt("height");
        }
    }

    @Override
    public void onResume() {
        // finishCrop nulls both paths, so resuming after a finish runs finishCrop again.
        if (!hasPaths(orgPath, destPath)) {
            finishCrop();
        }

        super.onResume();
    }

    private static boolean hasPaths(String orgPath, String destPath) {
        return !StringUtil.isBlank(orgPath) && !StringUtil.isBlank(destPath);
    }

    /**
     * Saves the shown photo's edits, as switching photos does, then leaves.
     */
    public final void saveAndFinish() {
        // A pending finish is already waiting on saves, so no further mission is added then.
        if (!finishPending && bitmap != null && hasPaths(orgPath, destPath) && isEdited())
            enqueueMission();
        finishCrop();
    }

    /**
     * The user has moved, zoomed, rotated or re-framed the shown photo since it was loaded.
     */
    private boolean isEdited() {
        // Rebuilds the transform the photo was loaded with, baseMatrix followed by suppMatrix, and
        // asks the crop view whether it still matches. The edited flag covers rotate and frame
        // changes, which this check would not see.
        Matrix temp = new Matrix();
        temp.set(this.baseMatrix);
        temp.postConcat(this.suppMatrix);
        return edited || !cropView.matchesMatrix(temp);
    }

    /**
     * finish crop and back to previous view
     */
    public final void finishCrop() {

        // A second call while a deferred finish is pending does nothing. The SaveTask that ends
        // last clears the flag.
        if (finishPending)
            return;

        boolean deferred;
        // Reading the running queue and setting finishPending both happen under the waitingTasks
        // lock. SaveTask holds the same lock when it checks finishPending, so the two checks do
        // not interleave.
        synchronized (waitingTasks) {
            deferred = hasRunningTasks();
            finishPending = deferred;
        }
        if (deferred) {
            ((SelectPhotoActivity) mActivity).showProgressDialog("保存中...");
        } else {
            ((SelectPhotoActivity) mActivity).hideProgressDialog();
            // With the paths cleared, later hasPaths checks fail, so saveAndFinish and
            // updateArguments will not save this photo again.
            orgPath = null;
            destPath = null;
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
                bitmap = null;
            }
            // Clears the view's bitmap after the fragment's own bitmap has been recycled.
            cropView.setBitmap((Bitmap) null, true);
            System.gc();
            SelectPhotoActivity act = (SelectPhotoActivity) mActivity;
            act.setSelectedPath("");
            // One back-stack entry returns to the album list, and more return to the photo grid.
            // With none, no fragment is shown, onCropFinished is not called and cropFragment stays
            // set.
            int count = act.getSupportFragmentManager().getBackStackEntryCount();
            if (count > 0) {
                if (count == 1)
                    act.showFragment(AlbumFragment.class.getSimpleName());
                else
                    act.showFragment(PhotosFragment.class.getSimpleName());

                act.onCropFinished();
                act.cropFragment = null;
            }
        }
    }


    /**
     * Switches to another photo or output size. Blank new paths, or the same paths and size,
     * change nothing.
     */
    public final void updateArguments(boolean single, String orgPath, String destPath, int width, int height, Matrix suppMatrix, int rotate, Matrix baseMatrix) {
        if (!hasPaths(orgPath, destPath))
            return;

        if (orgPath.equals(this.orgPath) && destPath.equals(this.destPath) && width == this.width && height == this.height)
            return;

        // If nothing is loaded, or the user has not edited the image since loading, only record its
        // state. Otherwise queue a save of the current crop before switching photos.
        if (!hasPaths(this.orgPath, this.destPath) || !isEdited()) {
            // When the shown photo is unedited, its matrices, rotation and config are only
            // reported to the activity, and no file is written. This needs a non-blank current
            // path.
            if (StringUtil.isNotBlank(this.orgPath))
                ((SelectPhotoActivity) mActivity).updatePhotoState(this.orgPath, cropView.getSuppMatrix(), cropView.getDisplayedRotation(), cropView.getBaseMatrix(), processConfig);
        } else
            enqueueMission();

        // A non-positive side falls back to 1080. Both falling back gives a square 1:1 frame.
        if (width <= 0)
            width = PhotoProcessConfig.DEF_MWIDTH;

        if (height <= 0)
            height = PhotoProcessConfig.DEF_MWIDTH;

        this.single = single;
        this.orgPath = orgPath;
        this.destPath = destPath;
        this.width = width;
        this.height = height;
        // Copied into the fragment's own matrices, which isEdited later compares against.
        this.suppMatrix.set(suppMatrix);
        this.baseMatrix.set(baseMatrix);
        // Reset only after the save decision above, so the next photo starts unedited.
        edited = false;

        updateCropRatio();

        loadPhoto(rotate);
    }

    private void loadPhoto(int rotate) {
        // newBitmap is true only while no bitmap is held. LoadPhotoTask gets the fragment, the
        // rotation and that flag, with orgPath as its input.
        boolean newBitmap = bitmap == null;
        new LoadPhotoTask(this, rotate, newBitmap).execute(orgPath);
    }

    private boolean hasRunningTasks() {
        synchronized (runningTasks) {
            return !runningTasks.isEmpty();
        }
    }

    /**
     * Snapshots the view into a mission. The matrices are copied, so later edits in the view do
     * not change a queued mission. The cropped bitmap, rotation, size, paths and current config go
     * with it. With two missions running the new one waits; otherwise it starts at once.
     */
    private synchronized void enqueueMission() {

        if (hasPaths(orgPath, destPath)) {
            Matrix suppMatrix = new Matrix();
            suppMatrix.set(cropView.getSuppMatrix());
            Matrix baseMatrix = new Matrix();
            baseMatrix.set(cropView.getBaseMatrix());

            CropMission mission = new CropMission(width, height, orgPath, destPath, cropView.getCroppedBitmap(), suppMatrix, cropView.getDisplayedRotation(), baseMatrix);

            // The size check and the add happen under the same lock that SaveTask holds when it
            // starts a waiting mission.
            synchronized (waitingTasks) {
                int size = runningTasks.size();
                if (size >= 2)
                    waitingTasks.add(mission);
                else {
                    runningTasks.add(mission);
                    SaveTask task = new SaveTask();
                    task.mission = mission;
                    executor.execute(task);
                }
            }

            Logger.log().i(TAG + String.format("add mission %s : run:%d wait:%d", orgPath, runningTasks.size(), waitingTasks.size()));
        }
    }


    /**
     * One save, fixed when it is built. processConfig is read from the fragment at that moment.
     * onClick replaces that object rather than changing it, so a later toggle leaves queued
     * missions alone.
     */
    public final class CropMission {
        public final int width;
        public final int height;
        public final String orgPath;
        public final String destPath;
        public final Bitmap bitmap;
        public final Matrix suppMatrix;
        public final int rotation;
        public final Matrix baseMatrix;
        public final PhotoProcessConfig processConfig = CropImageFragment.this.processConfig;

        public CropMission(int width, int height, String orgPath, String destPath, Bitmap bitmap,
                           Matrix suppMatrix, int rotation, Matrix baseMatrix) {
            this.width = width;
            this.height = height;
            this.orgPath = orgPath;
            this.destPath = destPath;
            this.bitmap = bitmap;
            this.suppMatrix = suppMatrix;
            this.rotation = rotation;
            this.baseMatrix = baseMatrix;
        }
    }

    /**
     * Writes one mission's bitmap and reports it to the activity from the worker thread. It then
     * always removes the mission and either starts the next waiting one or completes a deferred
     * finish.
     */
    public final class SaveTask implements Runnable {

        public CropMission mission;

        @Override
        public final void run() {

            try {
                // A missing or recycled bitmap ends the task early, but the finally block still
                // frees its slot.
                if (mission.bitmap == null || mission.bitmap.isRecycled())
                    return;
                Bitmap b = mission.bitmap;
                // Scales to the exact output size unless either side is 0.
                if (mission.width != 0 && mission.height != 0)
                    b = BitmapUtil.scaleBitmap(new Matrix(), b, mission.width, mission.height);

                OutputStream outputStream = null;
                try {
                    Uri saveUri = Uri.fromFile(new File(mission.destPath));

                    // Fetched from the activity on first use and kept for later tasks.
                    if (contentResolver == null)
                        contentResolver = mActivity.getContentResolver();

                    outputStream = contentResolver.openOutputStream(saveUri);
                    if (outputStream != null) {
                        // Written at quality 70 whatever the mission's config holds.
                        b.compress(compressFormat, 70, outputStream);
                    }
                } finally {
                    try {
                        outputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                ((SelectPhotoActivity) mActivity).onPhotoCropped(mission.orgPath, mission.destPath, mission.suppMatrix, mission.rotation, mission.baseMatrix, mission.processConfig);

            } catch (Exception e) {
                // A failure is logged, and the queue bookkeeping below still runs.
                Logger.log().printStackTrace(e);
            } finally {

                synchronized (runningTasks) {
                    runningTasks.remove(mission);
                }

                synchronized (waitingTasks) {
                    // Starts the oldest waiting mission in this task's place, keeping at most two
                    // running. A pending finish goes ahead only when none waits.
                    CropMission run = waitingTasks.poll();
                    if (run != null) {
                        runningTasks.add(run);
                        SaveTask task = new SaveTask();
                        task.mission = run;
                        executor.execute(task);
                    } else if (finishPending) {
                        // Cleared before posting, so finishCrop does not return early on the flag
                        // and instead checks the queue again.
                        finishPending = false;
                        // Leaving touches the views, so it runs on the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                finishCrop();
                            }
                        });
                    }
                }

                Logger.log().i(TAG + String.format("end mission %s: run:%d wait:%d", mission.orgPath, runningTasks.size(), waitingTasks.size()));
            }
        }
    }

    /**
     * Decodes the file for editing. It reads the bounds first, then does a subsampled decode. It
     * then sizes the view's crop frame from the target ratio and the screen width, enlarges the
     * bitmap if it cannot cover that frame, and applies EXIF mirroring and rotation. Any exception
     * gives null.
     */
    private Bitmap decodeScaledBitmap(String path) {
        Bitmap bm = null;
        try {

            BitmapFactory.Options opts = new BitmapFactory.Options();
            // The first pass reads only the dimensions.
            opts.inJustDecodeBounds = true;
            opts.inPreferredConfig = Bitmap.Config.RGB_565;
            BitmapFactory.decodeFile(path, opts);
            opts.inJustDecodeBounds = false;


            float srcWidth = opts.outWidth;
            float srcHeight = opts.outHeight;

            Logger.log().i("crop src size: w=" + srcWidth + ", h=" + srcHeight);

            // Subsamples by the whole number of times the width exceeds 1080. For example, 4000 px
            // gives 3.7, so 3. Narrower images decode at full size.
            float scale = srcWidth / (float) PhotoProcessConfig.DEF_MWIDTH;
            if (scale < 1.0f)
                scale = 1.0f;
            opts.inSampleSize = (int) scale;

            bm = BitmapFactory.decodeFile(path, opts);

            srcWidth = bm.getWidth();
            srcHeight = bm.getHeight();
            Logger.log().i("crop decoded size: w=" + srcWidth + ", h=" + srcHeight);
            int minSize = ScreenMetrics.getInstance(mActivity).screenWidth;

            float minWidth;
            float minHeight;
            // The longer target side spans the screen width. With a 1080 px screen, 1920x1080
            // gives a 1080x607 frame and 1080x1920 a 607x1080 frame.
            if (height != 0 && width != 0 && height <= width) {
                minWidth = minSize;
                minHeight = (float) height / width * minSize;
            } else {
                minHeight = minSize;
                minWidth = (float) width / height * minSize;
            }
            cropView.setCropRectWidth((int) minWidth);
            cropView.setCropRectHeight((int) minHeight);

            // Enlargement factor so the decoded image covers the frame on both axes, and the
            // larger factor wins. For example, a 500x400 bitmap under a 1080x1080 frame gives 2.16
            // and 2.7, so 2.7, about 1350x1080. The factor is measured on the unrotated size.
            float ratio1 = minWidth;

            if (srcWidth < minWidth)
                ratio1 = minWidth / srcWidth;
            else
                ratio1 = 1.0f;

            float ratio2 = minHeight;

            if (srcHeight < minHeight)
                ratio2 = minHeight / srcHeight;
            else
                ratio2 = 1.0f;

            float ratio = ratio1 > ratio2 ? ratio1 : ratio2;

            JpegCropper.ExifOrientation orientation = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
                // read exif
                orientation = JpegCropper.readExifOrientation(path);
            }

            Matrix mtx = null;
            // Mirroring is applied before rotation, and any enlargement after both.
            if (orientation != null && (orientation.mirrored || orientation.rotation != 0)) {
                mtx = new Matrix();

                if (orientation.mirrored)
                    mtx.postScale(-1, 1);

                if (orientation.rotation != 0)
                    mtx.postRotate(orientation.rotation);
            }

            if (ratio > 1) {
                if (mtx == null)
                    mtx = new Matrix();
                mtx.postScale(ratio, ratio);
            }

            // A new filtered bitmap is built only when some transform is needed.
            if (mtx != null)
                bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), mtx, true);

        } catch (Exception e) {
            e.printStackTrace();
            bm = null;
        }
        return bm;
    }
}
