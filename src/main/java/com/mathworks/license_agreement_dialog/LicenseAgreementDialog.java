/*
 * Builds and shows a license-agreement dialog: read-only, word-wrapped license text in a scroll
 * pane, an agreement checkbox with a clickable label, and OK and Cancel buttons placed on a
 * FormLayout grid. OK starts disabled and is enabled only while the checkbox is selected. Pressing
 * OK records confirmation, disposes the dialog, then runs the supplied task and logs any exception
 * it throws; Cancel records non-confirmation and disposes. The confirmedByUser flag is shared
 * between the button listeners and isConfirmedByUser. It starts false, and closing the window
 * without pressing either button leaves it unchanged.
 */
package com.mathworks.license_agreement_dialog;

import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.mathworks.common.icons.ApplicationIcon;
import com.mathworks.mwswing.MJButton;
import com.mathworks.mwswing.MJDialog;
import com.mathworks.util.Log;
import com.mathworks.util.ResolutionUtils;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public final class LicenseAgreementDialog {
    /**
     * Supplies the visible texts through the keys "iAgree", "okButtonText" and "cancelButtonText",
     * looked up when a dialog is built.
     */
    private static final ResourceBundle LICENSE_AGREEMENT_DIALOG_RESOURCE_BUNDLE = ResourceBundle
            .getBundle("com.mathworks.license_agreement_dialog.resources.RES_LicenseAgreementDialog");
    /**
     * These sizes are written in base pixels and scaled by ResolutionUtils for the current screen
     * resolution, so the dialog and its text keep their proportions on denser displays.
     */
    private static final int MIN_WIDTH = ResolutionUtils.scaleSize(640);
    private static final int MIN_HEIGHT = ResolutionUtils.scaleSize(480);
    private static final int MAX_WIDTH = ResolutionUtils.scaleSize(800);
    private static final int MAX_HEIGHT = ResolutionUtils.scaleSize(640);
    private static final int FONT_SIZE = ResolutionUtils.scaleSize(12);
    private static final int TEXT_AREA_MARGIN_IN_PIXELS = ResolutionUtils.scaleSize(10);

    private final Frame frameUponWhichTheDialogWillBeCentered;
    private final String title;
    private final String licenseAgreementText;
    private final Callable<?> task;
    private final boolean synchronous;

    /**
     * Written by the OK and Cancel listeners on the event thread and read by isConfirmedByUser,
     * possibly from another thread, hence the atomic holder.
     */
    private final AtomicBoolean confirmedByUser = new AtomicBoolean(false);

    /**
     * Constructs a non-synchronous {@code LicenseAgreementDialog}.
     *
     * @param frameUponWhichTheDialogWillBeCentered Dialog shows on the top of this frame
     * @param title title of the dialog
     * @param licenseAgreementText language string to display to the user
     * @param task task run after the user confirms with OK
     */
    public LicenseAgreementDialog(
        Frame frameUponWhichTheDialogWillBeCentered,
        String title,
        String licenseAgreementText,
        Callable<?> task
    ) {
        // Delegates with synchronous set to false.
        this(frameUponWhichTheDialogWillBeCentered,  title, licenseAgreementText, task, false);
    }

    /**
     * Constructs a {@code LicenseAgreementDialog}. This dialog will only
     * be served to the user and will not execute a task once confirmed...
     * because it has no task to execute.
     *
     * @param frameUponWhichTheDialogWillBeCentered Dialog shows on the top of this frame
     * @param title title of the dialog
     * @param licenseAgreementText language string to display to the user
     * @param synchronous passed to the dialog as its modality on creation
     */
    public LicenseAgreementDialog(
        Frame frameUponWhichTheDialogWillBeCentered,
        String title,
        String licenseAgreementText,
        boolean synchronous
    ) {
        // The no-op task makes OK only record confirmation and close the dialog.
        this(
            frameUponWhichTheDialogWillBeCentered,
            title,
            licenseAgreementText,
            new NoOpCallback(),
            synchronous
        );
    }

    /**
     * Constructs a {@code LicenseAgreementDialog}.
     *
     * @param frameUponWhichTheDialogWillBeCentered Dialog shows on the top of this frame
     * @param title title of the dialog
     * @param licenseAgreementText language string to display to the user
     * @param task task run after the user confirms with OK
     * @param synchronous passed to the dialog as its modality on creation
     */
    public LicenseAgreementDialog(
        Frame frameUponWhichTheDialogWillBeCentered,
        String title,
        String licenseAgreementText,
        Callable<?> task,
        boolean synchronous
    ) {
        this.frameUponWhichTheDialogWillBeCentered = frameUponWhichTheDialogWillBeCentered;
        this.title = title;
        this.licenseAgreementText = licenseAgreementText;
        this.task = task;
        this.synchronous = synchronous;
    }

    /**
     * Each call builds a fresh dialog and set of components, but the confirmedByUser flag is
     * reused, so a second call starts from the previous result.
     */
    public void show() {
        final MJDialog dialog = createDialog(title);
        dialog.setName(SwingComponentName.DIALOG.toString());

        JPanel panel = createJPanel();

        JScrollPane scrollPane = createScrollPane(licenseAgreementText);
        panel.add(scrollPane, getScrollPaneLocation());

        MJButton cancelButton = createCancelButton(dialog);
        panel.add(cancelButton, getCancelButtonLocation());

        MJButton okButton = createOkButton(dialog, task);
        panel.add(okButton, getOkButtonLocation());

        JPanel checkBoxAndLabelPanel = new JPanel();

        // The checkbox is created after the OK button because its listener must hold that button
        // to enable and disable it.
        JCheckBox checkBox = createCheckBox(okButton);
        checkBoxAndLabelPanel.add(checkBox);
        checkBoxAndLabelPanel.add(createLabel(checkBox));

        panel.add(checkBoxAndLabelPanel, getCheckBoxAndLabelLocation());

        // Tab moves through the checkbox, then OK, then Cancel.
        List<JComponent> explicitFocusOrder = new ArrayList<JComponent>();
        explicitFocusOrder.add(checkBox);
        explicitFocusOrder.add(okButton);
        explicitFocusOrder.add(cancelButton);
        dialog.setFocusTraversalPolicy(new LicenseAgreementFocusTraversalPolicy(explicitFocusOrder));

        dialog.add(panel);
        // Enter triggers Cancel, so pressing it never counts as agreement. This must follow
        // dialog.add(panel), because the panel has no root pane until it is placed inside the
        // dialog.
        panel.getRootPane().setDefaultButton(cancelButton);

        tryToSetLookAndFeel();

        dialog.setVisible(true);
        dialog.requestFocus();
    }

    /**
     * Spans columns 3 to 8 of row 4 (start 3, width 6), right-aligned, so the checkbox and label
     * line up above the right-hand buttons.
     */
    private CellConstraints getCheckBoxAndLabelLocation() {
        return new CellConstraints(
            3, // column
            4, // row
            6, // width
            1, // height
            CellConstraints.RIGHT, // horizontalAlignment
            CellConstraints.CENTER // verticalAlignment
        );
    }

    /**
     * OK sits in button column 6 and Cancel in button column 8 of row 6, with the related-gap
     * column 7 between them.
     */
    private CellConstraints getOkButtonLocation() {
        return new CellConstraints(6, 6);
    }

    private CellConstraints getCancelButtonLocation() {
        return new CellConstraints(8, 6);
    }

    /**
     * Spans columns 2 to 8 of row 2 (start 2, width 7), filling the space between the outer gap
     * columns 1 and 9.
     */
    private CellConstraints getScrollPaneLocation() {
        return new CellConstraints(
            2, // column
            2, // row
            7, // width (in cells)
            1  // height (in cells)
        );
    }

    /**
     * The parent frame serves both as the dialog's owner and as the window it is centered on.
     */
    private MJDialog createDialog(String title) {
        MJDialog dialog  = new MJDialog(
            frameUponWhichTheDialogWillBeCentered,
            title,
            synchronous
        );
        dialog.setIconImage(ApplicationIcon.MATLAB.getIcon().getImage());
        dialog.setMinimumSize(new Dimension(MIN_WIDTH, MIN_HEIGHT));
        dialog.setMaximumSize(new Dimension(MAX_WIDTH, MAX_HEIGHT));
        // Together with the equal minimum and maximum limits above, this keeps the user from
        // resizing the dialog.
        dialog.setResizable(false);
        dialog.pack();
        dialog.setModal(true);
        dialog.setLocationRelativeTo(frameUponWhichTheDialogWillBeCentered);
        // Closing the window disposes it without touching confirmedByUser.
        dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        return dialog;
    }

    private JScrollPane createScrollPane(String licenseAgreementText) {
        return new JScrollPane(createTextArea(licenseAgreementText));
    }

    private JPanel createJPanel() {
        return new JPanel(createFormLayout());
    }

    /**
     * If the system look-and-feel cannot be loaded, any of the four checked exceptions is ignored
     * and the current look-and-feel stays in place.
     */
    private void tryToSetLookAndFeel() {
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        }
        catch (final ClassNotFoundException ignored) {}
        catch (final InstantiationException ignored) {}
        catch (final IllegalAccessException ignored) {}
        catch (final UnsupportedLookAndFeelException ignored) {}
    }

    private JTextArea createTextArea(String licenseAgreementText) {
        JTextArea textArea = new JTextArea(licenseAgreementText);
        textArea.setName(SwingComponentName.LICENSE_TEXT_CONTENT_AREA.toString());

        textArea.setFont(new Font("Dialog", Font.PLAIN, FONT_SIZE));
        textArea.setEditable(false);
        textArea.setMargin(
            new Insets(
                TEXT_AREA_MARGIN_IN_PIXELS,
                TEXT_AREA_MARGIN_IN_PIXELS,
                TEXT_AREA_MARGIN_IN_PIXELS,
                TEXT_AREA_MARGIN_IN_PIXELS
            )
        );

        // Long lines wrap at word boundaries to the viewport width, so the text scrolls only
        // vertically.
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);

        return textArea;
    }

    private JLabel createLabel(final JCheckBox iAgreeCheckBox) {
        JLabel label = new JLabel(LICENSE_AGREEMENT_DIALOG_RESOURCE_BUNDLE.getString("iAgree"));
        // Clicking the label toggles the checkbox. That fires the checkbox's change listener,
        // which updates the OK button the same way a direct click does.
        label.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                iAgreeCheckBox.setSelected(!iAgreeCheckBox.isSelected());
            }
        });
        return label;
    }

    private JCheckBox createCheckBox(final JButton okButton) {
        final JCheckBox checkBox = new JCheckBox();
        checkBox.setName(SwingComponentName.I_AGREE_CHECKBOX.toString());
        // A ChangeListener also fires on rollover and press changes. Each time it recomputes the
        // OK state from the selection, so OK is enabled exactly while the box is checked.
        checkBox.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                okButton.setEnabled(checkBox.isSelected());
            }
        });
        return checkBox;
    }

    private MJButton createOkButton(
        final MJDialog dialog,
        final Callable<?> taskToExecuteIfUserAgreesToLicenseAgreement
    ) {
        MJButton okButton = new MJButton(LICENSE_AGREEMENT_DIALOG_RESOURCE_BUNDLE.getString("okButtonText"));
        okButton.setName(SwingComponentName.OK_BUTTON.toString());
        // Stays disabled until the checkbox is selected, so OK cannot be pressed before agreement.
        okButton.setEnabled(false);
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    // The flag is set and the dialog disposed before the task runs, so the task
                    // already sees confirmation and no open dialog. An exception from the task is
                    // logged, not rethrown, and the flag stays true.
                    confirmedByUser.set(true);
                    dialog.dispose();
                    taskToExecuteIfUserAgreesToLicenseAgreement.call();
                } catch (Exception ex) {
                    Log.logException(ex);
                }
            }
        });
        return okButton;
    }

    private MJButton createCancelButton(final MJDialog dialog) {
        MJButton cancelButton = new MJButton(LICENSE_AGREEMENT_DIALOG_RESOURCE_BUNDLE.getString("cancelButtonText"));
        cancelButton.setName(SwingComponentName.CANCEL_BUTTON.toString());
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    // Resets the flag, so a Cancel after an earlier OK reports false.
                    confirmedByUser.set(false);
                    dialog.dispose();
                } catch (Exception ex) {
                    Log.logException(ex);
                }
            }
        });
        return cancelButton;
    }

    /**
     * Nine columns: gaps at both edges, content columns 2 and 3, and a label gap at 4. The glue
     * column 5 absorbs extra width and pushes the two button columns 6 and 8 to the right.
     */
    private FormLayout createFormLayout() {
        ColumnSpec[] columnSpecs = new ColumnSpec[] {
            FormFactory.UNRELATED_GAP_COLSPEC,
            FormFactory.DEFAULT_COLSPEC,
            FormFactory.DEFAULT_COLSPEC,
            FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
            FormFactory.GLUE_COLSPEC,
            FormFactory.BUTTON_COLSPEC,
            FormFactory.RELATED_GAP_COLSPEC,
            FormFactory.BUTTON_COLSPEC,
            FormFactory.UNRELATED_GAP_COLSPEC,
        };

        // Rows 2, 4 and 6 hold the text, the checkbox and the buttons; the odd rows are unrelated
        // gaps.
        RowSpec[] rowSpecs = new RowSpec[] {
            FormFactory.UNRELATED_GAP_ROWSPEC,
            FormFactory.DEFAULT_ROWSPEC,
            FormFactory.UNRELATED_GAP_ROWSPEC,
            FormFactory.DEFAULT_ROWSPEC,
            FormFactory.UNRELATED_GAP_ROWSPEC,
            FormFactory.DEFAULT_ROWSPEC,
            FormFactory.UNRELATED_GAP_ROWSPEC,
        };

        return new FormLayout(columnSpecs, rowSpecs);
    }

    /**
     * @return whether the user last clicked the OK button (as opposed to Cancel).
     */
    public boolean isConfirmedByUser() {
        // Returns true only if OK was the last button pressed.
        return confirmedByUser.get();
    }
}
