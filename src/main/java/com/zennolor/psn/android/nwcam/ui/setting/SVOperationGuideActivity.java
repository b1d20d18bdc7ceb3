/*
 * Shows a PDF operation guide bundled in the app's assets, one page at a time. On create, a
 * RenderTask copies the asset into a "pdf" folder under the files directory, opens it read-only
 * and builds a PdfRenderer off the UI thread. onPostExecute then creates SVOperationGuideAdapter
 * with the screen width and registers the activity as the page bar's listener. Previous and next
 * taps change the adapter's current page and refresh the "page/total" text. The renderer and file
 * descriptor are fields shared with the task and are closed in onDestroy or when the task is
 * cancelled.
 */
package com.zennolor.psn.android.nwcam.ui.setting;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.pdf.PdfRenderer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.zennolor.psn.android.nwcam.R;
import com.zennolor.psn.android.nwcam.listener.SvPageControllerListener;
import com.zennolor.psn.android.nwcam.util.ThemeManager;
import com.zennolor.psn.android.nwcam.widget.SvAbsControllerBar;
import com.zennolor.psn.android.nwcam.widget.SvPageControllerBar;
import com.zennolor.psn.android.nwcam.widget.SvPdfRecyclerView;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SVOperationGuideActivity extends AppCompatActivity implements View.OnClickListener, SvPageControllerListener.OperateListener {
    private static final String TAG = SVOperationGuideActivity.class.getSimpleName();
    private SvPageControllerBar mPageControllerBar;
    /**
     * Zero-based page index; it is shown to the user plus one.
     */
    private int mCurrentIndex;
    private int mPageCount;
    private Button mClose;
    private SvPdfRecyclerView mRecyclerView;
    private SVOperationGuideAdapter mOperationGuideAdapter;
    private PdfRenderer mPdfRender;
    private RenderTask mRenderTask;
    /**
     * Set only after the renderer was built; onDestroy closes the renderer only when this is true.
     */
    private boolean mHasRenderFinish;
    /**
     * Filled by getFileDescriptor and closed by closeFileDescriptor, both from onDestroy and from
     * the task's onCancelled.
     */
    ParcelFileDescriptor mParcelFileDescriptor;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ThemeManager.getInstance().changeStatusBarColorByTheme(this);
        setTheme(ThemeManager.getInstance().getCurrentThemeStyleResId());

        setContentView(R.layout.activity_operation_guide);

        // Pdf操作用バー
        mPageControllerBar = (SvPageControllerBar) findViewById(R.id.page_controller);

        // 閉じるボタン
        mClose = (Button) findViewById(R.id.guide_close);
        mClose.setOnClickListener(this);

        // Pdf表示用コンテナ
        mRecyclerView = (SvPdfRecyclerView) findViewById(R.id.rv_handout);
        // The adapter always has one item, so the horizontal list shows a single page view that is
        // rebound when the page changes.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(layoutManager);

        // PDFオープン処理
        openPdf();
    }

    /**
     * 画面回転時の処理
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only the layout manager is replaced; the adapter and its current page are kept, so the
        // same page is shown after the change.
        LinearLayoutManager layoutManager = new LinearLayoutManager(
                this, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.guide_close:
                finish();
                break;

            default:
                break;
        }
    }
    /**
     * PDFオープン
     */
    private void openPdf() {
        mRenderTask = new RenderTask();
        mRenderTask.execute();
    }
    /**
     * 前のページに遷移する
     */
    @Override
    public void clickPrevious() {
        // The index is read back from the adapter first so it matches the page actually shown. On
        // page 0 it stays 0, and the text is still refreshed.
        mCurrentIndex = mOperationGuideAdapter.getCurrentPage();

        if ((mCurrentIndex - 1) >= 0) {
            mCurrentIndex--;
        }

        mOperationGuideAdapter.setCurrentPage(mCurrentIndex);
        mOperationGuideAdapter.notifyDataSetChanged();
        getOperateView().setPageIndexText(generatePageIndexText());
    }

    /**
     * 次のページに遷移する
     */
    @Override
    public void clickNext() {
        mCurrentIndex = mOperationGuideAdapter.getCurrentPage();
        // Clamped to the last page; e.g. with 5 pages and index 4 the index stays 4 and the text
        // reads "5/5".
        if (mCurrentIndex + 1 < mPdfRender.getPageCount()) {
            mCurrentIndex++;
        }

        mOperationGuideAdapter.setCurrentPage(mCurrentIndex);
        mOperationGuideAdapter.notifyDataSetChanged();
        getOperateView().setPageIndexText(generatePageIndexText());
    }
    /**
     * ページインデックスを表示するテキストを生成する
     */
    private String generatePageIndexText() {
        // e.g. index 2 of 5 pages gives "3/5".
        return (mCurrentIndex + 1) + "/" + mPageCount;
    }

    /**
     * コントロールバーを取得する
     */
    private SvAbsControllerBar getOperateView() {
        return mPageControllerBar;
    }

    private ParcelFileDescriptor getFileDescriptor() {

        try {
            // Only the text after the last '/' is used later, so the R.string.operation_guide_file
            // name serves both as the asset name and as the cached file's name.
            File pdf = writeAssetsToFile(this, "file:///android_asset/" + getResources().getString(R.string.operation_guide_file));
            // If copying or opening fails, the exception is printed and the field keeps its old
            // value (null at first). The PdfRenderer constructor in doInBackground then fails
            // inside its try block, and the task returns false.
            mParcelFileDescriptor = ParcelFileDescriptor.open(pdf, ParcelFileDescriptor.MODE_READ_ONLY);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mParcelFileDescriptor;
    }

    /**
     * The asset is copied to a file because PdfRenderer needs a seekable ParcelFileDescriptor,
     * which an asset stream does not give. The file is rewritten on every open. Copy errors are
     * logged and thrown.
     */
    private File writeAssetsToFile(Context context, String assets_key) throws IOException {
        // The target file name is taken again from the last path segment of the key.
        String filename = assets_key.substring(assets_key.lastIndexOf("/") + 1);

        // キャッシュディレクトリ配下の配置先を取得する
        File tmpFile = checkCacheSize(context, assets_key);

        if (!tmpFile.exists()) {
            tmpFile.createNewFile();
        }
        InputStream in = context.getAssets().open(filename);

        FileOutputStream out = null;
        try {
            byte[] buff = new byte[2048];
            int length;
            out = new FileOutputStream(tmpFile);
            // Copies 2048 bytes at a time until read returns -1 at end of stream.
            while (-1 < (length = in.read(buff))) {
                out.write(buff, 0, length);
            }
        } catch (Exception e) {
            SVLog.log(TAG, "Exception: " + e);
            throw e;
        } finally {
            // If the FileOutputStream constructor threw, out is still null and only the input is
            // closed.
            in.close();
            if (out != null) {
                out.close();
            }
        }

        return tmpFile;
    }

    /**
     * キャッシュ上限チェック、上限に達している場合は、キャッシュを全て削除する
     * <p>
     * また、新規のキャッシュ配置先を戻す
     *
     * @param assets_key assetsディレクトリ内のファイルパス
     */
    private static File checkCacheSize(Context context, String assets_key) {
        final String dirPath = context.getFilesDir().getAbsolutePath() + "/pdf/";
        final File cacheDir = new File(dirPath);
        if (!cacheDir.exists()) {
            // The files directory is expected to exist, so a single-level mkdir is enough for the
            // "pdf" folder.
            cacheDir.mkdir();
        }
        final File[] caches = cacheDir.listFiles();
        // When the folder holds 10 or more files, every one is deleted before the new path is
        // returned; with 9 files nothing is removed.
        if (caches != null && caches.length >= 10) {

            for (int i = 0; i < caches.length; i++) {
                caches[i].delete();
            }
        }

        // The path is returned whether or not the file already exists; the caller overwrites it.
        return new File(dirPath, assets_key.substring(assets_key.lastIndexOf("/") + 1));
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        try {
            if (mRenderTask != null) {
                // If the task is still running, cancel leads to onCancelled, which closes the
                // renderer and descriptor.
                mRenderTask.cancel(true);
                mRenderTask = null;
            }

            // The renderer is closed here only when the task finished building it.
            if (mHasRenderFinish && mPdfRender != null) {
                mPdfRender.close();
                mPdfRender = null;
            }
            // Runs even when no renderer was built, so an opened descriptor is still closed.
            closeFileDescriptor();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void closeFileDescriptor() {
        if (mParcelFileDescriptor != null) {
            try {
                mParcelFileDescriptor.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * doInBackground calls this from a worker thread, so the visibility change is posted to the UI
     * thread. Calls that ask for the state already shown return early.
     */
    private void setProgressBarVisiblity(final int visible) {
        View progress = findViewById(R.id.progress_bar);
        if (progress == null) {
            return;
        }
        if (progress.getVisibility() == visible) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LinearLayout progressLayout = findViewById(R.id.progress_bar);

                if (progressLayout != null) {
                    progressLayout.setVisibility(visible);
                }

            }
        });
    }

    public class RenderTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                setProgressBarVisiblity(View.VISIBLE);
                // Setting the index before the renderer exists makes the first page-text read
                // "1/N".
                mCurrentIndex = 0;
                mPdfRender = new PdfRenderer(getFileDescriptor());
                mPageCount = mPdfRender.getPageCount();
                mHasRenderFinish = true;
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        /**
         * Runs instead of onPostExecute after cancel, so the renderer and descriptor are released
         * here.
         */
        @Override
        protected void onCancelled(Boolean aBoolean) {
            super.onCancelled(aBoolean);
            if (mPdfRender != null) {
                mPdfRender.close();
                mPdfRender = null;
            }
            closeFileDescriptor();
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // On failure only the spinner is hidden; the recycler view is not made visible and no
            // page listener is registered.
            if (aBoolean == null || !aBoolean) {
                setProgressBarVisiblity(View.GONE);
                return;
            }
            // バーにページ情報をセット
            getOperateView().setPageIndexText(generatePageIndexText());

            // PDFを画面サイズにフィットさせるためにカレントディスプレイサイズを取得
            WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(metrics);
            // The screen width in pixels is given to the adapter to size the rendered page bitmap.
            int width = metrics.widthPixels;

            mOperationGuideAdapter = new SVOperationGuideAdapter(SVOperationGuideActivity.this, mPdfRender, width);
            mRecyclerView.setAdapter(mOperationGuideAdapter);
            // The listener is registered only after the adapter exists, because clickPrevious and
            // clickNext use both the adapter and the renderer.
            getOperateView().addOperateListener(SVOperationGuideActivity.this);
            mOperationGuideAdapter.notifyDataSetChanged();
            mRecyclerView.setVisibility(View.VISIBLE);
            setProgressBarVisiblity(View.GONE);
        }
    }
}
