/*
 * Renders every page of one fixed PDF in the temp directory into a bitmap as wide as the screen.
 * It stacks the pages vertically inside a ScrollView. All pages are rendered up front in onCreate
 * on the UI thread. If the file cannot be opened, the exception is printed and the screen stays
 * empty.
 */
package garvidor.companyapp.training.Base_Partion;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.io.File;
import java.io.IOException;

import garvidor.companyapp.training.Component.Global;

public class Pdfact extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout pages = new LinearLayout(this);
        pages.setOrientation(LinearLayout.VERTICAL);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(pages);
        setContentView(scrollView);

        // The name is fixed, so whatever opens this screen must first write the PDF to this path.
        // Global's directories must already be set by makeDirectories.
        File file = new File(Global.GET_DIRECTORY_FILE_VIDEO_TEMP, "namePdfFile.pdf");
        int width = Global.getSizeScreen(this);
        // Try-with-resources closes the renderer when the loop ends or fails.
        try (PdfRenderer renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY))) {
            for (int i = 0; i < renderer.getPageCount(); i++) {
                PdfRenderer.Page page = renderer.openPage(i);
                // The height keeps the page's aspect ratio using integer division. For example, a
                // 1080-pixel screen and a 612 by 792 page give 1080 * 792 / 612 = 1397 pixels.
                Bitmap bitmap = Bitmap.createBitmap(width, width * page.getHeight() / page.getWidth(), Bitmap.Config.ARGB_8888);
                // PdfRenderer draws onto the bitmap's existing pixels, so erasing to white gives
                // each page an opaque background.
                bitmap.eraseColor(Color.WHITE);
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                // PdfRenderer allows only one open page at a time, so each page must be closed
                // before the next openPage call.
                page.close();
                ImageView imageView = new ImageView(this);
                imageView.setImageBitmap(bitmap);
                pages.addView(imageView);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
