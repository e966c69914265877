/*
 * Drives the enterprise-data screens under Robolectric: viewing a downloaded document, zipping
 * ticked documents into a folder picked in the file chooser, mailing ticked attachments, and
 * FileDownLoadTask against a local HTTP server. Most tests start from openData, which logs in,
 * taps the data entry on the main screen and waits for four laid-out rows, so row indexes below
 * refer to that fixed list. Buttons without ids are reached through clickText, which searches the
 * window's view tree for a string resource's text. Downloads are judged by the target and temp
 * files left under storage.
 */
package com.beltador.qy.activity.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.beltador.qy.AppTestBase;
import com.beltador.qy.R;
import com.beltador.qy.activity.data.filechooser.FileChooserActivity;
import com.beltador.qy.core.app.PathConfig;
import com.beltador.qy.core.app.URLConfig;
import com.beltador.qy.manager.download.FileDownLoadTask;
import com.beltador.qy.manager.download.FileDownloadListener;
import com.beltador.qy.view.HorizontalProgressBar;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class EnterpriseDataTest extends AppTestBase {
    /**
     * External storage root. The chooser and the download screen show folders below it with an
     * SDCard/ prefix, and the zip folder has to stay inside it.
     */
    private final File storage = Environment.getExternalStorageDirectory();

    /**
     * Opens a document by downloading it first. On the download screen it ticks rows 0 and 2,
     * creates a folder in the chooser, cancels one zip download and completes a second. The zip
     * must hold exactly the two ticked files.
     */
    @Test
    public void opensOnceAndDownloadsTickedAsZip() throws Exception {
        EnterpriseDataActivity data = openData();
        ListView list = data.findViewById(R.id.enterprise_data_listView);
        // Expected name and date per row, in list order. These fix which document sits at each
        // index: 0 is the catalogue and 2 the contract that end up in the zip.
        String[] rows = {"Product catalogue 2024 2024-01-01", "Price list 2024 2024-02-01",
                "Distribution contract 2024-03-01", "Supply agreement 2024-04-01"};
        for (int i = 0; i < rows.length; i++) {
            View row = list.getChildAt(i);
            assertEquals(rows[i], text(row, R.id.enterprise_data_name) + " " + text(row, R.id.enterprise_data_date));
        }

        // the first tap downloads the catalogue and then opens it
        View catalogue = list.getChildAt(0).findViewById(R.id.enterprise_data_container);
        catalogue.performClick();
        // The first tap must finish a download before it can start the viewer, so the test waits
        // for a started activity instead of checking at once.
        waitFor(() -> shadowOf(data).peekNextStartedActivity() != null);
        // The tap stores the document in data/7/ under the app root, the same path the Me tab test
        // plants as cached data.
        File pdf = new File(PathConfig.getRootPath() + "data/7/catalogue-2024.pdf");
        assertViews(pdf, shadowOf(data).getNextStartedActivity());
        // Comparing bytes with the file served from the test resources proves the whole body was
        // written, not just a file created.
        assertArrayEquals(getClass().getResourceAsStream("/stubserver/files/catalogue-2024.pdf").readAllBytes(),
                Files.readAllBytes(pdf.toPath()));
        // a second tap opens it at once: a download's result would need the main looper to run
        catalogue.performClick();
        // getNextStartedActivity consumed the first intent, so this checks a new one started by
        // the second tap.
        assertViews(pdf, shadowOf(data).getNextStartedActivity());

        clickText(data, R.string.download);
        EnterpriseDataDownloadActivity download = next(data);
        ListView items = download.findViewById(R.id.enterprise_data_download_listView);
        // The download screen fills its list asynchronously. Clicking before the four rows exist
        // would find no child to click.
        waitFor(() -> items.getChildCount() == 4);
        items.getChildAt(0).performClick();
        items.getChildAt(2).performClick();

        clickText(download, R.string.change);
        // The intent is only peeked, so next() can still start the chooser. It is kept to hand the
        // chooser's result back with receiveResult.
        Intent toChooser = shadowOf(download).peekNextStartedActivity();
        FileChooserActivity chooser = next(download);
        clickText(chooser, R.string.new_folder);
        Dialog newFolder = ShadowDialog.getLatestDialog();
        ((EditText) newFolder.findViewById(R.id.dialog_create_folder_file_name)).setText("Reports");
        newFolder.findViewById(R.id.dialog_create_folder_sure).performClick();
        // Creating a folder also moves the chooser into it, so the shown path ends with the new
        // name.
        assertEquals("SDCard/download/Reports", text(chooser.getWindow().getDecorView(), R.id.file_chooser_current_path));
        clickText(chooser, R.string.save);
        // Passes the chooser's result code and intent to the download screen, as if the chooser
        // had returned.
        shadowOf(download).receiveResult(toChooser, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        assertEquals("SDCard/download/Reports", text(download.getWindow().getDecorView(), R.id.enterprise_data_download_filepath));

        // cancelled: holding the tasks' lock keeps the download from writing before the cancel
        File zip = new File(storage, "Download/Reports/enterprise_data.zip");
        Dialog progress;
        synchronized (FileDownLoadTask.lock) {
            clickText(download, R.string.download);
            progress = ShadowDialog.getLatestDialog();
            assertTrue(progress.findViewById(R.id.enterprise_data_download_progress) instanceof HorizontalProgressBar);
            // The cancel click runs while the lock is still held, so the task has had no chance to
            // write before it is cancelled.
            progress.findViewById(R.id.cancel).performClick();
        }
        // Waits for the dialog to close, since the cancel completes only after the lock is
        // released.
        waitFor(() -> !progress.isShowing());
        assertEquals("Download canceled", ShadowToast.getTextOfLatestToast());
        // A cancel must keep the download screen open and leave neither the zip nor its temp file,
        // which is the zip path plus FILE_TEMP.
        assertFalse(download.isFinishing() || zip.exists() || new File(zip + FileDownLoadTask.FILE_TEMP).exists());

        clickText(download, R.string.download);
        assertTrue(ShadowDialog.getLatestDialog() instanceof EnterpriseDataDownloadDialog);
        // The screen finishing marks the end of a completed download.
        waitFor(download::isFinishing);
        assertEquals("Download completed", ShadowToast.getTextOfLatestToast());
        List<String> names = new ArrayList<>();
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            // ZipInputStream returns entries in stored order, so the list comparison also checks
            // that order.
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                names.add(e.getName());
            }
        }
        assertEquals(List.of("catalogue-2024.pdf", "distribution-contract.txt"), names);
    }

    /**
     * Ticks the second and fourth attachments, enters two semicolon-separated recipients and a
     * text, and sends. Then it looks through OUTBOX for a message file whose whole content
     * matches.
     */
    @Test
    public void sendsTickedAttachmentsByMail() throws Exception {
        SendEmailActivity send = openSendEmail();
        LinearLayout attachments = send.findViewById(R.id.send_email_attachments_container);
        assertEquals(4, attachments.getChildCount());
        attachments.getChildAt(1).findViewById(R.id.send_email_attachment).performClick();
        attachments.getChildAt(3).findViewById(R.id.send_email_attachment).performClick();
        // nanoTime makes the text unique, so a message left in OUTBOX by an earlier test cannot
        // satisfy the search.
        String text = "Our documents, " + System.nanoTime();
        type(send, "buyer@example.com;boss@example.org", text);
        clickText(send, R.string.send);
        waitFor(send::isFinishing);
        assertEquals("E-mail sent", ShadowToast.getTextOfLatestToast());
        // The subject is the enterprise name. Attachments are named by document name in list
        // order, comma-separated, one per line of the expected message.
        String expected = "to: buyer@example.com;boss@example.org\nsubject: Sunrise Foods Co., Ltd.\ntext: " + text
                + "\nattachments: Price list 2024, Supply agreement\n";
        boolean found = false;
        // Every file is compared, so the order or number of files already in OUTBOX does not
        // matter.
        for (File message : OUTBOX.listFiles()) {
            found |= expected.equals(new String(Files.readAllBytes(message.toPath()), "UTF-8"));
        }
        assertTrue(expected, found);
    }

    @Test
    public void sendEmailChecksEachAddress() throws Exception {
        SendEmailActivity send = openSendEmail();
        String[][] cases = { // addresses, toast: the text is checked only after the addresses
                {"", "Please enter valid e-mail addresses, separated by ;"},
                {"buyer@example.com;boss@example;sales@example.org", "Please enter valid e-mail addresses, separated by ;"},
                {"buyer@example.com", "Please enter the message text"},
                {"buyer@example.com;boss@example.org", "Please enter the message text"}};
        // The same screen is reused, so each case overwrites both fields with an empty text before
        // clicking send.
        for (String[] c : cases) {
            type(send, c[0], "");
            clickText(send, R.string.send);
            // The addresses serve as the failure message, naming the failing case. The second case
            // shows that one malformed entry rejects the whole list.
            assertEquals(c[0], c[1], ShadowToast.getTextOfLatestToast());
        }
    }

    /**
     * Cancels a FileDownLoadTask partway through a body from a local server, then runs two more
     * that must fail: an attachment URL and the stopped server's port. Each must reach its
     * listener outcome and leave no target or temp file.
     */
    @Test
    public void cancelledMidwayOrFailedDownloadLeavesNoFile() throws Exception {
        // a server that sends half the body, then waits until the download is cancelled
        CountDownLatch cancelled = new CountDownLatch(1);
        // Port 0 lets the system pick a free port, read back later through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // Declares 8192 bytes but sends 4096, so the client holds a partial temp file while
            // the handler blocks on the latch.
            ex.sendResponseHeaders(200, 8192);
            ex.getResponseBody().write(new byte[4096]);
            ex.getResponseBody().flush();
            try {
                cancelled.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            // The rest of the body goes out only after the cancel, so the task is cancelled with
            // the download incomplete.
            ex.getResponseBody().write(new byte[4096]);
            ex.close();
        });
        server.start();
        File file = new File(storage, "Download/half.bin");
        File temp = new File(file + FileDownLoadTask.FILE_TEMP);
        // A one-element array lets the anonymous listener record its outcome into a local that the
        // wait conditions can read.
        String[] outcome = new String[1];
        FileDownLoadTask task = new FileDownLoadTask(file.getPath(), "http://127.0.0.1:" + server.getAddress().getPort()
                + "/half.bin", listener(outcome));
        new Thread(task).start();
        // Bytes in the temp file show the download is partway through the body before it is
        // cancelled.
        waitFor(() -> temp.length() > 0);
        task.cancel();
        // Cancel first, then release the handler, so the remaining bytes arrive after the cancel.
        cancelled.countDown();
        waitFor(() -> outcome[0] != null);
        // Stopping the server here makes the second URL below point at a closed port.
        server.stop(0);
        assertEquals("cancel", outcome[0]);
        assertFalse(temp.exists() || file.exists());

        String[] urls = {URLConfig.ENTERPRISE + "/fsn-core/service/sales/fsnApp/downLoadAttachments?attachmentId=99,",
                "http://127.0.0.1:" + server.getAddress().getPort() + "/closed"};
        for (String url : urls) {
            // Reset so the wait sees this attempt's outcome, not the one left by the previous loop
            // pass.
            outcome[0] = null;
            new Thread(new FileDownLoadTask(file.getPath(), url, listener(outcome))).start();
            waitFor(() -> outcome[0] != null);
            assertEquals(url, "error", outcome[0]);
            assertFalse(temp.exists() || file.exists());
        }
    }

    /**
     * Feeds folders straight to the download screen as chooser results and checks both the shown
     * path and getDownloadPath for each.
     */
    @Test
    public void zipPathFollowsTheFolderChosenUnderStorage() throws Exception {
        EnterpriseDataActivity data = openData();
        clickText(data, R.string.download);
        EnterpriseDataDownloadActivity download = next(data);
        String[][] cases = { // chosen folder, shown path, zip folder
                {storage + "/Download/Reports", "SDCard/Download/Reports", storage + "/Download/Reports"},
                {"/elsewhere/Docs", "SDCard/Download/Reports", storage + "/Download/Reports"},
                {storage.getPath(), "SDCard/", storage.getPath()}};
        // In the second case, a folder outside storage is refused: the shown path and zip folder
        // keep the previous choice. In the third, storage itself shows as SDCard/ with nothing
        // after it.
        for (String[] c : cases) {
            clickText(download, R.string.change);
            Intent toChooser = shadowOf(download).getNextStartedActivity();
            shadowOf(download).receiveResult(toChooser, Activity.RESULT_OK,
                    new Intent().putExtra(FileChooserActivity.FILE_PATH, c[0]));
            assertEquals(c[1], text(download.getWindow().getDecorView(), R.id.enterprise_data_download_filepath));
            assertEquals(c[2], download.getDownloadPath());
        }
        // The latest toast comes from the refused second case, so the accepted third case raised
        // none after it.
        assertEquals("Please choose a folder on the SD card", ShadowToast.getTextOfLatestToast());
        // the chooser opens at the chosen folder, shown relative to storage
        clickText(download, R.string.change);
        FileChooserActivity chooser = next(download);
        assertEquals("SDCard/", text(chooser.getWindow().getDecorView(), R.id.file_chooser_current_path));
    }

    /**
     * A blank name keeps the dialog open with a toast. A name taken by a plain file fails. An
     * existing folder is entered without error, and the dialog closes.
     */
    @Test
    public void newFolderNeedsANameThatCanBeAFolder() throws Exception {
        // Download gets an existing Reports folder and a plain file named notes. The mkdir result
        // is not asserted because the folder may already exist.
        File folder = new File(storage, "Download");
        new File(folder, "Reports").mkdir();
        assertTrue(new File(folder, "notes").createNewFile());
        FileChooserActivity chooser = start(FileChooserActivity.class,
                new Intent().putExtra(FileChooserActivity.FILE_PATH, folder.getPath()));
        ListView list = chooser.findViewById(R.id.file_chooser_listView);
        // Row count before any case, compared after going back.
        int rows = list.getAdapter().getCount();
        String[][] cases = { // name, toast, path shown after
                {" ", "Please enter a folder name", "SDCard/Download"},
                {"notes", "Could not create the folder", "SDCard/Download"},
                {"Reports", null, "SDCard/Download/Reports"}};
        for (String[] c : cases) {
            clickText(chooser, R.string.new_folder);
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.dialog_create_folder_file_name)).setText(c[0]);
            View sure = dialog.findViewById(R.id.dialog_create_folder_sure);
            // A null toast marks the case that must succeed without one.
            if (c[1] != null) {
                assertEquals(c[1], clickForToast(sure));
            } else {
                sure.performClick();
            }
            assertEquals(c[2], text(chooser.getWindow().getDecorView(), R.id.file_chooser_current_path));
            assertEquals("the dialog stays only for no name", c[0].trim().isEmpty(), dialog.isShowing());
            dialog.dismiss();
        }
        // the folder that was there already is listed once on going back
        chooser.findViewById(R.id.file_chooser_back).performClick();
        // An equal count means the existing Reports folder was not listed twice.
        assertEquals(rows, list.getAdapter().getCount());
    }

    /**
     * Logs in, opens the data screen and waits for four laid-out rows, since callers reach rows
     * with getChildAt, which sees only created views.
     */
    private EnterpriseDataActivity openData() throws Exception {
        Activity main = loginAndOpenMain("demo", "demo123");
        main.findViewById(R.id.main_enterprise_data_container).performClick();
        EnterpriseDataActivity data = next(main);
        ListView list = data.findViewById(R.id.enterprise_data_listView);
        waitFor(() -> list.getChildCount() == 4);
        return data;
    }

    /**
     * The send-email screen is reached from the data screen's button, so it starts with the same
     * four documents as attachments.
     */
    private SendEmailActivity openSendEmail() throws Exception {
        EnterpriseDataActivity data = openData();
        clickText(data, R.string.send_email);
        return next(data);
    }

    /**
     * Sets both fields every time, so an empty string clears what an earlier case typed.
     */
    private static void type(Activity send, String addresses, String text) {
        ((EditText) send.findViewById(R.id.send_email_address)).setText(addresses);
        ((EditText) send.findViewById(R.id.send_email_content)).setText(text);
    }

    /**
     * Writes one word per callback into outcome[0], which the tests wait on. Callbacks not
     * overridden leave the slot unchanged.
     */
    private static FileDownloadListener listener(String[] outcome) {
        return new FileDownloadListener.SimpleFileDownloadListener() {
            @Override
            public void onFileDownloadFinish(String filePath) {
                outcome[0] = "finish";
            }

            @Override
            public void onFileDownloadError(String filePath, Exception ex) {
                outcome[0] = "error";
            }

            @Override
            public void onFileDownloadCancel(String filePath) {
                outcome[0] = "cancel";
            }
        };
    }

    /**
     * A view intent with a file Uri for the given file, which is how a downloaded document is
     * opened.
     */
    private static void assertViews(File file, Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.fromFile(file), intent.getData());
    }

    /** Clicks the view of the activity that shows the given text, as buttons here have no ids. */
    private static void clickText(Activity activity, int textRes) {
        View view = find(activity.getWindow().getDecorView(), activity.getString(textRes));
        assertNotNull(activity.getString(textRes), view);
        view.performClick();
    }

    /**
     * Depth-first search that returns the first TextView, in tree order, whose text equals the
     * given text exactly. It returns null when none does, and clickText turns that into a failure.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        // The instanceof test in the loop condition makes leaf views return null without looping.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
