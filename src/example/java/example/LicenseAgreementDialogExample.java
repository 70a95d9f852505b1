package example;

import com.mathworks.license_agreement_dialog.LicenseAgreementDialog;
import com.mathworks.license_agreement_dialog.SwingComponentName;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Does the calling program's part: opens a frame, shows the dialog over it and reports the answer.
 * Arguments: the dialog's title and the path of a UTF-8 text file that holds the agreement text.
 */
public final class LicenseAgreementDialogExample {

    private LicenseAgreementDialogExample() {
    }

    /**
     * @param args the dialog's title and the path of the agreement text file
     */
    public static void main(final String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("usage: LicenseAgreementDialogExample <title> <agreement text file>");
            System.exit(1);
        }
        final String licenseAgreementText;
        try {
            licenseAgreementText = new String(Files.readAllBytes(Paths.get(args[1])), StandardCharsets.UTF_8);
        } catch (final IOException e) {
            System.err.println("cannot read " + args[1] + ": " + e);
            System.exit(1);
            return;
        }

        // Swing is used on the event thread; show() returns there after the task has run.
        SwingUtilities.invokeAndWait(new Runnable() {
            @Override
            public void run() {
                JFrame frame = new JFrame(args[0]);
                frame.setName(SwingComponentName.DIALOG_FRAME.toString());
                frame.setSize(320, 200);
                frame.setLocationRelativeTo(null);
                frame.setVisible(true);

                LicenseAgreementDialog dialog = new LicenseAgreementDialog(
                    frame,
                    args[0],
                    licenseAgreementText,
                    new Callable<Void>() {
                        @Override
                        public Void call() {
                            System.out.println("task ran");
                            return null;
                        }
                    }
                );
                dialog.show();
                System.out.println("confirmed by user: " + dialog.isConfirmedByUser());
                frame.dispose();
            }
        });
        System.exit(0);
    }
}
