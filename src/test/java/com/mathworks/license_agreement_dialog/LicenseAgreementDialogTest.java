/*
 * Tests the license agreement dialog by opening it the way a caller does and then acting on it
 * from the test thread. Each test builds a dialog and wraps it in Shown. Shown calls show() on a
 * thread of its own, polls the open windows until the named dialog appears, and finds the dialog's
 * parts by their component names. The test then clicks through EventQueue.invokeAndWait and waits
 * for that thread to end. Afterwards the test checks isConfirmedByUser() and the taskRuns counter.
 */
package com.mathworks.license_agreement_dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.FocusTraversalPolicy;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextArea;

import org.junit.After;
import org.junit.Test;

/**
 * Drives the dialog through {@code show()} as a caller does, under a display (Xvfb).
 */
public class LicenseAgreementDialogTest {
    /**
     * Bounds both the wait for the dialog to appear and the wait for show() to return.
     */
    private static final long TIMEOUT_MILLIS = 10000;
    /**
     * All tests use this one owner frame; the shown code never makes it visible.
     */
    private static final JFrame FRAME = new JFrame();

    /**
     * JUnit creates a new test object for each test method, so this count starts at zero in every
     * test.
     */
    private final AtomicInteger taskRuns = new AtomicInteger();
    private final Callable<Void> countingTask = () -> {
        taskRuns.incrementAndGet();
        return null;
    };

    @After
    public void disposeWindowsLeftOpen() throws Exception {
        // Disposing every window, on the event thread, also clears up after a failed test, so no
        // dialog from an earlier test is still showing when awaitOpenDialog looks for one.
        for (Window window : Window.getWindows()) {
            EventQueue.invokeAndWait(window::dispose);
        }
    }

    @Test
    public void opensWithTitleTextBundleTextsAndOkDisabled() throws Exception {
        Shown shown = new Shown(new LicenseAgreementDialog(FRAME, "Title", "Agreement text", countingTask));
        ResourceBundle bundle = ResourceBundle
            .getBundle("com.mathworks.license_agreement_dialog.resources.RES_LicenseAgreementDialog");

        assertEquals("Title", shown.dialog.getTitle());
        assertTrue(shown.dialog.isModal());
        assertEquals("Agreement text", shown.textArea.getText());
        assertFalse(shown.textArea.isEditable());
        assertTrue(shown.textArea.getLineWrap() && shown.textArea.getWrapStyleWord());
        // The expected texts come from the resource bundle, so changing the bundle does not break
        // this test.
        assertEquals(bundle.getString("iAgree"), shown.label().getText());
        assertEquals(bundle.getString("okButtonText"), shown.okButton.getText());
        assertEquals(bundle.getString("cancelButtonText"), shown.cancelButton.getText());
        assertFalse(shown.okButton.isEnabled());
        shown.closeWith(shown.cancelButton);
    }

    @Test
    public void okFollowsTheBoxWhetherTickedDirectlyOrThroughTheLabel() throws Exception {
        Shown shown = new Shown(new LicenseAgreementDialog(FRAME, "Title", "Text", countingTask));
        // Each click toggles the box, and OK is enabled only while the box is selected.
        shown.click(shown.checkBox);
        assertTrue(shown.okButton.isEnabled());
        shown.click(shown.checkBox);
        assertFalse(shown.okButton.isEnabled());

        final JLabel label = shown.label();
        // A synthetic MOUSE_CLICKED event with a click count of 1 reaches the box through the
        // label's own mouse handling rather than through doClick on the box.
        EventQueue.invokeAndWait(() -> label.dispatchEvent(
            new MouseEvent(label, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 1, 1, 1, false)));
        assertTrue(shown.checkBox.isSelected() && shown.okButton.isEnabled());
        shown.closeWith(shown.cancelButton);
    }

