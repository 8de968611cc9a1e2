// Stand-in for the licence server's check (not in this tree): it always refuses, so the free-version limits apply.
package valvolio.license;

import obbetra.filexpertcore.settings.SettingsStore;

public final class LicenseChecker {

    private LicenseChecker() {
    }

    /**
     * Always false: there is no licence server to ask. The settings are not read,
     * so no stored flag can unlock the paid features.
     */
    public static boolean isPurchased(SettingsStore settings) {
        return false;
    }
}
