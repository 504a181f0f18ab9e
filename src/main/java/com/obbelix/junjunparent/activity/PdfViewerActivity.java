/*
 * Shows a PDF file, whose path comes from the "path" intent extra, in a vertically scrolling
 * PDFView with a "current / total" page counter. On a fresh instance minZoom is still 0, so
 * initViews waits for the first layout pass. The layout listener derives minZoom from the view
 * height and the screen width and then loads the file. If no path or view is found, the activity
 * finishes.
 */
package com.obbelix.junjunparent.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.scroll.ScrollHandle;
import com.obbelix.junjunparent.R;
import com.obbelix.parent_lib.BaseTitleBarActivity;
import com.obbelix.parent_lib.common.DensityUtils;
import com.obbelix.parent_lib.widgets.callback.StateCallback;

import java.io.File;

/**
 * pdf viewer activity.
 */
public class PdfViewerActivity extends BaseTitleBarActivity {

  private String pdfPath;
  private View rootView;
  private TextView currentPageText;
  private TextView pageCountText;
  private PDFView pdfView;
  /**
   * 0 means not yet computed; initViews uses that to choose between loading at once and waiting
   * for layout.
   */
  private float minZoom = 0;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View createContentView() {
    rootView = LayoutInflater.from(this).inflate(R.layout.acitivity_pdf_viewer, null);
    initViews();
    return rootView;
  }

  /**
   * Finishes without showing anything if the path extra is missing or the view was not found.
   */
  private void loadPdf() {
    pdfPath = getIntent().getStringExtra("path");
    if (pdfPath == null) {
      finish();
      return;
    }

    if (pdfView == null) {
      finish();
      return;
    }

    File file = new File(pdfPath);

    pdfView.setMinZoom(minZoom);
    pdfView.fromFile(file)
        .enableSwipe(true)
        .swipeHorizontal(false)
        .enableDoubletap(true)
        .defaultPage(0)
        .onPageChange((page, pageCount) -> updatePageIndicator(page, pageCount))
        .enableAnnotationRendering(false)
        .password((String) null)
        .scrollHandle((ScrollHandle) null)
        .enableAntialiasing(true)
        .spacing(5)
        .load();
    // Fills the counter right after load starts; from then on the onPageChange callback keeps it
    // up to date.
    updatePageIndicator(pdfView.getCurrentPage(), pdfView.getPageCount());
    pdfView.zoomTo(minZoom);
  }

  private void waitForLayout() {
    pdfView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        // Removed first so later layout passes do not compute the zoom and load the file again.
        pdfView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        // Scales the measured height by 800/580 and divides the screen width by the result; for a
        // height of 1160 and a width of 1080 that is 1600, giving a minZoom of 0.675.
        float height = pdfView.getMeasuredHeight() * 800 / 580.0F;
        int widthPixels = DensityUtils.getScreenWidth(getApplicationContext());
        minZoom = (float) widthPixels / height;
        loadPdf();
      }
    });
  }

  private void initViews() {

    pdfView = (PDFView) rootView.findViewById(R.id.pdfView);
    currentPageText = (TextView) rootView.findViewById(R.id.view_current_pagenum);
    pageCountText = (TextView) rootView.findViewById(R.id.view_page_count);
    currentPageText.setText("0");
    pageCountText.setText("/" + 0);

    if (minZoom != 0) {
      loadPdf();
    } else {
      waitForLayout();
    }
    setTitle("查看课件");
    showTitleBarLoading();
    setTitleBarListener(new StateCallback() {
      @Override
      public void onShow() {
        finish();
      }

      @Override
      public void onHide() {

      }
    });
  }

  /**
   * Pages arrive zero-based, so page 0 of 12 shows as "1" and "/12".
   */
  public void updatePageIndicator(int currentPage, int pageCount) {
    currentPageText.setText(String.valueOf(currentPage + 1));
    pageCountText.setText("/" + String.valueOf(pageCount));
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

    // The isRecycled check keeps an already released view from being recycled a second time.
    if (pdfView != null && !pdfView.isRecycled()) {
      pdfView.recycle();
    }
  }
}
