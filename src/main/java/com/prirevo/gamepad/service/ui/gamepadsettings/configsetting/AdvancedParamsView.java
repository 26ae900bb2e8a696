/*
 * Shows an editor for fourteen tuning values of a key config model, each kept as text under a
 * fixed key such as "touch.interval" or "joystick.swing.step.max". setModel copies each key's
 * stored content into its EditText, or a built-in default when the model has no item for that key.
 * Nothing is parsed or range-checked. The reset button puts the same defaults back into the fields
 * only. Save writes every field's text into the held model, updating existing items in place and
 * adding SET items for absent keys. Cancel and save both hand control back through
 * UIManager.setActive, with false and true respectively.
 */
package com.prirevo.gamepad.service.ui.gamepadsettings.configsetting;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.prirevo.gamepad.service.LayoutIds;
import com.prirevo.gamepad.service.ViewIds;
import com.prirevo.gamepad.service.configmanager.KeyConfigItem;
import com.prirevo.gamepad.service.configmanager.KeyConfigModel;
import com.prirevo.gamepad.service.ui.FloatNoticeManager;
import com.prirevo.gamepad.service.ui.UIManager;

public final class AdvancedParamsView extends FrameLayout implements View.OnClickListener {
    /**
     * There is one EditText per tuning key. setModel fills it, the reset button overwrites it with
     * its default, and save copies its text back, so adding a key means changing all three places
     * in the same way.
     */
    private EditText intervalEdit;
    private EditText centerRangeEdit;

    private EditText slideStepMaxEdit;

    private EditText slideStepMidEdit;

    private EditText midThresholdEdit;

    private EditText slideStepMinEdit;

    private EditText swingReleaseRangeEdit;

    private Button resetButton;
    private Button saveButton;
    private Button cancelButton;
    private EditText resetDelayEdit;
    private EditText swingReleaseDelayEdit;
    private EditText swingStepMaxEdit;
    private EditText swingStartDelayEdit;
    private EditText moveStepEdit;
    private EditText gestureStartDelayEdit;
    private EditText slideTimeEdit;


    /**
     * Holds the model last passed to a non-null setModel call; save writes into this object and
     * writes nothing while it is still null.
     */
    private KeyConfigModel model;

