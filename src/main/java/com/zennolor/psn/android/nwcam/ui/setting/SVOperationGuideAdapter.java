/*
 * A RecyclerView adapter with exactly one item that renders the PDF page named by mCurrentPage
 * into a bitmap. To change the page, the activity calls setCurrentPage and then
 * notifyDataSetChanged so the single item is rebound. The PdfRenderer belongs to the activity,
 * which opens and closes it.
 */
package com.zennolor.psn.android.nwcam.ui.setting;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.pdf.PdfRenderer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.zennolor.psn.android.nwcam.R;
import com.zennolor.psn.android.nwcam.widget.SvScaleImageView;

public class SVOperationGuideAdapter extends RecyclerView.Adapter<SVOperationGuideAdapter.SVOperationGuideHolder> {

    private int mCurrentPage = 0;
    private Context mContext;
    private PdfRenderer mPdfRenderer;
    private int mScreenWidth;

    public class SVOperationGuideHolder extends RecyclerView.ViewHolder {

        public SvScaleImageView pdfImage;

        public SVOperationGuideHolder(View view) {
            super(view);
            pdfImage = (SvScaleImageView) view.findViewById(R.id.iv_default);
        }

    }

    public SVOperationGuideAdapter(Context context, PdfRenderer renderer, int width) {
        this.mContext = context;
        this.mPdfRenderer = renderer;
        this.mScreenWidth = width;
    }

    @Override
    public SVOperationGuideHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.activity_operation_guide_item, parent, false);

        return new SVOperationGuideHolder(view);
    }

    @Override
    public void onBindViewHolder(SVOperationGuideHolder holder, int position) {
        // The adapter position is ignored; the page comes from mCurrentPage. It is opened and
        // closed within each bind because PdfRenderer allows only one open page at a time.
        PdfRenderer.Page page = mPdfRenderer.openPage(mCurrentPage);
        // The bitmap is twice the screen width, and its height keeps the page's aspect ratio, with
        // integer division done before the doubling. Example: width 1080 and a 612x792 page give
        // 1080*792/612 = 1397, then 2794 high by 2160 wide.
        Bitmap bitmap = Bitmap.createBitmap(
                mScreenWidth * 2,
                mScreenWidth * page.getHeight() / page.getWidth() * 2,
                Bitmap.Config.ARGB_8888);
        page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
        page.close();
        holder.pdfImage.setImageBitmap(bitmap);
    }

    @Override
    public void onViewAttachedToWindow(SVOperationGuideHolder holder) {
        super.onViewAttachedToWindow(holder);
        // The scale type is set again each time the view is attached, so the whole doubled bitmap
        // fits inside the view.
        holder.pdfImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    }

    public int getCurrentPage() {
        return mCurrentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.mCurrentPage = currentPage;
    }

    @Override
    public int getItemCount() {
        // Always one item, which shows the current page.
        return 1;
    }


}
