/*
 * Shows a modal information dialog announcing a new version, then returns the fixed value 5000 to
 * the caller.
 */
package update.starter;

import javax.swing.JOptionPane;

import update.UpdateInformations;

public class UpdateThreadedConfirmDialog implements UpdateConfirmHandler {

    /**
     * Both arguments are ignored, so every call shows the same message.
     */
    public long updateWhen(UpdateInformations updateInfos, int currentVersion) {
        JOptionPane.showMessageDialog(null, "A new version is available, you can download it using menu File>Check update...", "LiveUpdate", JOptionPane.INFORMATION_MESSAGE );
        return 5000L;
    }
}
