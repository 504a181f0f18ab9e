// Stand-in for the native side of the PDF renderer (pdfium-android's PdfiumCore and its libraries
// jniPdfium, modpdfium, c++_shared...), which can't be loaded under Robolectric. PdfiumCore is an
// instrumented class (robolectric.properties), so its library loads are no-ops and its Java code
// runs; this shadow answers its native calls plainly: a document's pages are the "/Type /Page"
// objects of the file, sized by their MediaBox, and every page renders as a plain white page with a grey edge.
package com.obbelix.shadows;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.ParcelFileDescriptor;

import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;
import com.shockwave.pdfium.util.Size;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Implements(PdfiumCore.class)
public class ShadowPdfiumCore {
    private static final Pattern OBJECT = Pattern.compile("\\bobj\\b(.*?)\\bendobj\\b", Pattern.DOTALL);
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");
    private static final Pattern MEDIA_BOX =
            Pattern.compile("/MediaBox\\s*\\[\\s*([-.\\d]+)\\s+([-.\\d]+)\\s+([-.\\d]+)\\s+([-.\\d]+)");
    /** Open documents by their pointer: each page's width and height in points. */
    private static final Map<Long, List<float[]>> DOCUMENTS = new ConcurrentHashMap<>();
    private static final AtomicLong POINTERS = new AtomicLong();

    @RealObject
    private PdfiumCore core;

    /**
     * The file is read whole (closing its descriptor, not the ParcelFileDescriptor, whose close
     * fails on this JVM) and opened as a document in memory.
     */
    @Implementation
    protected PdfDocument newDocument(ParcelFileDescriptor fd, String password) throws IOException {
        try (InputStream in = new FileInputStream(fd.getFileDescriptor())) {
            return core.newDocument(in.readAllBytes(), password);
        }
    }

    /** A file without pages is not a PDF, as pdfium answers. */
    @Implementation
    protected long nativeOpenMemDocument(byte[] data, String password) throws IOException {
        // The password is never read in this stub, unlike pdfium, which uses it to open an
        // encrypted document and refuses one given the wrong password.
        List<float[]> pages = new ArrayList<>();
        Matcher object = OBJECT.matcher(new String(data, StandardCharsets.ISO_8859_1));
        while (object.find()) {
            if (PAGE.matcher(object.group(1)).find()) {
                Matcher box = MEDIA_BOX.matcher(object.group(1));
                pages.add(box.find() ? new float[]{Float.parseFloat(box.group(3)) - Float.parseFloat(box.group(1)),
                        Float.parseFloat(box.group(4)) - Float.parseFloat(box.group(2))} : new float[]{612, 792});
            }
        }
        if (pages.isEmpty()) {
            throw new IOException("cannot create document: no pages");
        }
        long pointer = POINTERS.incrementAndGet();
        DOCUMENTS.put(pointer, pages);
        return pointer;
    }

    @Implementation
    protected int nativeGetPageCount(long docPtr) {
        return DOCUMENTS.get(docPtr).size();
    }

    /** The page's size in pixels at the given dpi. */
    @Implementation
    protected Size nativeGetPageSizeByIndex(long docPtr, int pageIndex, int dpi) {
        float[] page = DOCUMENTS.get(docPtr).get(pageIndex);
        return new Size((int) (page[0] * dpi / 72), (int) (page[1] * dpi / 72));
    }

    /** A part of a page: white, with the page's edge in grey. */
    @Implementation
    protected void nativeRenderPageBitmap(long pagePtr, Bitmap bitmap, int dpi, int startX, int startY,
            int drawSizeHor, int drawSizeVer, boolean renderAnnot) {
        // No page content is drawn in this stub: text and images are left out, and pagePtr, dpi
        // and renderAnnot are ignored. pdfium, by contrast, renders the page itself into the
        // bitmap.
        bitmap.eraseColor(Color.WHITE);
        Paint edge = new Paint();
        edge.setStyle(Paint.Style.STROKE);
        edge.setColor(Color.GRAY);
        new Canvas(bitmap).drawRect(startX, startY, startX + drawSizeHor - 1, startY + drawSizeVer - 1, edge);
    }

    @Implementation
    protected void nativeCloseDocument(long docPtr) {
        DOCUMENTS.remove(docPtr);
    }
}
