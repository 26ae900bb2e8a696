/*
 * Edits a config's summary, which is shown as its title, and syncs the change in the background.
 * bind supplies the model and the TextView to refresh. A save click stores the new summary in the
 * model first, then runs a SyncConfigTask with this view as its ResultCallback. onResult either
 * refreshes the TextView through runOnUi or puts the old summary back into the model.
 */
package com.prirevo.gamepad.service.ui.gamepadsettings.configsetting;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirevo.gamepad.service.LayoutIds;
import com.prirevo.gamepad.service.download.TaskExecutor;
import com.prirevo.gamepad.service.ViewIds;
import com.prirevo.gamepad.service.ui.FloatNoticeManager;
import com.prirevo.gamepad.service.ui.UIManager;
import com.prirevo.gamepad.service.ui.gamepadsettings.configsetting.callback.ResultCallback;
import com.prirevo.gamepad.service.ui.gamepadsettings.configsetting.task.SyncConfigTask;
import com.prirevo.gamepad.service.ui.gamepadsettings.multiconfigview.MultiConfigViewModel;

public class EditConfigTitleView extends RelativeLayout implements View.OnClickListener,TextView.OnEditorActionListener, ResultCallback {
    private EditText titleEdit;
    MultiConfigViewModel viewModel;
    TextView titleView;
    /**
     * Remembers which model a running sync belongs to, so a failure restores that model even if
     * bind has since supplied another one.
     */
    private MultiConfigViewModel syncingModel;
    private String previousSummary;
    public EditConfigTitleView(Context context) {
        super(context);

        init(context);
    }

    public EditConfigTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }
    /**
     * Both constructors call this; it inflates into this layout and wires the save and cancel
     * views to onClick.
     */
    private void init(Context context) {

        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View cursorView = layoutInflater.inflate(LayoutIds.configTitleView, this);
        titleEdit = cursorView.findViewById(ViewIds.titleEdit);

        View titleSave = cursorView.findViewById(ViewIds.titleSave);
        titleSave.setOnClickListener(this);
        View titleCancel = cursorView.findViewById(ViewIds.titleCancel);
        titleCancel.setOnClickListener(this);
    }

    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        return false;
    }

    @Override
    public void onClick(View view) {
        // Every id except titleCancel is handled as a save.
        if (view.getId() != ViewIds.titleCancel) {
            String newTitle = titleEdit.getText().toString();
            // An empty title shows a toast and returns before pauseOverlay, so the editor stays
            // open.
            if (TextUtils.isEmpty(newTitle)) {
                FloatNoticeManager.getInstance().showToast("配置标题不能为空");
                return;
            }
            // With no bound model, or with the title unchanged, nothing is synced, but the overlay
            // still pauses below.
            if (viewModel != null && !newTitle.equals(viewModel.getSummary())) {
                // The model takes the new summary before the task is built, so the task carries
                // the new value. The previous summary is restored if the sync reports failure.
                syncingModel = viewModel;
                previousSummary = viewModel.getSummary();
                viewModel.setSummary(newTitle);
                SyncConfigTask syncConfigTask = new SyncConfigTask(getContext(), viewModel.getPath(), viewModel.getTitle(), viewModel.getOrderIndex(), viewModel.getGroupIndex(), viewModel.getSummary(), this);
                TaskExecutor.execute(syncConfigTask);
            }
        }
        UIManager.getInstance().pauseOverlay();
    }


    /**
     * Fills the editor with the model's summary and moves the caret after its last character. With
     * a null model, the previous text stays in the editor.
     */
    public final void bind(MultiConfigViewModel configViewModel, TextView textView) {
        this.viewModel = configViewModel;
        titleView = textView;
        if (viewModel != null) {
            titleEdit.setText(viewModel.getSummary());
            titleEdit.setSelection(titleEdit.getText().toString().length());
        }
    }

    @Override
    public final void onResult(int res) {
        // Only 1 counts as success; any other code restores the summary that was saved before the
        // sync.
        if (res == 1) {
            FloatNoticeManager.getInstance().showToast("配置标题修改成功");
            UIManager.getInstance().runOnUi(new EditTitleRunnable(this));
        } else {
            if (syncingModel != null) {
                syncingModel.setSummary(previousSummary);
            }
            FloatNoticeManager.getInstance().showToast("配置标题修改失败");
        }
    }
}
