package update.starter;

import update.UpdateInformations;

/**
 * Told that a newer version than the running one is available.
 */
public interface UpdateConfirmHandler {

    /**
     * @param updateInfos the available version
     * @param currentVersion number of the running version, see
     *        {@link UpdateInformations#getVersionNumber(String)}
     * @return the delay in milliseconds before the user is told again
     */
    public long updateWhen(UpdateInformations updateInfos, int currentVersion);
}