    @Test
    public void okConfirmsClosesAndRunsTheTaskOnceEvenWhenTheTaskThrows() throws Exception {
        LicenseAgreementDialog licenseAgreementDialog = new LicenseAgreementDialog(FRAME, "Title", "Text", countingTask);
        // Here agreeAndCloseWithOk already checks that show() returned and the dialog is hidden.
        new Shown(licenseAgreementDialog).agreeAndCloseWithOk();
        assertTrue(licenseAgreementDialog.isConfirmedByUser());
        assertEquals(1, taskRuns.get());

        // The task throws, yet show() must still return and the confirmation must still hold;
        // awaitShowReturned fails if it does not.
        LicenseAgreementDialog failingTaskDialog = new LicenseAgreementDialog(FRAME, "Title", "Text", () -> {
            throw new Exception("task failed on purpose");
        });
        new Shown(failingTaskDialog).agreeAndCloseWithOk();
        assertTrue(failingTaskDialog.isConfirmedByUser());
    }

    @Test
    public void cancelIsTheDefaultButtonRefusesAndTurnsAnEarlierConfirmationBack() throws Exception {
        LicenseAgreementDialog licenseAgreementDialog = new LicenseAgreementDialog(FRAME, "Title", "Text", countingTask);
        Shown shown = new Shown(licenseAgreementDialog);
        // Cancel is the root pane's default button, so pressing Enter refuses rather than agrees.
        assertSame(shown.cancelButton, shown.dialog.getRootPane().getDefaultButton());
        shown.click(shown.checkBox);
        shown.closeWith(shown.cancelButton);
        assertFalse(licenseAgreementDialog.isConfirmedByUser());
        assertEquals(0, taskRuns.get());

        // The same dialog object is shown again, so the answer from one showing carries over until
        // a later button changes it.
        new Shown(licenseAgreementDialog).agreeAndCloseWithOk();
        assertTrue(licenseAgreementDialog.isConfirmedByUser());
        Shown second = new Shown(licenseAgreementDialog);
        second.closeWith(second.cancelButton);
        // After an earlier OK, Cancel on a later showing sets the answer back to false.
        assertFalse(licenseAgreementDialog.isConfirmedByUser());
    }

    @Test
    public void closeBoxClosesAndLeavesTheAnswerAsItWas() throws Exception {
        LicenseAgreementDialog licenseAgreementDialog = new LicenseAgreementDialog(FRAME, "Title", "Text", countingTask);
        new Shown(licenseAgreementDialog).agreeAndCloseWithOk();

        final Shown second = new Shown(licenseAgreementDialog);
        // The WINDOW_CLOSING event acts as the close box would, and the answer stays true from the
        // earlier OK.
        EventQueue.invokeAndWait(() -> second.dialog.dispatchEvent(
            new WindowEvent(second.dialog, WindowEvent.WINDOW_CLOSING)));
        second.awaitShowReturned();
        assertTrue(licenseAgreementDialog.isConfirmedByUser());
    }

    @Test
    public void agreementOnlyDialogConfirmsWithOk() throws Exception {
        // This dialog is built with a boolean instead of a task, so taskRuns is not involved.
        LicenseAgreementDialog licenseAgreementDialog = new LicenseAgreementDialog(FRAME, "Title", "Text", true);
        new Shown(licenseAgreementDialog).agreeAndCloseWithOk();
        assertTrue(licenseAgreementDialog.isConfirmedByUser());
    }

    @Test
    public void tabGoesBoxOkCancelAndPassesOverDisabledOk() throws Exception {
        Shown shown = new Shown(new LicenseAgreementDialog(FRAME, "Title", "Text", countingTask));
        FocusTraversalPolicy policy = shown.dialog.getFocusTraversalPolicy();
        JDialog root = shown.dialog;

        // While OK is disabled, the policy skips it in both directions: box to Cancel going
        // forward, Cancel to box going back.
        assertSame(shown.checkBox, policy.getDefaultComponent(root));
        assertSame(shown.cancelButton, policy.getComponentAfter(root, shown.checkBox));
        assertSame(shown.checkBox, policy.getComponentBefore(root, shown.cancelButton));

        shown.click(shown.checkBox);
        assertSame(shown.okButton, policy.getComponentAfter(root, shown.checkBox));
        assertSame(shown.cancelButton, policy.getComponentAfter(root, shown.okButton));
        // Once OK is enabled, the expected order is box, OK, Cancel, and Tab wraps from Cancel
        // back to the box.
        assertSame(shown.checkBox, policy.getComponentAfter(root, shown.cancelButton));
        assertSame(shown.cancelButton, policy.getComponentBefore(root, shown.checkBox));
        assertSame(shown.okButton, policy.getComponentBefore(root, shown.cancelButton));
        assertSame(shown.checkBox, policy.getFirstComponent(root));
        assertSame(shown.cancelButton, policy.getLastComponent(root));
        shown.closeWith(shown.cancelButton);
    }

