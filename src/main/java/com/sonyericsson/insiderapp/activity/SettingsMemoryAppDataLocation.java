/*
 * Dialog-styled activity that lets the user pick internal memory or the SD card for app data and
 * moves the files there. Tapping an option only updates the radio images and selectedMode. The
 * move button closes the screen at once when selectedMode equals the stored mode; otherwise it
 * shows a yes/no warning. Confirming starts MoveAppDataTask, which compares free space at the
 * target with the size of the local files. The task moves the files when they fit and otherwise
 * records both numbers for MEMORY_DIALOG, and asyncTaskRunning stops a second confirmation from
 * starting another move.
 */
package com.sonyericsson.insiderapp.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sonyericsson.insiderapp.GlobalContext;
import com.sonyericsson.insiderapp.MyAsyncTask;
import com.sonyericsson.insiderapp.Preferences;
import com.sonyericsson.insiderapp.Preferences.InsiderFileStorageMode;
import com.sonyericsson.insiderapp.R;
import com.sonyericsson.insiderapp.assets.FileManager;
import com.sonyericsson.insiderapp.assets.model.appframe.ApplicationStrings;
import com.sonyericsson.insiderapp.assets.model.appframe.Messages;
import com.sonyericsson.insiderapp.assets.model.appframe.Settings;
import com.sonyericsson.insiderapp.dialog.InsiderDialog;
import com.sonyericsson.insiderapp.download.InsiderFileHelper;
import com.sonyericsson.insiderapp.font.FontUtil;
import com.sonyericsson.insiderapp.provider.SyncContentAdapter;
import com.sonyericsson.insiderapp.utils.MegabyteFormat;

public class SettingsMemoryAppDataLocation extends DialogStyleActivity {

    /**
     * Dialog id for the move confirmation; MEMORY_DIALOG is the only other id handled in
     * onCreateDialog.
     */
    protected static final int DIALOG_MOVE_WARNING = 0;

    public boolean asyncTaskRunning;

    /**
     * Byte count written by MoveAppDataTask in the background; onCreateDialog reads it, with
     * requiredMemory, to fill the not-enough-memory message.
     */
    protected long avalibleMemory;

    public long requiredMemory;

    private Button button;

    /**
     * The choice shown in the radio group, not yet persisted; the end of onCreate sets it from the
     * stored mode, so it is never null when the move button is tapped.
     */
    private InsiderFileStorageMode selectedMode;

    private ImageView checkboxSDCard;

    private ImageView checkboxInternal;

    public static final int MEMORY_DIALOG = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Settings.Menu.MemoryMenu memoryMenuStrings = getApplicationStrings().getSettings().getMenu()
                .getMemoryMenu();

        ((TextView) findViewById(R.id.settings_memory_appdatalocation_sdcard_option_text))
                .setText(memoryMenuStrings.getOptions().getAppDataLocation().getSdCard());
        FontUtil.styleView(findViewById(R.id.settings_memory_appdatalocation_sdcard_option_text));
        ((TextView) findViewById(R.id.settings_memory_appdatalocation_internal_option_text))
                .setText(memoryMenuStrings.getOptions().getAppDataLocation().getInternalMemory());
        FontUtil.styleView(findViewById(R.id.settings_memory_appdatalocation_internal_option_text));

        button = (Button) findViewById(R.id.settings_memory_appdatalocation_move);

        checkboxSDCard =
                (ImageView) findViewById(R.id.settings_memory_appdatalocation_sdcard_option_checkbox);
        checkboxInternal =
                (ImageView) findViewById(R.id.settings_memory_appdatalocation_internal_option_checkbox);