    /**
     * Inflates the layout with this view as root, so the fields and buttons found below are its
     * children.
     */
    public AdvancedParamsView(Context context) {
        super(context);
        View inflate = View.inflate(getContext(), LayoutIds.advancedParams, this);
        intervalEdit = inflate.findViewById(ViewIds.intervalEdit);
        centerRangeEdit = inflate.findViewById(ViewIds.centerRangeEdit);
        slideStepMaxEdit = inflate.findViewById(ViewIds.slideStepMaxEdit);
        slideStepMidEdit = inflate.findViewById(ViewIds.slideStepMidEdit);
        midThresholdEdit = inflate.findViewById(ViewIds.midThresholdEdit);
        slideStepMinEdit = inflate.findViewById(ViewIds.slideStepMinEdit);
        resetDelayEdit = inflate.findViewById(ViewIds.resetDelayEdit);
        swingReleaseDelayEdit = inflate.findViewById(ViewIds.swingReleaseDelayEdit);
        swingReleaseRangeEdit = inflate.findViewById(ViewIds.swingReleaseRangeEdit);

        swingStepMaxEdit = inflate.findViewById(ViewIds.swingStepMaxEdit);
        swingStartDelayEdit = inflate.findViewById(ViewIds.swingStartDelayEdit);
        moveStepEdit = inflate.findViewById(ViewIds.moveStepEdit);
        gestureStartDelayEdit = inflate.findViewById(ViewIds.gestureStartDelayEdit);
        slideTimeEdit = inflate.findViewById(ViewIds.slideTimeEdit);
        resetButton = inflate.findViewById(ViewIds.resetButton);
        saveButton = inflate.findViewById(ViewIds.saveButton);
        cancelButton = inflate.findViewById(ViewIds.cancelButton);
        // All three buttons share this instance as their listener, and onClick tells them apart by
        // view id.
        resetButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    // Fills the fields from the model, falling back to the default values
    public final void setModel(KeyConfigModel keyConfigModel) {
        // A null argument is ignored entirely: the previous model and the current field text stay
        // as they were, and focus is not moved.
        if (keyConfigModel != null) {
            model = keyConfigModel;

            // Each block follows one pattern. With an item for "touch.interval" whose content is
            // "5", the field shows "5"; with no such item it shows "2". These default strings must
            // match the ones in the reset branch of onClick.
            KeyConfigItem touchIntervalItem = keyConfigModel.getItem("touch.interval");
            if (touchIntervalItem != null) {
                intervalEdit.setText(touchIntervalItem.getContent());
            } else {
                intervalEdit.setText("2");
            }
            KeyConfigItem joystickCenterRangeItem = keyConfigModel.getItem("joystick.center.range");
            if (joystickCenterRangeItem != null) {
                centerRangeEdit.setText(joystickCenterRangeItem.getContent());
            }else {
                centerRangeEdit.setText("8");
            }
            KeyConfigItem stepMaxItem = keyConfigModel.getItem("joystick.slide.step.max");
            if (stepMaxItem != null) {
                slideStepMaxEdit.setText(stepMaxItem.getContent());
            }else {
                slideStepMaxEdit.setText("0.2");
            }
            KeyConfigItem stepMiddleItem = keyConfigModel.getItem("joystick.slide.step.mid");
            if (stepMiddleItem != null) {
                slideStepMidEdit.setText(stepMiddleItem.getContent());
            }else {
                slideStepMidEdit.setText("0.05");
            }
            KeyConfigItem stepMiddleThresholdItem = keyConfigModel.getItem("joystick.slide.step.mid.threshold");
            if (stepMiddleThresholdItem != null) {
                midThresholdEdit.setText(stepMiddleThresholdItem.getContent());
            }else {
                midThresholdEdit.setText("96");
            }
            KeyConfigItem stepMiniItem = keyConfigModel.getItem("joystick.slide.step.min");
            if (stepMiniItem != null) {
                slideStepMinEdit.setText(stepMiniItem.getContent());
            }else {
                slideStepMinEdit.setText("0.005");
            }
            // Despite its name, moveStepItem here holds the "joystick.slide.reset.delay" item that
            // feeds resetDelayEdit.
            KeyConfigItem moveStepItem = keyConfigModel.getItem("joystick.slide.reset.delay");
            if (moveStepItem != null) {
                resetDelayEdit.setText(moveStepItem.getContent());
            }else {
                resetDelayEdit.setText("0");
            }
            KeyConfigItem swingReleaseDelayItem = keyConfigModel.getItem("joystick.swing.release.delay");
            if (swingReleaseDelayItem != null) {
                swingReleaseDelayEdit.setText(swingReleaseDelayItem.getContent());
            }else {
                swingReleaseDelayEdit.setText("0");
            }
            KeyConfigItem swingReleaseRangeItem = keyConfigModel.getItem("joystick.swing.release.range");
            if (swingReleaseRangeItem != null) {
                swingReleaseRangeEdit.setText(swingReleaseRangeItem.getContent());
            }else {
                swingReleaseRangeEdit.setText("30");
            }
            KeyConfigItem swingStepMaxItem = keyConfigModel.getItem("joystick.swing.step.max");
            if (swingStepMaxItem != null) {
                swingStepMaxEdit.setText(swingStepMaxItem.getContent());
            }else {
                swingStepMaxEdit.setText("0.02");
            }
            KeyConfigItem swingStartDelayItem = keyConfigModel.getItem("joystick.swing.start.delay");
            if (swingStartDelayItem != null) {
                swingStartDelayEdit.setText(swingStartDelayItem.getContent());
            }else {
                swingStartDelayEdit.setText("10");
            }

            // moveStepItem1 holds "key.gesture.move.step", and swingStartDelayItem1 below holds
            // "key.gesture.start.delay", which feeds gestureStartDelayEdit.
            KeyConfigItem moveStepItem1 = keyConfigModel.getItem("key.gesture.move.step");
            if (moveStepItem1 != null) {
                moveStepEdit.setText(moveStepItem1.getContent());
            }else {
                moveStepEdit.setText("0.6");
            }
            KeyConfigItem swingStartDelayItem1 = keyConfigModel.getItem("key.gesture.start.delay");
            if (swingStartDelayItem1 != null) {
                gestureStartDelayEdit.setText(swingStartDelayItem1.getContent());
            }else {
                gestureStartDelayEdit.setText("0");
            }
            KeyConfigItem slideTimeItem = keyConfigModel.getItem("key.slide.time");
            if (slideTimeItem != null) {
                slideTimeEdit.setText(slideTimeItem.getContent());
            }else {
                slideTimeEdit.setText("100");
            }
            // Focus goes to the first field only after every field has been filled.
            intervalEdit.requestFocus();
        }
    }

    @Override
    public final void onClick(View v) {
        // Only the field text changes here, and the model keeps its old values until save is
        // pressed. Reset followed by cancel therefore leaves the model untouched.
        if (v.getId() == ViewIds.resetButton) {
            intervalEdit.setText("2");
            centerRangeEdit.setText("8");
            slideStepMaxEdit.setText("0.2");
            slideStepMidEdit.setText("0.05");
            midThresholdEdit.setText("96");
            slideStepMinEdit.setText("0.005");
            resetDelayEdit.setText("0");
            swingReleaseDelayEdit.setText("0");
            swingReleaseRangeEdit.setText("30");
            swingStepMaxEdit.setText("0.02");
            swingStartDelayEdit.setText("10");
            moveStepEdit.setText("0.6");
            gestureStartDelayEdit.setText("0");
            slideTimeEdit.setText("100");
        } else  if (v.getId() == ViewIds.cancelButton) {
            // Leaves without writing anything to the model; the edited text stays in the fields
            // until the next setModel call.
            UIManager.getInstance().setActive(false);
        }else if (v.getId() == ViewIds.saveButton) {
            // Without a model nothing is written and no toast appears, but the setActive(true)
            // call at the end of this branch still runs.
            if (model != null) {
                // An existing item is changed in place through setContent, and only a missing key
                // gets a new item. For example, if "touch.interval" is absent and the field reads
                // "3", a new item with content "3" is added to the model.
                KeyConfigItem touchIntervalItem = model.getItem("touch.interval");
                if (touchIntervalItem != null) {
                    touchIntervalItem.setContent(intervalEdit.getText().toString());
                }else {
                    // Every item this method creates has type KeyConfigItem.ItemType.SET.
                    touchIntervalItem = new KeyConfigItem("touch.interval", KeyConfigItem.ItemType.SET, intervalEdit.getText().toString());
                    model.addItem(touchIntervalItem);
                }
                KeyConfigItem joystickCenterRangeItem = model.getItem("joystick.center.range");
                if (joystickCenterRangeItem != null) {
                    joystickCenterRangeItem.setContent(centerRangeEdit.getText().toString());
                }else {
                    joystickCenterRangeItem = new KeyConfigItem("joystick.center.range", KeyConfigItem.ItemType.SET, centerRangeEdit.getText().toString());
                    model.addItem(joystickCenterRangeItem);
                }
                KeyConfigItem stepMaxItem = model.getItem("joystick.slide.step.max");
                if (stepMaxItem != null) {
                    stepMaxItem.setContent(slideStepMaxEdit.getText().toString());
                }else {
                    stepMaxItem = new KeyConfigItem("joystick.slide.step.max", KeyConfigItem.ItemType.SET, slideStepMaxEdit.getText().toString());
                    model.addItem(stepMaxItem);
                }
                KeyConfigItem stepMiddleItem = model.getItem("joystick.slide.step.mid");
                if (stepMiddleItem != null) {
                    stepMiddleItem.setContent(slideStepMidEdit.getText().toString());
                }else {
                    stepMiddleItem = new KeyConfigItem("joystick.slide.step.mid", KeyConfigItem.ItemType.SET, slideStepMidEdit.getText().toString());
                    model.addItem(stepMiddleItem);
                }
                KeyConfigItem stepMiddleThresholdItem = model.getItem("joystick.slide.step.mid.threshold");
                if (stepMiddleThresholdItem != null) {
                    stepMiddleThresholdItem.setContent(midThresholdEdit.getText().toString());
                }else {
                    stepMiddleThresholdItem = new KeyConfigItem("joystick.slide.step.mid.threshold", KeyConfigItem.ItemType.SET, midThresholdEdit.getText().toString());
                    model.addItem(stepMiddleThresholdItem);
                }
                KeyConfigItem stepMiniItem = model.getItem("joystick.slide.step.min");
                if (stepMiniItem != null) {
                    stepMiniItem.setContent(slideStepMinEdit.getText().toString());
                }else {
                    stepMiniItem = new KeyConfigItem("joystick.slide.step.min", KeyConfigItem.ItemType.SET, slideStepMinEdit.getText().toString());
                    model.addItem(stepMiniItem);
                }
                // moveStepItem again carries "joystick.slide.reset.delay", written from
                // resetDelayEdit.
                KeyConfigItem moveStepItem = model.getItem("joystick.slide.reset.delay");
                if (moveStepItem != null) {
                    moveStepItem.setContent(resetDelayEdit.getText().toString());
                }else {
                    moveStepItem = new KeyConfigItem("joystick.slide.reset.delay", KeyConfigItem.ItemType.SET, resetDelayEdit.getText().toString());
                    model.addItem(moveStepItem);
                }
                // resetDelayItem here carries "joystick.swing.release.range", written from
                // swingReleaseRangeEdit. This key is saved before the swing release delay, the
                // reverse of setModel's order, and each key is looked up on its own.
                KeyConfigItem resetDelayItem = model.getItem("joystick.swing.release.range");
                if (resetDelayItem != null) {
                    resetDelayItem.setContent(swingReleaseRangeEdit.getText().toString());
                }else {
                    resetDelayItem = new KeyConfigItem("joystick.swing.release.range", KeyConfigItem.ItemType.SET, swingReleaseRangeEdit.getText().toString());
                    model.addItem(resetDelayItem);
                }
                KeyConfigItem swingReleaseDelayItem = model.getItem("joystick.swing.release.delay");
                if (swingReleaseDelayItem != null) {
                    swingReleaseDelayItem.setContent(swingReleaseDelayEdit.getText().toString());
                }else {
                    swingReleaseDelayItem = new KeyConfigItem("joystick.swing.release.delay", KeyConfigItem.ItemType.SET, swingReleaseDelayEdit.getText().toString());
                    model.addItem(swingReleaseDelayItem);
                }
                KeyConfigItem swingStepMaxItem = model.getItem("joystick.swing.step.max");
                if (swingStepMaxItem != null) {
                    swingStepMaxItem.setContent(swingStepMaxEdit.getText().toString());
                }else {
                    swingStepMaxItem = new KeyConfigItem("joystick.swing.step.max", KeyConfigItem.ItemType.SET, swingStepMaxEdit.getText().toString());
                    model.addItem(swingStepMaxItem);
                }
                KeyConfigItem swingStartDelayItem = model.getItem("joystick.swing.start.delay");
                if (swingStartDelayItem != null) {
                    swingStartDelayItem.setContent(swingStartDelayEdit.getText().toString());
                }else {
                    swingStartDelayItem = new KeyConfigItem("joystick.swing.start.delay", KeyConfigItem.ItemType.SET, swingStartDelayEdit.getText().toString());
                    model.addItem(swingStartDelayItem);
                }
                KeyConfigItem moveStepItem1 = model.getItem("key.gesture.move.step");
                if (moveStepItem1 != null) {
                    moveStepItem1.setContent(moveStepEdit.getText().toString());
                }else {
                    moveStepItem1 = new KeyConfigItem("key.gesture.move.step", KeyConfigItem.ItemType.SET, moveStepEdit.getText().toString());
                    model.addItem(moveStepItem1);
                }
                // swingStartDelayItem1 carries "key.gesture.start.delay", written from
                // gestureStartDelayEdit.
                KeyConfigItem swingStartDelayItem1 = model.getItem("key.gesture.start.delay");
                if (swingStartDelayItem1 != null) {
                    swingStartDelayItem1.setContent(gestureStartDelayEdit.getText().toString());
                }else {
                    swingStartDelayItem1 = new KeyConfigItem("key.gesture.start.delay", KeyConfigItem.ItemType.SET, gestureStartDelayEdit.getText().toString());
                    model.addItem(swingStartDelayItem1);
                }
                KeyConfigItem slideTimeItem = model.getItem("key.slide.time");
                if (slideTimeItem != null) {
                    slideTimeItem.setContent(slideTimeEdit.getText().toString());
                }else {
                    slideTimeItem = new KeyConfigItem("key.slide.time", KeyConfigItem.ItemType.SET, slideTimeEdit.getText().toString());
                    model.addItem(slideTimeItem);
                }
                // The success toast follows all fourteen writes. The text is stored exactly as
                // typed, so an empty or non-numeric field is saved as is.
                FloatNoticeManager.getInstance().showToast("微调参数修改成功！");
            }
            // Runs after save whether or not a model was held.
            UIManager.getInstance().setActive(true);
        }
    }
}
