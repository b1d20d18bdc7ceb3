/*
 * Builds, writes and restores an encrypted, password-protected backup of the "PN" shared
 * preferences, using the system document picker. onCreate flattens the preferences into the
 * backUpData text once; a write click asks for a password twice, turns it into a backup key, and
 * opens a create-document picker, whose result is written in onActivityResult as a plain header
 * followed by the Base64 of the encrypted text. A read click opens a document picker, and
 * mReadFileHandler reads the file on the main thread, checks the header and version, asks for the
 * password, decrypts, replaces the preferences, and hands reconnection to a worker thread. The
 * write and read flows share the salt and cipherText fields, and mReadFileHandler carries each
 * read step and its result dialogs through message codes.
 */
package com.zennolor.psn.android.nwcam.ui.setting;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.zennolor.psn.android.nwcam.R;
import com.zennolor.psn.android.nwcam.helper.PasswordEncryptionForBackUp;
import com.zennolor.psn.android.nwcam.helper.SVEncryption;
import com.zennolor.psn.android.nwcam.helper.SVEncryptionForBackUp;
import com.zennolor.psn.android.nwcam.manager.SvDeviceCameraManager;
import com.zennolor.psn.android.nwcam.manager.SvDeviceRecorderManager;
import com.zennolor.psn.android.nwcam.manager.SvNotificationToolManager;
import com.zennolor.psn.android.nwcam.model.Camera;
import com.zennolor.psn.android.nwcam.util.SVSettingInfoManager;
import com.zennolor.psn.android.nwcam.util.SVSpUtils;
import com.zennolor.psn.android.nwcam.util.SvDialogUtils;
import com.zennolor.psn.android.nwcam.util.SvThreadPoolUtils;
import com.zennolor.psn.android.nwcam.util.ThemeManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.UUID;

/**
 * Screen with a write row and a read row. It listens for theme changes so its colours follow the
 * current theme, and it implements the click listener shared by the title-bar back button and both
 * rows.
 */