        ((LinearLayout) findViewById(R.id.settings_memory_appdatalocation_sdcard_option))
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setExternalSelected();
                    }
                });

        ((LinearLayout) findViewById(R.id.settings_memory_appdatalocation_internal_option))
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setInternalSelected();
                    }
                });

        button.setText(memoryMenuStrings.getOptions().getAppDataLocation().getMovedata());
        FontUtil.styleView(button);

        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing the mode already in use closes the screen without a warning or a move.
                if (selectedMode.equals(Preferences.getInsiderFileStorageMode(getApplicationContext()))) {
                    finish();
                } else {
                    showDialog(DIALOG_MOVE_WARNING);
                }
            }
        });

        // Runs after the listeners are attached, so the screen opens with the stored mode checked
        // and selectedMode matching it.
        Preferences.InsiderFileStorageMode mode =
                Preferences.getInsiderFileStorageMode(getApplicationContext());
        if (mode.equals(Preferences.InsiderFileStorageMode.EXTERNAL)) {
            setExternalSelected();
        } else {
            setInternalSelected();
        }

    }

    /**
     * settings_radio_1 marks the checked option and settings_radio_0 the unchecked one; both
     * setters change the two images together, so exactly one option looks selected.
     */
    private void setExternalSelected() {
        checkboxSDCard.setImageDrawable(getResources().getDrawable(R.drawable.settings_radio_1));
        checkboxInternal.setImageDrawable(getResources().getDrawable(R.drawable.settings_radio_0));
        selectedMode = InsiderFileStorageMode.EXTERNAL;
    }

    private void setInternalSelected() {
        checkboxSDCard.setImageDrawable(getResources().getDrawable(R.drawable.settings_radio_0));
        checkboxInternal.setImageDrawable(getResources().getDrawable(R.drawable.settings_radio_1));
        selectedMode = InsiderFileStorageMode.INTERNAL;
    }

    @Override
    protected void onResume() {
        super.onResume();

        Settings.Menu.MemoryMenu memoryMenuStrings = getApplicationStrings().getSettings().getMenu()
                .getMemoryMenu();

        // Description and headline are reapplied on every resume, not only at creation.
        setDialogText(memoryMenuStrings.getOptions().getAppDataLocation().getDescription(), false);
        setDialogTitle(memoryMenuStrings.getOptions().getAppDataLocation().getHeadline(), false);
    }

    @Override
    protected int getDialogContentLayoutId() {
        return R.layout.settings_memory_appdatalocation;
    }

    @Override
    protected DialogStyle getDialogStyle() {
        return DialogStyle.DARK;
    }

    @Override
    protected void onHeaderClick() {
    }

    @Override
    protected String getHeaderText() {
        return null;
    }

    @Override
    protected boolean isScrollable() {
        return false;
    }

    @Override
    protected boolean requiresExternalResourcesInitialized() {
        return true;
    }

    @Override
    protected boolean showOptionsMenu() {
        return false;
    }

    /**
     * Android's managed dialogs call this only on the first showDialog for an id and then reuse
     * that dialog, so the memory message is built from avalibleMemory and requiredMemory as they
     * stand at that call.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        final Messages messages = getMessageStrings();
        final ApplicationStrings appstrings = getApplicationStrings();

        InsiderDialog.InsiderDialogBuilder builder = null;

        switch (id) {
            case DIALOG_MOVE_WARNING:
                builder = new InsiderDialog.InsiderDialogBuilder(this);
                builder.setPositiveButton(messages.getYes(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Yes starts the move unless one is already running, and the dialog is
                        // dismissed either way.
                        if (!asyncTaskRunning) {
                            new MoveAppDataTask().execute2(new Void[] {});
                        }
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton(messages.getNo(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builder.setTitle(appstrings.getSettings().getMenu().getMemoryMenu().getOptions()
                        .getAppDataLocation().getHeadline());
                builder.setMessage(appstrings.getSettings().getMenu().getMemoryMenu().getOptions()
                        .getAppDataLocation().getWarning());
                // Cancelling the warning closes the whole activity, unlike the no button, which
                // only dismisses the dialog.
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                });
                dialog = builder.create();

                break;

            // not enough memory available
            case MEMORY_DIALOG:
                String freememory = appstrings.getSettings().getMenu().getMemoryMenu().getOptions()
                        .getAppDataLocation().getFreememorywarning();

                // Both byte counts are converted to megabytes and formatted, then substituted for
                // the two placeholders in the localized warning.
                String available = MegabyteFormat.format(FileManager
                        .getMegaBytesForBytes(avalibleMemory));
                String required = MegabyteFormat
                        .format(FileManager.getMegaBytesForBytes(requiredMemory));

                freememory =
                        freememory.replaceAll("##AVAILABLE_MEMORY##", available).replaceAll(
                                "##REQUIRED_MEMORY##", required);

                builder = new InsiderDialog.InsiderDialogBuilder(this);
                // OK dismisses the dialog and closes the activity; cancelling only dismisses it,
                // leaving the user on this screen.
                builder.setPositiveButton(appstrings.getMessages().getOk(),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                SettingsMemoryAppDataLocation.this.finish();
                            }
                        });

                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {

                    }
                });

                // The title comes from the sync strings, not from the memory menu.
                builder.setTitle(appstrings.getSync().getFreememoryheadline());
                builder.setMessage(freememory);
                dialog = builder.create();
                break;

        }

        return dialog;
    }

    /**
     * Checks free space at the selected target and moves the files there; when they do not fit, it
     * returns false without moving anything.
     */
    private class MoveAppDataTask extends MyAsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean result = true;
            // Free space is measured for the destination, selectedMode, and compared with the
            // total size of local files reported by SyncContentAdapter.
            avalibleMemory =
                    FileManager.getAvalibleStorageSpace(getApplicationContext(), selectedMode);
            SyncContentAdapter adapter = new SyncContentAdapter(getApplicationContext());
            requiredMemory = adapter.getLocalFilesSize();
            // Only a strict shortfall fails. With 50,000,000 bytes free and 80,000,000 required
            // the task returns false; equal values go ahead with the move.
            if (avalibleMemory < requiredMemory) {
                result = false;
            } else {
                InsiderFileHelper.moveAppFiles(getApplicationContext(), selectedMode);
            }

            return result;
        }

        @Override
        protected void onPreExecute() {
            asyncTaskRunning = true;
            // The loading indicator stays up for the whole move, and the success path hides it
            // before finishing.
            showLoadingIndicator();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Cleared before either outcome is handled.
            asyncTaskRunning = false;
            if (result) {
                String success =
                        GlobalContext.INSTANCE.getApplicationStrings().getSettings().getMenu()
                                .getMemoryMenu().getOptions().getAppDataLocation().getSuccess();
                Toast.makeText(getApplicationContext(), success, 1000).show();
                hideLoadingIndicator();
                SettingsMemoryAppDataLocation.this.finish();
            } else {
                // On failure the activity stays open behind MEMORY_DIALOG, and that dialog's OK
                // button finishes it.
                showDialog(MEMORY_DIALOG);
            }
        }
    }

}
