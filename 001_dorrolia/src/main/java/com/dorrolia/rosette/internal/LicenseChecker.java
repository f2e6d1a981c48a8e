package com.dorrolia.rosette.internal;

import com.dorrolia.org.apache.commons.io.IOUtils;
import com.dorrolia.rosette.RosetteNoLicenseException;
import com.dorrolia.rosette.internal.misc.LManager;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Wrapper for license management.
 */
public class LicenseChecker {
    /** Object managing license. */
    protected LManager licenseManager;
    /** If we're being handed a raw stream for the license XML data, it is here. */
    private InputStream licenseStream;
    /** If we're reading the license data from a file, it is here. */
    private String licensePathname;
    /**
     * Volatile, so the unlocked first check sees a true value written under the lock by another
     * thread.
     */
    private volatile boolean checked;


    /**
     * Set the license XML pathname for this instance.  The license will be scanned, and if it does not work out,
     * a suitable exception will be thrown by {@link #checkLicense()}.
     * @param licensePathname pathname for license XML.
     */
    public void setLicensePathname(String licensePathname) {
        // The lock keeps the setters in step with the block in checkLicense that reads these
        // fields.
        synchronized (this) {
            this.licensePathname = licensePathname;
        }
    }

    /**
     * Do the work of reading the license data and creating the license manager.  Once this succeeds,
     * later calls do nothing.
     */
    public void checkLicense() {
        // Once the check succeeds, later calls skip the lock.
        if (!checked) {
            // racy -- intentionally. We'll check other state in a moment.
            synchronized (this) {
                // Checked again under the lock, so only one thread builds the license manager.
                if (!checked) {
                    if (licenseStream == null && licensePathname == null) {
                        throw new RosetteNoLicenseException("No RLP License XML file supplied.");
                    }
                    // A supplied stream is used before a pathname when both are set. That stream
                    // is not closed here.
                    if (licenseStream != null) {
                        licenseManager = new LManager(licenseStream);
                    } else {
                        InputStream localStream = null;
                        try {
                            localStream = new FileInputStream(licensePathname);
                            licenseManager = new LManager(localStream);
                        } catch (IOException e) {
                            throw new RosetteNoLicenseException("No license found at : " + licensePathname, e);
                        } finally {
                            // Only the stream opened here is closed, even when LManager fails.
                            IOUtils.closeQuietly(localStream);
                        }
                    }
                    // Set only after success, so a failed check throws and the next call tries
                    // again.
                    checked = true;
                }
            }
        }
    }

    /**
     * Read license XML data from a stream.
     * @param licenseStream input stream with license xml data.
     */
    public void setLicenseStream(InputStream licenseStream) {
        synchronized (this) {
            this.licenseStream = licenseStream;
        }
    }

    /**
     * Access to the license manager.
     * @return the instance.
     */
    public LManager getLicenseManager() {
        synchronized (this) {
            return licenseManager;
        }
    }

    /**
     * Access to the license pathname.
     * @return the pathname.
     */
    public String getLicensePathname() {
        synchronized (this) {
            return licensePathname;
        }
    }
}