    /**
     * A dialog opened by {@code show()} on a thread of the test's own, which hands it to the event
     * thread as a Swing caller does, with its parts found by their names.
     */
    private static final class Shown {
        final Thread showThread;
        final JDialog dialog;
        final JCheckBox checkBox;
        final JButton okButton;
        final JButton cancelButton;
        final JTextArea textArea;

        Shown(final LicenseAgreementDialog licenseAgreementDialog) throws Exception {
            // The modal show() blocks until the dialog closes. Running it through invokeAndWait on
            // a separate thread keeps the test thread free to poll and click, and this thread ends
            // only when show() has returned.
            showThread = new Thread(() -> {
                try {
                    EventQueue.invokeAndWait(licenseAgreementDialog::show);
                } catch (Exception e) {
                    // The wrapped exception ends only the show thread; the test learns of it when
                    // awaitShowReturned finds the dialog still showing or the thread still alive.
                    throw new IllegalStateException(e);
                }
            });
            showThread.start();
            // show() runs asynchronously, so the dialog has to be awaited rather than read right
            // after start().
            dialog = awaitOpenDialog();
            checkBox = find(dialog, SwingComponentName.I_AGREE_CHECKBOX);
            okButton = find(dialog, SwingComponentName.OK_BUTTON);
            cancelButton = find(dialog, SwingComponentName.CANCEL_BUTTON);
            textArea = find(dialog, SwingComponentName.LICENSE_TEXT_CONTENT_AREA);
        }

        JLabel label() {
            // Assumes the label is the second child of the checkbox's parent; if the layout
            // changes, the cast or the index fails.
            return (JLabel) checkBox.getParent().getComponent(1);
        }

        void click(final AbstractButton button) throws Exception {
            EventQueue.invokeAndWait(button::doClick);
        }

        void closeWith(JButton button) throws Exception {
            click(button);
            awaitShowReturned();
        }

        void agreeAndCloseWithOk() throws Exception {
            click(checkBox);
            closeWith(okButton);
        }

        void awaitShowReturned() throws InterruptedException {
            // A join with a time limit, followed by the isAlive check, turns a hung show() into a
            // test failure instead of a test that never ends.
            showThread.join(TIMEOUT_MILLIS);
            assertFalse("show() did not return", showThread.isAlive());
            assertFalse(dialog.isShowing());
        }

        private static JDialog awaitOpenDialog() throws InterruptedException {
            long deadline = System.currentTimeMillis() + TIMEOUT_MILLIS;
            while (System.currentTimeMillis() < deadline) {
                for (Window window : Window.getWindows()) {
                    // Only a showing window with the dialog's name counts, so windows already
                    // hidden or disposed are ignored.
                    if (window.isShowing() && SwingComponentName.DIALOG.toString().equals(window.getName())) {
                        return (JDialog) window;
                    }
                }
                // Polling every 20 ms within the 10000 ms limit makes roughly 500 rounds before
                // the test gives up.
                Thread.sleep(20);
            }
            throw new AssertionError("no dialog opened");
        }

        @SuppressWarnings("unchecked")
        private static <T extends Component> T find(Container container, SwingComponentName name) {
            for (Component component : container.getComponents()) {
                if (name.toString().equals(component.getName())) {
                    return (T) component;
                }
                if (component instanceof Container) {
                    T found = find((Container) component, name);
                    if (found != null) {
                        return found;
                    }
                }
            }
            return null;
        }
    }
}