public class SvBackUpActivity extends AppCompatActivity
        implements View.OnClickListener, ThemeManager.OnThemeChangedListener {

    /**
     * Handler message codes that show or hide the progress overlay. All handler codes share one
     * switch in mReadFileHandler, so they must stay distinct from each other, from 2000 to 2005.
     */
    private static final int PROGRESS_BAR_GONE = 2000;
    private static final int PROGRESS_BAR_VISIBLITY = 2001;
    /**
     * The last accepted click time of each button, from SystemClock.elapsedRealtime. Each button
     * has its own timestamp, so a quick tap on write and then on read still runs both.
     */
    private long lastClickTimeBack = 0;
    private long lastClickTimeWrite = 0;
    private long lastClickTimeRead = 0;
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult: one
     * for the create-document picker and one for the open-document picker.
     */
    private static final int CREATE_FILE = 1002;
    private static final int READ_FILE = 1003;
    /**
     * Handler message codes for the read flow: start processing the chosen file, report an empty
     * password, report a restore that succeeded, and report a read or decryption failure.
     */
    private static final int READ_FILE_PROCESSING = 2002;
    private static final int READ_FILE_INPUT_PWD_NULL = 2003;
    private static final int READ_FILE_PROCESSED_SUCCESS = 2004;
    private static final int READ_FILE_PROCESSED_FAIL = 2005;
    /**
     * Display name of the chosen document, taken from the provider's OpenableColumns.DISPLAY_NAME.
     * The write-success message adds it to the end of the text. If the query fails, it keeps its
     * previous value.
     */
    private String filename;
    /**
     * URI picked in the read flow. It is stored here because the READ_FILE_PROCESSING handler case
     * reads it later, not the onActivityResult call.
     */
    private Uri mReadDataUri;

    /**
     * The write dialog is kept so that error dialogs can show it again. The read dialog is set to
     * null when a read starts and when it is cancelled, so that the failure dialog shows it again
     * only while a read is still open.
     */
    private AlertDialog passwordInputWriteDialog;
    private AlertDialog passwordInputReadDialog;

    /**
     * Backup key material. The salt is created fresh for each write, or read from the file header
     * when restoring. cipherText is the key derived from the password and that salt, and it is
     * passed to SVEncryptionForBackUp.setup.
     */
    private String cipherText,salt;
    /**
     * The four dot-separated parts of the app version, each zero-padded to five digits. They are
     * written into the header at offsets 9 to 28, and the read flow parses major and minor from
     * them again.
     */
    private String major;
    private String minor;
    private String build;
    private String revision;

    /**
     * Plain backup text, built once in onCreate and encrypted again on each write. Its layout is
     * the marker JUDGE_KEY followed by records of the form type'key'value^.
     */
    private StringBuffer backUpData = new StringBuffer();


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        String V = SVSettingInfoManager.appVersion();
        String[] v = V.split("\\.");
        major = String.format(Locale.getDefault(),"%05d",Integer.valueOf(v[0]));
        minor = String.format(Locale.getDefault(),"%05d",Integer.valueOf(v[1]));
        build = String.format(Locale.getDefault(),"%05d",Integer.valueOf(v[2]));
        revision = String.format(Locale.getDefault(),"%05d",Integer.valueOf(v[3]));


        // Registers for theme events and applies the current theme style before setContentView, so
        // that the inflated layout picks up the theme's attributes.
        ThemeManager.getInstance().registerThemeChangedEventListener(this);
        ThemeManager.getInstance().changeStatusBarColorByTheme(this);
        setTheme(ThemeManager.getInstance().getCurrentThemeStyleResId());
        this.setContentView(R.layout.activity_backup_write_read);
        // Queued rather than run at once, so the overlay is hidden once the looper gets to this
        // message, after the content view exists. setProgressBarVisiblity returns early if no
        // progress_bar view is found.
        mReadFileHandler.sendEmptyMessage(PROGRESS_BAR_GONE);
        // Titlebar Back Button
        Button btn_titlebar_back = findViewById(R.id.setting_titlebar_btn_left);
        btn_titlebar_back.setOnClickListener(this);


        // TableRow
        TableRow table_row_write = findViewById(R.id.table_row_write);
        table_row_write.setOnClickListener(this);
        TableRow table_row_read = findViewById(R.id.table_row_read);
        table_row_read.setOnClickListener(this);

        // The backup captures the preferences as they are when the screen is created. Changes made
        // while it stays open are not in backUpData.
        SharedPreferences sharedPreferences = SVSpUtils.getSharedPreferences("PN");
        //Key判定用文字列
        backUpData.append("JUDGE_KEY");
        // Each preference becomes one record whose type word the restore switch recognises. For
        // example, an int 3 under key "x" becomes integer'x'3^. Types that are not listed here,
        // such as string sets, are not written.
        for(Map.Entry<String, ?> entry : sharedPreferences.getAll().entrySet()) {
            Object value = entry.getValue();
            String key = entry.getKey();
            // Boolean keys containing PTNR match this branch's test but not any later type test,
            // so they are left out of the backup.
            if (value instanceof Boolean && !key.contains("PTNR")) {
                backUpData.append("boolean").append("'").append(key).append("'").append(((boolean) value)).append("^");
            } else if (value instanceof Float) {
                backUpData.append("float").append("'").append(key).append("'").append((float) value).append("^");
            } else if (value instanceof Integer) {
                backUpData.append("integer").append("'").append(key).append("'").append((int) value).append("^");
            } else if (value instanceof Long) {
                backUpData.append("long").append("'").append(key).append("'").append((long) value).append("^");
            } else if (value instanceof String && !key.equals("PMIUUID") && !key.equals("PFT") && !key.equals("PUUID")) {
                // Values under keys that contain these substrings are stored in preferences
                // encrypted with SVEncryption and Base64-encoded. They are decrypted to plain text
                // here, because the whole backup is encrypted later with the backup key, and
                // restore encrypts them again with SVEncryption.
                if (key.contains("PCUNI") || key.contains("PCPI") || key.contains("PTI") || key.contains("PTW") || key.contains("PUNI") || key.contains("PPI")) {
                    try {
                        byte[] decryptedBytes = SVEncryption.decrypt(Base64.decode(((String) value).getBytes("UTF-8"), Base64.NO_WRAP));
                        String decrypted = new String(decryptedBytes);
                        backUpData.append("string").append("'").append(key).append("'").append(decrypted).append("^");
                    } catch (Exception e) {
                        // If one of these values fails to decrypt, only that record is dropped,
                        // and the rest of the backup is still built.
                        e.printStackTrace();
                    }
                } else {
                    backUpData.append("string").append("'").append(key).append("'").append((String) value).append("^");
                }
            }
        }
    }

    /**
     * Called by ThemeManager when the theme changes. It applies the new style again and recolours
     * the background, the dividers and the row labels. Mode 0 selects the light colours, and any
     * other value selects the dark ones.
     */
    @Override
    public void onThemeChanged(final int themeMode) {
        setTheme(ThemeManager.getInstance().getCurrentThemeStyleResId());
        ThemeManager.getInstance().changeStatusBarColorByTheme(this);
        ThemeManager.getInstance().changeViewDefaultStyle(findViewById(R.id.backup_root_view));
        TextView tvWrite = findViewById(R.id.tv_write);
        TextView tvRead = findViewById(R.id.tv_read);
        if (themeMode == 0) {
            findViewById(R.id.backup_root_view).setBackgroundResource(R.color.default_root_view_background_light);
            findViewById(R.id.underline_write).setBackgroundResource(R.color.default_divider_light);
            findViewById(R.id.underline_read).setBackgroundResource(R.color.default_divider_light);
            tvWrite.setTextColor(ContextCompat.getColor(this,R.color.default_text_light));
            tvRead.setTextColor(ContextCompat.getColor(this,R.color.default_text_light));
        } else {
            findViewById(R.id.backup_root_view).setBackgroundResource(R.color.default_root_view_background_dark);
            findViewById(R.id.underline_write).setBackgroundResource(R.color.default_divider_dark);
            findViewById(R.id.underline_read).setBackgroundResource(R.color.default_divider_dark);
            tvWrite.setTextColor(ContextCompat.getColor(this,R.color.default_text_dark));
            tvRead.setTextColor(ContextCompat.getColor(this,R.color.default_text_dark));
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * Each target ignores a click that comes less than 1000 ms after its last accepted click. This
     * stops a double tap from opening two pickers or two password dialogs.
     */
    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.setting_titlebar_btn_left:
                if (SystemClock.elapsedRealtime() - lastClickTimeBack < 1000) {
                    return;
                }
                lastClickTimeBack = SystemClock.elapsedRealtime();
                onBackPressed();
                break;
            case R.id.table_row_write:
                if (SystemClock.elapsedRealtime() - lastClickTimeWrite < 1000) {
                    return;
                }
                lastClickTimeWrite = SystemClock.elapsedRealtime();
                // The write flow starts with the password dialog. The create-document picker opens
                // only after the two passwords match.
                passwordInput();
                break;
            case R.id.table_row_read:
                if (SystemClock.elapsedRealtime() - lastClickTimeRead < 1000) {
                    return;
                }
                lastClickTimeRead = SystemClock.elapsedRealtime();
                // The read flow opens the picker first. The password is asked for only after the
                // file's header passes its checks, because the salt is taken from that header.
                readFile();
                break;
        }
    }

    /**
     * Asks the system document UI to create a new file. The result comes back to onActivityResult
     * with CREATE_FILE, where the content is written.
     */
    private void writeFile() {
        // Filename with current datetime
        Date Date = new Date();
        SimpleDateFormat Format = new SimpleDateFormat("yyyyMMddHHmmss",Locale.getDefault());
        String DateString = Format.format(Date);
        // Suggested name built from the local date and time to the second. For example, 14:05:09
        // on a day written as 20240102 gives isv_android_20240102140509.txt. The user may change
        // it in the picker.
        String Filename = "isv_android_" + DateString + ".txt";

        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_TITLE, Filename);
        startActivityForResult(intent, CREATE_FILE);
    }
    /**
     * Asks the system document UI for one existing file of any type. The result comes back to
     * onActivityResult with READ_FILE.
     */
    private void readFile() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
        startActivityForResult(intent, READ_FILE);
    }

    /**
     * Shows a two-field password dialog for the write flow. A mismatch or an empty field dismisses
     * it and shows an error whose OK button shows the same dialog again, so the user can retry
     * without starting over.
     */
    @SuppressLint("InflateParams")
    private void passwordInput() {
        final View view = LayoutInflater.from(this).inflate(R.layout.password_input, null);
        passwordInputWriteDialog = SvDialogUtils.getInstance().showDialogPassWord(
                this, null, view,
                getString(R.string.password_input),
                getString(R.string.notification_data_history_del_ok),
                getString(R.string.alert_dialog_negative_button_text),
                false, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    EditText passwordText = view.findViewById(R.id.password_before);
                    EditText confirmText = view.findViewById(R.id.password_after);
                    String password = passwordText.getText().toString();
                    String confirmPassword = confirmText.getText().toString();
                    // Both fields must be non-empty. If either is empty, the branch below shows
                    // the password_null_error dialog instead.
                    if(!password.equals("") && !confirmPassword.equals("")){
                        if (!password.equals(confirmPassword)) {
                            dialogInterface.dismiss();
                            final AlertDialog dialog = SvDialogUtils.getInstance().showDialog(SvBackUpActivity.this, null, getString(R.string.password_check_error),
                                    getString(R.string.notification_data_history_del_ok), null, false, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(final DialogInterface dialogInterface, final int i) {
                                            dialogInterface.dismiss();
                                            passwordInputWriteDialog.show();
                                        }
                                    }, null);
                            dialog.show();
                            SvDialogUtils.getInstance().setTextColorByTheme(dialog);
                        }else{
                            try {
                                // A new salt for each backup. The reader takes exactly 16
                                // characters at offset 33 as the salt, so generateSalt must return
                                // a 16-character string for the file to restore.
                                salt = PasswordEncryptionForBackUp.generateSalt();
                                cipherText = PasswordEncryptionForBackUp.getEncryptedPassword(password,salt);
                                // Sets the backup cipher to the key derived from this password.
                                // onActivityResult uses it when it encrypts backUpData.
                                SVEncryptionForBackUp.setup(getApplicationContext(),cipherText);
                            } catch (NoSuchAlgorithmException | InvalidKeySpecException e) {
                                e.printStackTrace();
                            }
                            // Runs after the key is set, so the cipher is ready before the picker
                            // returns and the file is written.
                            writeFile();
                        }
                    }else {
                        dialogInterface.dismiss();
                        final AlertDialog dialog = SvDialogUtils.getInstance().showDialog(SvBackUpActivity.this, null, getString(R.string.password_null_error),
                                getString(R.string.notification_data_history_del_ok), null, false, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(final DialogInterface dialogInterface, final int i) {
                                        dialogInterface.dismiss();
                                        passwordInputWriteDialog.show();
                                    }
                                }, null);
                        dialog.show();
                        SvDialogUtils.getInstance().setTextColorByTheme(dialog);
                    }
                }
            },new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        passwordInputWriteDialog.show();
        SvDialogUtils.getInstance().setTextColorByTheme(passwordInputWriteDialog);
    }


    /**
     * Handles both picker results. A created document is written and then checked here on the main
     * thread. An opened document is only stored, and it is handled through the
     * READ_FILE_PROCESSING message.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);

        if (requestCode == CREATE_FILE && resultCode == RESULT_OK) {
            if (resultData.getData() != null) {

                //ファイルをバックアップ
                Uri dataUri = resultData.getData();
                try {
                    // The header and payload are written in this order: "PSVBACKUP" (offsets 0 to
                    // 8), major, minor, build and revision (9 to 28), a 4-hex-digit size field (29
                    // to 32), the salt (33 to 48), then the Base64 payload from offset 49. The
                    // read flow depends on these fixed offsets.
                    OutputStream outputStream = getContentResolver().openOutputStream(dataUri);
                    if (outputStream != null) {
                      try {

                        outputStream.write("PSVBACKUP".getBytes(StandardCharsets.UTF_8));
                        outputStream.write(major.getBytes(StandardCharsets.UTF_8));
                        outputStream.write(minor.getBytes(StandardCharsets.UTF_8));
                        outputStream.write(build.getBytes(StandardCharsets.UTF_8));
                        outputStream.write(revision.getBytes(StandardCharsets.UTF_8));
                        // The plain text is encrypted with the key set in passwordInput, then
                        // Base64-encoded without line breaks so the payload stays one unbroken
                        // string.
                        byte[] encryptedData = SVEncryptionForBackUp.encrypt(backUpData.toString().getBytes(StandardCharsets.UTF_8));
                        byte[] encodedData = Base64.encodeToString(encryptedData, Base64.NO_WRAP).getBytes(StandardCharsets.UTF_8);
                        // Writes the payload size in whole KiB, rounded down, as lowercase hex
                        // padded to four digits. For example, 5000 bytes gives 5000/1024 = 4,
                        // written as "0004". The reader skips these four characters, so only their
                        // width matters. A payload of 64 MiB or more would give five digits and
                        // move the salt.
                        outputStream.write((String.format("%04x",encodedData.length/1024)).getBytes(StandardCharsets.UTF_8));
                        outputStream.write(salt.getBytes(StandardCharsets.UTF_8));
                        outputStream.write(encodedData);
                      } finally {
                        // Closes the stream in finally, so the stream is released whether the
                        // writes succeed or throw.
                        outputStream.close();
                      }
                    }
                } catch (Exception e){
                    e.printStackTrace();
                    // Any failure to open or write the document ends here with a write-failed
                    // dialog, and the method returns before the name lookup and the check below.
                    final AlertDialog dialog = SvDialogUtils.getInstance().showDialog(this, null, getString(R.string.backup_write_failed),
                            getString(R.string.notification_data_history_del_ok), null, false, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(final DialogInterface dialogInterface, final int i) {
                                    dialogInterface.dismiss();
                                }
                            }, null);
                    dialog.show();
                    SvDialogUtils.getInstance().setTextColorByTheme(dialog);
                    return;
                }
                Cursor cursor = null;
                try {
                    // Looks up the document's display name for the success message. If the cursor
                    // is null or empty, the IOException is only logged and filename keeps its
                    // earlier value.
                    cursor = getContentResolver().query(dataUri, null, null, null, null);
                    if (cursor == null || !cursor.moveToFirst()) {
                        throw new IOException("Empty cursor returned for file.");
                    }
                    int columnIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    filename = cursor.getString(columnIndex);
                } catch (IOException e){
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }

                try {
                    // Opens the new document again for reading to confirm that something was
                    // written. If available() reports zero bytes, a failure dialog is shown
                    // instead of success. An exception here is only logged.
                    InputStream inputStream = getContentResolver().openInputStream(dataUri);
                    if (inputStream != null) {
                        try {
                            if (inputStream.available() == 0) {
                                final AlertDialog dialog = SvDialogUtils.getInstance().showDialog(this, null, getString(R.string.backup_write_failed),
                                        getString(R.string.notification_data_history_del_ok), null, false, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(final DialogInterface dialogInterface, final int i) {
                                                dialogInterface.dismiss();
                                            }
                                        }, null);
                                dialog.show();
                                SvDialogUtils.getInstance().setTextColorByTheme(dialog);
                            }else {
                                final AlertDialog dialog = SvDialogUtils.getInstance().showDialog(this, null, getString(R.string.backup_write_success) + filename,
                                        getString(R.string.notification_data_history_del_ok), null, false, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(final DialogInterface dialogInterface, final int i) {
                                                dialogInterface.dismiss();
                                            }
                                        }, null);
                                dialog.show();
                                SvDialogUtils.getInstance().setTextColorByTheme(dialog);
                            }
                        } finally {
                            inputStream.close();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (requestCode == READ_FILE && resultCode == RESULT_OK) {
            if (resultData.getData() != null) {
                // ファイルを読むのは非同期で行う
                mReadDataUri = resultData.getData();
                // The URI is kept in a field and the work is queued on mReadFileHandler, so
                // onActivityResult returns before the file is read.
                mReadFileHandler.sendEmptyMessage(READ_FILE_PROCESSING);
            }
        }
    }

    /**
     * Shows or hides the progress overlay. It does nothing if the layout has no progress_bar or
     * the view already has the requested visibility. Otherwise it posts the change through
     * runOnUiThread, so it also works when called off the main thread.
     */
    private void setProgressBarVisiblity(final int visible) {

        final View progress_bar = findViewById(R.id.progress_bar);
        if (progress_bar == null) {
            //progress barがなければ何もしない
            return;
        }

        if (progress_bar.getVisibility() == visible) {
            //既に同じ表示状態なら何もしない
            return;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LinearLayout progress_bar = findViewById(R.id.progress_bar);
                if (progress_bar != null) {
                    progress_bar.setVisibility(visible);
                }
            }
        }
        );
    }

    /**
     * Built with only a callback, so it is bound to the looper of the thread that creates the
     * activity, which is the main thread. Every case below, including the file read and the
     * restore, therefore runs on the main thread, and background work reports back by sending
     * messages here.
     */
    private Handler mReadFileHandler = new Handler( new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {
                case PROGRESS_BAR_GONE:
                    setProgressBarVisiblity(View.GONE);
                    break;
                case PROGRESS_BAR_VISIBLITY:
                    setProgressBarVisiblity(View.VISIBLE);
                    break;
                case READ_FILE_PROCESSING:
                    // Cleared at the start, so a failure before the password dialog exists does
                    // not show a dialog left over from an earlier read.
                    passwordInputReadDialog = null;

                    Cursor cursor = null;
                    try {
                        cursor = getContentResolver().query(mReadDataUri, null, null, null, null);
                        if (cursor == null || !cursor.moveToFirst()) {
                            throw new IOException("Empty cursor returned for file.");
                        }
                        int columnIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                        filename = cursor.getString(columnIndex);
                    } catch (IOException e){
                        e.printStackTrace();
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }


                    try {
                        // Reads the whole file into memory in 1024-byte chunks and turns it into a
                        // string with the platform default charset. Everything later works on this
                        // string, so the stream is not needed after the dialog is shown.
                        final InputStream is = getContentResolver().openInputStream(mReadDataUri);
                        if (is != null) {
                            try {
                                final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                                byte[] buffer = new byte[1024];
                                int bytesRead;
                                // 1024バイトずつファイルを読み込む
                                while ((bytesRead = is.read(buffer)) != -1) {
                                    byteArrayOutputStream.write(buffer, 0, bytesRead);
                                }
                                // 読み込んだ内容を文字列として取得
                                final String fileContent = byteArrayOutputStream.toString();

                                //PSVBACKUPが含まれない、あるいは対象外バージョンのファイルは読み込めないようにする。
                                if (!fileContent.contains("PSVBACKUP")){
                                    // The file must contain the marker somewhere. If it does not,
                                    // a check-error dialog is shown, and break ends this message
                                    // without asking for a password.
                                    final AlertDialog dialog = SvDialogUtils.getInstance().showDialog(SvBackUpActivity.this, null, getString(R.string.backup_file_check_error),
                                            getString(R.string.notification_data_history_del_ok), null, true, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(final DialogInterface dialogInterface, final int i) {
                                                    dialogInterface.dismiss();
                                                    mReadFileHandler.sendEmptyMessage(PROGRESS_BAR_GONE);
                                                }
                                            }, null);
                                    dialog.show();
                                    SvDialogUtils.getInstance().setTextColorByTheme(dialog);
                                    break;
                                }

                                // Parses the file's major and minor version from their fixed
                                // slots, so "00002" becomes 2.0. The build and revision parts are
                                // not compared.
                                float File_major = Float.parseFloat(fileContent.substring(9,14));
                                float File_minor = Float.parseFloat(fileContent.substring(14,19));
                                float App_major = Float.parseFloat(major);
                                float App_minor = Float.parseFloat(minor);

                                // Refuses a file whose major version is newer than the app's. For
                                // example, a file with major 2 is refused by an app with major 1.
                                if (File_major > App_major){
                                    final AlertDialog dialog = SvDialogUtils.getInstance().showDialog(SvBackUpActivity.this, null, getString(R.string.backup_file_check_error),
                                            getString(R.string.notification_data_history_del_ok), null, false, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(final DialogInterface dialogInterface, final int i) {
                                                    dialogInterface.dismiss();
                                                    mReadFileHandler.sendEmptyMessage(PROGRESS_BAR_GONE);
                                                }
                                            }, null);
                                    dialog.show();
                                    SvDialogUtils.getInstance().setTextColorByTheme(dialog);
                                    break;
                                }
                                // When the major versions are equal, refuses a file whose minor
                                // version is newer. For example, a file at 1.5 is refused by an
                                // app at 1.4, and a file at 1.3 is accepted.
                                if (File_major == App_major){
                                    if (File_minor > App_minor){
                                        final AlertDialog dialog = SvDialogUtils.getInstance().showDialog(SvBackUpActivity.this, null, getString(R.string.backup_file_check_error),
                                                getString(R.string.notification_data_history_del_ok), null, false, new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(final DialogInterface dialogInterface, final int i) {
                                                        dialogInterface.dismiss();
                                                        mReadFileHandler.sendEmptyMessage(PROGRESS_BAR_GONE);
                                                    }
                                                }, null);
                                        dialog.show();
                                        SvDialogUtils.getInstance().setTextColorByTheme(dialog);
                                        break;
                                    }
                                }
                                // Takes 16 characters at offset 33, after the 9-character marker,
                                // the four 5-digit version parts and the 4-digit size field. The
                                // derived key must use the same salt that was used when the file
                                // was written.
                                salt = fileContent.substring(33,49);

                                //パスワードを入力するための画面
                                final View view = LayoutInflater.from(SvBackUpActivity.this).inflate(R.layout.password_input_read, null);
                                // Password dialog for the read flow. Its OK handler does the whole
                                // restore, and its cancel handler clears the dialog reference so
                                // that a later failure dialog does not show it again.
                                passwordInputReadDialog = SvDialogUtils.getInstance().showDialogPassWord(
                                        SvBackUpActivity.this, null, view,
                                        getString(R.string.password_input_read),
                                        getString(R.string.notification_data_history_del_ok),
                                        getString(R.string.alert_dialog_negative_button_text),
                                        false,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                dialogInterface.dismiss();
                                                // The progress overlay is shown before the work
                                                // starts. PROGRESS_BAR_GONE is sent only when the
                                                // user dismisses the result dialog.
                                                mReadFileHandler.sendEmptyMessage(PROGRESS_BAR_VISIBLITY);
                                                AlertDialog.Builder builder = new AlertDialog.Builder(SvBackUpActivity.this);

                                                EditText Password = view.findViewById(R.id.password);
                                                // An empty password posts READ_FILE_INPUT_PWD_NULL,
                                                // whose dialog shows this password dialog again.
                                                if(Password.getText().toString().equals("")){
                                                    mReadFileHandler.sendEmptyMessage(READ_FILE_INPUT_PWD_NULL);
                                                }else {
                                                    try {
                                                        // Derives the key from the typed password and the
                                                        // file's salt, the same way the writer did, so the
                                                        // same password gives the same key.
                                                        cipherText = PasswordEncryptionForBackUp.getEncryptedPassword(Password.getText().toString(),salt);
                                                        SVEncryptionForBackUp.setup(getApplicationContext(),cipherText);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                        mReadFileHandler.sendEmptyMessage(READ_FILE_PROCESSED_FAIL);
                                                        return;
                                                    }
                                                    // The payload is everything after the 49-character
                                                    // header.
                                                    String payload = fileContent.substring(49);
                                                    String readData;
                                                    try {
                                                        // If decryption or Base64 decoding throws, the
                                                        // restore stops here with READ_FILE_PROCESSED_FAIL.
                                                        // The preferences are left unchanged, because they
                                                        // are cleared only after the marker check below.
                                                        byte[] decodedData = SVEncryptionForBackUp.decrypt(Base64.decode(payload.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
                                                        readData = new String(decodedData);
                                                    } catch (Exception e) {
                                                        mReadFileHandler.sendEmptyMessage(READ_FILE_PROCESSED_FAIL);
                                                        e.printStackTrace();
                                                        return;
                                                    }

                                                    // A decryption that does not throw can still give
                                                    // text without the marker. This check stops such
                                                    // text from replacing the preferences.
                                                    if (!readData.contains("JUDGE_KEY")){
                                                        //復号に失敗したら処理を終える
                                                        mReadFileHandler.sendEmptyMessage(READ_FILE_PROCESSED_FAIL);
                                                        return;
                                                    }

                                                    // These three identifiers were never written to the
                                                    // backup. They are read before clear() and put back
                                                    // only when they are non-empty, so the device keeps
                                                    // its own values.
                                                    String PMIUUID = SVSpUtils.get("PN","PMIUUID","");
                                                    String PFT = SVSpUtils.get("PN","PFT","");
                                                    String PUUID = SVSpUtils.get("PN","PUUID","");
                                                    SharedPreferences sharedPreferences = SVSpUtils.getSharedPreferences("PN");
                                                    // Removes every existing "PN" entry, so keys that
                                                    // are missing from the backup do not survive the
                                                    // restore.
                                                    sharedPreferences.edit().clear().apply();
                                                    if (!TextUtils.isEmpty(PMIUUID)) {
                                                        SVSpUtils.put("PN", "PMIUUID", PMIUUID).apply();
                                                    }
                                                    if (!TextUtils.isEmpty(PFT)) {
                                                        SVSpUtils.put("PN", "PFT", PFT).apply();
                                                    }
                                                    if (!TextUtils.isEmpty(PUUID)) {
                                                        SVSpUtils.put("PN", "PUUID", PUUID).apply();
                                                    }
                                                    // Sets up the preference cipher again before the
                                                    // loop, because the loop encrypts the sensitive keys
                                                    // again with it.
                                                    SVEncryption.setup(getApplicationContext());
                                                    // substring(9) drops the JUDGE_KEY marker, and each
                                                    // "^"-separated token is one record. For example,
                                                    // "boolean'x'true" puts Boolean true under key "x".
                                                    StringTokenizer tokenizer = new StringTokenizer(readData.substring(9),"^");
                                                    while(tokenizer.hasMoreTokens()){
                                                        // kv[0] is the type word, kv[1] the key and kv[2]
                                                        // the value. Type words that are not recognised fall
                                                        // to default and are skipped.
                                                        String[] kv = tokenizer.nextToken().split("'");
                                                        switch (kv[0]){
                                                            case "boolean":
                                                                SVSpUtils.put("PN",kv[1],Boolean.parseBoolean(kv[2])).apply();
                                                                break;
                                                            case "float":
                                                                SVSpUtils.put("PN", kv[1],Float.parseFloat(kv[2])).apply();
                                                                break;
                                                            case "integer":
                                                                SVSpUtils.put("PN", kv[1],Integer.valueOf(kv[2])).apply();
                                                                break;
                                                            case "long":
                                                                SVSpUtils.put("PN", kv[1],Long.parseLong(kv[2])).apply();
                                                                break;
                                                            case "string":
                                                                // Keys containing these substrings are encrypted
                                                                // again and Base64-encoded, matching the form
                                                                // onCreate decrypted them from. If this throws, for
                                                                // example on an empty value, only that key is
                                                                // skipped.
                                                                if (kv[1].contains("PCUNI") || kv[1].contains("PCPI") || kv[1].contains("PTI") || kv[1].contains("PTW") || kv[1].contains("PUNI") || kv[1].contains("PPI")) {
                                                                    byte[] encrypted;
                                                                    try {
                                                                        encrypted = SVEncryption.encrypt(kv[2].getBytes("UTF-8"));
                                                                        String encodedData = Base64.encodeToString(encrypted, Base64.NO_WRAP);
                                                                        SVSpUtils.put("PN", kv[1], encodedData).apply();
                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                } else {
                                                                    // An empty string value was written as
                                                                    // "string'key'^". split drops the trailing empty
                                                                    // part, so kv[2] is out of range, and the catch
                                                                    // stores "" under the key instead.
                                                                    try {
                                                                        SVSpUtils.put("PN", kv[1], kv[2]).apply();
                                                                    }catch (Exception e){
                                                                        SVSpUtils.put("PN", kv[1], "").apply();
                                                                    }
                                                                }
                                                                break;
                                                            default:
                                                                break;
                                                        }
                                                    }
                                                    // Applies the restored theme. Only "0" and "1"
                                                    // change the mode, and any other stored value leaves
                                                    // the current theme as it is.
                                                    String displayTheme = SVSpUtils.get("PN", "display_theme", "0");
                                                    if (TextUtils.equals("0", displayTheme)) {
                                                        ThemeManager.getInstance().changeThemeMode(0);
                                                    } else if (TextUtils.equals("1", displayTheme)) {
                                                        ThemeManager.getInstance().changeThemeMode(1);
                                                    }
                                                    try {
                                                        is.close();
                                                    } catch (IOException e) {
                                                        e.printStackTrace();
                                                    }

                                                    try {
                                                        byteArrayOutputStream.close();
                                                    } catch (IOException e) {
                                                        e.printStackTrace();
                                                    }
                                                    // Reconnection runs on a worker thread, and the
                                                    // success dialog comes from the
                                                    // READ_FILE_PROCESSED_SUCCESS message that the
                                                    // worker posts.
                                                    connectDevicesAndMobileTools();
                                                }
                                            }
                                        }, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                // A cancelled read hides the overlay and clears the
                                                // dialog reference, so a later failure dialog does
                                                // not show it again.
                                                dialogInterface.dismiss();
                                                passwordInputReadDialog = null;
                                                mReadFileHandler.sendEmptyMessage(PROGRESS_BAR_GONE);
                                            }
                                        }
                                );
                                passwordInputReadDialog.show();
                                SvDialogUtils.getInstance().setTextColorByTheme(passwordInputReadDialog);
                            } finally {
                                // Closes the input stream once the dialog is up. The file content
                                // is already held in fileContent for the OK handler.
                                is.close();
                            }
                        }
                    } catch (Exception e) {
                        // Any exception while opening, reading or checking the file before the
                        // dialog ends the read with the read-failed dialog.
                        e.printStackTrace();
                        //読み込みに失敗したら処理を終える
                        mReadFileHandler.sendEmptyMessage(READ_FILE_PROCESSED_FAIL);
                    }
                    break;
                // Tells the user the read password was empty. Its OK button shows the read
                // password dialog again.
                case READ_FILE_INPUT_PWD_NULL:
                    final AlertDialog dialog = SvDialogUtils.getInstance().showDialog(SvBackUpActivity.this, null, getString(R.string.password_null_error),
                            getString(R.string.notification_data_history_del_ok), null, false, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(final DialogInterface dialogInterface, final int i) {
                                    dialogInterface.dismiss();
                                    passwordInputReadDialog.show();
                                }
                            }, null);
                    dialog.show();
                    SvDialogUtils.getInstance().setTextColorByTheme(dialog);
                    break;
                // Posted by the reconnect worker after the restore. Dismissing this dialog hides
                // the progress overlay.
                case READ_FILE_PROCESSED_SUCCESS:
                    final AlertDialog dialogSuccess = SvDialogUtils.getInstance().showDialog(SvBackUpActivity.this, null, getString(R.string.backup_read_success),
                            getString(R.string.notification_data_history_del_ok), null, false, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(final DialogInterface dialogInterface, final int i) {
                                    dialogInterface.dismiss();
                                    mReadFileHandler.sendEmptyMessage(PROGRESS_BAR_GONE);
                                }
                            }, null);
                    dialogSuccess.show();
                    SvDialogUtils.getInstance().setTextColorByTheme(dialogSuccess);
                    break;
                // Posted when decryption or the marker check fails. It hides the overlay and, if
                // the read dialog is still set, shows it again so the user can try another
                // password.
                case READ_FILE_PROCESSED_FAIL:
                    final AlertDialog dialogFail = SvDialogUtils.getInstance().showDialog(SvBackUpActivity.this, null, getString(R.string.backup_read_failed),
                            getString(R.string.notification_data_history_del_ok), null, false, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(final DialogInterface dialogInterface, final int i) {
                                    dialogInterface.dismiss();
                                    mReadFileHandler.sendEmptyMessage(PROGRESS_BAR_GONE);
                                    if (passwordInputReadDialog != null) {
                                        passwordInputReadDialog.show();
                                    }
                                }
                            }, null);
                    dialogFail.show();
                    SvDialogUtils.getInstance().setTextColorByTheme(dialogFail);
                    break;
                default:
                    break;
            }
            return false;
        }
    });


    /**
     * Applicationが保持する通信機器を接続する。
     */
    private void connectDevicesAndMobileTools() {

        // Runs on a thread from SvThreadPoolUtils so the connection calls do not block the UI. It
        // ends by posting READ_FILE_PROCESSED_SUCCESS to the main-thread handler.
        SvThreadPoolUtils.execute(() -> {

            // Registration with the notification tools runs only when isIsEnableSSL returns true.
            // The FCM token is set only if PFT is non-empty.
            if (SVSettingInfoManager.isIsEnableSSL()) {
                if (!TextUtils.isEmpty(SVSpUtils.get("PN","PFT",""))) {
                    SvNotificationToolManager.getInstance().setFcmToken(SVSpUtils.get("PN","PFT",""));
                }
                // The device UUID comes from PMIUUID, which the restore kept from before.
                // UUID.fromString needs a well-formed UUID string.
                SvNotificationToolManager.getInstance().setDeviceUUID(UUID.fromString(SVSpUtils.get("PN","PMIUUID","")));
                SvNotificationToolManager.getInstance().setAppVer(SVSettingInfoManager.appVersion());
                SvNotificationToolManager.getInstance().setDeviceName(SVSpUtils.get("PN","PMN",getResources().getString(R.string.app_name)));
                String server_connection_info =  SVSpUtils.get("PN","server_connection_info", "");
                // The stored server connection info, the listener and the registration are applied
                // only when initAlarmService returns true.
                if (SvNotificationToolManager.getInstance().initAlarmService()) {
                    if (!TextUtils.isEmpty(server_connection_info)) {
                        SvNotificationToolManager.getInstance().setServerConnectionInfo(server_connection_info);
                    }
                    SvNotificationToolManager.getInstance().setAlarmServiceListener(SvNotificationToolManager.getInstance());
                    SvNotificationToolManager.getInstance().registNotificationTools();
                }
            }
            // Reconnects to the restored active device. A device of type 1 goes through the
            // recorder manager, and any other type through the camera manager. If there is no
            // active device, nothing is connected.
            Camera currentActiveCamera = SVSettingInfoManager.getCurrentActiveDevice();

            if (currentActiveCamera != null) {
                if (currentActiveCamera.getType() != 1) {
                    SvDeviceCameraManager.getInstance().cameraConnect();
                } else {
                    SvDeviceRecorderManager.getInstance(getApplicationContext()).recorderConnect();
                }
            }
            mReadFileHandler.sendEmptyMessage(READ_FILE_PROCESSED_SUCCESS);
        });
    }
}
